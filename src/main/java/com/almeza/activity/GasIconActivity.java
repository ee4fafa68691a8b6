/*
 * Shows a gas-service menu with two tiles, piped gas and LPG, and opens OperatorsActivity for the
 * one that is tapped. onCreate sets up the toolbar back arrow and registers this activity as the
 * click listener for both tiles. onClick then builds an Intent that carries a display title and a
 * service type from Constants, starts it, and replaces the default transition with a slide
 * animation.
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

public class GasIconActivity extends AppCompatActivity implements View.OnClickListener {

    public static final String TAG = GasIconActivity.class.getSimpleName();

    private ProgressDialog progressDialog;
    private UserSession prefs;

    private String invalidText = "invalid ";
    private int pageNumber = 1;
    private int maxRecords = 100000;

    Toolbar toolbar;
    Context context;

    static {
        // Runs once when the class loads, before any instance inflates its layout, so AppCompat
        // can use vector drawables referenced from resources.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the soft keyboard hidden whenever this window gains focus.
        this.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_gasicon);
        context = this;

        progressDialog = new ProgressDialog(context);
        // While shown, the dialog cannot be dismissed with the back key or by touching outside it.
        progressDialog.setCancelable(false);
        prefs = new UserSession(getApplicationContext());   // It's session

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getResources().getString(R.string.TITLE_GAS_HOME));
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha));
        // The back arrow acts like the system back key, so it leaves this screen the same way.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        findViewById(R.id.piped_gas).setOnClickListener(this);
        findViewById(R.id.lpg_gas).setOnClickListener(this);
    }
    @Override
    public void onClick(View view) {
        // Each case has its own try, so a failed launch is only printed there and never reaches
        // the Crashlytics report in the outer catch.
        try{
            switch (view.getId()) {
                case R.id.lpg_gas:
                    try {
                        // Both tiles open the same OperatorsActivity and differ only in the title
                        // string and the service constant stored under Constants.keyType. Adding
                        // another gas kind therefore needs only a new case with its own pair.
                        Intent applicationHomeIntent = new Intent(context,OperatorsActivity.class);
                        applicationHomeIntent.putExtra(Constants.keyTitle, getResources().getString(R.string.lpg_gas));
                        applicationHomeIntent.putExtra(Constants.keyType, Constants.serviceLpgGas);
                        ((Activity)context).startActivity(applicationHomeIntent);
                        ((Activity)context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                    } catch ( Exception e ){
                        e.printStackTrace();
                    }
                    break;
                case R.id.piped_gas:
                    try {
                        Intent applicationHomeIntent = new Intent(context,OperatorsActivity.class);
                        applicationHomeIntent.putExtra(Constants.keyTitle, getResources().getString(R.string.piped_gas));
                        applicationHomeIntent.putExtra(Constants.keyType, Constants.serviceGas);
                        ((Activity)context).startActivity(applicationHomeIntent);
                        ((Activity)context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                    } catch ( Exception e ){
                        e.printStackTrace();
                    }
                    break;
            }
        }catch ( Exception e ){
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }
}
