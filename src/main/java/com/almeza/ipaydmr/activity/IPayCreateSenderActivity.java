/*
 * Runs a two-step form that registers a money-transfer sender (remitter) for the customer number
 * stored in UserSession. In step one, the send-OTP button validates the customer number, first
 * name, surname and pincode, then posts them to the resend-OTP endpoint through RemitterSync. A
 * "TXN" reply unlocks step two: the OTP field and add button appear, and the three name and
 * pincode fields are locked. The add button posts the OTP to the validate endpoint through
 * RemitterLookup. Both requests share one progress dialog and hand this activity in as the
 * ValueCallback, so every reply is routed through onValue.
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
import android.widget.LinearLayout;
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
import com.almeza.ipaydmr.request.RemitterLookup;
import com.almeza.ipaydmr.request.RemitterSync;
import com.almeza.prefs.UserSession;

import java.util.HashMap;
import java.util.Map;

/**
 * Create Remitter
 */

public class IPayCreateSenderActivity extends AppCompatActivity implements View.OnClickListener, ValueCallback {

    /**
     * Used as the Crashlytics log label when either network method catches an exception.
     */
    public static final String TAG = IPayCreateSenderActivity.class.getSimpleName();
    Toolbar toolbar;
    Context context;
    /**
     * Holds this activity as the ValueCallback handed to RemitterSync and RemitterLookup, so their
     * replies reach onValue.
     */
    ValueCallback listener;

    private UserSession session;
    private ProgressDialog progressDialog;
    private CoordinatorLayout coordinatorLayout;
    private TextView usernameError, firstNameError, surnameError, addressError, otpError;
    private EditText usernameInput, firstNameInput, surnameInput, addressInput, otpInput;
    private String gender = "MALE";
    /**
     * Wraps the OTP input and stays GONE until onValue receives "TXN", which marks the start of
     * step two.
     */
    private LinearLayout otpLayout;

    // Allow vector drawables to be loaded from resources
    static {
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The keyboard starts hidden. focusView switches the mode to always visible once a
        // validator moves focus to a failing field.
        this.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_ipay_remitter);
        context = IPayCreateSenderActivity.this;
        listener = this;
        // One dialog serves both the OTP request and the validate request. showProgress and
        // hideProgress guard it against double show or dismiss.
        progressDialog = new ProgressDialog(context);
        // Not cancelable, so the screen stays blocked until onValue or onDestroy calls
        // hideProgress.
        progressDialog.setCancelable(false);

        toolbar = (Toolbar) findViewById(R.id.toolbar);

        // Besides user data, the session supplies every request parameter key and every URL piece
        // used below, so the request fields depend on what it stores.
        session = new UserSession(getApplicationContext());

        toolbar.setTitle(getResources().getString(R.string.add_remitter));
        setSupportActionBar(toolbar);

        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });


        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinator);

        usernameInput = (EditText) findViewById(R.id.input_username);
        // The customer number comes from the session here. Both requests also read it from the
        // session, not from this field, so editing the field only affects validation.
        usernameInput.setText(session.loadIpayCustomer());
        usernameError = (TextView) findViewById(R.id.errorinputUserName);
        firstNameInput = (EditText) findViewById(R.id.input_first);
        firstNameError = (TextView) findViewById(R.id.errorinputFirst);

        surnameInput = (EditText) findViewById(R.id.input_surname);
        surnameError = (TextView) findViewById(R.id.errorinputSurname);

        addressInput = (EditText) findViewById(R.id.input_address);
        addressError = (TextView) findViewById(R.id.errorinputAddress);


        otpLayout = (LinearLayout) findViewById(R.id.otp);
        otpLayout.setVisibility(View.GONE);
        otpInput = (EditText) findViewById(R.id.input_otp);
        otpError = (TextView) findViewById(R.id.errorinputotp);


        // For a remitter whose verified flag is "0", the name and pincode kept in the session are
        // prefilled. The surname is always blank and must be typed. The field named address holds
        // the pincode value, and it is sent under the pincode key.
        if (session.getIpayIsVerified().equals("0")) {
            usernameInput.setText(session.loadIpayCustomer());

            firstNameInput.setText(session.getIpayName2());
            surnameInput.setText("");
            addressInput.setText(session.getIpayPincode2());
        }

        // Step one shows only the send-OTP button. onValue swaps it for the add button after a
        // "TXN" reply, and swaps back after an unverified "TXN0".
        findViewById(R.id.btn_sendotp).setOnClickListener(this);
        findViewById(R.id.btn_sendotp).setVisibility(View.VISIBLE);
        findViewById(R.id.btn_add).setOnClickListener(this);
        findViewById(R.id.btn_add).setVisibility(View.GONE);

        // Live checks run on four fields only. The OTP field has no watcher, so its error changes
        // only when the add button is pressed.
        usernameInput.addTextChangedListener(new InputWatcher(usernameInput));
        firstNameInput.addTextChangedListener(new InputWatcher(firstNameInput));
        surnameInput.addTextChangedListener(new InputWatcher(surnameInput));
        addressInput.addTextChangedListener(new InputWatcher(addressInput));
    }

    /**
     * Checks the trimmed length. At 0 it shows the required message, at 1 to 9 it shows the second
     * message, and at 10 or more it passes. For example, "  12345  " trims to 5 and fails, while
     * "9876543210" has length 10 and passes. Any exception is logged, and the method returns
     * false.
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
                return true;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(ex);
        }
        return false;
    }

    /**
     * Passes when the trimmed first name has at least one character. Failing shows the error and
     * moves focus to the field, and an exception counts as failure.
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
                return true;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(ex);
        }
        return false;
    }

    /**
     * Passes when the trimmed surname is non-empty. Otherwise it shows its error and focuses the
     * field. An exception returns false.
     */
    private boolean validateSurname() {
        try {
            if (surnameInput.getText().toString().trim().length() < 1) {
                surnameError.setText(getString(R.string.err_msg_remitter_surname));
                surnameError.setVisibility(View.VISIBLE);
                focusView(surnameInput);
                return false;
            } else {
                surnameError.setVisibility(View.GONE);
                return true;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(ex);
        }
        return false;
    }

    /**
     * Passes when the trimmed pincode field is non-empty, with no format or length check beyond
     * that. An exception returns false.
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
                return true;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(ex);
        }
        return false;

    }

    /**
     * Passes when the trimmed OTP is non-empty. It is only called from the add button, after the
     * other four checks pass.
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
                return true;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(ex);
        }
        return false;

    }

    /**
     * The keyboard is forced visible only when the view accepts focus. A disabled field, such as
     * one locked in step two, leaves the window mode unchanged.
     */
    private void focusView(View view) {
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /**
     * Both buttons run the validators in a fixed order and return at the first failure. Only that
     * field shows its error and takes focus, and later fields are not checked.
     */
    @Override
    public void onClick(View view) {
        try {
            switch (view.getId()) {

                // The add button repeats the step-one checks before the OTP check, because the
                // username field is still editable during step two.
                case R.id.btn_add:
                    try {
                        if (!validateUsername()) {
                            return;
                        }
                        if (!validateFirstName()) {
                            return;
                        }
                        if (!validateSurname()) {
                            return;
                        }
                        if (!validateAddress()) {
                            return;
                        }
                        if (!validateOtp()) {
                            return;
                        }
                        // The OTP is trimmed before sending, matching the trimmed value that
                        // validateOtp checked.
                        addRemitter(otpInput.getText().toString().trim());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;


                case R.id.btn_sendotp:
                    try {
                        if (!validateUsername()) {
                            return;
                        }
                        if (!validateFirstName()) {
                            return;
                        }
                        if (!validateSurname()) {
                            return;
                        }
                        if (!validateAddress()) {
                            return;
                        }
                        // The trimmed values are passed, so surrounding spaces never reach the
                        // request.
                        sendRemitterOtp(firstNameInput.getText().toString().trim(), surnameInput.getText().toString().trim(), addressInput.getText().toString().trim());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(ex);
        }
    }


    /**
     * Sends nothing when offline and shows a warning popup instead. When online, it shows the
     * progress dialog, builds the form map and posts it through RemitterSync, whose reply comes
     * back through onValue.
     */
    private void sendRemitterOtp(final String name, final String surname, final String address) {
        try {
            if (Holders.networkClient.isConnected(context)) {
                progressDialog.setMessage(getResources().getString(R.string.please_wait));
                showProgress();


                Map<String, String> parameters = new HashMap<String, String>();
                // Every map key comes from a session getter, not a literal. If two getters
                // returned the same key, the later put would overwrite the earlier value.
                parameters.put(session.getApi(), session.getUserApiToken());
                // The mobile value is the session customer number, not the text in usernameInput.
                parameters.put(session.getIpayMobile(), session.loadIpayCustomer());
                parameters.put(session.getIpayName(),name);
                parameters.put(session.getIpaySurname(),surname);
                parameters.put(session.getIpayPincode(),address);
                parameters.put(session.getFormat(), session.getJsonFile());

                // The URL is built by plain concatenation of domain, web-service path and
                // endpoint, so the stored pieces must carry their own separators.
                RemitterSync.getInstance(context).send(listener, session.getDomain() + session.getIpayWs() + session.getIpayRemitterResendOtp(), parameters);
            } else {
                // Both buttons of the offline popup do nothing. The form keeps its values, so the
                // user can press the button again.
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
                        }).build();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }


    /**
     * Step two sends only the token, the session customer number, the remitter id stored in the
     * session, the OTP and the format. The name, surname and pincode are not resent.
     */
    private void addRemitter(final String otp) {
        try {
            if (Holders.networkClient.isConnected(context)) {
                progressDialog.setMessage(getResources().getString(R.string.please_wait));
                showProgress();

                Map<String, String> parameters = new HashMap<String, String>();
                parameters.put(session.getApi(), session.getUserApiToken());

                parameters.put(session.getIpayMobile(), session.loadIpayCustomer());

                parameters.put(session.getIpayRemitterId(), session.getIpayId());

                parameters.put(session.getIpayOtp(), otp);
                parameters.put(session.getFormat(), session.getJsonFile());

                // Posts to the validate endpoint through RemitterLookup. Its reply reaches the
                // same onValue as the OTP request.
                RemitterLookup.getInstance(context).send(listener, session.getDomain() + session.getIpayWs() + session.getIpayRemitterValidate(), parameters);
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
                        }).build();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Handles replies from both requests. The progress dialog is dismissed first, so it closes
     * whatever branch follows. The first argument is a status code, and the second is the message
     * shown in the popup.
     */
    @Override
    public void onValue(String values, String message) {
        try {

            hideProgress();
            if (values.equals("TXN")) {

                // "TXN" means the OTP was sent, so the form moves to step two: the OTP field and
                // add button appear, and send-OTP is hidden.
                otpLayout.setVisibility(View.VISIBLE);
                findViewById(R.id.btn_sendotp).setVisibility(View.GONE);
                findViewById(R.id.btn_add).setVisibility(View.VISIBLE);
                // Each field gets all four calls. Clearing the key listener stops typing, and
                // disabling plus removing focusability stops selection, so the values checked in
                // step one cannot change.
                firstNameInput.setFocusable(false);
                firstNameInput.setEnabled(false);
                firstNameInput.setCursorVisible(false);
                firstNameInput.setKeyListener(null);
                surnameInput.setFocusable(false);
                surnameInput.setEnabled(false);
                surnameInput.setCursorVisible(false);
                surnameInput.setKeyListener(null);
                addressInput.setFocusable(false);
                addressInput.setEnabled(false);
                addressInput.setCursorVisible(false);
                addressInput.setKeyListener(null);

                // Shows the server message in a green popup. Both buttons do nothing, which leaves
                // the user on the OTP step.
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
                            }
                        })
                        .setNegativeListener(new DialogCallback() {
                            @Override
                            public void onClick() {

                            }
                        }).build();
            } else if (values.equals("TXN0") && session.getIpayIsVerified().equals("0")) {

                // A "TXN0" reply for an unverified remitter resets the form to step one and clears
                // all four inputs. Both popup buttons then close the activity.
                otpLayout.setVisibility(View.GONE);
                findViewById(R.id.btn_sendotp).setVisibility(View.VISIBLE);
                findViewById(R.id.btn_add).setVisibility(View.GONE);
                firstNameInput.setText("");
                surnameInput.setText("");
                addressInput.setText("");
                otpInput.setText("");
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
                        }).build();

            } else if (values.equals("TXN0") && session.getIpayIsVerified().equals("1")) {

                // A "TXN0" reply for a verified remitter clears the inputs, and either popup
                // button moves on to IPayTabsActivity.
                firstNameInput.setText("");
                surnameInput.setText("");
                addressInput.setText("");
                otpInput.setText("");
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
                                // The new screen opens with a custom slide animation, and this
                                // activity finishes, so Back does not return to the cleared form.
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
                        }).build();

            } else {
                // Covers every other status, including "TXN0" when the verified flag is neither
                // "0" nor "1". A warning popup shows the message, and the form and current step
                // stay as they are so the user can retry.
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
                        }).build();
            }
        } catch (Exception e) {
            // A null status makes equals throw. The exception is caught and recorded here, after
            // hideProgress has already run.
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Holds the EditText it watches and chooses the matching check by that view's id.
     */
    private class InputWatcher implements TextWatcher {

        private View view;

        private InputWatcher(View view) {
            this.view = view;
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        /**
         * Runs after every edit. A non-empty trimmed value runs the full validator, which can show
         * an error and move focus while the user types. An empty or blank value only hides the
         * error, so the required message appears only on a button press.
         */
        public void afterTextChanged(Editable editable) {
            try {
                switch (view.getId()) {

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
            } catch (Exception ex) {
                ex.printStackTrace();
                FirebaseCrashlytics.getInstance().recordException(ex);
            }
        }
    }


    /**
     * The isShowing check makes repeated calls harmless.
     */
    private void showProgress() {
        if (!progressDialog.isShowing())
            progressDialog.show();
    }

    /**
     * Dismisses only when showing, so calling it from both onValue and onDestroy is harmless.
     */
    private void hideProgress() {
        if (progressDialog.isShowing())
            progressDialog.dismiss();
    }

    @Override
    protected void onDestroy() {
        // Dismissing before super.onDestroy keeps the non-cancelable dialog from outliving the
        // activity's window, for example when the screen is closed while a request is pending.
        hideProgress();
        super.onDestroy();
    }
}
