/*
 * Runs the iPay beneficiary OTP screen. On launch it may ask the server to send an OTP, and after
 * that the user can resend the OTP or submit it for checking. onCreate reads two intent extras
 * once into beneficiaryId and otpSentFlag. Every later request and branch reads those two fields.
 * Each request builds a parameter map from UserSession, joins three session strings into a URL,
 * and passes this activity to a request class as its ValueCallback. onValue then closes the
 * progress dialog, picks a dialog by the returned code, and on success leads back to
 * IPayTabsActivity.
 */
package com.almeza.ipaydmr.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.almeza.R;
import com.almeza.callback.ValueCallback;
import com.almeza.config.Constants;
import com.almeza.config.Holders;
import com.almeza.dialog.DialogCallback;
import com.almeza.dialog.DialogStyle;
import com.almeza.dialog.IconVisibility;
import com.almeza.dialog.PopupDialog;
import com.almeza.ipaydmr.request.MoneyTransferRequest;
import com.almeza.ipaydmr.request.StatusRequest;
import com.almeza.ipaydmr.request.TransactionRequest;
import com.almeza.prefs.UserSession;

import java.util.HashMap;
import java.util.Map;

/**
 * Asks for and verifies an iPay OTP for the beneficiary in beneficiaryId. otpSentFlag "false" runs
 * the register flow and "true" runs the remove flow. All server replies come back through onValue.
 */
public class IPayOTPActivity extends AppCompatActivity implements View.OnClickListener, ValueCallback {

    /**
     * Both fields hold this activity. The context is used for dialogs, resources and intents, and
     * the listener is passed to every request so that replies reach onValue.
     */
    Context activityContext;
    ValueCallback listener;
    /**
     * One dialog is reused for the whole screen. Only the two verify calls show it, and onValue or
     * onDestroy dismisses it.
     */
    private ProgressDialog progressDialog;
    private UserSession session;
    private static final String logTag = IPayOTPActivity.class.getSimpleName();
    private TextView backView, senderNameView, resendView, limitView, errorView;
    private EditText otpInput;
    private CoordinatorLayout coordinatorLayout;
    private Toolbar toolbar;
    /**
     * These defaults apply when the intent has no extras. With no extras, onCreate still runs
     * requestOtp for beneficiary "0", because "0" has length 1 and the flag stays "false".
     */
    private String beneficiaryId = "0", otpSentFlag = "false";

    static {
        // Lets AppCompat load vector drawables from resources on older platform versions. It sits
        // in a static block so it runs once when the class loads, before any layout or dialog icon
        // is inflated.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the keyboard hidden when the screen opens. focusView switches it to visible later,
        // and only when validation fails.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_ipay_otp);
        activityContext = IPayOTPActivity.this;
        listener = IPayOTPActivity.this;
        session = new UserSession(getApplicationContext());
        progressDialog = new ProgressDialog(activityContext);
        // Non-cancelable, so it stays up until onValue or onDestroy dismisses it.
        progressDialog.setCancelable(false);
        coordinatorLayout = findViewById(R.id.coordinator);
        toolbar = findViewById(R.id.toolbar);
        backView = findViewById(R.id.back);
        // The toolbar back view and onBackPressed do the same thing: they open the tabs screen and
        // finish this one, so this screen is not left underneath.
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(activityContext, IPayTabsActivity.class));
                ((Activity) activityContext).finish();
            }
        });
        senderNameView = findViewById(R.id.sendername);
        limitView = findViewById(R.id.limit);

        otpInput = findViewById(R.id.input_otp);
        errorView = findViewById(R.id.errorinputOTP);
        resendView = findViewById(R.id.re_otc);

        try {

            Bundle extra = getIntent().getExtras();
            if (extra != null) {
                // Both values are cast from the extras bundle. If an extra is absent the cast
                // gives null, the length or equals call below then throws into the catch, and the
                // two header labels are never filled.
                beneficiaryId = (String) extra.get(Constants.keyBeneficiaryIdSnake);
                otpSentFlag = (String) extra.get(Constants.stringFalse);
            }

            // Only the register flow sends an OTP on arrival. The remove flow sends nothing here,
            // and its OTP is requested only when the user taps resend.
            if (beneficiaryId.length() > 0 && otpSentFlag.equals("false")) {
                requestOtp();
            }


            // Shows the name followed by the consumed limit in brackets. For example, name "A" and
            // consumed "250" give "A ( " plus the rupee symbol constant plus "250 )".
            senderNameView.setText(session.getIpayName2() + " ( " + Constants.rupeeSymbol + session.getIpayConsumedLimit() + " )");
            // Wrapping the remaining limit in Double and calling toString formats it as a double,
            // so a limit of 1500 shows as "1500.0" after the AVAILLIMIT label.
            limitView.setText(activityContext.getResources().getString(R.string.AVAILLIMIT) + Double.valueOf(session.getIpayRemainingLimit()).toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        findViewById(R.id.btn_otc).setOnClickListener(this);
        findViewById(R.id.re_otc).setOnClickListener(this);
        // The watcher is given the field it watches, so the view id it switches on is
        // R.id.input_otp.
        otpInput.addTextChangedListener(new IPayOTPActivity.OtpTextWatcher(otpInput));

    }

    @Override
    public void onClick(View view) {
        try {

            // Both click cases choose the flow from otpSentFlag. If the flag is neither "false"
            // nor "true", or beneficiaryId is empty, the tap does nothing.
            switch (view.getId()) {


                case R.id.re_otc:

                    if (beneficiaryId.length() > 0 && otpSentFlag.equals("false")) {
                        requestOtp();
                    } else if (beneficiaryId.length() > 0 && otpSentFlag.equals("true")) {
                        requestRemoveOtp();
                    }

                    break;
                case R.id.btn_otc:
                    // validateOtp runs first and shows its own error, so no verify request goes
                    // out with an empty OTP. The OTP is trimmed before it is sent, so " 1234 " is
                    // sent as "1234".
                    if (validateOtp()) {

                        if (beneficiaryId.length() > 0 && otpSentFlag.equals("false")) {
                            verifyOtp(otpInput.getText().toString().trim());
                        } else if (beneficiaryId.length() > 0 && otpSentFlag.equals("true")) {
                            verifyRemoveOtp(otpInput.getText().toString().trim());
                        }
                    }
                    break;


            }
        } catch (Exception e) {
            e.printStackTrace();
            // Exceptions here are printed and also recorded as non-fatal in Crashlytics, tagged
            // with the class's simple name. The activity stays open instead of crashing.
            FirebaseCrashlytics.getInstance().log(logTag);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    @Override
    public void onBackPressed() {
        startActivity(new Intent(activityContext, IPayTabsActivity.class));
        ((Activity) activityContext).finish();
    }

    /**
     * Returns true only when the trimmed input has at least one character. No length or digit
     * check is made here. Input of only spaces trims to empty and fails, which shows the error and
     * requests focus. An exception also returns false, so the caller sends nothing.
     */
    private boolean validateOtp() {


        try {
            if (otpInput.getText().toString().trim().length() < 1) {

                errorView.setText(getString(R.string.err_msg_rbl_otp));
                errorView.setVisibility(View.VISIBLE);
                focusView(otpInput);
                return false;
            } else {
                errorView.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(logTag);
            FirebaseCrashlytics.getInstance().recordException(e);
            return false;
        }
        return true;
    }

    /**
     * The keyboard mode changes to always-visible only if the field actually took focus. Otherwise
     * the hidden mode set in onCreate stays.
     */
    private void focusView(View view) {
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /**
     * Asks the server to send the OTP for the register flow. The map holds the API token, remitter
     * id, beneficiary id and format, but no OTP. No progress dialog is shown, so the screen stays
     * usable while the request runs.
     */
    private void requestOtp() {

        try {
            if (Holders.networkClient.isConnected(getApplicationContext())) {

                Map<String, String> params = new HashMap<String, String>();
                // Parameter names are read from the session rather than written as literals.
                params.put(session.getApi(), session.getUserApiToken());
                params.put(session.getIpayRemitterId(), session.getIpayId());
                params.put(session.getIpayBeneficiaryId(), beneficiaryId);
                params.put(session.getFormat(), session.getJsonFile());


                // The URL is a plain join of domain, web-service path and endpoint with no
                // separators added. Any slashes must already be part of the session values.
                MoneyTransferRequest.getInstance(getApplicationContext()).execute(listener,
                        (session.getDomain() + session.getIpayWs() + session.getIpayBeneficiaryResendOtp()), params);
            } else {
                // With no connection, a non-cancelable warning is shown. Both buttons run empty
                // callbacks, so the user stays on this screen and can retry with resend or submit.
                new PopupDialog.Builder(activityContext)
                        .setBackgroundColor(Color.parseColor(Constants.colorAmber))
                        .setTitle(getString(R.string.oops))
                        .setMessage(getString(R.string.no_internet_connection))
                        .setNegativeText(getResources().getString(R.string.cancel))
                        .setNegativeColor(Color.parseColor(Constants.colorGrey))
                        .setPositiveText(getResources().getString(R.string.ok))
                        .setPositiveColor(Color.parseColor(Constants.colorAmber))
                        .setStyle(DialogStyle.POP)
                        .setCancelable(false)
                        .setIcon(ContextCompat.getDrawable(activityContext, R.drawable.ic_warning_black_24dp), IconVisibility.Visible)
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

            FirebaseCrashlytics.getInstance().log(logTag);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Sends the same map as requestOtp plus the OTP under the session's OTP key, posted to the
     * register-validate path through StatusRequest. The non-cancelable progress dialog is shown
     * before the request starts, so the user cannot submit again until onValue dismisses it.
     */
    private void verifyOtp(String otp) {
        try {
            if (Holders.networkClient.isConnected(getApplicationContext())) {

                progressDialog.setMessage(activityContext.getResources().getString(R.string.IPAY_OTP_VERIFY));
                showProgress();

                Map<String, String> params = new HashMap<String, String>();
                params.put(session.getApi(), session.getUserApiToken());
                params.put(session.getIpayRemitterId(), session.getIpayId());
                params.put(session.getIpayBeneficiaryId(), beneficiaryId);
                params.put(session.getIpayOtp(), otp);
                params.put(session.getFormat(), session.getJsonFile());


                StatusRequest.getInstance(getApplicationContext()).execute(listener,
                        (session.getDomain() + session.getIpayWs() + session.getIpayBeneficiaryRegisterValidate()), params);
            } else {
                new PopupDialog.Builder(activityContext)
                        .setBackgroundColor(Color.parseColor(Constants.colorAmber))
                        .setTitle(getString(R.string.oops))
                        .setMessage(getString(R.string.no_internet_connection))
                        .setNegativeText(getResources().getString(R.string.cancel))
                        .setNegativeColor(Color.parseColor(Constants.colorGrey))
                        .setPositiveText(getResources().getString(R.string.ok))
                        .setPositiveColor(Color.parseColor(Constants.colorAmber))
                        .setStyle(DialogStyle.POP)
                        .setCancelable(false)
                        .setIcon(ContextCompat.getDrawable(activityContext, R.drawable.ic_warning_black_24dp), IconVisibility.Visible)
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

            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(logTag);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Posts to the beneficiary-remove path, which is expected to send an OTP. verifyRemoveOtp later
     * checks that OTP against the remove-validate path.
     */
    private void requestRemoveOtp() {

        try {
            if (Holders.networkClient.isConnected(getApplicationContext())) {

                // The map is the same as in requestOtp. Only the endpoint and the callback path
                // differ.
                Map<String, String> params = new HashMap<String, String>();
                params.put(session.getApi(), session.getUserApiToken());
                params.put(session.getIpayRemitterId(), session.getIpayId());
                params.put(session.getIpayBeneficiaryId(), beneficiaryId);
                params.put(session.getFormat(), session.getJsonFile());


                MoneyTransferRequest.getInstance(getApplicationContext()).execute(listener,
                        (session.getDomain() + session.getIpayWs() + session.getIpayBeneficiaryRemove()), params);
            } else {
                new PopupDialog.Builder(activityContext)
                        .setBackgroundColor(Color.parseColor(Constants.colorAmber))
                        .setTitle(getString(R.string.oops))
                        .setMessage(getString(R.string.no_internet_connection))
                        .setNegativeText(getResources().getString(R.string.cancel))
                        .setNegativeColor(Color.parseColor(Constants.colorGrey))
                        .setPositiveText(getResources().getString(R.string.ok))
                        .setPositiveColor(Color.parseColor(Constants.colorAmber))
                        .setStyle(DialogStyle.POP)
                        .setCancelable(false)
                        .setIcon(ContextCompat.getDrawable(activityContext, R.drawable.ic_warning_black_24dp), IconVisibility.Visible)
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

            FirebaseCrashlytics.getInstance().log(logTag);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Does the same as verifyOtp for the remove flow. It sends the same parameters, including the
     * OTP, but posts through TransactionRequest to the remove-validate path.
     */
    private void verifyRemoveOtp(String otp) {
        try {
            if (Holders.networkClient.isConnected(getApplicationContext())) {

                progressDialog.setMessage(activityContext.getResources().getString(R.string.IPAY_OTP_VERIFY));
                showProgress();

                Map<String, String> params = new HashMap<String, String>();
                params.put(session.getApi(), session.getUserApiToken());
                params.put(session.getIpayRemitterId(), session.getIpayId());
                params.put(session.getIpayBeneficiaryId(), beneficiaryId);
                params.put(session.getIpayOtp(), otp);
                params.put(session.getFormat(), session.getJsonFile());


                TransactionRequest.getInstance(getApplicationContext()).execute(listener,
                        (session.getDomain() + session.getIpayWs() + session.getIpayBeneficiaryRemoveValidate()), params);
            } else {
                new PopupDialog.Builder(activityContext)
                        .setBackgroundColor(Color.parseColor(Constants.colorAmber))
                        .setTitle(getString(R.string.oops))
                        .setMessage(getString(R.string.no_internet_connection))
                        .setNegativeText(getResources().getString(R.string.cancel))
                        .setNegativeColor(Color.parseColor(Constants.colorGrey))
                        .setPositiveText(getResources().getString(R.string.ok))
                        .setPositiveColor(Color.parseColor(Constants.colorAmber))
                        .setStyle(DialogStyle.POP)
                        .setCancelable(false)
                        .setIcon(ContextCompat.getDrawable(activityContext, R.drawable.ic_warning_black_24dp), IconVisibility.Visible)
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

            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(logTag);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }


    @Override
    public void onValue(String data, String message) {
        try {

            // Runs before any branch, for every reply. hideProgress checks isShowing, so replies
            // to the two send requests, which never show the dialog, do no harm here.
            hideProgress();

            // Codes are compared exactly and are case-sensitive. A null data value throws into the
            // catch below and no dialog appears. "TXN" ends the flow, "SEND" confirms an OTP was
            // sent, and any other value is shown as a failure with the server's message.
            if (data.equals("TXN")) {
                new PopupDialog.Builder(activityContext)
                        .setBackgroundColor(Color.parseColor(Constants.colorLightGreen))
                        .setTitle(getString(R.string.success))
                        .setMessage(message)
                        .setNegativeText(getResources().getString(R.string.cancel))
                        .setNegativeColor(Color.parseColor(Constants.colorGrey))
                        .setPositiveText(getResources().getString(R.string.ok))
                        .setPositiveColor(Color.parseColor(Constants.colorLightGreen))
                        .setStyle(DialogStyle.POP)
                        .setCancelable(false)
                        .setIcon(ContextCompat.getDrawable(activityContext, R.drawable.ic_success), IconVisibility.Visible)
                        .setPositiveListener(new DialogCallback() {
                            // Both buttons of the success dialog open the tabs screen and finish
                            // this one, because the beneficiary step is complete whichever button
                            // is pressed.
                            @Override
                            public void onClick() {
                                startActivity(new Intent(activityContext, IPayTabsActivity.class));
                                ((Activity) activityContext).finish();
                            }
                        })
                        .setNegativeListener(new DialogCallback() {
                            @Override
                            public void onClick() {
                                startActivity(new Intent(activityContext, IPayTabsActivity.class));
                                ((Activity) activityContext).finish();
                            }
                        })
                        .build();
                // Clears the input after a completed transaction, so the old OTP is not left in
                // the field while the dialog is open.
                otpInput.setText("");
            } else if (data.equals("SEND")) {
                // Shows a fixed local string instead of the server message. The empty callbacks
                // leave the user on this screen to type the OTP that was just sent.
                new PopupDialog.Builder(activityContext)
                        .setBackgroundColor(Color.parseColor(Constants.colorLightGreen))
                        .setTitle(getString(R.string.success))
                        .setMessage(activityContext.getResources().getString(R.string.otp_send))
                        .setNegativeText(getResources().getString(R.string.cancel))
                        .setNegativeColor(Color.parseColor(Constants.colorGrey))
                        .setPositiveText(getResources().getString(R.string.ok))
                        .setPositiveColor(Color.parseColor(Constants.colorLightGreen))
                        .setStyle(DialogStyle.POP)
                        .setCancelable(false)
                        .setIcon(ContextCompat.getDrawable(activityContext, R.drawable.ic_success), IconVisibility.Visible)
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
                // Shows the server's message for any other code. The user stays on this screen and
                // can correct the OTP, resubmit or resend.
                new PopupDialog.Builder(activityContext)
                        .setBackgroundColor(Color.parseColor(Constants.colorAmber))
                        .setTitle(getString(R.string.oops))
                        .setMessage(message)
                        .setNegativeText(getResources().getString(R.string.cancel))
                        .setNegativeColor(Color.parseColor(Constants.colorGrey))
                        .setPositiveText(getResources().getString(R.string.ok))
                        .setPositiveColor(Color.parseColor(Constants.colorAmber))
                        .setStyle(DialogStyle.POP)
                        .setCancelable(false)
                        .setIcon(ContextCompat.getDrawable(activityContext, R.drawable.ic_warning_black_24dp), IconVisibility.Visible)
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
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(logTag);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }


    /**
     * The isShowing check makes a repeated call do nothing, so a second verify tap cannot stack a
     * second show.
     */
    private void showProgress() {
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    /**
     * The guard lets onValue and onDestroy call this whatever the dialog's state.
     */
    private void hideProgress() {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        // The dialog is dismissed before super.onDestroy, so its window is not left attached to an
        // activity that is being destroyed.
        hideProgress();
        super.onDestroy();
    }

    /**
     * Clears stale errors while the user types. Non-empty text runs validateOtp again, which hides
     * the error, and an emptied field hides it directly. The empty-field error therefore appears
     * only when the user submits.
     */
    private class OtpTextWatcher implements TextWatcher {

        private View view;

        private OtpTextWatcher(View view) {
            this.view = view;
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        public void afterTextChanged(Editable editable) {

            try {
                switch (view.getId()) {
                    case R.id.input_otp:
                        // The check uses the activity's otpInput, not the stored view. These are
                        // the same field, because onCreate passes otpInput into the constructor.
                        if (!otpInput.getText().toString().trim().isEmpty()) {
                            validateOtp();
                        } else {
                            errorView.setVisibility(View.GONE);
                        }
                        break;


                }
            } catch (Exception e) {
                e.printStackTrace();

                // A failure here is recorded in Crashlytics without the log tag line that the
                // other handlers add, and typing goes on as normal.
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        }
    }
}
