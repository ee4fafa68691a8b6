/*
 * Runs an OTP entry screen for a beneficiary step. It reads a trans ref no and beneficiary code
 * from the launching intent and fills sender details from UserSession. It then sends the typed
 * code to one of two verify endpoints, or asks for a new code. Every request takes its parameter
 * names, URL parts and credentials from UserSession and passes this activity as the callback, so
 * replies arrive in onValue. onValue closes the progress dialog, shows a popup chosen by status
 * code, and then sends a fresh keep-alive. onCreate must run before anything else, because it sets
 * up the session, the dialog and the views that every other method uses.
 */
package com.almeza.rbldmr.activity;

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
import android.widget.ImageView;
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
import com.almeza.prefs.UserSession;
import com.almeza.rbldmr.response.BeneficiaryRegisterRequest;
import com.almeza.rbldmr.response.BeneficiaryVerifyRequester;
import com.almeza.rbldmr.response.DmtBeneficiaryVerifyRequester;
import com.almeza.rbldmr.response.SessionRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * OTP entry screen. It implements ValueCallback, so the details, verify and resend requests all
 * report back through onValue. transRefNo and beneCode come from the launching intent and pick the
 * verify endpoint and the resend behaviour.
 */
public class RBLOTPActivity extends AppCompatActivity implements View.OnClickListener, ValueCallback {

    /**
     * TAG is the text written to the Crashlytics log just before each recorded exception, so a
     * report shows which screen failed.
     */
    private static final String TAG = RBLOTPActivity.class.getSimpleName();
    /**
     * Both context and listener hold this activity. listener is what each requester receives,
     * which is how replies get back to onValue.
     */
    Context context;
    ValueCallback listener;
    private Toolbar toolbar;
    private CoordinatorLayout coordinatorLayout;
    private TextView backButton;
    private UserSession userSession;
    private ProgressDialog progressDialog;
    private ImageView genderImage;
    /**
     * Compared with the session gender in onCreate. Only an exact match with "FEMALE" swaps in the
     * woman icon; any other value keeps the image from the layout.
     */
    private String gender = "FEMALE";
    private TextView senderNameText;
    private EditText otpInput;
    private TextView errorText;
    /**
     * Both start as empty strings and are replaced only when the intent carries extras. With no
     * extras they stay empty, so the resend button stays visible and verifyOtp sends empty trans
     * ref no and bene code values.
     */
    private String transRefNo = "";
    private String beneCode = "";
    private TextView resendButton;
    private TextView limitText;

    static {
        // Runs once when the class loads, before any instance exists, so vector drawables such as
        // ic_woman can be loaded through AppCompat on older platforms.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the keyboard hidden when the screen opens. focusView switches this to always
        // visible after a failed input check.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_rbl_otp);
        context = this;
        listener = this;
        userSession = new UserSession(getApplicationContext());
        progressDialog = new ProgressDialog(this);
        // The user cannot dismiss the progress dialog. It closes only through hideProgress, from
        // onValue or onDestroy.
        progressDialog.setCancelable(false);
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinator);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        backButton = (TextView) findViewById(R.id.back);
        // The toolbar back control and the system back key both open RBLTabsActivity and finish
        // this one, so the tabs screen is started again rather than this screen simply being
        // popped.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(context, RBLTabsActivity.class));
                ((Activity) context).finish();
            }
        });
        genderImage = (ImageView) findViewById(R.id.gender);
        senderNameText = (TextView) findViewById(R.id.sendername);
        limitText = (TextView) findViewById(R.id.limit);
        otpInput = (EditText) findViewById(R.id.input_otp);
        errorText = (TextView) findViewById(R.id.errorinputOTP);
        resendButton = (TextView) findViewById(R.id.re_otc);

        try {
            // Each extra is looked up under the key name that UserSession returns, not under a
            // literal. A missing key gives null, so the equals check below throws. The catch then
            // skips the rest of this setup, leaving the sender views as the layout drew them.
            Bundle bundle = getIntent().getExtras();
            if (bundle != null) {
                transRefNo = (String) bundle.get(userSession.getRblTransRefno());
                beneCode = (String) bundle.get(userSession.getRblBeneCode());

            }
            // A trans ref no of "0" offers no resend and verifies through its own endpoint
            if (transRefNo.equals("0")) {
                resendButton.setVisibility(View.GONE);
            }

            // The session keep-alive request starts here. The gender, name and limit lines below read
            // the session values as they stand now. Nothing in this class updates those views when
            // a response arrives.
            keepSessionAlive();
            if (userSession.getGender().equals(gender)) {
                genderImage.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_woman));
            }
            senderNameText.setText(userSession.getSenderName());
            // The limit string is parsed to a double and printed back, so "5000" shows as
            // "5000.0". A value that does not parse throws into the catch; because this is the
            // last step, only the limit text is left unset.
            limitText.setText(context.getResources().getString(R.string.AVAILLIMIT) + Double.valueOf(userSession.getSenderLimit()).toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Both buttons route to onClick, which picks the action by view id.
        findViewById(R.id.btn_otc).setOnClickListener(this);
        findViewById(R.id.re_otc).setOnClickListener(this);
        // This watcher only ever hides the error. A non-empty input always passes isInputValid,
        // which hides it, and an empty input hides it directly.
        otpInput.addTextChangedListener(new OtpTextWatcher(otpInput));
    }

    @Override
    public void onClick(View view) {
        try {
            switch (view.getId()) {
                case R.id.btn_otc:
                    // A blank or whitespace-only entry stops here with the error shown, and
                    // nothing is sent.
                    if (isInputValid()) {
                        if (transRefNo.equals("0")) {
                            // The OTP is sent trimmed. A "0" goes to the direct endpoint, which
                            // does not receive the trans ref no.
                            verifyOtpDirect(otpInput.getText().toString().trim());
                        } else {
                            verifyOtp(otpInput.getText().toString().trim());
                        }
                    }
                    break;
                case R.id.re_otc:
                    resendOtp();
                    // Clearing the field fires the watcher with empty text, which hides any error
                    // left from an earlier attempt.
                    otpInput.setText("");
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    @Override
    public void onBackPressed() {
        // super is not called, so the default back handling never runs and the tabs screen opens
        // instead.
        startActivity(new Intent(context, RBLTabsActivity.class));
        ((Activity) context).finish();
    }

    /**
     * Returns true only when the trimmed input has at least one character; for example "  " trims
     * to "" and fails. On failure it shows the error and moves focus to the input. On success it
     * hides the error. Any exception counts as invalid.
     */
    private boolean isInputValid() {
        try {
            if (otpInput.getText().toString().trim().length() < 1) {
                errorText.setText(getString(R.string.err_msg_rbl_otp));
                errorText.setVisibility(View.VISIBLE);
                focusView(otpInput);
                return false;
            } else {
                errorText.setVisibility(View.GONE);
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            return false;
        }
    }

    private void focusView(View view) {
        // requestFocus returns false when the view cannot take focus, and in that case the
        // keyboard mode stays hidden as set in onCreate.
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /**
     * Sends the session keep-alive request. With no connection it shows a notice
     * whose buttons only close it, and no request is made.
     */
    private void keepSessionAlive() {
        try {
            // The connection check comes first. When offline, only the notice is shown and the
            // session is not refreshed.
            if (Holders.networkClient.isConnected(getApplicationContext())) {
                Map<String, String> params = new HashMap<>();
                // Parameter names are read from UserSession as well. The customer value is sent
                // under the mobile key.
                params.put(userSession.getApi(), userSession.getUserApiToken());
                params.put(userSession.getRblMobile(), userSession.getRblCustomer());
                params.put(userSession.getRblSessionId(), userSession.getRblSession());
                // The URL is the domain, the web-service path and the keep-alive path joined with
                // no separator added here, so each part has to carry its own slashes.
                SessionRequest.getInstance(context).sendRequest(listener, userSession.getDomain() + userSession.getRblWs() + userSession.getRblKeep(), params);
            } else {
                // Both button callbacks are empty and the notice is not cancellable. Closing it
                // starts no retry, so the user has to trigger the action again once online.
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

    /**
     * Verification for any trans ref no but "0". It sends it and the beneficiary code with
     * the code.
     */
    private void verifyOtp(String otp) {
        try {
            // The connection check runs before showProgress, so when offline no progress dialog is
            // opened that would need closing.
            if (Holders.networkClient.isConnected(getApplicationContext())) {
                // The progress dialog stays up until onValue or onDestroy dismisses it. Because it
                // cannot be cancelled, the screen waits on the reply.
                progressDialog.setMessage("Otp verification...");
                showProgress();
                Map<String, String> params = new HashMap<>();
                params.put(userSession.getApi(), userSession.getUserApiToken());
                params.put(userSession.getRblMobile(), userSession.getRblCustomer());
                params.put(userSession.getRblTransRefno(), transRefNo);
                params.put(userSession.getRblBeneCode(), beneCode);
                params.put(userSession.getRblOtp(), otp);
                // The customer value is sent under both the mobile key and the remit code key.
                params.put(userSession.getRblRemitCode(), userSession.getRblCustomer());
                params.put(userSession.getRblSessionId(), userSession.getRblSession());
                // The requester is obtained from the application context rather than the activity,
                // but the reply still goes to this activity through listener.
                BeneficiaryVerifyRequester.getInstance(getApplicationContext()).sendRequest(listener, userSession.getDomain() + userSession.getRblWs() + userSession.getRblValidateBenReg(), params);
            } else {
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
     * Verification for trans ref no "0". It uses its own requester and path and omits the trans ref no
     * parameter.
     */
    private void verifyOtpDirect(String otp) {
        try {
            if (Holders.networkClient.isConnected(getApplicationContext())) {
                progressDialog.setMessage("Otp verification...");
                showProgress();
                Map<String, String> params = new HashMap<>();
                params.put(userSession.getApi(), userSession.getUserApiToken());
                params.put(userSession.getRblMobile(), userSession.getRblCustomer());
                // Same parameters as verifyOtp except the trans ref no. The bene code and the
                // trimmed OTP are still sent.
                params.put(userSession.getRblBeneCode(), beneCode);
                params.put(userSession.getRblOtp(), otp);
                params.put(userSession.getRblRemitCode(), userSession.getRblCustomer());
                params.put(userSession.getRblSessionId(), userSession.getRblSession());
                // Only the requester class and the final path segment differ from verifyOtp. The
                // reply lands in the same onValue.
                DmtBeneficiaryVerifyRequester.getInstance(getApplicationContext()).sendRequest(listener, userSession.getDomain() + userSession.getRblWs() + userSession.getRblValidateDeactivateBen(), params);
            } else {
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
     * Asks for a new code for the same trans ref no and bene code. No OTP is sent. A success reply comes
     * back as RSBR0.
     */
    private void resendOtp() {
        try {
            if (Holders.networkClient.isConnected(getApplicationContext())) {
                // Uses the shared please-wait text rather than the verification message shown by
                // the two verify methods.
                progressDialog.setMessage(getResources().getString(R.string.please_wait));
                showProgress();
                Map<String, String> params = new HashMap<>();
                params.put(userSession.getApi(), userSession.getUserApiToken());
                params.put(userSession.getRblMobile(), userSession.getRblCustomer());
                params.put(userSession.getRblTransRefno(), transRefNo);
                params.put(userSession.getRblBeneCode(), beneCode);
                params.put(userSession.getRblRemitCode(), userSession.getRblCustomer());
                params.put(userSession.getRblSessionId(), userSession.getRblSession());
                // The resend goes through BeneficiaryRegisterRequest with listener, so its reply
                // is handled by the same onValue as verification.
                BeneficiaryRegisterRequest.getInstance(getApplicationContext()).sendRequest(listener, userSession.getDomain() + userSession.getRblWs() + userSession.getRblResendBenRegOtp(), params);
            } else {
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

    @Override
    public void onValue(String statusCode, String statusText) {
        try {
            hideProgress();
            // VBR0 and VDB0 are handled the same way. The success popup sends either button to the
            // tabs screen and finishes this one, ending the OTP flow.
            if (statusCode.equals("VBR0")) {
                new PopupDialog.Builder(context)
                        .setBackgroundColor(Color.parseColor(Constants.colorLightGreen))
                        .setTitle(getString(R.string.success))
                        .setMessage(statusText)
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
                                startActivity(new Intent(context, RBLTabsActivity.class));
                                ((Activity) context).finish();
                            }
                        })
                        .setNegativeListener(new DialogCallback() {
                            @Override
                            public void onClick() {
                                startActivity(new Intent(context, RBLTabsActivity.class));
                                ((Activity) context).finish();
                            }
                        })
                        .build();
            } else if (statusCode.equals("VDB0")) {
                new PopupDialog.Builder(context)
                        .setBackgroundColor(Color.parseColor(Constants.colorLightGreen))
                        .setTitle(getString(R.string.success))
                        .setMessage(statusText)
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
                                startActivity(new Intent(context, RBLTabsActivity.class));
                                ((Activity) context).finish();
                            }
                        })
                        .setNegativeListener(new DialogCallback() {
                            @Override
                            public void onClick() {
                                startActivity(new Intent(context, RBLTabsActivity.class));
                                ((Activity) context).finish();
                            }
                        })
                        .build();
            } else if (statusCode.equals("RSBR0")) {
                new PopupDialog.Builder(context)
                        .setBackgroundColor(Color.parseColor(Constants.colorLightGreen))
                        .setTitle(getString(R.string.success))
                        .setMessage(statusText)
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

                            }
                        })
                        .setNegativeListener(new DialogCallback() {
                            @Override
                            public void onClick() {

                            }
                        })
                        .build();
            } else {
                new PopupDialog.Builder(context)
                        .setBackgroundColor(Color.parseColor(Constants.colorAmber))
                        .setTitle(getString(R.string.oops))
                        .setMessage(statusText)
                        .setNegativeText(getResources().getString(R.string.cancel))
                        .setNegativeColor(Color.parseColor(Constants.colorGrey))
                        .setPositiveText(getResources().getString(R.string.ok))
                        .setPositiveColor(Color.parseColor(Constants.colorAmber))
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
            // Runs after every handled reply, whichever popup was shown, so each verify or resend
            // is followed by a new keep-alive request.
            keepSessionAlive();
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Holds the view it was built for. The switch acts only when that view is input_otp; for any
     * other view the watcher does nothing.
     */
    private class OtpTextWatcher implements TextWatcher {
        private View view;

        private OtpTextWatcher(View view) {
            this.view = view;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            try {
                switch (view.getId()) {
                    case R.id.input_otp:
                        // Reads otpInput rather than the Editable passed in. Both refer to the
                        // same field here, because the watcher is attached only to otpInput.
                        if (!otpInput.getText().toString().trim().isEmpty()) {
                            isInputValid();
                        } else {
                            errorText.setVisibility(View.GONE);
                        }
                        break;

                }
            } catch (Exception e) {
                e.printStackTrace();
                // Unlike the other handlers, no TAG line is logged before the exception is
                // recorded.
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        }
    }

    private void showProgress() {
        // The isShowing guard keeps a repeated call from showing the same dialog again while a
        // request is pending.
        if (!progressDialog.isShowing())
            progressDialog.show();
    }

    private void hideProgress() {
        // The guard makes this safe to call from onValue and onDestroy alike, even when no request
        // was shown.
        if (progressDialog.isShowing())
            progressDialog.dismiss();
    }

    @Override
    protected void onDestroy() {
        // Dismissing before super.onDestroy keeps the dialog from outliving its window when the
        // activity closes while a request is still pending.
        hideProgress();
        super.onDestroy();
    }

}
