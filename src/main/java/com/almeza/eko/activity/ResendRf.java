/*
 * Takes an OTP for a refund on one transaction, identified by the transaction id in the launch
 * extras, and either submits it or asks for it to be sent again. Both requests put the user API
 * token, the transaction id and the response format into a map keyed by UserSession names. Each
 * then shows the shared spinner and passes this activity to a request singleton as the callback.
 * onValue hides the spinner. On "0" it shows a success dialog whose two buttons both move to
 * AddBeneMain and close this screen; "OTP" and errors only show a dialog. When offline, neither
 * request is sent and a red warning appears.
 */
package com.almeza.eko.activity;

import com.almeza.config.Holders;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;

import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.almeza.R;
import com.almeza.config.Constants;
import com.almeza.dialog.PopupDialog;
import com.almeza.dialog.DialogStyle;
import com.almeza.dialog.DialogCallback;
import com.almeza.dialog.IconVisibility;
import com.almeza.eko.request.ResponseMessageHandler;
import com.almeza.eko.request.OtpSendHandler;
import com.almeza.callback.ValueCallback;
import com.almeza.prefs.UserSession;

import java.util.HashMap;
import java.util.Map;

/**
 * Refund screen driven by an OTP. It reuses the input and button ids of the OTC layout, and submit
 * and resend both report to the one onValue.
 */
public class ResendRf extends AppCompatActivity implements View.OnClickListener, ValueCallback {
    /**
     * Each catch block logs this to Crashlytics as a breadcrumb before recording the exception.
     */
    private static final String TAG = ResendRf.class.getSimpleName();

    /**
     * Set to this in onCreate. The success callbacks cast it to Activity to animate and finish,
     * which holds only because it is this activity.
     */
    Context context;

    /**
     * Set to this in onCreate and handed to both request singletons, so every reply reaches
     * onValue.
     */
    ValueCallback listener;
    private Toolbar toolbar;
    private CoordinatorLayout coordinatorLayout;
    private EditText inputOtp;
    private TextInputLayout inputLayoutOtp;

    private UserSession session;

    private ProgressDialog progressDialog;

    /**
     * Starts as "0" and keeps that value only when the activity is launched with no extras. If
     * extras exist but lack the key, Bundle.get returns null and the field becomes null. Both
     * submit and resend send it.
     */
    private String transactionId = "0";
    private String extraInfo = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Keeps the keyboard closed when the screen opens; requestFocus makes it visible only
        // after a failed validation.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_reotp_eko);
        context = this;
        listener = this;
        session = new UserSession(getApplicationContext());

        progressDialog = new ProgressDialog(this);
        // Not cancelable, so once a request is sent only hideDialog in onValue or onDestroy
        // removes the spinner.
        progressDialog.setCancelable(false);

        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinator);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.ek_refund));
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same path as the system back key, because onBackPressed only defers to the
                // default.
                onBackPressed();
            }
        });


        inputLayoutOtp = (TextInputLayout) findViewById(R.id.input_layout_otc);
        inputOtp = (EditText) findViewById(R.id.input_otc);


        //get value from intent (activity to activity)
        try {
            Bundle bundle = getIntent().getExtras();
            if (bundle != null) {
                // transactionId is assigned before extraInfo. If the second cast throws
                // ClassCastException, the catch leaves transactionId already set and extraInfo
                // unchanged.
                transactionId = (String) bundle.get(Constants.keyTransactionId);
                extraInfo = (String) bundle.get(Constants.keyAmount);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        findViewById(R.id.btn_otc).setOnClickListener(this);
        findViewById(R.id.re_otc).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        try {
            // Only the submit and resend ids are handled; any other view does nothing.
            switch (view.getId()) {
                case R.id.btn_otc:
                    // Submits only non-blank input and sends the trimmed text, so " 7310 " goes
                    // out as "7310".
                    if (validateOtp()) {
                        submitOtp(inputOtp.getText().toString().trim());
                    }
                    break;
                case R.id.re_otc:
                    resendOtp();
                    break;
            }
        } catch (Exception e) {
            // Anything thrown while handling the click is printed and recorded; no request is sent
            // and the screen is unchanged.
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Returns true only when the trimmed input has at least one character. For example, "  " trims
     * to length 0, so the hint_otp text appears as the error and the field is focused. Valid input
     * clears any earlier error.
     */
    private boolean validateOtp() {
        try {
            if (inputOtp.getText().toString().trim().length() < 1) {
                inputLayoutOtp.setError(getString(R.string.hint_otp));
                requestFocus(inputOtp);
                return false;
            } else {
                inputLayoutOtp.setErrorEnabled(false);
                return true;
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            // An exception in the check counts as invalid, so nothing is submitted.
            return false;
        }

    }

    /**
     * The keyboard mode changes to always visible only when the view accepts focus.
     */
    private void requestFocus(View view) {
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }


    /**
     * message is the trimmed OTP. Five entries go out: token, transaction id, OTP, a state entry
     * and format. ResponseMessageHandler posts them to the endpoint named by getEkoRefund and
     * answers through onValue.
     */
    private void submitOtp(final String message) {


        try {
            if (Holders.networkClient.isConnected(getApplicationContext())) {
                progressDialog.setMessage(context.getResources().getString(R.string.please_wait));
                showDialog();

                Map<String, String> params = new HashMap<String, String>();
                params.put(session.getApi(), session.getUserApiToken());
                params.put(session.getParamTId(), transactionId);
                params.put(session.getOtp(), message);
                // The state entry is always the literal "1" here; resendOtp sends no state entry
                // at all.
                params.put(session.getParamState(), "1");
                params.put(session.getFormat(), session.getJsonFile());

                // Passing listener lets the handler call onValue, which is what removes the
                // spinner shown above.
                ResponseMessageHandler.getInstance(getApplicationContext()).request(listener, session.getDomain() + session.getEkoWs() + session.getEkoRefund(), params);
            } else {
                // Red no-internet warning with empty button callbacks; the user can tap submit
                // again once back online.
                new PopupDialog.Builder(context)
                        .setBackgroundColor(Color.parseColor(Constants.colorRed))
                        .setTitle(getString(R.string.oops))
                        .setMessage(getString(R.string.no_internet_connection))
                        .setNegativeText(getResources().getString(R.string.cancel))
                        .setPositiveColor(Color.parseColor(Constants.colorAmber))
                        .setPositiveText(getResources().getString(R.string.ok))
                        .setNegativeColor(Color.parseColor(Constants.colorRed))
                        .setStyle(DialogStyle.POP)
                        .setCancelable(false)
                        .setIcon(ContextCompat.getDrawable(context, R.drawable.ic_warning_black_24dp), IconVisibility.Visible)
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
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Sends only the token, transaction id and format, with no OTP or state entry. OtpSendHandler
     * posts them to the endpoint named by getEkoResendRefundOtp, and the reply comes into onValue.
     */
    private void resendOtp() {


        try {
            if (Holders.networkClient.isConnected(getApplicationContext())) {
                progressDialog.setMessage(context.getResources().getString(R.string.please_wait));
                showDialog();

                Map<String, String> params = new HashMap<String, String>();
                params.put(session.getApi(), session.getUserApiToken());
                params.put(session.getParamTId(), transactionId);
                params.put(session.getFormat(), session.getJsonFile());

                OtpSendHandler.getInstance(context).request(listener, session.getDomain() + session.getEkoWs() + session.getEkoResendRefundOtp(), params);
            } else {
                // Same offline warning as submitOtp; no spinner is shown and nothing is sent.
                new PopupDialog.Builder(context)
                        .setBackgroundColor(Color.parseColor(Constants.colorRed))
                        .setTitle(getString(R.string.oops))
                        .setMessage(getString(R.string.no_internet_connection))
                        .setNegativeText(getResources().getString(R.string.cancel))
                        .setPositiveColor(Color.parseColor(Constants.colorAmber))
                        .setPositiveText(getResources().getString(R.string.ok))
                        .setNegativeColor(Color.parseColor(Constants.colorRed))
                        .setStyle(DialogStyle.POP)
                        .setCancelable(false)
                        .setIcon(ContextCompat.getDrawable(context, R.drawable.ic_warning_black_24dp), IconVisibility.Visible)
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
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    // "0": refund done, "OTP": OTP sent, anything else: error
    @Override
    public void onValue(String resultCode, String message) {
        try {

            // Hiding first leaves the spinner gone on every branch. A null resultCode makes the
            // equals call throw and goes to the catch, still with the spinner hidden.
            hideDialog();
            // The server message is shown on a green dialog, and either button leads to the same
            // screen change.
            if (resultCode.equals("0")) {
                new PopupDialog.Builder(context)
                        .setBackgroundColor(Color.parseColor(Constants.colorLightGreen))
                        .setTitle(getString(R.string.success))
                        .setMessage(message)
                        .setNegativeText(getResources().getString(R.string.cancel))
                        .setPositiveColor(Color.parseColor(Constants.colorAmber))
                        .setPositiveText(getResources().getString(R.string.ok))
                        .setNegativeColor(Color.parseColor(Constants.colorLightGreen))
                        .setStyle(DialogStyle.POP)
                        .setCancelable(false)
                        .setIcon(ContextCompat.getDrawable(context, R.drawable.ic_success), IconVisibility.Visible)
                        .setPositiveListener(new DialogCallback() {
                            @Override
                            public void onClick() {
                                // Opens AddBeneMain with a slide animation and finishes this
                                // screen, so back from there does not return to the refund entry.
                                Intent intent = new Intent(context, AddBeneMain.class);
                                startActivity(intent);
                                ((Activity) context).overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                                ((Activity) context).finish();
                            }
                        })
                        .setNegativeListener(new DialogCallback() {
                            @Override
                            public void onClick() {
                                Intent intent = new Intent(context, AddBeneMain.class);
                                startActivity(intent);
                                ((Activity) context).overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                                ((Activity) context).finish();
                            }
                        })
                        .build();


            } else if (resultCode.equals("OTP")) {
                // The resend succeeded. The message is shown, the buttons do nothing, and the user
                // stays to enter the new OTP.
                new PopupDialog.Builder(context)
                        .setBackgroundColor(Color.parseColor(Constants.colorLightGreen))
                        .setTitle(getString(R.string.success))
                        .setMessage(message)
                        .setNegativeText(getResources().getString(R.string.cancel))
                        .setPositiveColor(Color.parseColor(Constants.colorAmber))
                        .setPositiveText(getResources().getString(R.string.ok))
                        .setNegativeColor(Color.parseColor(Constants.colorLightGreen))
                        .setStyle(DialogStyle.POP)
                        .setCancelable(false)
                        .setIcon(ContextCompat.getDrawable(context, R.drawable.ic_success), IconVisibility.Visible)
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
            } else if (resultCode.equals("ERROR")) {
                // Shows the server message in red. Neither button acts, so the typed OTP stays in
                // the field for a retry.
                new PopupDialog.Builder(context)
                        .setBackgroundColor(Color.parseColor(Constants.colorRed))
                        .setTitle(getString(R.string.oops))
                        .setMessage(message)
                        .setNegativeText(getResources().getString(R.string.cancel))
                        .setPositiveColor(Color.parseColor(Constants.colorAmber))
                        .setPositiveText(getResources().getString(R.string.ok))
                        .setNegativeColor(Color.parseColor(Constants.colorRed))
                        .setStyle(DialogStyle.POP)
                        .setCancelable(false)
                        .setIcon(ContextCompat.getDrawable(context, R.drawable.ic_warning_black_24dp), IconVisibility.Visible)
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
            } else {
                // Catches any code not matched above with the same red dialog as "ERROR".
                new PopupDialog.Builder(context)
                        .setBackgroundColor(Color.parseColor(Constants.colorRed))
                        .setTitle(getString(R.string.oops))
                        .setMessage(message)
                        .setNegativeText(getResources().getString(R.string.cancel))
                        .setPositiveColor(Color.parseColor(Constants.colorAmber))
                        .setPositiveText(getResources().getString(R.string.ok))
                        .setNegativeColor(Color.parseColor(Constants.colorRed))
                        .setStyle(DialogStyle.POP)
                        .setCancelable(false)
                        .setIcon(ContextCompat.getDrawable(context, R.drawable.ic_warning_black_24dp), IconVisibility.Visible)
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
            // Reached on a null resultCode or a failure while building a dialog; it is printed and
            // recorded, and the spinner is already hidden.
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }


    /**
     * Shows the spinner only if it is not already visible, so overlapping requests do not call
     * show twice.
     */
    private void showDialog() {
        if (!progressDialog.isShowing())
            progressDialog.show();
    }

    /**
     * Dismisses only a visible spinner, so calling it with nothing showing does nothing.
     */
    private void hideDialog() {
        if (progressDialog.isShowing())
            progressDialog.dismiss();
    }

    @Override
    protected void onDestroy() {
        // Removes the spinner before teardown so its window does not outlive the activity.
        hideDialog();
        super.onDestroy();
    }


}
