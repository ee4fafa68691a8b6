/*
 * Lets the user send an amount to one beneficiary whose code, holder name, account number and IFSC
 * arrive as intent extras and are shown on screen. Each edit of the amount field is checked
 * against minimum and maximum settings from BeneficiaryStore and against the available remit limit
 * in UserSession. The transfer button repeats that check and asks for confirmation in a popup.
 * Confirming builds a parameter map whose keys come from UserSession and posts it through
 * TransactionRequest with this activity as the callback. The reply arrives in onValue, which hides
 * the progress dialog, shows the outcome, and then either re-runs the login request through
 * refreshBalance or notifies the two shared ActionCallback handlers.
 */
package com.almeza.spdmr.sptransfer;

import android.app.ProgressDialog;
import android.content.Context;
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
import com.almeza.api.LoginManager;
import com.almeza.callback.ActionCallback;
import com.almeza.callback.ValueCallback;
import com.almeza.config.Constants;
import com.almeza.config.Holders;
import com.almeza.dialog.DialogCallback;
import com.almeza.dialog.DialogStyle;
import com.almeza.dialog.IconVisibility;
import com.almeza.dialog.PopupDialog;
import com.almeza.prefs.UserSession;
import com.almeza.spdmr.data.BeneficiaryStore;
import com.almeza.spdmr.api.TransactionRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * Acts as its own click listener for the transfer button and as the ValueCallback for both the
 * transfer request and the login request, so every network reply for this screen lands in onValue.
 */
public class SPTransferActivity extends AppCompatActivity implements View.OnClickListener, ValueCallback {
    Context context;
    /**
     * Holds this activity as a ValueCallback; transfer and refreshBalance hand it to their request
     * classes so replies are routed back to onValue.
     */
    ValueCallback listener;
    /**
     * Copied from static fields of Constants when the screen is created, so a handler assigned
     * there later is not seen; either may be null and is checked before each use.
     */
    ActionCallback firstRefresher, secondRefresher;
    public static final String TAG = SPTransferActivity.class.getSimpleName();
    private CoordinatorLayout coordinatorLayout;
    private Toolbar toolbar;
    private EditText amountInput;
    private TextInputLayout amountLayout;
    private UserSession sessionPrefs;
    private ProgressDialog progressDialog;
    private TextView payingToView, accountNameView, accountNumberView, ifscView;
    /**
     * The beneficiary fields stay null when the intent has no extras; transferMode starts as IMPS
     * and changes only through the radio group listener.
     */
    private String beneficiaryId, ifscCode, payeeName, accountNumber, transferMode="IMPS";
    private RadioGroup modeGroup;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the soft keyboard open when the screen appears so the amount can be typed straight
        // away.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        setContentView(R.layout.activity_transfer);
        context = this;
        listener = this;
        firstRefresher = Constants.primaryHandler;
        secondRefresher = Constants.walletRequestHandler;
        sessionPrefs = new UserSession(getApplicationContext());
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorprofile);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        amountLayout = (TextInputLayout) findViewById(R.id.input_layout_amount);
        amountInput = (EditText) findViewById(R.id.input_amt);
        payingToView = (TextView) findViewById(R.id.name);
        accountNameView = (TextView) findViewById(R.id.acname);
        accountNumberView = (TextView) findViewById(R.id.acno);
        ifscView = (TextView) findViewById(R.id.ifsc);
        // Extras are read with casts to String, so a value of another type throws
        // ClassCastException. The catch only prints it, and no label text is set because the
        // labels are filled only after all four reads succeed.
        try {
            Bundle bundle = getIntent().getExtras();
            if (bundle != null) {
                beneficiaryId = (String) bundle.get(Constants.keyBeneCode);
                payeeName = (String) bundle.get(Constants.keyAccountHolder);
                accountNumber = (String) bundle.get(Constants.keyAccountNo);
                ifscCode = (String) bundle.get(Constants.keyIfscPayload);
                payingToView.setText("Paying to \n" + payeeName);
                accountNameView.setText("A/C Name : " + payeeName);
                accountNumberView.setText("A/C Number : " + accountNumber);
                ifscView.setText("IFSC Code : " + ifscCode);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

       modeGroup = (RadioGroup) findViewById(R.id.radiogroup);
       // Maps the checked radio button to the mode string sent with the transfer; any other id
       // leaves the previous mode in place.
       modeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
           @Override
           public void onCheckedChanged(RadioGroup radioGroup, int id) {
               if (id == R.id.imps) {
                   transferMode = "IMPS";
               } else if (id == R.id.neft) {
                   transferMode = "NEFT";
               }
           }
       });
        // Validates as the user types, so errors show before the button is pressed.
        amountInput.addTextChangedListener(new SPTransferActivity.AmountTextWatcher(amountInput));
        findViewById(R.id.btn_transfer).setOnClickListener(this);
    }

    /**
     * Returns true only when the trimmed field holds an integer within the store's minimum and
     * maximum and not above the session's available limit; each failure sets an error on
     * amountLayout and asks for focus. The four parses run before any check, so a non-numeric
     * limit or setting also ends in the invalid-amount error. Example with minimum 100, maximum
     * 25000 and available 5000: 50 fails the minimum check, 30000 fails the maximum, 6000 fails
     * the available limit, and 3000 passes and clears the error.
     */
    private boolean validateAmount() {
        try {
            // An empty field parses as "0" so parsing can't throw before the emptiness check below
            // sets its own error. Non-digits, a decimal point or a value beyond int range throw
            // instead, and the catch returns false with the invalid-amount error.
            int inputtedAmount = Integer.parseInt(amountInput.getText().toString().trim().length() > 0 ? amountInput.getText().toString().trim() : "0");
            int availableLimit = Integer.parseInt(sessionPrefs.getRemitLimitAvailable());
            // currentSettings is reached through the class, so it is shared state; if it is null
            // the NullPointerException also ends in the invalid-amount error.
            int minimumAllowedLimit = Integer.parseInt(BeneficiaryStore.currentSettings.getMinimumAmount());
            int maximumAllowedLimit = Integer.parseInt(BeneficiaryStore.currentSettings.getMaximumAmount());

            // An empty field reaches here as 0 after parsing, and this check comes first so it
            // gets the empty-amount message rather than the below-minimum one.
            if (amountInput.getText().toString().trim().length() < 1) {
                amountLayout.setError(getString(R.string.err_amt));
                focusAndShowKeyboard(amountInput);
                return false;
            } else if (inputtedAmount < minimumAllowedLimit) {
                // Both bound errors show the same reference text from the current settings, so the
                // message does not say which bound was crossed.
                amountLayout.setError(getString(R.string.space) + BeneficiaryStore.currentSettings.getReference());
                focusAndShowKeyboard(amountInput);
                return false;
            } else if (inputtedAmount > maximumAllowedLimit) {
                amountLayout.setError(getString(R.string.space) + BeneficiaryStore.currentSettings.getReference());
                focusAndShowKeyboard(amountInput);
                return false;
            } else if (inputtedAmount > availableLimit) {
                amountLayout.setError(getString(R.string.space) + context.getResources().getString(R.string.AVAILLIMIT) + sessionPrefs.getRemitLimitAvailable());
                focusAndShowKeyboard(amountInput);
                return false;
            } else {
                // Turning error display off removes any earlier message under the field.
                amountLayout.setErrorEnabled(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            amountLayout.setError(getString(R.string.err_amt_valid));
            return false;
        }
        return true;
    }

    /**
     * Changes the keyboard mode only if the view actually took focus; if focus is refused, the
     * keyboard state is left as it was.
     */
    private void focusAndShowKeyboard(View view) {
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    @Override
    public void onClick(View view) {
        try {
            if (view.getId() == R.id.btn_transfer) {
                try {
                    if (validateAmount()) {
                    if (beneficiaryId != null) {

                        // The confirmation shows the typed amount, but the positive listener reads
                        // the field again when tapped, so the value sent is whatever the field
                        // holds at that moment. Cancelling clears the field, which fires the text
                        // watcher with empty text and so sets no error.
                        new PopupDialog.Builder(context).setBackgroundColor(Color.parseColor(Constants.colorLightGreen))
                                .setTitle(accountNumber).setMessage(payeeName + "( " + accountNumber + " )" + Constants.htmlLineBreak + " Amount " + amountInput.getText().toString().trim())
                                .setNegativeText(getResources().getString(R.string.cancel))
                                .setNegativeColor(Color.parseColor(Constants.colorGrey))
                                .setPositiveText(getResources().getString(R.string.ok))
                                .setPositiveColor(Color.parseColor(Constants.colorLightGreen))
                                .setStyle(DialogStyle.POP).setCancelable(false)
                                .setIcon(ContextCompat.getDrawable(context, R.drawable.ic_success), IconVisibility.Visible)
                                .setPositiveListener(new DialogCallback() {
                                    @Override
                                    public void onClick() {transfer(sessionPrefs.getCustomer(), beneficiaryId, amountInput.getText().toString().trim(), ifscCode);}
                                })
                                .setNegativeListener(new DialogCallback() {
                                    @Override
                                    public void onClick() {amountInput.setText("");}
                                }).build();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the transfer only when the network client reports a connection; otherwise it shows a
     * no-connection popup whose buttons do nothing. The progress dialog shown here stays up until
     * onValue hides it or the activity is destroyed.
     */
    private void transfer(final String number, final String bID, final String amount, final String ifsc) {
        try {
            if (Holders.networkClient.isConnected(context)) {
                progressDialog.setMessage(getResources().getString(R.string.please_wait));
                showProgress();
                Map<String, String> params = new HashMap<String, String>();
                params.put(sessionPrefs.getApi(), sessionPrefs.getUserApiToken());
                // Prefixing d to the current time in milliseconds gives a session value that
                // differs for calls made at least one millisecond apart.
                params.put(sessionPrefs.getParamSession(), "d" + System.currentTimeMillis());
                params.put(sessionPrefs.getParamNumber(), number);
                params.put(sessionPrefs.getParamBeneCode(), bID);
                params.put(sessionPrefs.getParamAmounts(), amount);
                params.put(sessionPrefs.getParamBeneIfsc(), ifsc);
                // The mode chosen by the radio group at send time goes with the request.
                params.put(sessionPrefs.getParamImpsType(), transferMode);
                params.put(sessionPrefs.getFormat(), sessionPrefs.getJsonFile());
                // The URL is the session domain joined directly to two path parts from the
                // session, with no separator added here, so any separator must already be in the
                // stored parts.
                TransactionRequest.getInstance(context).send(listener, sessionPrefs.getDomain() + sessionPrefs.getSpaisaWs() + sessionPrefs.getSpaisaRemit(), params);
            } else {
                new PopupDialog.Builder(context)
                        .setBackgroundColor(Color.parseColor(Constants.colorAmber))
                        .setTitle(getString(R.string.oops)).setMessage(getString(R.string.no_internet_connection))
                        .setNegativeText(getResources().getString(R.string.cancel))
                        .setNegativeColor(Color.parseColor(Constants.colorGrey))
                        .setPositiveText(getResources().getString(R.string.ok))
                        .setPositiveColor(Color.parseColor(Constants.colorAmber))
                        .setStyle(DialogStyle.POP).setCancelable(false)
                        .setIcon(ContextCompat.getDrawable(context, R.drawable.ic_warning_black_24dp), IconVisibility.Visible)
                        .setPositiveListener(new DialogCallback() {
                            @Override
                            public void onClick() {}
                        }).setNegativeListener(new DialogCallback() {
                    @Override
                    public void onClick() {}
                }).build();
            }
        } catch (Exception e) {
            // Any exception, including one thrown by the request call, is recorded to Crashlytics
            // and printed; no message is shown to the user.
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Re-runs the login request with the stored user name, password and device id and the same
     * listener, so whatever the login reports is handled by onValue as well. It is called after a
     * TRANS or PENDING reply and, unlike transfer, shows no progress dialog.
     */
    private void refreshBalance() {
        try {
            if (Holders.networkClient.isConnected(context)) {
                Map<String, String> params = new HashMap<String, String>();
                params.put(sessionPrefs.getUserId(), sessionPrefs.getUserName());
                params.put(sessionPrefs.getPassword(), sessionPrefs.getUserPass());
                params.put(sessionPrefs.getIpAddress(), sessionPrefs.getDeviceId());
                params.put(sessionPrefs.getFormat(), sessionPrefs.getJsonFile());
                // The user name and password go both as direct arguments and inside the map, under
                // keys read from the session.
                LoginManager.getInstance(context).login(listener, sessionPrefs.getUserName(), sessionPrefs.getUserPass(),
                        true, sessionPrefs.getDomain() + sessionPrefs.getV5() + sessionPrefs.getUserLogins(), params);

            } else {
                new PopupDialog.Builder(context)
                        .setBackgroundColor(Color.parseColor(Constants.colorAmber))
                        .setTitle(getString(R.string.oops)).setMessage(getString(R.string.no_internet_connection))
                        .setNegativeText(getResources().getString(R.string.cancel))
                        .setNegativeColor(Color.parseColor(Constants.colorGrey))
                        .setPositiveText(getResources().getString(R.string.ok))
                        .setPositiveColor(Color.parseColor(Constants.colorAmber))
                        .setStyle(DialogStyle.POP).setCancelable(false)
                        .setIcon(ContextCompat.getDrawable(context, R.drawable.ic_warning_black_24dp), IconVisibility.Visible)
                        .setPositiveListener(new DialogCallback() {
                            @Override
                            public void onClick() {}
                        }).setNegativeListener(new DialogCallback() {
                    @Override
                    public void onClick() {}
                }).build();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    @Override
    public void onValue(String status, String message) {
        try {
            hideProgress();
            if (status.equals("SUCCESS")) {
                if (firstRefresher != null) {
                    // Both handlers receive the session and the same fixed arguments; what they do
                    // with them is decided by whatever object was placed in Constants.
                    firstRefresher.onAction(sessionPrefs, null, "1", "2");
                }
                if (secondRefresher != null) {
                    secondRefresher.onAction(sessionPrefs, null, "1", "2");
                }
            } else if (status.equals("TRANS")) {
                // refreshBalance is started before the popup is built; its reply comes back later
                // through this same method.
                refreshBalance();

                new PopupDialog.Builder(context).setBackgroundColor(Color.parseColor(Constants.colorLightGreen))
                        .setTitle(getString(R.string.success)).setMessage(message)
                        .setNegativeText(getResources().getString(R.string.cancel))
                        .setNegativeColor(Color.parseColor(Constants.colorGrey))
                        .setPositiveText(getResources().getString(R.string.ok))
                        .setPositiveColor(Color.parseColor(Constants.colorLightGreen))
                        .setStyle(DialogStyle.POP).setCancelable(false)
                        .setIcon(ContextCompat.getDrawable(context, R.drawable.ic_success), IconVisibility.Visible)
                        .setPositiveListener(new DialogCallback() {
                            @Override
                            public void onClick() {}
                        })
                        .setNegativeListener(new DialogCallback() {
                            @Override
                            public void onClick() {}
                        }).build();
                // Clearing the field after the popup fires the text watcher with empty text, which
                // skips validation.
                amountInput.setText("");
            } else if (status.equals("PENDING")) {
                // PENDING is handled exactly like TRANS, including the success title.
                refreshBalance();

                new PopupDialog.Builder(context).setBackgroundColor(Color.parseColor(Constants.colorLightGreen))
                        .setTitle(getString(R.string.success)).setMessage(message)
                        .setNegativeText(getResources().getString(R.string.cancel))
                        .setNegativeColor(Color.parseColor(Constants.colorGrey))
                        .setPositiveText(getResources().getString(R.string.ok))
                        .setPositiveColor(Color.parseColor(Constants.colorLightGreen))
                        .setStyle(DialogStyle.POP).setCancelable(false)
                        .setIcon(ContextCompat.getDrawable(context, R.drawable.ic_success), IconVisibility.Visible)
                        .setPositiveListener(new DialogCallback() {
                            @Override
                            public void onClick() {}
                        })
                        .setNegativeListener(new DialogCallback() {
                            @Override
                            public void onClick() {}
                        }).build();
                amountInput.setText("");
            } else if (status.equals("ERROR")) {

                // Unlike the TRANS and PENDING branches, this branch keeps the amount, so the user
                // can send again without retyping.
                new PopupDialog.Builder(context).setBackgroundColor(Color.parseColor(Constants.colorAmber))
                        .setTitle(getString(R.string.oops)).setMessage(message)
                        .setNegativeText(getResources().getString(R.string.cancel))
                        .setNegativeColor(Color.parseColor(Constants.colorGrey))
                        .setPositiveText(getResources().getString(R.string.ok))
                        .setPositiveColor(Color.parseColor(Constants.colorAmber))
                        .setStyle(DialogStyle.POP).setCancelable(false)
                        .setIcon(ContextCompat.getDrawable(context, R.drawable.ic_warning_black_24dp), IconVisibility.Visible)
                        .setPositiveListener(new DialogCallback() {
                            @Override
                            public void onClick() {}
                        })
                        .setNegativeListener(new DialogCallback() {
                            @Override
                            public void onClick() {}
                        }).build();
                // The handlers are notified here as well, so they are called on failure just as on
                // SUCCESS.
                if (firstRefresher != null) {
                    firstRefresher.onAction(sessionPrefs, null, "1", "2");
                }
                if (secondRefresher != null) {
                    secondRefresher.onAction(sessionPrefs, null, "1", "2");
                }
            } else {

                // Any status not matched above, including an unknown one, is treated the same way
                // as ERROR.
                new PopupDialog.Builder(context).setBackgroundColor(Color.parseColor(Constants.colorAmber))
                        .setTitle(getString(R.string.oops)).setMessage(message)
                        .setNegativeText(getResources().getString(R.string.cancel))
                        .setNegativeColor(Color.parseColor(Constants.colorGrey))
                        .setPositiveText(getResources().getString(R.string.ok))
                        .setPositiveColor(Color.parseColor(Constants.colorAmber))
                        .setStyle(DialogStyle.POP).setCancelable(false)
                        .setIcon(ContextCompat.getDrawable(context, R.drawable.ic_warning_black_24dp), IconVisibility.Visible)
                        .setPositiveListener(new DialogCallback() {
                            @Override
                            public void onClick() {}
                        })
                        .setNegativeListener(new DialogCallback() {
                            @Override
                            public void onClick() {}
                        }).build();
                if (firstRefresher != null) {
                    firstRefresher.onAction(sessionPrefs, null, "1", "2");
                }
                if (secondRefresher != null) {
                    secondRefresher.onAction(sessionPrefs, null, "1", "2");
                }
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * The isShowing guards let show and hide be called repeatedly without stacking a second dialog
     * or dismissing one that is not shown.
     */
    private void showProgress() {
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    private void hideProgress() {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        // Dismissing before the activity goes away keeps a still-showing progress dialog from
        // leaking its window.
        hideProgress();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Finishes directly, so back always closes this screen whatever amount was entered.
        finish();
    }

    /**
     * Watches only the amount field; the stored view is checked against that id, so attaching the
     * watcher to another view makes it do nothing.
     */
    private class AmountTextWatcher implements TextWatcher {
        private View view;

        private AmountTextWatcher(View view) {
            this.view = view;
        }

        /**
         * No work is needed before a change; all handling happens in onTextChanged.
         */
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            // Reads the field itself rather than the charSequence argument; at this point both
            // hold the changed text.
            if (this.view.getId() == R.id.input_amt) {
                try {
                    if (!amountInput.getText().toString().trim().isEmpty()) {
                        // A lone leading zero is cleared instead of validated
                        if (amountInput.getText().toString().trim().equals("0")) {
                            // Calling setText inside the watcher invokes it again with empty text,
                            // which the emptiness check above stops, so there is no loop.
                            amountInput.setText("");
                        }else {
                            validateAmount();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    FirebaseCrashlytics.getInstance().log(TAG);
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
            }
        }

        /**
         * Nothing is left to do after a change; validation already ran in onTextChanged.
         */
        public void afterTextChanged(Editable editable) {
        }
    }
}
