/*
 * Shows an OTP screen that finishes a KYC registration: onCreate reads the applicant's name,
 * outlet, pincode, address and email from the launching intent, and the verify button sends them
 * with the typed OTP. The resend link requests a new OTP with only the API token and format. Both
 * requests get this activity as their callback, so every reply lands in onValue, which dismisses
 * the progress dialog and picks a popup by status string. The progress dialog is shown only on the
 * verify path. Each handler catches its own exceptions and reports them to Crashlytics instead of
 * letting them reach the framework.
 */
package com.almeza.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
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
import com.almeza.ipaydmr.request.MoneyTransfer;
import com.almeza.ipaydmr.request.StatusRequest;
import com.almeza.prefs.UserSession;

import java.util.HashMap;
import java.util.Map;

/**
 * Acts as its own click listener for the verify button and resend link, and as the ValueCallback
 * that receives replies from both network requests.
 */
public class KycipayOTPActivity extends AppCompatActivity implements View.OnClickListener, ValueCallback {

    private static final String TAG = KycipayOTPActivity.class.getSimpleName();
    private Toolbar toolbar;
    private EditText otpInput;
    private TextView errorText, resendText;
    private CoordinatorLayout coordinatorLayout;
    /**
     * Set to this in onCreate and passed to both MoneyTransfer.send and StatusRequest.execute, so
     * their replies reach onValue.
     */
    ValueCallback resultListener;

    /**
     * Filled from intent extras in onCreate and sent unchanged by verifyOtp. A field stays null
     * when there are no extras or its key is absent.
     */
    private String firstName, address, email, pincode, outletName;
    /**
     * Always this activity. The success popup in onValue casts it back to Activity to call finish.
     */
    Context context;
    private UserSession preferenceManager;
    private ProgressDialog progressDialog;

    // Allow vector drawables to be loaded from resources on older platforms
    static {
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The keyboard starts hidden. focusInput switches it to always visible only when
        // validation fails and the input takes focus.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_kycotp);
        context = this;
        resultListener = this;
        preferenceManager = new UserSession(getApplicationContext());
        progressDialog = new ProgressDialog(this);
        // Only hideProgress in onValue or onDestroy dismisses this dialog. The user cannot cancel it
        // while a verify request is pending.
        progressDialog.setCancelable(false);
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinator);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("OTP");
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // If an extra is not a String, the cast throws. The exception is logged, fields assigned
        // before the failing one keep their values, and the rest stay null.
        try {

            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                // The extras are read under keys taken from UserSession getters. The later request
                // uses the same getters as parameter keys for outlet name, pincode, address and email,
                // but sends firstName under getParamFirstName() rather than getFirstName(). Keep
                // both places in step when changing a key.
                firstName = (String) extras.get(preferenceManager.getFirstName());
                outletName = (String) extras.get(preferenceManager.getOutletName());
                pincode = (String) extras.get(preferenceManager.getIpayPincode());
                address = (String) extras.get(preferenceManager.getParamAddress());
                email = (String) extras.get(preferenceManager.getEmailId());
            }

        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        otpInput = (EditText) findViewById(R.id.input_otp);
        errorText = (TextView) findViewById(R.id.errorinputOTP);
        resendText = (TextView) findViewById(R.id.re_otc);


        // The button and the resend text both route to this activity's onClick, which tells them
        // apart by view id.
        findViewById(R.id.btn_otc).setOnClickListener(this);
        findViewById(R.id.re_otc).setOnClickListener(this);
        otpInput.addTextChangedListener(new OtpTextWatcher(otpInput));
    }

    @Override
    public void onClick(View v) {
        try {
            switch (v.getId()) {
                case R.id.btn_otc:
                    // Verification runs only after validation passes. The same trimmed text is
                    // sent, so " 1234 " goes out as "1234".
                    if (validateOtpInput()) {
                        verifyOtp(otpInput.getText().toString().trim());
                    }
                    break;
                case R.id.re_otc:
                    // Resend needs no validation, so it works even with an empty input.
                    resendOtp();


                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Finishes directly. The toolbar's navigation icon also goes through this method.
     */
    @Override
    public void onBackPressed() {
        finish();

    }

    /**
     * Returns true for any non-empty trimmed text, with no check of length or digits. Empty or
     * whitespace-only input shows the error, focuses the field and returns false. An exception
     * also returns false, so no request is sent.
     */
    private boolean validateOtpInput() {
        try {
            String otp = otpInput.getText().toString().trim();

            if (otp.length() < 1) {
                errorText.setText(getString(R.string.err_msg_rbl_otp));
                errorText.setVisibility(View.VISIBLE);
                focusInput(otpInput);
                return false;
            } else {
                errorText.setVisibility(View.GONE);
            }

            return true;
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return false;
    }

    /**
     * The keyboard mode changes only if the view actually takes focus.
     */
    private void focusInput(View view) {
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /**
     * Watches the OTP field as the user types. afterTextChanged validates only non-empty text, and
     * that always passes, so typing can only hide the error. The error itself appears only after a
     * press of the verify button.
     */
    private class OtpTextWatcher implements TextWatcher {

        private View view;

        private OtpTextWatcher(View view) {
            this.view = view;
        }

        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
        }

        public void afterTextChanged(Editable editable) {
            try {
                // Only the OTP input is handled. A watcher attached to any other view does
                // nothing.
                switch (view.getId()) {
                    case R.id.input_otp:
                        if (!otpInput.getText().toString().trim().isEmpty()) {
                            validateOtpInput();
                        } else {
                            // Clearing the field, including the reset done by onValue after a
                            // success, hides any error shown earlier.
                            errorText.setVisibility(View.GONE);
                        }
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        }
    }

    /**
     * Asks the server for a new OTP. No progress dialog is shown here, so the hideProgress call in
     * onValue does nothing for a resend reply. When offline, it shows a warning popup whose two
     * buttons only close it.
     */
    private void resendOtp() {
        try {
            if (Holders.networkClient.isConnected(context)) {
                Map<String, String> params = new HashMap<String, String>();
                params.put(preferenceManager.getApi(), preferenceManager.getUserApiToken());
                params.put(preferenceManager.getFormat(), preferenceManager.getJsonFile());
                // The endpoint is the stored domain with a fixed path appended. Unlike verifyOtp,
                // this request gets the activity context rather than the application context.
                MoneyTransfer.getInstance(context).send(resultListener, preferenceManager.getDomain() + "/ws/ipaykyc/registrationOTP", params);
            } else {
                new PopupDialog.Builder(context)
                        .setBackgroundColor(Color.parseColor(Constants.colorAmber))
                        .setTitle(getString(R.string.oops))
                        .setMessage(getString(R.string.no_internet_connection))
                        .setNegativeText(getResources().getString(R.string.cancel))
                        .setPositiveColor(Color.parseColor(Constants.colorGrey))
                        .setPositiveText(getResources().getString(R.string.ok))
                        .setNegativeColor(Color.parseColor(Constants.colorAmber))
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

            // Unlike the other handlers, this one only logs to Crashlytics and prints no stack
            // trace.
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }

    }

    /**
     * Sends the registration with the intent fields and the OTP. The message is set and the dialog
     * shown before the request starts, so it covers the whole wait until onValue hides it.
     */
    private void verifyOtp(String otp) {
        try {
            if (Holders.networkClient.isConnected(getApplicationContext())) {
                progressDialog.setMessage(context.getResources().getString(R.string.IPAY_OTP_VERIFY));
                showProgress();
                Map<String, String> params = new HashMap<String, String>();
                params.put(preferenceManager.getApi(), preferenceManager.getUserApiToken());
                params.put(preferenceManager.getParamFirstName(), firstName);
                params.put(preferenceManager.getOutletName(), outletName);
                params.put(preferenceManager.getIpayPincode(), pincode);
                params.put(preferenceManager.getParamAddress(), address);
                params.put(preferenceManager.getEmailId(), email);
                params.put(preferenceManager.getIpayOtp(), otp);
                // Every parameter key comes from a UserSession getter, and the format value is the
                // stored JSON setting, the same as in resendOtp.
                params.put(preferenceManager.getFormat(), preferenceManager.getJsonFile());
                StatusRequest.getInstance(getApplicationContext()).execute(resultListener, preferenceManager.getDomain() + "/ws/ipaykyc/registration", params);

            } else {
                // Offline case: no progress dialog has been shown, and the typed OTP stays in the
                // field for a later retry.
                new PopupDialog.Builder(context)
                        .setBackgroundColor(Color.parseColor(Constants.colorAmber))
                        .setTitle(getString(R.string.oops))
                        .setMessage(getString(R.string.no_internet_connection))
                        .setNegativeText(getResources().getString(R.string.cancel))
                        .setPositiveColor(Color.parseColor(Constants.colorGrey))
                        .setPositiveText(getResources().getString(R.string.ok))
                        .setNegativeColor(Color.parseColor(Constants.colorAmber))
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
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Hides the progress dialog before anything else, so it closes whatever the status. A null
     * status throws inside the try; the dialog is already gone and the exception is only logged.
     * The status strings are compared case-sensitively.
     */
    @Override
    public void onValue(String status, String message) {
        try {
            hideProgress();
            // "TXN" counts as a completed registration. It shows the server's message, and both
            // buttons finish the activity and return to the previous screen.
            if (status.equals("TXN")) {

                new PopupDialog.Builder(context)
                        .setBackgroundColor(Color.parseColor(Constants.colorLightGreen))
                        .setTitle(getString(R.string.success))
                        .setMessage(message)
                        .setNegativeText(getResources().getString(R.string.cancel))
                        .setPositiveColor(Color.parseColor(Constants.colorGrey))
                        .setPositiveText(getResources().getString(R.string.ok))
                        .setNegativeColor(Color.parseColor(Constants.colorLightGreen))
                        .setStyle(DialogStyle.POP)
                        .setCancelable(false)
                        .setIcon(ContextCompat.getDrawable(context, R.drawable.ic_success), IconVisibility.Visible)
                        .setPositiveListener(new DialogCallback() {
                            @Override
                            public void onClick() {

                                ((Activity) context).finish();

                            }
                        })
                        .setNegativeListener(new DialogCallback() {
                            @Override
                            public void onClick() {
                                ((Activity) context).finish();

                            }
                        })
                        .build();

                // Runs right after the popup is built. Clearing the text fires the watcher with
                // empty input, which hides the error label.
                otpInput.setText("");
            } else if (status.equals("SEND")) {
                // "SEND" shows a fixed OTP-sent string from resources and ignores the server
                // message. The activity stays open so the new OTP can be entered.
                new PopupDialog.Builder(context)
                        .setBackgroundColor(Color.parseColor(Constants.colorLightGreen))
                        .setTitle(getString(R.string.success))
                        .setMessage(context.getResources().getString(R.string.otp_send))
                        .setNegativeText(getResources().getString(R.string.cancel))
                        .setPositiveColor(Color.parseColor(Constants.colorGrey))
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
            } else {

                // Any other status, including an unknown one, shows the server message as a
                // warning. The input is kept so the user can correct it and press verify again.
                new PopupDialog.Builder(context)
                        .setBackgroundColor(Color.parseColor(Constants.colorAmber))
                        .setTitle(getString(R.string.oops))
                        .setMessage(message)
                        .setNegativeText(getResources().getString(R.string.cancel))
                        .setPositiveColor(Color.parseColor(Constants.colorGrey))
                        .setPositiveText(getResources().getString(R.string.ok))
                        .setNegativeColor(Color.parseColor(Constants.colorAmber))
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
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }

    }

    /**
     * The isShowing guard makes repeated calls harmless.
     */
    private void showProgress() {
        if (!progressDialog.isShowing())
            progressDialog.show();
    }

    /**
     * Safe to call when nothing is showing, as happens after a resend reply or in onDestroy.
     */
    private void hideProgress() {
        if (progressDialog.isShowing())
            progressDialog.dismiss();
    }

    @Override
    protected void onDestroy() {
        // Closes the dialog if the activity is destroyed while a verify reply is still pending.
        hideProgress();
        super.onDestroy();
    }
}
