/*
 * Collects a one-time code, sends it for verification and, on success, chains into a customer
 * lookup that moves on to the beneficiary screen when it is answered with "00". Each request
 * builds a parameter map whose keys, values and URL pieces all come from UserSession. It then
 * shows the shared spinner and passes this activity as the callback to a request singleton.
 * onValue hides the spinner first and then picks a dialog or a screen change by result code. A
 * resend path asks for a new code using the request id the screen was launched with. When the
 * connectivity check fails, each request shows the same red offline dialog instead of sending.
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
import com.almeza.eko.request.BalanceInquiryHandler;
import com.almeza.eko.request.OtpVerifyHandler;
import com.almeza.eko.request.GenericStatusHandler;
import com.almeza.callback.ValueCallback;
import com.almeza.prefs.UserSession;

import java.util.HashMap;
import java.util.Map;

/**
 * Screen for entering the OTC code. Verify, resend and the customer lookup that follows all report
 * to onValue on this same object, so the result codes handled there must stay distinct across all
 * three requests.
 */
public class OTCActivity extends AppCompatActivity implements View.OnClickListener, ValueCallback {
    /**
     * Each catch block logs this to Crashlytics as a breadcrumb just before recording the
     * exception, so reports can be told apart by screen.
     */
    private static final String TAG = OTCActivity.class.getSimpleName();

    /**
     * Set to this in onCreate. Dialogs are built on it, and the "00" branch casts it back to
     * Activity, which holds only because it is the activity itself.
     */
    Context context;

    /**
     * Holds this activity so the request classes call back into its onValue.
     */
    ValueCallback listener;
    /**
     * Read from the launch extras and sent only by resendOtc. It stays null when the activity
     * starts without extras, and that null is put into the parameter map as is.
     */
    String requestId;
    private Toolbar toolbar;
    private CoordinatorLayout coordinatorLayout;
    private EditText inputOtc;
    private TextInputLayout inputLayoutOtc;

    /**
     * Supplies both the parameter names and their values for every request, plus the domain,
     * service path and endpoint parts that are joined into each URL.
     */
    private UserSession session;

    private ProgressDialog progressDialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Keeps the keyboard closed when the screen opens. requestFocus switches this to always
        // visible, but only after a failed validation.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_otc);
        context = this;
        listener = this;
        session = new UserSession(getApplicationContext());

        progressDialog = new ProgressDialog(this);
        // Not cancelable, so once shown the spinner blocks input until hideDialog runs at the top
        // of onValue, or until onDestroy dismisses it.
        progressDialog.setCancelable(false);

        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinator);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.otc));
        setSupportActionBar(toolbar);
        // The arrow calls onBackPressed, which only defers to the default, so the toolbar arrow
        // and the system back key behave alike.
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });


        inputLayoutOtc = (TextInputLayout) findViewById(R.id.input_layout_otc);
        inputOtc = (EditText) findViewById(R.id.input_otc);


        //get value from intent (activity to activity)
        try {
            // getExtras returns null when nothing was attached, and the check then leaves
            // requestId null. The catch also absorbs a ClassCastException if the stored extra is
            // not a String.
            Bundle bundle = getIntent().getExtras();
            if (bundle != null) {
                requestId = (String) bundle.get(Constants.emptyString);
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
            // Both buttons route here. A view with any other id falls through the switch and
            // nothing happens.
            switch (view.getId()) {
                case R.id.btn_otc:
                    // Verification starts only when the field is not blank. The code sent is the
                    // trimmed text, so " 4821 " goes out as "4821".
                    if (validateOtc()) {
                        verifyOtc(inputOtc.getText().toString().trim());
                    }
                    break;
                case R.id.re_otc:
                    resendOtc();
                    break;
            }
        } catch (Exception e) {
            // Anything thrown while handling the click is printed and recorded, and the screen
            // stays as it was.
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Returns true only when the trimmed input has at least one character. For example, "   "
     * trims to "" with length 0, so the hint_otc text appears as the error and the field takes
     * focus. A later valid entry clears any earlier error with setErrorEnabled(false).
     */
    private boolean validateOtc() {
        try {
            if (inputOtc.getText().toString().trim().length() < 1) {
                inputLayoutOtc.setError(getString(R.string.hint_otc));
                requestFocus(inputOtc);
                return false;
            } else {
                inputLayoutOtc.setErrorEnabled(false);
                return true;
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            // A failure inside the check counts as invalid, so no request is sent.
            return false;
        }

    }

    /**
     * The keyboard mode flips to always visible only when the view actually takes focus,
     * overriding the hidden mode set in onCreate.
     */
    private void requestFocus(View view) {
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    @Override
    public void onBackPressed() {
        // Plain pass-through to the default back handling; the toolbar arrow also ends up here.
        super.onBackPressed();
    }


    /**
     * message holds the trimmed code the user typed. Four entries go out: the user API token, the
     * session customer id, the code and the response format. GenericStatusHandler posts them to
     * the verification endpoint and answers through onValue.
     */
    private void verifyOtc(final String message) {


        try {
            // When offline, nothing is sent and the progress dialog is never shown, so onValue
            // has nothing to hide.
            if (Holders.networkClient.isConnected(getApplicationContext())) {
                progressDialog.setMessage(context.getString(R.string.Otc_verification));
                showDialog();

                Map<String, String> params = new HashMap<String, String>();
                // Each key comes from a session getter, so parameter names are not fixed here. If
                // two getters returned the same key, the later put would overwrite the earlier
                // value in the HashMap.
                params.put(session.getApi(), session.getUserApiToken());
                params.put(session.getParamCustId(), session.getCustomerId());
                params.put(session.getOtp(), message);
                params.put(session.getFormat(), session.getJsonFile());

                // Passing listener lets the handler call onValue, and the spinner shown just above
                // stays up until that call arrives.
                GenericStatusHandler.getInstance(getApplicationContext()).request(listener, session.getDomain() + session.getEkoWs() + session.getEkoVerification(), params);
            } else {
                // Red warning with the no-internet text. Both button callbacks are empty, so the
                // user retries by tapping the button again.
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
     * Uses the same token, customer id and format as verify, but sends requestId in place of a
     * code. The map goes through OtpVerifyHandler to the endpoint named by getEkoCreateCustomer,
     * and the reply also comes into onValue.
     */
    private void resendOtc() {


        try {
            if (Holders.networkClient.isConnected(getApplicationContext())) {
                progressDialog.setMessage(context.getResources().getString(R.string.please_wait));
                showDialog();

                Map<String, String> params = new HashMap<String, String>();
                params.put(session.getApi(), session.getUserApiToken());
                params.put(session.getParamCustId(), session.getCustomerId());
                params.put(session.getRequestId(), requestId);
                params.put(session.getFormat(), session.getJsonFile());

                OtpVerifyHandler.getInstance(context).request(listener, session.getDomain() + session.getEkoWs() + session.getEkoCreateCustomer(), params);
            } else {
                // Same offline dialog as in verifyOtc; no request is sent and the spinner is never
                // shown.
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
     * Called only from the success dialog for code "0". Its answer also lands in onValue, so its
     * result codes share that dispatch with verify and resend.
     */
    private void loadCustomer(final String aadhar) {

        try {
            if (Holders.networkClient.isConnected(context)) {
                progressDialog.setMessage(getResources().getString(R.string.please_wait));
                showDialog();
                // The id passed in takes the place of the session customer id. The only callers
                // pass session.getCustomerId(), so the value sent is the same.
                Map<String, String> params = new HashMap<String, String>();
                params.put(session.getApi(), session.getUserApiToken());
                params.put(session.getParamCustId(), aadhar);
                params.put(session.getFormat(), session.getJsonFile());

                // BalanceInquiryHandler posts to the endpoint named by getEkoGetCustomer, and the
                // answer re-enters onValue.
                BalanceInquiryHandler.getInstance(context).request(listener, session.getDomain() + session.getEkoWs() + session.getEkoGetCustomer(), params);
            } else {
                // Only the success dialog calls this method, so after an offline failure nothing
                // on screen repeats the lookup; the user must verify again to reach it.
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
            e.printStackTrace();
        }

    }


    // "0": OTC verified, "00": go to beneficiaries, "OTP": OTC sent, anything else: error
    @Override
    public void onValue(String resultCode, String message) {
        try {

            // Hiding first means every branch below, and a thrown exception too, leaves the
            // spinner gone before any dialog appears.
            hideDialog();
            // Both buttons of this dialog start loadCustomer, so dismissing it either way leads to
            // the lookup.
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
                                // loadCustomer shows the spinner again and its reply comes back
                                // here. For example: verify answers "0", the user taps OK, the
                                // lookup answers "00", and AddBeneMain opens.
                                loadCustomer(session.getCustomerId());

                            }
                        })
                        .setNegativeListener(new DialogCallback() {
                            @Override
                            public void onClick() {
                                loadCustomer(session.getCustomerId());
                            }
                        })
                        .build();


            } else if (resultCode.equals("00")) {
                // Opens AddBeneMain with a slide animation, then finishes this screen so that back
                // from the beneficiary screen does not return here.
                Intent intent = new Intent(context, AddBeneMain.class);
                startActivity(intent);
                ((Activity) context).overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                ((Activity) context).finish();

            } else if (resultCode.equals("OTP")) {
                // A resend has succeeded. The server message is shown, both buttons do nothing,
                // and the user stays to type the new code.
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
                // Shows the server message in red. Neither button acts, so the typed code stays in
                // the field for another try.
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
                // Catches every code not matched above, from any of the three requests, with the
                // same red dialog as "ERROR".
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
            // A null resultCode makes equals throw and lands here, after the spinner has already
            // been hidden.
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }


    /**
     * Shows the spinner only if it is not already visible, so a second request started while one
     * is pending does not call show again.
     */
    private void showDialog() {
        if (!progressDialog.isShowing())
            progressDialog.show();
    }

    /**
     * Dismisses only a visible spinner, so this is harmless when no request was sent.
     */
    private void hideDialog() {
        if (progressDialog.isShowing())
            progressDialog.dismiss();
    }

    @Override
    protected void onDestroy() {
        // Dismisses the spinner before the activity is torn down, so its window is not left
        // attached to a finished activity.
        hideDialog();
        super.onDestroy();
    }


}
