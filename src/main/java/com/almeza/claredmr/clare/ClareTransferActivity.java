/*
 * Lets the user send money to one beneficiary whose details arrive as intent extras, then reports
 * what the server answers. Each edit of the amount field checks it against limits read from
 * SessionData.transferRequest. The transfer button runs that check again and, if it passes, asks
 * for confirmation in a popup. Continuing calls submitTransfer, which shows a blocking progress
 * dialog and posts the request with this activity as the listener, so the reply comes back through
 * onValue. onValue hides the progress, shows an outcome dialog, sometimes clears the amount and
 * re-sends the login through updateUserDetails, and then notifies the wallet handlers taken from
 * Constants.
 */
package com.almeza.claredmr.clare;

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
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;

import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.almeza.R;
import com.almeza.config.Constants;
import com.almeza.config.Holders;
import com.almeza.api.LoginManager;
import com.almeza.callback.ActionCallback;
import com.almeza.callback.ValueCallback;
import com.almeza.claredmr.request.SuccessCheckRequest;
import com.almeza.claredmr.session.SessionData;
import com.almeza.eko.listener.EkoRequestHandler;
import com.almeza.dialog.DialogCallback;
import com.almeza.dialog.DialogStyle;
import com.almeza.dialog.IconVisibility;
import com.almeza.dialog.PopupDialog;
import com.almeza.prefs.UserSession;

import java.util.HashMap;
import java.util.Map;

/**
 * Serves as the click listener for the transfer button and as the ValueCallback that receives both
 * the transfer reply and the login reply.
 */
public class ClareTransferActivity extends AppCompatActivity implements View.OnClickListener, ValueCallback {

    /**
     * Set to this activity in onCreate and used for resources, drawables and the network check, so
     * it must be assigned before any of those run.
     */
    Context context;
    /**
     * Also this activity; it is passed to SuccessCheckRequest and LoginManager so that both
     * replies arrive in onValue.
     */
    ValueCallback listener;
    /**
     * Copied from static handlers in Constants when the screen is created, so later changes to
     * Constants are not seen here. walletA and walletB both take Constants.primaryHandler. Each
     * may be null and is checked before onAction is called.
     */
    ActionCallback walletA,walletB,walletC;
    /**
     * Taken from Constants.ekoHandler; only the SUCCESS branch of onValue calls it, and only when
     * it is not null.
     */
    EkoRequestHandler ekoHandler;

    private CoordinatorLayout coordinatorLayout;
    private Toolbar toolbar;
    private TextInputLayout amountInputLayout;
    private EditText amountInput;
    private TextView nameText,accountNumberText,accountNameText,ifscText,bankNameText;
    private UserSession session;
    /**
     * Created in onCreate and made non-cancelable, so once shown it stays until hideProgress runs.
     */
    private ProgressDialog progressDialog;
    public static final String TAG = ClareTransferActivity.class.getSimpleName();
    private RadioGroup transferModeGroup;
    /**
     * Beneficiary details read from the launching intent; each stays null when the intent has no
     * extras. transferMode starts as IMPS and only the radio group changes it, so it stays IMPS
     * unless NEFT is picked.
     */
    private String beneficiaryId,payeeName,accountNumber,ifscCode,beneficiaryCode,bankName,transferMode="IMPS";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Asks for the soft keyboard to stay open so the amount can be typed at once.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE );
        setContentView(R.layout.activity_cltransfer);
        context=ClareTransferActivity.this;
        listener=this;

        walletA=Constants.primaryHandler;
        walletC=Constants.offerHandler;
        walletB=Constants.primaryHandler;
        ekoHandler = Constants.ekoHandler;

        // Supplies the stored credentials, the request keys and the endpoint parts used by
        // submitTransfer and updateUserDetails.
        session = new UserSession(getApplicationContext());

         progressDialog = new ProgressDialog(ClareTransferActivity.this);
        progressDialog.setCancelable(false);

        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorprofile);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        amountInputLayout = (TextInputLayout) findViewById(R.id.input_layout_amount);

        amountInput = (EditText) findViewById(R.id.input_amt);
        nameText = (TextView)findViewById(R.id.name);
        transferModeGroup = (RadioGroup)findViewById(R.id.radiogroup);
        bankNameText = (TextView)findViewById(R.id.bankname);
        accountNameText = (TextView)findViewById(R.id.acname);
        accountNumberText  = (TextView)findViewById(R.id.acno);
        ifscText = (TextView)findViewById(R.id.ifsc);
        // The extras and the radio listener share one try. If reading an extra throws, for example
        // a ClassCastException when an extra is not a String, the listener is never attached and
        // transferMode stays IMPS. The button listener and text watcher below sit outside the try
        // and are always set.
        try {
            Intent intent = getIntent();
            Bundle extras = intent.getExtras();
            if (extras != null) {
                beneficiaryId = (String) extras.get(Constants.keyBeneficiaryId);
                payeeName = (String) extras.get(Constants.keyAccountHolder);
                accountNumber = (String) extras.get(Constants.keyAccountNo);
                ifscCode = (String) extras.get(Constants.keyIfscPayload);
                beneficiaryCode = (String) extras.get(Constants.keyMobile);
                bankName = (String) extras.get(Constants.keyBankCode);
                // Each label is a resource string followed by the value; the payee line has no
                // space between them.
                nameText.setText(context.getResources().getString(R.string.Paying_to) + payeeName);
                bankNameText.setText(context.getResources().getString(R.string.bank_name) + " " + bankName);
                accountNameText.setText(context.getResources().getString(R.string.account_name) + " " +payeeName);
                accountNumberText.setText(context.getResources().getString(R.string.account_number)  + " "  +accountNumber);
                ifscText.setText(context.getResources().getString(R.string.ifsccode) + " " + ifscCode);
            }
            transferModeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    // Only the IMPS and NEFT ids change the mode; any other checked id keeps the
                    // previous value.
                    if (checkedId == R.id.imps) {
                        transferMode = "IMPS";
                    } else if (checkedId == R.id.neft) {
                        transferMode = "NEFT";
                    }
                }
            });
        }
        catch(Exception e)
        {
            // A failure here is only printed; the activity stays open with whatever labels were
            // already filled.
            e.printStackTrace();
        }
        // Registered after all views are looked up, so a click always finds amountInput and
        // amountInputLayout assigned.
        findViewById(R.id.btn_transfer).setOnClickListener(this);
        // Validates on every change, so the error under the field updates as the user types.
        amountInput.addTextChangedListener(new AmountTextWatcher(amountInput));
    }

    /**
     * Returns true only when the trimmed amount is non-empty and lies between getAmount() and
     * getFee() of SessionData.transferRequest, both ends included. It sets or clears the field's
     * error to match. For example, with getAmount() "100" and getFee() "25000", typing "50" fails
     * the first bound and "500" passes. A non-numeric entry makes parseDouble throw
     * NumberFormatException, which callers must catch; onClick and the text watcher both do.
     */
    private boolean validateAmount() {
        // Empty or blank input is rejected before any parsing, so it never reaches parseDouble.
        if (amountInput.getText().toString().trim().length() < 1) {
            amountInputLayout.setError(getString(R.string.err_amt));
            focusAndShowKeyboard(amountInput);
            return false;
        } else if(Double.parseDouble(amountInput.getText().toString().trim())<Double.parseDouble(SessionData.transferRequest.getAmount())){
            amountInputLayout.setError(SessionData.transferRequest.getReference()+"");
            focusAndShowKeyboard(amountInput);
            return false;
        }else if(Double.parseDouble(amountInput.getText().toString().trim())>Double.parseDouble(SessionData.transferRequest.getFee())){
            amountInputLayout.setError(SessionData.transferRequest.getReference()+"");
            focusAndShowKeyboard(amountInput);
            return false;
        }else {
            // Turning error display off removes any message left by an earlier failed check.
            amountInputLayout.setErrorEnabled(false);
        }

        return true;
    }

    /**
     * Moves focus to the given view and, only if the view accepted focus, asks again for the
     * keyboard to be shown.
     */
    private void focusAndShowKeyboard(View view) {
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        try {
            // Only the transfer button is handled; other views sharing this listener do nothing.
            if (v.getId() == R.id.btn_transfer) {
                // A non-numeric amount shows the valid-amount error; any other validation exception
                // is printed here. No confirmation dialog is shown in either case.
                try {
                    if (validateAmount())
                    {
                        // With no beneficiary id from the intent, a valid amount leads to nothing:
                        // no dialog and no request.
                        if (beneficiaryId != null) {
                            // The title shows payee, account number and the amount as typed. The
                            // amount sent is read again when Continue is pressed, not taken from
                            // this title.
                            new PopupDialog.Builder(ClareTransferActivity.this)
                                    .setBackgroundColor(Color.parseColor(Constants.colorWhite))
                                    .setTitle(payeeName + " ( " + accountNumber + " )" + Constants.htmlLineBreak + context.getResources().getString(R.string.amount)+" "+Constants.rupeeSymbol + amountInput.getText().toString().trim())
                                    .setMessage(getResources().getString(R.string.imps_confirm))
                                    .setNegativeText(getResources().getString(R.string.cancel))
                                    .setNegativeColor(Color.parseColor(Constants.colorGrey))
                                    .setPositiveText(getResources().getString(R.string.Continue))
                                    .setPositiveColor(Color.parseColor(Constants.colorGreen))
                                    .setStyle(DialogStyle.POP)
                                    .setCancelable(false)
                                    .setIcon(ContextCompat.getDrawable(context,R.drawable.ic_money_one), IconVisibility.Visible)
                                    .setPositiveListener(new DialogCallback() {
                                        @Override
                                        public void onClick() {
                                            // Reads the field and transferMode at the moment
                                            // Continue is tapped, so the request carries their
                                            // current values.
                                            submitTransfer(beneficiaryId, amountInput.getText().toString().trim(),transferMode);

                                        }
                                    })
                                    .setNegativeListener(new DialogCallback() {
                                        @Override
                                        public void onClick() {
                                           // Clearing the field fires the text watcher, which runs
                                           // validateAmount and shows the empty-amount error.
                                           amountInput.setText("");
                                        }
                                    })
                                    .build();
                        }
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    amountInputLayout.setError(getString(R.string.err_amt_valid));
                    focusAndShowKeyboard(amountInput);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Checks the amount again on each edit. It is tied to one view and reacts only when that view
     * is the amount field.
     */
    private class AmountTextWatcher implements TextWatcher {

        private View view;

        private AmountTextWatcher(View view) {
            this.view = view;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Switching on the view id means the watcher validates only for input_amt; attached to
            // any other view it does nothing.
            switch (view.getId()) {
                case R.id.input_amt:
                    try {
                        // The returned flag is ignored; only the error text on the layout changes.
                        // Exceptions such as NumberFormatException from a partial entry like "."
                        // are logged to Crashlytics instead of reaching the UI.
                        validateAmount();
                    }catch (Exception e){
                        FirebaseCrashlytics.getInstance().log(TAG);
                        FirebaseCrashlytics.getInstance().recordException(e);
                        e.printStackTrace();
                    }
                    break;
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {
        }
    }


        /**
         * Re-sends the login request with the stored credentials.
         * */
    private void updateUserDetails() {

        try {
            // Checks connectivity before building the request; when offline, a dialog is shown
            // instead and nothing is sent.
            if (Holders.networkClient.isConnected(context)) {
                Map<String, String> requestParams = new HashMap<String, String>();
                // Keys come from session getters and values from the stored account. If two
                // getters return the same key, HashMap keeps only the later value.
                requestParams.put(session.getUserId(), session.getUserName());
                requestParams.put(session.getPassword(), session.getUserPass());
                requestParams.put(session.getReg(), session.getRegistration());
                requestParams.put(session.getIpAddress(), session.getDeviceId());
                requestParams.put(session.getLocation(), session.getDeviceLocation());
                requestParams.put(session.getFormat(), session.getJsonFile());
                // The login URL is the domain, V5 path and login path joined with no separator,
                // and listener routes the reply to onValue.
                LoginManager.getInstance(context).login(listener, session.getUserName(), session.getUserPass(), true,session.getDomain()+session.getV5()+session.getUserLogins(), requestParams);
            } else {
                // Both buttons run empty callbacks; the dialog only informs the user.
                new PopupDialog.Builder(ClareTransferActivity.this)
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
            // Failures are printed and reported to Crashlytics, then swallowed, so the caller gets
            // no signal that the request was not made.
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }


    /**
     * Shows the progress dialog before sending. It cannot be cancelled, and only hideProgress in
     * onValue or onDestroy dismisses it.
     */
    private void submitTransfer(final String beneficiaryId, final String amount, String mode) {
        // Any exception in building or sending the request is reported below and not rethrown.
        try {

            // When offline, no progress dialog is shown, so there is nothing for onValue to
            // dismiss.
            if (Holders.networkClient.isConnected(context)) {
                progressDialog.setMessage(getResources().getString(R.string.please_wait));
                // showProgress skips show() when the dialog is already visible, so a second submit
                // does not stack it.
                showProgress();
                // Carries the API token, customer, beneficiary id, amount, transfer mode and
                // response format, each under a key supplied by the session.
                Map<String, String> requestParams = new HashMap<String, String>();
                requestParams.put(session.getApi(), session.getUserApiToken());
                requestParams.put(session.getParamClareTransferer(), session.getCustomer());
                requestParams.put(session.getParamClareBid(), beneficiaryId);
                requestParams.put(session.getAmount(), amount);
                requestParams.put(session.getParamClareType(), mode);
                requestParams.put(session.getFormat(), session.getJsonFile());
                // The URL is domain, clare path and IMPS endpoint joined with no separator,
                // so each part must carry its own slashes.
                SuccessCheckRequest.getInstance(context).sendRequest(listener, session.getDomain()+session.getClareWs()+session.getClareInitiateImpsUrl(), requestParams);
            } else {
                new PopupDialog.Builder(ClareTransferActivity.this)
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

    /**
     * Handles replies to both the transfer and the login request sent by updateUserDetails. "00",
     * "PENDING" and "FAILED" show a dialog, clear the amount and call updateUserDetails. "SUCCESS"
     * shows no dialog. A null type throws NullPointerException, which is caught and reported.
     */
    @Override
    public void onValue(String type, String message) {

        try {
            // Dismissed first so the progress dialog is gone for every reply type, including those
            // that show no popup, and even if a later step throws.
            hideProgress();
            // "00" is handled as a success and shown with the success title and icon.
            if (type.equals("00")) {
           new PopupDialog.Builder(ClareTransferActivity.this)

                        .setBackgroundColor(Color.parseColor(Constants.colorLightGreen))
                        .setTitle(getString(R.string.success))
                        .setMessage(message)
                        .setNegativeText(getResources().getString(R.string.cancel))
                        .setNegativeColor(Color.parseColor(Constants.colorGrey))

                        .setPositiveText(getResources().getString(R.string.ok))
                        .setPositiveColor(Color.parseColor(Constants.colorLightGreen))
                        .setStyle(DialogStyle.POP)
                        .setCancelable(false)
                        .setIcon(ContextCompat.getDrawable(context,R.drawable.ic_success), IconVisibility.Visible)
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
                // Cleared after the popup is built; the text watcher then sets the empty-amount
                // error.
                amountInput.setText("");
                // The login reply comes back into this same method, so its type goes through these
                // same branches.
                updateUserDetails();
            } else if (type.equals("SUCCESS")) {
                // SUCCESS only notifies the handlers and the eko handler with fixed arguments; the
                // common block after the branches also runs.
                if (walletB != null) {
                    walletB.onAction(session, null, "", "");
                }

                if (walletA != null) {
                    walletA.onAction(session, null, "", "");
                }
                if (walletC != null) {
                    walletC.onAction(session, null, "", "");
                }
                // Called with three "0" strings; this is the only place ekoHandler is used.
                if (ekoHandler != null) {
                    ekoHandler.onEvent("0","0","0");
                }
            }else if (type.equals("PENDING")) {
                new PopupDialog.Builder(ClareTransferActivity.this)

                        .setBackgroundColor(Color.parseColor(Constants.colorLightGreen))
                        .setTitle(getString(R.string.Accepted))
                        .setMessage(message)
                        .setNegativeText(getResources().getString(R.string.cancel))
                        .setNegativeColor(Color.parseColor(Constants.colorGrey))

                        .setPositiveText(getResources().getString(R.string.ok))
                        .setPositiveColor(Color.parseColor(Constants.colorLightGreen))
                        .setStyle(DialogStyle.POP)
                        .setCancelable(false)
                        .setIcon(ContextCompat.getDrawable(context,R.drawable.ic_success), IconVisibility.Visible)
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
                amountInput.setText("");
                updateUserDetails();
            } else if (type.equals("FAILED")) {
                new PopupDialog.Builder(ClareTransferActivity.this)

                        .setBackgroundColor(Color.parseColor(Constants.colorRed))
                        .setTitle(type)
                        .setMessage(message)
                        .setNegativeText(getResources().getString(R.string.cancel))
                        .setNegativeColor(Color.parseColor(Constants.colorGrey))

                        .setPositiveText(getResources().getString(R.string.ok))
                        .setPositiveColor(Color.parseColor(Constants.colorRed))
                        .setStyle(DialogStyle.POP)
                        .setCancelable(false)
                        .setIcon(ContextCompat.getDrawable(context,R.drawable.ic_failed), IconVisibility.Visible)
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
                amountInput.setText("");
                updateUserDetails();
            } else if (type.equals("ERROR")) {
                // ERROR keeps the entered amount and sends no login request, unlike 00, PENDING
                // and FAILED.
                new PopupDialog.Builder(ClareTransferActivity.this)

                        .setBackgroundColor(Color.parseColor(Constants.colorRed))
                        .setTitle(getString(R.string.oops))
                        .setMessage(message)
                        .setNegativeText(getResources().getString(R.string.cancel))
                        .setNegativeColor(Color.parseColor(Constants.colorGrey))

                        .setPositiveText(getResources().getString(R.string.ok))
                        .setPositiveColor(Color.parseColor(Constants.colorRed))
                        .setStyle(DialogStyle.POP)
                        .setCancelable(false)
                        .setIcon(ContextCompat.getDrawable(context,R.drawable.ic_warning_black_24dp), IconVisibility.Visible)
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
                // Any other type, an empty string included, shows the oops dialog with the server
                // message and keeps the amount.
                new PopupDialog.Builder(ClareTransferActivity.this)

                        .setBackgroundColor(Color.parseColor(Constants.colorRed))
                        .setTitle(getString(R.string.oops))
                        .setMessage(message)
                        .setNegativeText(getResources().getString(R.string.cancel))
                        .setNegativeColor(Color.parseColor(Constants.colorGrey))

                        .setPositiveText(getResources().getString(R.string.ok))
                        .setPositiveColor(Color.parseColor(Constants.colorRed))
                        .setStyle(DialogStyle.POP)
                        .setCancelable(false)
                        .setIcon(ContextCompat.getDrawable(context,R.drawable.ic_warning_black_24dp), IconVisibility.Visible)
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

            // Runs after every branch that did not throw, so the handlers are notified for each
            // reply, including the login replies triggered above.
            if (walletB != null) {
                walletB.onAction(session, null, "", "");
            }

            if (walletA != null) {
                walletA.onAction(session, null, "", "");
            }

            if (walletA != null) {
                walletA.onAction(session, null, "", "");
            }

            if (walletC != null) {
                walletC.onAction(session, null, "", "");
            }

        } catch (Exception e) {
            // Errors are printed and reported, then swallowed.
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Guarded so show() is not called on a dialog that is already visible.
     */
    private void showProgress() {
        if (!progressDialog.isShowing())
            progressDialog.show();
    }

    /**
     * Does nothing when the dialog is not showing, so onValue and onDestroy can both call it in
     * any order.
     */
    private void hideProgress() {
        if (progressDialog.isShowing())
            progressDialog.dismiss();
    }

    @Override
    protected void onDestroy() {
        // Dismissed before super.onDestroy so the dialog is not left attached to the window of a
        // destroyed activity.
        hideProgress();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Ends the activity after the default back handling.
        super.onBackPressed();
        finish();
    }

}
