/*
 * Runs the screen where a logged-in account credits or debits the balance of another user.
 * onCreate builds the form, sets the role and wallet options from UserSession flags, and starts
 * requests for the user list and, while Constants.isSyncEnabled is set, the payment modes. Every
 * request passes this activity as its ValueCallback, so all results come back through onValue,
 * which switches on the result code. A submit runs the validators in order and then sends one
 * credit or debit request; a "CRDR" result triggers a balance refresh whose "SUCCESS" result
 * updates the shown balances. The spinner's progress dialog is shared: showProgress is called
 * before the slower requests and onValue hides it on any result.
 */
package com.almeza.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.almeza.R;
import com.almeza.api.CreditRequest;
import com.almeza.api.LoginManager;
import com.almeza.api.PaymentModeRequest;
import com.almeza.api.UserListRequest;
import com.almeza.callback.ActionCallback;
import com.almeza.callback.ValueCallback;
import com.almeza.config.Constants;
import com.almeza.config.Holders;
import com.almeza.config.LookupHelper;
import com.almeza.dialog.DialogStyle;
import com.almeza.dialog.DialogCallback;
import com.almeza.dialog.IconVisibility;
import com.almeza.dialog.PopupDialog;
import com.almeza.prefs.UserSession;
import com.almeza.utils.AppData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * The activity is its own click listener for the submit button and its own ValueCallback, so the
 * request helpers here report back into onValue.
 */
public class CreditAndDebitActivity extends AppCompatActivity implements View.OnClickListener, ValueCallback {

    public static final String TAG = CreditAndDebitActivity.class.getSimpleName();
    /**
     * Set to this activity in onCreate and used by the dialogs, adapters and request helpers; it
     * is null until onCreate has run.
     */
    Context context;
    private UserSession sessionManager;
    // Progress dialog
    private ProgressDialog progressDialog;
    private CoordinatorLayout coordinatorLayout;
    /**
     * The amount field is an AutoCompleteTextView so it can offer the preset amountOptions while
     * still accepting any typed value.
     */
    private AutoCompleteTextView usernameInput, amountInput;
    private EditText receivedAmountInput, infoInput;
    private TextView usernameError, amountError, receivedAmountError, infoError, mainBalanceText, balanceText, dmrBalanceText;
    private RadioGroup transactionTypeGroup, dmrTypeGroup;
    private RadioButton debitRadio;
    private Button submitButton;
    /**
     * Taken from Constants.primaryHandler in onCreate and told about a "SUCCESS" result in
     * onValue; onValue checks it for null first, since nothing here sets it.
     */
    ActionCallback refreshListener;
    /**
     * 0 means credit and 1 means debit, as set by the radio listener; the int default of 0 makes
     * credit the choice until the debit button is checked.
     */
    private int transactionType;


    private Spinner paymentModeSpinner;
    /**
     * paymentModes stays null until loadPaymentModes finds cached modes; the spinner listener uses
     * that null to skip the id lookup.
     */
    private ArrayList<String> usernameList, paymentModes;
    private LookupHelper paymentHelper;
    /**
     * The initial value is replaced in onCreate by the role one level below the session's role;
     * onClick submits only while this is non-null and not the literal "user".
     */
    private String userType = "Vendor";
    /**
     * Both are written only by the spinner listener; paymentModeId stays null until a lookup
     * succeeds, which validatePaymentId treats as no selection.
     */
    private String paymentMode = null, paymentModeId = null;
    /**
     * Placeholder kept at index 0 of the spinner; validatePaymentMode compares the selected text
     * against this exact string, so the two must stay identical.
     */
    private String defaultPaymentMode = "Payment Mode";

    private Toolbar toolbar;
    private String prefilledUsername;
    private LinearLayout dmrLayout;

    /**
     * Sent as the type parameter of every credit or debit; it is "main" unless the
     * separate-balance option is shown and its "dmr" button is checked.
     */
    private String walletType = "main";

    /**
     * Set to this in onCreate and passed to every request, so each response comes back to onValue.
     */
    private ValueCallback responseListener;
    static {
        // Lets AppCompat inflate vector drawables referenced from resources, such as the warning
        // and success icons used by the dialogs; it runs once, when the class loads.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }


    /**
     * Offered as suggestions in the amount field only; the amount validator checks nothing but
     * that the field is not empty, so other values are accepted.
     */
    String amountOptions[] = {"10" , "50" , "100" , "200" , "500" , "1000" , "1500" ,"2000" , "2500" , "3000" , "3500","4000", "4500" ,"5000", "5500","10000","15000","20000","25000"};



    /**
     * Builds the form and then starts its data loads; the user-list request is sent before the
     * amount and other fields are looked up, and the spinner listener is attached only after the
     * payment-mode load has started.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the keyboard hidden when the screen opens; focusView changes this mode to visible
        // once a validator moves focus to a field with an error.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_credit_debit);

        context = CreditAndDebitActivity.this;
        responseListener = this;
        // Whatever handler the app has stored at this moment is kept here, so a later change to
        // Constants.primaryHandler does not reach this screen.
        refreshListener = Constants.primaryHandler;

        sessionManager = new UserSession(getApplicationContext());

        paymentHelper = new LookupHelper(CreditAndDebitActivity.this);

        progressDialog = new ProgressDialog(context);
        // The user cannot dismiss the spinner, so it stays until onValue hides it after a
        // response, or until the screen is destroyed.
        progressDialog.setCancelable(false);

        // Maps the session role one level down, the type this account manages; for example
        // "Dealer" gives Constants.roleVendor and "SDealer" gives Constants.roleMasterDealer, and
        // any other value, including "User", falls through to Constants.roleUser.
        if(sessionManager.getRole2().equals("Vendor"))userType = Constants.roleMember;
        else if(sessionManager.getRole2().equals("Dealer"))userType = Constants.roleVendor;
        else if(sessionManager.getRole2().equals("MDealer"))userType = Constants.roleDealer;
        else if(sessionManager.getRole2().equals("SDealer"))userType = Constants.roleMasterDealer;
        else userType = Constants.roleUser;

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        // The title is set to the combined credit and debit label first, and replaced below with
        // the credit label when reversal is off.
        toolbar.setTitle(getResources().getString(R.string.CR_DR));
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinator);

        usernameInput = (AutoCompleteTextView) findViewById(R.id.input_username);
        usernameError = (TextView) findViewById(R.id.errorinputUserName);
        fetchUsernames();
        amountInput = (AutoCompleteTextView) findViewById(R.id.input_amount);
        ArrayAdapter dapterx = new ArrayAdapter(
                context, android.R.layout.simple_list_item_1, amountOptions);
        amountInput.setAdapter(dapterx);
        amountError = (TextView) findViewById(R.id.errorinputAmount);
        receivedAmountInput = (EditText) findViewById(R.id.input_receamount);
        receivedAmountError = (TextView) findViewById(R.id.errorinputReceAmount);
        infoInput = (EditText) findViewById(R.id.input_info);
        infoError = (TextView) findViewById(R.id.errorinputInfo);
        submitButton = (Button) findViewById(R.id.btn_credit_debit);
        mainBalanceText = (TextView) findViewById(R.id.main_text);
        balanceText = (TextView) findViewById(R.id.bal_current);
        // The stored balance goes through Double.valueOf and back to text, so a stored 250 shows
        // as the rupee symbol followed by "250.0".
        balanceText.setText(Constants.rupeeSymbol + Double.valueOf(sessionManager.getUserBalance()).toString());



        debitRadio = (RadioButton)findViewById(R.id.debit);

        // When the session's reverse flag is the string "false", the debit button is hidden, so
        // transactionType stays 0 and only credits can be sent.
        if(sessionManager.getReverse().equals("false")) {
            debitRadio.setVisibility(View.GONE);
            toolbar.setTitle(getResources().getString(R.string.hint_credit_bal));
        }

        transactionTypeGroup = (RadioGroup) findViewById(R.id.radiogroup);
        // Keeps transactionType and the button label in step with the checked button; ids other
        // than credit and debit leave both unchanged.
        transactionTypeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.credit) {
                    transactionType = 0;
                    submitButton.setText(getResources().getString(R.string.hint_credit_bal));
                } else if (checkedId == R.id.debit) {
                    transactionType = 1;
                    submitButton.setText(getResources().getString(R.string.hint_debit_bal));
                }
            }
        });

        dmrLayout = (LinearLayout) findViewById(R.id.dmr_view);

        dmrLayout = (LinearLayout) findViewById(R.id.dmr_view);

        dmrLayout = (LinearLayout) findViewById(R.id.dmr_view);
        dmrBalanceText = (TextView) findViewById(R.id.dmr_current);
        dmrTypeGroup = (RadioGroup) findViewById(R.id.radiogroupdmr);

        // With separate balances on, both balances are shown and the wallet radio group decides
        // walletType; otherwise that section is hidden and walletType keeps its "main" default.
        if(sessionManager.getSeparatedMrBalance().equals("true")) {
            dmrLayout.setVisibility(View.VISIBLE);
            findViewById(R.id.view).setVisibility(View.VISIBLE);
            findViewById(R.id.dmrtext).setVisibility(View.VISIBLE);
            dmrBalanceText.setVisibility(View.VISIBLE);
            dmrBalanceText.setText(Constants.rupeeSymbol + Double.valueOf(sessionManager.getDmrUserBalance()).toString());

            // The listener is attached only in this branch, so with separate balances off no
            // change to the wallet group can alter walletType.
            dmrTypeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    if (checkedId == R.id.main) {
                        walletType = "main";
                    } else if (checkedId == R.id.dmr) {
                        walletType = "dmr";
                    }
                }
            });

        } else {
            dmrLayout.setVisibility(View.GONE);
            // With a single balance, the label above it is changed to the plain account-balance
            // text.
            mainBalanceText.setText(getResources().getString(R.string.acount_balance));
            findViewById(R.id.view).setVisibility(View.GONE);
            findViewById(R.id.dmrtext).setVisibility(View.GONE);
            dmrBalanceText.setVisibility(View.GONE);
        }


        paymentModeSpinner = (Spinner) findViewById(R.id.select_paymentmode);

        // While syncing is on, the modes are fetched from the server and a "MODE" result fills the
        // spinner; once onValue has cleared the flag, later screens build the list from the cached
        // AppData.paymentModes right away.
        if(Constants.isSyncEnabled) {
            fetchPaymentModes();
        } else {
            loadPaymentModes();
        }

        // Records the selected text and, once cached modes have been loaded, looks up the id for
        // it; choosing the placeholder still sets paymentMode to the placeholder text, which
        // validatePaymentMode then rejects.
        paymentModeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long id) {
                try {
                    // If the adapter has no selection, getSelectedItem returns null and toString
                    // throws; the catch logs it and leaves the previous paymentMode and
                    // paymentModeId in place.
                    paymentMode = paymentModeSpinner.getSelectedItem().toString();
                    if (paymentModes != null) {
                        // The lookup runs only when paymentModes is non-null, so with the
                        // placeholder-only list paymentModeId stays null and validatePaymentId
                        // blocks the submit.
                        paymentModeId = paymentHelper.findPaymentModeId(context, paymentMode);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });

        // Pre-fills the username when the launching intent carries an extra under the key given by
        // sessionManager.getUsername().
        try {
            Bundle bundle = getIntent().getExtras();
            if (bundle != null) {
                // A non-string value under that key makes the cast throw, which the catch below
                // logs; the field is then left empty.
                String name = (String) bundle.get(sessionManager.getUsername());
                prefilledUsername = name;
                if(name != null) {
                    usernameInput.setText(prefilledUsername);
                    // Puts the cursor after the pre-filled name so that typing continues it.
                    usernameInput.setSelection(usernameInput.getText().length());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }

        // The submit button is looked up again by id here; onClick tells it apart by
        // R.id.btn_credit_debit.
        findViewById(R.id.btn_credit_debit).setOnClickListener(this);
        // Each watcher is bound to its own view so that afterTextChanged can switch on the view's
        // id.
        usernameInput.addTextChangedListener(new ValidationWatcher(usernameInput));
        amountInput.addTextChangedListener(new ValidationWatcher(amountInput));
        receivedAmountInput.addTextChangedListener(new ValidationWatcher(receivedAmountInput));
        infoInput.addTextChangedListener(new ValidationWatcher(infoInput));

    }

    /**
     * Shows a warning dialog and returns false while the spinner shows the placeholder; no spinner
     * highlight or focus change is made.
     */
    private boolean validatePaymentMode() {
        try {
            // If no item has been selected yet, paymentMode is still null and this call throws;
            // the catch then logs it and the method returns false, so the submit stops here.
            if (paymentMode.equals(defaultPaymentMode)) {
                new PopupDialog.Builder(context)
                        .setBackgroundColor(Color.parseColor(Constants.colorAmber))
                        .setTitle(getString(R.string.oops))
                        .setMessage(getString(R.string.select_payment))
                        .setNegativeText(getResources().getString(R.string.cancel))
                        .setPositiveColor(Color.parseColor(Constants.colorGrey))
                        .setPositiveText(getResources().getString(R.string.ok))
                        .setNegativeColor(Color.parseColor(Constants.colorAmber))
                        .setStyle(DialogStyle.POP)
                        .setCancelable(false)
                        .setIcon(ContextCompat.getDrawable(context, R.drawable.ic_warning_black_24dp), IconVisibility.Visible)
                        .setPositiveListener(new DialogCallback() {
                            @Override
                            public void onClick() { }
                        })
                        .setNegativeListener(new DialogCallback() {
                            @Override
                            public void onClick() { }
                        }).build();
                return false;
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return false;
    }

    /**
     * Runs after validatePaymentMode in onClick, so it only decides when a real mode name is
     * selected but no id was found for it.
     */
    private boolean validatePaymentId() {
        try {
            if (paymentModeId == null) {
                new PopupDialog.Builder(context)
                        .setBackgroundColor(Color.parseColor(Constants.colorAmber))
                        .setTitle(getString(R.string.oops))
                        .setMessage(getString(R.string.select_payment_id))
                        .setNegativeText(getResources().getString(R.string.cancel))
                        .setPositiveColor(Color.parseColor(Constants.colorGrey))
                        .setPositiveText(getResources().getString(R.string.ok))
                        .setNegativeColor(Color.parseColor(Constants.colorAmber))
                        .setStyle(DialogStyle.POP)
                        .setCancelable(false)
                        .setIcon(ContextCompat.getDrawable(context, R.drawable.ic_warning_black_24dp), IconVisibility.Visible)
                        .setPositiveListener(new DialogCallback() {
                            @Override
                            public void onClick() { }
                        })
                        .setNegativeListener(new DialogCallback() {
                            @Override
                            public void onClick() { }
                        }).build();
                return false;
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return false;
    }

    /**
     * Sets usernameError and focus together; the first branch covers an empty or all-space entry
     * and the second any trimmed length up to 9.
     */
    private boolean validateUsername() {
        try {
            if (usernameInput.getText().toString().trim().length() < 1) {
                usernameError.setText(getString(R.string.err_msg_userid));
                usernameError.setVisibility(View.VISIBLE);
                focusView(usernameInput);
                return false;
            } else if (usernameInput.getText().toString().trim().length() <= 9) {
                usernameError.setText(getString(R.string.err_v_msg_userid));
                usernameError.setVisibility(View.VISIBLE);
                focusView(usernameInput);
                return false;
            } else {
                usernameError.setVisibility(View.GONE);
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return false;
    }

    /**
     * Checks only that the trimmed amount is non-empty; it does not parse the text or check its
     * range.
     */
    private boolean validateAmount() {
        try {
            if (amountInput.getText().toString().trim().length() < 1) {
                amountError.setText(getString(R.string.err_msg_amount));
                amountError.setVisibility(View.VISIBLE);
                focusView(amountInput);
                return false;
            } else {
                amountError.setVisibility(View.GONE);
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return true;
    }

    /**
     * Same rule as the amount check, applied to the received-amount field with its own message.
     */
    private boolean validateReceivedAmount() {
        try {
            if (receivedAmountInput.getText().toString().trim().length() < 1) {
                receivedAmountError.setText(getString(R.string.err_msg_receivedamount));
                receivedAmountError.setVisibility(View.VISIBLE);
                focusView(receivedAmountInput);
                return false;
            } else {
                receivedAmountError.setVisibility(View.GONE);
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return true;
    }

    /**
     * Requires some non-space text in the info field, which is sent as the payment-info parameter.
     */
    private boolean validateInfo() {
        try {
            if (infoInput.getText().toString().trim().length() < 1) {
                infoError.setText(getString(R.string.err_v_msg_info));
                infoError.setVisibility(View.VISIBLE);
                focusView(infoInput);
                return false;
            } else {
                infoError.setVisibility(View.GONE);
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return true;
    }

    /**
     * requestFocus returns false when the view cannot take focus; in that case the keyboard mode
     * is left unchanged.
     */
    private void focusView(View view) {
        if (view.requestFocus()) {
            // Reverses the hidden keyboard mode set in onCreate, so the keyboard opens for the
            // field that needs fixing.
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /**
     * Only the submit button is handled; other ids fall through with no effect.
     */
    @Override
    public void onClick(View v) {
        try {
            int id = v.getId();
            if (id == R.id.btn_credit_debit) {
                try {
                    // When userType is "user" the click does nothing, without showing a message.
                    if (userType != null && !userType.equals("user")) {
                        // The && chain stops at the first failing check, so only that field's
                        // error appears and takes focus; for example an empty username stops it
                        // before the payment-mode dialog could appear.
                        if (validateUsername() && validatePaymentMode() &&
                                validatePaymentId() && validateAmount() && validateReceivedAmount() && validateInfo()) {
                            // Values are trimmed before sending, the same way the validators
                            // trimmed them while checking.
                            submitTransaction(
                                    transactionType,
                                    usernameInput.getText().toString().trim(),
                                    amountInput.getText().toString().trim(),
                                    receivedAmountInput.getText().toString().trim(),
                                    infoInput.getText().toString().trim(),
                                    paymentModeId);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Public so it can also be called from outside; the dialog shown here is hidden by onValue
     * once a result arrives.
     */
    public void fetchPaymentModes() {
        try {
            // Without a connection nothing is sent and no progress is shown; only the warning
            // dialog appears.
            if (Holders.networkClient.isConnected(getApplicationContext())) {
                progressDialog.setMessage(getResources().getString(R.string.please_wait));
                showProgress();

                final Map<String, String> params = new HashMap<String, String>();
                // Both keys and values come from UserSession, so the parameter names are
                // configured there and not here.
                params.put(sessionManager.getApi(), sessionManager.getUserApiToken());
                params.put(sessionManager.getFormat(), sessionManager.getJsonFile());

                // The endpoint is the session's domain, version and payment-mode path joined in
                // that order; a "MODE" result from this call makes onValue fill the spinner and
                // turn syncing off.
                PaymentModeRequest.getInstance(getApplicationContext()).sendRequest(responseListener,
                        sessionManager.getDomain() + sessionManager.getV5() +
                                sessionManager.getUserPayMode(), params);
            }
            else new PopupDialog.Builder(context)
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
                        public void onClick() { }
                    })
                    .setNegativeListener(new DialogCallback() {
                        @Override
                        public void onClick() { }
                    }).build();
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Unlike fetchPaymentModes it shows no progress dialog, although onValue still calls
     * hideProgress when its result arrives; a "USER" result fills the username suggestions.
     */
    public void fetchUsernames() {
        try {
            if (Holders.networkClient.isConnected(getApplicationContext())) {
                final Map<String, String> params = new HashMap<String, String>();
                params.put(sessionManager.getApi(), sessionManager.getUserApiToken());
                params.put(sessionManager.getFormat(), sessionManager.getJsonFile());

                // Uses the same API-token and format parameters as the payment-mode call, sent to
                // the session's user-list path.
                UserListRequest.getInstance(getApplicationContext()).sendRequest(responseListener,
                        sessionManager.getDomain() + sessionManager.getV5() +
                                sessionManager.getUserPerson(), params);
            }
            else new PopupDialog.Builder(context)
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
                        public void onClick() { }
                    })
                    .setNegativeListener(new DialogCallback() {
                        @Override
                        public void onClick() { }
                    }).build();
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Sends one credit or debit for the validated form values; the progress shown here is hidden
     * in onValue or in the unknown-type branch below.
     */
    private void submitTransaction(final int transactionType, final String username, final String amount, final String receivedAmount,
                                   final String comment, final String paymentModeId) {
        try {
            if (Holders.networkClient.isConnected(context)) {
                progressDialog.setMessage(getResources().getString(R.string.please_wait));
                showProgress();

                final Map<String, String> params = new HashMap<String, String>();
                params.put(sessionManager.getApi(), sessionManager.getUserApiToken());
                // The typed username is sent under the session's user-id key; the logged-in
                // account itself is identified only by the API token.
                params.put(sessionManager.getUserId(), username);
                params.put(sessionManager.getAmount(), amount);
                params.put(sessionManager.getAmountReceived(), receivedAmount);
                params.put(sessionManager.getDenomination(), "");
                params.put(sessionManager.getPaymentModeId(), paymentModeId);
                params.put(sessionManager.getPaymentInfo(), comment);
                // The wallet choice from the radio group, "main" or "dmr", goes with every credit
                // and debit.
                params.put(sessionManager.getType(), walletType);
                params.put(sessionManager.getFormat(), sessionManager.getJsonFile());

                // Both types go through the same CreditRequest helper and differ only by path: 0
                // uses getUserAdd and 1 uses getUserSub.
                if (transactionType == 0) {
                    CreditRequest.getInstance(context).request(responseListener, sessionManager.getDomain() + sessionManager.getV5() + sessionManager.getUserAdd(), params);
                } else if (transactionType == 1) {
                    CreditRequest.getInstance(context).request(responseListener, sessionManager.getDomain() + sessionManager.getV5() + sessionManager.getUserSub(), params);
                } else {
                    // Any other type would get no response through onValue, so the progress is
                    // hidden here before the error dialog is built.
                    hideProgress();
                    new PopupDialog.Builder(context)
                            .setBackgroundColor(Color.parseColor(Constants.colorAmber))
                            .setTitle(getString(R.string.oops))
                            .setMessage(getString(R.string.something))
                            .setNegativeText(getResources().getString(R.string.cancel))
                            .setPositiveColor(Color.parseColor(Constants.colorGrey))
                            .setPositiveText(getResources().getString(R.string.ok))
                            .setNegativeColor(Color.parseColor(Constants.colorAmber))
                            .setStyle(DialogStyle.POP)
                            .setCancelable(false)
                            .setIcon(ContextCompat.getDrawable(context, R.drawable.ic_warning_black_24dp), IconVisibility.Visible)
                            .setPositiveListener(new DialogCallback() {
                                @Override
                                public void onClick() { }
                            })
                            .setNegativeListener(new DialogCallback() {
                                @Override
                                public void onClick() { }
                            }).build();
                }
            }
            else new PopupDialog.Builder(context)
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
                        public void onClick() { }
                    })
                    .setNegativeListener(new DialogCallback() {
                        @Override
                        public void onClick() { }
                    }).build();
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Logs in again with the stored name, password and device id so the session holds the updated
     * balances; onValue reads them back on the "SUCCESS" result.
     */
    private void refreshBalance() {
        try {
            if (Holders.networkClient.isConnected(context)) {
                final Map<String, String> params = new HashMap<String, String>();
                // The logged-in account's own name is sent here, not the username typed into the
                // form.
                params.put(sessionManager.getUserId(), sessionManager.getUserName());
                params.put(sessionManager.getPassword(), sessionManager.getUserPass());
                params.put(sessionManager.getIpAddress(), sessionManager.getDeviceId());
                params.put(sessionManager.getFormat(), sessionManager.getJsonFile());

                // The name and password are passed both as arguments and inside params.
                LoginManager.getInstance(context).login(responseListener, sessionManager.getUserName(), sessionManager.getUserPass(), true,
                        sessionManager.getDomain() + sessionManager.getV5() + sessionManager.getUserLogins(), params);
            }
            else new PopupDialog.Builder(context)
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
                        public void onClick() { }
                    })
                    .setNegativeListener(new DialogCallback() {
                        @Override
                        public void onClick() { }
                    }).build();
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Result codes handled: "SUCCESS" redraws both balances, "CRDR" confirms a transaction, "MODE"
     * and "USER" fill the lists, "NOUSER" does nothing, "FAILED" and "ERROR" show the server's
     * message, and any other code also shows that message in the amber warning style.
     */
    @Override
    public void onValue(String result, String message) {
        try {
            // Runs before the switch on the code so that every result, including the "NOUSER" code
            // that otherwise does nothing, removes the shared progress dialog.
            hideProgress();
            // A null result throws here; the catch logs it after the progress has already been
            // hidden.
            if (result.equals("SUCCESS")) {
                // Reads both balances back from the session, which the refresh login is expected
                // to have updated, using the same Double formatting as onCreate.
                balanceText.setText(Constants.rupeeSymbol + Double.valueOf(sessionManager.getUserBalance()).toString());
                dmrBalanceText.setText(Constants.rupeeSymbol + Double.valueOf(sessionManager.getDmrUserBalance()).toString());
                // The last three arguments are fixed as null, "1" and "2" for every call from
                // here.
                if (refreshListener != null) refreshListener.onAction(sessionManager, null, "1", "2");
            } else if (result.equals("CRDR")) {
                // The balance refresh starts before the success dialog is built; its own result
                // arrives later through onValue as a separate call.
                refreshBalance();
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
                            public void onClick() { }
                        })
                        .setNegativeListener(new DialogCallback() {
                            @Override
                            public void onClick() { }
                        }).build();
                // Clears the username, amount and info fields so the next entry starts fresh; the
                // watchers see the empty text and hide those errors instead of showing the
                // required messages.
                usernameInput.setText("");
                amountInput.setText("");
                infoInput.setText("");
                // Rebuilding the adapter puts the placeholder back at position 0, so a new payment
                // mode must be picked before the next submit.
                loadPaymentModes();

            } else if (result.equals("MODE")) {
                // Clearing the flag means later onCreate calls take the cached list instead of
                // fetching it again.
                Constants.isSyncEnabled = false;
                loadPaymentModes();
            } else if (result.equals("USER")) {
                // The user list response is read from AppData.userList by loadUsernames rather
                // than passed as arguments.
                loadUsernames();
            } else if (result.equals("NOUSER")) {
            } else if (result.equals("FAILED")) {
                // Failed transactions use the red style and the failure icon; the message text
                // comes from the response.
                new PopupDialog.Builder(context)
                        .setBackgroundColor(Color.parseColor(Constants.colorRed))
                        .setTitle(getString(R.string.oops))
                        .setMessage(message)
                        .setNegativeText(getResources().getString(R.string.cancel))
                        .setPositiveColor(Color.parseColor(Constants.colorGrey))
                        .setPositiveText(getResources().getString(R.string.ok))
                        .setNegativeColor(Color.parseColor(Constants.colorRed))
                        .setStyle(DialogStyle.POP)
                        .setCancelable(false)
                        .setIcon(ContextCompat.getDrawable(context, R.drawable.ic_failed), IconVisibility.Visible)
                        .setPositiveListener(new DialogCallback() {
                            @Override
                            public void onClick() { }
                        })
                        .setNegativeListener(new DialogCallback() {
                            @Override
                            public void onClick() { }
                        }).build();
            } else if (result.equals("ERROR")) {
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
                            public void onClick() { }
                        })
                        .setNegativeListener(new DialogCallback() {
                            @Override
                            public void onClick() { }
                        }).build();
            } else {
                // Any code not matched above falls back to the same amber warning as "ERROR",
                // showing the response message.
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
                            public void onClick() { }
                        })
                        .setNegativeListener(new DialogCallback() {
                            @Override
                            public void onClick() { }
                        }).build();
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * The isShowing checks let show and hide be called more than once in a row, as the request and
     * result paths do.
     */
    private void showProgress() {
        if (!progressDialog.isShowing()) progressDialog.show();
    }

    private void hideProgress() {
        if (progressDialog.isShowing()) progressDialog.dismiss();
    }

    /**
     * The dialog is dismissed before the activity is torn down so that it does not stay attached
     * to a window that is going away.
     */
    @Override
    protected void onDestroy() {
        hideProgress();
        super.onDestroy();
    }

    /**
     * Rebuilds the spinner from the cached AppData.paymentModes with the placeholder first; for
     * example two cached modes A and B give the list placeholder, A, B.
     */
    private void loadPaymentModes() {
        try {
            // An empty or missing cache takes the else branch, which leaves the paymentModes field
            // as it was, still null on first load, so no id lookup happens.
            if (AppData.paymentModes != null && AppData.paymentModes.size() > 0 ) {
                paymentModes = new ArrayList<String>();
                // The placeholder is inserted at index 0 before the loop, which is why j starts at
                // 1 and always equals i + 1.
                paymentModes.add(0, defaultPaymentMode);
                int j = 1;
                for (int i = 0; i < AppData.paymentModes.size(); i++) {
                    paymentModes.add(j, AppData.paymentModes.get(i).getName());
                    j++;
                }

                ArrayAdapter dataAdapter = new ArrayAdapter(
                        context, android.R.layout.simple_list_item_1, paymentModes);
                dataAdapter.setDropDownViewResource(
                        android.R.layout.simple_list_item_1);
                paymentModeSpinner.setAdapter(dataAdapter);

            } else {
                // With no cached modes the spinner holds only the placeholder, so
                // validatePaymentMode blocks every submit until modes are loaded.
                String modes[] = {defaultPaymentMode};
                ArrayAdapter dataAdapter = new ArrayAdapter(
                        context, android.R.layout.simple_list_item_1, modes);
                dataAdapter.setDropDownViewResource(
                        android.R.layout.simple_list_item_1);
                paymentModeSpinner.setAdapter(dataAdapter);
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Builds the username suggestions from the cached AppData.userList in its stored order;
     * duplicates in the cache appear as duplicate suggestions.
     */
    private void loadUsernames() {
        try {
            if (AppData.userList != null && AppData.userList.size() > 0 ) {
                usernameList = new ArrayList<String>();
                for (int i = 0; i < AppData.userList.size(); i++) {
                    usernameList.add(AppData.userList.get(i).getUsername());
                }

                ArrayAdapter dataAdapter = new ArrayAdapter(
                        context, android.R.layout.simple_list_item_1, usernameList);
                usernameInput.setAdapter(dataAdapter);

            } else {
                // With no cached users the adapter holds a single empty entry in place of
                // suggestions.
                String modes[] = {""};
                ArrayAdapter dataAdapter = new ArrayAdapter(
                        context, android.R.layout.simple_list_item_1, modes);
                usernameInput.setAdapter(dataAdapter);
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Revalidates a field as the user edits it, using the same validators as submit, but keeps
     * errors hidden while the field is empty.
     */
    private class ValidationWatcher implements TextWatcher {

        /**
         * Used only to read the id in afterTextChanged; the fields themselves are read through the
         * activity's own references.
         */
        private View watchedView;

        private ValidationWatcher(View view) {
            this.watchedView = view;
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) { }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) { }

        /**
         * Works after each edit; a non-empty field is checked fully, so a short username shows its
         * length error while it is being typed.
         */
        @Override
        public void afterTextChanged(Editable editable) {
            try {
                // Ids other than the four form fields are ignored; the switch has no default case.
                switch (watchedView.getId()) {
                    case R.id.input_username:
                        // Emptying the field hides its error and does not call the validator, so
                        // focus does not jump back to that field.
                        if (!usernameInput.getText().toString().trim().isEmpty()) {
                            validateUsername();
                        } else {
                            usernameError.setVisibility(View.GONE);
                        }
                        break;
                    case R.id.input_amount:
                        if (!amountInput.getText().toString().trim().isEmpty()) {
                            validateAmount();
                        } else {
                            amountError.setVisibility(View.GONE);
                        }
                        break;
                    case R.id.input_receamount:
                        if (!receivedAmountInput.getText().toString().trim().isEmpty()) {
                            validateReceivedAmount();
                        } else {
                            receivedAmountError.setVisibility(View.GONE);
                        }
                        break;
                    case R.id.input_info:
                        if (!infoInput.getText().toString().trim().isEmpty()) {
                            validateInfo();
                        } else {
                            infoError.setVisibility(View.GONE);
                        }
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        }
    }

}
