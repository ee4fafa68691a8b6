/*
 * Builds a grid of money-transfer options from flags in the user session and opens the matching
 * provider screen when one is tapped. onCreate finds the toolbar and grid, then setupGridView asks
 * getOptions for the list. getOptions runs again on each tap, so the session flags and static
 * store objects it reads are shared between showing and clicking. Each option's numeric id is what
 * the click switch maps to an activity class. preferences must be assigned before setupGridView
 * runs, because getOptions reads it.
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
import com.almeza.claredmr.clare.ClareMoneyActivity;
import com.almeza.claredmr.session.SessionData;
import com.almeza.eko.activity.MoneyEkoActivity;
import com.almeza.ipaydmr.activity.MoneyIPayActivity;
import com.almeza.ipaydmr.data.AppRegistry;
import com.almeza.model2.TransactionRecord;
import com.almeza.prefs.UserSession;
import com.almeza.rbldmr.activity.MoneyRBLActivity;
import com.almeza.rbldmr.store.DataStore;
import com.almeza.spdmr.sptransfer.MoneySPaisaActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Menu of money-transfer providers. Only providers switched on in the user session are shown, and
 * tapping one opens that provider's screen.
 */
public class TransferDMRActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Holds this activity, set in onCreate. Cases 3 and 4 cast it to Activity, which works because
     * it is the same object as this.
     */
    Context context;
    private Toolbar toolbar;
    private UserSession preferences;
    /**
     * Assigned only when at least one option exists; otherwise it stays null.
     */
    private MoneyOptionsAdapter adapter;
    private GridView gridView;
    public static final String TAG = TransferDMRActivity.class.getSimpleName();

    static {
        // Runs once when the class is loaded, before any onCreate, and turns on AppCompat loading
        // of vector drawables from resources for the whole process.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the keyboard closed when the screen opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_transfer_dmr);

        context = this;
        // Must come before setupGridView. If preferences were null, getOptions would throw at its
        // first check, catch it and return an empty list, and the grid would be hidden.
        preferences = new UserSession(this);

        toolbar = (Toolbar) findViewById(R.id.toolbar);


        toolbar.setTitle(context.getResources().getString(R.string.MONEY_TRANSFER_HOME));
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        gridView = (GridView) findViewById(R.id.gridview);
        // Runs after gridView is found, since setupGridView attaches the adapter to that field.
        setupGridView();
    }

    @Override
    public void onClick(View view) {
    }

    /**
     * If no provider is enabled, the grid is hidden and no click handler is attached.
     */
    private void setupGridView() {
        try {
            // getOptions runs twice here, once for the size test and once for the adapter, and
            // each call builds a fresh list from the session.
            if (getOptions().size() > 0) {
                adapter = new MoneyOptionsAdapter(context, getOptions(), "");
                gridView.setAdapter(adapter);
                gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // getOptions() builds a new list on every call. The tapped position is
                        // looked up in a list built at click time, which relies on that list
                        // having the same order as the one shown.
                        long key = getOptions().get(position).getId();
                        // Ids 1 to 5 match the ids assigned in getOptions. Any other id does
                        // nothing.
                        switch ((int) key) {
                            case 1:
                                // overridePendingTransition is called right after startActivity so
                                // the slide animation applies to this launch.
                                startActivity(new Intent(context, MoneySPaisaActivity.class));
                                overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                                break;
                            case 2:
                                startActivity(new Intent(context, MoneyEkoActivity.class));
                                overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                                break;
                            case 3:
                                // Goes through the context cast; the effect is the same as the
                                // direct calls in the other cases.
                                Intent intent1 = new Intent(context, ClareMoneyActivity.class);
                                ((Activity) context).startActivity(intent1);
                                ((Activity) context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                                break;
                            case 4:
                                Intent intent4 = new Intent(context, MoneyIPayActivity.class);
                                ((Activity) context).startActivity(intent4);
                                ((Activity) context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                                break;
                            case 5:
                                startActivity(new Intent(context, MoneyRBLActivity.class));
                                overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                                break;
                        }
                    }
                });
            } else {
                // Looks the grid up again by id; it is the same view held in gridView.
                findViewById(R.id.gridview).setVisibility(View.GONE);
            }

        } catch (Exception e) {
            // On failure the screen stays as far as setup got, and no retry is made.
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }


    /**
     * A provider is added only when its flag equals the exact string "true", in the order Clare,
     * iPay, SPaisa, Eko, RBL. If an exception occurs, the options added so far are returned, possibly none.
     */
    public List<TransactionRecord> getOptions() {
        List<TransactionRecord> result = new ArrayList<>();
        try {
            // Each flag is compared with equals on the returned string, so a null flag throws. For
            // example, Clare enabled and a null iPay flag give a list holding only Clare, since
            // every check after it is skipped.
            if (preferences.getImpsTwo().equals("true")) {
                // The leading 3 and the trailing "3" pair with case 3 of the click switch, which
                // opens ClareMoneyActivity. The fourth argument is read from the static
                // SessionData.transferRequest, so a null there throws and is caught like a null
                // flag.
                result.add(new TransactionRecord(3, R.drawable.ic_money_one, preferences.getClareName(), SessionData.transferRequest.getNote(), "3"));
            }

            if (preferences.loadIpayStatus().equals("true")) {
                result.add(new TransactionRecord(4, R.drawable.ic_money_four, preferences.getIpayDmrName(), AppRegistry.settings.getRemark(), "4"));
            }

            if (preferences.getImps().equals("true")) {
                // Both values come from a static settings object in one BeneficiaryStore class.
                // The Eko entry below uses a class with the same simple name from another package,
                // so neither is imported and both are written with full package names.
                result.add(new TransactionRecord(1, R.drawable.ic_money_two, com.almeza.spdmr.data.BeneficiaryStore.currentSettings.getTransferMode(), com.almeza.spdmr.data.BeneficiaryStore.currentSettings.getRemarks(), "1"));
            }

            if (preferences.getImpsEko().equals("true")) {
                result.add(new TransactionRecord(2, R.drawable.ic_money_three, com.almeza.eko.data.BeneficiaryStore.ekoConfig.getMode(), com.almeza.eko.data.BeneficiaryStore.ekoConfig.getRemarks(), "2"));
            }

            if (preferences.getRbl().equals("true")) {
                result.add(new TransactionRecord(5, R.drawable.ic_money_five, DataStore.settings.getTransferMode(), DataStore.settings.getReference(), "5"));
            }

        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return result;
    }

    /**
     * Closes the screen directly. The toolbar back arrow also goes through here.
     */
    @Override
    public void onBackPressed() {
        // Calls finish instead of super.onBackPressed, so the activity closes at once.
        finish();
    }

}
