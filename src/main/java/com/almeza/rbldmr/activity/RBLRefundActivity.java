/*
 * Shows an OTP confirmation screen for refunding an earlier transfer and sends the refund requests
 * to the server. onCreate reads the transaction details from the launching Intent's extras and
 * shows them next to the sender's name and limit from UserSession, then sends a keep-alive
 * request. The resend button sends the refund details without an OTP through RefundRequest. The
 * submit button first checks that the OTP field is not blank, then sends the same details plus the
 * OTP through ApiClient. Every request is given this activity as its callback, and onValue
 * dismisses the progress dialog and picks a popup or a follow-up request from the returned mode
 * string.
 */
package com.almeza.rbldmr.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.almeza.R;
import com.almeza.callback.ActionCallback;
import com.almeza.callback.ValueCallback;
import com.almeza.api.LoginManager;
import com.almeza.config.Constants;
import com.almeza.config.Holders;
import com.almeza.dialog.DialogCallback;
import com.almeza.dialog.DialogStyle;
import com.almeza.dialog.IconVisibility;
import com.almeza.dialog.PopupDialog;
import com.almeza.prefs.UserSession;
import com.almeza.rbldmr.response.RefundRequest;
import com.almeza.rbldmr.response.ApiClient;
import com.almeza.rbldmr.response.RemitterQueryHandler;
import com.almeza.rbldmr.response.SessionRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * Implements ValueCallback so the request helpers can report results to onValue, and implements
 * OnClickListener to serve the resend and submit buttons registered at the end of onCreate.
 */
public class RBLRefundActivity extends AppCompatActivity implements View.OnClickListener, ValueCallback {
    /**
     * Both context and listener are set to this activity in onCreate. listener is the callback
     * handed to every request, so all replies come back to onValue here.
     */
    Context context;
    ValueCallback listener;
    public static final String TAG = RBLRefundActivity.class.getSimpleName();
    private UserSession session;
    private EditText otpInput;
    private TextView otpErrorView;
    private ProgressDialog progressDialog;
    private CoordinatorLayout coordinatorLayout;
    /**
     * Copied from static fields in Constants when the screen is created and used only in the
     * SUCCESS branch of onValue. Either one may be null there, so each is checked before use.
     */
    private ActionCallback primaryResultHandler, secondaryResultHandler;
    private TextView senderNameView, limitView, bankNameView, amountView, typeView, accountNumberView, ifscView, backButton;
    /**
     * Filled from the Intent extras in onCreate and passed unchanged to both the resend and the
     * submit request. They stay null when the Intent carries no extras.
     */
    private String accountNumber, bankName, ifscCode, amount, beneCode, remittanceType, paymentMode = "IMPS", transRefNo, ackNo;
    private ImageView genderImage;
    /**
     * Compared with the gender stored in the session to decide whether to swap in the woman icon.
     * Any other stored value keeps the image defined in the layout.
     */
    private String gender = "FEMALE";
    private String defaultValue = "";

    static {
        // Runs once when the class loads, before any instance exists. It lets AppCompat load
        // vector drawable resources such as the icons set on this screen.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Forces the soft keyboard open when the screen appears, because the OTP field is the only
        // input here.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        setContentView(R.layout.activity_rblrefund);


        context = RBLRefundActivity.this;
        listener = RBLRefundActivity.this;

        // These are read once at creation. A handler assigned in Constants after this point is not
        // seen by this instance.
        primaryResultHandler = Constants.primaryHandler;
        secondaryResultHandler = Constants.beneficiaryHandler;

        session = new UserSession(getApplicationContext());


        progressDialog = new ProgressDialog(this);
        // Without setCancelable(false) the user could dismiss the dialog while a request is still
        // running. With it, only hideProgress closes the dialog.
        progressDialog.setCancelable(false);


        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinator);
        backButton = (TextView) findViewById(R.id.back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Does the same as onBackPressed: it starts the tabs screen and finishes this one,
                // so this screen is not left on the back stack.
                startActivity(new Intent(context, RBLTabsActivity.class));
                ((Activity) context).finish();
            }
        });

        genderImage = (ImageView) findViewById(R.id.gender);
        senderNameView = (TextView) findViewById(R.id.sendername);
        limitView = (TextView) findViewById(R.id.limit);
        bankNameView = (TextView) findViewById(R.id.bankname);
        accountNumberView = (TextView) findViewById(R.id.acno);
        ifscView = (TextView) findViewById(R.id.ifsc);
        typeView = (TextView) findViewById(R.id.type);
        amountView = (TextView) findViewById(R.id.amt);

        otpInput = (EditText) findViewById(R.id.input_otp);
        otpErrorView = (TextView) findViewById(R.id.errorinputOTP);


        // One try covers the extras, the labels and keepSessionAlive. Any throw here skips
        // everything after it in the block, but the click listeners below are still attached
        // because they sit outside it.
        try {

            // Each extra is cast to String. A value of another type throws ClassCastException,
            // which is caught below, so the labels after that point and keepSessionAlive are
            // skipped.
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                transRefNo = (String) extras.get(Constants.keyTransactionId);
                ackNo = (String) extras.get(Constants.keyOrgAckNo);
                beneCode = (String) extras.get(Constants.keyBeneficiaryCode);
                amount = (String) extras.get(Constants.keyAmount);
                remittanceType = (String) extras.get(Constants.keyTransferType);
                bankName = (String) extras.get(Constants.keyBankName);
                accountNumber = (String) extras.get(Constants.keyAccountNumber);
                ifscCode = (String) extras.get(Constants.keyIfscCode);


                bankNameView.setText(bankName);
                accountNumberView.setText(accountNumber);
                ifscView.setText(ifscCode);
                typeView.setText(remittanceType);
                // The amount is shown with the rupee symbol in front, so an extra of "500" is
                // displayed as the symbol followed by 500.
                amountView.setText(Constants.rupeeSymbol + amount);
            }

            // Calls equals on the stored gender. If the stored value is null this throws, and the
            // rest of the block (sender name, limit, keep-alive) is skipped.
            if (session.getGender().equals(gender)) {
                genderImage.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_woman));
            }

            senderNameView.setText(session.getSenderName());
            // The stored limit is boxed or parsed into a Double and printed with Double.toString,
            // so a limit of 25000 is shown as 25000.0 after the label.
            limitView.setText(context.getResources().getString(R.string.AVAILLIMIT) + Double.valueOf(session.getSenderLimit()).toString());
            // The keep-alive request is sent without showing the progress dialog. Its reply still
            // reaches onValue, where hideProgress does nothing because no dialog is showing.
            keepSessionAlive();


        } catch (Exception e) {
            e.printStackTrace();
        }

        // These listeners are attached outside the try block, so the buttons still work even when
        // reading the extras failed. In that case they send null transaction fields.
        findViewById(R.id.re_otp).setOnClickListener(this);
        findViewById(R.id.btn_submit).setOnClickListener(this);

    }


    /**
     * Returns true only when the trimmed OTP text has at least one character, so "  12 " passes as
     * "12" and "   " fails. On failure it shows the error text and moves focus to the field. A
     * thrown exception is logged and also returns false, which blocks the submit.
     */
    private boolean validateOtp() {

        try {
            if (otpInput.getText().toString().trim().length() < 1) {
                otpErrorView.setText(getString(R.string.err_msg_rbl_otp));
                otpErrorView.setVisibility(View.VISIBLE);
                focusInput(otpInput);
                return false;
            } else {
                otpErrorView.setVisibility(View.GONE);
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
     * The keyboard mode is set again only when the view actually accepted focus. If requestFocus
     * returns false, nothing else happens.
     */
    private void focusInput(View v) {
        if (v.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /**
     * Dispatches by view id. Resend always sends the stored transaction fields. Submit sends only
     * after validateOtp passes, and passes the trimmed OTP text.
     */
    @Override
    public void onClick(View v) {
        try {
            switch (v.getId()) {
                case R.id.re_otp:
                    requestOtpResend(transRefNo, ackNo, amount, beneCode, remittanceType);

                    break;
                case R.id.btn_submit:
                    if (validateOtp()) {
                        submitOtp(transRefNo, ackNo, amount, beneCode, remittanceType, otpInput.getText().toString().trim());
                    }
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Sends the API token, the session id and the format value to the keep endpoint. Both the
     * parameter names and their values come from UserSession getters. The URL is built by joining
     * the domain, the web-service path and the keep path.
     */
    private void keepSessionAlive() {
        try {
            if (Holders.networkClient.isConnected(context)) {
                Map<String, String> params = new HashMap<String, String>();
                params.put(session.getApi(), session.getUserApiToken());
                params.put(session.getRblSessionId(), session.getRblSession());
                params.put(session.getFormat(), session.getJsonFile());
                SessionRequest.getInstance(context).sendRequest(listener, session.getDomain() + session.getRblWs() + session.getRblKeep(), params);

            } else {
                // When offline, the only result is this popup. Both button callbacks are empty, so
                // closing it leaves the screen as it was and no request is retried.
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
     * Shows the progress dialog before sending. The dialog is closed only when onValue receives a
     * reply, because the dialog cannot be cancelled by the user.
     */
    private void submitOtp(String transRefNo, String ackNo, String amount, String beneCode, String remittanceType, String otp) {
        try {
            if (Holders.networkClient.isConnected(getApplicationContext())) {
                progressDialog.setMessage(getResources().getString(R.string.please_wait));
                showProgress();

                Map<String, String> params = new HashMap<String, String>();
                params.put(session.getApi(), session.getUserApiToken());
                params.put(session.getRblSessionId(), session.getRblSession());
                // The remitter-code parameter takes the session's stored customer value, not a
                // field of this screen.
                params.put(session.getRblRemitCode(), session.getRblCustomer());
                params.put(session.getRblOriginalTransRefno(), transRefNo);
                params.put(session.getRblOriginalAckNo(), ackNo);
                params.put(session.getRblBeneCode(), beneCode);
                params.put(session.getRblAmounts(), amount);
                params.put(session.getRblRemittanceType(), remittanceType);
                // This is the only parameter that the resend request does not send; all the other
                // fields match requestOtpResend.
                params.put(session.getRblOtp(), otp);
                params.put(session.getFormat(), session.getJsonFile());

                // Uses the application context for the client, while the reply still goes to this
                // activity through listener.
                ApiClient.getInstance(getApplicationContext()).sendRequest(listener, session.getDomain() + session.getRblWs() + session.getRblValidateRefund(), params);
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
     * Sends the same transaction fields as submitOtp but without an OTP, through RefundRequest to
     * the refund-transaction endpoint. It also shows the progress dialog until onValue runs.
     */
    private void requestOtpResend(String transRefNo, String ackNo, String amount, String beneCode, String remittanceType) {
        try {
            if (Holders.networkClient.isConnected(getApplicationContext())) {
                progressDialog.setMessage(getResources().getString(R.string.please_wait));
                showProgress();

                Map<String, String> params = new HashMap<String, String>();
                params.put(session.getApi(), session.getUserApiToken());
                params.put(session.getRblSessionId(), session.getRblSession());
                params.put(session.getRblRemitCode(), session.getRblCustomer());
                params.put(session.getRblOriginalTransRefno(), transRefNo);
                params.put(session.getRblOriginalAckNo(), ackNo);
                params.put(session.getRblBeneCode(), beneCode);
                params.put(session.getRblAmounts(), amount);
                params.put(session.getRblRemittanceType(), remittanceType);
                params.put(session.getFormat(), session.getJsonFile());

                RefundRequest.getInstance(getApplicationContext()).sendRequest(listener, session.getDomain() + session.getRblWs() + session.getRblRefundTrans(), params);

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
     * Sends the stored user name, password and device id to the login endpoint. This URL uses the
     * V5 path instead of the RBL web-service path. It is called only from the VRT0 branch of
     * onValue.
     */
    private void loginAgain() {
        try {
            if (Holders.networkClient.isConnected(context)) {
                Map<String, String> params = new HashMap<String, String>();
                params.put(session.getUserId(), session.getUserName());
                params.put(session.getPassword(), session.getUserPass());
                params.put(session.getIpAddress(), session.getDeviceId());
                params.put(session.getFormat(), session.getJsonFile());
                // The user name and password are passed both as arguments and inside params. The
                // reply is delivered to onValue like the other requests.
                LoginManager.getInstance(context).login(listener, session.getUserName(), session.getUserPass(), true, session.getDomain() + session.getV5() + session.getUserLogins(), params);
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
     * Looks up the remitter again with the session's customer value. A reply with mode QR0 makes
     * onValue redraw the sender name and limit.
     */
    private void queryRemitter() {
        try {
            if (Holders.networkClient.isConnected(context)) {
                Map<String, String> params = new HashMap<String, String>();
                params.put(session.getApi(), session.getUserApiToken());
                params.put(session.getRblSessionId(), session.getRblSession());
                // The mobile parameter is filled with the stored customer value, the same value
                // used as the remitter code in the refund requests.
                params.put(session.getRblMobile(), session.getRblCustomer());
                params.put(session.getFormat(), session.getJsonFile());
                RemitterQueryHandler.getInstance(context).sendRequest(listener, session.getDomain() + session.getRblWs() + session.getRblQueryReg(), params);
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
     * Chooses its action by exact string match on mode, tested in order. A null mode throws at the
     * first equals and is only logged; by then the progress dialog has already been hidden.
     */
    @Override
    public void onValue(String mode, String message) {
        try {
            // The progress dialog cannot be cancelled by the user, so it is dismissed here before
            // any branch. hideProgress checks isShowing, so replies to requests that never showed
            // it, like keepSessionAlive, are harmless.
            hideProgress();
            // RT0 shows a success popup with the server message, clears the OTP field and sets the
            // shared pending-transfer count to 1. No further request is sent.
            if (mode.equals("RT0")) {
                new PopupDialog.Builder(context)
                        .setBackgroundColor(Color.parseColor(Constants.colorLightGreen))
                        .setTitle(getString(R.string.success))
                        .setMessage(message)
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
                otpInput.setText("");
                // This is a static field in Constants, so the new value is visible to any other
                // screen that reads it.
                Constants.pendingTransferCount = 1;

            } else if (mode.equals("VRT0")) {
                queryRemitter();
                loginAgain();
                new PopupDialog.Builder(context)
                        .setBackgroundColor(Color.parseColor(Constants.colorLightGreen))
                        .setTitle(getString(R.string.success))
                        .setMessage(message)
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
                otpInput.setText("");
                // Set the same way as in the RT0 branch, so both success modes leave the shared
                // count at 1.
                Constants.pendingTransferCount = 1;

            } else if (mode.equals("SUCCESS")) {
                if (secondaryResultHandler != null)
                    secondaryResultHandler.onAction(session, null, "1", "2");
                if (primaryResultHandler != null)
                    primaryResultHandler.onAction(session, null, "1", "2");

            } else if (mode.equals("QR0")) {
                senderNameView.setText(session.getSenderName());
                limitView.setText(context.getResources().getString(R.string.AVAILLIMIT) + Double.valueOf(session.getSenderLimit()).toString());
            } else if (mode.equals("ERROR")) {
                new PopupDialog.Builder(context)
                        .setBackgroundColor(Color.parseColor(Constants.colorAmber))
                        .setTitle(getString(R.string.oops))
                        .setMessage(message)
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

            } else {
                new PopupDialog.Builder(context)
                        .setBackgroundColor(Color.parseColor(Constants.colorAmber))
                        .setTitle(getString(R.string.oops))
                        .setMessage(message)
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
     * Does not show the dialog again if it is already visible. Repeated taps before a reply keep a
     * single dialog.
     */
    private void showProgress() {
        if (!progressDialog.isShowing())
            progressDialog.show();
    }

    /**
     * Dismisses the dialog only if it is visible, so onValue and onDestroy can call this without
     * knowing whether a request showed it.
     */
    private void hideProgress() {
        if (progressDialog.isShowing())
            progressDialog.dismiss();
    }

    @Override
    protected void onDestroy() {
        // Closes any visible dialog before the activity is destroyed, so the dialog does not stay
        // attached to a window that is going away.
        hideProgress();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Replaces the default back behaviour: it starts the tabs screen explicitly, then finishes
        // this activity.
        startActivity(new Intent(context, RBLTabsActivity.class));
        ((Activity) context).finish();
    }
}
