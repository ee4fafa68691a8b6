/*
 * Takes a one-time code for a customer and either sends it for verification or asks the server to
 * resend it, then shows the result in a popup. onCreate reads three intent extras (a transaction
 * id, the customer number and a reference), and both requests reuse them as form fields. This
 * screen therefore depends on being started with those extras, as SPCustomerRegisterActivity does.
 * The verify button checks that the code is non-blank before calling verifyOtp, while the resend
 * link calls resendOtp without any input check. Both requests share one modal progress dialog and
 * report back through onValue, which picks the popup by reply type and closes the screen only in
 * the "OTC" case.
 */
package com.almeza.spdmr.sptransfer;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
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
import com.almeza.config.Holders;
import com.almeza.callback.ValueCallback;
import com.almeza.dialog.DialogCallback;
import com.almeza.dialog.DialogStyle;
import com.almeza.dialog.IconVisibility;
import com.almeza.dialog.PopupDialog;
import com.almeza.prefs.UserSession;
import com.almeza.spdmr.api.OtcRequest;
import com.almeza.spdmr.api.ResendOtpRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * Serves as the click listener and as the ValueCallback for both OtcRequest and ResendOtpRequest.
 * Both replies land in the same onValue and are told apart only by the type string.
 */
public class SPOTCActivity extends AppCompatActivity implements View.OnClickListener,ValueCallback {
    Context context;
    ValueCallback callback;
    private Toolbar toolbar;

    private CoordinatorLayout coordinatorLayout;
    private EditText otcInput;
    private TextInputLayout otcLayout;
    private UserSession session;
    private ProgressDialog progressDialog;
    private static final String TAG = SPOTCActivity.class.getSimpleName();
    /**
     * Reference code sent with both requests as the OTC ref parameter; read from the bankTypeOtc
     * extra.
     */
    String transactionId;
    /**
     * Customer number from the customerCodePrefix extra; sent as the number parameter in both
     * requests.
     */
    String customerNumber;
    /**
     * Sent only with verification. It starts as "", so it stays empty when no extras bundle
     * exists. It becomes null if a bundle lacks the keyIfsc key, because Bundle.get returns null
     * for a missing key.
     */
    String reference = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_otc);
        context = this;
        callback = this;
        session = new UserSession(getApplicationContext());
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinator);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.otc));
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        otcLayout = (TextInputLayout) findViewById(R.id.input_layout_otc);
        otcInput = (EditText) findViewById(R.id.input_otc);
        // Each extra is cast to String. A wrong type throws ClassCastException, which is only
        // printed here and not sent to Crashlytics, and any field after the failing one keeps its
        // initial value.
        try {
            Bundle bundle = getIntent().getExtras();
            // With no bundle, transactionId and customerNumber stay null and go into the request
            // maps as null values.
            if (bundle != null) {
                transactionId = (String) bundle.get(Constants.bankTypeOtc);
                customerNumber = (String) bundle.get(Constants.customerCodePrefix);
                reference = (String) bundle.get(Constants.keyIfsc);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        findViewById(R.id.btn_otc).setOnClickListener(this);
        findViewById(R.id.re_otc).setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        try {
            // btn_otc validates and then verifies. re_otc resends without reading the input, so it
            // works while the field is empty.
            switch (v.getId()) {
                case R.id.btn_otc:
                    if (!validateOtp()) {
                        return;
                    }
                    verifyOtp(otcInput.getText().toString().trim());
                    break;
                case R.id.re_otc:
                    resendOtp();
                    break;
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }


    /**
     * Checks only that the code is non-blank; its length and characters are left to the server.
     * The hint string doubles as the error message.
     */
    private boolean validateOtp() {
        try {
            if (otcInput.getText().toString().trim().length() < 1) {
                otcLayout.setError(getString(R.string.hint_otc));
                focusView(otcInput);
                return false;
            } else {
                otcLayout.setErrorEnabled(false);
                return true;
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Focuses the failing field and makes the keyboard always visible only if focus was taken,
     * overriding the hidden mode set in onCreate.
     */
    private void focusView(View view) {
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /**
     * Defers to default back handling. The toolbar's navigation icon also calls this, so both
     * leave the screen the same way.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }




    /**
     * Sends the trimmed code with customerNumber, with transactionId as the OTC reference code and
     * reference as the beneficiary IFSC parameter. When launched from SPCustomerRegisterActivity,
     * reference is "", so that field goes out empty. Keys come from UserSession getters, and the
     * session value is "d" plus the current epoch milliseconds.
     */
    private void verifyOtp(String otp) {
        try {
            if (Holders.networkClient.isConnected(getApplicationContext())) {
                progressDialog.setMessage(getResources().getString(R.string.Otc_verification));
                showProgress();

                Map<String, String> parameter = new HashMap<String, String>();
                parameter.put(session.getApi(), session.getUserApiToken());
                parameter.put(session.getParamSession(), "d" + System.currentTimeMillis());
                parameter.put(session.getParamNumber(), customerNumber);
                parameter.put(session.getParamOtc(), otp);
                parameter.put(session.getParamOtcRefCode(), transactionId);
                parameter.put(session.getParamBeneIfsc(), reference);
                parameter.put(session.getFormat(), session.getJsonFile());
                // OtcRequest reports back through callback. In onValue, only the "OTC" branch
                // closes this screen.
                OtcRequest.getInstance(getApplicationContext()).send(callback, session.getDomain() + session.getSpaisaWs() + session.getSpaisaAddBeneficiaryOtc(), parameter);

            } else {
                // With no connection, only a warning popup is shown: no progress dialog appears
                // and nothing is sent.
                PopupDialog.Builder dialogBuilder = new PopupDialog.Builder(context)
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
                        });

                dialogBuilder.build();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }



    /**
     * Resend sends only the customer number and transactionId; the typed code and reference are
     * not included. The progress message here is a literal string, while verifyOtp uses a
     * resource.
     */
    private void resendOtp() {
        try {
            if (Holders.networkClient.isConnected(getApplicationContext())) {
                progressDialog.setMessage("Please wait....");
                showProgress();
                Map<String, String> parameter = new HashMap<String, String>();
                parameter.put(session.getApi(), session.getUserApiToken());
                parameter.put(session.getParamSession(), "d" + System.currentTimeMillis());
                parameter.put(session.getParamNumber(), customerNumber);
                parameter.put(session.getParamOtcRefCode(), transactionId);
                parameter.put(session.getFormat(), session.getJsonFile());
                // ResendOtpRequest also calls onValue, where the "RESEND" branch shows success and
                // keeps the screen open so the new code can be entered.
                ResendOtpRequest.getInstance(getApplicationContext()).send(callback, session.getDomain() + session.getSpaisaWs() + session.getSpaisaAddBeneficiaryOtcResend(), parameter);

            } else {
                PopupDialog.Builder dialogBuilder = new PopupDialog.Builder(context)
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
                        });

                dialogBuilder.build();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }


    /**
     * Hides the progress dialog, then picks the popup by comparing type with String.equals, so
     * case matters. "OTC" shows green success and both buttons finish the screen. "RESEND" shows
     * green success with no-op buttons. "FAILED" shows red with the type itself as title. "ERROR"
     * and any other type show amber with the oops title. In every branch, value is the message.
     */
    @Override
    public void onValue(String type, String value) {
        try {
            hideProgress();
            if (type.equals("OTC")) {
                PopupDialog.Builder dialogBuilder = new PopupDialog.Builder(context)
                        .setBackgroundColor(Color.parseColor(Constants.colorLightGreen))
                        .setTitle(getString(R.string.success))
                        .setMessage(value)
                        .setNegativeText(getResources().getString(R.string.cancel))
                        .setNegativeColor(Color.parseColor(Constants.colorGrey))
                        .setPositiveText(getResources().getString(R.string.ok))
                        .setPositiveColor(Color.parseColor(Constants.colorLightGreen))
                        .setStyle(DialogStyle.POP)
                        .setCancelable(false)
                        .setIcon(ContextCompat.getDrawable(context, R.drawable.ic_success), IconVisibility.Visible)
                        .setPositiveListener(new DialogCallback() {
                            // Either button closes this screen after a successful verification;
                            // context was set to this activity in onCreate, so the cast to
                            // Activity holds.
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
                        });

                dialogBuilder.build();
            } else if (type.equals("RESEND")) {
                PopupDialog.Builder dialogBuilder = new PopupDialog.Builder(context)
                        .setBackgroundColor(Color.parseColor(Constants.colorLightGreen))
                        .setTitle(getString(R.string.success))
                        .setMessage(value)
                        .setNegativeText(getResources().getString(R.string.cancel))
                        .setNegativeColor(Color.parseColor(Constants.colorGrey))
                        .setPositiveText(getResources().getString(R.string.ok))
                        .setPositiveColor(Color.parseColor(Constants.colorLightGreen))
                        .setStyle(DialogStyle.POP)
                        .setCancelable(false)
                        .setIcon(ContextCompat.getDrawable(context, R.drawable.ic_success), IconVisibility.Visible)
                        .setPositiveListener(new DialogCallback() {
                            // After a resend, both buttons do nothing, leaving the user here to
                            // type the new code.
                            @Override
                            public void onClick() {

                            }
                        })
                        .setNegativeListener(new DialogCallback() {
                            @Override
                            public void onClick() {

                            }
                        });

                dialogBuilder.build();
            } else if (type.equals("FAILED")) {
                // The title is the literal type string "FAILED", not a localized resource.
                PopupDialog.Builder dialogBuilder = new PopupDialog.Builder(context)
                        .setBackgroundColor(Color.parseColor(Constants.colorRed))
                        .setTitle(type)
                        .setMessage(value)
                        .setNegativeText(getResources().getString(R.string.cancel))
                        .setNegativeColor(Color.parseColor(Constants.colorGrey))
                        .setPositiveText(getResources().getString(R.string.ok))
                        .setPositiveColor(Color.parseColor(Constants.colorRed))
                        .setStyle(DialogStyle.POP)
                        .setCancelable(false)
                        .setIcon(ContextCompat.getDrawable(context, R.drawable.ic_failed), IconVisibility.Visible)
                        .setPositiveListener(new DialogCallback() {
                            @Override
                            public void onClick() {

                            }
                        })
                        .setNegativeListener(new DialogCallback() {
                            @Override
                            public void onClick() {

                            }
                        });

                dialogBuilder.build();
            } else if (type.equals("ERROR")) {
                PopupDialog.Builder dialogBuilder = new PopupDialog.Builder(context)
                        .setBackgroundColor(Color.parseColor(Constants.colorAmber))
                        .setTitle(getString(R.string.oops))
                        .setMessage(value)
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
                        });

                dialogBuilder.build();
            } else {
                // Any type not matched above gets the same amber popup as "ERROR", with value as
                // the message.
                PopupDialog.Builder dialogBuilder = new PopupDialog.Builder(context)
                        .setBackgroundColor(Color.parseColor(Constants.colorAmber))
                        .setTitle(getString(R.string.oops))
                        .setMessage(value)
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
                        });

                dialogBuilder.build();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * The isShowing checks make repeated show or hide calls from the two request paths harmless.
     */
    private void showProgress() {
        if (!progressDialog.isShowing()) progressDialog.show();
    }

    private void hideProgress() {
        if (progressDialog.isShowing()) progressDialog.dismiss();
    }

    /**
     * The dialog is dismissed before super.onDestroy so it does not outlive the activity whose
     * window it is attached to.
     */
    @Override
    protected void onDestroy() {
        hideProgress();
        super.onDestroy();
    }

}
