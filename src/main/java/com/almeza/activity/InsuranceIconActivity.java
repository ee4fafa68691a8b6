/*
 * Menu screen with three insurance tiles. Each tap opens OperatorsActivity with a localized title
 * and a service-type constant, stored under Constants.keyTitle and Constants.keyType, and a
 * slide-in transition.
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

public class InsuranceIconActivity extends AppCompatActivity implements View.OnClickListener {
    public static final String TAG = InsuranceIconActivity.class.getSimpleName();

    private ProgressDialog progressDialog;

    Context context;
    static {
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    private UserSession prefs;

    private String invalidPrefix = "invalid ";

    private int minLength = 1, maxAmount = 100000;
    Toolbar toolbar;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_insuranceicon);

        context = this;

        progressDialog = new ProgressDialog(context);
        // Not cancelable, so the back key cannot dismiss this dialog.
        progressDialog.setCancelable(false);

        prefs = new UserSession(getApplicationContext());
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getResources().getString(R.string.TITLE_INSURANCE_HOME));
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // All three tiles share this activity as their click listener, and onClick picks the
        // destination by view id.
        findViewById(R.id.insurance).setOnClickListener(this);
        findViewById(R.id.life_insurance).setOnClickListener(this);
        findViewById(R.id.health_insurance).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        try {
            switch (view.getId()) {
                case R.id.insurance: {
                    try {
                        // context is this activity, so the casts to Activity below always succeed.
                        Intent intent = new Intent(context, OperatorsActivity.class);
                        intent.putExtra(Constants.keyTitle, getResources().getString(R.string.insurance));
                        // The service-type constant is the only extra that differs between the
                        // tiles besides the title.
                        intent.putExtra(Constants.keyType, Constants.serviceInsurancePaymentApi);
                        ((Activity) context).startActivity(intent);
                        ((Activity) context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
                break;
                case R.id.life_insurance: {
                    try {
                        Intent intent = new Intent(context, OperatorsActivity.class);
                        intent.putExtra(Constants.keyTitle, getResources().getString(R.string.life_insurance));
                        // Same launch as the general insurance tile, with the life-insurance title
                        // and service type.
                        intent.putExtra(Constants.keyType, Constants.serviceLifeInsurance);
                        ((Activity) context).startActivity(intent);
                        ((Activity) context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
                break;
                case R.id.health_insurance: {
                    try {
                        Intent intent = new Intent(context, OperatorsActivity.class);
                        intent.putExtra(Constants.keyTitle, getResources().getString(R.string.health_insurance));
                        // Same launch again, with the health-insurance title and service type.
                        intent.putExtra(Constants.keyType, Constants.serviceHealthInsurance);
                        ((Activity) context).startActivity(intent);
                        ((Activity) context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
                break;
            }
        }catch (Exception e){
            // Exceptions inside a case are caught and only printed. Only failures outside those
            // inner blocks reach Crashlytics.
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }
}
