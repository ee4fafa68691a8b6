/*
 * Drives one operator's recharge or bill payment screen. onCreate reads the operator from the
 * launching intent and finds the enabled matching entry in AppData.providers. From that entry it
 * sets the number length and amount limits, shows up to two extra fields as a textbox or a
 * dropdown, and decides whether a bill must be fetched first. Button clicks run a chain of
 * validators. They then either call requestBill, whose reply reaches onValue and fills the amount,
 * or confirm in a popup and call requestRecharge, whose reply reaches onItem and updates the
 * balance. The flags set in onCreate decide which validators run and which field values each click
 * sends.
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
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.almeza.R;
import com.almeza.api.BillRequest;
import com.almeza.api.RechargeRequest;
import com.almeza.callback.ItemCallback;
import com.almeza.callback.ValueCallback;
import com.almeza.config.Constants;
import com.almeza.config.LookupHelper;
import com.almeza.config.Holders;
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
import java.util.List;
import java.util.Map;

/**
 * Acts as its own network listener. It is passed as the ValueCallback for bill fetches, answered
 * in onValue, and as the ItemCallback for recharges, answered in onItem. It also handles clicks on
 * the pay button, the fetch-bill button and both dropdown search buttons.
 */
public class RechargeBillActivity extends AppCompatActivity implements View.OnClickListener, ItemCallback,ValueCallback {
    /**
     * Set to the activity itself in onCreate. Dialogs, network checks and requests all use it, so
     * it must be assigned before any of those run.
     */
    Context context;
    private static final String TAG = RechargeBillActivity.class.getSimpleName();
    private UserSession session;
    private ProgressDialog progressDialog;
    private LookupHelper database;
    private EditText numberInput, amountInput, confirmInput;
    private LinearLayout fieldOneLayout;
    private EditText fieldOneInput;
    private TextView fieldOneError;
    private EditText query,dropFieldOne;
    /**
     * Codes of the rows tapped in the two dropdown dialogs. They stay null until a row is tapped.
     * They are what gets sent for a dropdown field, while the dropdown EditText only shows the
     * row's name.
     */
    private String selectedCodeOne,selectedCodeTwo;
    private ListView listView;
    private TextView numberError, amountError, confirmError,selectedView;
    private ImageView operatorIcon;
    private ImageView confirmCheck;
    private TextView operatorView;
    private TextView balanceView;
    private CoordinatorLayout coordinatorLayout;
    private Button rechargeButton;
    private ArrayAdapter<String> adapter;
    private TextView marqueeText;
    private Toolbar toolbar;
    /**
     * Both refer to this activity once onCreate runs. requestRecharge hands rechargeCallback to
     * RechargeRequest, and requestBill hands billCallback to BillRequest.
     */
    private ItemCallback rechargeCallback;
    private ValueCallback billCallback;
    /**
     * These defaults survive only when the intent carries no extras. With an extras bundle, each
     * field is taken from it as is, so a missing key leaves the field null. validateOperator
     * treats a null or empty operatorCode as no operator chosen.
     */
    private String operatorName = "", operatorCode = "", iconUrl = "";
    private String type = "Recharge";
    private String title = "Pay";
    private ArrayList<String> optionsOne,optionsTwo;
    private EditText searchField;
    private AlertDialog.Builder dialogBuilder;
    private EditText fieldTwoInput;
    private TextView fieldTwoError;
    /**
     * Fallback limits used when no provider entry matches: a number of 1 to 9 characters, and an
     * amount from 1 up to but not including 100000. A matching provider overwrites all four.
     */
    private int minNumberLength = 1;
    private int maxNumberLength = 9;
    private int minAmount = 1;
    private int maxAmount = 100000;
    /**
     * Field layout flags filled in onCreate from the provider entry. When an extra field is shown,
     * hasFieldOne or hasFieldTwo is true and one of that field's textbox or dropdown flags is set.
     * onClick relies on this to choose what to validate and send. The required flags are read only
     * by the validators of the field kind in use.
     */
    private boolean isBillPayment = false;
    private boolean hasFieldOne = false;
    private boolean isFieldOneDropdown = false;
    private boolean fieldOneTextboxFlag = false;
    private boolean hasFieldTwo = false;
    private boolean fieldTwoDropdown = false;
    private boolean fieldTwoTextbox = false;
    private boolean isFieldOneRequired = false;
    private boolean isFieldTwoRequired = false;
    /**
     * Field labels kept for three uses: the dropdown hint, the search box hint in the picker
     * dialog, and the popup message when a required dropdown is left empty.
     */
    private String dropFieldOneHint = "";
    private String dropFieldTwoHint = "";
    /**
     * Error texts shown under the fields. onCreate appends the provider's labels, so a number
     * label "Mobile Number" gives "invalid Mobile Number". The amount message is also shown under
     * the confirm field when the two amounts differ.
     */
    private String invalidNumberMessage = "invalid ";
    private String invalidFieldOneMessage = "invalid ";
    private String invalidFieldTwoMessage = "invalid ";
    private String invalidAmountMessage = "invalid ";
    private LinearLayout fieldTwoLayout;
    private LinearLayout dropFieldOneLayout;
    private LinearLayout dropFieldTwoLayout;
    private EditText dropFieldTwo;
    //Text Views
    private TextView caText,customerNameView,billNumberView,billAmountView,billDateView,billPeriodView,billStatusView,billDueView,billMaxView,acPayView,acPartPaymentView;
    /**
     * Binds the views, then configures the form from the provider entry. The provider loop must
     * come after both the extras and the view binding, because it compares against operatorCode
     * and writes to those views. The field one and field two watchers are attached only inside
     * that loop.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Keeps the keyboard closed when the screen opens. The same mode is set again after the
        // views are bound, and focusView may later switch it to visible.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rechargebill);
        context = this;
        billCallback = this;
        rechargeCallback = this;
        session = new UserSession(this);
        database = new LookupHelper(context);
        // Not cancelable, so the back key does not dismiss the spinner while a request runs;
        // hideProgress is what closes it.
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        // Each extra is cast to String. A value of another type throws, which is logged to
        // Crashlytics and leaves the extras after it unread, keeping their earlier values.
        try {
            Bundle bundle = getIntent().getExtras();
            if (bundle != null) {
                type = (String) bundle.get(Constants.keyType);
                operatorCode = (String) bundle.get(Constants.keyOpCode);
                iconUrl = (String) bundle.get(Constants.keyOpIcon);
                operatorName = (String) bundle.get(Constants.keyOpName);
                title = (String) bundle.get(Constants.keyTitle);
            } }catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorprepaid);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(title);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        marqueeText = (TextView) findViewById(R.id.marqueetext);
        marqueeText.setSingleLine(true);
        // The session's notice is rendered as HTML on a single line. setSelected(true) is what a
        // TextView marquee needs in order to run.
        marqueeText.setText(Html.fromHtml(session.buildAppNotice()));
        marqueeText.setSelected(true);
        balanceView = (TextView) findViewById(R.id.balance);
        // The balance goes through Double.valueOf(...).toString(), so a balance of 250 shows as
        // 250.0 after the rupee symbol constant. onItem uses the same format after each recharge.
        balanceView.setText(Constants.rupeeSymbol + Double.valueOf(session.getUserBalance()).toString());
        operatorIcon = (ImageView) findViewById(R.id.icon);
        ImageLoader.load(operatorIcon, iconUrl, null);
        operatorView = (TextView) findViewById(R.id.input_op);
        operatorView.setText(operatorName);

        // The number field gets focus first. focusView also switches the keyboard mode to visible
        // if focus was granted.
        numberInput = (EditText) findViewById(R.id.input_postpaidnumber);
        focusView(numberInput);
        numberError = (TextView) findViewById(R.id.errorpostpaidNumber);

        amountInput = (EditText) findViewById(R.id.input_amount);
        amountError = (TextView) findViewById(R.id.errorinputAmount);

        confirmError = (TextView) findViewById(R.id.errorinputConf);
        confirmInput = (EditText) findViewById(R.id.input_conf);
        confirmCheck = (ImageView) findViewById(R.id.icon_check);

        // Kept in a field so the confirm watcher can change its label. The pay, fetch-bill and
        // both search buttons all route to onClick in this activity.
        rechargeButton = (Button) findViewById(R.id.recharge);
        findViewById(R.id.recharge).setOnClickListener(this);
        findViewById(R.id.view_bill).setOnClickListener(this);
        // These three watchers validate on every keystroke. The extra field watchers are attached
        // later, and only for a matched provider.
        numberInput.addTextChangedListener(new FieldWatcher(numberInput));
        amountInput.addTextChangedListener(new FieldWatcher(amountInput));
        confirmInput.addTextChangedListener(new FieldWatcher(confirmInput));
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        caText = (TextView) findViewById(R.id.ca_text);
        customerNameView = (TextView) findViewById(R.id.bill_cust_name);
        billNumberView = (TextView) findViewById(R.id.bill_number);
        billAmountView = (TextView) findViewById(R.id.b_amt);
        billDateView = (TextView) findViewById(R.id.billdate);
        billPeriodView = (TextView) findViewById(R.id.billperiod) ;
        billStatusView = (TextView) findViewById(R.id.b_status);
        billDueView = (TextView) findViewById(R.id.b_due);
        billMaxView = (TextView) findViewById(R.id.b_max);
        acPayView = (TextView) findViewById(R.id.ac_pay);
        acPartPaymentView = (TextView) findViewById(R.id.ac_part_ment) ;
        try {
            findViewById(R.id.view_bill).setOnClickListener(this);
            // The bill details block stays hidden until onValue receives a bill.
            findViewById(R.id.txt).setVisibility(View.GONE);
            dropFieldOneLayout = (LinearLayout) findViewById(R.id.show_drop_field_one);
            dropFieldOne = (EditText)findViewById(R.id.drop_field_one);
            findViewById(R.id.search).setOnClickListener(this);

            fieldOneLayout = (LinearLayout) findViewById(R.id.field1);
            fieldOneInput = (EditText) findViewById(R.id.input_field1);
            fieldOneError = (TextView) findViewById(R.id.errorinputfield1);
            dropFieldTwoLayout = (LinearLayout) findViewById(R.id.show_drop_field_two);
            dropFieldTwo = (EditText)findViewById(R.id.drop_field_two);
            findViewById(R.id.search_two).setOnClickListener(this);
            fieldTwoLayout = (LinearLayout) findViewById(R.id.field2);
            fieldTwoInput = (EditText) findViewById(R.id.input_field2);
            fieldTwoError = (TextView) findViewById(R.id.errorinputfield2);


            // Walks every provider and configures the form from each entry whose code equals
            // operatorCode and whose isEnabled is "true". With no match, several things stay as
            // they are: the defaults above remain, no extra field is shown, the bill and pay
            // buttons keep the layout's visibility, and the extra fields get no watchers.
            if (AppData.providers != null && AppData.providers.size() > 0) {
                for (int i = 0; i < AppData.providers.size(); i++) {
                    if (AppData.providers.get(i).getProviderCode().equals(operatorCode) && AppData.providers.get(i).getIsEnabled().equals("true")) {
                        //number input validation
                        numberInput.setHint(AppData.providers.get(i).getMnLabel());
                        // validateNumber compares these bounds with the trimmed length, and both
                        // ends are allowed.
                        minNumberLength = AppData.providers.get(i).getMnLengthMin();
                        maxNumberLength = AppData.providers.get(i).getMnLengthMax();
                        // Only "ALPHANUMERIC" and "NUMERIC" change the keyboard type of the number
                        // field. Any other value keeps the layout's input type.
                        if (AppData.providers.get(i).getMnDataType().equals("ALPHANUMERIC")) {
                            numberInput.setInputType(InputType.TYPE_CLASS_TEXT);
                        } else if (AppData.providers.get(i).getMnDataType().equals("NUMERIC")) {
                            numberInput.setInputType(InputType.TYPE_CLASS_NUMBER);
                        }
                        //Amount Section
                        amountInput.setHint(AppData.providers.get(i).getAmountLabel());
                        // validateAmount accepts minAmount itself but rejects maxAmount; see the
                        // trace there.
                        minAmount = AppData.providers.get(i).getMinAmount();
                        maxAmount = AppData.providers.get(i).getMaxAmount();
                        //field One section
                        if (AppData.providers.get(i).getShowField1().equals("true") && AppData.providers.get(i).getField1Type().equals("textbox")) {
                            // Textbox branch: the field is a plain EditText and its value is the
                            // trimmed text. Unlike the number field, an unrecognised data type
                            // here falls back to text input.
                            hasFieldOne = true;
                            fieldOneTextboxFlag = true;
                            fieldOneLayout.setVisibility(View.VISIBLE);
                            fieldOneInput.setHint(AppData.providers.get(i).getField1Label());
                            if (AppData.providers.get(i).getField1DataType().equals("ALPHANUMERIC")) {
                                fieldOneInput.setInputType(InputType.TYPE_CLASS_TEXT);
                            } else if (AppData.providers.get(i).getField1DataType().equals("NUMERIC")) {
                                fieldOneInput.setInputType(InputType.TYPE_CLASS_NUMBER);
                            }else {
                                fieldOneInput.setInputType(InputType.TYPE_CLASS_TEXT);
                            }
                            isFieldOneRequired = AppData.providers.get(i).getField1Mandatory();
                        } else if (AppData.providers.get(i).getShowField1().equals("true") && AppData.providers.get(i).getField1Type().equals("dropdown")) {
                            // Dropdown branch: the field's value comes from the picker dialog
                            // opened by the search button. The option names for this operator are
                            // loaded into optionsOne here.
                            hasFieldOne = true;
                            isFieldOneDropdown = true;
                            dropFieldOneLayout.setVisibility(View.VISIBLE);
                            dropFieldOneHint = AppData.providers.get(i).getField1Label();
                            dropFieldOne.setHint(dropFieldOneHint);
                            // loadFieldOneOptions filters by operatorCode, so it must run after
                            // operatorCode has been read from the extras above.
                            loadFieldOneOptions();
                            isFieldOneRequired = AppData.providers.get(i).getField1Mandatory();
                        }else {
                            // Field one is hidden, or its type is neither textbox nor dropdown.
                            // Both layouts are hidden and the kind flags cleared, so every field
                            // one validator returns true and onClick sends "" for it.
                            hasFieldOne = false;
                            fieldOneTextboxFlag = false;
                            fieldOneLayout.setVisibility(View.GONE);
                            isFieldOneDropdown = false;
                            dropFieldOneLayout.setVisibility(View.GONE);
                        }
                        //Field Two Section
                        if (AppData.providers.get(i).getShowField2().equals("true") && AppData.providers.get(i).getField2Type().equals("textbox")) {
                            // Field two follows the same rules as field one, with its own layouts,
                            // flags, hint and message.
                            hasFieldTwo = true;
                            fieldTwoTextbox = true;
                            fieldTwoLayout.setVisibility(View.VISIBLE);
                            fieldTwoInput.setHint(AppData.providers.get(i).getField2Label());
                            if (AppData.providers.get(i).getField2DataType().equals("ALPHANUMERIC")) {
                                fieldTwoInput.setInputType(InputType.TYPE_CLASS_TEXT);
                            } else if (AppData.providers.get(i).getField2DataType().equals("NUMERIC")) {
                                fieldTwoInput.setInputType(InputType.TYPE_CLASS_NUMBER);
                            }else {
                                fieldTwoInput.setInputType(InputType.TYPE_CLASS_TEXT);
                            }
                            isFieldTwoRequired = AppData.providers.get(i).getField2Mandatory();
                        } else if (AppData.providers.get(i).getShowField2().equals("true") && AppData.providers.get(i).getField2Type().equals("dropdown")) {
                            hasFieldTwo = true;
                            fieldTwoDropdown = true;
                            dropFieldTwoLayout.setVisibility(View.VISIBLE);
                            dropFieldTwoHint = AppData.providers.get(i).getField2Label();
                            dropFieldTwo.setHint(dropFieldTwoHint);
                            // loadFieldTwoOptions filters by operatorCode as well, which the extras
                            // have already set.
                            loadFieldTwoOptions();
                            isFieldTwoRequired = AppData.providers.get(i).getField2Mandatory();
                        }else {
                            hasFieldTwo = false;
                            fieldTwoTextbox = false;
                            fieldTwoLayout.setVisibility(View.GONE);
                            fieldTwoDropdown = false;
                            dropFieldTwoLayout.setVisibility(View.GONE);
                        }
                        // Bill Number Enabled Or Disabled Section
                        isBillPayment = AppData.providers.get(i).getEnableFetchBill();
                        // With bill fetch enabled, only the fetch-bill button is shown; the
                        // amount, confirm and pay controls are hidden, and the pay button comes
                        // back only through onValue. The else branch shows them again but leaves
                        // the error labels as the layout set them.
                        if (isBillPayment) {
                            findViewById(R.id.view_bill).setVisibility(View.VISIBLE);
                            findViewById(R.id.Amt).setVisibility(View.GONE);
                            findViewById(R.id.errorinputAmount).setVisibility(View.GONE);
                            findViewById(R.id.confAmt).setVisibility(View.GONE);
                            findViewById(R.id.errorinputConf).setVisibility(View.GONE);
                            findViewById(R.id.recharge).setVisibility(View.GONE);
                        } else {
                            findViewById(R.id.view_bill).setVisibility(View.GONE);
                            findViewById(R.id.Amt).setVisibility(View.VISIBLE);
                            findViewById(R.id.confAmt).setVisibility(View.VISIBLE);
                            findViewById(R.id.recharge).setVisibility(View.VISIBLE);
                        }
                        //Error Section
                        invalidNumberMessage = "invalid " + AppData.providers.get(i).getMnLabel();
                        invalidFieldOneMessage = "invalid " + AppData.providers.get(i).getField1Label();
                        invalidFieldTwoMessage = "invalid " + AppData.providers.get(i).getField2Label();
                        invalidAmountMessage = "invalid " + AppData.providers.get(i).getAmountLabel();
                        // The extra field watchers are added here, inside the match, so they exist
                        // only for a configured provider.
                        fieldOneInput.addTextChangedListener(new FieldWatcher(fieldOneInput));
                        fieldTwoInput.addTextChangedListener(new FieldWatcher(fieldTwoInput));
                    }
                }
            }
        }catch (Exception e){
                // An exception anywhere in the provider setup is logged and stops the rest of the
                // configuration. Whatever was already applied stays in place.
                e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
                FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Dispatches by view ID. Each path calls its validators in a nested chain, so the first
     * failing check shows its own error or popup and nothing after it runs. The outer catch logs
     * anything the inner handlers let through.
     */
    @Override
    public void onClick(View v) {
        try {
            switch (v.getId()) {
                // The pay path checks in this order: operator, number, field one dropdown, field
                // one textbox, field two dropdown, field two textbox, amount, confirmation. A
                // validator for a field kind that is not shown, or not required, returns true, so
                // the chain passes over absent fields.
                case R.id.recharge:
                    try {
                        if (validateOperator()) {
                            if (validateNumber() ) {
                                if (validateDropFieldOne()) {
                                    if (validateFieldOneInput()) {
                                        if (validateDropFieldTwo()) {
                                            if (validateFieldTwoInput()) {
                                                if (validateAmount()) {
                                                    if (validateConfirm()) {
                                                        // Only after every check passes does a confirmation
                                                        // popup appear. Its title joins the recharge prefix
                                                        // constant, operator name, trimmed number and rupee
                                                        // amount, e.g. prefix + "Op 9876543210  ₹199".
                                                        // Nothing is sent until Continue is tapped.
                                                        new PopupDialog.Builder(this)
                                                                .setBackgroundColor(Color.parseColor(Constants.colorWhite))
                                                                .setTitle(Constants.rechargePrefix + operatorName + " " + numberInput.getText().toString().trim()  + "  " + Constants.rupeeSymbol + amountInput.getText().toString().trim())
                                                                .setMessage(getResources().getString(R.string.recharge_confirm))
                                                                .setNegativeText(getResources().getString(R.string.cancel))
                                                                .setNegativeColor(Color.parseColor(Constants.colorGrey))
                                                                .setPositiveText(getResources().getString(R.string.Continue))
                                                                .setPositiveColor(Color.parseColor(Constants.colorGreen))
                                                                .setStyle(DialogStyle.POP)
                                                                .setCancelable(false)
                                                                .setIcon(operatorIcon.getDrawable(), IconVisibility.Visible)
                                                                .setPositiveListener(new DialogCallback() {
                                                                    @Override
                                                                    public void onClick() {
                                                                        // Chooses what to send for each extra field: a
                                                                        // dropdown sends its selected code, a textbox its
                                                                        // trimmed text, and an absent field "". Example:
                                                                        // field one is a dropdown with code "C1" tapped and
                                                                        // field two is a textbox holding " 42 ". The call is
                                                                        // then requestRecharge(number, amount, operatorCode,
                                                                        // "C1", "42"). All values are read when Continue is
                                                                        // tapped, not when the popup opened.
                                                                        if (hasFieldOne && hasFieldTwo) {
                                                                            if (isFieldOneDropdown && fieldTwoDropdown) {
                                                                                requestRecharge(numberInput.getText().toString().trim(), amountInput.getText().toString().trim(), operatorCode, selectedCodeOne, selectedCodeTwo);
                                                                            } else if (isFieldOneDropdown && fieldTwoTextbox) {
                                                                                requestRecharge(numberInput.getText().toString().trim(), amountInput.getText().toString().trim(), operatorCode, selectedCodeOne, fieldTwoInput.getText().toString().trim());
                                                                            } else if (fieldOneTextboxFlag && fieldTwoDropdown) {
                                                                                requestRecharge(numberInput.getText().toString().trim(), amountInput.getText().toString().trim(), operatorCode, fieldOneInput.getText().toString().trim(), selectedCodeTwo);
                                                                            } else if (fieldOneTextboxFlag && fieldTwoTextbox) {
                                                                                requestRecharge(numberInput.getText().toString().trim(), amountInput.getText().toString().trim(), operatorCode, fieldOneInput.getText().toString().trim(), fieldTwoInput.getText().toString().trim());
                                                                            }
                                                                        } else if (hasFieldOne) {
                                                                            // Only field one is shown, so field two goes out as
                                                                            // "". The final else sends "" for both.
                                                                            if (fieldOneTextboxFlag) {
                                                                                requestRecharge(numberInput.getText().toString().trim(), amountInput.getText().toString().trim(), operatorCode, fieldOneInput.getText().toString().trim(), "");
                                                                            } else if (isFieldOneDropdown) {
                                                                                requestRecharge(numberInput.getText().toString().trim(), amountInput.getText().toString().trim(), operatorCode, selectedCodeOne, "");
                                                                            } else {
                                                                                requestRecharge(numberInput.getText().toString().trim(), amountInput.getText().toString().trim(), operatorCode, "", "");
                                                                            }
                                                                        } else if (hasFieldTwo) {
                                                                            if (fieldTwoTextbox) {
                                                                                requestRecharge(numberInput.getText().toString().trim(), amountInput.getText().toString().trim(), operatorCode, "", fieldTwoInput.getText().toString().trim());
                                                                            } else if (fieldTwoDropdown) {
                                                                                requestRecharge(numberInput.getText().toString().trim(), amountInput.getText().toString().trim(), operatorCode, "", selectedCodeTwo);
                                                                            } else {
                                                                                requestRecharge(numberInput.getText().toString().trim(), amountInput.getText().toString().trim(), operatorCode, "", "");
                                                                            }
                                                                        } else {
                                                                            requestRecharge(numberInput.getText().toString().trim(), amountInput.getText().toString().trim(), operatorCode, "", "");
                                                                        }
                                                                    }
                                                                })
                                                                .setNegativeListener(new DialogCallback() {
                                                                    @Override
                                                                    public void onClick() {
                                                                        // Cancel clears the number, amount and confirmation
                                                                        // and hides the check mark. Extra fields and
                                                                        // dropdown choices are kept.
                                                                        numberInput.setText("");
                                                                        amountInput.setText("");
                                                                        confirmInput.setText("");
                                                                        confirmCheck.setVisibility(View.GONE);
                                                                    }
                                                                })
                                                                .build();
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        // Runs whether the chain passed or stopped early. The keyboard is
                        // therefore closed even after focusView asked for it on a failed check.
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(amountInput.getWindowToken(), 0);
                        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                        break;
                    } catch (Exception e) {
                        e.printStackTrace();
                        FirebaseCrashlytics.getInstance().log(TAG + "  rechclk()");
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                    break;
                // Opens the field one picker only when the global option list has entries.
                // Filtering by this operator happens inside the dialog.
                case R.id.search:
                    try {
                        if (AppData.field1Options != null && AppData.field1Options.size() > 0) {
                            showFieldOneDialog(context);
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                break;
                case R.id.search_two:
                    try {
                        if (AppData.field2Options != null && AppData.field2Options.size() > 0) {
                            showFieldTwoDialog(context);
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                break;
                // Fetch-bill path: the same operator and number checks, then only the validators
                // for the shown field kinds, with no amount or confirmation check. It then calls
                // requestBill with field values chosen as on the pay path.
                case R.id.view_bill:
                    try {
                        // The branches mirror the pay path, but each calls only the validator of
                        // the kind in use. For example, a textbox field one with a dropdown field
                        // two calls validateFieldOneInput and then validateDropFieldTwo.
                        if (hasFieldOne && hasFieldTwo) {
                            if (isFieldOneDropdown && fieldTwoDropdown) {
                                if (validateOperator()) {
                                    if (validateNumber()) {
                                        if (validateDropFieldOne()) {
                                            if (validateDropFieldTwo()) {
                                                requestBill(numberInput.getText().toString().trim(), operatorCode, selectedCodeOne, selectedCodeTwo);
                                            }
                                        }
                                    }
                                }
                            } else if (isFieldOneDropdown && fieldTwoTextbox) {
                                if (validateOperator()) {
                                    if (validateNumber()) {
                                        if (validateDropFieldOne()) {
                                            if (validateFieldTwoInput()) {
                                                requestBill(numberInput.getText().toString().trim(), operatorCode, selectedCodeOne, fieldTwoInput.getText().toString().trim());
                                            }
                                        }
                                    }
                                }

                            } else if (fieldOneTextboxFlag && fieldTwoDropdown) {
                                if (validateOperator()) {
                                    if (validateNumber()) {
                                        if (validateFieldOneInput()) {
                                            if (validateDropFieldTwo()) {
                                                requestBill(numberInput.getText().toString().trim(), operatorCode, fieldOneInput.getText().toString().trim(), selectedCodeTwo);
                                            }
                                        }
                                    }
                                }

                            } else if (fieldOneTextboxFlag && fieldTwoTextbox) {
                                if (validateOperator()) {
                                    if (validateNumber() ) {
                                        if (validateFieldOneInput() ) {
                                            if (validateFieldTwoInput()) {
                                                requestBill(numberInput.getText().toString().trim(), operatorCode, fieldOneInput.getText().toString().trim(), fieldTwoInput.getText().toString().trim());
                                            }
                                        }
                                    }
                                }
                            }
                        } else if (hasFieldOne) {
                            // Only field one is shown; field two is neither validated nor sent,
                            // and goes out as "".
                            if (isFieldOneDropdown) {
                                if (validateOperator()) {
                                    if (validateNumber()) {
                                        if (validateDropFieldOne()) {
                                            requestBill(numberInput.getText().toString().trim(), operatorCode, selectedCodeOne, "");
                                        }
                                    }
                                }

                            } else if (fieldOneTextboxFlag) {
                                if (validateOperator()) {
                                    if (validateNumber()) {
                                        if (validateFieldOneInput()) {
                                            requestBill(numberInput.getText().toString().trim(), operatorCode, fieldOneInput.getText().toString().trim(), "");
                                        }
                                    }
                                }
                            }
                        } else if (hasFieldTwo) {
                            if (fieldTwoDropdown) {
                                if (validateOperator()) {
                                    if (validateNumber()) {
                                        if (validateDropFieldTwo()) {
                                            requestBill(numberInput.getText().toString().trim(), operatorCode, "", selectedCodeTwo);
                                        }
                                    }
                                }
                            } else if (fieldTwoTextbox) {
                                if (validateOperator()) {
                                    if (validateNumber() ) {
                                        if (validateFieldTwoInput()) {
                                            requestBill(numberInput.getText().toString().trim(), operatorCode, "", fieldTwoInput.getText().toString().trim());
                                        }
                                    }
                                }
                            }
                        } else {
                            // No extra fields, so the request carries "" for both.
                            if (validateOperator()) {
                                if (validateNumber()) {
                                    requestBill(numberInput.getText().toString().trim(), operatorCode, "", "");
                                }
                            }
                        }
                        // Closes the keyboard after any fetch-bill click, as the pay path does.
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(numberInput.getWindowToken(), 0);
                        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                    }catch (Exception e){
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
     * Compares the trimmed length with the provider's bounds, both inclusive. With min 10 and max
     * 10, "98765" fails as too short, ten digits pass and eleven fail. On failure the message
     * shows and the field takes focus. On success the error hides and focus still moves to the
     * number field.
     */
    private boolean validateNumber() {
        try {
            if (numberInput.getText().toString().trim().length() < minNumberLength) {
                numberError.setText(invalidNumberMessage);
                numberError.setVisibility(View.VISIBLE);
                focusView(numberInput);
                return false;
            } else if (numberInput.getText().toString().trim().length() > maxNumberLength) {
                numberError.setText(invalidNumberMessage);
                numberError.setVisibility(View.VISIBLE);
                focusView(numberInput);
                return false;
            } else {
                numberError.setVisibility(View.GONE);
                focusView(numberInput);
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG + "  validateNumber");
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return true;
    }
    /**
     * Checks the trimmed amount. Empty text fails; otherwise the parsed value must be at least
     * minAmount and below maxAmount. With min 10 and max 5000, "9.5" fails, "10" passes, "4999.99"
     * passes and "5000" fails.
     */
    private boolean validateAmount() {
        try {
            // The empty case fails before any parsing, so the comparisons below always see some
            // text. The int limits reach those comparisons as doubles of the same value, by way of
            // their decimal strings.
            if (amountInput.getText().toString().trim().length() < 1) {
                amountError.setText(invalidAmountMessage);
                amountError.setVisibility(View.VISIBLE);
                focusView(amountInput);
                return false;
            } else if (Double.parseDouble(amountInput.getText().toString().trim()) < Double.parseDouble(Integer.toString(minAmount))) {
                amountError.setText(invalidAmountMessage);
                amountError.setVisibility(View.VISIBLE);
                focusView(amountInput);
                return false;
            } else if (Double.parseDouble(amountInput.getText().toString().trim()) >= Double.parseDouble(Integer.toString(maxAmount))) {
                amountError.setText(invalidAmountMessage);
                amountError.setVisibility(View.VISIBLE);
                focusView(amountInput);
                return false;
            } else {
                amountError.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            // Reached for text such as "12a" or "." that parseDouble rejects. It shows the same
            // message but does not move focus.
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG + "  validateAmount");
            FirebaseCrashlytics.getInstance().recordException(e);
            amountError.setText(invalidAmountMessage);
            amountError.setVisibility(View.VISIBLE);
            return false;
        }
        return true;
    }
    /**
     * Compares the trimmed texts as strings, so "100" and "100.0" do not match even though their
     * values are equal. A match shows the check icon. A mismatch hides it and shows the amount
     * message under the confirm field.
     */
    private boolean validateConfirm() {
        try {
            if (!amountInput.getText().toString().trim().equals(confirmInput.getText().toString().trim())) {
                confirmCheck.setVisibility(View.GONE);
                confirmError.setText(invalidAmountMessage);
                confirmError.setVisibility(View.VISIBLE);
                focusView(confirmInput);
                return false;
            } else {
                confirmCheck.setVisibility(View.VISIBLE);
                confirmError.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
            return false;
        }
        return true;
    }
    /**
     * Fails when operatorCode is null or empty, showing a warning popup whose buttons only close
     * it. Nothing else on this screen can set operatorCode.
     */
    private boolean validateOperator() {
        try {
            if (operatorCode == null || operatorCode.equals("")) {
                new PopupDialog.Builder(context).setBackgroundColor(Color.parseColor(Constants.colorAmber))
                            .setTitle(getString(R.string.oops))
                            .setMessage(getString(R.string.select_op_again))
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
                return false;
            } else
                return true;
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG + "  validateOP");
            FirebaseCrashlytics.getInstance().recordException(e);
            return false;
        }
    }
    /**
     * Checks only the text shown in the dropdown field, not selectedCodeOne. It returns true when
     * the field is not a required dropdown, and the warning message is the field label itself.
     */
    private boolean validateDropFieldOne() {
        try {
            if (isFieldOneRequired && isFieldOneDropdown) {
                if (dropFieldOne.getText().toString().trim().length() < 1) {
                    new PopupDialog.Builder(context).setBackgroundColor(Color.parseColor(Constants.colorAmber))
                            .setTitle(getString(R.string.oops))
                            .setMessage(dropFieldOneHint)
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
                    return false;
                }
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG + " VDO");
            FirebaseCrashlytics.getInstance().recordException(e);
            return false;
        }
    }
    /**
     * Returns true when the field is not a required textbox; in that case the inline error is left
     * as it is. Otherwise empty trimmed text shows the error and focuses the field.
     */
    private boolean validateFieldOneInput() {
        try {
            if (isFieldOneRequired && fieldOneTextboxFlag) {
                if (fieldOneInput.getText().toString().trim().length() < 1) {
                    fieldOneError.setText(invalidFieldOneMessage);
                    fieldOneError.setVisibility(View.VISIBLE);
                    focusView(fieldOneInput);
                    return false;
                } else {
                    fieldOneError.setVisibility(View.GONE);
                }
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG + " VTO");
            FirebaseCrashlytics.getInstance().recordException(e);
            return false;
        }
    }
    /**
     * Mirror of validateDropFieldOne for field two. Only a required dropdown is checked, and only
     * its shown text; the popup message is the field two label.
     */
    private boolean validateDropFieldTwo() {
        try {
            if (isFieldTwoRequired && fieldTwoDropdown) {
                if (dropFieldTwo.getText().toString().trim().length() < 1) {
                    new PopupDialog.Builder(context).setBackgroundColor(Color.parseColor(Constants.colorAmber))
                            .setTitle(getString(R.string.oops))
                            .setMessage(dropFieldTwoHint)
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
                    return false;
                }
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG + " VDT");
            FirebaseCrashlytics.getInstance().recordException(e);
            return false;
        }
    }
    /**
     * Mirror of validateFieldOneInput for field two. A required textbox with empty trimmed text
     * shows the field two message and takes focus; every other case returns true.
     */
    private boolean validateFieldTwoInput() {
        try {
            if (isFieldTwoRequired && fieldTwoTextbox) {
                if (fieldTwoInput.getText().toString().trim().length() < 1) {
                    fieldTwoError.setText(invalidFieldTwoMessage);
                    fieldTwoError.setVisibility(View.VISIBLE);
                    focusView(fieldTwoInput);
                    return false;
                } else {
                    fieldTwoError.setVisibility(View.GONE);
                }
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG + " VDT");
            FirebaseCrashlytics.getInstance().recordException(e);
            return false;
        }
    }
    /**
     * Switches the keyboard mode to always visible only when the view actually took focus. Callers
     * that want the keyboard closed reset the mode afterwards, as onClick does.
     */
    private void focusView(View v) {
        if (v.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }
    /**
     * One watcher class serves all five inputs. It keeps the view it was built for and dispatches
     * on that view's ID, so validation runs on each keystroke and an error clears when its field
     * is emptied.
     */
    private class FieldWatcher implements TextWatcher {
        private View view;
        private FieldWatcher(View view)

        {
            this.view = view;
        }

        public void afterTextChanged(Editable s) {
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        /**
         * All the work happens here; the before and after hooks are empty. The fields it touches
         * are read through the activity, so it depends on onCreate having bound them.
         */
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            switch (view.getId()) {
                case R.id.input_amount:
                    if (!amountInput.getText().toString().trim().isEmpty()) {
                        validateAmount();
                        // A lone "0" is wiped. That setText fires this watcher again with empty
                        // text, which hides the error validateAmount showed a moment before.
                        // Inputs such as "00" or "0.0" are not caught here and are left to
                        // validateAmount.
                        if (amountInput.getText().toString().trim().equals("0")) {
                            amountInput.setText("");
                        }
                    } else {
                        amountError.setVisibility(View.GONE);
                    }
                    break;
                case R.id.input_conf:
                    if (!confirmInput.getText().toString().trim().isEmpty()) {
                        validateConfirm();
                        if (confirmInput.getText().toString().trim().equals("0")) {
                            confirmInput.setText("");
                        } else {
                            // The pay label shows the amount field's text, not the confirmation's.
                            // With amount "199", the button reads the pay string, two spaces, the
                            // rupee symbol and 199. Clearing the confirmation restores the plain
                            // label.
                            rechargeButton.setText(getString(R.string.rech_pay) + "  " + Constants.rupeeSymbol + amountInput.getText().toString().trim());
                        }
                    } else {
                        confirmError.setVisibility(View.GONE);
                        rechargeButton.setText(getString(R.string.rech_pay));
                    }
                    break;
                case R.id.input_postpaidnumber:
                    try {
                        if (!numberInput.getText().toString().trim().isEmpty()) {
                            validateNumber();
                        } else {
                            numberError.setVisibility(View.GONE);
                        }
                        // Any fetched amount stays in the hidden amount and confirm fields; only
                        // the button is hidden here.
                        if (isBillPayment) {
                            rechargeButton.setVisibility(View.GONE);
                        }
                        break;
                    } catch (Exception e) {
                        e.printStackTrace();
                        FirebaseCrashlytics.getInstance().log(TAG + "  input_pn");
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                    break;
                // Non-empty text passes validateFieldOneInput, so typing here hides any earlier
                // field one error. Emptying the field hides it too. Field two below works the same
                // way.
                case R.id.input_field1:
                    try {
                        if (!fieldOneInput.getText().toString().trim().isEmpty()) {
                            validateFieldOneInput();
                        } else {
                            fieldOneError.setVisibility(View.GONE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        FirebaseCrashlytics.getInstance().log(TAG + "  input_pn");
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                    break;
                case R.id.input_field2:
                    try {
                        if (!fieldTwoInput.getText().toString().trim().isEmpty()) {
                            validateFieldTwoInput();
                        } else {
                            fieldTwoError.setVisibility(View.GONE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        FirebaseCrashlytics.getInstance().log(TAG + "  input_pn");
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                    break;
            }
        }
    }
    /**
     * Sends a fetch-bill request only if the network client reports a connection; otherwise it
     * shows a no-internet popup and sends nothing. The parameter names come from the session
     * getters. The values are the API token, number, operator code, both extra field values and
     * the format value. onValue closes the spinner started here.
     */
    private void requestBill(String phone, String op,String fieldOne,String fieldTwo) {
        try {
            if (Holders.networkClient.isConnected(context)) {
                progressDialog.setMessage("Please wait...");
                showProgress();
                Map<String, String> params = new HashMap<String, String>();
                params.put(session.getApi(), session.getUserApiToken());
                params.put(session.getMobileNumber(), phone);
                params.put(session.getCode(),op);
                params.put(session.getField1(),fieldOne);
                params.put(session.getField2(),fieldTwo);
                params.put(session.getFormat(), session.getJsonFile());
                // The URL is the session domain followed by the bill path. BillRequest reports
                // back through billCallback, which is this activity's onValue.
                BillRequest.getInstance(context).request(billCallback, session.getDomain() + session.getBill(), params);
            } else {
                new PopupDialog.Builder(context).setBackgroundColor(Color.parseColor(Constants.colorAmber))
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
            FirebaseCrashlytics.getInstance().log(TAG + " GETALOP");
            FirebaseCrashlytics.getInstance().recordException(e);

        }
    }
    /**
     * Handles bill fetch replies. Only type "BILL" with value "true" fills the form, and it reads
     * just the first entry of AppData.bills.
     */
    @Override
    public void onValue(String type, String value) {
        // hideProgress comes first, so every reply, including errors, closes the spinner that
        // requestBill opened.
        try {
            hideProgress();
            if (type.equals("BILL")) {
                try {
                    if(value.equals("true")){
                        // A "true" reply with a null or empty bill list changes nothing on screen.
                        if(AppData.bills != null && AppData.bills.size() >0){
                            findViewById(R.id.txt).setVisibility(View.VISIBLE);
                            // Each bill field that is null or empty shows "N/A", which also
                            // replaces any text left from an earlier fetch.
                            if(AppData.bills.get(0).getCustomerName()!= null && AppData.bills.get(0).getCustomerName().length() > 0) {
                                customerNameView.setText(AppData.bills.get(0).getCustomerName());
                            }else {
                                customerNameView.setText("N/A");
                            }
                            if(AppData.bills.get(0).getBillNumber()!= null && AppData.bills.get(0).getBillNumber().length() > 0) {
                                billNumberView.setText("Bill Number : " + AppData.bills.get(0).getBillNumber());
                            }else {
                                billNumberView.setText("Bill Number : N/A");
                            }
                            if(AppData.bills.get(0).getBillAmount()!= null && AppData.bills.get(0).getBillAmount().length() > 0) {
                                billAmountView.setText("\u20B9 " + AppData.bills.get(0).getBillAmount());
                                amountInput.setText(AppData.bills.get(0).getBillAmount());
                                amountInput.setSelection(AppData.bills.get(0).getBillAmount().length());
                                confirmInput.setText(AppData.bills.get(0).getBillAmount());
                                confirmInput.setSelection(AppData.bills.get(0).getBillAmount().length());
                                focusView(confirmInput);
                                // For bill-fetch operators the recharge button is hidden in
                                // onCreate. It becomes visible only once a bill with a non-empty
                                // amount has been read, and is hidden again when the amount is
                                // blank or the number changes.
                                findViewById(R.id.recharge).setVisibility(View.VISIBLE);
                            }else {
                                billAmountView.setText("N/A");
                                amountInput.setText("");
                                findViewById(R.id.recharge).setVisibility(View.GONE);
                            }
                            if(AppData.bills.get(0).getBillDate()!= null && AppData.bills.get(0).getBillDate().length() > 0) {
                                billDateView.setText("Bill Date : " + AppData.bills.get(0).getBillDate());
                            }else {
                                billDateView.setText("Bill Date : N/A");
                            }
                            if(AppData.bills.get(0).getBillPeriod()!= null && AppData.bills.get(0).getBillPeriod().length() > 0) {
                                billPeriodView.setText("Bill Period : " + AppData.bills.get(0).getBillPeriod());
                            }else {
                                billPeriodView.setText("Bill Period : N/A");
                            }
                            // The status, account pay and part-payment rows are hidden here
                            // whatever the bill holds.
                            billStatusView.setVisibility(View.GONE);
                            // The due date row shows only when the value is non-null, non-empty
                            // and not "NA"; anything else clears and hides it. The max amount row
                            // below uses the same rule without the "NA" test.
                            if(AppData.bills.get(0).getDueDate()!= null && !AppData.bills.get(0).getDueDate().equals("NA") && AppData.bills.get(0).getDueDate().length() > 0) {
                                if(!AppData.bills.get(0).getDueDate().isEmpty()) {
                                    billDueView.setText("Bill Due Date : " + AppData.bills.get(0).getDueDate());
                                    billDueView.setVisibility(View.VISIBLE);
                                }
                            }else {
                                billDueView.setText("");
                                billDueView.setVisibility(View.GONE);
                            }
                            if(AppData.bills.get(0).getMaxBillAmount()!= null && AppData.bills.get(0).getMaxBillAmount().length() > 0) {
                                if(!AppData.bills.get(0).getMaxBillAmount().isEmpty()) {
                                    billMaxView.setText("Max Bill Amt : " + AppData.bills.get(0).getMaxBillAmount());
                                    billMaxView.setVisibility(View.VISIBLE);
                                }
                            }else {
                                billMaxView.setText("");
                                billMaxView.setVisibility(View.GONE);
                            }
                            acPayView.setVisibility(View.GONE);
                            acPartPaymentView.setVisibility(View.GONE);
                        }
                    }else if(value.equals("false")){
                        // A "false" reply shows the reply value itself as the message. Any other
                        // value shows the text of R.string.something.
                        new PopupDialog.Builder(this).setBackgroundColor(Color.parseColor(Constants.colorAmber))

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
                                })
                                .build();
                    }else {
                        new PopupDialog.Builder(this).setBackgroundColor(Color.parseColor(Constants.colorAmber))

                                .setTitle(getString(R.string.oops))
                                .setMessage(getString(R.string.something))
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

                }catch (Exception e){
                    e.printStackTrace();
                    FirebaseCrashlytics.getInstance().log(TAG + " BILL ST");
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
            }else if (type.equals("ERROR")) {
                // Error replies, and replies of any other type, show the value as the message in
                // the same amber popup.
                new PopupDialog.Builder(this).setBackgroundColor(Color.parseColor(Constants.colorAmber))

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
                        })
                        .build();
            } else{
                new PopupDialog.Builder(this).setBackgroundColor(Color.parseColor(Constants.colorAmber))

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
                        })
                        .build();
            }
        }catch (Exception e){
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG + " ONST");
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }
    /**
     * Works like requestBill but also sends the amount and a request ID. It posts to the session
     * domain followed by the v5 and user call paths. Its operatorCode parameter hides the field of
     * the same name, and every caller passes that field.
     */
    private void requestRecharge(String number, String amount, String operatorCode,String field1,String field2) {
        try {
            // When offline, the spinner is never shown, so no reply is needed to close it.
            if (Holders.networkClient.isConnected(context)) {
                progressDialog.setMessage(getResources().getString(R.string.please_wait));
                showProgress();
                Map<String, String> params = new HashMap<String, String>();
                params.put(session.getApi(), session.getUserApiToken());
                params.put(session.getMobileNumber(), number);
                params.put(session.getCode(), operatorCode);
                params.put(session.getAmount(), amount);
                params.put(session.getField1(), field1);
                params.put(session.getField2(), field2);
                // The request ID is the API token, an underscore and the current time in
                // milliseconds. Token T at millis 1000 gives "T_1000", so two requests from one
                // user differ unless they are built within the same millisecond.
                params.put(session.getRequestId(), session.getUserApiToken() + "_" + System.currentTimeMillis());
                params.put(session.getFormat(), session.getJsonFile());

                // RechargeRequest reports back through rechargeCallback, which is this activity's
                // onItem, where the spinner is closed.
                RechargeRequest.getInstance(context).sendRequest(rechargeCallback, session.getDomain() + session.getV5() + session.getUserCall(), params);

            } else {
                new PopupDialog.Builder(context).setBackgroundColor(Color.parseColor(Constants.colorAmber))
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
            FirebaseCrashlytics.getInstance().log(TAG + "  oRC");
            FirebaseCrashlytics.getInstance().recordException(e);

        }
    }
    /**
     * Handles recharge replies. For a "RECHARGE" reply with a result, the status comes from
     * getToken, the new balance from getMethod and the message from getUrl. The popup's colour and
     * icon follow the status. Other reply types show the message text in an amber popup.
     */
    @Override
    public void onItem(String type, String message, ConfigFields result) {
        try {
            hideProgress();
            // A "RECHARGE" reply with a null result falls through to the last branch and shows the
            // message in the generic popup.
            if (type.equals("RECHARGE") && result != null) {
                // SUCCESS, PENDING and FAILED each store the returned balance and redraw it in the
                // onCreate format. Any other status leaves the balance as it was and shows an
                // amber popup titled with the raw status.
                if (result.getToken().equals("SUCCESS")) {
                    session.setUserBalance(result.getMethod());
                    balanceView.setText(Constants.rupeeSymbol + Double.valueOf(session.getUserBalance()).toString());
                    new PopupDialog.Builder(this).setBackgroundColor(Color.parseColor(Constants.colorLightGreen))

                            .setTitle(result.getToken())
                            .setMessage(result.getUrl())
                            .setNegativeText(getResources().getString(R.string.cancel))
                            .setNegativeColor(Color.parseColor(Constants.colorGrey))
                            .setPositiveText(getResources().getString(R.string.ok))
                            .setPositiveColor(Color.parseColor(Constants.colorGreen))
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
                } else if (result.getToken().equals("PENDING")) {
                    // PENDING gets the fixed title "Recharge Accepted" and a success icon instead
                    // of the raw status.
                    session.setUserBalance(result.getMethod());
                    balanceView.setText(Constants.rupeeSymbol + Double.valueOf(session.getUserBalance()).toString());
                    new PopupDialog.Builder(this).setBackgroundColor(Color.parseColor(Constants.colorLightGreen))

                            .setTitle("Recharge Accepted")
                            .setMessage(result.getUrl())
                            .setNegativeText(getResources().getString(R.string.cancel))
                            .setNegativeColor(Color.parseColor(Constants.colorGrey))
                            .setPositiveText(getResources().getString(R.string.ok))
                            .setPositiveColor(Color.parseColor(Constants.colorGreen))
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
                } else if (result.getToken().equals("FAILED")) {
                    session.setUserBalance(result.getMethod());
                    balanceView.setText(Constants.rupeeSymbol + Double.valueOf(session.getUserBalance()).toString());
                    new PopupDialog.Builder(this).setBackgroundColor(Color.parseColor(Constants.colorRed))

                            .setTitle(result.getToken())
                            .setMessage(result.getUrl())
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
                            })
                            .build();
                }else {
                    new PopupDialog.Builder(this).setBackgroundColor(Color.parseColor(Constants.colorAmber))

                            .setTitle(result.getToken())
                            .setMessage(result.getUrl())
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
                // Every RECHARGE reply with a result, whatever its status, clears the number,
                // amount and confirmation and hides the check. Extra fields and dropdown choices
                // stay as they were.
                numberInput.setText("");
                amountInput.setText("");
                confirmInput.setText("");
                confirmCheck.setVisibility(View.GONE);
            }else if (type.equals("ERROR")) {
                new PopupDialog.Builder(this).setBackgroundColor(Color.parseColor(Constants.colorAmber))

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
            } else{
                new PopupDialog.Builder(this).setBackgroundColor(Color.parseColor(Constants.colorAmber))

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
        }catch (Exception e){
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG + "  oR");
            FirebaseCrashlytics.getInstance().recordException(e);

        }
    }
    /**
     * show is skipped when the spinner is already showing, so a second request started while one
     * is shown does not show it again.
     */
    private void showProgress() {
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }
    /**
     * Dismisses only a showing spinner, so calling this from onValue, onItem and onDestroy in any
     * order is harmless.
     */
    private void hideProgress() {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Closing the spinner before destruction keeps a request still in flight from leaving a dialog
     * attached to a destroyed window.
     */
    @Override
    protected void onDestroy() {
        hideProgress();
        super.onDestroy();
    }
    /**
     * Replaces optionsOne with a new list of the names of this operator's field one options, in
     * global order; a null or empty global list gives an empty list. It is called at setup, on
     * each dialog open and on each search keystroke. Filtering therefore always starts from the
     * full set.
     */
    private void loadFieldOneOptions(){
        optionsOne = new ArrayList<>();
        if(AppData.field1Options != null && AppData.field1Options.size() >0) {
            int j = 0;
            for(int i=0; i<AppData.field1Options.size(); i++)
            {
                if (AppData.field1Options.get(i).getProviderCode().equals(operatorCode))
                {
                    optionsOne.add(j, AppData.field1Options.get(i).getName());
                    j++;
                }
            }
        }
    }
    /**
     * Builds and shows the field one picker: a search box that filters the operator's option
     * names, and a list whose tapped row sets the dropdown text and selectedCodeOne. Each call
     * inflates fresh views and reloads the options.
     */
    public void showFieldOneDialog(Context context) {
        try {

            // Both pickers use this layout; only the hint, the list contents and the handlers
            // differ.
            final View v = View.inflate(context, R.layout.abc_unit, null);
            loadFieldOneOptions();
            // selectedView, listView, query and adapter are shared with showFieldTwoDialog. They
            // always refer to whichever dialog was opened last.
            selectedView = (TextView)v.findViewById(R.id.ifsc_select);
            listView = (ListView) v.findViewById(R.id.banklist);
            adapter = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, optionsOne);
            query = v.findViewById(R.id.search_field);
            query.setHint(dropFieldOneHint);
            query.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Each keystroke reloads the full list. For non-empty text it then keeps the
                    // names that contain the text, ignoring case. Example: names "Zone A", "Zone
                    // B" and "North" with query "zo" leave "Zone A" and "Zone B". A fresh adapter
                    // is attached each time.
                    if(s.length() == 0){
                        loadFieldOneOptions();
                        listView.setAdapter(new ArrayAdapter<>(RechargeBillActivity.this.context, android.R.layout.simple_list_item_1, optionsOne));
                    }
                    else {
                        loadFieldOneOptions();
                        List<String> tmpList = new ArrayList<>(optionsOne.size());
                        for (int i = 0; i < optionsOne.size(); i++)
                        {
                            String option = optionsOne.get(i);

                            if (option.toLowerCase().contains(s.toString().toLowerCase()))
                                tmpList.add(option);
                        }
                        // optionsOne now holds exactly the rows on screen. That is what lets the
                        // item click below index it by position.
                        optionsOne.clear();
                        optionsOne = (ArrayList<String>) tmpList;
                        listView.setAdapter(new ArrayAdapter<>(RechargeBillActivity.this.context, android.R.layout.simple_list_item_1, optionsOne));
                    }

                    adapter.notifyDataSetChanged();

                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
            listView.setAdapter(adapter);
            // The choice is applied on tap. arg2 is the tapped row's position in optionsOne, and
            // that name is looked up among this operator's options.
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                    if(AppData.field1Options != null && AppData.field1Options.size() >0) {
                        for(int i=0; i<AppData.field1Options.size(); i++)
                        {
                            // The tapped row is mapped back by name against this operator's
                            // entries in fieldOneOptions. When two of them share a name, the
                            // first one's code is taken.
                            if (AppData.field1Options.get(i).getName().equals(optionsOne.get(arg2)) && AppData.field1Options.get(i).getProviderCode().equals(operatorCode))
                            {
                                dropFieldOne.setText(AppData.field1Options.get(i).getName());
                                // The code goes into selectedCodeOne, which is what onClick sends.
                                // selectedView shows the code inside the dialog.
                                selectedCodeOne = (AppData.field1Options.get(i).getValue());
                                selectedView.setText(AppData.field1Options.get(i).getValue());
                                break;
                            }
                        }
                    }
                }
            });
            // Select and Cancel only close the dialog. Any choice was already applied when its row
            // was tapped.
            dialogBuilder = new AlertDialog.Builder(context)
                    .setView(v)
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
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }
    private void loadFieldTwoOptions(){
        // Rebuilds optionsTwo from scratch with this operator's option names. A null or empty global
        // list gives an empty list.
        optionsTwo = new ArrayList<>();
        if(AppData.field2Options != null && AppData.field2Options.size() >0) {
            int j = 0;
            for(int i=0; i<AppData.field2Options.size(); i++)
            {
                if (AppData.field2Options.get(i).getProviderCode().equals(operatorCode))
                {
                    // j tracks the list size, so each name is appended in the order of
                    // AppData.field2Options.
                    optionsTwo.add(j, AppData.field2Options.get(i).getName());
                    j++;
                }
            }
        }
    }
    /**
     * Same picker as showFieldOneDialog, built for field two. It works on optionsTwo, dropFieldTwo
     * and selectedCodeTwo and uses the field two label as the search hint.
     */
    public void showFieldTwoDialog(Context context) {
        try {

            final View v = View.inflate(context, R.layout.abc_unit, null);
            loadFieldTwoOptions();
            // These shared fields are overwritten here, so after this call they point at the field two
            // dialog's views.
            selectedView = (TextView)v.findViewById(R.id.ifsc_select);
            listView = (ListView) v.findViewById(R.id.banklist);
            adapter = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, optionsTwo);
            query = v.findViewById(R.id.search_field);
            query.setHint(dropFieldTwoHint);
            query.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Same reload-then-filter as the field one search, so optionsTwo ends up
                    // matching the rows shown and the tap handler can index it by position.
                    if(s.length() == 0){
                        loadFieldTwoOptions();
                        listView.setAdapter(new ArrayAdapter<>(RechargeBillActivity.this.context, android.R.layout.simple_list_item_1, optionsTwo));
                    }
                    else {
                        loadFieldTwoOptions();
                        List<String> tmpList = new ArrayList<>(optionsTwo.size());
                        for (int i = 0; i < optionsTwo.size(); i++)
                        {
                            String option = optionsTwo.get(i);

                            if (option.toLowerCase().contains(s.toString().toLowerCase()))
                                tmpList.add(option);
                        }
                        optionsTwo.clear();
                        optionsTwo = (ArrayList<String>) tmpList;
                        listView.setAdapter(new ArrayAdapter<>(RechargeBillActivity.this.context, android.R.layout.simple_list_item_1, optionsTwo));
                    }

                    adapter.notifyDataSetChanged();

                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                    if(AppData.field2Options != null && AppData.field2Options.size() >0) {
                        for(int i=0; i<AppData.field2Options.size(); i++)
                        {
                            // Same lookup by name as in the field one dialog. When option names
                            // repeat for this operator, the code of its first entry wins.
                            if (AppData.field2Options.get(i).getName().equals(optionsTwo.get(arg2)) && AppData.field2Options.get(i).getProviderCode().equals(operatorCode))
                            {
                                dropFieldTwo.setText(AppData.field2Options.get(i).getName());
                                // selectedCodeTwo is the value onClick sends for a dropdown field
                                // two; the name only fills the visible field.
                                selectedCodeTwo = (AppData.field2Options.get(i).getValue());
                                selectedView.setText(AppData.field2Options.get(i).getValue());
                                break;
                            }
                        }
                    }
                }
            });
            // As in the field one picker, both buttons only close the dialog.
            dialogBuilder = new AlertDialog.Builder(context)
                    .setView(v)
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
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }
}
