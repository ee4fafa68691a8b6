/*
 * Offers two entries, each of which opens OperatorsActivity for a fee list. The education entry
 * passes the edu_fees string as the title with the education fees type. The subscription entry
 * passes the sub_fees string with the subscription fees type. onCreate builds the toolbar, whose
 * back arrow calls onBackPressed, and registers this activity as the click listener for both
 * entries.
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

public class PayFeesIconActivity extends AppCompatActivity implements View.OnClickListener {
    public static final String TAG = PayFeesIconActivity.class.getSimpleName();
    Context context;
    Toolbar toolbar;
    private String amountErrorMessage = "invalid ";
    private int minAmount = 1;
    private int maxAmount = 100000;
    private ProgressDialog progressDialog;
    private UserSession session;

    static {
        // Runs once at class load and enables AppCompat vector drawables from resources before the
        // layout is inflated.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The screen opens with the keyboard hidden.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_payfeesicon);
        context = this;
        progressDialog = new ProgressDialog(context);
        progressDialog.setCancelable(false);
        session = new UserSession(getApplicationContext());

        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getResources().getString(R.string.payfees));
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        findViewById(R.id.edu_fees).setOnClickListener(this);
        findViewById(R.id.sub_fees).setOnClickListener(this);

    }


    /**
     * Dispatches on the view id. Each case starts the list screen and replaces the default
     * transition with a slide animation. An error inside a case is only printed, while anything
     * thrown by the switch itself is sent to Crashlytics.
     */
    @Override
    public void onClick(View view) {
        try {
            switch (view.getId()) {
                case R.id.edu_fees:
                    try {
                        Intent i = new Intent(context, OperatorsActivity.class);
                        i.putExtra(Constants.keyTitle, getResources().getString(R.string.edu_fees));
                        // Unlike PayFeesActivity, which passes the same constant twice, this code
                        // uses the display string as the title and only the type carries the
                        // service constant.
                        i.putExtra(Constants.keyType, Constants.serviceEducationFees);
                        ((Activity) context).startActivity(i);
                        ((Activity) context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case R.id.sub_fees:
                    try {
                        Intent i = new Intent(context, OperatorsActivity.class);
                        i.putExtra(Constants.keyTitle, getResources().getString(R.string.sub_fees));
                        i.putExtra(Constants.keyType, Constants.serviceSubscriptionFees);
                        ((Activity) context).startActivity(i);
                        ((Activity) context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

}
