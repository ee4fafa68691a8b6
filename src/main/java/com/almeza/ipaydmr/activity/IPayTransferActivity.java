/*
 * Runs a money-transfer screen for one beneficiary whose bank, account and IFSC details arrive as
 * intent extras. The user enters an amount, which is checked on every keystroke and again on the
 * transfer button. The check uses the IMPS rules when the session KYC status is "1" and the NEFT
 * rules otherwise. After a confirmation dialog, submitTransfer shows a progress dialog and sends
 * the request, and onValue handles the reply by its code. The transferPending flag, the progress
 * dialog and the transfer button's visibility are shared between the click, submit and reply
 * paths, and onValue resets all three on every reply. onValue is also the listener for the login
 * and remitter-detail requests that it starts itself after a transfer.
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
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.almeza.R;
import com.almeza.api.LoginManager;
import com.almeza.callback.ActionCallback;
import com.almeza.callback.ValueCallback;
import com.almeza.config.Constants;
import com.almeza.config.Holders;
import com.almeza.dialog.DialogCallback;
import com.almeza.dialog.DialogStyle;
import com.almeza.dialog.IconVisibility;
import com.almeza.dialog.PopupDialog;
import com.almeza.ipaydmr.data.AppRegistry;
import com.almeza.ipaydmr.request.RemitterDetails;
import com.almeza.ipaydmr.request.StatusClient;
import com.almeza.prefs.UserSession;

import java.util.HashMap;
import java.util.Map;

public class IPayTransferActivity extends AppCompatActivity implements View.OnClickListener, ValueCallback {

    /**
     * Used as the Crashlytics log message whenever a caught exception is recorded.
     */
    public static final String TAG = IPayTransferActivity.class.getSimpleName();
    Context context;
    private EditText amountInput;
    private TextView errorAmountView;
    private TextView senderNameView;
    private TextView limitView;
    private TextView backButton;
    private TextView bankNameView;
    private TextView accountNameView;
    private TextView accountNumberView;
    private TextView ifscView;
    private String bankName;
    private String accountName;
    private String accountNumber;
    private String ifscCode;
    private CoordinatorLayout coordinatorLayout;
    private String beneficiaryId;
    private ProgressDialog progressDialog;
    private UserSession session;
    private RadioGroup transferModeGroup;
    /**
     * Starts as "IMPS" and changes only when the radio group selects the imps or neft button. It
     * is sent as a request field independently of which validation path the KYC status picks.
     */
    private String transferMode = "IMPS";
    /**
     * Both refreshers are read from shared Constants fields in onCreate; onValue skips either one
     * that is null.
     */
    private ActionCallback primaryRefresher;
    private ActionCallback secondaryRefresher;
    /**
     * Copied from beneficiaryId at the moment the user confirms, and passed to submitTransfer from
     * there.
     */
    private String pendingBeneficiaryId = "";
    /**
     * True only between a sent transfer request and the next onValue call. It lets onValue tell a
     * transfer reply apart from replies to the status fetches that share the same listener.
     */
    private boolean transferPending = false;

    static {
        // allow vector drawables to be loaded from resources
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    /**
     * Wires the views, reads the beneficiary extras, fills the sender and limit headers, then
     * attaches the mode, amount and transfer listeners. responseListener must be set here before
     * any request is sent, because every request passes it as its callback.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Opens with the keyboard showing so the amount can be typed straight away.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        setContentView(R.layout.activity_ipaytransfer);
        context = this;
        responseListener = this;
        // The handlers are captured once here, so later changes to the Constants fields are not
        // seen by this screen.
        primaryRefresher = Constants.primaryHandler;
        secondaryRefresher = Constants.recentHandler;
        session = new UserSession(getApplicationContext());
        progressDialog = new ProgressDialog(this);
        // The dialog cannot be dismissed by the user. It stays up until onValue or onDestroy
        // calls hideProgress.
        progressDialog.setCancelable(false);
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinator);

        // The on-screen back control does the same as onBackPressed: it opens the tabs screen and
        // finishes this one instead of simply popping back.
        backButton = (TextView) findViewById(R.id.back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(context, IPayTabsActivity.class));
                ((Activity) context).finish();
            }
        });

        senderNameView=(TextView)findViewById(R.id.sendername);
        limitView=(TextView)findViewById(R.id.limit);
        amountInput = (EditText) findViewById(R.id.input_amt);
        errorAmountView = (TextView) findViewById(R.id.errorinputAmt);
        bankNameView = (TextView) findViewById(R.id.bankname);
        accountNameView = (TextView) findViewById(R.id.acname);
        accountNumberView = (TextView) findViewById(R.id.acno);
        ifscView = (TextView) findViewById(R.id.ifsc);
        try {
            // Without extras the bank fields stay blank and beneficiaryId stays null, which makes
            // the transfer button do nothing because onClick needs a non-empty id.
            Bundle bundle = getIntent().getExtras();
            if (bundle != null) {
                beneficiaryId = (String) bundle.get(Constants.keyBeneficiaryCodeRaw);
                bankName = (String) bundle.get(Constants.keyBankRaw);
                accountName = (String) bundle.get(Constants.keyAccountHolderRaw);
                accountNumber = (String) bundle.get(Constants.keyAccountNoRaw);
                ifscCode = (String) bundle.get(Constants.keyIfscRaw);
                bankNameView.setText(bankName);
                accountNameView.setText(accountName);
                accountNumberView.setText(accountNumber);
                ifscView.setText(ifscCode);
            }
            // Builds the header as name, then the rupee symbol and consumed limit in parentheses,
            // for example "Name ( ₹2000 )" when the consumed limit is "2000".
            senderNameView.setText(session.getIpayName2()+" ( "+Constants.rupeeSymbol+session.getIpayConsumedLimit()+" )");
            // The remaining limit goes through Double, so a stored "5000" is shown as "5000.0". A
            // value that is not a number throws here and is caught below, which leaves the limit
            // view unset.
            limitView.setText(context.getResources().getString(R.string.AVAILLIMIT) + Double.valueOf(session.getIpayRemainingLimit()).toString());

        } catch (Exception e1) {
            e1.printStackTrace();
        }

        // The checked radio button only sets the mode string; it does not switch between the IMPS
        // and NEFT amount checks.
        transferModeGroup = (RadioGroup) findViewById(R.id.radiogroup);
        transferModeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int id) {
                if (id == R.id.imps) {
                    transferMode = "IMPS";
                } else if (id == R.id.neft) {
                    transferMode = "NEFT";
                }
            }
        });

        // Every edit runs one of the validators, so the error line updates while the user types
        // rather than only on submit.
        amountInput.addTextChangedListener(new AmountTextWatcher(amountInput));
        findViewById(R.id.btn_transfer).setOnClickListener(this);
    }

    /**
     * Checks run in a fixed order: empty, below the server minimum, above 49999.0, above the
     * remaining limit. The first failure shows its message, focuses the field and returns false.
     * Text that is not a number, such as "1.2.3", throws inside parseDouble and also returns
     * false, with the valid-amount error shown.
     */
    private boolean validateImpsAmount() {
        try {
            // Example: with a settings minimum of "100", typing "50" fails the second check;
            // "50000" fails the fixed 49999.0 ceiling; "30000" with a remaining limit of "25000"
            // fails the last check and shows the limit text followed by "25000".
            if (amountInput.getText().toString().trim().length() < 1) {
                errorAmountView.setText(getString(R.string.err_msg_rbl_amt));
                errorAmountView.setVisibility(View.VISIBLE);
                focusAndShowInput(amountInput);
                return false;
            }  else if (Double.parseDouble(amountInput.getText().toString().trim()) < Double.parseDouble(AppRegistry.settings.getAmount())) {
                errorAmountView.setText(AppRegistry.settings.getReference());
                errorAmountView.setVisibility(View.VISIBLE);
                focusAndShowInput(amountInput);
                return false;
            } else if (Double.parseDouble(amountInput.getText().toString().trim()) > Double.parseDouble("49999.0")) {
                errorAmountView.setText(AppRegistry.settings.getReference());
                errorAmountView.setVisibility(View.VISIBLE);
                focusAndShowInput(amountInput);
                return false;
            }else if (Double.parseDouble(amountInput.getText().toString().trim()) > Double.parseDouble(session.getIpayRemainingLimit())) {
                errorAmountView.setText(context.getResources().getString(R.string.AVAILLIMIT) + session.getIpayRemainingLimit());
                errorAmountView.setVisibility(View.VISIBLE);
                focusAndShowInput(amountInput);
                return false;
            } else {
                errorAmountView.setVisibility(View.GONE);
                return true;
            }
        } catch (NumberFormatException e1) {
            errorAmountView.setText(getString(R.string.err_amt_valid));
            errorAmountView.setVisibility(View.VISIBLE);
            focusAndShowInput(amountInput);
            return false;
        } catch (Exception e1) {
            e1.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e1);
            return false;
        }
    }

    /**
     * This has the same order and outcomes as validateImpsAmount. Only the empty-field message
     * differs, and the ceiling comes from settings.getFee().
     */
    private boolean validateNeftAmount() {
        try {
            if (amountInput.getText().toString().trim().length() < 1) {
                errorAmountView.setText(getString(R.string.err_msg_amount));
                errorAmountView.setVisibility(View.VISIBLE);
                focusAndShowInput(amountInput);
                return false;
            }  else if (Double.parseDouble(amountInput.getText().toString().trim()) < Double.parseDouble(AppRegistry.settings.getAmount())) {
                errorAmountView.setText(AppRegistry.settings.getReference());
                errorAmountView.setVisibility(View.VISIBLE);
                focusAndShowInput(amountInput);
                return false;
            } else if (Double.parseDouble(amountInput.getText().toString().trim()) > Double.parseDouble(AppRegistry.settings.getFee())) {
                errorAmountView.setText(AppRegistry.settings.getReference());
                errorAmountView.setVisibility(View.VISIBLE);
                focusAndShowInput(amountInput);
                return false;
            }else if (Double.parseDouble(amountInput.getText().toString().trim()) > Double.parseDouble(session.getIpayRemainingLimit())) {
                errorAmountView.setText(context.getResources().getString(R.string.AVAILLIMIT) + session.getIpayRemainingLimit());
                errorAmountView.setVisibility(View.VISIBLE);
                focusAndShowInput(amountInput);
                return false;
            } else {
                errorAmountView.setVisibility(View.GONE);
                return true;
            }
        } catch (Exception e1) {
            e1.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e1);
            return false;
        }
    }

    /**
     * The soft input mode is set only when the view actually takes focus.
     */
    private void focusAndShowInput(View view) {
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /**
     * Watches the amount field and picks a validator from the KYC status, the same way onClick
     * does.
     */
    private class AmountTextWatcher implements TextWatcher {

        private View view;

        private AmountTextWatcher(View view) {
            this.view = view;
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {

            // The view check keeps this watcher limited to the amount field even though it accepts
            // any view.
            if (view.getId() == R.id.input_amt) {
                try {
                    // Clearing the field hides the error rather than showing the empty-amount
                    // message; that message appears only when the button is pressed.
                    if(amountInput.getText().toString().trim().isEmpty()){
                        errorAmountView.setVisibility(View.GONE);
                    }
                    else if ( amountInput.getText().toString().trim().equals("0")) {
                        // A lone "0" is wiped, and the wipe calls this method again with empty
                        // text, which hides the error. Longer values starting with zero, such as
                        // "05", still go through validation.
                        amountInput.setText("");
                    }
                        else if(session.getIpayKycStatus().equals("1")) {
                        validateImpsAmount();
                    } else {
                        validateNeftAmount();
                    }

                } catch (Exception e1) {
                    e1.printStackTrace();
                    FirebaseCrashlytics.getInstance().log(TAG);
                    FirebaseCrashlytics.getInstance().recordException(e1);
                }
            }
        }

        public void afterTextChanged(Editable editable) {
        }
    }

    /**
     * Only the transfer button is registered with this listener. The flow is: validate, hide the
     * button, ask for confirmation, then either submit or restore.
     */
    @Override
    public void onClick(View view) {
        try {
            switch (view.getId()) {

                case R.id.btn_transfer:
                    try {
                        if(session.getIpayKycStatus().equals("1")) {
                            // If the amount fails, the validator has already shown its message. If
                            // beneficiaryId is null or empty, the press does nothing and shows no
                            // message.
                            if (validateImpsAmount() && beneficiaryId != null && beneficiaryId.length() > 0) {
                                // Hiding the button while the dialog is open prevents a second
                                // press from opening another confirmation or sending a duplicate
                                // request.
                                findViewById(R.id.btn_transfer).setVisibility(View.GONE);
                                new PopupDialog.Builder(this)
                                    .setBackgroundColor(Color.parseColor(Constants.colorWhite))
                                    .setMessage(accountName+" ( "+accountNumber+" )" + "\n" + context.getResources().getString(R.string.amount)+" " + Constants.rupeeSymbol + amountInput.getText().toString().trim())
                                    .setTitle(getResources().getString(R.string.imps_confirm))
                                    .setNegativeText(getResources().getString(R.string.cancel))
                                    .setNegativeColor(Color.parseColor(Constants.colorGrey))
                                    .setPositiveText(getResources().getString(R.string.Continue))
                                    .setPositiveColor(Color.parseColor(Constants.colorGreen))
                                    .setStyle(DialogStyle.POP)
                                    .setCancelable(false)
                                    .setIcon(ContextCompat.getDrawable(context, R.drawable.ic_money_four), IconVisibility.Visible)
                                    .setPositiveListener(new DialogCallback() {
                                        @Override
                                        public void onClick() {
                                            findViewById(R.id.btn_transfer).setVisibility(View.GONE);
                                            // The amount is read from the field again at
                                            // confirmation time, and the keyboard is hidden after
                                            // the request is started.
                                            pendingBeneficiaryId = beneficiaryId;
                                            submitTransfer(amountInput.getText().toString().trim(), pendingBeneficiaryId, transferMode);
                                            View view = amountInput;
                                            if (view != null) {
                                                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                                                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                                            }
                                        }
                                    }).setNegativeListener(new DialogCallback() {
                                        @Override
                                        public void onClick() {
                                            // Cancelling clears the amount, which also hides any
                                            // error through the watcher, and brings back the
                                            // button for a new attempt.
                                            amountInput.setText("");
                                            findViewById(R.id.btn_transfer).setVisibility(View.VISIBLE);
                                        }
                                    }).build();
                            }
                        }
                        else{
                            // Same flow as the IMPS branch, with the NEFT ceiling and the same
                            // dialog title.
                            if (validateNeftAmount() && beneficiaryId != null && beneficiaryId.length() > 0) {
                                findViewById(R.id.btn_transfer).setVisibility(View.GONE);
                                new PopupDialog.Builder(this)
                                    .setBackgroundColor(Color.parseColor(Constants.colorWhite))
                                    .setMessage(accountName+" ( "+accountNumber+" )" + "\n" + context.getResources().getString(R.string.amount)+" " + Constants.rupeeSymbol + amountInput.getText().toString().trim())
                                    .setTitle(getResources().getString(R.string.imps_confirm))
                                    .setNegativeText(getResources().getString(R.string.cancel))
                                    .setNegativeColor(Color.parseColor(Constants.colorGrey))
                                    .setPositiveText(getResources().getString(R.string.Continue))
                                    .setPositiveColor(Color.parseColor(Constants.colorGreen))
                                    .setStyle(DialogStyle.POP)
                                    .setCancelable(false)
                                    .setIcon(ContextCompat.getDrawable(context, R.drawable.ic_money_four), IconVisibility.Visible)
                                    .setPositiveListener(new DialogCallback() {
                                        @Override
                                        public void onClick() {
                                            pendingBeneficiaryId = beneficiaryId;
                                            findViewById(R.id.btn_transfer).setVisibility(View.GONE);
                                            submitTransfer(amountInput.getText().toString().trim(), pendingBeneficiaryId, transferMode);
                                            View view = amountInput;
                                            if (view != null) {
                                                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                                                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                                            }
                                        }
                                    }).setNegativeListener(new DialogCallback() {
                                        @Override
                                        public void onClick() {
                                            amountInput.setText("");
                                            findViewById(R.id.btn_transfer).setVisibility(View.VISIBLE);
                                        }
                                    }).build();
                            }
                        }
                    } catch (Exception e1) {
                        // A failure while building the dialog is only printed here, so it never
                        // reaches the Crashlytics reporting in the outer catch.
                        e1.printStackTrace();
                    }
                    break;
            }
        } catch (Exception e1) {
            e1.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e1);
        }
    }

    /**
     * Set to this activity in onCreate. The transfer, login and remitter-detail requests all
     * report back to onValue through it.
     */
    ValueCallback responseListener;

    /**
     * Sends a login request with the stored user name and password. The map keys are names read
     * from the session, paired with values that are also held in the session. The reply arrives in
     * onValue with transferPending already false.
     */
    private void fetchAccountStatus() {
        try {
            if (Holders.networkClient.isConnected(context)) {

                Map<String, String> _pairs = new HashMap<>();
                _pairs.put(session.getUserId(), session.getUserName());
                _pairs.put(session.getPassword(), session.getUserPass());
                _pairs.put(session.getIpAddress(), session.getDeviceId());
                _pairs.put(session.getReg(), session.getRegistration());
                _pairs.put(session.getFormat(), session.getJsonFile());

                LoginManager.getInstance(context).login(responseListener, session.getUserName(), session.getUserPass(), true, session.getDomain() + session.getV5() + session.getUserLogins(), _pairs);

            } else {
                // When offline, both dialog buttons only close the dialog and no request is queued
                // for later.
                new PopupDialog.Builder(context)
                        .setBackgroundColor(Color.parseColor(Constants.colorAmber))
                        .setMessage(getString(R.string.oops))
                        .setTitle(getString(R.string.no_internet_connection))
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
                        }).setNegativeListener(new DialogCallback() {
                    @Override
                    public void onClick() {
                    }
                }).build();
            }
        } catch (Exception e1) {
            e1.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e1);
        }
    }

    /**
     * Requests remitter details for the customer loaded in the session. Like the login fetch, its
     * reply comes back through onValue.
     */
    private void fetchBankStatus() {
        try {

            if (Holders.networkClient.isConnected(context)) {
                Map<String, String> _pairs = new HashMap<>();
                _pairs.put(session.getApi(), session.getUserApiToken());
                _pairs.put(session.getIpayMobile(), session.loadIpayCustomer());
                _pairs.put(session.getFormat(), session.getJsonFile());
                RemitterDetails.getInstance(context).send(responseListener, session.getDomain() + session.getIpayWs() + session.getIpayRemitterDetails(), _pairs);
            } else {
                new PopupDialog.Builder(context)
                        .setBackgroundColor(Color.parseColor(Constants.colorAmber))
                        .setMessage(getString(R.string.oops))
                        .setTitle(getString(R.string.no_internet_connection))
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
                        }).setNegativeListener(new DialogCallback() {
                    @Override
                    public void onClick() {
                    }
                }).build();
            }
        } catch (Exception e1) {
            e1.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e1);
        }
    }

    /**
     * Sends the transfer request. The progress dialog opens first and only onValue (or onDestroy)
     * closes it. When offline, no reply will come, so the button is restored right away.
     */
    private void submitTransfer(String amount, String beneficiaryId, String transferMode) {
        try {

            if (Holders.networkClient.isConnected(context)) {

                progressDialog.setMessage(getResources().getString(R.string.please_wait));
                showProgress();

                Map<String, String> _pairs = new HashMap<>();
                _pairs.put(session.getApi(), session.getUserApiToken());
                _pairs.put(session.getMobileNumber(), session.loadIpayCustomer());
                // The value sent for this key is a fixed constant, not anything the user entered.
                _pairs.put(session.getCode(), Constants.errorCode503);
                _pairs.put(session.getAmount(), amount);
                _pairs.put(session.getField1(), beneficiaryId);
                _pairs.put(session.getField2(), transferMode);
                // The flag must be set before send so that onValue, however soon it runs, sees
                // this as a transfer reply.
                transferPending = true;
                // request id: api token plus current time
                _pairs.put(session.getRequestId(), session.getUserApiToken() + "_" + System.currentTimeMillis());
                _pairs.put(session.getFormat(), session.getJsonFile());
                StatusClient.getInstance(context).send(responseListener, session.getDomain() + session.getV5() + session.getIpayRechargeIpay(), _pairs);
            } else {
                // When offline, transferPending stays false and no progress dialog is shown, so
                // the button is brought back here instead of in onValue.
                findViewById(R.id.btn_transfer).setVisibility(View.VISIBLE);
                new PopupDialog.Builder(context)
                        .setBackgroundColor(Color.parseColor(Constants.colorAmber))
                        .setMessage(getString(R.string.oops))
                        .setTitle(getString(R.string.no_internet_connection))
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
                        }).setNegativeListener(new DialogCallback() {
                    @Override
                    public void onClick() {
                    }
                }).build();
            }
        } catch (Exception e1) {
            e1.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e1);
        }
    }

    /**
     * Handles replies from all three request types. "SUCCESS" and "TXN" notify the shared
     * refreshers. "SIPAY" and "PIPAY" start both status fetches and show a success or accepted
     * dialog. Any other code is shown as a warning.
     */
    @Override
    public void onValue(String code, String message) {
        try {
            // Runs on every reply, so a reply to a status fetch also hides the progress dialog and
            // shows the button.
            hideProgress();
            findViewById(R.id.btn_transfer).setVisibility(View.VISIBLE);
            // The flag is read, then cleared, before branching, so only the first reply after a
            // transfer counts as the transfer reply.
            boolean transferReply = transferPending;
            transferPending = false;
            // Both refreshers get the session, null and the fixed strings "1" and "2"; the
            // secondary refresher is always called before the primary.
            if (code.equals("SUCCESS")) {
                if(secondaryRefresher!=null){
                    secondaryRefresher.onAction(session,null, "1", "2");
                }
                if(primaryRefresher!=null){
                    primaryRefresher.onAction(session,null, "1", "2");
                }
            } else if (code.equals("TXN")) {
                   // Redraws the headers from the session's current name, consumed limit and
                   // remaining limit, using the same formats as onCreate.
                   senderNameView.setText(session.getIpayName2()+" ( "+Constants.rupeeSymbol+session.getIpayConsumedLimit()+" )");
                  limitView.setText(getString(R.string.AVAILLIMIT) + Double.valueOf(session.getIpayRemainingLimit()).toString());
                  if(secondaryRefresher!=null){ secondaryRefresher.onAction(session,null, "1", "2"); }
                  if(primaryRefresher!=null){ primaryRefresher.onAction(session,null, "1", "2");
                }
            } else if (code.equals("SIPAY")) {
                // Starts the remitter-detail fetch and then the login fetch. Their replies come
                // back through this same method with transferPending false.
                this.fetchBankStatus();
                this.fetchAccountStatus();
                // The shared counter is set to 1 here; it is not incremented.
                Constants.pendingTransferCount=1;
                new PopupDialog.Builder(context)
                        .setBackgroundColor(Color.parseColor(Constants.colorLightGreen))
                        .setMessage(getResources().getString(R.string.success))
                        .setTitle(message)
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
                        }).setNegativeListener(new DialogCallback() {
                    @Override
                    public void onClick() {
                    }
                }).build();
                // Clearing the amount also hides the error line through the watcher.
                amountInput.setText("");
            }  else if (code.equals("PIPAY")) {
                this.fetchBankStatus();
                this.fetchAccountStatus();
                // Handled the same way as "SIPAY", but the dialog shows the accepted text instead
                // of the success text.
                Constants.pendingTransferCount=1;
                new PopupDialog.Builder(context)
                        .setBackgroundColor(Color.parseColor(Constants.colorLightGreen))
                        .setMessage(getResources().getString(R.string.Accepted))
                        .setTitle(message)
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
                        }).setNegativeListener(new DialogCallback() {
                    @Override
                    public void onClick() {
                    }
                }).build();
                amountInput.setText("");
                amountInput.setText("");
            }  else {
                // The status fetches start only for a transfer reply. An unhandled code coming
                // back from one of those fetches therefore shows the warning without starting
                // another pair of fetches.
                if (transferReply) {
                    this.fetchBankStatus();
                    this.fetchAccountStatus();
                }
                // Set on every unhandled code, including replies to the status fetches.
                Constants.pendingTransferCount=1;
                new PopupDialog.Builder(context)
                        .setBackgroundColor(Color.parseColor(Constants.colorAmber))
                        .setMessage(code)
                        .setTitle(message)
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
                        }).setNegativeListener(new DialogCallback() {
                    @Override
                    public void onClick() {
                    }
                }).build();
            }
        } catch (Exception e1) {
            e1.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e1);
        }
    }

    /**
     * The isShowing check makes repeated calls harmless.
     */
    private void showProgress() {
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    /**
     * Safe to call when nothing is showing, which is the case for offline submits and for
     * onDestroy after a reply.
     */
    private void hideProgress() {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        // Dismissing before destruction keeps a still-waiting request from leaving the dialog's
        // window attached to a finished activity.
        hideProgress();
        super.onDestroy();
    }

    /**
     * Goes back by opening the tabs screen and finishing this one, instead of using the default
     * back behaviour.
     */
    @Override
    public void onBackPressed() {
        startActivity(new Intent(context, IPayTabsActivity.class));
        ((Activity) context).finish();
    }
}
