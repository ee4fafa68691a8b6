/*
 * Runs a form for a customer number, first name, surname, a pincode-style address field and an
 * OTP, and submits the OTP to a remitter validation endpoint. Each field has a validate method
 * that shows or hides its error label and focuses the first bad field. Typing re-checks the four
 * text fields through FieldTextWatcher. A tap on the add button runs the validators in order and,
 * if all pass, submitRemitter sends session-derived parameters plus the OTP through
 * RemitterLookup. The outcome comes back into onValue, which dismisses the progress dialog and
 * chooses a popup from the response code and the session's verified flag.
 */
package com.almeza.ipaydmr.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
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
import com.almeza.config.Constants;
import com.almeza.config.Holders;
import com.almeza.callback.ValueCallback;
import com.almeza.dialog.DialogCallback;
import com.almeza.dialog.DialogStyle;
import com.almeza.dialog.IconVisibility;
import com.almeza.dialog.PopupDialog;
import com.almeza.ipaydmr.request.RemitterLookup;
import com.almeza.prefs.UserSession;

import java.util.HashMap;
import java.util.Map;

public class IPayCreateSenderIsVerifiedActivity extends AppCompatActivity implements View.OnClickListener, ValueCallback {

    /**
     * Used as the Crashlytics log message when submitRemitter fails.
     */
    public static final String TAG = IPayCreateSenderIsVerifiedActivity.class.getSimpleName();

    private EditText usernameInput, firstNameInput, surnameInput, addressInput, otpInput;
    private TextView usernameError, firstNameError, surnameError, addressError, otpError;

    /**
     * Holds this activity itself, so the dialog listeners can cast it back to Activity to finish
     * it.
     */
    Context context;
    /**
     * Set to this in onCreate and passed to RemitterLookup, so the server response is delivered to
     * onValue.
     */
    ValueCallback callback;
    Toolbar toolbar;
    private CoordinatorLayout coordinatorLayout;
    private UserSession session;
    private ProgressDialog progressDialog;


    static {
        // Lets AppCompat inflate vector drawables from resources, and it runs once when the class
        // loads, before any activity instance exists.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    /**
     * Needs a trimmed customer number of at least 10 characters: an empty value gets one message,
     * and lengths 1 to 9 get another. For example, "98765" has length 5 and shows the second
     * message, while "9876543210" has length 10 and passes. Any exception counts as invalid.
     */
    private boolean validateUsername() {
        try {
            if (usernameInput.getText().toString().trim().length() < 1) {
                usernameError.setText(getString(R.string.err_msg_customer_number));
                usernameError.setVisibility(View.VISIBLE);
                focusView(usernameInput);
                return false;
            } else if (usernameInput.getText().toString().trim().length() <= 9) {
                usernameError.setText(getString(R.string.err_msg_customer_numberp));
                usernameError.setVisibility(View.VISIBLE);
                focusView(usernameInput);
                return false;
            } else {
                usernameError.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
            return false;
        }

        return true;
    }

    /**
     * Passes when the trimmed first name is non-empty. Like the other validators, it returns false
     * when an exception is thrown, so an error blocks submission.
     */
    private boolean validateFirstName() {
        try {

            if (firstNameInput.getText().toString().trim().length() < 1) {
                firstNameError.setText(getString(R.string.err_msg_remitter_name));
                firstNameError.setVisibility(View.VISIBLE);
                focusView(firstNameInput);
                return false;
            } else {
                firstNameError.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
            return false;
        }

        return true;
    }

    private boolean validateSurname() {
        try {
            if (surnameInput.getText().toString().trim().length() < 1) {
                surnameError.setText(getString(R.string.err_msg_remitter_surname));
                surnameError.setVisibility(View.VISIBLE);
                focusView(surnameInput);
                return false;
            } else {
                surnameError.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
            return false;
        }
        return true;
    }

    /**
     * Only checks that the field is non-empty after trimming, and no format or length is enforced,
     * though the error text is a pincode message.
     */
    private boolean validateAddress() {
        try {
            if (addressInput.getText().toString().trim().length() < 1) {
                addressError.setText(getString(R.string.err_msg_pincodeipay));
                addressError.setVisibility(View.VISIBLE);
                focusView(addressInput);
                return false;
            } else {
                addressError.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
            return false;
        }
        return true;
    }

    /**
     * Only called from onClick, because the OTP field has no text watcher, so its error label is
     * only refreshed on submit.
     */
    private boolean validateOtp() {
        try {
            if (otpInput.getText().toString().trim().length() < 1) {
                otpError.setText(getString(R.string.err_msg_otp));
                otpError.setVisibility(View.VISIBLE);
                focusView(otpInput);
                return false;
            } else {
                otpError.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
            return false;
        }
        return true;
    }

    /**
     * Validates one field live as the user types, chosen by the id of the view it was built with.
     * An emptied field just hides its error, so the "required" message only appears when the user
     * presses the add button.
     */
    private class FieldTextWatcher implements TextWatcher {
        private View watchedView;

        private FieldTextWatcher(View view) {
            this.watchedView = view;
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void afterTextChanged(Editable editable) {
            try {
                // Ids that are not listed fall through without action, and the OTP field is never
                // registered here.
                switch (watchedView.getId()) {

                    case R.id.input_username:
                        if (!usernameInput.getText().toString().trim().isEmpty()) {
                            validateUsername();
                        } else {
                            usernameError.setVisibility(View.GONE);
                        }
                        break;
                    case R.id.input_first:
                        if (!firstNameInput.getText().toString().trim().isEmpty()) {
                            validateFirstName();
                        } else {
                            firstNameError.setVisibility(View.GONE);
                        }
                        break;
                    case R.id.input_surname:
                        if (!surnameInput.getText().toString().trim().isEmpty()) {
                            validateSurname();
                        } else {
                            surnameError.setVisibility(View.GONE);
                        }
                        break;
                    case R.id.input_address:
                        if (!addressInput.getText().toString().trim().isEmpty()) {
                            validateAddress();
                        } else {
                            addressError.setVisibility(View.GONE);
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
     * Turns the soft keyboard on only if the view actually took focus. This overrides the
     * always-hidden mode set in onCreate, so a failed validation brings the keyboard up on the bad
     * field.
     */
    private void focusView(View view) {
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    private String gender = "MALE";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the keyboard hidden when the screen first opens. focusView switches it on later.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        setContentView(R.layout.activity_ipay_remitter);

        context = IPayCreateSenderIsVerifiedActivity.this;
        callback = this;
        progressDialog = new ProgressDialog(context);
        // The progress dialog cannot be cancelled, so it stays up until onValue or onDestroy
        // calls hideProgress.
        progressDialog.setCancelable(false);

        toolbar = findViewById(R.id.toolbar);
        session = new UserSession(getApplicationContext());
        toolbar.setTitle(getResources().getString(R.string.add_remitter));
        setSupportActionBar(toolbar);

        Drawable d = getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha);
        toolbar.setNavigationIcon(d);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinator);


        usernameInput = (EditText) findViewById(R.id.input_username);
        // Prefills the customer number from the session for every user, before the verified-flag
        // check below runs.
        usernameInput.setText(session.loadIpayCustomer());
        usernameError = (TextView) findViewById(R.id.errorinputUserName);

        firstNameInput = (EditText) findViewById(R.id.input_first);
        firstNameError = (TextView) findViewById(R.id.errorinputFirst);

        surnameInput = (EditText) findViewById(R.id.input_surname);
        surnameError = (TextView) findViewById(R.id.errorinputSurname);

        addressInput = (EditText) findViewById(R.id.input_address);
        addressError = (TextView) findViewById(R.id.errorinputAddress);

        otpInput = (EditText) findViewById(R.id.input_otp);
        otpError = (TextView) findViewById(R.id.errorinputotp);

        // When the session's verified flag is "0", the form is prefilled from session data and the
        // surname is left blank. Any other value leaves only the customer number filled.
        if (session.getIpayIsVerified().equals("0")) {
            usernameInput.setText(session.loadIpayCustomer());
            firstNameInput.setText(session.getIpayName2());
            surnameInput.setText("");
            addressInput.setText(session.getIpayPincode2());
        }

        // The separate send-OTP button is hidden, so the add button is the only way to submit, and
        // this activity handles its clicks.
        findViewById(R.id.btn_sendotp).setVisibility(View.GONE);
        findViewById(R.id.btn_add).setOnClickListener(this);
        findViewById(R.id.btn_add).setVisibility(View.VISIBLE);

        // The watchers are attached after every setText call above, so the prefilled values do not
        // trigger validation or show errors when the screen opens.
        usernameInput.addTextChangedListener(new FieldTextWatcher(usernameInput));
        firstNameInput.addTextChangedListener(new FieldTextWatcher(firstNameInput));
        surnameInput.addTextChangedListener(new FieldTextWatcher(surnameInput));
        addressInput.addTextChangedListener(new FieldTextWatcher(addressInput));
    }

    @Override
    public void onClick(View view) {
        try {
            if (view.getId() == R.id.btn_add) {
                try {
                    // The && chain short-circuits, so validation stops at the first invalid field
                    // and only that field shows its error and gets focus. For example, with an
                    // empty first name and an empty OTP, only the first-name error appears.
                    // Submission happens only when all five pass.
                    if (validateUsername() && validateFirstName() && validateSurname() && validateAddress() && validateOtp()) {
                        submitRemitter(otpInput.getText().toString().trim());
                    }
                } catch (Exception e) {
                    // Exceptions caught here are printed but never reach the outer catch, so they
                    // are not sent to Crashlytics.
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }


    private void submitRemitter(String otp) {


        try {
            // The network check comes first, so offline taps show a popup without ever opening the
            // progress dialog.
            if (Holders.networkClient.isConnected(context)) {

                progressDialog.setMessage(getResources().getString(R.string.please_wait));
                // The dialog opens before the request is sent and is dismissed in onValue, which
                // is the only place a response ends the wait.
                showProgress();
                Map<String, String> params = new HashMap<>();
                // Both the parameter names and most of the values come from the session. Of the
                // form fields, only the OTP is sent, and the customer number is read from the
                // session rather than from the edited field.
                params.put(session.getApi(), session.getUserApiToken());
                params.put(session.getIpayMobile(), session.loadIpayCustomer());
                params.put(session.getIpayRemitterId(), session.getIpayId());
                params.put(session.getIpayOtp(), otp);
                params.put(session.getFormat(), session.getJsonFile());
                // The endpoint URL is built by plain string concatenation of the session's domain,
                // web-service path and validate path, so each part must carry its own separators.
                RemitterLookup.getInstance(context).send(callback, session.getDomain() + session.getIpayWs() + session.getIpayRemitterValidate(), params);

            } else {
                // The offline popup has no-op buttons and cannot be cancelled, so dismissing it
                // just returns the user to the form to retry.
                new PopupDialog.Builder(context)
                        .setBackgroundColor(Color.parseColor(Constants.colorRed))
                        .setTitle(getString(R.string.oops))
                        .setMessage(getString(R.string.no_internet_connection))
                        .setNegativeText(getResources().getString(R.string.cancel))
                        .setNegativeColor(Color.parseColor(Constants.colorGrey))
                        .setPositiveText(getResources().getString(R.string.ok))
                        .setPositiveColor(Color.parseColor(Constants.colorRed))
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
            e.printStackTrace();
        }
    }

    @Override
    public void onValue(String responceCode, String responceMessage) {
        try {
            hideProgress();

            // Success is the code "TXN0", and the session's verified flag is read again at
            // response time to choose the branch. With flag "0", the message is shown in a red
            // popup with a success icon, and either button closes this activity.
            if (responceCode.equals("TXN0") && session.getIpayIsVerified().equals("0")) {
                new PopupDialog.Builder(context)
                        .setBackgroundColor(Color.parseColor(Constants.colorRed))
                        .setTitle(getString(R.string.oops))
                        .setMessage(responceMessage)
                        .setNegativeText(getResources().getString(R.string.cancel))
                        .setNegativeColor(Color.parseColor(Constants.colorGrey))
                        .setPositiveText(getResources().getString(R.string.ok))
                        .setPositiveColor(Color.parseColor(Constants.colorLightGreen))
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
            } else if (responceCode.equals("TXN0") && session.getIpayIsVerified().equals("1")) {
                firstNameInput.setText("");
                surnameInput.setText("");
                addressInput.setText("");
                otpInput.setText("");
                new PopupDialog.Builder(context)
                        .setBackgroundColor(Color.parseColor(Constants.colorLightGreen))
                        .setTitle(getString(R.string.success))
                        .setMessage(responceMessage)
                        .setNegativeText(getResources().getString(R.string.cancel))
                        .setNegativeColor(Color.parseColor(Constants.colorGrey))
                        .setPositiveText(getResources().getString(R.string.ok))
                        .setPositiveColor(Color.parseColor(Constants.colorLightGreen))
                        .setStyle(DialogStyle.POP)
                        .setCancelable(false)
                        .setIcon(ContextCompat.getDrawable(context, R.drawable.ic_success), IconVisibility.Visible)
                        .setPositiveListener(new DialogCallback() {
                            @Override
                            public void onClick() {
                                startActivity(new Intent(context, IPayTabsActivity.class));
                                ((Activity) context).overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                                ((Activity) context).finish();
                            }
                        })
                        .setNegativeListener(new DialogCallback() {
                            @Override
                            public void onClick() {
                                startActivity(new Intent(context, IPayTabsActivity.class));
                                ((Activity) context).overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                                ((Activity) context).finish();
                            }
                        })
                        .build();

            } else {
                // Any other code, or "TXN0" with a flag other than "0" or "1", shows the server's
                // message as an error and leaves the form as it was, so the user can correct the
                // OTP and resubmit.
                new PopupDialog.Builder(context)
                        .setBackgroundColor(Color.parseColor(Constants.colorRed))
                        .setTitle(getString(R.string.oops))
                        .setMessage(responceMessage)
                        .setNegativeText(getResources().getString(R.string.cancel))
                        .setNegativeColor(Color.parseColor(Constants.colorGrey))
                        .setPositiveText(getResources().getString(R.string.ok))
                        .setPositiveColor(Color.parseColor(Constants.colorRed))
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
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * The isShowing guard makes repeat calls harmless, so a second tap while a request is in
     * flight does not stack dialogs.
     */
    private void showProgress() {
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    /**
     * The guard makes this safe to call both from onValue and from onDestroy, whichever runs
     * first.
     */
    private void hideProgress() {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        // Dismisses the dialog before the activity is torn down, because Android reports a leaked
        // window if a dialog is still attached to a destroyed activity.
        hideProgress();
        super.onDestroy();
    }
}
