/*
 * Lists the ways to add money and opens the screen for the one tapped. getPaymentOptions builds a
 * new option list on each call: up to four UPI entries, each added only when the session's native
 * flag is the string "true" and the session reports that provider, followed by three fixed
 * entries. setupList fills a RecyclerView with that list. The click listener rebuilds the list and
 * maps the tapped position's code to an activity or a toast.
 */
package com.almeza.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.almeza.R;
import com.almeza.adapter.IconAdapter;
import com.almeza.callback.RecyclerItemClickListener;
import com.almeza.model2.TransactionRecord;
import com.almeza.prefs.UserSession;
import com.almeza.usingupi.activity.UsingUPIActivity;
import com.almeza.usingupi.activity.UsingUPIClareActivity;
import com.almeza.usingupi.activity.UsingUPIHdfcActivity;
import com.almeza.usingupi.activity.UsingUPIRazorPayActivity;

import java.util.ArrayList;
import java.util.List;

public class AddMoneyActivity extends AppCompatActivity implements View.OnClickListener {
    public static final String TAG = AddMoneyActivity.class.getSimpleName();
    private Toolbar toolbar;
    private RecyclerView recyclerView;
    Context context;
    private UserSession preferences;
    private IconAdapter adapter;
    static {
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_addmoney);

        context = this;
        preferences = new UserSession(getApplicationContext());

        //SETTING UP TOOLBAR
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getResources().getString(R.string.title_nav_money));
        setSupportActionBar(toolbar);
        // The navigation arrow calls onBackPressed, which finishes this activity.
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        setupList();
    }

    @Override
    public void onClick(View v) {

    }

    /* sets up the list of payment options */
    private void setupList() {
        try {
            // Builds the list once for the size check and again for the adapter. The fixed entries
            // make it non-empty unless an exception ended the build early.
            if (getPaymentOptions().size() > 0) {
                adapter = new IconAdapter(context, getPaymentOptions(), "");

                recyclerView.setHasFixedSize(true);
                LinearLayoutManager layoutManager = new LinearLayoutManager(context);
                recyclerView.setLayoutManager(layoutManager);
                recyclerView.setItemAnimator(new DefaultItemAnimator());
                recyclerView.setAdapter(adapter);

                recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(context, recyclerView, new RecyclerItemClickListener.ItemClickListener() {
                    @Override
                    public void onItemClick(View v, int position) {

                        // Looks up the code in a newly built list, so the tapped position matches
                        // the adapter's list only while the session values behind the UPI entries
                        // are unchanged. For example, with only the razorpay check passing, the
                        // codes are 12, 2, 3, 4, and position 0 opens UsingUPIRazorPayActivity.
                        String val = getPaymentOptions().get(position).getCode();
                        // Codes are compared as strings; a code not matched below does nothing.
                        if (val.equals("11")) {
                            // The custom transition is applied right after startActivity so it
                            // animates this launch.
                            startActivity(new Intent(context, UsingUPIActivity.class));
                            ((Activity) context).overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                        }else if (val.equals("12")) {
                            startActivity(new Intent(context, UsingUPIRazorPayActivity.class));
                            ((Activity) context).overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                        }else if (val.equals("13")) {
                            startActivity(new Intent(context, UsingUPIClareActivity.class));
                            ((Activity) context).overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                        }else if (val.equals("14")) {
                            startActivity(new Intent(context, UsingUPIHdfcActivity.class));
                            ((Activity) context).overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                        } else if (val.equals("2")) {
                            // Code 2 opens no screen, only a long toast.
                            Toast.makeText(context, R.string.coming_soon, Toast.LENGTH_LONG).show();
                        } else if (val.equals("3")) {
                            startActivity(new Intent(context, RLoadMoneyActivity.class));
                            ((Activity) context).overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                        } else if (val.equals("4")) {
                            startActivity(new Intent(context, MoveWalletActivity.class));
                            ((Activity) context).overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                        }
                    }

                    @Override
                    public void onItemLongClick(View v, int position) {

                    }
                }));
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }


    public List<TransactionRecord> getPaymentOptions() {
        /* List of Payment Options */
        List<TransactionRecord> options = new ArrayList<>();
        try {
            // equals is called on the flag, so it must be non-null. An exception anywhere in this
            // block skips every later entry, the fixed ones included, and the caller gets only the
            // entries added so far.
            if (preferences.getNativeFlag().equals("true") && preferences.isUpiNativeApi("icici")) {
                // Each entry carries a numeric id, an icon, a label and the string code the click
                // handler matches; all four UPI entries share the same icon and label.
                options.add(new TransactionRecord(11, R.drawable.group_1099, getResources().getString(R.string.using_upi),"11"));
            }

            if (preferences.getNativeFlag().equals("true") && preferences.isUpiNativeApi("razorpay")) {
                options.add(new TransactionRecord(12, R.drawable.group_1099, getResources().getString(R.string.using_upi),"12"));
            }
            if (preferences.getNativeFlag().equals("true") && preferences.isUpiNativeApi("lordafen")) {
                options.add(new TransactionRecord(13, R.drawable.group_1099, getResources().getString(R.string.using_upi),"13"));
            }
            if (preferences.getNativeFlag().equals("true") && preferences.isUpiNativeApi("hdfc")) {
                options.add(new TransactionRecord(14, R.drawable.group_1099, getResources().getString(R.string.using_upi),"14"));
            }


            // The fixed entries always follow the UPI ones, so their positions shift by the number
            // of UPI entries added. With none added, code 2 sits at position 0.
            options.add(new TransactionRecord(2, R.drawable.group_1174, getResources().getString(R.string.using_icon),"2"));
            options.add(new TransactionRecord(3, R.drawable.group_1173, getResources().getString(R.string.using_net),"3"));
            options.add(new TransactionRecord(4, R.drawable.move_wallet, getResources().getString(R.string.using_net),"4"));
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return options;
    }

    @Override
    public void onBackPressed() {
        // Finishes directly instead of calling super, so both the back key and the toolbar arrow
        // simply close this screen.
        finish();
    }
}
