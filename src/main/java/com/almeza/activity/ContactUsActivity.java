/*
 * Shows support contact details kept in UserSession and can ask the server to call the user back.
 * onCreate fills five text views from the stored values right away, then calls loadContactInfo,
 * which sends AppSettingsRequest with this activity as the ValueCallback. sendRequest, reached
 * from onClick on btn_customer, shows the progress dialog and sends CallStatusHandler a request
 * carrying the user's API token. Both replies return through onValue, where "SET" refreshes the
 * five views from UserSession and each other type raises a popup colored by outcome.
 */
package com.almeza.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.almeza.R;
import com.almeza.api.AppSettingsRequest;
import com.almeza.api.CallStatusHandler;
import com.almeza.callback.ValueCallback;
import com.almeza.config.Constants;
import com.almeza.config.Holders;
import com.almeza.dialog.DialogCallback;
import com.almeza.dialog.DialogStyle;
import com.almeza.dialog.IconVisibility;
import com.almeza.dialog.PopupDialog;
import com.almeza.prefs.UserSession;

import java.util.HashMap;
import java.util.Map;

/**
 * Listens for its own button clicks and receives both server replies through onValue.
 */
public class ContactUsActivity extends AppCompatActivity implements View.OnClickListener, ValueCallback {

    private Toolbar toolbar;
    /**
     * Always this activity. It is handed to both request classes so their replies reach onValue.
     */
    private ValueCallback apiListener;
    private UserSession appSettings;
    Context context;
    public static final String LOG_TAG = ContactUsActivity.class.getSimpleName();
    /**
     * Views filled from UserSession, first in onCreate and again when "SET" arrives.
     */
    private TextView customerCareView,supportHourView,supportEmailView,supportAddressView,supportMoreView;
    private ProgressDialog progressDialog;
    static {
        // Runs once when the class loads and allows vector drawables through resources on older
        // platforms.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the keyboard closed when the screen opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_contactus);

        context = this;
        apiListener = this;
        appSettings = new UserSession(getApplicationContext());
        //init progress bar
        progressDialog = new ProgressDialog(this);
        // Not cancelable, so once shown the dialog stays until onValue or onDestroy hides it.
        progressDialog.setCancelable(false);

        // init toolbar data
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(context.getResources().getString(R.string.title_nav_contact_us));
        // set action bar in activity
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // end toolbar data
        customerCareView = (TextView) findViewById(R.id.customer_care_no);
        // Stored values appear at once, before the network reply, so the screen is not blank while
        // loading or offline.
        customerCareView.setText(appSettings.getContact());

        supportHourView = (TextView) findViewById(R.id.support_hour);
        supportHourView.setText(appSettings.getHrs());

        supportEmailView = (TextView) findViewById(R.id.support_email);
        supportEmailView.setText(appSettings.getEmail());

        supportAddressView = (TextView) findViewById(R.id.support_address);
        supportAddressView.setText(appSettings.getSettingsAddress());

        supportMoreView = (TextView) findViewById(R.id.support_more);
        // The label and the email are joined with nothing between them here, while the "SET"
        // branch in onValue adds two spaces.
        supportMoreView.setText(new StringBuilder(context.getResources().getString(R.string.Moreover)).append(appSettings.getEmail()).toString());

        // Runs on every creation. Without a connection it only shows the offline popup, and the
        // stored values stay on screen.
        loadContactInfo();

        findViewById(R.id.btn_customer).setOnClickListener(this);
        // Hidden with GONE right after the listener is attached, so the button takes no space and
        // cannot be tapped while hidden.
        findViewById(R.id.btn_customer).setVisibility(View.GONE);

    }
    @Override
    protected void onRestart() {
        super.onRestart();
    }
    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        try
        {
            // Only btn_customer is handled. Any exception is tagged with LOG_TAG in the
            // Crashlytics log before it is recorded.
            if (v.getId() == R.id.btn_customer) {
                sendRequest();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(LOG_TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    private void sendRequest() {
        try {
            // check network connection
            if( Holders.networkClient.isConnected(getApplicationContext()) ){
                // The progress dialog stays until onValue or onDestroy hides it.
                progressDialog.setMessage(context.getString(R.string.please_wait));
                showProgress();
                final Map<String, String> params = new HashMap<String, String>();
                // The call-me request carries the user's API token under the api key and the
                // response format under the format key.
                params.put(appSettings.getApi(),appSettings.getUserApiToken());
                params.put(appSettings.getFormat(),appSettings.getJsonFile());
                // The URL is domain, then v5, then the call-me path, joined with no separator
                // added.
                CallStatusHandler.getInstance(getApplicationContext()).sendRequest(
                        apiListener,
                        new StringBuilder(appSettings.getDomain()).append(appSettings.getV5()).append(appSettings.getUserCallMe()).toString(),
                        params
                );
            }else{
                // Offline popup. No request is sent and the progress dialog is never shown. Both
                // button listeners are empty.
                new PopupDialog.Builder(context)
                        .setBackgroundColor(Color.parseColor(Constants.colorAmber))
                        .setTitle(getString(R.string.oops))
                        .setMessage(getString(R.string.no_internet_connection))
                        .setNegativeText(getResources().getString(R.string.cancel))
                        .setNegativeColor(Color.parseColor(Constants.colorGrey))
                        .setPositiveText(getResources().getString(R.string.ok))
                        .setPositiveColor(Color.parseColor(Constants.colorAmber))
                        .setStyle(DialogStyle.POP)
                        .setCancelable(false)
                        .setIcon(ContextCompat.getDrawable(context,R.drawable.ic_warning_black_24dp),IconVisibility.Visible)
                        .setPositiveListener(new DialogCallback() {
                            @Override
                            public void onClick() {

                            }
                        })
                        .setNegativeListener(new DialogCallback() {
                            @Override
                            public void onClick() {

                            }
                        })
                        .build();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(LOG_TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }
    private void loadContactInfo() {
        try
        {
            // Unlike sendRequest, this shows no progress dialog, because the views already hold
            // stored values while the request runs.
            if( Holders.networkClient.isConnected( context ) ){
                final Map<String, String> params = new HashMap<String, String>();
                // Only the format is sent here; no API token is added.
                params.put(appSettings.getFormat(),appSettings.getJsonFile());

                // The URL is domain, then v5, then the settings path, with this activity as the
                // listener.
                AppSettingsRequest.getInstance(context).request(
                        apiListener,
                        new StringBuilder(appSettings.getDomain()).append(appSettings.getV5()).append(appSettings.getUserChangeSetting()).toString(),
                        params
                );
            }else{
                new PopupDialog.Builder(context)
                        .setBackgroundColor(Color.parseColor(Constants.colorAmber))
                        .setTitle(getString(R.string.oops))
                        .setMessage(getString(R.string.no_internet_connection))
                        .setNegativeText(getResources().getString(R.string.cancel))
                        .setNegativeColor(Color.parseColor(Constants.colorGrey))
                        .setPositiveText(getResources().getString(R.string.ok))
                        .setPositiveColor(Color.parseColor(Constants.colorAmber))
                        .setStyle(DialogStyle.POP)
                        .setCancelable(false)
                        .setIcon(ContextCompat.getDrawable(context,R.drawable.ic_warning_black_24dp),IconVisibility.Visible)
                        .setPositiveListener(new DialogCallback() {
                            @Override
                            public void onClick() {

                            }
                        })
                        .setNegativeListener(new DialogCallback() {
                            @Override
                            public void onClick() {

                            }
                        })
                        .build();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(LOG_TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }


    @Override
    public void onValue(String type, String msg) {
        try
        {
            // Hides the dialog for every reply, including "SET" from loadContactInfo, which never
            // shows it. The isShowing guard makes that harmless.
            hideProgress();
            // "SET" rebuilds the five views from UserSession and ignores msg. A null type throws
            // here and is recorded by the catch.
            if(type.equals("SET"))
            {
                // The views are looked up again, although the fields already hold the same
                // references from onCreate.
                customerCareView = (TextView) findViewById(R.id.customer_care_no);
                customerCareView.setText(appSettings.getContact());

                supportHourView = (TextView) findViewById(R.id.support_hour);
                supportHourView.setText(appSettings.getHrs());

                supportEmailView = (TextView) findViewById(R.id.support_email);
                supportEmailView.setText(appSettings.getEmail());

                supportAddressView = (TextView) findViewById(R.id.support_address);
                supportAddressView.setText(appSettings.getSettingsAddress());

                supportMoreView = (TextView) findViewById(R.id.support_more);
                // Two spaces separate the label from the email here, unlike the text set in
                // onCreate.
                supportMoreView.setText(new StringBuilder(context.getResources().getString(R.string.Moreover)).append("  ").append(appSettings.getEmail()).toString());

            }
            else if(type.equals("SUCCESS"))
            {
                // "SUCCESS" shows a green popup titled with the type itself and the server
                // message.
                new PopupDialog.Builder(this)
                        .setBackgroundColor(Color.parseColor(Constants.colorLightGreen))
                        .setTitle(type)
                        .setMessage(msg)
                        .setNegativeText(getResources().getString(R.string.cancel))
                        .setNegativeColor(Color.parseColor(Constants.colorGrey))
                        .setPositiveText(getResources().getString(R.string.ok))
                        .setPositiveColor(Color.parseColor(Constants.colorGreen))
                        .setStyle(DialogStyle.POP)
                        .setCancelable(false)
                        .setIcon(ContextCompat.getDrawable(context,R.drawable.ic_success),IconVisibility.Visible)
                        .setPositiveListener(new DialogCallback() {
                            @Override
                            public void onClick() {
                            }
                        })
                        .setNegativeListener(new DialogCallback() {
                            @Override
                            public void onClick() {
                            }
                        })
                        .build();

            }
            else if(type.equals("FAILED"))
            {

                // "FAILED" uses red and the failed icon, again titled with the type.
                new PopupDialog.Builder(context)
                        .setBackgroundColor(Color.parseColor(Constants.colorRed))
                        .setTitle(type)
                        .setMessage(msg)
                        .setNegativeText(getResources().getString(R.string.cancel))
                        .setNegativeColor(Color.parseColor(Constants.colorGrey))
                        .setPositiveText(getResources().getString(R.string.ok))
                        .setPositiveColor(Color.parseColor(Constants.colorRed))
                        .setStyle(DialogStyle.POP)
                        .setCancelable(false)
                        .setIcon(ContextCompat.getDrawable(context,R.drawable.ic_failed),IconVisibility.Visible)
                        .setPositiveListener(new DialogCallback() {
                            @Override
                            public void onClick() {
                            }
                        })
                        .setNegativeListener(new DialogCallback() {
                            @Override
                            public void onClick() {
                            }
                        })
                        .build();
            }
            else if(type.equals("ERROR"))
            {

                // "ERROR" uses amber with the generic oops title.
                new PopupDialog.Builder(context)
                        .setBackgroundColor(Color.parseColor(Constants.colorAmber))
                        .setTitle(getString(R.string.oops))
                        .setMessage(msg)
                        .setNegativeText(getResources().getString(R.string.cancel))
                        .setNegativeColor(Color.parseColor(Constants.colorGrey))
                        .setPositiveText(getResources().getString(R.string.ok))
                        .setPositiveColor(Color.parseColor(Constants.colorAmber))
                        .setStyle(DialogStyle.POP)
                        .setCancelable(false)
                        .setIcon(ContextCompat.getDrawable(context,R.drawable.ic_warning_black_24dp),IconVisibility.Visible)
                        .setPositiveListener(new DialogCallback() {
                            @Override
                            public void onClick() {
                            }
                        })
                        .setNegativeListener(new DialogCallback() {
                            @Override
                            public void onClick() {
                            }
                        })
                        .build();
            }
            else
            {

                // Any other type falls back to the same amber popup with the message.
                new PopupDialog.Builder(context)
                        .setBackgroundColor(Color.parseColor(Constants.colorAmber))
                        .setTitle(getString(R.string.oops))
                        .setMessage(msg)
                        .setNegativeText(getResources().getString(R.string.cancel))
                        .setNegativeColor(Color.parseColor(Constants.colorGrey))
                        .setPositiveText(getResources().getString(R.string.ok))
                        .setPositiveColor(Color.parseColor(Constants.colorAmber))
                        .setStyle(DialogStyle.POP)
                        .setCancelable(false)
                        .setIcon(ContextCompat.getDrawable(context,R.drawable.ic_warning_black_24dp),IconVisibility.Visible)
                        .setPositiveListener(new DialogCallback() {
                            @Override
                            public void onClick() {
                            }
                        })
                        .setNegativeListener(new DialogCallback() {
                            @Override
                            public void onClick() {
                            }
                        })
                        .build();
            }

        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(LOG_TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }



    private void showProgress(){
        // Shows the dialog only if it is not already up, so a repeated call does not stack
        // windows.
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }
    private void hideProgress(){
        // Dismisses only when showing, so it is safe to call from onValue and from onDestroy in
        // either order.
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        // Dismissing first keeps the dialog's window from outliving the activity.
        hideProgress();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Finishes directly instead of calling the superclass, so back always closes this screen.
        finish();
    }
}
