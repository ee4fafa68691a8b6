/*
 * Shows a payee read from a scanned UPI code, takes an amount and a note, and sends a payment once
 * the user confirms it. onCreate fills the payee and balance views from the intent extras and the
 * session. onClick validates the amount and opens a confirmation popup, and its positive button
 * calls submitPayment. submitPayment posts through the shared UpiPaymentClient with this activity
 * as the callback, so every reply comes back through onValue, which hides the progress dialog and
 * picks a popup by the reply key. A "VPA" reply also starts updateUserDetails, whose reply lands
 * in onValue again, while AmountTextWatcher keeps the pay button label in step with the typed
 * amount.
 */
package com.almeza.upiqrcode;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.almeza.R;
import com.almeza.callback.ActionCallback;
import com.almeza.callback.ValueCallback;
import com.almeza.config.Constants;
import com.almeza.config.Holders;
import com.almeza.dialog.DialogCallback;
import com.almeza.dialog.DialogStyle;
import com.almeza.dialog.IconVisibility;
import com.almeza.dialog.PopupDialog;
import com.almeza.prefs.UserSession;
import com.almeza.api.LoginManager;

import java.util.HashMap;
import java.util.Map;

public class UPIQRScanActivity extends AppCompatActivity implements View.OnClickListener, ValueCallback {
    public static final String TAG = UPIQRScanActivity.class.getSimpleName();
    Context context;
    /**
     * Holds this activity as the ValueCallback. It is handed to both UpiPaymentClient and
     * LoginManager, so the payment reply and the re-login reply share one onValue.
     */
    private ValueCallback callback;
    private UserSession session;
    private Toolbar toolbar;
    private ProgressDialog progressDialog;
    /**
     * Taken from Constants.primaryHandler in onCreate and possibly null, which onValue checks
     * before telling it that the balances changed.
     */
    ActionCallback balanceListener;
    private TextView nameView, userIdView, balanceView, dmrBalanceView, amountErrorView, infoErrorView;
    private EditText amountInput, infoInput;
    private Button payButton;
    private ImageView imageView;
    /**
     * Set from the intent extras in onCreate. transactionRef is sent unchanged as the keyUpiData
     * parameter, and a non-empty payeeId is what lets the pay button open the confirmation.
     */
    private String payeeName, payeeId, transactionRef;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upiqrscan);
        context = UPIQRScanActivity.this;
        callback = this;
        balanceListener = Constants.primaryHandler;
        session = new UserSession(context);
        // init pd
        progressDialog = new ProgressDialog(this);
        // Non-cancelable, so a pending payment cannot be hidden by the user. Only onValue and
        // onDestroy dismiss it.
        progressDialog.setCancelable(false);

        //init toolbar
        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(context.getResources().getString(R.string.UPI_SCAN));
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // init ui elements
        balanceView = findViewById(R.id.bal);
        dmrBalanceView = findViewById(R.id.dmr_bal);
        // init balance views
        if (session.getSeparatedMrBalance().equals("true")){
            balanceView.setVisibility(View.VISIBLE);
            dmrBalanceView.setVisibility(View.VISIBLE);
            balanceView.setText(Constants.rupeeSymbol+session.getUserBalance());
            dmrBalanceView.setText(Constants.rupeeSymbol+session.getDmrUserBalance());
        }else {
            balanceView.setText(Constants.rupeeSymbol+session.getUserBalance());
            dmrBalanceView.setVisibility(View.GONE);
        }
        imageView = findViewById(R.id.image);
        nameView = findViewById(R.id.name);
        userIdView = findViewById(R.id.userid);
        payButton = findViewById(R.id.btn_pay);
        amountInput = findViewById(R.id.input_amount);
        amountErrorView = findViewById(R.id.errorinputAmount);
        infoInput = findViewById(R.id.input_info);
        infoErrorView = findViewById(R.id.errorinputInfo);
        // get data from  intent
        try {
            // Extras are read with a plain cast, so a non-String value throws ClassCastException,
            // which the catch records, leaving the payee views unfilled.
            Bundle bundle = getIntent().getExtras();
            if (bundle != null) {
                payeeName = (String) bundle.get(Constants.keyAccountNameLower);
                payeeId = (String) bundle.get(Constants.keyUpiHandle);
                transactionRef = (String) bundle.get(Constants.keyUpiData);

                nameView.setText(payeeName);
                userIdView.setText(payeeId);
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        // Clicks go to this activity's onClick, which checks the view id against btn_pay.
        findViewById(R.id.btn_pay).setOnClickListener(this);
        // The watcher is given the amount field itself so that it can switch on the field's id.
        amountInput.addTextChangedListener(new UPIQRScanActivity.AmountTextWatcher(amountInput));
    }

    /**
     * Returns false, shows the amount error and focuses the field only when the trimmed text is
     * empty. Any non-empty text, such as "0.5", passes, since nothing is parsed here. An exception
     * returns true, so an error never blocks the payment.
     */
    private boolean validateAmount() {
        try {
            if (amountInput.getText().toString().trim().length() < 1) {
                amountErrorView.setText(getString(R.string.err_msg_amount));
                amountErrorView.setVisibility(View.VISIBLE);
                focusView(amountInput);
                return false;
            } else {
                amountErrorView.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
            return true;
        }
        return true;
    }

    /**
     * Opens the keyboard only when the view actually took focus.
     */
    private void focusView(View view) {

        if (view.requestFocus()) {
            getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }

    }

    @Override
    public void onClick(View v) {
        try {
            if (v.getId() == R.id.btn_pay) {
                try {
                    // An empty payeeId skips the confirmation entirely but still reaches the
                    // keyboard hiding below.
                    if (payeeId.length() > 0) {
                        // confirmation dialog
                        if (validateAmount()) {
                            // The title stacks name, payee id and amount on three lines; a typed
                            // 250 shows the rupee symbol and 250 on the last line. Nothing is sent
                            // until the positive button calls submitPayment with the trimmed
                            // amount and note read at that moment.
                            new PopupDialog.Builder(this)
                                    .setBackgroundColor(Color.parseColor(Constants.colorWhite))
                                    .setTitle(nameView.getText().toString().trim() + "\n" + userIdView.getText().toString().trim() + "\n" + Constants.rupeeSymbol + amountInput.getText().toString().trim())
                                    .setMessage(getResources().getString(R.string.pay_confirm))
                                    .setNegativeText(getResources().getString(R.string.cancel))
                                    .setNegativeColor(Color.parseColor(Constants.colorGrey))
                                    .setPositiveText(getResources().getString(R.string.Send))
                                    .setPositiveColor(Color.parseColor(Constants.colorGreen))
                                    .setStyle(DialogStyle.POP)
                                    .setCancelable(false)
                                    .setIcon(ContextCompat.getDrawable(context, R.drawable.invoice), IconVisibility.Visible)
                                    .setPositiveListener(new DialogCallback() {
                                        @Override
                                        public void onClick() {
                                            submitPayment(amountInput.getText().toString().trim(), infoInput.getText().toString().trim());
                                        }
                                    })
                                    .setNegativeListener(new DialogCallback() {
                                        @Override
                                        public void onClick() {
                                            // Clearing the amount fires AmountTextWatcher, which
                                            // hides the error and resets the pay button label.
                                            amountInput.setText("");
                                            infoInput.setText("");
                                        }
                                    })
                                    .build();
                        }
                    }
                    // Also runs when validation failed, so the ALWAYS_VISIBLE mode that focusView
                    // set is replaced here by ALWAYS_HIDDEN.
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(amountInput.getWindowToken(), 0);
                    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                } catch (Exception e) {
                    // This inner catch only prints; the outer catch, which also records to
                    // Crashlytics, sees only exceptions thrown outside it.
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Posts the payment to domain plus V5 plus pathVpaTransfer. Several parameter names come from
     * session getters rather than constants, so the keys are whatever the session returns. The
     * amount is sent as the trimmed string, unparsed.
     */
    private void submitPayment(String amount, String info) {
        try {
            if (Holders.networkClient.isConnected(context)) {
                progressDialog.setMessage(getResources().getString(R.string.please_wait));
                // Shown only when a request is really sent. onValue and onDestroy are the only
                // places that hide it.
                showProgress();
                final Map<String, String> postParams = new HashMap<>();
                postParams.put(session.getApi(), session.getUserApiToken());
                postParams.put(Constants.keyUpiData, transactionRef);
                postParams.put(Constants.keyAmountLong, amount);
                postParams.put(session.getLocation(), session.getDeviceLocation());
                postParams.put(session.getPaymentInfo(), info);
                postParams.put(session.getFormat(), session.getJsonFile());
                UpiPaymentClient requestClient = UpiPaymentClient.getInstance(context);
                // The client is a single shared instance with one stored listener; passing
                // callback here makes this activity the receiver in onValue.
                requestClient.sendRequest(callback, session.getDomain() + session.getV5() + Constants.pathVpaTransfer, postParams);
            } else {
                // Offline: no request is made and no progress dialog is shown, only a popup whose
                // button listeners do nothing.
                new PopupDialog.Builder(context)
                        .setBackgroundColor(Color.parseColor(Constants.colorAmber))
                        .setTitle(context.getResources().getString(R.string.oops))
                        .setMessage(context.getResources().getString(R.string.something_try))
                        .setNegativeText(context.getResources().getString(R.string.cancel))
                        .setNegativeColor(Color.parseColor(Constants.colorGrey))
                        .setPositiveText(context.getResources().getString(R.string.ok))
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
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Logs in again with the stored user name and password through LoginManager, passing this
     * activity as the callback so the reply returns through onValue. It is called after a "VPA"
     * reply, and its parameter names also come from session getters.
     */
    private void updateUserDetails() {
        try {
            if (Holders.networkClient.isConnected(context)) {
                final Map<String, String> profile = new HashMap<String, String>();
                profile.put(session.getUserId(), session.getUserName());
                profile.put(session.getPassword(), session.getUserPass());
                profile.put(session.getIpAddress(), session.getDeviceId());
                profile.put(session.getReg(), session.getRegistration());
                profile.put(session.getFormat(), session.getJsonFile());
                LoginManager.getInstance(context).login(callback, session.getUserName(), session.getUserPass(), true, session.getDomain() + session.getV5() + session.getUserLogins(), profile);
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
            FirebaseCrashlytics.getInstance().log(UPIQRScanActivity.TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Receives a status key and a message from the clients. The progress dialog is hidden first on
     * every key. UpiPaymentClient never sends "SUCCESS" because it renames that status to "VPA",
     * so the SUCCESS branch is reached only through other callers. Matching is exact and case
     * sensitive, and a null key throws and is only recorded.
     */
    @Override
    public void onValue(String keyMsg, String valueMsg) {
        try {
            hideProgress();
            // Reads the balances from the session again rather than from valueMsg, then notifies
            // balanceListener if there is one.
            if (keyMsg.equals("SUCCESS")) {
                if (session.getSeparatedMrBalance().equals("true")) {
                    balanceView.setVisibility(View.VISIBLE);
                    dmrBalanceView.setVisibility(View.VISIBLE);
                    balanceView.setText(Constants.rupeeSymbol + session.getUserBalance());
                    dmrBalanceView.setText(Constants.rupeeSymbol + session.getDmrUserBalance());
                } else {
                    balanceView.setText(Constants.rupeeSymbol + session.getUserBalance());
                    dmrBalanceView.setVisibility(View.GONE);
                }
                if (balanceListener != null) {
                    balanceListener.onAction(session, null, "1", "2");
                }
            } else if (keyMsg.equals("VPA")) {
                // A completed payment: starts the re-login, shows valueMsg in a success popup and
                // clears both fields, which also resets the pay button through the watcher.
                updateUserDetails();
                new PopupDialog.Builder(context)
                        .setBackgroundColor(Color.parseColor(Constants.colorLightGreen))
                        .setTitle(context.getResources().getString(R.string.success))
                        .setMessage(valueMsg)
                        .setNegativeText(context.getResources().getString(R.string.cancel))
                        .setNegativeColor(Color.parseColor(Constants.colorGrey))
                        .setPositiveText(context.getResources().getString(R.string.ok))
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
                amountInput.setText("");
                infoInput.setText("");
            } else if (keyMsg.equals("FAILED")) {
                // FAILED and ERROR show the same amber popup with valueMsg. ERROR comes from the
                // client's error and parse paths, and FAILED comes from the server status.
                new PopupDialog.Builder(context)
                        .setBackgroundColor(Color.parseColor(Constants.colorAmber))
                        .setTitle(context.getResources().getString(R.string.oops))
                        .setMessage(valueMsg)
                        .setNegativeText(context.getResources().getString(R.string.cancel))
                        .setNegativeColor(Color.parseColor(Constants.colorGrey))
                        .setPositiveText(context.getResources().getString(R.string.ok))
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
            } else if (keyMsg.equals("ERROR")) {
                new PopupDialog.Builder(context)
                        .setBackgroundColor(Color.parseColor(Constants.colorAmber))
                        .setTitle(context.getResources().getString(R.string.oops))
                        .setMessage(valueMsg)
                        .setNegativeText(context.getResources().getString(R.string.cancel))
                        .setNegativeColor(Color.parseColor(Constants.colorGrey))
                        .setPositiveText(context.getResources().getString(R.string.ok))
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
                // Any other key, such as "ELSE" or a server status not listed above, becomes the
                // popup title, with valueMsg as the text.
                new PopupDialog.Builder(context)
                        .setBackgroundColor(Color.parseColor(Constants.colorAmber))
                        .setTitle(keyMsg)
                        .setMessage(valueMsg)
                        .setNegativeText(context.getResources().getString(R.string.cancel))
                        .setNegativeColor(Color.parseColor(Constants.colorGrey))
                        .setPositiveText(context.getResources().getString(R.string.ok))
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
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Validates the amount as it is typed and shows it on the pay button
     */
    private class AmountTextWatcher implements TextWatcher {

        /**
         * The field this watcher was attached to; its id picks the branch in afterTextChanged.
         */
        private View view;

        private AmountTextWatcher(View view) {
            this.view = view;
        }

        /**
         * Typing 250 sets the button to the pay label, two spaces, the rupee symbol and 250. A
         * lone "0" is cleared, which fires this method again with empty text and resets the label;
         * "00" or "0.5" are kept. Empty text hides the error and restores the plain label.
         */
        public void afterTextChanged(Editable editable) {
            try {
                switch (view.getId()) {
                    case R.id.input_amount:
                        if (!amountInput.getText().toString().trim().isEmpty()) {
                            validateAmount();
                            if (amountInput.getText().toString().trim().equals("0")) {
                                amountInput.setText("");
                            } else {
                                payButton.setText(getString(R.string.pay) + "  " + Constants.rupeeSymbol + amountInput.getText().toString().trim());
                            }
                        } else {
                            amountErrorView.setVisibility(View.GONE);
                            payButton.setText(getString(R.string.pay));
                        }
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        }

        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
        }
    }

    /**
     * The guard lets this be called repeatedly without stacking show calls.
     */
    private void showProgress() {
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    /**
     * onValue calls this on every reply, including the re-login reply when nothing is showing, so
     * the check matters.
     */
    private void hideProgress() {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        // A request still pending when the activity ends would leave the dialog showing, so it is
        // dismissed first.
        hideProgress();
        super.onDestroy();
    }
}
