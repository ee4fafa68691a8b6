/*
 * Lets the signed-in account credit or debit another user's balance. It collects a target user id,
 * an amount, a payment mode and the proof fields that mode needs, validates them, and posts them
 * to an add or subtract endpoint. onCreate wires the views, maps the session role and starts two
 * requests: one for the user list and, while Constants.isSyncEnabled is set, one for payment
 * modes. Every reply arrives in onValue, which branches on a status string to fill the
 * autocomplete, build the spinner or report a transaction. The resolved paymentModeId drives both
 * the rows the spinner listener reveals and the validation chain onClick runs, so those two
 * if-chains must stay in step.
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
import com.almeza.api.PaymentModeRequest;
import com.almeza.api.UserListRequest;
import com.almeza.callback.ValueCallback;
import com.almeza.config.Constants;
import com.almeza.dialog.DialogCallback;
import com.almeza.dialog.DialogStyle;
import com.almeza.dialog.IconVisibility;
import com.almeza.dialog.PopupDialog;
import com.almeza.prefs.UserSession;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements View.OnClickListener for the submit button and ValueCallback, so the activity can
 * hand itself to every request as responseListener. onValue is then the single entry point for all
 * replies, and the status strings it compares against are the contract with the request classes.
 */
public class CreditAndDebitNewActivity extends AppCompatActivity implements View.OnClickListener, ValueCallback {

    /**
     * Simple class name. updateReceivedTotal writes it to the Crashlytics log before recording an
     * exception, so the report can be traced to this screen.
     */
    public static final String TAG = com.almeza.activity.CreditAndDebitNewActivity.class.getSimpleName();
    private Toolbar toolbar;
    private CoordinatorLayout coordinatorLayout;
    private AutoCompleteTextView userIdInput;
    private TextView userIdError;
    private AutoCompleteTextView amountInput;
    private TextView amountError;
    private EditText receivedAmountInput;
    private TextView receivedAmountError;
    private EditText infoInput;
    private TextView infoError;
    private EditText chequeNoInput;
    private TextView chequeError;
    private EditText referenceNoInput;
    private TextView referenceError;
    private EditText utrNoInput;
    private TextView utrError;
    private Button submitButton;
    private ProgressDialog progressDialog;
    private UserSession prefs;
    private TextView mainBalanceText;
    private TextView currentBalanceText;
    private TextView dmrBalanceText;
    private RadioGroup transactionTypeGroup;
    private RadioGroup dmrGroup;
    private RadioButton debitButton;
    private LinearLayout dmrView;
    private ValueCallback responseListener;
    private EditText twoThousandInput;
    private EditText oneThousandInput;
    private EditText fiveHundredInput;
    private EditText twoHundredInput;
    private EditText oneHundredInput;
    private EditText fiftyInput;
    private EditText twentyInput;
    private EditText tenInput;
    private EditText fiveInput;
    private EditText twoInput;
    private EditText oneInput;
    private TextView twoThousandTotal;
    private TextView oneThousandTotal;
    private TextView fiveHundredTotal;
    private TextView twoHundredTotal;
    private TextView oneHundredTotal;
    private TextView fiftyTotal;
    private TextView twentyTotal;
    private TextView tenTotal;
    private TextView fiveTotal;
    private TextView twoTotal;
    private TextView oneTotal;
    /**
     * Assigned from prefs.getRole2() in onCreate, whose if-chain sets it in every branch, so the
     * "Vendor" initializer never survives. onClick submits only while this is non-null and differs
     * from the literal "user". A role constant equal to "user" would make every submit branch do
     * nothing.
     */
    private String vendorRole = "Vendor";
    private Spinner paymentModeSpinner;
    /**
     * Holds the placeholder label at index 0, followed by the cached payment-mode names. Stays
     * null until setupPaymentModeSpinner finds at least one cached mode, and the selection
     * listener skips the id lookup while it is null.
     */
    private ArrayList<String> paymentModeNames;
    /**
     * Read from the shared Constants.primaryHandler in onCreate and notified through onAction
     * after a SUCCESS reply. onValue checks it for null before calling it.
     */
    com.almeza.callback.ActionCallback listener;
    /**
     * 0 means credit and 1 means debit, as set by the credit/debit radio listener.
     * submitTransaction picks the add or subtract endpoint from it and treats any other value as
     * an error. It starts at 0, so credit is used when no radio button is touched.
     */
    private int transactionType = 0;
    Context context;
    /**
     * Text of the currently selected spinner row. It is null until the first selection; in that
     * case validatePaymentMode's equals call throws, and its catch returns false.
     */
    private String paymentMode = null;
    /**
     * Starts empty and is replaced by a spinner selection through LookupHelper.findPaymentModeId.
     * onClick branches on this value.
     */
    private String paymentModeId = "";
    /**
     * Placeholder shown at spinner index 0. validatePaymentMode rejects a submit while this row is
     * selected, comparing the row text rather than its position.
     */
    private String defaultPaymentLabel = "Payment Mode";
    private ArrayList<String> userNames;
    /**
     * User id passed in the launching intent, read under the key name that prefs.getUsername()
     * returns. It is copied into the user id field when present.
     */
    private String prefilledUserId;
    /**
     * Sent as the type parameter of every transaction. Only the DMR radio group changes it,
     * between "main" and "dmr". That listener is attached only when the separated-balance
     * preference is "true", so otherwise the value stays "main".
     */
    private String balanceSource = "main";
    private com.almeza.config.LookupHelper paymentHelper;
    /**
     * Suggestions offered by the amount autocomplete. They only prefill the field and are never
     * checked against what is typed; validateAmount accepts any non-empty text.
     */
    String[] denominations = new String[]{"10", "50", "100", "200", "500", "1000", "1500", "2000", "2500", "3000", "3500", "4000", "4500", "5000", "5500", "10000", "15000", "20000", "25000"};

    static {
        // Lets AppCompat inflate vector drawables referenced from resources on older platform
        // versions. The static block runs once when the class loads, before any instance inflates
        // its layout.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    /**
     * Sets up the form in a fixed order. The session and helpers come first, because the role
     * mapping and balance labels read prefs. The views come next, then the network requests and
     * the spinner listener, and finally the intent prefill and text watchers. Replies to the
     * requests started here are handled later in onValue.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the keyboard closed when the screen opens. focusView switches the window to
        // always-visible once a validation error moves focus to a field.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_credit_debit_new);
        context = this;
        // The activity is its own ValueCallback. Every request below receives this reference, so
        // their replies come back through onValue.
        responseListener = this;
        listener = Constants.primaryHandler;
        prefs = new UserSession(getApplicationContext());
        paymentHelper = new com.almeza.config.LookupHelper(context);
        // A single non-cancelable progress dialog is reused through showProgress and hideProgress.
        // fetchBalance and submitTransaction show it, and onValue hides it on any reply, so the
        // user cannot dismiss it while a shown request is pending.
        progressDialog = new ProgressDialog(context);
        progressDialog.setCancelable(false);
        // Maps the session role to this screen's role value: "Vendor" to roleMember, "Dealer" to
        // roleVendor, "MDealer" to roleDealer, "SDealer" to roleMasterDealer, and anything else to
        // roleUser. The comparisons are exact and case-sensitive, so "dealer" falls through to
        // roleUser.
        if(prefs.getRole2().equals("Vendor")){
            vendorRole = com.almeza.config.Constants.roleMember;
        }else if(prefs.getRole2().equals("Dealer")){
            vendorRole = com.almeza.config.Constants.roleVendor;
        }else if(prefs.getRole2().equals("MDealer")){
            vendorRole = Constants.roleDealer;
        }else if(prefs.getRole2().equals("SDealer")){
            vendorRole = Constants.roleMasterDealer;
        }else {
            vendorRole =Constants.roleUser;
        }
        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getResources().getString(R.string.credit_debit));
        setSupportActionBar(toolbar);
        // The toolbar back arrow only delegates to onBackPressed, so leaving the screen behaves
        // like the system back action.
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        coordinatorLayout = findViewById(R.id.coordinator);
        userIdInput = findViewById(R.id.input_username);
        userIdError = findViewById(R.id.errorinputUserName);
        // Requests the list of selectable users. A reply with status USER fills the user id
        // autocomplete through setupUserSpinner; NOUSER leaves it empty.
        loadUsers();
        // Autocomplete over the fixed denominations array, filtered by prefix. Typing 5, for
        // example, offers 50, 500, 5000 and 5500.
        ArrayAdapter<String> amountAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, denominations);
        amountInput = findViewById(R.id.input_amount);
        amountInput.setAdapter(amountAdapter);
        amountError = findViewById(R.id.errorinputAmount);
        receivedAmountInput = findViewById(R.id.input_receamount);
        receivedAmountError = findViewById(R.id.errorinputReceAmount);
        twoThousandInput = findViewById(R.id.input_two_thousand);
        oneThousandInput = findViewById(R.id.input_one_thousand);
        fiveHundredInput = findViewById(R.id.input_five_hundred);
        twoHundredInput = findViewById(R.id.input_two_hundred);
        oneHundredInput = findViewById(R.id.input_one_hundred);
        fiftyInput = findViewById(R.id.input_fifty);
        twentyInput = findViewById(R.id.input_twenty);
        tenInput = findViewById(R.id.input_ten);
        fiveInput = findViewById(R.id.input_five);
        twoInput = findViewById(R.id.input_two);
        oneInput = findViewById(R.id.input_one);
        twoThousandTotal = findViewById(R.id.input_two_thousand_total);
        oneThousandTotal = findViewById(R.id.input_one_thousand_total);
        fiveHundredTotal = findViewById(R.id.input_five_hundred_total);
        twoHundredTotal = findViewById(R.id.input_two_hundred_total);
        oneHundredTotal = findViewById(R.id.input_one_hundred_total);
        fiftyTotal = findViewById(R.id.input_fifty_total);
        twentyTotal = findViewById(R.id.input_twenty_total);
        tenTotal = findViewById(R.id.input_ten_total);
        fiveTotal = findViewById(R.id.input_five_total);
        twoTotal = findViewById(R.id.input_two_total);
        oneTotal = findViewById(R.id.input_one_total);
        receivedAmountInput = findViewById(R.id.input_receamount);
        receivedAmountError = findViewById(R.id.errorinputReceAmount);
        chequeNoInput = findViewById(R.id.input_cheque_no);
        chequeError = findViewById(R.id.errorinputCheque);
        referenceNoInput = findViewById(R.id.input_reference_no);
        referenceError = findViewById(R.id.errorinputReference);
        utrNoInput = findViewById(R.id.input_utr_no);
        utrError = findViewById(R.id.errorinputUTR);
        infoInput = findViewById(R.id.input_info);
        infoError = findViewById(R.id.errorinputInfo);
        submitButton = findViewById(R.id.btn_credit_debit);
        mainBalanceText = findViewById(R.id.main_text);
        currentBalanceText = findViewById(R.id.bal_current);
        // The balance label is the Constants.rupeeSymbol prefix plus Double's toString, so a
        // stored balance of 250 shows as 250.0. onValue rebuilds it the same way after a SUCCESS
        // reply.
        currentBalanceText.setText(Constants.rupeeSymbol + Double.valueOf(prefs.getUserBalance()).toString());
        debitButton = findViewById(R.id.debit);
        // When the session's reverse flag is the string "false", the debit option is hidden and
        // the title says credit only. transactionType then stays 0, so only credits can be sent.
        if(prefs.getReverse().equals("false")){
            debitButton.setVisibility(View.GONE);
            toolbar.setTitle(getResources().getString(R.string.credit));
        }
        transactionTypeGroup = (RadioGroup) findViewById(R.id.radiogroup);
        // Besides storing the direction, the listener relabels the submit button so the user can
        // see whether a credit or a debit will be sent. A checked id other than credit or debit
        // leaves both the direction and the label unchanged.
        transactionTypeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                if (i == R.id.credit) {
                    transactionType = 0;
                    submitButton.setText(getResources().getString(R.string.hint_credit_bal));
                } else if (i == R.id.debit) {
                    transactionType = 1;
                    submitButton.setText(getResources().getString(R.string.hint_debit_bal));
                }
            }
        });
        dmrView = (LinearLayout) findViewById(R.id.dmr_view);
        dmrView = (LinearLayout) findViewById(R.id.dmr_view);
        dmrView = (LinearLayout) findViewById(R.id.dmr_view);
        dmrBalanceText = findViewById(R.id.dmr_current);
        dmrGroup = (RadioGroup) findViewById(R.id.radiogroupdmr);
        // The second balance and the main/DMR selector appear only when the session reports
        // separate DMR balances. Otherwise those views are hidden, the main label is renamed to
        // the account balance, and balanceSource cannot leave "main".
        if (prefs.getSeparatedMrBalance().equals("true")) {
            dmrView.setVisibility(View.VISIBLE);
            findViewById(R.id.view).setVisibility(View.VISIBLE);
            findViewById(R.id.dmrtext).setVisibility(View.VISIBLE);
            dmrBalanceText.setVisibility(View.VISIBLE);
            dmrBalanceText.setText(Constants.rupeeSymbol + Double.valueOf(prefs.getDmrUserBalance()).toString());
            dmrGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup radioGroup, int i) {
                    if (i == R.id.main) {
                        balanceSource = "main";
                    }else if (i == R.id.dmr) {
                        balanceSource = "dmr";
                    }
                }
            });
        } else {
            dmrView.setVisibility(View.GONE);
            mainBalanceText.setText(getResources().getString(R.string.acount_balance));
            findViewById(R.id.view).setVisibility(View.GONE);
            findViewById(R.id.dmrtext).setVisibility(View.GONE);
            dmrBalanceText.setVisibility(View.GONE);
        }
        paymentModeSpinner = findViewById(R.id.select_paymentmode);
        // With sync enabled, the payment modes are fetched from the server; the MODE reply clears
        // the flag and builds the spinner. With sync disabled, the spinner is built immediately
        // from the cached AppData.paymentModes.
        if (com.almeza.config.Constants.isSyncEnabled) {
            fetchBalance();
        }else{
            setupPaymentModeSpinner();
        }
        // Runs on every selection. It resolves the selected name to an id, then resets all
        // optional rows to a baseline: received amount shown and editable, while notes, info,
        // cheque, reference and UTR rows and their errors are hidden. Finally it reveals the rows
        // the chosen mode needs. Without the reset, rows from a previously chosen mode would stay
        // visible.
        paymentModeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {
               try{
                   paymentMode =  paymentModeSpinner.getSelectedItem().toString();
                   if(paymentModeNames!=null){
                       // Maps the visible name back to its id through LookupHelper. The lookup is
                       // skipped while paymentModeNames is null, which leaves paymentModeId at its
                       // previous value, the empty string on first use.
                       paymentModeId = com.almeza.config.LookupHelper.findPaymentModeId(context, paymentMode);
                   }
                   // Rows are rearranged only when cached payment modes exist. With none, the
                   // layout keeps whatever visibility it already had.
                   if(com.almeza.utils.AppData.paymentModes!=null && com.almeza.utils.AppData.paymentModes.size()>0){
                       findViewById(R.id.notes).setVisibility(View.GONE);
                       findViewById(R.id.info).setVisibility(View.GONE);
                       findViewById(R.id.received).setVisibility(View.VISIBLE);
                       receivedAmountInput.setClickable(true);
                       receivedAmountInput.setCursorVisible(true);
                       receivedAmountInput.setEnabled(true);
                       receivedAmountInput.setFocusableInTouchMode(true);
                       findViewById(R.id.cheque).setVisibility(View.GONE);
                       findViewById(R.id.reference).setVisibility(View.GONE);
                       findViewById(R.id.utr).setVisibility(View.GONE);
                       chequeError.setVisibility(View.GONE);
                       infoError.setVisibility(View.GONE);
                       referenceError.setVisibility(View.GONE);
                       utrError.setVisibility(View.GONE);
                       // Each id tested here has a matching branch in onClick. The alpha mode
                       // shows the notes and info rows and locks the received amount, because
                       // updateReceivedTotal fills it from note counts. Beta shows the cheque row.
                       // Gamma shows info and hides the received row, matching onClick sending
                       // "0". Delta, epsilon, eta and theta show the reference row, and zeta and
                       // iota show the UTR row. Any other id keeps the baseline.
                       if (paymentModeId.equals(Constants.clientGuidAlpha)) {
                           findViewById(R.id.notes).setVisibility(View.VISIBLE);
                           findViewById(R.id.info).setVisibility(View.VISIBLE);
                           receivedAmountInput.setClickable(false);
                           receivedAmountInput.setCursorVisible(false);
                           receivedAmountInput.setEnabled(false);
                           receivedAmountInput.setFocusableInTouchMode(false);
                       }else if (paymentModeId.equals(Constants.clientGuidBeta)) {
                           findViewById(R.id.cheque).setVisibility(View.VISIBLE);
                       }else if (paymentModeId.equals(Constants.clientGuidGamma)) {
                           findViewById(R.id.info).setVisibility(View.VISIBLE);
                           findViewById(R.id.received).setVisibility(View.GONE);
                       }else if (paymentModeId.equals(Constants.clientGuidDelta)) {
                           findViewById(R.id.reference).setVisibility(View.VISIBLE);
                       }else if (paymentModeId.equals(Constants.clientGuidEpsilon)) {
                           findViewById(R.id.reference).setVisibility(View.VISIBLE);
                       }else if (paymentModeId.equals(Constants.clientGuidEta)) {
                           findViewById(R.id.reference).setVisibility(View.VISIBLE);
                       }else if (paymentModeId.equals(Constants.clientGuidTheta)) {
                           findViewById(R.id.reference).setVisibility(View.VISIBLE);
                       }else if (paymentModeId.equals(Constants.clientGuidZeta)) {
                           findViewById(R.id.utr).setVisibility(View.VISIBLE);
                       }else if (paymentModeId.equals(Constants.clientGuidIota)) {
                           findViewById(R.id.utr).setVisibility(View.VISIBLE);
                       }
                   }
               }catch(Exception e){
                   // A failure in the lookup or the view updates is printed and reported. The rows
                   // are left in whatever partial state they had reached.
                   e.printStackTrace();
                   FirebaseCrashlytics.getInstance().recordException(e);
               }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });
        try {
            // getExtras can return null when the activity is started without extras, so the bundle
            // is checked first. A non-String value under that key makes the cast throw, which the
            // catch reports.
            Bundle bundle = getIntent().getExtras();
            if (bundle != null) {
                prefilledUserId = (String) bundle.get(prefs.getUsername());
                if (prefilledUserId != null) {
                    // The text watchers are attached only further down, so the prefilled id is not
                    // validated until the user edits it or taps submit.
                    userIdInput.setText(prefilledUserId);
                    // Puts the cursor after the prefilled id so further typing appends to it.
                    userIdInput.setSelection(userIdInput.getText().length());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        findViewById(R.id.btn_credit_debit).setOnClickListener(this);
        // Each field gets its own AmountTextWatcher that remembers its view, so afterTextChanged
        // can switch on the view id. A new field needs both a watcher registered here and a case
        // in that switch.
        userIdInput.addTextChangedListener(new CreditAndDebitNewActivity.AmountTextWatcher(userIdInput));
        amountInput.addTextChangedListener(new CreditAndDebitNewActivity.AmountTextWatcher(amountInput));
        twoThousandInput.addTextChangedListener(new CreditAndDebitNewActivity.AmountTextWatcher(twoThousandInput));
        oneThousandInput.addTextChangedListener(new CreditAndDebitNewActivity.AmountTextWatcher(oneThousandInput));
        fiveHundredInput.addTextChangedListener(new CreditAndDebitNewActivity.AmountTextWatcher(fiveHundredInput));
        twoHundredInput.addTextChangedListener(new CreditAndDebitNewActivity.AmountTextWatcher(twoHundredInput));
        oneHundredInput.addTextChangedListener(new CreditAndDebitNewActivity.AmountTextWatcher(oneHundredInput));
        fiftyInput.addTextChangedListener(new CreditAndDebitNewActivity.AmountTextWatcher(fiftyInput));
        twentyInput.addTextChangedListener(new CreditAndDebitNewActivity.AmountTextWatcher(twentyInput));
        tenInput.addTextChangedListener(new CreditAndDebitNewActivity.AmountTextWatcher(tenInput));
        fiveInput.addTextChangedListener(new CreditAndDebitNewActivity.AmountTextWatcher(fiveInput));
        twoInput.addTextChangedListener(new CreditAndDebitNewActivity.AmountTextWatcher(twoInput));
        oneInput.addTextChangedListener(new CreditAndDebitNewActivity.AmountTextWatcher(oneInput));
        receivedAmountInput.addTextChangedListener(new CreditAndDebitNewActivity.AmountTextWatcher(receivedAmountInput));
        chequeNoInput.addTextChangedListener(new CreditAndDebitNewActivity.AmountTextWatcher(chequeNoInput));
        referenceNoInput.addTextChangedListener(new CreditAndDebitNewActivity.AmountTextWatcher(referenceNoInput));
        utrNoInput.addTextChangedListener(new CreditAndDebitNewActivity.AmountTextWatcher(utrNoInput));
        infoInput.addTextChangedListener(new CreditAndDebitNewActivity.AmountTextWatcher(infoInput));
    }

    /**
     * Rejects a submit while the placeholder row is selected: it shows a warning dialog, whose
     * buttons only close it, and returns false. A null paymentMode, before any selection, throws
     * inside the try and also returns false, but without a dialog.
     */
    private boolean validatePaymentMode() {
        try {
            if (paymentMode.equals(defaultPaymentLabel)) {
                new PopupDialog.Builder(context)
                        .setBackgroundColor(Color.parseColor(com.almeza.config.Constants.colorAmber))
                        .setTitle(getString(R.string.oops))
                        .setMessage(getString(R.string.select_payment))
                        .setNegativeText(getResources().getString(R.string.cancel))
                        .setNegativeColor(Color.parseColor(com.almeza.config.Constants.colorGrey))
                        .setPositiveText(getResources().getString(R.string.ok))
                        .setPositiveColor(Color.parseColor(com.almeza.config.Constants.colorAmber))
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
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
            return false;
        }
        return true;
    }

    /**
     * Shows a warning dialog and returns false when the id condition holds. An exception from the
     * check is reported and also yields false; every other case returns true.
     */
    private boolean validatePaymentId() {
        try {
            if (paymentModeId == null && paymentModeId.equals("")) {
                new PopupDialog.Builder(context)
                        .setBackgroundColor(Color.parseColor(com.almeza.config.Constants.colorAmber))
                        .setTitle(getString(R.string.oops))
                        .setMessage(getString(R.string.select_payment_id))
                        .setNegativeText(getResources().getString(R.string.cancel))
                        .setNegativeColor(Color.parseColor(com.almeza.config.Constants.colorGrey))
                        .setPositiveText(getResources().getString(R.string.ok))
                        .setPositiveColor(Color.parseColor(com.almeza.config.Constants.colorAmber))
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
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
            return false;
        }
        return true;
    }

    /**
     * Trims the user id and requires at least 10 characters. Empty text shows err_msg_userid, and
     * 1 to 9 characters show err_v_msg_userid; both failures focus the field. For example, "abc"
     * fails with the second message, while any 10-character id passes and hides the error. Unlike
     * the other field checks, an exception here returns false.
     */
    private boolean validateUserId() {
        try {

            if (userIdInput.getText().toString().trim().length() < 1) {
                userIdError.setText(getString(R.string.err_msg_userid));
                userIdError.setVisibility(View.VISIBLE);
                focusView(userIdInput);
                return false;
            } else if (userIdInput.getText().toString().trim().length() <= 9) {
                userIdError.setText(getString(R.string.err_v_msg_userid));
                userIdError.setVisibility(View.VISIBLE);
                focusView(userIdInput);
                return false;
            } else {
                userIdError.setVisibility(View.GONE);
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
            return false;
        }
    }

    /**
     * Only checks that the trimmed amount is non-empty. It never parses the text, so any
     * characters pass. An exception is reported and then treated as valid, because control falls
     * through to the final return true.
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
     * The same non-empty rule for the received amount. In the alpha mode the field is disabled and
     * filled by updateReceivedTotal, so an empty value there means every note count is blank or
     * zero.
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
     * Cheque-number rule used only by the beta branch of onClick. The trimmed text must be
     * non-empty, and an exception falls through to true.
     */
    private boolean validateCheque() {
        try {
            if (chequeNoInput.getText().toString().trim().length() < 1) {
                chequeError.setText(getString(R.string.err_msg_cheque));
                chequeError.setVisibility(View.VISIBLE);
                focusView(chequeNoInput);
                return false;
            } else {
                chequeError.setVisibility(View.GONE);
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return true;
    }

    /**
     * Reference-number rule shared by the delta, epsilon, eta and theta branches of onClick.
     * Whitespace alone counts as empty because of the trim.
     */
    private boolean validateReference() {
        try {
            if (referenceNoInput.getText().toString().trim().length() < 1) {
                referenceError.setText(getString(R.string.err_msg_reference));
                referenceError.setVisibility(View.VISIBLE);
                focusView(referenceNoInput);
                return false;
            } else {
                referenceError.setVisibility(View.GONE);
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return true;
    }

    /**
     * UTR rule shared by the zeta and iota branches of onClick. It follows the same non-empty
     * pattern and the same fall-through to true on an exception.
     */
    private boolean validateUtr() {
        try {
            if (utrNoInput.getText().toString().trim().length() < 1) {
                utrError.setText(getString(R.string.err_msg_utr));
                utrError.setVisibility(View.VISIBLE);
                focusView(utrNoInput);
                return false;
            } else {
                utrError.setVisibility(View.GONE);
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return true;
    }

    /**
     * Info rule used by the alpha and gamma branches of onClick. An empty value shows the
     * err_v_msg_info message and focuses the info field.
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
     * Builds a JSON array of eleven objects, from 2000 down to 1. Each holds the face value under
     * Constants.keyDenomination and the raw trimmed count text under Constants.keyNotes. Counts
     * are sent, not line totals, and blank fields become empty strings rather than 0. For example,
     * 3 typed in the 500 field gives an element with face value "500" and count "3". Any exception
     * leaves the result as the empty string.
     */
    private String buildDenominationJson() {
        String json = "";
        try {
            JSONObject denomination2000 = new JSONObject();
            denomination2000.put(Constants.keyDenomination, "2000");
            denomination2000.put(Constants.keyNotes, twoThousandInput.getText().toString().trim());
            JSONObject denomination1000 = new JSONObject();
            denomination1000.put(Constants.keyDenomination, "1000");
            denomination1000.put(Constants.keyNotes, oneThousandInput.getText().toString().trim());
            JSONObject denomination500 = new JSONObject();
            denomination500.put(Constants.keyDenomination, "500");
            denomination500.put(Constants.keyNotes, fiveHundredInput.getText().toString().trim());
            JSONObject denomination200 = new JSONObject();
            denomination200.put(Constants.keyDenomination, "200");
            denomination200.put(Constants.keyNotes, twoHundredInput.getText().toString().trim());
            JSONObject denomination100 = new JSONObject();
            denomination100.put(Constants.keyDenomination, "100");
            denomination100.put(Constants.keyNotes, oneHundredInput.getText().toString().trim());
            JSONObject denomination50 = new JSONObject();
            denomination50.put(Constants.keyDenomination, "50");
            denomination50.put(Constants.keyNotes, fiftyInput.getText().toString().trim());
            JSONObject denomination20 = new JSONObject();
            denomination20.put(Constants.keyDenomination, "20");
            denomination20.put(Constants.keyNotes, twentyInput.getText().toString().trim());
            JSONObject denomination10 = new JSONObject();
            denomination10.put(Constants.keyDenomination, "10");
            denomination10.put(Constants.keyNotes, tenInput.getText().toString().trim());
            JSONObject denomination5 = new JSONObject();
            denomination5.put(Constants.keyDenomination, "5");
            denomination5.put(Constants.keyNotes, fiveInput.getText().toString().trim());
            JSONObject denomination2 = new JSONObject();
            denomination2.put(Constants.keyDenomination, "2");
            denomination2.put(Constants.keyNotes, twoInput.getText().toString().trim());
            JSONObject denomination1 = new JSONObject();
            denomination1.put(Constants.keyDenomination, "1");
            denomination1.put(Constants.keyNotes, oneInput.getText().toString().trim());

            // The array order runs from the largest to the smallest face value, the same order in
            // which the objects were built above.
            JSONArray denoArray = new JSONArray();
            denoArray.put(denomination2000);
            denoArray.put(denomination1000);
            denoArray.put(denomination500);
            denoArray.put(denomination200);
            denoArray.put(denomination100);
            denoArray.put(denomination50);
            denoArray.put(denomination20);
            denoArray.put(denomination10);
            denoArray.put(denomination5);
            denoArray.put(denomination2);
            denoArray.put(denomination1);
            json =  denoArray.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }catch(Exception e){
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return json;
    }

    /**
     * Moves focus to the failing field and, only if focus was granted, switches the window so the
     * keyboard always shows. Because onClick chains the validators with &&, only the first failing
     * field is focused on each tap.
     */
    private void focusView(View view) {
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /**
     * Handles only the submit button. The current paymentModeId selects one branch. Each branch
     * runs the shared checks in order (user id, payment mode, payment id, amount), then the mode's
     * own checks, and calls submitTransaction only if all pass. The && chains stop at the first
     * failure, so later fields are neither checked nor marked on that tap. An id matching none of
     * the nine constants makes the tap do nothing.
     */
    @Override
    public void onClick(View view) {
        try {
            switch (view.getId()) {
                case R.id.btn_credit_debit:
                    try {
                        if(paymentModeId.equals(com.almeza.config.Constants.clientGuidAlpha)){
                            // The JSON is built before validation so the emptiness test below can
                            // use it. An empty string from a failed build blocks the submit.
                            String json = buildDenominationJson();
                            if (vendorRole != null && !vendorRole.equals("user")) {
                                if (validateUserId() && validatePaymentMode() && validatePaymentId() && validateAmount()) {
                                    if (!json.equals("") && json!=null && validateReceivedAmount() && validateInfo()) {
                                        // In the alpha mode, the note-count JSON goes in the
                                        // denomination slot and the info text in the info slot,
                                        // alongside the computed received amount.
                                        submitTransaction(transactionType, userIdInput.getText().toString().trim(), amountInput.getText().toString().trim(), receivedAmountInput.getText().toString().trim(), json, infoInput.getText().toString().trim(),paymentModeId);
                                    }
                                }
                            }
                        }else if(paymentModeId.equals(com.almeza.config.Constants.clientGuidBeta)){
                            if (vendorRole != null && !vendorRole.equals("user")) {
                                if (validateUserId() && validatePaymentMode() && validatePaymentId() && validateAmount()) {
                                    if (validateReceivedAmount() && validateCheque()) {
                                        // For the beta mode the denomination slot is empty and the
                                        // cheque number travels in the info parameter. The server
                                        // therefore receives it under the key
                                        // prefs.getPaymentInfo() returns.
                                        submitTransaction(transactionType, userIdInput.getText().toString().trim(), amountInput.getText().toString().trim(), receivedAmountInput.getText().toString().trim(), "",chequeNoInput.getText().toString().trim(),paymentModeId);
                                    }
                                }
                            }
                        }else if(paymentModeId.equals(com.almeza.config.Constants.clientGuidGamma)){
                            if (vendorRole != null && !vendorRole.equals("user")) {
                                if (validateUserId() && validatePaymentMode() && validatePaymentId() && validateAmount()) {
                                    if (validateInfo()) {
                                        // Gamma has no received-amount row, so the literal "0" is
                                        // sent as the received amount together with the info text.
                                        submitTransaction(transactionType, userIdInput.getText().toString().trim(), amountInput.getText().toString().trim(),"0","" ,infoInput.getText().toString().trim(),paymentModeId);
                                    }
                                }
                            }
                        }else if(paymentModeId.equals(com.almeza.config.Constants.clientGuidDelta)){
                            if (vendorRole != null && !vendorRole.equals("user")) {
                                if (validateUserId() && validatePaymentMode() && validatePaymentId() && validateAmount()) {
                                    if (validateReceivedAmount() && validateReference()) {
                                        // The delta, epsilon, eta and theta branches share the
                                        // same body: the reference number is passed as info and no
                                        // denomination JSON is sent.
                                        submitTransaction(transactionType, userIdInput.getText().toString().trim(), amountInput.getText().toString().trim(), receivedAmountInput.getText().toString().trim(), "",referenceNoInput.getText().toString().trim(),paymentModeId);
                                    }
                                }
                            }
                        }else if(paymentModeId.equals(com.almeza.config.Constants.clientGuidEpsilon)){
                            if (vendorRole != null && !vendorRole.equals("user")) {
                                if (validateUserId() && validatePaymentMode() && validatePaymentId() && validateAmount()) {
                                    if (validateReceivedAmount() && validateReference()) {
                                        submitTransaction(transactionType, userIdInput.getText().toString().trim(), amountInput.getText().toString().trim(), receivedAmountInput.getText().toString().trim(), "",referenceNoInput.getText().toString().trim(),paymentModeId);
                                    }
                                }
                            }
                        }else if(paymentModeId.equals(com.almeza.config.Constants.clientGuidEta)){
                            if (vendorRole != null && !vendorRole.equals("user")) {
                                if (validateUserId() && validatePaymentMode() && validatePaymentId() && validateAmount()) {
                                    if (validateReceivedAmount() && validateReference()) {
                                        submitTransaction(transactionType, userIdInput.getText().toString().trim(), amountInput.getText().toString().trim(), receivedAmountInput.getText().toString().trim(), "",referenceNoInput.getText().toString().trim(),paymentModeId);
                                    }
                                }
                            }
                        }else if(paymentModeId.equals(com.almeza.config.Constants.clientGuidTheta)){
                            if (vendorRole != null && !vendorRole.equals("user")) {
                                if (validateUserId() && validatePaymentMode() && validatePaymentId() && validateAmount()) {
                                    if (validateReceivedAmount() && validateReference()) {
                                        submitTransaction(transactionType, userIdInput.getText().toString().trim(), amountInput.getText().toString().trim(), receivedAmountInput.getText().toString().trim(), "",referenceNoInput.getText().toString().trim(),paymentModeId);
                                    }
                                }
                            }
                        }else if(paymentModeId.equals(com.almeza.config.Constants.clientGuidZeta)){
                            if (vendorRole != null && !vendorRole.equals("user")) {
                                if (validateUserId() && validatePaymentMode() && validatePaymentId() && validateAmount()) {
                                    if (validateReceivedAmount() && validateUtr()) {
                                        // The zeta and iota branches pass the UTR number as info.
                                        // Otherwise they match the reference branches.
                                        submitTransaction(transactionType, userIdInput.getText().toString().trim(), amountInput.getText().toString().trim(), receivedAmountInput.getText().toString().trim(), "",utrNoInput.getText().toString().trim(),paymentModeId);
                                    }
                                }
                            }
                        }else if(paymentModeId.equals(com.almeza.config.Constants.clientGuidIota)){
                            if (vendorRole != null && !vendorRole.equals("user")) {
                                if (validateUserId() && validatePaymentMode() && validatePaymentId() && validateAmount()) {
                                    if (validateReceivedAmount() && validateUtr()) {
                                        submitTransaction(transactionType, userIdInput.getText().toString().trim(), amountInput.getText().toString().trim(), receivedAmountInput.getText().toString().trim(), "",utrNoInput.getText().toString().trim(),paymentModeId);
                                    }
                                }
                            }
                        }
                    }catch (Exception e){
                        // Exceptions inside the branch are only printed here, so they never reach
                        // the outer catch that reports to Crashlytics.
                        e.printStackTrace();
                    }
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Requests the payment-mode list rather than a balance. It shows the progress dialog and sends
     * the API token and format to domain + v5 + getUserPayMode through PaymentModeRequest. Both
     * the parameter key names and their values come from UserSession. A MODE reply clears
     * Constants.isSyncEnabled and builds the spinner. Offline, it only shows a dialog, and
     * onCreate does not build the spinner on this path.
     */
    public void fetchBalance() {
        try {
            if (com.almeza.config.Holders.networkClient.isConnected(getApplicationContext())) {
                progressDialog.setMessage("Please wait Loading.....");
                showProgress();
                Map<String, String> params = new HashMap<String, String>();
                params.put(prefs.getApi(), prefs.getUserApiToken());
                params.put(prefs.getFormat(), prefs.getJsonFile());
                PaymentModeRequest.getInstance(getApplicationContext()).sendRequest(responseListener, prefs.getDomain() + prefs.getV5() + prefs.getUserPayMode(), params);
            } else {
                new PopupDialog.Builder(context)
                        .setBackgroundColor(Color.parseColor(com.almeza.config.Constants.colorAmber))
                        .setTitle(getString(R.string.oops))
                        .setMessage(getString(R.string.no_internet_connection))
                        .setNegativeText(getResources().getString(R.string.cancel))
                        .setNegativeColor(Color.parseColor(com.almeza.config.Constants.colorGrey))
                        .setPositiveText(getResources().getString(R.string.ok))
                        .setPositiveColor(Color.parseColor(com.almeza.config.Constants.colorAmber))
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
     * Sends the token and format parameters to domain + v5 + getUserPerson through
     * UserListRequest. Unlike fetchBalance it shows no progress dialog, so the form stays usable
     * while the list loads. A USER reply fills the autocomplete.
     */
    public void loadUsers() {
        try {
            if (com.almeza.config.Holders.networkClient.isConnected(getApplicationContext())) {
                Map<String, String> params = new HashMap<String, String>();
                params.put(prefs.getApi(), prefs.getUserApiToken());
                params.put(prefs.getFormat(), prefs.getJsonFile());
                UserListRequest.getInstance(getApplicationContext()).sendRequest(responseListener, prefs.getDomain() + prefs.getV5() + prefs.getUserPerson(), params);
            } else {
                new PopupDialog.Builder(context)
                        .setBackgroundColor(Color.parseColor(com.almeza.config.Constants.colorAmber))
                        .setTitle(getString(R.string.oops))
                        .setMessage(getString(R.string.no_internet_connection))
                        .setNegativeText(getResources().getString(R.string.cancel))
                        .setNegativeColor(Color.parseColor(com.almeza.config.Constants.colorGrey))
                        .setPositiveText(getResources().getString(R.string.ok))
                        .setPositiveColor(Color.parseColor(com.almeza.config.Constants.colorAmber))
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
     * Builds the request map from its arguments plus the token, balanceSource and format, with
     * each key name read from UserSession. It then posts to getUserAdd for type 0 or getUserSub
     * for type 1. The progress dialog is shown before the branch, so the fallback branch hides it
     * again before reporting. The transactionType parameter shadows the field; onClick passes the
     * field's value.
     */
    private void submitTransaction(int transactionType, String userid, String amount, String receivedamount, String denomination, String info, String paymentModeId) {
        try {
            if (com.almeza.config.Holders.networkClient.isConnected(context)) {
                progressDialog.setMessage(getResources().getString(R.string.please_wait));
                showProgress();
                Map<String, String> params = new HashMap<String, String>();
                params.put(prefs.getApi(), prefs.getUserApiToken());
                params.put(prefs.getUserId(), userid);
                params.put(prefs.getAmount(), amount);
                params.put(prefs.getAmountReceived(), receivedamount);
                params.put(prefs.getDenomination(), denomination);
                params.put(prefs.getPaymentModeId(), paymentModeId);
                params.put(prefs.getPaymentInfo(), info);
                // balanceSource is read from the field at send time, so the main/DMR choice is
                // whatever is checked at the moment of the tap.
                params.put(prefs.getType(), balanceSource);
                params.put(prefs.getFormat(), prefs.getJsonFile());
                if (transactionType == 0) {
                    CreditRequest.getInstance(context).request(responseListener, prefs.getDomain() + prefs.getV5() + prefs.getUserAdd(), params);
                } else if (transactionType == 1) {
                    CreditRequest.getInstance(context).request(responseListener, prefs.getDomain() + prefs.getV5() + prefs.getUserSub(), params);
                } else {
                    hideProgress();
                    new PopupDialog.Builder(context)
                            .setBackgroundColor(Color.parseColor(com.almeza.config.Constants.colorAmber))
                            .setTitle(getString(R.string.oops))
                            .setMessage(getString(R.string.something))
                            .setNegativeText(getResources().getString(R.string.cancel))
                            .setNegativeColor(Color.parseColor(com.almeza.config.Constants.colorGrey))
                            .setPositiveText(getResources().getString(R.string.ok))
                            .setPositiveColor(Color.parseColor(com.almeza.config.Constants.colorAmber))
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

            } else {
                new PopupDialog.Builder(context)
                        .setBackgroundColor(Color.parseColor(com.almeza.config.Constants.colorAmber))
                        .setTitle(getString(R.string.oops))
                        .setMessage(getString(R.string.no_internet_connection))
                        .setNegativeText(getResources().getString(R.string.cancel))
                        .setNegativeColor(Color.parseColor(com.almeza.config.Constants.colorGrey))
                        .setPositiveText(getResources().getString(R.string.ok))
                        .setPositiveColor(Color.parseColor(com.almeza.config.Constants.colorAmber))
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
     * Called after a CRDR reply. It sends a login through LoginManager with the stored username,
     * password and device id, with this activity as the callback. The device id goes under the key
     * that getIpAddress returns. Its reply reaches onValue like any other; a SUCCESS status there
     * refreshes both balance labels from prefs.
     */
    private void fetchTransactionStatus() {
        try {
            if (com.almeza.config.Holders.networkClient.isConnected(context)) {
                Map<String, String> params = new HashMap<String, String>();
                params.put(prefs.getUserId(), prefs.getUserName());
                params.put(prefs.getPassword(), prefs.getUserPass());
                params.put(prefs.getIpAddress(), prefs.getDeviceId());
                params.put(prefs.getFormat(), prefs.getJsonFile());
                com.almeza.api.LoginManager.getInstance(context).login(responseListener, prefs.getUserName(), prefs.getUserPass(), true, prefs.getDomain() + prefs.getV5() + prefs.getUserLogins(), params);
            } else {
                new PopupDialog.Builder(context)
                        .setBackgroundColor(Color.parseColor(com.almeza.config.Constants.colorAmber))
                        .setTitle(getString(R.string.oops))
                        .setMessage(getString(R.string.no_internet_connection))
                        .setNegativeText(getResources().getString(R.string.cancel))
                        .setNegativeColor(Color.parseColor(com.almeza.config.Constants.colorGrey))
                        .setPositiveText(getResources().getString(R.string.ok))
                        .setPositiveColor(Color.parseColor(com.almeza.config.Constants.colorAmber))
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
     * Single dispatcher for every request's reply. It always hides the progress dialog first, then
     * branches on the status string. SUCCESS rereads the balances and notifies listener. CRDR
     * shows message in a success dialog and resets the form. MODE and USER populate the spinner
     * and autocomplete from AppData. NOUSER does nothing. FAILED, ERROR and any other status show
     * message in a warning dialog.
     */
    @Override
    public void onValue(String status, String message) {
        try {
            hideProgress();
            if (status.equals("SUCCESS")) {
                // The message argument is not used on this path. Both labels are rebuilt from
                // whatever prefs now hold, formatted as in onCreate.
                currentBalanceText.setText(Constants.rupeeSymbol + Double.valueOf(prefs.getUserBalance()).toString());
                dmrBalanceText.setText(Constants.rupeeSymbol + Double.valueOf(prefs.getDmrUserBalance()).toString());
                // Forwards the session to the shared handler with the fixed arguments null, "1"
                // and "2". A null handler is skipped.
                if (listener != null)
                    listener.onAction(prefs, null, "1", "2");
            } else if (status.equals("CRDR")) {
                // Starts the follow-up login request before the success dialog is built. Its reply
                // is handled by a later call to onValue.
                fetchTransactionStatus();
                new PopupDialog.Builder(context)
                        .setBackgroundColor(Color.parseColor(Constants.colorLightGreen))
                        .setTitle(getString(R.string.success))
                        .setMessage(message)
                        .setNegativeText(getResources().getString(R.string.cancel))
                        .setNegativeColor(Color.parseColor(com.almeza.config.Constants.colorGrey))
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
                // Clears every input after a completed transaction. These setText calls fire the
                // watchers: emptied note counts clear their line totals and recompute the received
                // amount, and emptied inputs hide their errors, so no stale error remains.
                userIdInput.setText("");
                amountInput.setText("");
                receivedAmountInput.setText("");
                infoInput.setText("");
                chequeNoInput.setText("");
                referenceNoInput.setText("");
                utrNoInput.setText("");
                twoThousandInput.setText("");
                oneThousandInput.setText("");
                fiveHundredInput.setText("");
                twoHundredInput.setText("");
                oneHundredInput.setText("");
                fiftyInput.setText("");
                twentyInput.setText("");
                tenInput.setText("");
                fiveInput.setText("");
                twoInput.setText("");
                oneInput.setText("");
                // Rebuilding the adapter puts the spinner back on the placeholder row, ready for
                // the next transaction.
                setupPaymentModeSpinner();
            } else if (status.equals("MODE")) {
                // Clearing the shared flag means later openings of this screen build the spinner
                // from the cached AppData.paymentModes instead of fetching again.
                Constants.isSyncEnabled = false;
                setupPaymentModeSpinner();
            } else if (status.equals("USER")) {
                // The user list has already been cached in AppData.userList, and this copies its
                // usernames into the autocomplete.
                setupUserSpinner();
            } else if (status.equals("NOUSER")) {

            } else if (status.equals("FAILED")) {
                new PopupDialog.Builder(context)
                        .setBackgroundColor(Color.parseColor(com.almeza.config.Constants.colorAmber))
                        .setTitle(getString(R.string.oops))
                        .setMessage(message)
                        .setNegativeText(getResources().getString(R.string.cancel))
                        .setNegativeColor(Color.parseColor(com.almeza.config.Constants.colorGrey))
                        .setPositiveText(getResources().getString(R.string.ok))
                        .setPositiveColor(Color.parseColor(com.almeza.config.Constants.colorAmber))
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
            } else if (status.equals("ERROR")) {
                new PopupDialog.Builder(context)
                        .setBackgroundColor(Color.parseColor(com.almeza.config.Constants.colorAmber))
                        .setTitle(getString(R.string.oops))
                        .setMessage(message)
                        .setNegativeText(getResources().getString(R.string.cancel))
                        .setNegativeColor(Color.parseColor(com.almeza.config.Constants.colorGrey))
                        .setPositiveText(getResources().getString(R.string.ok))
                        .setPositiveColor(Color.parseColor(com.almeza.config.Constants.colorAmber))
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
                        .setBackgroundColor(Color.parseColor(com.almeza.config.Constants.colorAmber))
                        .setTitle(getString(R.string.oops))
                        .setMessage(message)
                        .setNegativeText(getResources().getString(R.string.cancel))
                        .setNegativeColor(Color.parseColor(com.almeza.config.Constants.colorGrey))
                        .setPositiveText(getResources().getString(R.string.ok))
                        .setPositiveColor(Color.parseColor(com.almeza.config.Constants.colorAmber))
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
     * One watcher class for every text field. The view passed to the constructor selects the case
     * in afterTextChanged; beforeTextChanged and onTextChanged do nothing.
     */
    private class AmountTextWatcher implements TextWatcher {
        private View view;

        private AmountTextWatcher(View view) {
            this.view = view;
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        /**
         * Applies live validation and note totals. Plain text fields revalidate when non-empty and
         * hide their error when empty. The amount, received amount and each note count treat a
         * lone "0" as blank: setText("") re-enters this method with empty text, which hides the
         * error or clears the line total.
         */
        public void afterTextChanged(Editable editable) {
            try {
                switch (view.getId()) {
                    case R.id.input_username:
                        // Checks the user id while the user types. The error stays visible until
                        // the trimmed id reaches 10 characters.
                        if (!userIdInput.getText().toString().trim().isEmpty()) {
                            validateUserId();
                        } else {
                            userIdError.setVisibility(View.GONE);
                        }
                        break;
                    case R.id.input_amount:
                        if (!amountInput.getText().toString().trim().isEmpty()) {
                            // Only the exact text "0" is cleared. Text such as "00" or "05" stays
                            // and passes the non-empty check.
                            if (amountInput.getText().toString().trim().equals("0")) {
                                amountInput.setText("");
                            } else {
                                validateAmount();
                            }
                        } else {
                            amountError.setVisibility(View.GONE);
                        }
                        break;
                    case R.id.input_receamount:
                        if (!receivedAmountInput.getText().toString().trim().isEmpty()) {
                            if (receivedAmountInput.getText().toString().trim().equals("0")) {
                                receivedAmountInput.setText("");
                            } else {
                                validateReceivedAmount();
                            }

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
                    case R.id.input_cheque_no:
                        if (!chequeNoInput.getText().toString().trim().isEmpty()) {
                            validateCheque();
                        } else {
                            chequeError.setVisibility(View.GONE);
                        }
                        break;
                    case R.id.input_reference_no:
                        if (!referenceNoInput.getText().toString().trim().isEmpty()) {
                            validateReference();
                        } else {
                            referenceError.setVisibility(View.GONE);
                        }
                        break;
                    case R.id.input_utr_no:
                        if (!utrNoInput.getText().toString().trim().isEmpty()) {
                            validateUtr();
                        } else {
                            utrError.setVisibility(View.GONE);
                        }
                        break;
                    case R.id.input_two_thousand:
                        if (!twoThousandInput.getText().toString().trim().isEmpty()) {
                            if (twoThousandInput.getText().toString().trim().equals("0")) {
                                twoThousandInput.setText("");
                            } else {
                                // The line total is count × face value; for example, 3 notes of
                                // 2000 give 6000. parseInt throws on non-digit or over-long text,
                                // the outer catch reports it, and the previous line total stays.
                                // The int product is exact up to 1,073,741 notes of 2000; beyond
                                // that it wraps.
                                int totalnumber = Integer.parseInt(twoThousandInput.getText().toString().trim());
                                int total = totalnumber * 2000;
                                twoThousandTotal.setText("" + total);
                                updateReceivedTotal();
                            }
                        } else {
                            // An emptied count clears its line total and triggers a new sum, so
                            // removing a count lowers the received amount.
                            twoThousandTotal.setText("");
                            updateReceivedTotal();
                        }
                        break;
                    case R.id.input_one_thousand:
                        if (!oneThousandInput.getText().toString().trim().isEmpty()) {
                            if (oneThousandInput.getText().toString().trim().equals("0")) {
                                oneThousandInput.setText("");
                            } else {
                                int totalnumber = Integer.parseInt(oneThousandInput.getText().toString().trim());
                                int total = totalnumber * 1000;
                                oneThousandTotal.setText("" + total);
                                updateReceivedTotal();
                            }
                        } else {
                            oneThousandTotal.setText("");
                            updateReceivedTotal();
                        }
                        break;
                    case R.id.input_five_hundred:
                        if (!fiveHundredInput.getText().toString().trim().isEmpty()) {
                            if (fiveHundredInput.getText().toString().trim().equals("0")) {
                                fiveHundredInput.setText("");
                            } else {
                                int totalnumber = Integer.parseInt(fiveHundredInput.getText().toString().trim());
                                // The same pattern for 500: a count of 4 gives a line total of
                                // 2000.
                                int total = totalnumber * 500;
                                fiveHundredTotal.setText("" + total);
                                updateReceivedTotal();
                            }
                        } else {
                            fiveHundredTotal.setText("");
                            updateReceivedTotal();
                        }
                        break;
                    case R.id.input_two_hundred:
                        if (!twoHundredInput.getText().toString().trim().isEmpty()) {
                            if (twoHundredInput.getText().toString().trim().equals("0")) {
                                twoHundredInput.setText("");
                            } else {
                                int totalnumber = Integer.parseInt(twoHundredInput.getText().toString().trim());
                                int total = totalnumber * 200;
                                twoHundredTotal.setText("" + total);
                                updateReceivedTotal();
                            }
                        } else {
                            twoHundredTotal.setText("");
                            updateReceivedTotal();
                        }
                        break;
                    case R.id.input_one_hundred:
                        if (!oneHundredInput.getText().toString().trim().isEmpty()) {
                            if (oneHundredInput.getText().toString().trim().equals("0")) {
                                oneHundredInput.setText("");
                            } else {
                                int totalnumber = Integer.parseInt(oneHundredInput.getText().toString().trim());
                                // A count of 7 hundreds gives a line total of 700, which
                                // updateReceivedTotal adds to the other lines.
                                int total = totalnumber * 100;
                                oneHundredTotal.setText("" + total);
                                updateReceivedTotal();
                            }
                        } else {
                            oneHundredTotal.setText("");
                            updateReceivedTotal();
                        }
                        break;
                    case R.id.input_fifty:
                        if (!fiftyInput.getText().toString().trim().isEmpty()) {
                            if (fiftyInput.getText().toString().trim().equals("0")) {
                                fiftyInput.setText("");
                            } else {
                                int totalnumber = Integer.parseInt(fiftyInput.getText().toString().trim());
                                int total = totalnumber * 50;
                                fiftyTotal.setText("" + total);
                                updateReceivedTotal();
                            }
                        } else {
                            fiftyTotal.setText("");
                            updateReceivedTotal();
                        }
                        break;
                    case R.id.input_twenty:
                        if (!twentyInput.getText().toString().trim().isEmpty()) {
                            if (twentyInput.getText().toString().trim().equals("0")) {
                                twentyInput.setText("");
                            } else {
                                int totalnumber = Integer.parseInt(twentyInput.getText().toString().trim());
                                int total = totalnumber * 20;
                                twentyTotal.setText("" + total);
                                updateReceivedTotal();
                            }
                        } else {
                            twentyTotal.setText("");
                            updateReceivedTotal();
                        }
                        break;
                    case R.id.input_ten:
                        if (!tenInput.getText().toString().trim().isEmpty()) {
                            if (tenInput.getText().toString().trim().equals("0")) {
                                tenInput.setText("");
                            } else {
                                int totalnumber = Integer.parseInt(tenInput.getText().toString().trim());
                                // Ten-unit line: a count of 12 gives 120.
                                int total = totalnumber * 10;
                                tenTotal.setText("" + total);
                                updateReceivedTotal();
                            }
                        } else {
                            tenTotal.setText("");
                            updateReceivedTotal();
                        }
                        break;
                    case R.id.input_five:
                        if (!fiveInput.getText().toString().trim().isEmpty()) {
                            if (fiveInput.getText().toString().trim().equals("0")) {
                                fiveInput.setText("");
                            } else {
                                int totalnumber = Integer.parseInt(fiveInput.getText().toString().trim());
                                int total = totalnumber * 5;
                                fiveTotal.setText("" + total);
                                updateReceivedTotal();
                            }
                        } else {
                            fiveTotal.setText("");
                            updateReceivedTotal();
                        }
                        break;
                    case R.id.input_two:
                        if (!twoInput.getText().toString().trim().isEmpty()) {
                            if (twoInput.getText().toString().trim().equals("0")) {
                                twoInput.setText("");
                            } else {
                                int totalnumber = Integer.parseInt(twoInput.getText().toString().trim());
                                int total = totalnumber * 2;
                                twoTotal.setText("" + total);
                                updateReceivedTotal();
                            }
                        } else {
                            twoTotal.setText("");
                            updateReceivedTotal();
                        }
                        break;
                    case R.id.input_one:
                        if (!oneInput.getText().toString().trim().isEmpty()) {
                            if (oneInput.getText().toString().trim().equals("0")) {
                                oneInput.setText("");
                            } else {
                                int totalnumber = Integer.parseInt(oneInput.getText().toString().trim());
                                // Multiplying by 1 keeps the count itself as the line total, so 9
                                // coins give 9.
                                int total = totalnumber * 1;
                                oneTotal.setText("" + total);
                                updateReceivedTotal();
                            }
                        } else {
                            oneTotal.setText("");
                            updateReceivedTotal();
                        }
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        }
    }

    /**
     * Shows the shared dialog only if it is not already visible, so back-to-back requests do not
     * stack a second show.
     */
    private void showProgress() {
        if (!progressDialog.isShowing())
            progressDialog.show();
    }

    /**
     * onValue calls this for every reply, including replies to loadUsers and
     * fetchTransactionStatus, which never showed the dialog. The guard makes those calls no-ops.
     */
    private void hideProgress() {
        if (progressDialog.isShowing())
            progressDialog.dismiss();
    }

    /**
     * Dismisses a still-visible progress dialog before the activity goes away, so it is not left
     * attached to a destroyed window while a reply is pending.
     */
    @Override
    protected void onDestroy() {
        hideProgress();
        super.onDestroy();
    }

    /**
     * Builds the spinner rows from the cached AppData.paymentModes, with the placeholder first.
     * For example, cached modes A and B give the rows "Payment Mode", A, B, where position 0 is
     * the placeholder that validatePaymentMode rejects. A fresh adapter is set each time, which
     * also returns the selection to the placeholder.
     */
    private void setupPaymentModeSpinner() {
        try {
            if (com.almeza.utils.AppData.paymentModes != null && com.almeza.utils.AppData.paymentModes.size() > 0) {
                paymentModeNames = new ArrayList<String>();
                paymentModeNames.add(0, defaultPaymentLabel);
                // j always equals i + 1, so the names follow the placeholder in cache order.
                int j = 1;
                for (int i = 0; i < com.almeza.utils.AppData.paymentModes.size(); i++) {
                    paymentModeNames.add(j, com.almeza.utils.AppData.paymentModes.get(i).getName());
                    j++;
                }
                ArrayAdapter<String> dataAdapter = null;
                dataAdapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, paymentModeNames);
                dataAdapter.setDropDownViewResource(android.R.layout.simple_list_item_1);
                paymentModeSpinner.setAdapter(dataAdapter);
            } else {
                // With no cached modes the spinner offers only the placeholder, and
                // paymentModeNames is left unchanged. On first use it is still null, so the
                // selection listener performs no id lookup.
                String[] nullArry = {defaultPaymentLabel};
                ArrayAdapter<String> dataAdapter = null;
                dataAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, nullArry);
                dataAdapter.setDropDownViewResource(android.R.layout.simple_list_item_1);
                paymentModeSpinner.setAdapter(dataAdapter);
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Fills the user id autocomplete with the usernames cached in AppData.userList, in cache
     * order, keeping duplicates as separate suggestions. With no users it installs a single
     * empty-string entry instead.
     */
    private void setupUserSpinner() {
        try {
            if (com.almeza.utils.AppData.userList != null && com.almeza.utils.AppData.userList.size() > 0) {
                userNames = new ArrayList<String>();
                for (int i = 0; i < com.almeza.utils.AppData.userList.size(); i++) {
                    userNames.add(com.almeza.utils.AppData.userList.get(i).getUsername());
                }
                ArrayAdapter<String> dataAdapter = null;
                dataAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, userNames);
                userIdInput.setAdapter(dataAdapter);
            } else {
                String[] nullArry = {""};
                ArrayAdapter<String> dataAdapter = null;
                dataAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, nullArry);
                userIdInput.setAdapter(dataAdapter);
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Sums the eleven line-total labels, reading blank labels as 0, and writes the sum into the
     * received amount, clearing it when the sum is 0. For example, 2 notes of 500 and 3 of 100
     * give 1000 + 300 = 1300. This overwrites anything typed into the received field, whatever the
     * payment mode. Writing the field also fires its own watcher, which revalidates it.
     */
    private void updateReceivedTotal() {
        try {
            String Twothousandtotal = twoThousandTotal.getText().toString().trim().length() > 0 ? twoThousandTotal.getText().toString().trim() : "0";
            String Onethousandtotal = oneThousandTotal.getText().toString().trim().length() > 0 ? oneThousandTotal.getText().toString().trim() : "0";
            String Fivehundredtotal = fiveHundredTotal.getText().toString().trim().length() > 0 ? fiveHundredTotal.getText().toString().trim() : "0";
            String Twohundredtotal = twoHundredTotal.getText().toString().trim().length() > 0 ? twoHundredTotal.getText().toString().trim() : "0";
            String Onehundredtotal = oneHundredTotal.getText().toString().trim().length() > 0 ? oneHundredTotal.getText().toString().trim() : "0";
            String Fiftytotal = fiftyTotal.getText().toString().trim().length() > 0 ? fiftyTotal.getText().toString().trim() : "0";
            String Twentytotal = twentyTotal.getText().toString().trim().length() > 0 ? twentyTotal.getText().toString().trim() : "0";
            String Tentotal = tenTotal.getText().toString().trim().length() > 0 ? tenTotal.getText().toString().trim() : "0";
            String Fivetotal = fiveTotal.getText().toString().trim().length() > 0 ? fiveTotal.getText().toString().trim() : "0";
            String Twototal = twoTotal.getText().toString().trim().length() > 0 ? twoTotal.getText().toString().trim() : "0";
            String Onetotal = oneTotal.getText().toString().trim().length() > 0 ? oneTotal.getText().toString().trim() : "0";
            int twoThousand = Integer.parseInt(Twothousandtotal);
            int oneThousand = Integer.parseInt(Onethousandtotal);
            int fiveHundred = Integer.parseInt(Fivehundredtotal);
            int twoHundred = Integer.parseInt(Twohundredtotal);
            int oneHundred = Integer.parseInt(Onehundredtotal);
            int fifty = Integer.parseInt(Fiftytotal);
            int twenty = Integer.parseInt(Twentytotal);
            int ten = Integer.parseInt(Tentotal);
            int five = Integer.parseInt(Fivetotal);
            int two = Integer.parseInt(Twototal);
            int one = Integer.parseInt(Onetotal);
            // This is an int sum of line totals that are already int products, so several large
            // lines together can exceed the int range and wrap.
            int total = twoThousand + oneThousand + fiveHundred + twoHundred + oneHundred + fifty + twenty + ten + five + two + one;
            if (total == 0) {
                receivedAmountInput.setText("");
            } else {
                receivedAmountInput.setText(total + "");
            }

            // A second pass of the same rule the received field's watcher applies. A non-zero
            // total always leaves the field non-empty, so this ends in validateReceivedAmount or,
            // when the field was cleared, in hiding the error.
            if (!receivedAmountInput.getText().toString().trim().isEmpty()) {
                if (receivedAmountInput.getText().toString().trim().equals("0")) {
                    receivedAmountInput.setText("");
                } else {
                    validateReceivedAmount();
                }
            } else {
                receivedAmountError.setVisibility(View.GONE);
            }

        }catch (Exception e){
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }
}
