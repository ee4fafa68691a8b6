/*
 * Shows two municipal entries, services and taxes. Each entry opens OperatorsActivity with its own
 * title and service-type extras and a slide-in transition.
 */
package com.almeza.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.almeza.R;
import com.almeza.config.Constants;
import com.almeza.prefs.UserSession;

public class MunicipalIconActivity extends AppCompatActivity implements View.OnClickListener {

    public static final String TAG = MunicipalIconActivity.class.getSimpleName();
    Context context;
    Toolbar toolbar;
    private ProgressDialog progressDialog;
    //session
    private UserSession session;
    private String invalidPrefix = "invalid ";
    private int minAmount = 1;
    private int maxAmount = 100000;

    static {
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The keyboard stays hidden when the screen opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_muncipalicon);
        context = this;
        progressDialog = new ProgressDialog(context);
        // Built here as a dialog the user cannot dismiss.
        progressDialog.setCancelable(false);
        // session manager
        session = new UserSession(getApplicationContext());
        // Toolbar
        toolbar = findViewById(R.id.toolbar);
        // The title comes from string resources, so it follows the device language.
        toolbar.setTitle(getResources().getString(R.string.TITLE_MUNICIPAL_HOME));
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Municipal Services
        findViewById(R.id.municipal_services).setOnClickListener(this);
        // Municipal Taxes
        findViewById(R.id.municipal_taxes).setOnClickListener(this);


    }

    @Override
    public void onClick(View view) {
        try {
            // Both cases build the same Intent for OperatorsActivity and differ only in the
            // extras. keyTitle carries the label to show and keyType carries the service constant,
            // which tells the two entries apart on the next screen. Views with any other id fall
            // through with no action.
            switch (view.getId()) {
                case R.id.municipal_services:
                    try {
                        // context holds this activity, so the cast in the next lines always
                        // succeeds. The transition is set right after startActivity so that it
                        // applies to this launch.
                        Intent intent = new Intent(context, OperatorsActivity.class);
                        intent.putExtra(Constants.keyTitle, getResources().getString(R.string.municipal_services));
                        intent.putExtra(Constants.keyType, Constants.serviceMunicipalServices);
                        ((Activity) context).startActivity(intent);
                        ((Activity) context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                    } catch (Exception e) {
                        // Failures inside a case are only printed. Unlike the outer catch, they
                        // are not sent to Crashlytics.
                        e.printStackTrace();
                    }
                    break;
                case R.id.municipal_taxes:
                    try {
                        Intent intent = new Intent(context, OperatorsActivity.class);
                        intent.putExtra(Constants.keyTitle, getResources().getString(R.string.municipal_taxes));
                        intent.putExtra(Constants.keyType, Constants.serviceMunicipalTaxes);
                        ((Activity) context).startActivity(intent);
                        ((Activity) context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Only exceptions from outside the inner try blocks reach Crashlytics.
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }


}
