/*
 * Shows a grid of account-management options chosen from the user's role and permission flags in
 * UserSession, and opens the matching screen when an option is tapped. onCreate sets the toolbar
 * title from the role. setupGrid then asks getPanelItems for the options, hands them to
 * MoneyOptionsAdapter and installs a click handler. getPanelItems builds a new list from session
 * values on every call, and the click handler calls it again to read the code at the tapped
 * position. The grid and the handler therefore agree only while those session values stay the
 * same.
 */
package com.almeza.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.almeza.R;
import com.almeza.adapter.MoneyOptionsAdapter;
import com.almeza.model2.TransactionRecord;
import com.almeza.prefs.UserSession;

import java.util.ArrayList;
import java.util.List;

public class PanelActivity extends AppCompatActivity implements View.OnClickListener{
    /**
     * Logged to Crashlytics with each caught exception so reports name this screen.
     */
    public static final String TAG=PanelActivity.class.getSimpleName();
    private Toolbar toolbar;
    private GridView gridView;
    private MoneyOptionsAdapter adapter;
    /**
     * Set to this activity in onCreate; the click handler casts it back to Activity for the
     * transition call.
     */
    Context context;
    private UserSession session;
    static {
        // Lets AppCompat load vector drawables from resources on older platform versions.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Keeps the keyboard hidden when the screen opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_panel);
        context = this;
        session = new UserSession(getApplicationContext());
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        // Exact, case-sensitive match on role2; any other value gives the title "Panel".
        if(session.getRole2().equals("SDealer")){
            toolbar.setTitle(getResources().getString(R.string.MORE_SDEALER));
        }else if(session.getRole2().equals("MDealer")){
            toolbar.setTitle(getResources().getString(R.string.MORE_MDEALER));
        }else if(session.getRole2().equals("Dealer")){
            toolbar.setTitle(getResources().getString(R.string.MORE_DEALER));
        }else if(session.getRole2().equals("Vendor")){
            toolbar.setTitle(getResources().getString(R.string.MORE_VENDOR));
        }else{
            toolbar.setTitle("Panel");
        }
        setSupportActionBar(toolbar);
        // The back arrow runs onBackPressed, which finishes the activity.
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        gridView = (GridView) findViewById(R.id.gridview);
        setupGrid();
    }

    @Override
    public void onClick(View v) {
    }
    /**
     * Builds the grid when getPanelItems returns entries. When it returns none, for example when
     * role2 is not one of the four known roles, the panelliner container is hidden.
     */
    private void setupGrid() {
        try {
            if (getPanelItems().size() > 0) {
                adapter = new MoneyOptionsAdapter(context, getPanelItems(), "");
                gridView.setAdapter(adapter);
                gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // The stored code, not the position, picks the screen. Example: an SDealer
                        // with add "true", reverse "false", allowMDealer "true" and the other
                        // allow flags "false" gets [ADD_USERS "1", CR "2", MDEALER_LIST "3"].
                        // Tapping position 2 reads "3" and opens UserListActivity with "MDealer".
                        String itemType = getPanelItems().get(position).getCode();
                        if(itemType.equals("1")){
                            startActivity(new Intent(context, CreateUsersActivity.class));
                            ((Activity) context).overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                        }else if(itemType.equals("2")){
                            startActivity(new Intent(context, CreditAndDebitActivity.class));
                            ((Activity) context).overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                        }else if(itemType.equals("3")){
                            Intent intent = new Intent(context, UserListActivity.class);
                            // The extra's key is whatever session.getRole() returns, and its value
                            // names which role's users to list; codes 3 to 6 differ only in this
                            // value.
                            intent.putExtra(session.getRole(),"MDealer");
                            startActivity(intent);
                            ((Activity) context).overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                        }else if(itemType.equals("4")){
                            Intent intent = new Intent(context, UserListActivity.class);
                            intent.putExtra(session.getRole(),"Dealer");
                            startActivity(intent);
                            ((Activity) context).overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                        }else if(itemType.equals("5")){
                            Intent intent = new Intent(context, UserListActivity.class);
                            intent.putExtra(session.getRole(),"Vendor");
                            startActivity(intent);
                            ((Activity) context).overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                        }else if(itemType.equals("6")){
                            Intent intent = new Intent(context, UserListActivity.class);
                            intent.putExtra(session.getRole(),"Member");
                            startActivity(intent);
                            ((Activity) context).overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                        }
                    }
                });
            }else{
                findViewById(R.id.panelliner).setVisibility(View.GONE);
            }
        } catch(Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Returns a new list on each call, built only from role2 and string flags in the session; a
     * flag counts only when it equals exactly "true".
     */
    public List<TransactionRecord> getPanelItems() {
        List<TransactionRecord> items = new ArrayList<>();
        try {
            // SDealer always gets ADD_USERS. It gets the credit entry when add is "true", labelled
            // CR_DR if reverse is "true" and CR otherwise. It then gets one list entry for each of
            // MDealer, Dealer and Vendor that is allowed.
            if(session.getRole2().equals("SDealer")){
                items.add(new TransactionRecord(0, R.drawable.ic_adduser_new, getResources()
                        .getString(R.string.ADD_USERS), "1"));
                if(session.getAdd().equals("true")) {
                    if (session.getReverse().equals("true")) {
                        items.add(new TransactionRecord(1, R.drawable.ic_credit_debit_new, getResources()
                                .getString(R.string.CR_DR), "2"));
                    } else {
                        items.add(new TransactionRecord(1, R.drawable.ic_credit_debit_new, getResources()
                                .getString(R.string.CR), "2"));
                    }
                }
                if(session.getAllowMDealer().equals("true")) {
                    items.add(new TransactionRecord(3, R.drawable.team, getResources()
                            .getString(R.string.MDEALER_LIST), "3"));
                }
                if(session.getAllowDealer().equals("true")) {
                    items.add(new TransactionRecord(4, R.drawable.team, getResources()
                            .getString(R.string.DEALER_LIST), "4"));
                }
                if(session.getAllowVendor().equals("true")) {
                    items.add(new TransactionRecord(5, R.drawable.team, getResources()
                            .getString(R.string.VENDOR_LIST), "5"));
                }
            }else if(session.getRole2().equals("MDealer")){
                // MDealer gets the same first two entries as SDealer and the Dealer and Vendor
                // lists, but never the MDealer list.
                items.add(new TransactionRecord(0, R.drawable.ic_adduser_new, getResources()
                    .getString(R.string.ADD_USERS), "1"));
                if(session.getAdd().equals("true")) {
                    if (session.getReverse().equals("true")) {
                        items.add(new TransactionRecord(1, R.drawable.ic_credit_debit_new, getResources()
                                .getString(R.string.CR_DR), "2"));
                    } else {
                        items.add(new TransactionRecord(1, R.drawable.ic_credit_debit_new, getResources()
                                .getString(R.string.CR), "2"));
                    }
                }
                if(session.getAllowDealer().equals("true")) {
                    items.add(new TransactionRecord(4, R.drawable.team, getResources()
                            .getString(R.string.DEALER_LIST), "4"));
                }
                if(session.getAllowVendor().equals("true")) {
                    items.add(new TransactionRecord(5, R.drawable.team, getResources()
                            .getString(R.string.VENDOR_LIST), "5"));
                }
            }else if(session.getRole2().equals("Dealer")){
                // Dealer gets ADD_USERS, the credit entry under the same rule, and only the Vendor
                // list.
                items.add(new TransactionRecord(0, R.drawable.ic_adduser_new, getResources()
                    .getString(R.string.ADD_USERS), "1"));
                if(session.getAdd().equals("true")) {
                    if (session.getReverse().equals("true")) {
                        items.add(new TransactionRecord(1, R.drawable.ic_credit_debit_new, getResources()
                                .getString(R.string.CR_DR), "2"));
                    } else {
                        items.add(new TransactionRecord(1, R.drawable.ic_credit_debit_new, getResources()
                                .getString(R.string.CR), "2"));
                    }
                }
                if(session.getAllowVendor().equals("true")) {
                    items.add(new TransactionRecord(5, R.drawable.team, getResources()
                            .getString(R.string.VENDOR_LIST), "5"));
                }
            }else if(session.getRole2().equals("Vendor")){
                // For Vendor, allowMember controls both ADD_USERS and the member list. A Vendor
                // with allowMember and add both not "true" gets an empty list, which hides the
                // panel.
                if(session.getAllowMember().equals("true")) {
                    items.add(new TransactionRecord(0, R.drawable.ic_adduser_new, getResources()
                            .getString(R.string.ADD_USERS), "1"));
                }
                if(session.getAdd().equals("true")){
                    if(session.getReverse().equals("true")){
                        items.add(new TransactionRecord(1, R.drawable.ic_credit_debit_new, getResources()
                                .getString(R.string.CR_DR), "2"));
                    }else{
                        items.add(new TransactionRecord(1, R.drawable.ic_credit_debit_new, getResources()
                                .getString(R.string.CR), "2"));
                    }
                }
                if(session.getAllowMember().equals("true")) {
                    items.add(new TransactionRecord(6, R.drawable.team, getResources()
                            .getString(R.string.MEMBER_LIST), "6"));
                }
            }
        } catch (Exception e) {
            // An exception here returns whatever entries were added before it.
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return items;
    }
    @Override
    public void onBackPressed() {
        // Finishes without overriding the transition, so the default close animation plays.
        finish();
    }
}
