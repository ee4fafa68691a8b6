/*
 * Shows a two-entry grid of money options and sends each tap either to the settlement screen or
 * into the AEPS SDK's splash flow. onCreate sets up the toolbar and session, then setupGrid fills
 * the grid from getServices. getServices builds a fresh list on every call, so the click handler
 * rebuilds it and uses the tapped position to read that entry's code. Code "1" opens
 * SettlementActivity, and code "2" builds an SDK configuration from the session's API token and
 * launches the SDK. Failures in setup or list building are printed and recorded to Crashlytics.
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

import com.lordafen.aepssdk.data.RetailerDetail;
import com.lordafen.aepssdk.ui.splash.SplashActivity;
import com.lordafen.aepssdk.util.config.AepsConfiguration;
import com.lordafen.aepssdk.util.config.SslPinningConfiguration;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.almeza.R;
import com.almeza.adapter.MoneyOptionsAdapter;
import com.almeza.config.Constants;
import com.almeza.model2.TransactionRecord;
import com.almeza.prefs.UserSession;
import com.almeza.settlement.act.SettlementActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AepsServiceActivity extends AppCompatActivity implements View.OnClickListener {

    private Toolbar toolbar;

    public static final String TAG = AepsServiceActivity.class.getSimpleName();
    /**
     * Holds this activity; the click handler casts it back to Activity to apply the slide
     * transition.
     */
    Context context;
    private MoneyOptionsAdapter adapter;

    private GridView gridView;
    private UserSession session;

    // Allows vector drawables to be loaded from resources on older platforms
    static {
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the soft keyboard closed when the screen opens, since the screen has no text
        // input.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_aepsservices);
        context = this;
        // The session supplies the user's API token that identifies the retailer to the SDK.
        session = new UserSession(getApplicationContext());

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getResources().getString(R.string.aeps_service));
        setSupportActionBar(toolbar);
        // The back arrow routes to onBackPressed, which finishes the activity instead of running
        // default back handling.
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        gridView = (GridView) findViewById(R.id.gridview);

        setupGrid();

    }

    @Override
    public void onClick(View v) {

    }

    private void setupGrid() {
        try {
            // The size check only fails when getServices caught an exception before adding the
            // first entry; otherwise the list has two entries.
            if (getServices().size() > 0) {
                adapter = new MoneyOptionsAdapter(context, getServices(), "");
                gridView.setAdapter(adapter);
                gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // The list is rebuilt in the same order on each tap, so position 0 maps to
                        // code "1" and position 1 maps to code "2".
                        String code = getServices().get(position).getCode();

                        if (code.equals("1")){
                            Intent intent = new Intent(context, SettlementActivity.class);
                            startActivity(intent);
                            ((Activity) context).overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);

                        }else if (code.equals("2")){
                            // Turns off the SDK's root, test-device and version checks, and turns
                            // on SSL pinning for the configured domain with a single certificate
                            // pin.
                            AepsConfiguration aepsConfiguration = new AepsConfiguration
                                    .Builder()
                                    .doRootCheck(false)
                                    .doTestDeviceCheck(false)
                                    .doVersionCheck(false)
                                    .sslPinning(new SslPinningConfiguration(
                                            true,
                                            Constants.placeholderDomain,
                                            Collections.singletonList(Constants.certificatePin)
                                    ))
                                    .retailerDetail(new RetailerDetail(session.getUserApiToken()))
                                    .build();
                            // Hands control to the SDK's own splash screen along with the
                            // configuration built above.
                            SplashActivity.Companion.start(context, aepsConfiguration);

                        }
                    }
                });
            } else {

                // With no entries the whole options panel is removed instead of leaving an empty
                // grid.
                findViewById(R.id.panelliner).setVisibility(View.GONE);

            }
        } catch (Exception e) {
            e.printStackTrace();

            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }

    }

    /**
     * Each entry carries an id, an icon, a label and a string code, and the click handler
     * dispatches on that code; the labels are looked up from resources on each call.
     */
    public List<TransactionRecord> getServices() {
        List<TransactionRecord> modelList = new ArrayList<>();
        try {
            modelList.add(new TransactionRecord(1, R.drawable.group_1192, getResources().getString(R.string.aeps_settlement), "1"));
            modelList.add(new TransactionRecord(2, R.drawable.group_1194, getResources().getString(R.string.aeps_service), "2"));
        } catch (Exception e) {
            e.printStackTrace();

            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }

        return modelList;
    }

    @Override
    public void onBackPressed() {
        finish();
    }


}
