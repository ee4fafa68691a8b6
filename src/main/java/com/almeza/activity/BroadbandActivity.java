/*
 * Drives a bill payment screen for a single operator. onCreate reads the operator from the intent
 * and scans AppData.providers for an enabled entry with the same code, then sets the number and
 * amount limits, the extra-field widgets and which action button shows. Clicks go through onClick,
 * which runs the validators in a fixed order and then either fetches a bill through BillRequest
 * or, after a confirmation popup, submits the payment through RechargeRequest. Both replies come
 * back to this activity, and each reply handler first closes the shared progress dialog. The
 * has/is flags set in onCreate and the codes picked in the two search dialogs decide what goes
 * into the two extra-field request parameters.
 */
package com.almeza.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.almeza.api.BillRequest;
import com.almeza.api.RechargeRequest;
import com.almeza.callback.ItemCallback;
import com.almeza.callback.ValueCallback;
import com.almeza.config.Constants;
import com.almeza.config.Holders;
import com.almeza.config.LookupHelper;
import com.almeza.dialog.DialogCallback;
import com.almeza.dialog.DialogStyle;
import com.almeza.dialog.IconVisibility;
import com.almeza.dialog.PopupDialog;
import com.almeza.model2.ConfigFields;
import com.almeza.prefs.UserSession;
import com.almeza.utils.AppData;
import com.almeza.utils.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Pays broadband bills for one operator passed in through the intent extras. Per-operator rules
 * from AppData.providers set the number and amount limits, up to two extra fields (each a
 * dropdown or a textbox) and whether a bill must be fetched first. The activity is its own click
 * listener and receives both the recharge replies (onItem) and the bill replies (onValue).
 */
public class BroadbandActivity extends AppCompatActivity implements View.OnClickListener,
        ItemCallback, ValueCallback {

    /**
     * Class simple name, written to the Crashlytics log before each recorded exception, sometimes
     * with a short suffix that marks which step failed.
     */
    private static final String TAG = BroadbandActivity.class.getSimpleName();
    /**
     * Set to this activity in onCreate, then used for dialogs, request singletons, the network
     * check and drawable lookups.
     */
    Context context;
    /**
     * Both listeners are set to this activity itself. They are handed to BillRequest and
     * RechargeRequest, so the replies land in onValue and onItem here.
     */
    private ValueCallback billListener;
    private ItemCallback rechargeListener;
    private CoordinatorLayout coordinatorLayout;

    private Toolbar toolbar;
    private TextView balanceText, marqueeText;
    private ImageView iconImage;

    private TextView operatorText;
    private EditText numberInput, amountInput, confirmInput;
    private TextView numberError, amountError, confirmError;
    private ImageView confirmIcon;
    private Button rechargeButton;
    private CardView billCard;
    /**
     * Filled from the first entry of AppData.bills when a bill reply with response "true" reaches
     * onValue.
     */
    private TextView ca_text, bill_cust_name, bill_number, b_amt, billdate, billperiod, b_status, b_due, b_max;
    private TextView ac_pay, ac_part_ment;
    /**
     * Replaced by the intent extra whenever extras exist. Bundle.get returns null for a missing
     * key, so in that case the default does not survive.
     */
    private String rechargeType = "Recharge";
    private ProgressDialog progressDialog;
    private UserSession session;

    private LookupHelper dbHelper;
    /**
     * Empty by default. validateOperator treats a null or empty operatorCode as no operator and
     * blocks both the bill fetch and the payment.
     */
    private String operatorCode = "", operatorName = "", iconUrl = "";
    /**
     * Defaults that apply until a matching provider overwrites them: the number may be 1 to 9
     * characters and the amount 1 to 100000. Both ranges include their ends in validateNumber and
     * validateAmount.
     */
    private int minLength = 1,maxLength = 9,minAmount = 1,maxAmount = 100000;
    /**
     * Mirrors the provider's fetch-bill setting. When true, the recharge button stays hidden until
     * onValue receives a bill with an amount.
     */
    private boolean isViewBillOnly = false;

    /**
     * The has flags mean an extra-field slot is in use, and the Is flags say which widget carries
     * it. Each slot's type is compared with two different strings, so a slot never ends up both
     * dropdown and textbox.
     */
    private boolean hasFirstField = false;
    private boolean firstIsDropdown = false;
    private boolean firstIsTextbox = false;
    private boolean hasSecondField = false;
    private boolean secondIsDropdown = false;
    private boolean secondIsTextbox = false;

    /**
     * Copied from the provider's mandatory flags. When false, the text and dropdown validators
     * pass even when the field is empty.
     */
    private boolean firstRequired = false;
    private boolean secondRequired = false;

    private LinearLayout dropOneLayout,dropTwoLayout;
    private EditText dropOneInput,dropTwoInput;
    /**
     * Names of this operator's options. loadDropOneItems rebuilds the list each time, the search
     * watcher swaps in a filtered list, and row taps index whatever list the field holds at that
     * moment.
     */
    private ArrayList<String> dropOneItems,dropTwoItems;
    // search dialog
    private TextView selectedLabel;
    /**
     * Option values picked in the search dialogs. They are what the requests send, not the
     * displayed names, and they stay null until a row is tapped.
     */
    private String selectedCodeOne,selectedCodeTwo;
    /**
     * The dialog views, adapter and selectedLabel are shared by both search dialogs, and whichever
     * dialog opens last overwrites them.
     */
    private AlertDialog.Builder dialogBuilder;
    private EditText searchField;
    private ListView bankListView;
    private ArrayAdapter<String> bankAdapter;
    /**
     * Provider label for the first extra field. It serves as the dropdown hint, the search hint
     * and the message of the missing-selection popup.
     */
    private String firstLabelText = "";

    private String secondLabelText = "";
    // text field
    private LinearLayout field1Layout,field2Layout;
    /**
     * Error views for the two textbox slots. Only validateTextOne and validateTextTwo show or hide
     * them.
     */
    private TextView field1Error,field2Error;
    private EditText field1Input,field2Input;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // Setting the keyboard mode before super.onCreate keeps the keyboard closed when the
        // screen opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        super.onCreate(savedInstanceState);
        setContentView(com.almeza.R.layout.activity_broadband);
        context = this;
        // The listener fields are assigned before any request can be sent, since fetchBill and
        // submitRecharge pass them on.
        billListener = this;
        rechargeListener = this;
         // global values store
        session = new UserSession(this);
        dbHelper = new LookupHelper(context);

        // One dialog serves both the bill and the recharge request. It is not cancelable, so it
        // stays until a response callback or onDestroy dismisses it.
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);

        try {
            // Each extra is read with a String cast. A value of another type throws a
            // ClassCastException, which the catch below logs, and the keys already read keep their
            // values.
            Bundle extras = getIntent().getExtras();

            if (extras != null) {
                rechargeType = (String) extras.get(Constants.keyType);
                operatorCode = (String) extras.get(Constants.keyOpCode);
                iconUrl = (String) extras.get(Constants.keyOpIcon);
                operatorName = (String) extras.get(Constants.keyOpName);
            }
        } catch (Exception e) {
            // A failure here is logged and reported, and setup carries on with whatever operator
            // values were already set.
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }

        coordinatorLayout = (CoordinatorLayout) findViewById(com.almeza.R.id.coordinatorprepaid);

        // Assigning ToolBar to the actionBar object reference
        toolbar = (Toolbar) findViewById(com.almeza.R.id.toolbar);

        toolbar.setTitle(context.getResources().getString(com.almeza.R.string.TITLE_BROADBAND_HOME));
        setSupportActionBar(toolbar);

        // setSupportActionBar was just called, so getSupportActionBar returns this toolbar's bar
        // and the up arrow appears on it.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        marqueeText = (TextView) findViewById(com.almeza.R.id.marqueetext);
        marqueeText.setSingleLine(true);
        // The notice is HTML rendered by Html.fromHtml. A TextView marquee scrolls only while the
        // view is single line and selected, which is why both are set.
        marqueeText.setText(Html.fromHtml(session.buildAppNotice()));
        marqueeText.setSelected(true);
        balanceText = (TextView) findViewById(com.almeza.R.id.balance);
        // Double.valueOf(...).toString() prints at least one decimal place, so a stored balance of
        // 250 shows as the rupee symbol followed by 250.0.
        balanceText.setText(Constants.rupeeSymbol + Double.valueOf(session.getUserBalance()).toString());

         iconImage = (ImageView) findViewById(com.almeza.R.id.icon);
        // set image to view
        ImageLoader.load(iconImage,iconUrl,null);
        operatorText = (TextView) findViewById(com.almeza.R.id.input_op);
        operatorText.setText(operatorName);

        numberInput = (EditText) findViewById(com.almeza.R.id.input_postpaidnumber);
        // Asks for focus on the number field. If focus is granted, focusView switches the keyboard
        // mode to visible, and a later line overrides that.
        focusView(numberInput);

        numberError = (TextView) findViewById(com.almeza.R.id.errorpostpaidNumber);

        amountInput = (EditText) findViewById(com.almeza.R.id.input_amount);
        amountError = (TextView) findViewById(com.almeza.R.id.errorinputAmount);

        confirmError = (TextView) findViewById(com.almeza.R.id.errorinputConf);
        confirmInput = (EditText) findViewById(com.almeza.R.id.input_conf);
        confirmIcon = (ImageView) findViewById(com.almeza.R.id.icon_check);
        rechargeButton = (Button) findViewById(com.almeza.R.id.recharge);
        findViewById(com.almeza.R.id.recharge).setOnClickListener(this);
        findViewById(com.almeza.R.id.view_bill).setOnClickListener(this);
        // Each field gets its own watcher instance, which tells the fields apart by the id of the
        // view it was built with.
        numberInput.addTextChangedListener(new FieldTextWatcher(numberInput));
        amountInput.addTextChangedListener(new FieldTextWatcher(amountInput));
        confirmInput.addTextChangedListener(new FieldTextWatcher(confirmInput));
        // Resets the keyboard mode to hidden after focusView may have set it to visible, so the
        // screen still opens without a keyboard.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // bill view
        billCard = findViewById(com.almeza.R.id.txt);
        ca_text = findViewById(com.almeza.R.id.ca_text);
        bill_cust_name = findViewById(com.almeza.R.id.bill_cust_name);
        bill_number = findViewById(com.almeza.R.id.bill_number);
        b_amt = findViewById(com.almeza.R.id.b_amt);
        billdate = findViewById(com.almeza.R.id.billdate);
        billperiod = findViewById(com.almeza.R.id.billperiod);
        b_status = findViewById(com.almeza.R.id.b_status);
        b_due = findViewById(com.almeza.R.id.b_due);
        b_max = findViewById(com.almeza.R.id.b_max);
        ac_pay = findViewById(com.almeza.R.id.ac_pay);
        ac_part_ment = findViewById(com.almeza.R.id.ac_part_ment);

        try {

            findViewById(com.almeza.R.id.view_bill).setOnClickListener(this);
            // The bill card stays hidden until onValue fills it from a successful bill reply.
            billCard.setVisibility(View.GONE);

            dropOneLayout = (LinearLayout) findViewById(com.almeza.R.id.show_drop_field_one);
            dropOneInput   = (EditText) findViewById(com.almeza.R.id.drop_field_one);
            findViewById(com.almeza.R.id.search).setOnClickListener(this);

            field1Layout = (LinearLayout) findViewById(com.almeza.R.id.field1);
            field1Input = (EditText) findViewById(com.almeza.R.id.input_field1);
            field1Error = (TextView) findViewById(com.almeza.R.id.errorinputfield1);

            dropTwoLayout = (LinearLayout) findViewById(com.almeza.R.id.show_drop_field_two);
            dropTwoInput   = (EditText) findViewById(com.almeza.R.id.drop_field_two);
            findViewById(com.almeza.R.id.search_two).setOnClickListener(this);

            field2Layout = (LinearLayout) findViewById(com.almeza.R.id.field2);
            field2Input = (EditText) findViewById(com.almeza.R.id.input_field2);
            field2Error = (TextView) findViewById(com.almeza.R.id.errorinputfield2);

            // The loop does not stop at the first match. If several enabled entries share this
            // operator code, the last one's settings are the ones that stand.
            if (AppData.providers != null && AppData.providers.size() > 0) {
                for (int a = 0; a < AppData.providers.size(); a++) {
                    // Both checks are string comparisons: the code must equal operatorCode, and
                    // the enabled flag must be exactly "true".
                    if (AppData.providers.get(a).getProviderCode().equals(operatorCode) &&
                            AppData.providers.get(a).getIsEnabled().equals("true")){

                        numberInput.setHint(AppData.providers.get(a).getMnLabel());
                        minLength = AppData.providers.get(a).getMnLengthMin();
                        maxLength = AppData.providers.get(a).getMnLengthMax();
                        // Only the exact strings ALPHANUMERIC and NUMERIC change the number
                        // keyboard. Any other data type keeps the input type set in the layout.
                        if (AppData.providers.get(a).getMnDataType()
                                .equals("ALPHANUMERIC")) {
                            numberInput.setInputType(InputType.TYPE_CLASS_TEXT);
                        } else if (AppData.providers.get(a).getMnDataType()
                                .equals("NUMERIC")) {
                            numberInput.setInputType(InputType.TYPE_CLASS_NUMBER);
                        }

                        // amount details
                        amountInput.setHint(AppData.providers.get(a).getAmountLabel());
                        // These bounds feed validateAmount. For example, with min 10 and max 5000,
                        // an amount of 9.5 fails, while 10 and 5000 both pass.
                        minAmount = AppData.providers.get(a).getMinAmount();
                        maxAmount = AppData.providers.get(a).getMaxAmount();

                        // one dropdown or text
                        if (AppData.providers.get(a).getShowField1().equals("true")
                                && AppData.providers.get(a).getField1Type().equals("textbox")){ // text
                            hasFirstField = true;
                            firstIsTextbox = true;
                            field1Layout.setVisibility(View.VISIBLE);
                            field1Input.setHint(AppData.providers.get(a).getField1Label());
                            if (AppData.providers.get(a).getField1DataType()
                                    .equals("ALPHANUMERIC")) {
                                field1Input.setInputType(InputType.TYPE_CLASS_TEXT);
                            } else if (AppData.providers.get(a).getField1DataType()
                                    .equals("NUMERIC")) {
                                field1Input.setInputType(InputType.TYPE_CLASS_NUMBER);
                            } else {
                                // Unlike the number field, an extra textbox with an unknown data
                                // type falls back to a plain text keyboard.
                                field1Input.setInputType(InputType.TYPE_CLASS_TEXT);
                            }

                            // Required-ness is read only when the slot is shown. Otherwise
                            // firstRequired keeps its false default.
                            firstRequired = AppData.providers.get(a).getField1Mandatory();

                        } else {
                            // Clears the slot here, and the dropdown check that follows may set
                            // hasFirstField back to true.
                            hasFirstField = false;
                            firstIsTextbox = false;
                            field1Layout.setVisibility(View.GONE);
                        }

                        if (AppData.providers.get(a).getShowField2().equals("true")
                                && AppData.providers.get(a).getField2Type().equals("textbox")){ // text
                            hasSecondField = true;
                            secondIsTextbox = true;
                            field2Layout.setVisibility(View.VISIBLE);
                            field2Input.setHint(AppData.providers.get(a).getField2Label());
                            if (AppData.providers.get(a).getField2DataType()
                                    .equals("ALPHANUMERIC")) {
                                field2Input.setInputType(InputType.TYPE_CLASS_TEXT);
                            } else if (AppData.providers.get(a).getField2DataType()
                                    .equals("NUMERIC")) {
                                field2Input.setInputType(InputType.TYPE_CLASS_NUMBER);
                            } else {
                                field2Input.setInputType(InputType.TYPE_CLASS_TEXT);
                            }

                            secondRequired = AppData.providers.get(a).getField2Mandatory();

                        } else {
                            hasSecondField = false;
                            secondIsTextbox = false;
                            field2Layout.setVisibility(View.GONE);
                        }

                        // The else branch of this check clears only firstIsDropdown. That leaves
                        // hasFirstField as the textbox check set it, so a textbox slot stays in
                        // use.
                        if (AppData.providers.get(a).getShowField1().equals("true")
                                && AppData.providers.get(a).getField1Type().equals("dropdown")){ // dropdown
                            hasFirstField = true;
                            firstIsDropdown = true;
                            dropOneLayout.setVisibility(View.VISIBLE);
                            firstLabelText = AppData.providers.get(a).getField1Label();
                            dropOneInput.setHint(firstLabelText);
                            // Builds the option list now. showDropOneDialog rebuilds it again each
                            // time the dialog opens.
                            loadDropOneItems();
                            firstRequired = AppData.providers.get(a).getField1Mandatory();

                        } else {
                            firstIsDropdown = false;
                            dropOneLayout.setVisibility(View.GONE);
                        }

                        // Same pattern for the second slot. A dropdown slot here sets
                        // hasSecondField itself, because the textbox check above had cleared it.
                        if (AppData.providers.get(a).getShowField2().equals("true")
                                && AppData.providers.get(a).getField2Type().equals("dropdown")){ // dropdown
                            hasSecondField = true;
                            secondIsDropdown = true;
                            dropTwoLayout.setVisibility(View.VISIBLE);
                            secondLabelText = AppData.providers.get(a).getField2Label();
                            dropTwoInput.setHint(secondLabelText);
                            loadDropTwoItems();
                            secondRequired = AppData.providers.get(a).getField2Mandatory();

                        } else {
                            secondIsDropdown = false;
                            dropTwoLayout.setVisibility(View.GONE);
                        }

                        // Read from the same matching provider entry, so it also follows the last
                        // enabled match.
                        isViewBillOnly = AppData.providers.get(a).getEnableFetchBill();
                        // View-bill operators start with only the view-bill button; onValue makes
                        // the recharge button visible once a bill with an amount arrives, and an
                        // edit of the number hides it again.
                        if (isViewBillOnly){
                            findViewById(com.almeza.R.id.view_bill).setVisibility(View.VISIBLE);
                            findViewById(com.almeza.R.id.recharge).setVisibility(View.GONE);

                        } else {
                            findViewById(com.almeza.R.id.view_bill).setVisibility(View.GONE);
                            findViewById(com.almeza.R.id.recharge).setVisibility(View.VISIBLE);
                        }

                    }
                }
            }
        } catch (Exception e){
            // An exception partway through leaves the widgets configured so far, and the remaining
            // flags keep their previous values.
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }

    }

    // common click listener
    @Override
    public void onClick(View v) {

        try {
            // A single handler serves the recharge, view-bill and both search buttons, and the
            // view id picks the path.
            switch (v.getId()) {
                case com.almeza.R.id.recharge:
                    try {
                        // The && chain stops at the first failing check, so only that check's
                        // message or popup appears. For example, with an empty number and a bad
                        // amount, only the number error shows. A passing validateNumber also moves
                        // focus to the amount field.
                        if (validateOperator() && validateExtraFields() && validateNumber() && validateAmount() && validateConfirm()) {
                            // The title joins the prefix, operator name, number and amount. With
                            // number 12345 and amount 499, it ends in "12345", two spaces, the
                            // rupee symbol and "499".
                            new PopupDialog.Builder(this).setBackgroundColor(Color.parseColor(Constants.colorWhite)).setTitle(Constants.rechargePrefix + operatorName + " " + numberInput.getText().toString().trim() + "  "  + Constants.rupeeSymbol + amountInput.getText().toString().trim())
                                    .setMessage(getResources().getString(com.almeza.R.string.recharge_confirm))
                                    .setNegativeText(getResources().getString(com.almeza.R.string.cancel)).setNegativeColor(Color.parseColor(Constants.colorGrey)).
                                    setPositiveText(getResources().getString(com.almeza.R.string.Continue)).
                                    setPositiveColor(Color.parseColor(Constants.colorGreen)).
                                    setStyle(DialogStyle.POP).
                                    setCancelable(false).
                                    setIcon(iconImage.getDrawable(), IconVisibility.Visible).
                                    setPositiveListener(new DialogCallback() {
                                        @Override
                                        public void onClick() {

                                            // Field values are read again when Continue is tapped,
                                            // not when the popup opened. Dropdown slots send the
                                            // selected code, textbox slots send the trimmed text,
                                            // and a slot not in use sends an empty string.
                                            if (hasFirstField && hasSecondField) { // both are available

                                                if (firstIsDropdown && secondIsDropdown) { // dropdown both dropdown
                                                    submitRecharge(numberInput.getText().toString().trim(), amountInput.getText().toString().trim(), operatorCode, selectedCodeOne, selectedCodeTwo);

                                                } else if (firstIsDropdown && secondIsTextbox) { // drop/text
                                                    submitRecharge(numberInput.getText().toString().trim(), amountInput.getText().toString().trim(), operatorCode, selectedCodeOne, field2Input.getText().toString().trim());

                                                } else if (firstIsTextbox && secondIsDropdown) { // text/drop
                                                    submitRecharge(numberInput.getText().toString().trim(), amountInput.getText().toString().trim(), operatorCode, field1Input.getText().toString().trim(), selectedCodeTwo);

                                                } else if (firstIsTextbox && secondIsTextbox) { // both text
                                                    submitRecharge(numberInput.getText().toString().trim(), amountInput.getText().toString().trim(), operatorCode, field1Input.getText().toString().trim(), field2Input.getText().toString().trim());
                                                }

                                            } else if (hasFirstField) {
                                                if (firstIsTextbox) {   // only text
                                                    submitRecharge(numberInput.getText().toString().trim(), amountInput.getText().toString().trim(), operatorCode, field1Input.getText().toString().trim(), "");
                                                } else if (firstIsDropdown) {   // only drop
                                                    submitRecharge(numberInput.getText().toString().trim(), amountInput.getText().toString().trim(), operatorCode, selectedCodeOne, "");
                                                } else {
                                                    submitRecharge(numberInput.getText().toString().trim(), amountInput.getText().toString().trim(), operatorCode, "", "");
                                                }
                                            } else if (hasSecondField) {
                                                if (secondIsTextbox) {   // only text
                                                    submitRecharge(numberInput.getText().toString().trim(), amountInput.getText().toString().trim(), operatorCode, "", field2Input.getText().toString().trim());
                                                } else if (secondIsDropdown) {   // only drop
                                                    submitRecharge(numberInput.getText().toString().trim(), amountInput.getText().toString().trim(), operatorCode, "", selectedCodeTwo);
                                                } else {
                                                    submitRecharge(numberInput.getText().toString().trim(), amountInput.getText().toString().trim(), operatorCode, "", "");
                                                }
                                            } else {

                                                submitRecharge(numberInput.getText().toString().trim(), amountInput.getText().toString().trim(), operatorCode,"","");
                                            }
                                        }
                                    }).
                                    setNegativeListener(new DialogCallback() {
                                        @Override
                                        public void onClick() {
                                            // Cancel clears the number, amount and confirmation.
                                            // The watchers then hide their errors and reset the
                                            // button label, and a view-bill operator's recharge
                                            // button is hidden.
                                            numberInput.setText("");
                                            amountInput.setText("");

                                            confirmInput.setText("");
                                            confirmIcon.setVisibility(View.GONE);
                                        }
                                    }).
                                    build();
                        }

                        // This runs whether or not validation passed. It hides the keyboard and
                        // overrides any visible mode that a failing validator's focusView set.
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(amountInput.getWindowToken(), 0);
                        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

                    } catch (Exception e) {
                        e.printStackTrace();
                        FirebaseCrashlytics.getInstance().log(TAG + "  rechclk()");
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                    break;
                case com.almeza.R.id.search:
                    try {
                        // The search dialog opens only when option data exists, even if this
                        // operator has no entries among it.
                        if (AppData.field1Options != null && AppData.field1Options.size() > 0) {
                            showDropOneDialog(context);
                        }
                    } catch (Exception e){
                        e.printStackTrace();
                    }
                    break;
                case com.almeza.R.id.search_two:
                    try {
                        if (AppData.field2Options != null && AppData.field2Options.size() > 0) {
                            showDropTwoDialog(context);
                        }
                    } catch (Exception e){
                        e.printStackTrace();
                    }
                    break;
                // Fetching a bill checks only the operator, the extra fields in use and the
                // number. Amount and confirmation are skipped because the bill supplies them.
                case com.almeza.R.id.view_bill:
                    try {
                        if (hasFirstField && hasSecondField){ // both are available

                            if (firstIsDropdown && secondIsDropdown){ // dropdown both dropdown
                                // A required dropdown counts as filled when its input shows a
                                // picked name. That name is written together with the selected
                                // code when a row is tapped.
                                if(validateOperator() && validateDropOne() && validateDropTwo()&& validateNumber()){
                                    fetchBill(numberInput.getText().toString().trim(), operatorCode,selectedCodeOne, selectedCodeTwo);
                                }

                            } else if (firstIsDropdown && secondIsTextbox){ // drop/text
                                if(validateOperator() && validateDropOne() && validateTextTwo()&& validateNumber()){
                                    fetchBill(numberInput.getText().toString().trim(), operatorCode,selectedCodeOne, field2Input.getText().toString().trim());
                                }

                            } else if (firstIsTextbox && secondIsDropdown){ // text/drop
                                if(validateOperator() && validateTextOne() && validateDropTwo()&& validateNumber()){
                                    fetchBill(numberInput.getText().toString().trim(), operatorCode, field1Input.getText().toString().trim(), selectedCodeTwo);
                                }

                            } else if (firstIsTextbox && secondIsTextbox){ // both text
                                if(validateOperator() && validateTextOne() && validateTextTwo()&& validateNumber()){
                                    fetchBill(numberInput.getText().toString().trim(), operatorCode, field1Input.getText().toString().trim(), field2Input.getText().toString().trim());
                                }
                            }

                        } else if (hasFirstField) {
                            if (firstIsDropdown){ // first drop only
                                if(validateOperator() && validateDropOne()&& validateNumber()){
                                    fetchBill(numberInput.getText().toString().trim(), operatorCode,selectedCodeOne, "");
                                }
                            } else if (firstIsTextbox){ // first text only
                                if(validateOperator() && validateTextOne()&& validateNumber()){
                                    fetchBill(numberInput.getText().toString().trim(), operatorCode,field1Input.getText().toString().trim(), "");
                                }
                            }
                        } else if (hasSecondField) {

                            if (secondIsDropdown){ // second drop only
                                if(validateOperator() && validateDropTwo()&& validateNumber()){
                                    fetchBill(numberInput.getText().toString().trim(), operatorCode, "", selectedCodeTwo);
                                }
                            } else if (secondIsTextbox){ // second text only
                                if(validateOperator() && validateTextTwo()&& validateNumber()){
                                    fetchBill(numberInput.getText().toString().trim(), operatorCode, "",  field2Input.getText().toString().trim());
                                }
                            }

                        } else {
                            if(validateOperator() && validateNumber()){
                                fetchBill(numberInput.getText().toString().trim(), operatorCode,"","");
                            }
                        }
                        // As on the recharge path, the keyboard is hidden after the attempt
                        // regardless of its outcome.
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(numberInput.getWindowToken(), 0);
                        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG + "  onClk");
            FirebaseCrashlytics.getInstance().recordException(e);
        }


    }

    /**
     * Compares the trimmed length against minLength and maxLength, with both ends allowed. With
     * limits 10 and 10, "12345" fails and a 10-character number passes. On success it hides the
     * error and moves focus to the amount.
     */
    private boolean validateNumber() {
        try {
            if (numberInput.getText().toString().trim().length() < minLength) {
                numberError.setText(getString(com.almeza.R.string.please));
                numberError.setVisibility(View.VISIBLE);
                focusView(numberInput);
                return false;
            } else if (numberInput.getText().toString().trim().length() > maxLength) {
                numberError.setText(getString(com.almeza.R.string.please));
                numberError.setVisibility(View.VISIBLE);
                focusView(numberInput);
                return false;
            }

            numberError.setVisibility(View.GONE);
            focusView(amountInput);
            return true;
        } catch (Exception e){
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG + "  validateNumber");
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        // Reached only when the check itself throws. After logging, the method reports the number
        // as valid.
        return true;
    }

    private boolean validateAmount() {
        try {
            // An empty or non-numeric amount makes parseDouble throw, and the catch below shows
            // the amount error and returns false. The int bounds become doubles, so 10 is compared
            // as 10.0 and 9.99 fails.
            if (Double.parseDouble(amountInput.getText().toString().trim()) < Double.parseDouble(Integer.toString(minAmount))){
                amountError.setText(getString(com.almeza.R.string.err_msg_amount));
                amountError.setVisibility(View.VISIBLE);
                focusView(amountInput);
                return false;
            } else if (Double.parseDouble(amountInput.getText().toString().trim()) > Double.parseDouble(Integer.toString(maxAmount))){
                amountError.setText(getString(com.almeza.R.string.err_msg_amount));
                amountError.setVisibility(View.VISIBLE);
                focusView(amountInput);
                return false;
            }

            amountError.setVisibility(View.GONE);
            return true;
        } catch (Exception e){
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG + "  validateAmount");
            FirebaseCrashlytics.getInstance().recordException(e);
            amountError.setText(getString(com.almeza.R.string.err_msg_amount));
            amountError.setVisibility(View.VISIBLE);
        }

        // Reached only from the catch, so an amount that cannot be parsed is always rejected.
        return false;
    }

    private boolean validateConfirm() {
        try {
            // This is a plain string comparison of the trimmed texts, not a numeric one. "500" and
            // "500.00" count as different and fail.
            if (!amountInput.getText().toString().trim().equals(confirmInput.getText().toString().trim())) {
                confirmIcon.setVisibility(View.GONE);
                confirmError.setText(getString(com.almeza.R.string.err_msg_confamount));
                confirmError.setVisibility(View.VISIBLE);
                focusView(confirmInput);
                return false;
            }
            // A match shows the tick icon beside the confirmation field and hides its error.
            confirmIcon.setVisibility(View.VISIBLE);
            confirmError.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
            return false;
        }
        return true;
    }

    /**
     * Shows an amber popup asking the user to pick the operator again. Both of its buttons only
     * dismiss it.
     */
    private boolean validateOperator() {
        try {
            if (operatorCode == null || operatorCode.equals("")) {
                new PopupDialog.Builder(context).
                        setBackgroundColor(Color.parseColor(Constants.colorAmber)).
                        setTitle(getString(com.almeza.R.string.oops)).
                        setMessage(getString(com.almeza.R.string.select_op_again)).
                        setNegativeText(getResources().getString(com.almeza.R.string.cancel)).setNegativeColor(Color.parseColor(Constants.colorGrey)).
                        setPositiveText(getResources().getString(com.almeza.R.string.ok)).
                        setPositiveColor(Color.parseColor(Constants.colorAmber)).
                        setStyle(DialogStyle.POP).
                        setCancelable(false).
                        setIcon(ContextCompat.getDrawable(context, com.almeza.R.drawable.ic_warning_black_24dp), IconVisibility.Visible).
                        setPositiveListener(new DialogCallback() {
                            @Override
                            public void onClick() {

                            }
                        }).
                        setNegativeListener(new DialogCallback() {
                            @Override
                            public void onClick() {
                            }
                        }).
                        build();

                return false;
            }
        } catch (Exception e){
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG + "  validateOP");
            FirebaseCrashlytics.getInstance().recordException(e);
            return false;
        }
        return true;
    }

    /**
     * Checks the text of dropOneInput, not selectedCodeOne, and only when the slot is mandatory.
     * An optional dropdown passes even with nothing picked.
     */
    private boolean validateDropOne(){
        try {
            if (firstRequired){
                if (dropOneInput.getText().toString().trim().length() < 1){

                    // The popup message is the field's own label, for example its search hint,
                    // rather than a fixed error text.
                    new PopupDialog.Builder(context).
                            setBackgroundColor(Color.parseColor(Constants.colorAmber)).
                            setTitle(getString(com.almeza.R.string.oops)).
                            setMessage(firstLabelText).
                            setNegativeText(getResources().getString(com.almeza.R.string.cancel)).setNegativeColor(Color.parseColor(Constants.colorGrey)).
                            setPositiveText(getResources().getString(com.almeza.R.string.ok)).
                            setPositiveColor(Color.parseColor(Constants.colorAmber)).
                            setStyle(DialogStyle.POP).
                            setCancelable(false).
                            setIcon(ContextCompat.getDrawable(context, com.almeza.R.drawable.ic_warning_black_24dp), IconVisibility.Visible).
                            setPositiveListener(new DialogCallback() {
                                @Override
                                public void onClick() {

                                }
                            }).
                            setNegativeListener(new DialogCallback() {
                                @Override
                                public void onClick() {
                                }
                            }).
                            build();

                    return false;
                }
            }
            return true;
        } catch (Exception e){
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG + " VDO");
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        // Reached only after an exception, so a failed check blocks the action.
        return false;
    }

    /**
     * The error view is hidden only when the field is mandatory and filled. For an optional field,
     * the error view is left as it is.
     */
    private boolean validateTextOne(){
        try {
            if (firstRequired){
                if (field1Input.getText().toString().trim().length() < 1){
                    field1Error.setText(getString(com.almeza.R.string.please));
                    field1Error.setVisibility(View.VISIBLE);
                    focusView(field1Input);
                    return false;
                }
                field1Error.setVisibility(View.GONE);
            }
            return true;
        } catch (Exception e){
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG + " VTO");
            FirebaseCrashlytics.getInstance().recordException(e);
        }
       return false;
    }

    /**
     * Mirror of validateDropOne for the second slot, using secondRequired and the second label as
     * the popup message.
     */
    private boolean validateDropTwo(){
        try {
            if (secondRequired){
                if (dropTwoInput.getText().toString().trim().length() < 1){
                    new PopupDialog.Builder(context)
                            .setBackgroundColor(Color.parseColor(Constants.colorAmber))
                            .setTitle(getString(com.almeza.R.string.oops))
                            .setMessage(secondLabelText)
                            .setNegativeText(getResources().getString(com.almeza.R.string.cancel)).setNegativeColor(Color.parseColor(Constants.colorGrey))
                            .setPositiveText(getResources().getString(com.almeza.R.string.ok))
                            .setPositiveColor(Color.parseColor(Constants.colorAmber))
                            .setStyle(DialogStyle.POP).setCancelable(false)
                            .setIcon(ContextCompat.getDrawable(context, com.almeza.R.drawable.ic_warning_black_24dp), IconVisibility.Visible)
                            .setPositiveListener(new DialogCallback() {
                                @Override
                                public void onClick() {
                                }
                            }).setNegativeListener(new DialogCallback() {
                        @Override
                        public void onClick() {
                        }
                    }).build();
                    return false;
                }
            }
            return true;
        } catch (Exception e){
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG + " VDT");
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return false;
    }

    /**
     * Mirror of validateTextOne for the second textbox, using field2Input and field2Error.
     */
    private boolean validateTextTwo(){
        try {
            if (secondRequired){
                if (field2Input.getText().toString().trim().length() < 1){
                    field2Error.setText(getString(com.almeza.R.string.please));
                    field2Error.setVisibility(View.VISIBLE);
                    focusView(field2Input);
                    return false;
                }
                field2Error.setVisibility(View.GONE);
            }
            return true;
        } catch (Exception e){
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG + " VDT");
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return false;
    }

    /**
     * Checks the first slot before the second, and for each slot only the validator for the widget
     * it uses. It stops at the first failure, so at most one message shows per click.
     */
    private boolean validateExtraFields() {
        if (firstIsDropdown && !validateDropOne()) {
            return false;
        }
        if (firstIsTextbox && !validateTextOne()) {
            return false;
        }
        if (secondIsDropdown && !validateDropTwo()) {
            return false;
        }
        if (secondIsTextbox && !validateTextTwo()) {
            return false;
        }
        return true;
    }

    /**
     * requestFocus returns false when the view cannot take focus, for example while it is hidden.
     * In that case the keyboard mode is left unchanged.
     */
    private void focusView(View v) {
        if (v.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /**
     * One watcher class for all three fields, dispatching on the id of the view it was built with;
     * any other id does nothing. Non-empty text is validated on every keystroke (the number only
     * while too short or at its maximum length), and empty text only hides the error.
     */
    private class FieldTextWatcher implements TextWatcher {
        /**
         * The field this watcher was created for. onTextChanged switches on its id, not on the
         * text it receives.
         */
        private View view;

        private FieldTextWatcher(View view) {
            this.view = view;
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            switch (view.getId()) {

                case com.almeza.R.id.input_postpaidnumber:
                    try {
                        // validateNumber moves focus to the amount on success, so it runs only
                        // while the number is too short or has reached the maximum length.
                        if (!numberInput.getText().toString().trim().isEmpty()) {
                            int typedLength = numberInput.getText().toString().trim().length();
                            // At exactly maxLength, validateNumber passes and moves focus to the
                            // amount, so typing the last allowed character advances the form. With
                            // max 10, the tenth character jumps to the amount, and an eleventh,
                            // for example from a paste, shows the error.
                            if (typedLength < minLength || typedLength >= maxLength) {
                                validateNumber();
                            } else {
                                numberError.setVisibility(View.GONE);
                            }
                        } else {
                            numberError.setVisibility(View.GONE);
                        }
                        // A changed number needs its own bill before it can be paid.
                        if (isViewBillOnly) {
                            findViewById(com.almeza.R.id.recharge).setVisibility(View.GONE);
                        }
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                        FirebaseCrashlytics.getInstance().log(TAG + "  input_pn");
                        FirebaseCrashlytics.getInstance().recordException(e);

                    }
                    break;

                case com.almeza.R.id.input_amount:
                    if (!amountInput.getText().toString().trim().isEmpty()) {
                        // Runs the range check on every keystroke, so the error appears while the
                        // typed value is still below the minimum and disappears once it is in
                        // range.
                        validateAmount();
                        // Only an amount that is exactly "0" after trimming is cleared, while "05"
                        // stays. Clearing it re-enters this watcher with empty text, which hides
                        // the error.
                        if (amountInput.getText().toString().trim().equals("0")) {
                            amountInput.setText("");
                        }

                    } else {
                        amountError.setVisibility(View.GONE);
                    }
                    break;

                case com.almeza.R.id.input_conf:
                    if (!confirmInput.getText().toString().trim().isEmpty()) {
                        // Checks the match on each keystroke, so the tick appears as soon as both
                        // texts are equal.
                        validateConfirm();
                        if (confirmInput.getText().toString().trim().equals("0")) {
                            confirmInput.setText("");
                        } else {
                            // The label uses the amount field's text, not the confirmation's, and
                            // appends two spaces and the rupee symbol to the recharges string.
                            rechargeButton.setText(getString(com.almeza.R.string.recharges) + "  " + Constants.rupeeSymbol + amountInput.getText().toString().trim());
                        }

                    } else {
                        // Emptying the confirmation hides its error and puts back the plain button
                        // label.
                        confirmError.setVisibility(View.GONE);
                        rechargeButton.setText(getString(com.almeza.R.string.recharges));
                    }
                    break;
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {
        }
    }

    /**
     * fetch bill details
     *
     * @param number      ~ mobile,dth, consumer number
     * @param value       ~ operator code
     * @param one         ~ extra field one
     * @param two        ~ extra field two
     */
    private void fetchBill(String number, String value, String one, String two) {

        // With no connection, only an amber popup appears and no request or progress dialog is
        // started.
        try {
            if (Holders.networkClient.isConnected(context)) {

                progressDialog.setMessage("Please wait...");
                showProgress();

                // Parameter names come from the session rather than being fixed here. An optional
                // dropdown that was never tapped puts a null value in the map, which HashMap
                // accepts.
                Map<String, String> params = new HashMap<String, String>();
                params.put(session.getApi(), session.getUserApiToken());
                params.put(session.getMobileNumber(), number);
                params.put(session.getCode(), value);
                params.put(session.getField1(), one);
                params.put(session.getField2(), two);

                // The response format parameter is also taken from the session, under a name the
                // session supplies.
                params.put(session.getFormat(), session.getJsonFile());
                // The endpoint is the session domain followed by the session's bill path. The
                // reply is handled by onValue through billListener.
                BillRequest.getInstance(context).request(billListener, session.getDomain()
                        + session.getBill(), params);

            } else {

                new PopupDialog.Builder(context).

                        setBackgroundColor(Color.parseColor(Constants.colorAmber)).

                        setTitle(getString(com.almeza.R.string.oops)).

                        setMessage(getString(com.almeza.R.string.no_internet_connection)).

                        setNegativeText(getResources().getString(com.almeza.R.string.cancel)).setNegativeColor(Color.parseColor(Constants.colorGrey)).

                        setPositiveText(getResources().getString(com.almeza.R.string.ok)).

                        setPositiveColor(Color.parseColor(Constants.colorAmber)).

                        setStyle(DialogStyle.POP).

                        setCancelable(false).

                        setIcon(ContextCompat.getDrawable(context, com.almeza.R.drawable.ic_warning_black_24dp), IconVisibility.Visible).

                        setPositiveListener(new DialogCallback() {
                            @Override
                            public void onClick() {

                            }
                        }).

                        setNegativeListener(new DialogCallback() {
                            @Override
                            public void onClick() {
                            }
                        }).

                        build();

            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG + " GETALOP");
            FirebaseCrashlytics.getInstance().recordException(e);
        }


    }

    /**
     * bill response
     *
     * @param type     ~ callback type
     * @param response ~ response from the api
     */
    @Override
    public void onValue(String type, String response) {

        try {
            // Closes the progress dialog before any branch, so an unexpected reply type still ends
            // the wait.
            hideProgress();
            if (type.equals("BILL")) {
                try {

                    // The response is the string "true" or "false", and the bill details
                    // themselves are read from AppData.bills. Only the first entry is shown.
                    if (response.equals("true")) {
                        // If the reply is "true" but the list is empty or null, nothing on screen
                        // changes.
                        if (AppData.bills != null && AppData.bills.size() > 0) {
                            billCard.setVisibility(View.VISIBLE);
                            if (AppData.bills.get(0).getCustomerName() != null && AppData.bills.get(0).getCustomerName().length() > 0) {
                                bill_cust_name.setText(AppData.bills.get(0).getCustomerName());
                            } else {
                                bill_cust_name.setText("N/A");
                            }
                            if (AppData.bills.get(0).getBillNumber() != null && AppData.bills.get(0).getBillNumber().length() > 0) {
                                bill_number.setText("Bill Number : " + AppData.bills.get(0).getBillNumber());
                            } else {
                                bill_number.setText("Bill Number : N/A");
                            }
                            // Filling both the amount and the confirmation with the same text
                            // makes validateConfirm pass. The setText calls fire the watchers, so
                            // the amount is range-checked and the button label picks up the
                            // amount.
                            if (AppData.bills.get(0).getBillAmount() != null && AppData.bills.get(0).getBillAmount().length() > 0) {
                                b_amt.setText("₹ " + AppData.bills.get(0).getBillAmount());

                                amountInput.setText(AppData.bills.get(0).getBillAmount());
                                // Puts the cursor after the filled-in amount so further typing
                                // appends to it.
                                amountInput.setSelection(AppData.bills.get(0).getBillAmount().length());
                                confirmInput.setText(AppData.bills.get(0).getBillAmount());
                                confirmInput.setSelection(AppData.bills.get(0).getBillAmount().length());
                                focusView(confirmInput);

                                // Makes payment possible for a view-bill operator. Editing the
                                // number afterwards hides the button again.
                                findViewById(com.almeza.R.id.recharge).setVisibility(View.VISIBLE);

                            } else {
                                // With no bill amount, the amount field is emptied and payment is
                                // hidden, while the confirmation keeps its previous text.
                                b_amt.setText("N/A");
                                amountInput.setText("");
                                findViewById(com.almeza.R.id.recharge).setVisibility(View.GONE);
                            }
                            if (AppData.bills.get(0).getBillDate() != null && AppData.bills.get(0).getBillDate().length() > 0) {
                                billdate.setText("Bill Date : " + AppData.bills.get(0).getBillDate());
                            } else {
                                billdate.setText("Bill Date : N/A");
                            }
                            if (AppData.bills.get(0).getBillPeriod() != null && AppData.bills.get(0).getBillPeriod().length() > 0) {
                                billperiod.setText("Bill Period : " + AppData.bills.get(0).getBillPeriod());
                            } else {
                                billperiod.setText("Bill Period : N/A");

                            }
                            b_status.setVisibility(View.GONE);
                            // A due date of exactly "NA" is treated like a missing one, and the
                            // line is hidden.
                            if (AppData.bills.get(0).getDueDate() != null && !AppData.bills.get(0).getDueDate().equals("NA") && AppData.bills.get(0).getDueDate().length() > 0) {
                                String dateStr = AppData.bills.get(0).getDueDate();
                                b_due.setText("Bill Due Date : " + AppData.bills.get(0).getDueDate());
                                b_due.setVisibility(View.VISIBLE);
                            } else {
                                b_due.setText("");
                                b_due.setVisibility(View.GONE);
                            }
                            // The maximum amount line appears only when the bill supplies a
                            // non-empty value.
                            String dateStr = AppData.bills.get(0).getMaxBillAmount();
                            if (AppData.bills.get(0).getMaxBillAmount() != null && AppData.bills.get(0).getMaxBillAmount().length() > 0) {
                                b_max.setText("Max Bill Amt : " + AppData.bills.get(0).getMaxBillAmount());
                                b_max.setVisibility(View.VISIBLE);
                            } else {
                                b_max.setText("");
                                b_max.setVisibility(View.GONE);
                            }
                            // hide some special text
                            ac_pay.setVisibility(View.GONE);
                            ac_part_ment.setVisibility(View.GONE);

                        }
                    } else if (response.equals("false")) {
                        // The status message comes from the first bill entry. If that entry is
                        // missing, the lookup throws, and the inner catch only logs it.
                        new PopupDialog.Builder(this).

                                setBackgroundColor(Color.parseColor(Constants.colorAmber)).

                                setTitle(getString(com.almeza.R.string.oops)).

                                setMessage(AppData.bills.get(0).getStatusMessage()).

                                setNegativeText(getResources().getString(com.almeza.R.string.cancel)).setNegativeColor(Color.parseColor(Constants.colorGrey)).

                                setPositiveText(getResources().getString(com.almeza.R.string.ok)).

                                setPositiveColor(Color.parseColor(Constants.colorAmber)).

                                setStyle(DialogStyle.POP).

                                setCancelable(false).

                                setIcon(ContextCompat.getDrawable(context, com.almeza.R.drawable.ic_warning_black_24dp), IconVisibility.Visible).

                                setPositiveListener(new DialogCallback() {
                                    @Override
                                    public void onClick() {

                                    }
                                }).

                                setNegativeListener(new DialogCallback() {
                                    @Override
                                    public void onClick() {
                                    }
                                }).

                                build();
                    } else {
                        // Any response other than "true" or "false" gets the generic
                        // something-went-wrong message.
                        new PopupDialog.Builder(this).

                                setBackgroundColor(Color.parseColor(Constants.colorAmber)).

                                setTitle(getString(com.almeza.R.string.oops)).

                                setMessage(getString(com.almeza.R.string.something)).

                                setNegativeText(getResources().getString(com.almeza.R.string.cancel)).setNegativeColor(Color.parseColor(Constants.colorGrey)).

                                setPositiveText(getResources().getString(com.almeza.R.string.ok)).

                                setPositiveColor(Color.parseColor(Constants.colorAmber)).

                                setStyle(DialogStyle.POP).

                                setCancelable(false).

                                setIcon(ContextCompat.getDrawable(context, com.almeza.R.drawable.ic_warning_black_24dp), IconVisibility.Visible).

                                setPositiveListener(new DialogCallback() {
                                    @Override
                                    public void onClick() {

                                    }
                                }).

                                setNegativeListener(new DialogCallback() {
                                    @Override
                                    public void onClick() {
                                    }
                                }).

                                build();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    FirebaseCrashlytics.getInstance().log(TAG + " BILL ST");
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
            }
            else if (type.equals("ERROR"))
            {
                // On an ERROR reply, response carries the message text itself, which is shown as
                // is.
                new PopupDialog.Builder(this).setBackgroundColor(Color.parseColor(Constants.colorAmber)).setTitle(getString(com.almeza.R.string.oops)).setMessage(response).setNegativeText(getResources().getString(com.almeza.R.string.cancel)).setNegativeColor(Color.parseColor(Constants.colorGrey)).setPositiveText(getResources().getString(com.almeza.R.string.ok)).setPositiveColor(Color.parseColor(Constants.colorAmber)).setStyle(DialogStyle.POP).setCancelable(false).setIcon(ContextCompat.getDrawable(context, com.almeza.R.drawable.ic_warning_black_24dp), IconVisibility.Visible).setPositiveListener(new DialogCallback() {
                    @Override
                    public void onClick() {

                    }
                }).setNegativeListener(new DialogCallback() {
                    @Override
                    public void onClick() {
                    }
                }).build();
            }
            else {
                // Any other reply type also shows the raw response as the message.
                new PopupDialog.Builder(this).setBackgroundColor(Color.parseColor(Constants.colorAmber)).setTitle(getString(com.almeza.R.string.oops)).setMessage(response).setNegativeText(getResources().getString(com.almeza.R.string.cancel)).setNegativeColor(Color.parseColor(Constants.colorGrey)).setPositiveText(getResources().getString(com.almeza.R.string.ok)).setPositiveColor(Color.parseColor(Constants.colorAmber)).setStyle(DialogStyle.POP).setCancelable(false).setIcon(ContextCompat.getDrawable(context, com.almeza.R.drawable.ic_warning_black_24dp), IconVisibility.Visible).setPositiveListener(new DialogCallback() {
                    @Override
                    public void onClick() {

                    }
                }).setNegativeListener(new DialogCallback() {
                    @Override
                    public void onClick() {
                    }
                }).build();
            }

        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG + " ONST");
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * send for recharge to server
     *
     * @param number      ~ mobile,dth, consumer number
     * @param amount      ~ recharge amount
     * @param value       ~ operator code
     * @param one         ~ extra field one
     * @param two         ~ extra field two
     */
    private void submitRecharge(String number, String amount, String value, String one, String two) {

        // Like fetchBill, the request is sent only when a connection is reported. Otherwise an
        // amber popup appears.
        try {
            if (Holders.networkClient.isConnected(context)) {

                progressDialog.setMessage(getResources().getString(com.almeza.R.string.please_wait));
                showProgress();

                Map<String, String> params = new HashMap<String, String>();
                params.put(session.getApi(), session.getUserApiToken());
                params.put(session.getMobileNumber(), number);
                params.put(session.getCode(), value);
                // The amount goes as the trimmed text from the field, for example "499.50",
                // without numeric reformatting.
                params.put(session.getAmount(), amount);
                params.put(session.getField1(), one);
                params.put(session.getField2(), two);
                // The request id is the API token, an underscore and the current epoch
                // milliseconds. For example, token t1 at 123456 ms gives "t1_123456", so repeated
                // submissions get distinct ids.
                params.put(session.getRequestId(), session.getUserApiToken() + "_" + System.currentTimeMillis());
                params.put(session.getFormat(), session.getJsonFile());

                // The endpoint is built from the session's domain, the V5 path and the user-call
                // path, and the reply comes back to onItem.
                RechargeRequest.getInstance(context).sendRequest(rechargeListener, session
                        .getDomain() + session.getV5() + session.getUserCall(), params);

            } else {
                new PopupDialog.Builder(context).

                        setBackgroundColor(Color.parseColor(Constants.colorAmber)).

                        setTitle(getString(com.almeza.R.string.oops)).

                        setMessage(getString(com.almeza.R.string.no_internet_connection)).

                        setNegativeText(getResources().getString(com.almeza.R.string.cancel)).setNegativeColor(Color.parseColor(Constants.colorGrey)).

                        setPositiveText(getResources().getString(com.almeza.R.string.ok)).

                        setPositiveColor(Color.parseColor(Constants.colorAmber)).

                        setStyle(DialogStyle.POP).

                        setCancelable(false).

                        setIcon(ContextCompat.getDrawable(context, com.almeza.R.drawable.ic_warning_black_24dp), IconVisibility.Visible).

                        setPositiveListener(new DialogCallback() {
                            @Override
                            public void onClick() {

                            }
                        }).

                        setNegativeListener(new DialogCallback() {
                            @Override
                            public void onClick() {
                            }
                        }).

                        build();
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG + "  oRC");
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    // response of recharge
    @Override
    public void onItem(String type, String msg, ConfigFields field) {
        try {
            // Closes the progress dialog first, matching onValue, so every reply ends the wait.
            hideProgress();
            // A RECHARGE reply without a field falls through to the last branch and shows msg.
            if (type.equals("RECHARGE") && field != null) {

                // getToken() holds the status word compared here, getMethod() holds the value
                // stored as the new balance, and getUrl() holds the message text shown in the
                // popup.
                if (field.getToken().equals("SUCCESS")) {

                    // update user balance
                    session.setUserBalance(field.getMethod());
                    balanceText.setText(Constants.rupeeSymbol + Double.valueOf(session.getUserBalance()).toString());

                    new PopupDialog.Builder(this).

                            setBackgroundColor(Color.parseColor(Constants.colorLightGreen)).

                            setTitle(field.getToken()).

                            setMessage(field.getUrl()).

                            setNegativeText(getResources().getString(com.almeza.R.string.cancel)).setNegativeColor(Color.parseColor(Constants.colorGrey)).

                            setPositiveText(getResources().getString(com.almeza.R.string.ok)).

                            setPositiveColor(Color.parseColor(Constants.colorGreen)).

                            setStyle(DialogStyle.POP).

                            setCancelable(false).

                            setIcon(ContextCompat.getDrawable(context, com.almeza.R.drawable.ic_success), IconVisibility.Visible).

                            setPositiveListener(new DialogCallback() {
                                @Override
                                public void onClick() {

                                }
                            }).

                            setNegativeListener(new DialogCallback() {
                                @Override
                                public void onClick() {
                                }
                            }).

                            build();

                } else if (field.getToken().equals("PENDING")) {

                    // update user balance
                    session.setUserBalance(field.getMethod());
                    // A pending payment also updates the balance, and it gets a success-style
                    // popup with a fixed title.
                    balanceText.setText(Constants.rupeeSymbol + Double.valueOf(session.getUserBalance()).toString());
                    new PopupDialog.Builder(this).

                            setBackgroundColor(Color.parseColor(Constants.colorLightGreen)).

                            setTitle("Recharge Accepted").

                            setMessage(field.getUrl()).

                            setNegativeText(getResources().getString(com.almeza.R.string.cancel)).setNegativeColor(Color.parseColor(Constants.colorGrey)).

                            setPositiveText(getResources().getString(com.almeza.R.string.ok)).

                            setPositiveColor(Color.parseColor(Constants.colorGreen)).

                            setStyle(DialogStyle.POP).

                            setCancelable(false).

                            setIcon(ContextCompat.getDrawable(context, com.almeza.R.drawable.ic_success), IconVisibility.Visible).

                            setPositiveListener(new DialogCallback() {
                                @Override
                                public void onClick() {

                                }
                            }).

                            setNegativeListener(new DialogCallback() {
                                @Override
                                public void onClick() {
                                }
                            }).

                            build();

                } else if (field.getToken().equals("FAILED")) {

                    // update user balance
                    session.setUserBalance(field.getMethod());
                    // A failed payment still stores the balance sent back, and the popup is red
                    // with the failure icon.
                    balanceText.setText(Constants.rupeeSymbol + Double.valueOf(session.getUserBalance()).toString());
                    new PopupDialog.Builder(this).

                            setBackgroundColor(Color.parseColor(Constants.colorRed)).

                            setTitle(field.getToken()).

                            setMessage(field.getUrl()).

                            setNegativeText(getResources().getString(com.almeza.R.string.cancel)).setNegativeColor(Color.parseColor(Constants.colorGrey)).

                            setPositiveText(getResources().getString(com.almeza.R.string.ok)).

                            setPositiveColor(Color.parseColor(Constants.colorRed)).

                            setStyle(DialogStyle.POP).

                            setCancelable(false).

                            setIcon(ContextCompat.getDrawable(context, com.almeza.R.drawable.ic_failed), IconVisibility.Visible).

                            setPositiveListener(new DialogCallback() {
                                @Override
                                public void onClick() {

                                }
                            }).

                            setNegativeListener(new DialogCallback() {
                                @Override
                                public void onClick() {
                                }
                            }).

                            build();

                } else {
                    // An unknown status shows the token as the title in amber and leaves the
                    // stored balance untouched.
                    new PopupDialog.Builder(this).

                            setBackgroundColor(Color.parseColor(Constants.colorAmber)).

                            setTitle(field.getToken()).

                            setMessage(field.getUrl()).

                            setNegativeText(getResources().getString(com.almeza.R.string.cancel)).setNegativeColor(Color.parseColor(Constants.colorGrey)).

                            setPositiveText(getResources().getString(com.almeza.R.string.ok)).

                            setPositiveColor(Color.parseColor(Constants.colorAmber)).

                            setStyle(DialogStyle.POP).

                            setCancelable(false).

                            setIcon(ContextCompat.getDrawable(context, com.almeza.R.drawable.ic_warning_black_24dp), IconVisibility.Visible).

                            setPositiveListener(new DialogCallback() {
                                @Override
                                public void onClick() {

                                }
                            }).

                            setNegativeListener(new DialogCallback() {
                                @Override
                                public void onClick() {
                                }
                            }).

                            build();

                }

                // reset
                numberInput.setText("");
                // These run after every RECHARGE reply with a field, whatever the status. Clearing
                // the number fires its watcher, which hides the recharge button for view-bill
                // operators. Clearing the confirmation resets the button label.
                amountInput.setText("");

                confirmInput.setText("");
                confirmIcon.setVisibility(View.GONE);

            } else if (type.equals("ERROR")) {
                new PopupDialog.Builder(this).

                        setBackgroundColor(Color.parseColor(Constants.colorAmber)).

                        setTitle(getString(com.almeza.R.string.oops)).

                        setMessage(msg).

                        setNegativeText(getResources().getString(com.almeza.R.string.cancel)).setNegativeColor(Color.parseColor(Constants.colorGrey)).

                        setPositiveText(getResources().getString(com.almeza.R.string.ok)).

                        setPositiveColor(Color.parseColor(Constants.colorAmber)).

                        setStyle(DialogStyle.POP).

                        setCancelable(false).

                        setIcon(ContextCompat.getDrawable(context, com.almeza.R.drawable.ic_warning_black_24dp), IconVisibility.Visible).

                        setPositiveListener(new DialogCallback() {
                            @Override
                            public void onClick() {

                            }
                        }).

                        setNegativeListener(new DialogCallback() {
                            @Override
                            public void onClick() {
                            }
                        }).

                        build();
            } else {
                // Any other reply type, including RECHARGE with a null field, shows msg in an
                // amber popup.
                new PopupDialog.Builder(this).

                        setBackgroundColor(Color.parseColor(Constants.colorAmber)).

                        setTitle(getString(com.almeza.R.string.oops)).

                        setMessage(msg).

                        setNegativeText(getResources().getString(com.almeza.R.string.cancel)).setNegativeColor(Color.parseColor(Constants.colorGrey)).

                        setPositiveText(getResources().getString(com.almeza.R.string.ok)).

                        setPositiveColor(Color.parseColor(Constants.colorAmber)).

                        setStyle(DialogStyle.POP).

                        setCancelable(false).

                        setIcon(ContextCompat.getDrawable(context, com.almeza.R.drawable.ic_warning_black_24dp), IconVisibility.Visible).

                        setPositiveListener(new DialogCallback() {
                            @Override
                            public void onClick() {

                            }
                        }).

                        setNegativeListener(new DialogCallback() {
                            @Override
                            public void onClick() {
                            }
                        }).

                        build();
            }

        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG + "  oR");
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    private void showProgress() {
        // The isShowing check keeps a second request from calling show again while the dialog is
        // already up.
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    private void hideProgress() {
        // Dismissing only when the dialog is showing lets both reply handlers and onDestroy call
        // this freely.
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        // Dismissing before the activity is torn down avoids Android's leaked-window error for a
        // dialog still on screen.
        hideProgress();
        super.onDestroy();
    }

    // load dropdown one data
    private void loadDropOneItems() {
        // Builds a new list on every call instead of clearing the old one, so an adapter built
        // earlier keeps its own contents. Only options whose provider code equals operatorCode are
        // kept.
        dropOneItems = new ArrayList<>();

        if (AppData.field1Options != null && AppData.field1Options.size() > 0) {
           int p = 0;
            for (int a = 0; a < AppData.field1Options.size(); a++) {
                if (AppData.field1Options.get(a).getProviderCode().equals(operatorCode)){
                    // p always equals the list's current size here, so add(p, name) appends. Items
                    // keep the order they have in AppData.field1Options.
                    dropOneItems.add(p, AppData.field1Options.get(a).getName());
                    p++;
                }
            }
        }
    }

    // display search dialog box
    public void showDropOneDialog(Context context) {

        try {
            // Each opening inflates a new layout, so the search text and the list start fresh.
            View viewInflated = View.inflate(context, com.almeza.R.layout.abc_unit, null);

            // Reloads the full option list, so a filter left from an earlier search does not carry
            // over into this dialog.
            loadDropOneItems();
            selectedLabel = viewInflated.findViewById(com.almeza.R.id.ifsc_select);
            bankListView = viewInflated.findViewById(com.almeza.R.id.banklist);
            // The adapter wraps the list just loaded. Each search keystroke installs a new adapter
            // on a new list instead of changing this one.
            bankAdapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, dropOneItems);

            searchField = (EditText) viewInflated.findViewById(com.almeza.R.id.search_field);
            searchField.setHint(firstLabelText);
                  searchField.addTextChangedListener(new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }
        @Override
        public void onTextChanged(CharSequence s, final int start, final int before, final int count) {
                  // Clearing the search restores every option of this operator.
                  if (s.length() == 0) {
                                   loadDropOneItems();
                                   bankListView.setAdapter(new ArrayAdapter<>(BroadbandActivity.this.context, android.R.layout.simple_list_item_1, dropOneItems));
                              } else {
                                   // The full list is reloaded before filtering, so each keystroke
                                   // filters all names, not the previous result. The match is a
                                   // case-insensitive substring test, so "zone" finds both "North
                                   // Zone" and "ZONE 2".
                                   loadDropOneItems();
                                   ArrayList<String> filterList = new ArrayList<>(dropOneItems.size());
                                   for (int i = 0; i < dropOneItems.size(); i++) {

                                       String text = dropOneItems.get(i);
                                        if (text.toLowerCase().contains(s.toString().toLowerCase())) {
                                            filterList.add(text);
                                        }

                                   }
                                   // clear empties only the full list loaded just above.
                                   // filterList is a separate list, so after the reassignment
                                   // dropOneItems holds exactly the matches.
                                   dropOneItems.clear();
                                   dropOneItems = filterList;
                                   bankListView.setAdapter(new ArrayAdapter<>(BroadbandActivity.this.context, android.R.layout.simple_list_item_1, dropOneItems));
                              }
        bankAdapter.notifyDataSetChanged();
        }
        @Override
        public void afterTextChanged(Editable s) {
        }
        });

            // Row taps go to the listener below, which resolves the shown name back to its option
            // value.
            bankListView.setAdapter(bankAdapter);
            bankListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    if (AppData.field1Options != null && AppData.field1Options.size() > 0) {
                        for (int a = 0; a < AppData.field1Options.size(); a++) {

                            // position indexes dropOneItems, which after a search is the filtered
                            // list now on screen, so the tapped row and the looked-up name match.
                            // The scan matches name and operator code, so the first entry of this
                            // operator carrying that name supplies the code.
                            if (AppData.field1Options.get(a).getName().equals(dropOneItems.get(position))
                                    && AppData.field1Options.get(a).getProviderCode().equals(operatorCode)){
                                // The name in dropOneInput is what validateDropOne checks, and
                                // selectedCodeOne is what both requests send. The dialog's label
                                // shows the same value.
                                dropOneInput.setText(AppData.field1Options.get(a).getName());
                                selectedCodeOne = AppData.field1Options.get(a).getValue();
                                selectedLabel.setText(AppData.field1Options.get(a).getValue());
                                return;
                            }
                        }
                    }
                }
            });

            // AlertDialog closes itself on either button, so both buttons just close it. The
            // choice has already been stored when the row was tapped.
            dialogBuilder = new AlertDialog.Builder(context)
                    .setView(viewInflated)
                    .setPositiveButton("Select", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    })
                    .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
            dialogBuilder.create().show();
        } catch (Exception e){
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }

    }

    // load dropdown two data
    private void loadDropTwoItems() {
        // Same rebuild as for the first slot, taking this operator's entries from
        // AppData.field2Options in their original order.
        dropTwoItems = new ArrayList<>();

        if (AppData.field2Options != null && AppData.field2Options.size() > 0) {
            int p = 0;
            for (int a = 0; a < AppData.field2Options.size(); a++) {
                if (AppData.field2Options.get(a).getProviderCode().equals(operatorCode)){
                    // p equals the list's current size at this point, so this appends.
                    dropTwoItems.add(p, AppData.field2Options.get(a).getName());
                    p++;
                }
            }
        }
    }

    // display search dialog box
    public void showDropTwoDialog(Context context) {

        try {
            View viewInflated = View.inflate(context, com.almeza.R.layout.abc_unit, null);

            // Reloads the second option list for this opening, and the shared dialog fields are
            // taken over by this dialog.
            loadDropTwoItems();
            selectedLabel = viewInflated.findViewById(com.almeza.R.id.ifsc_select);
            bankListView = viewInflated.findViewById(com.almeza.R.id.banklist);
            bankAdapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, dropTwoItems);

            searchField = (EditText) viewInflated.findViewById(com.almeza.R.id.search_field);
            searchField.setHint(secondLabelText);
            searchField.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }
                @Override
                public void onTextChanged(CharSequence s, final int start, final int before, final int count) {
                    if (s.length() == 0) {
                        loadDropTwoItems();
                        bankListView.setAdapter(new ArrayAdapter<>(BroadbandActivity.this.context, android.R.layout.simple_list_item_1, dropTwoItems));
                    } else {
                        // Filters the freshly reloaded full list with the same case-insensitive
                        // substring test used by the first dialog.
                        loadDropTwoItems();
                        ArrayList<String> filterList = new ArrayList<>(dropTwoItems.size());
                        for (int i = 0; i < dropTwoItems.size(); i++) {

                            String text = dropTwoItems.get(i);
                            if (text.toLowerCase().contains(s.toString().toLowerCase())) {
                                filterList.add(text);
                            }

                        }
                        // Empties only the reloaded full list, and dropTwoItems then points at the
                        // matches now on screen.
                        dropTwoItems.clear();
                        dropTwoItems = filterList;
                        bankListView.setAdapter(new ArrayAdapter<>(BroadbandActivity.this.context, android.R.layout.simple_list_item_1, dropTwoItems));
                    }
                    bankAdapter.notifyDataSetChanged();
                }
                @Override
                public void afterTextChanged(Editable s) {
                }
            });

            bankListView.setAdapter(bankAdapter);
            bankListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    if (AppData.field2Options != null && AppData.field2Options.size() > 0) {
                        for (int a = 0; a < AppData.field2Options.size(); a++) {

                            // Same lookup as the first dropdown: position indexes the list
                            // currently shown, and the first entry of this operator with that name
                            // supplies the code.
                            if (AppData.field2Options.get(a).getName().equals(dropTwoItems.get(position))
                                    && AppData.field2Options.get(a).getProviderCode().equals(operatorCode)){
                                // The name feeds validateDropTwo and selectedCodeTwo feeds the
                                // requests, just like the first slot.
                                dropTwoInput.setText(AppData.field2Options.get(a).getName());
                                selectedCodeTwo = AppData.field2Options.get(a).getValue();
                                selectedLabel.setText(AppData.field2Options.get(a).getValue());
                                return;
                            }
                        }
                    }
                }
            });

            // Both buttons only close the dialog, because the selection was already stored when
            // the row was tapped.
            dialogBuilder = new AlertDialog.Builder(context)
                    .setView(viewInflated)
                    .setPositiveButton("Select", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    })
                    .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
            dialogBuilder.create().show();
        } catch (Exception e){
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }

    }

}
