package com.almeza.activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.OpenableColumns;
import android.text.Editable;
import android.text.Html;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Base64;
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
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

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
import com.almeza.config.Holders;
import com.almeza.config.LookupHelper;
import com.almeza.dialog.DialogCallback;
import com.almeza.dialog.DialogStyle;
import com.almeza.dialog.IconVisibility;
import com.almeza.dialog.PopupDialog;
import com.almeza.model2.ConfigFields;
import com.almeza.model2.LoginRequest;
import com.almeza.prefs.UserSession;
import com.almeza.secure.ResultCallback;
import com.almeza.secure.TransactionPinActivity;
import com.almeza.utils.AppData;
import com.almeza.utils.ImageLoader;
import com.imagepicker.ImagePicker;
import confirmdialog.ConfirmDialog;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Payment screen built around a configurable form: a number field, an account field, an amount
 * input with a spinner, read-only bill detail views, and ten optional fields. The activity is its
 * own click listener and also receives item, value and secure results through the callback
 * interfaces it implements.
 */
public class DyanmicActivity extends AppCompatActivity implements
        View.OnClickListener, ItemCallback, ValueCallback, ResultCallback {
    Context context;
    List<LoginRequest> operatorList;
    private static final String TAG = DyanmicActivity.class.getSimpleName();
    private Toolbar toolbar;
    private CoordinatorLayout coordinatorLayout;
    private Button payButton;
    /**
     * Starts false on every new instance, so a recreated screen never begins in the processing
     * state.
     */
    private boolean isProcessing = false;
    // Bill details
    private TextView caTextView;
    private TextView billCustomerName;
    private TextView amountHeaderLabel;
    private TextView amountText;
    private TextView billDate;
    private TextView billPeriod;
    private TextView billStatus;
    private TextView billDue;
    private TextView billMax;
    private TextView acPay;
    private TextView acPartPayment;
    private TextView addInfoText;
    private TextView firstLabel;
    private TextView balanceText;
    private TextView amountView;
    private ImageView icon;
    private ProgressDialog progressDialog;
    private UserSession accountStore;
    private LookupHelper localStore;
    private ValueCallback actionCallback;
    private ItemCallback resultListener;
    private String rechargeType = "Recharge";
    private String operatorName = "";
    private String category = "";
    private String footerText = "";
    private String payLabel = "Pay";
    private EditText numberField;
    private TextView customerLabel;
    /**
     * Default number length limits, from 1 to 9 characters.
     */
    private int minLength = 1;
    private int maxLength = 9;
    private String invalidMessageA = "invalid ";
    private EditText amountInput;
    private TextView amountError;
    private TextView noteText;
    /**
     * Default amount range, from 1 to 100000.
     */
    private int minAmount = 1;
    private int maxAmount = 100000;
    private String invalidAmountMessage = "invalid ";
    /**
     * Default amount is kept as text, in the same form a user would type it.
     */
    private String defaultAmount = "0.0";
    private Spinner amountSpinner;
    private String mnNumberValue = "";
    private ArrayList<String> amountOptions;
    /**
     * This is field 1's enabled flag. Fields 2 to 10 declare theirs inside their own groups.
     */
    private boolean field1Enabled = false;
    private EditText accountInput;
    private TextView accountError;
    private AlertDialog.Builder pickerDialog;
    private EditText searchField;
    private TextView extraError;

    // Dynamic field 1
    private boolean field1Required = false;
    /**
     * Each dynamic field has one flag per presentation (textbox, multiline, dropdown, file) and
     * its own layout, input and error view for each.
     */
    private boolean field1TextboxMode = false;
    private boolean field1MultilineMode = false;
    private boolean field1DropdownMode = false;
    private boolean field1FileMode = false;
    private String billInvalidMessage = "invalid ";
    private LinearLayout field1TextboxLayout;
    private EditText field1Textbox;
    private TextView field1TextboxError;
    private LinearLayout field1MultilineLayout;
    private EditText field1Multiline;
    private TextView field1MultilineError;
    private LinearLayout field1DropdownLayout;
    private EditText field1Dropdown;
    private String firstInputValue;
    private String billSearchValue = "";
    private ArrayList<String> ifscBanks;
    private ListView ifscListView;
    private ArrayAdapter<String> ifscAdapter;
    private LinearLayout field1FileLayout;
    private TextView field1FileLabel;
    private ImageView field1FileImage;
    /**
     * An empty value means no file has been picked for this field. The same applies to the other
     * nine fields.
     */
    private String billDetailsValue = "";

    // Dynamic field 2
    private boolean field2Enabled = false;
    private boolean field2Required = false;
    private boolean field2TextboxMode = false;
    private boolean field2MultilineMode = false;
    private boolean field2DropdownMode = false;
    private boolean field2FileMode = false;
    private String invalidField2Message = "invalid ";
    private LinearLayout field2TextboxLayout;
    private EditText field2Textbox;
    private TextView field2TextboxError;
    private LinearLayout field2MultilineLayout;
    private EditText field2Multiline;
    private TextView field2MultilineError;
    private LinearLayout field2DropdownLayout;
    private EditText field2Dropdown;
    private String neftCode;
    private String field2Label = "";
    private ArrayList<String> neftBanks;
    private ListView neftListView;
    private ArrayAdapter<String> neftAdapter;
    private LinearLayout field2FileLayout;
    private TextView field2FileLabel;
    private ImageView field2FileImage;
    private String panel1Result = "";

    // Dynamic field 3
    private boolean field3Enabled = false;
    private boolean field3Required = false;
    private boolean field3TextboxMode = false;
    private boolean field3MultilineMode = false;
    private boolean field3DropdownMode = false;
    private boolean field3FileMode = false;
    private String invalidField3Message = "invalid ";
    private LinearLayout field3TextboxLayout;
    private EditText field3Textbox;
    private TextView field3TextboxError;
    private LinearLayout field3MultilineLayout;
    private EditText field3Multiline;
    private TextView field3MultilineError;
    private LinearLayout field3DropdownLayout;
    private EditText field3Dropdown;
    private String impsCode;
    private String field3Label = "";
    private ArrayList<String> impsBanks;
    private ListView impsListView;
    private ArrayAdapter<String> impsAdapter;
    private LinearLayout field3FileLayout;
    private TextView field3FileLabel;
    private ImageView field3FileImage;
    private String panel2Result = "";

    // Dynamic field 4
    private boolean field4Enabled = false;
    private boolean field4Required = false;
    private boolean field4TextboxMode = false;
    private boolean field4MultilineMode = false;
    private boolean field4DropdownMode = false;
    private boolean field4FileMode = false;
    private String errorPrefixOne = "invalid ";
    private LinearLayout field4TextboxLayout;
    private EditText field4Textbox;
    private TextView field4TextboxError;
    private LinearLayout field4MultilineLayout;
    private EditText field4Multiline;
    private TextView field4MultilineError;
    private LinearLayout field4DropdownLayout;
    private EditText field4Dropdown;
    private String rtgsCode;
    private String panel3Text = "";
    private ArrayList<String> panel3Options;
    private ListView panel3OptionList;
    private ArrayAdapter<String> panel3OptionAdapter;
    private LinearLayout field4FileLayout;
    private TextView field4FileLabel;
    private ImageView field4FileImage;
    private String otherValueOne = "";

    // Dynamic field 5
    private boolean field5Enabled = false;
    private boolean field5Required = false;
    private boolean field5TextboxMode = false;
    private boolean field5MultilineMode = false;
    private boolean field5DropdownMode = false;
    private boolean field5FileMode = false;
    private String errorPrefixTwo = "invalid ";
    private LinearLayout field5TextboxLayout;
    private EditText field5Textbox;
    private TextView field5TextboxError;
    private LinearLayout field5MultilineLayout;
    private EditText field5Multiline;
    private TextView field5MultilineError;
    private LinearLayout field5DropdownLayout;
    private EditText field5Dropdown;
    private String panel5Value;
    private String panel5Text = "";
    private ArrayList<String> panel5Options;
    private ListView panel5OptionList;
    private ArrayAdapter<String> panel5OptionAdapter;
    private LinearLayout field5FileLayout;
    private TextView field5FileLabel;
    private ImageView field5FileImage;
    private String otherValueTwo = "";

    // Dynamic field 6
    private boolean field6Enabled = false;
    private boolean field6Required = false;
    private boolean field6TextboxMode = false;
    private boolean field6MultilineMode = false;
    private boolean field6DropdownMode = false;
    private boolean field6FileMode = false;
    private String errorPrefixThree = "invalid ";
    private LinearLayout field6TextboxLayout;
    private EditText field6Textbox;
    private TextView field6TextboxError;
    private LinearLayout field6MultilineLayout;
    private EditText field6Multiline;
    private TextView field6MultilineError;
    private LinearLayout field6DropdownLayout;
    private EditText field6Dropdown;
    private String bankCodeA;
    private String field6Label = "";
    private ArrayList<String> bankNamesA;
    private ListView bankListViewA;
    private ArrayAdapter<String> bankAdapterA;
    private LinearLayout field6FileLayout;
    private TextView field6FileLabel;
    private ImageView field6FileImage;
    private String otherValueThree = "";

    // Dynamic field 7
    private boolean field7Enabled = false;
    private boolean field7Required = false;
    private boolean field7TextboxMode = false;
    private boolean field7MultilineMode = false;
    private boolean field7DropdownMode = false;
    private boolean field7FileMode = false;
    private String errorPrefixFour = "invalid ";
    private LinearLayout field7TextboxLayout;
    private EditText field7Textbox;
    private TextView field7TextboxError;
    private LinearLayout field7MultilineLayout;
    private EditText field7Multiline;
    private TextView field7MultilineError;
    private LinearLayout field7DropdownLayout;
    private EditText field7Dropdown;
    private String bankCodeB;
    private String panel6Text = "";
    private ArrayList<String> bankNamesB;
    private ListView bankListViewB;
    private ArrayAdapter<String> bankAdapterB;
    private LinearLayout field7FileLayout;
    private TextView field7FileLabel;
    private ImageView field7FileImage;
    private String firstValue = "";

    // Dynamic field 8
    private boolean field8Enabled = false;
    private boolean field8Required = false;
    private boolean field8TextboxMode = false;
    private boolean field8MultilineMode = false;
    private boolean field8DropdownMode = false;
    private boolean field8FileMode = false;
    private String invalidField8Message = "invalid ";
    private LinearLayout field8TextboxLayout;
    private EditText field8Textbox;
    private TextView field8TextboxError;
    private LinearLayout field8MultilineLayout;
    private EditText field8Multiline;
    private TextView field8MultilineError;
    private LinearLayout field8DropdownLayout;
    private EditText field8Dropdown;
    private String bankCodeC;
    private String panel7Text = "";
    private ArrayList<String> bankNamesC;
    private ListView bankListViewC;
    private ArrayAdapter<String> bankAdapterC;
    private LinearLayout field8FileLayout;
    private TextView field8FileLabel;
    private ImageView field8FileImage;
    private String panel7Result = "";

    // Dynamic field 9
    private boolean field9Enabled = false;
    private boolean field9Required = false;
    private boolean field9TextboxMode = false;
    private boolean field9MultilineMode = false;
    private boolean field9DropdownMode = false;
    private boolean field9FileMode = false;
    private String invalidField9Message = "invalid ";
    private LinearLayout field9TextboxLayout;
    private EditText field9Textbox;
    private TextView field9TextboxError;
    private LinearLayout field9MultilineLayout;
    private EditText field9Multiline;
    private TextView field9MultilineError;
    private LinearLayout field9DropdownLayout;
    private EditText field9Dropdown;
    private String bankCodeD;
    private String panel8Text = "";
    private ArrayList<String> bankNamesD;
    private ListView bankListViewD;
    private ArrayAdapter<String> bankAdapterD;
    private LinearLayout field9FileLayout;
    private TextView field9FileLabel;
    private ImageView field9FileImage;
    private String panel8Result = "";

    // Dynamic field 10
    private boolean field10Enabled = false;
    private boolean field10Required = false;
    private boolean field10TextboxMode = false;
    private boolean field10MultilineMode = false;
    private boolean field10DropdownMode = false;
    private boolean field10FileMode = false;
    private String invalidField10Message = "invalid ";
    private LinearLayout field10TextboxLayout;
    private EditText field10Textbox;
    private TextView field10TextboxError;
    private LinearLayout field10MultilineLayout;
    private EditText field10Multiline;
    private TextView field10MultilineError;
    private LinearLayout field10DropdownLayout;
    private EditText field10Dropdown;
    private String bankCodeE;
    private String panel9Text = "";
    private ArrayList<String> bankNamesE;
    private ListView bankListViewE;
    private ArrayAdapter<String> bankAdapterE;
    private LinearLayout field10FileLayout;
    private TextView field10FileLabel;
    private ImageView field10FileImage;
    private String panel9Result = "";

    // Secure
    private boolean securePassed = false;
    private ResultCallback secureCallback = null;
    private EditText extraInput;
    private EditText secondaryInput;
    private TextView secondaryError;
    private String dropdownValueResult = "";
    /**
     * True when the amount is picked from amountSpinner rather than typed.
     */
    private boolean dropdownField1Selected = false;
    private LinearLayout container2;
    private TextView amountLabel;
    private TextView statusText;
    private LinearLayout container;
    private TextView titleText;
    private TextView messageText;
    private ImageView agentLogo;
    private String fixedKey = "";
    private String invalidPrefix = "invalid ";

    private String primaryInvalidText = "invalid ";
    private String secondaryInvalidText = "invalid ";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the window is created with the soft keyboard hidden, rather
        // than showing it and then hiding it.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dyanmic);
        // Any exception during setup is printed and sent to Crashlytics, and the screen stays
        // open. The steps after the failing one never run, including setupFormFields, so the form
        // may be only partly bound.
        try {
            context = DyanmicActivity.this;
            // The activity keeps references to itself under each callback type, so the rest of the
            // class can pass them on by role.
            actionCallback = this;
            resultListener = this;
            secureCallback = this;
            // This is a static handle, so the most recently created instance of this screen is the
            // one that receives secure results.
            Constants.secureHandler = this;
            Bundle bundle1 = this.getIntent().getExtras();
            // When extras are present, every key is read. A missing key leaves null in the field
            // and replaces its default, for example "Recharge" or "Pay".
            if (bundle1 != null){
                // These are unchecked casts. A non-String extra throws ClassCastException, which
                // is caught below and skips the rest of the setup.
                rechargeType = (String)bundle1.get(Constants.keyType);
                category = (String)bundle1.get(Constants.keyOpCode);
                footerText = (String)bundle1.get(Constants.keyOpIcon);
                operatorName = (String)bundle1.get(Constants.keyOpName);
                payLabel = (String)bundle1.get(Constants.keyTitle);
            }

            accountStore = new UserSession(context);
            localStore = new LookupHelper(context);
            progressDialog = new ProgressDialog(DyanmicActivity.this);
            // The user cannot dismiss the progress dialog with back or an outside tap, so it stays
            // up until the code closes it.
            progressDialog.setCancelable(false);
            coordinatorLayout = (CoordinatorLayout)findViewById(R.id.coordinatorprepaid);
            toolbar = (Toolbar)findViewById(R.id.toolbar);
            // The title must be set before setSupportActionBar, because the action bar takes its
            // title from the toolbar at that point.
            toolbar.setTitle(payLabel);
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            firstLabel = (TextView)findViewById(R.id.marqueetext);
            // A TextView marquee only scrolls when the view is single-line and selected, which is
            // why setSelected(true) follows.
            firstLabel.setSingleLine(true);
            // The notice is rendered as HTML, so its markup shows as styling rather than as text.
            firstLabel.setText(Html.fromHtml(accountStore.buildAppNotice()));
            firstLabel.setSelected(true);
            balanceText = (TextView)findViewById(R.id.balance);
            // Double.valueOf(...).toString() always prints a decimal part. For example, a balance
            // of 250 shows as Constants.rupeeSymbol followed by "250.0". A balance string that
            // does not parse throws and is handled by the catch below.
            balanceText.setText(Constants.rupeeSymbol+ Double.valueOf(accountStore.getUserBalance()).toString());
            icon = (ImageView) findViewById(R.id.icon);
            // The icon source is the value passed under Constants.keyOpIcon, which is stored in
            // footerText.
            ImageLoader.load(icon,footerText,null);
            amountView = (TextView) findViewById(R.id.input_op);
            // amountView shows the operator name, not an amount.
            amountView.setText(operatorName);
            numberField = (EditText)findViewById(R.id.mnlabel);
            focusView(numberField);
            customerLabel = (TextView) findViewById(R.id.errormnlabel);
            // Each watcher is built with its own EditText, so one watcher class can tell which
            // field fired the change.
            numberField.addTextChangedListener(new FieldTextWatcher(numberField));
            accountInput = (EditText)findViewById(R.id.mnno);
            focusView(accountInput);
            accountError = (TextView) findViewById(R.id.errormnno);
            accountInput.addTextChangedListener(new FieldTextWatcher(accountInput));
            amountInput = (EditText)findViewById(R.id.input_amount);
            amountError = (TextView) findViewById(R.id.errorinputAmount);
            noteText = (TextView) findViewById(R.id.note);
            amountInput.addTextChangedListener(new FieldTextWatcher(amountInput));
            amountSpinner = (Spinner) findViewById(R.id.amt);
            payButton =(Button) findViewById(R.id.recharge);
            // Clicks on the recharge and view-bill buttons both go to this activity's onClick.
            findViewById(R.id.recharge).setOnClickListener(this);
            findViewById(R.id.view_bill).setOnClickListener(this);
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            caTextView = (TextView) findViewById(R.id.ca_text);
            billCustomerName = (TextView) findViewById(R.id.bill_cust_name);
            amountHeaderLabel = (TextView) findViewById(R.id.bill_number);
            amountText = (TextView) findViewById(R.id.b_amt);
            billDate = (TextView) findViewById(R.id.billdate);
            billPeriod = (TextView) findViewById(R.id.billperiod);
            billStatus = (TextView) findViewById(R.id.b_status);
            billDue = (TextView) findViewById(R.id.b_due);
            billMax = (TextView) findViewById(R.id.b_max);
            acPay = (TextView) findViewById(R.id.ac_pay);
            acPartPayment = (TextView) findViewById(R.id.ac_part_ment);
            addInfoText = (TextView) findViewById(R.id.addinfo);
            findViewById(R.id.view_bill).setOnClickListener(this);
            findViewById(R.id.txt).setVisibility(View.GONE);
            // This must run last, after every shared view above has been looked up.
            setupFormFields();
        }catch (Exception e){
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }


    /**
     * Builds the form for the current category from AppData.providers. Every entry whose
     * getProviderCode() equals category and whose getIsEnabled() is "true" is applied in list
     * order. With several matches, the last one decides bounds, hints, modes, required flags and
     * error texts. Any exception stops setup at that point and is only logged, so the views after
     * it keep their earlier state. This includes a NullPointerException from a null config string
     * reaching one of the equals calls.
     */
    private void setupFormFields() {
        try {
            // Uses Double.toString, so 250 shows as "250.0". From 10,000,000 upward the text
            // switches to exponent form, so 12500000 shows as "1.25E7". This runs before the
            // config loop, so a failure here skips the whole form setup, including the
            // customer-number row.
            balanceText.setText(Constants.rupeeSymbol + Double.valueOf(accountStore.getUserBalance()).toString());

            // With no configs, only the balance and the customer-number row are set, and every
            // configurable field keeps its layout defaults.
            if (AppData.providers != null && AppData.providers.size() > 0) {
                // There is no break: later matching entries overwrite what earlier ones set.
                for (int i = 0; i < AppData.providers.size(); i++) {
                    if (AppData.providers.get(i).getProviderCode().equals(category) && AppData.providers.get(i).getIsEnabled().equals("true")) {
                        //Enter number
                        numberField.setHint(AppData.providers.get(i).getMnLabel());
                        minLength = AppData.providers.get(i).getMnLengthMin();
                        maxLength = AppData.providers.get(i).getMnLengthMax();
                        // Any format other than these two leaves the number field's input type
                        // unchanged. The extra textboxes instead fall back to plain text.
                        if (AppData.providers.get(i).getMnDataType().equals("ALPHANUMERIC")) {
                            numberField.setInputType(InputType.TYPE_CLASS_TEXT);
                        } else if (AppData.providers.get(i).getMnDataType().equals("NUMERIC")) {
                            numberField.setInputType(InputType.TYPE_CLASS_NUMBER);
                        }

                        //Enter Amount
                        if (AppData.providers.get(i).getAmountType().equals("dropdown")) {  // amount is picked from a dropdown
                            // In the dropdown case the amount bounds are not read from this
                            // config.
                            dropdownField1Selected = true;
                            // Items are loaded before the listener is attached. A Spinner also
                            // reports its initial selection, so the amount can be filled without a
                            // user tap.
                            loadSpinnerItems(category);
                            amountSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                @Override
                                public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                                    try {
                                        // Each selection maps the spinner text through
                                        // LookupHelper.findCategoryValue and writes the result
                                        // into amountInput. An empty item text leaves the amount
                                        // as it was.
                                        mnNumberValue = amountSpinner.getSelectedItem().toString();
                                        if (mnNumberValue != null && mnNumberValue.length() > 0) {
                                            dropdownValueResult = LookupHelper.findCategoryValue(context, mnNumberValue);
                                            amountInput.setText(dropdownValueResult);
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        FirebaseCrashlytics.getInstance().recordException(e);
                                    }
                                }


                                @Override
                                public void onNothingSelected(AdapterView<?> adapterView) {

                                }
                            });

                        } else {
                            dropdownField1Selected = false;
                            //enter amount number
                            amountInput.setHint(AppData.providers.get(i).getAmountLabel());//amount placeholder
                            minAmount = AppData.providers.get(i).getMinAmount();
                            maxAmount = AppData.providers.get(i).getMaxAmount();
                            // The amount is set before the pay label because the label reads the
                            // amount back trimmed. A default of " 99 " ends the label with the
                            // rupee symbol and "99".
                            if (AppData.providers.get(i).getIsFixedPrice().equals("true")) {
                                defaultAmount = AppData.providers.get(i).getPrice();
                                //Enter Amount
                                amountInput.setText(AppData.providers.get(i).getPrice());
                                payButton.setText(getString(R.string.rech_pay) + "  " + Constants.rupeeSymbol + amountInput.getText().toString().trim());
                                findViewById(R.id.Amt).setVisibility(View.GONE);

                            }
                        }

                        // Hint for the note field, taken from getNote() of the same config.
                        noteText.setHint(AppData.providers.get(i).getNote());

                        // The field 1 views are looked up again on every matching config.
                        field1TextboxLayout = (LinearLayout) findViewById(R.id.showfield1_1_textbox);

                        EditText text = (EditText) findViewById(R.id.showfield1_textbox);
                        field1Textbox = text;
                        // The watcher is attached before the text is cleared, so the setText("")
                        // below already passes through it. Each further matching config adds one
                        // more watcher to the same field. Only the field 1 textbox gets a watcher.
                        text.addTextChangedListener(new FieldTextWatcher(text));
                        field1Textbox.setText("");
                        field1TextboxError = (TextView) findViewById(R.id.error_showfield1_textbox);

                        field1MultilineLayout = (LinearLayout) findViewById(R.id.showfield1_1_textboxmultiline);

                        field1Multiline = (EditText) findViewById(R.id.showfield1_textboxmultiline);
                        field1Multiline.setText("");
                        field1MultilineError = (TextView) findViewById(R.id.error_showfield1_textboxmultiline);

                        field1DropdownLayout = (LinearLayout) findViewById(R.id.showfield1_1_dropdown);

                        field1Dropdown = (EditText) findViewById(R.id.showfield1_dropdown);
                        field1Dropdown.setText("");
                        // Search buttons route to this activity's onClick. They are wired even
                        // when the field stays hidden.
                        findViewById(R.id.showfield1_dropdown_search).setOnClickListener(this);

                        field1FileLayout = (LinearLayout) findViewById(R.id.showfield1_1_file);
                        field1FileLabel = (TextView) findViewById(R.id.showfield1_file);
                        field1FileLabel.setText("");
                        findViewById(R.id.showfield1_image_search).setOnClickListener(this);
                        findViewById(R.id.showfield1_file_search).setOnClickListener(this);
                        field1FileImage = (ImageView) findViewById(R.id.field1_file);

                        // Field 1 shows only when getShowField1() is "true" and getField1Type() names one
                        // of the four modes. The hint comes from getField1Label(), the format from
                        // getField1DataType(), and the required flag from getField1Mandatory(). A matched
                        // branch only makes its own layout visible; the other three layouts and
                        // mode flags keep whatever state they had. Any other getField1Type value falls to
                        // the final else.
                        if (AppData.providers.get(i).getShowField1().equals("true") && AppData.providers.get(i).getField1Type().equals("textbox")) {
                            field1Enabled = true;
                            field1TextboxMode = true;
                            field1TextboxLayout.setVisibility(View.VISIBLE);
                            field1Textbox.setHint(AppData.providers.get(i).getField1Label());
                            // Any format other than NUMERIC gives a text keyboard.
                            if (AppData.providers.get(i).getField1DataType().equals("ALPHANUMERIC")) {
                                field1Textbox.setInputType(InputType.TYPE_CLASS_TEXT);
                            } else if (AppData.providers.get(i).getField1DataType().equals("NUMERIC")) {
                                field1Textbox.setInputType(InputType.TYPE_CLASS_NUMBER);
                            } else {
                                field1Textbox.setInputType(InputType.TYPE_CLASS_TEXT);
                            }
                            // This must stay after the format branch so that MATM always gets a
                            // numeric keyboard, whatever the config says.
                            if (Constants.serviceMatm.equals(rechargeType)) {
                                field1Textbox.setInputType(InputType.TYPE_CLASS_NUMBER);
                            }
                            field1Required = AppData.providers.get(i).getField1Mandatory();
                        } else if (AppData.providers.get(i).getShowField1().equals("true") && AppData.providers.get(i).getField1Type().equals("textboxmultiline")) {
                            field1Enabled = true;
                            field1MultilineMode = true;
                            field1MultilineLayout.setVisibility(View.VISIBLE);
                            field1Multiline.setHint(AppData.providers.get(i).getField1Label());
                            field1Required = AppData.providers.get(i).getField1Mandatory();
                        } else if (AppData.providers.get(i).getShowField1().equals("true") && AppData.providers.get(i).getField1Type().equals("dropdown")) {
                            field1Enabled = true;
                            field1DropdownMode = true;
                            field1DropdownLayout.setVisibility(View.VISIBLE);
                            // The label is kept in billSearchValue as well as the hint, and is set
                            // before loadIfscBanks runs.
                            billSearchValue = AppData.providers.get(i).getField1Label();
                            field1Dropdown.setHint(billSearchValue);
                            loadIfscBanks();
                            field1Required = AppData.providers.get(i).getField1Mandatory();
                        } else if (AppData.providers.get(i).getShowField1().equals("true") && AppData.providers.get(i).getField1Type().equals("file")) {
                            field1Enabled = true;
                            field1FileMode = true;
                            field1FileLayout.setVisibility(View.VISIBLE);
                            field1FileLabel.setHint(AppData.providers.get(i).getField1Label());
                            // File mode starts with the preview image hidden.
                            field1FileImage.setVisibility(View.GONE);
                            field1Required = AppData.providers.get(i).getField1Mandatory();
                        } else {
                            // Only this branch clears the mode flags and hides all four layouts.
                            // field1Required is left unchanged here, so it may still hold a value
                            // from an earlier match.
                            field1Enabled = false;
                            field1TextboxMode = false;
                            field1TextboxLayout.setVisibility(View.GONE);
                            field1MultilineMode = false;
                            field1MultilineLayout.setVisibility(View.GONE);
                            field1DropdownMode = false;
                            field1DropdownLayout.setVisibility(View.GONE);
                            field1FileMode = false;
                            field1FileLayout.setVisibility(View.GONE);
                        }

                        //-----------------------------------2---------------------------------------2-------------
                        field2TextboxLayout = (LinearLayout) findViewById(R.id.showfield2_2_textbox);
                        // The same reset-and-wire pattern as field 1. Earlier input is cleared
                        // each time a matching config is applied.
                        field2Textbox = (EditText) findViewById(R.id.showfield2_textbox);
                        field2Textbox.setText("");
                        field2TextboxError = (TextView) findViewById(R.id.error_showfield2_textbox);
                        field2MultilineLayout = (LinearLayout) findViewById(R.id.showfield2_2_textboxmultiline);
                        field2Multiline = (EditText) findViewById(R.id.showfield2_textboxmultiline);
                        field2Multiline.setText("");
                        field2MultilineError = (TextView) findViewById(R.id.error_showfield2_textboxmultiline);
                        field2DropdownLayout = (LinearLayout) findViewById(R.id.showfield2_2_dropdown);
                        field2Dropdown = (EditText) findViewById(R.id.showfield2_dropdown);
                        field2Dropdown.setText("");
                        findViewById(R.id.showfield2_dropdown_search).setOnClickListener(this);
                        field2FileLayout = (LinearLayout) findViewById(R.id.showfield2_2_file);
                        field2FileLabel = (TextView) findViewById(R.id.showfield2_file);
                        field2FileLabel.setText("");
                        findViewById(R.id.showfield2_image_search).setOnClickListener(this);
                        findViewById(R.id.showfield2_file_search).setOnClickListener(this);
                        field2FileImage = (ImageView) findViewById(R.id.field2_file);

                        // Field 2 uses getShowField2() as the on flag and getField2Type() as
                        // the mode. Hint, format and required flag come from
                        // getField2Label(), getField2DataType() and
                        // getField2Mandatory(). As with field 1, only the final else resets
                        // the flags and hides the other layouts.
                        if (AppData.providers.get(i).getShowField2().equals("true") && AppData.providers.get(i).getField2Type().equals("textbox")) {
                            field2Enabled = true;
                            field2TextboxMode = true;
                            field2TextboxLayout.setVisibility(View.VISIBLE);
                            field2Textbox.setHint(AppData.providers.get(i).getField2Label());
                            if (AppData.providers.get(i).getField2DataType().equals("ALPHANUMERIC")) {
                                field2Textbox.setInputType(InputType.TYPE_CLASS_TEXT);
                            } else if (AppData.providers.get(i).getField2DataType().equals("NUMERIC")) {
                                field2Textbox.setInputType(InputType.TYPE_CLASS_NUMBER);
                            } else {
                                field2Textbox.setInputType(InputType.TYPE_CLASS_TEXT);
                            }
                            field2Required = AppData.providers.get(i).getField2Mandatory();
                        } else if (AppData.providers.get(i).getShowField2().equals("true") && AppData.providers.get(i).getField2Type().equals("textboxmultiline")) {
                            field2Enabled = true;
                            field2MultilineMode = true;
                            field2MultilineLayout.setVisibility(View.VISIBLE);
                            field2Multiline.setHint(AppData.providers.get(i).getField2Label());
                            field2Required = AppData.providers.get(i).getField2Mandatory();
                        } else if (AppData.providers.get(i).getShowField2().equals("true") && AppData.providers.get(i).getField2Type().equals("dropdown")) {
                            field2Enabled = true;
                            field2DropdownMode = true;
                            field2DropdownLayout.setVisibility(View.VISIBLE);
                            // The label is kept in field2Label as well as the hint before the
                            // options load.
                            field2Label = AppData.providers.get(i).getField2Label();
                            field2Dropdown.setHint(field2Label);
                            loadNeftBanks();
                            field2Required = AppData.providers.get(i).getField2Mandatory();
                        } else if (AppData.providers.get(i).getShowField2().equals("true") && AppData.providers.get(i).getField2Type().equals("file")) {
                            field2Enabled = true;
                            field2FileMode = true;
                            field2FileLayout.setVisibility(View.VISIBLE);
                            field2FileLabel.setHint(AppData.providers.get(i).getField2Label());
                            field2FileImage.setVisibility(View.GONE);
                            field2Required = AppData.providers.get(i).getField2Mandatory();
                        } else {
                            // The required flag is not cleared when the field is turned off.
                            field2Enabled = false;
                            field2TextboxMode = false;
                            field2TextboxLayout.setVisibility(View.GONE);
                            field2MultilineMode = false;
                            field2MultilineLayout.setVisibility(View.GONE);
                            field2DropdownMode = false;
                            field2DropdownLayout.setVisibility(View.GONE);
                            field2FileMode = false;
                            field2FileLayout.setVisibility(View.GONE);
                        }
                        //------------------------------3--------------------------------------------------------3----------------------------------
                        field3TextboxLayout = (LinearLayout) findViewById(R.id.showfield3_3_textbox);
                        field3Textbox = (EditText) findViewById(R.id.showfield3_textbox);
                        field3Textbox.setText("");
                        field3TextboxError = (TextView) findViewById(R.id.error_showfield3_textbox);
                        field3MultilineLayout = (LinearLayout) findViewById(R.id.showfield3_3_textboxmultiline);
                        field3Multiline = (EditText) findViewById(R.id.showfield3_textboxmultiline);
                        field3Multiline.setText("");
                        field3MultilineError = (TextView) findViewById(R.id.error_showfield3_textboxmultiline);
                        field3DropdownLayout = (LinearLayout) findViewById(R.id.showfield3_3_dropdown);
                        field3Dropdown = (EditText) findViewById(R.id.showfield3_dropdown);
                        field3Dropdown.setText("");
                        findViewById(R.id.showfield3_dropdown_search).setOnClickListener(this);
                        field3FileLayout = (LinearLayout) findViewById(R.id.showfield3_3_file);
                        field3FileLabel = (TextView) findViewById(R.id.showfield3_file);
                        field3FileLabel.setText("");
                        findViewById(R.id.showfield3_image_search).setOnClickListener(this);
                        findViewById(R.id.showfield3_file_search).setOnClickListener(this);
                        field3FileImage = (ImageView) findViewById(R.id.field3_file);

                        // Field 3 uses getShowField3() as the on flag and getField3Type() as the mode.
                        // Hint, format and required flag come from getField3Label(), getField3DataType()
                        // and getField3Mandatory().
                        if (AppData.providers.get(i).getShowField3().equals("true") && AppData.providers.get(i).getField3Type().equals("textbox")) {
                            field3Enabled = true;
                            field3TextboxMode = true;
                            field3TextboxLayout.setVisibility(View.VISIBLE);
                            field3Textbox.setHint(AppData.providers.get(i).getField3Label());
                            if (AppData.providers.get(i).getField3DataType().equals("ALPHANUMERIC")) {
                                field3Textbox.setInputType(InputType.TYPE_CLASS_TEXT);
                            } else if (AppData.providers.get(i).getField3DataType().equals("NUMERIC")) {
                                field3Textbox.setInputType(InputType.TYPE_CLASS_NUMBER);
                            } else {
                                field3Textbox.setInputType(InputType.TYPE_CLASS_TEXT);
                            }
                            field3Required = AppData.providers.get(i).getField3Mandatory();
                        } else if (AppData.providers.get(i).getShowField3().equals("true") && AppData.providers.get(i).getField3Type().equals("textboxmultiline")) {
                            field3Enabled = true;
                            field3MultilineMode = true;
                            field3MultilineLayout.setVisibility(View.VISIBLE);
                            field3Multiline.setHint(AppData.providers.get(i).getField3Label());
                            field3Required = AppData.providers.get(i).getField3Mandatory();
                        } else if (AppData.providers.get(i).getShowField3().equals("true") && AppData.providers.get(i).getField3Type().equals("dropdown")) {
                            field3Enabled = true;
                            field3DropdownMode = true;
                            field3DropdownLayout.setVisibility(View.VISIBLE);
                            field3Label = AppData.providers.get(i).getField3Label();
                            field3Dropdown.setHint(field3Label);
                            loadImpsBanks();
                            field3Required = AppData.providers.get(i).getField3Mandatory();
                        } else if (AppData.providers.get(i).getShowField3().equals("true") && AppData.providers.get(i).getField3Type().equals("file")) {
                            field3Enabled = true;
                            field3FileMode = true;
                            field3FileLayout.setVisibility(View.VISIBLE);
                            field3FileLabel.setHint(AppData.providers.get(i).getField3Label());
                            field3FileImage.setVisibility(View.GONE);
                            field3Required = AppData.providers.get(i).getField3Mandatory();
                        } else {
                            // The required flag is not cleared when the field is turned off.
                            field3Enabled = false;
                            field3TextboxMode = false;
                            field3TextboxLayout.setVisibility(View.GONE);
                            field3MultilineMode = false;
                            field3MultilineLayout.setVisibility(View.GONE);
                            field3DropdownMode = false;
                            field3DropdownLayout.setVisibility(View.GONE);
                            field3FileMode = false;
                            field3FileLayout.setVisibility(View.GONE);
                        }
                        //----------------------------------------4----------------------------------------------------------4------------------------
                        field4TextboxLayout = (LinearLayout) findViewById(R.id.showfield4_4_textbox);
                        field4Textbox = (EditText) findViewById(R.id.showfield4_textbox);
                        field4Textbox.setText("");
                        field4TextboxError = (TextView) findViewById(R.id.error_showfield4_textbox);
                        field4MultilineLayout = (LinearLayout) findViewById(R.id.showfield4_4_textboxmultiline);
                        field4Multiline = (EditText) findViewById(R.id.showfield4_textboxmultiline);
                        field4Multiline.setText("");
                        field4MultilineError = (TextView) findViewById(R.id.error_showfield4_textboxmultiline);
                        field4DropdownLayout = (LinearLayout) findViewById(R.id.showfield4_4_dropdown);
                        field4Dropdown = (EditText) findViewById(R.id.showfield4_dropdown);
                        field4Dropdown.setText("");
                        findViewById(R.id.showfield4_dropdown_search).setOnClickListener(this);
                        field4FileLayout = (LinearLayout) findViewById(R.id.showfield4_4_file);
                        field4FileLabel = (TextView) findViewById(R.id.showfield4_file);
                        field4FileLabel.setText("");
                        findViewById(R.id.showfield4_image_search).setOnClickListener(this);
                        findViewById(R.id.showfield4_file_search).setOnClickListener(this);
                        field4FileImage = (ImageView) findViewById(R.id.field4_file);

                        // Field 4 uses getShowField4() as the on flag and
                        // getField4Type() as the mode. Hint, format and required flag come
                        // from getField4Label(), getField4DataType() and
                        // getField4Mandatory().
                        if (AppData.providers.get(i).getShowField4().equals("true") && AppData.providers.get(i).getField4Type().equals("textbox")) {
                            field4Enabled = true;
                            field4TextboxMode = true;
                            field4TextboxLayout.setVisibility(View.VISIBLE);
                            field4Textbox.setHint(AppData.providers.get(i).getField4Label());
                            if (AppData.providers.get(i).getField4DataType().equals("ALPHANUMERIC")) {
                                field4Textbox.setInputType(InputType.TYPE_CLASS_TEXT);
                            } else if (AppData.providers.get(i).getField4DataType().equals("NUMERIC")) {
                                field4Textbox.setInputType(InputType.TYPE_CLASS_NUMBER);
                            } else {
                                field4Textbox.setInputType(InputType.TYPE_CLASS_TEXT);
                            }
                            field4Required = AppData.providers.get(i).getField4Mandatory();
                        } else if (AppData.providers.get(i).getShowField4().equals("true") && AppData.providers.get(i).getField4Type().equals("textboxmultiline")) {
                            field4Enabled = true;
                            field4MultilineMode = true;
                            field4MultilineLayout.setVisibility(View.VISIBLE);
                            field4Multiline.setHint(AppData.providers.get(i).getField4Label());
                            field4Required = AppData.providers.get(i).getField4Mandatory();
                        } else if (AppData.providers.get(i).getShowField4().equals("true") && AppData.providers.get(i).getField4Type().equals("dropdown")) {
                            field4Enabled = true;
                            field4DropdownMode = true;
                            field4DropdownLayout.setVisibility(View.VISIBLE);
                            // The label is stored in panel3Text before the options load.
                            panel3Text = AppData.providers.get(i).getField4Label();
                            field4Dropdown.setHint(panel3Text);
                            loadRtgsBanks();
                            field4Required = AppData.providers.get(i).getField4Mandatory();
                        } else if (AppData.providers.get(i).getShowField4().equals("true") && AppData.providers.get(i).getField4Type().equals("file")) {
                            field4Enabled = true;
                            field4FileMode = true;
                            field4FileLayout.setVisibility(View.VISIBLE);
                            field4FileLabel.setHint(AppData.providers.get(i).getField4Label());
                            field4FileImage.setVisibility(View.GONE);
                            field4Required = AppData.providers.get(i).getField4Mandatory();
                        } else {
                            // The required flag is not cleared when the field is turned off.
                            field4Enabled = false;
                            field4TextboxMode = false;
                            field4TextboxLayout.setVisibility(View.GONE);
                            field4MultilineMode = false;
                            field4MultilineLayout.setVisibility(View.GONE);
                            field4DropdownMode = false;
                            field4DropdownLayout.setVisibility(View.GONE);
                            field4FileMode = false;
                            field4FileLayout.setVisibility(View.GONE);
                        }
                        //----------------------------------5------------------------------------------------------------------------------5-------------
                        field5TextboxLayout = (LinearLayout) findViewById(R.id.showfield5_5_textbox);
                        field5Textbox = (EditText) findViewById(R.id.showfield5_textbox);
                        field5Textbox.setText("");
                        field5TextboxError = (TextView) findViewById(R.id.error_showfield5_textbox);
                        field5MultilineLayout = (LinearLayout) findViewById(R.id.showfield5_5_textboxmultiline);
                        field5Multiline = (EditText) findViewById(R.id.showfield5_textboxmultiline);
                        field5Multiline.setText("");
                        field5MultilineError = (TextView) findViewById(R.id.error_showfield5_textboxmultiline);
                        field5DropdownLayout = (LinearLayout) findViewById(R.id.showfield5_5_dropdown);
                        field5Dropdown = (EditText) findViewById(R.id.showfield5_dropdown);
                        field5Dropdown.setText("");
                        findViewById(R.id.showfield5_dropdown_search).setOnClickListener(this);
                        field5FileLayout = (LinearLayout) findViewById(R.id.showfield5_5_file);
                        field5FileLabel = (TextView) findViewById(R.id.showfield5_file);
                        field5FileLabel.setText("");
                        findViewById(R.id.showfield5_image_search).setOnClickListener(this);
                        findViewById(R.id.showfield5_file_search).setOnClickListener(this);
                        field5FileImage = (ImageView) findViewById(R.id.field5_file);

                        // Field 5 uses getShowField5() as the on flag and getField5Type() as the
                        // mode. Hint, format and required flag come from getField5Label(),
                        // getField5DataType() and getField5Mandatory().
                        if (AppData.providers.get(i).getShowField5().equals("true") && AppData.providers.get(i).getField5Type().equals("textbox")) {
                            field5Enabled = true;
                            field5TextboxMode = true;
                            field5TextboxLayout.setVisibility(View.VISIBLE);
                            field5Textbox.setHint(AppData.providers.get(i).getField5Label());
                            if (AppData.providers.get(i).getField5DataType().equals("ALPHANUMERIC")) {
                                field5Textbox.setInputType(InputType.TYPE_CLASS_TEXT);
                            } else if (AppData.providers.get(i).getField5DataType().equals("NUMERIC")) {
                                field5Textbox.setInputType(InputType.TYPE_CLASS_NUMBER);
                            } else {
                                field5Textbox.setInputType(InputType.TYPE_CLASS_TEXT);
                            }
                            field5Required = AppData.providers.get(i).getField5Mandatory();
                        } else if (AppData.providers.get(i).getShowField5().equals("true") && AppData.providers.get(i).getField5Type().equals("textboxmultiline")) {
                            field5Enabled = true;
                            field5MultilineMode = true;
                            field5MultilineLayout.setVisibility(View.VISIBLE);
                            field5Multiline.setHint(AppData.providers.get(i).getField5Label());
                            field5Required = AppData.providers.get(i).getField5Mandatory();
                        } else if (AppData.providers.get(i).getShowField5().equals("true") && AppData.providers.get(i).getField5Type().equals("dropdown")) {
                            field5Enabled = true;
                            field5DropdownMode = true;
                            field5DropdownLayout.setVisibility(View.VISIBLE);
                            // The label is stored in panel5Text before the options load.
                            panel5Text = AppData.providers.get(i).getField5Label();
                            field5Dropdown.setHint(panel5Text);
                            loadUpiBanks();
                            field5Required = AppData.providers.get(i).getField5Mandatory();
                        } else if (AppData.providers.get(i).getShowField5().equals("true") && AppData.providers.get(i).getField5Type().equals("file")) {
                            field5Enabled = true;
                            field5FileMode = true;
                            field5FileLayout.setVisibility(View.VISIBLE);
                            field5FileLabel.setHint(AppData.providers.get(i).getField5Label());
                            field5FileImage.setVisibility(View.GONE);
                            field5Required = AppData.providers.get(i).getField5Mandatory();
                        } else {
                            // The required flag is not cleared when the field is turned off.
                            field5Enabled = false;
                            field5TextboxMode = false;
                            field5TextboxLayout.setVisibility(View.GONE);
                            field5MultilineMode = false;
                            field5MultilineLayout.setVisibility(View.GONE);
                            field5DropdownMode = false;
                            field5DropdownLayout.setVisibility(View.GONE);
                            field5FileMode = false;
                            field5FileLayout.setVisibility(View.GONE);
                        }
                        //--------------------------------------------6-------------------------------------------6-------------------
                        field6TextboxLayout = (LinearLayout) findViewById(R.id.showfield6_6_textbox);
                        field6Textbox = (EditText) findViewById(R.id.showfield6_textbox);
                        field6Textbox.setText("");
                        field6TextboxError = (TextView) findViewById(R.id.error_showfield6_textbox);
                        field6MultilineLayout = (LinearLayout) findViewById(R.id.showfield6_6_textboxmultiline);
                        field6Multiline = (EditText) findViewById(R.id.showfield6_textboxmultiline);
                        field6Multiline.setText("");
                        field6MultilineError = (TextView) findViewById(R.id.error_showfield6_textboxmultiline);
                        field6DropdownLayout = (LinearLayout) findViewById(R.id.showfield6_6_dropdown);
                        field6Dropdown = (EditText) findViewById(R.id.showfield6_dropdown);
                        field6Dropdown.setText("");
                        findViewById(R.id.showfield6_dropdown_search).setOnClickListener(this);
                        field6FileLayout = (LinearLayout) findViewById(R.id.showfield6_6_file);
                        field6FileLabel = (TextView) findViewById(R.id.showfield6_file);
                        field6FileLabel.setText("");
                        findViewById(R.id.showfield6_image_search).setOnClickListener(this);
                        findViewById(R.id.showfield6_file_search).setOnClickListener(this);
                        field6FileImage = (ImageView) findViewById(R.id.field6_file);

                        // Field 6 uses getShowField6() as the on flag and getField6Type() as the
                        // mode. Hint, format and required flag come from getField6Label(),
                        // getField6DataType() and getField6Mandatory().
                        if (AppData.providers.get(i).getShowField6().equals("true") && AppData.providers.get(i).getField6Type().equals("textbox")) {
                            field6Enabled = true;
                            field6TextboxMode = true;
                            field6TextboxLayout.setVisibility(View.VISIBLE);
                            field6Textbox.setHint(AppData.providers.get(i).getField6Label());
                            if (AppData.providers.get(i).getField6DataType().equals("ALPHANUMERIC")) {
                                field6Textbox.setInputType(InputType.TYPE_CLASS_TEXT);
                            } else if (AppData.providers.get(i).getField6DataType().equals("NUMERIC")) {
                                field6Textbox.setInputType(InputType.TYPE_CLASS_NUMBER);
                            } else {
                                field6Textbox.setInputType(InputType.TYPE_CLASS_TEXT);
                            }
                            field6Required = AppData.providers.get(i).getField6Mandatory();
                        } else if (AppData.providers.get(i).getShowField6().equals("true") && AppData.providers.get(i).getField6Type().equals("textboxmultiline")) {
                            field6Enabled = true;
                            field6MultilineMode = true;
                            field6MultilineLayout.setVisibility(View.VISIBLE);
                            field6Multiline.setHint(AppData.providers.get(i).getField6Label());
                            field6Required = AppData.providers.get(i).getField6Mandatory();
                        } else if (AppData.providers.get(i).getShowField6().equals("true") && AppData.providers.get(i).getField6Type().equals("dropdown")) {
                            field6Enabled = true;
                            field6DropdownMode = true;
                            field6DropdownLayout.setVisibility(View.VISIBLE);
                            // The label is stored in field6Label before the options load.
                            field6Label = AppData.providers.get(i).getField6Label();
                            field6Dropdown.setHint(field6Label);
                            loadBankNamesA();
                            field6Required = AppData.providers.get(i).getField6Mandatory();
                        } else if (AppData.providers.get(i).getShowField6().equals("true") && AppData.providers.get(i).getField6Type().equals("file")) {
                            field6Enabled = true;
                            field6FileMode = true;
                            field6FileLayout.setVisibility(View.VISIBLE);
                            field6FileLabel.setHint(AppData.providers.get(i).getField6Label());
                            field6FileImage.setVisibility(View.GONE);
                            field6Required = AppData.providers.get(i).getField6Mandatory();
                        } else {
                            // The required flag is not cleared when the field is turned off.
                            field6Enabled = false;
                            field6TextboxMode = false;
                            field6TextboxLayout.setVisibility(View.GONE);
                            field6MultilineMode = false;
                            field6MultilineLayout.setVisibility(View.GONE);
                            field6DropdownMode = false;
                            field6DropdownLayout.setVisibility(View.GONE);
                            field6FileMode = false;
                            field6FileLayout.setVisibility(View.GONE);
                        }
                        //-----------------------------------------7------------------------------------------------7-------------------
                        field7TextboxLayout = (LinearLayout) findViewById(R.id.showfield7_7_textbox);
                        field7Textbox = (EditText) findViewById(R.id.showfield7_textbox);
                        field7Textbox.setText("");
                        field7TextboxError = (TextView) findViewById(R.id.error_showfield7_textbox);
                        field7MultilineLayout = (LinearLayout) findViewById(R.id.showfield7_7_textboxmultiline);
                        field7Multiline = (EditText) findViewById(R.id.showfield7_textboxmultiline);
                        field7Multiline.setText("");
                        field7MultilineError = (TextView) findViewById(R.id.error_showfield7_textboxmultiline);
                        field7DropdownLayout = (LinearLayout) findViewById(R.id.showfield7_7_dropdown);
                        field7Dropdown = (EditText) findViewById(R.id.showfield7_dropdown);
                        field7Dropdown.setText("");
                        findViewById(R.id.showfield7_dropdown_search).setOnClickListener(this);
                        field7FileLayout = (LinearLayout) findViewById(R.id.showfield7_7_file);
                        field7FileLabel = (TextView) findViewById(R.id.showfield7_file);
                        field7FileLabel.setText("");
                        findViewById(R.id.showfield7_image_search).setOnClickListener(this);
                        findViewById(R.id.showfield7_file_search).setOnClickListener(this);
                        field7FileImage = (ImageView) findViewById(R.id.field7_file);

                        // Field 7 uses getShowField7() as the on flag and getField7Type() as the mode.
                        // Hint, format and required flag come from getField7Label(), getField7DataType() and
                        // getField7Mandatory().
                        if (AppData.providers.get(i).getShowField7().equals("true") && AppData.providers.get(i).getField7Type().equals("textbox")) {
                            field7Enabled = true;
                            field7TextboxMode = true;
                            field7TextboxLayout.setVisibility(View.VISIBLE);
                            field7Textbox.setHint(AppData.providers.get(i).getField7Label());
                            if (AppData.providers.get(i).getField7DataType().equals("ALPHANUMERIC")) {
                                field7Textbox.setInputType(InputType.TYPE_CLASS_TEXT);
                            } else if (AppData.providers.get(i).getField7DataType().equals("NUMERIC")) {
                                field7Textbox.setInputType(InputType.TYPE_CLASS_NUMBER);
                            } else {
                                field7Textbox.setInputType(InputType.TYPE_CLASS_TEXT);
                            }
                            field7Required = AppData.providers.get(i).getField7Mandatory();
                        } else if (AppData.providers.get(i).getShowField7().equals("true") && AppData.providers.get(i).getField7Type().equals("textboxmultiline")) {
                            field7Enabled = true;
                            field7MultilineMode = true;
                            field7MultilineLayout.setVisibility(View.VISIBLE);
                            field7Multiline.setHint(AppData.providers.get(i).getField7Label());
                            field7Required = AppData.providers.get(i).getField7Mandatory();
                        } else if (AppData.providers.get(i).getShowField7().equals("true") && AppData.providers.get(i).getField7Type().equals("dropdown")) {
                            field7Enabled = true;
                            field7DropdownMode = true;
                            field7DropdownLayout.setVisibility(View.VISIBLE);
                            // The label is stored in panel6Text before the options load.
                            panel6Text = AppData.providers.get(i).getField7Label();
                            field7Dropdown.setHint(panel6Text);
                            loadBankNamesB();
                            field7Required = AppData.providers.get(i).getField7Mandatory();
                        } else if (AppData.providers.get(i).getShowField7().equals("true") && AppData.providers.get(i).getField7Type().equals("file")) {
                            field7Enabled = true;
                            field7FileMode = true;
                            field7FileLayout.setVisibility(View.VISIBLE);
                            field7FileLabel.setHint(AppData.providers.get(i).getField7Label());
                            field7FileImage.setVisibility(View.GONE);
                            field7Required = AppData.providers.get(i).getField7Mandatory();
                        } else {
                            // The required flag is not cleared when the field is turned off.
                            field7Enabled = false;
                            field7TextboxMode = false;
                            field7TextboxLayout.setVisibility(View.GONE);
                            field7MultilineMode = false;
                            field7MultilineLayout.setVisibility(View.GONE);
                            field7DropdownMode = false;
                            field7DropdownLayout.setVisibility(View.GONE);
                            field7FileMode = false;
                            field7FileLayout.setVisibility(View.GONE);
                        }
                        //------------------------------------8----------------------------------------8------------------------------
                        field8TextboxLayout = (LinearLayout) findViewById(R.id.showfield8_8_textbox);
                        field8Textbox = (EditText) findViewById(R.id.showfield8_textbox);
                        field8Textbox.setText("");
                        field8TextboxError = (TextView) findViewById(R.id.error_showfield8_textbox);
                        field8MultilineLayout = (LinearLayout) findViewById(R.id.showfield8_8_textboxmultiline);
                        field8Multiline = (EditText) findViewById(R.id.showfield8_textboxmultiline);
                        field8Multiline.setText("");
                        field8MultilineError = (TextView) findViewById(R.id.error_showfield8_textboxmultiline);
                        field8DropdownLayout = (LinearLayout) findViewById(R.id.showfield8_8_dropdown);
                        field8Dropdown = (EditText) findViewById(R.id.showfield8_dropdown);
                        field8Dropdown.setText("");
                        findViewById(R.id.showfield8_dropdown_search).setOnClickListener(this);
                        field8FileLayout = (LinearLayout) findViewById(R.id.showfield8_8_file);
                        field8FileLabel = (TextView) findViewById(R.id.showfield8_file);
                        field8FileLabel.setText("");
                        findViewById(R.id.showfield8_image_search).setOnClickListener(this);
                        findViewById(R.id.showfield8_file_search).setOnClickListener(this);
                        field8FileImage = (ImageView) findViewById(R.id.field8_file);

                        // Field 8 uses getShowField8() as the on flag and getField8Type() as the mode. Hint,
                        // format and required flag come from getField8Label(), getField8DataType() and
                        // getField8Mandatory().
                        if (AppData.providers.get(i).getShowField8().equals("true") && AppData.providers.get(i).getField8Type().equals("textbox")) {
                            field8Enabled = true;
                            field8TextboxMode = true;
                            field8TextboxLayout.setVisibility(View.VISIBLE);
                            field8Textbox.setHint(AppData.providers.get(i).getField8Label());
                            if (AppData.providers.get(i).getField8DataType().equals("ALPHANUMERIC")) {
                                field8Textbox.setInputType(InputType.TYPE_CLASS_TEXT);
                            } else if (AppData.providers.get(i).getField8DataType().equals("NUMERIC")) {
                                field8Textbox.setInputType(InputType.TYPE_CLASS_NUMBER);
                            } else {
                                field8Textbox.setInputType(InputType.TYPE_CLASS_TEXT);
                            }
                            field8Required = AppData.providers.get(i).getField8Mandatory();
                        } else if (AppData.providers.get(i).getShowField8().equals("true") && AppData.providers.get(i).getField8Type().equals("textboxmultiline")) {
                            field8Enabled = true;
                            field8MultilineMode = true;
                            field8MultilineLayout.setVisibility(View.VISIBLE);
                            field8Multiline.setHint(AppData.providers.get(i).getField8Label());
                            field8Required = AppData.providers.get(i).getField8Mandatory();
                        } else if (AppData.providers.get(i).getShowField8().equals("true") && AppData.providers.get(i).getField8Type().equals("dropdown")) {
                            field8Enabled = true;
                            field8DropdownMode = true;
                            field8DropdownLayout.setVisibility(View.VISIBLE);
                            // The label is stored in panel7Text before the options load.
                            panel7Text = AppData.providers.get(i).getField8Label();
                            field8Dropdown.setHint(panel7Text);
                            loadBankNamesC();
                            field8Required = AppData.providers.get(i).getField8Mandatory();
                        } else if (AppData.providers.get(i).getShowField8().equals("true") && AppData.providers.get(i).getField8Type().equals("file")) {
                            field8Enabled = true;
                            field8FileMode = true;
                            field8FileLayout.setVisibility(View.VISIBLE);
                            field8FileLabel.setHint(AppData.providers.get(i).getField8Label());
                            field8FileImage.setVisibility(View.GONE);
                            field8Required = AppData.providers.get(i).getField8Mandatory();
                        } else {
                            // The required flag is not cleared when the field is turned off.
                            field8Enabled = false;
                            field8TextboxMode = false;
                            field8TextboxLayout.setVisibility(View.GONE);
                            field8MultilineMode = false;
                            field8MultilineLayout.setVisibility(View.GONE);
                            field8DropdownMode = false;
                            field8DropdownLayout.setVisibility(View.GONE);
                            field8FileMode = false;
                            field8FileLayout.setVisibility(View.GONE);
                        }
                        //------------------------------------9----------------------------------------9-------------------------------
                        field9TextboxLayout = (LinearLayout) findViewById(R.id.showfield9_9_textbox);
                        field9Textbox = (EditText) findViewById(R.id.showfield9_textbox);
                        field9Textbox.setText("");
                        field9TextboxError = (TextView) findViewById(R.id.error_showfield9_textbox);
                        field9MultilineLayout = (LinearLayout) findViewById(R.id.showfield9_9_textboxmultiline);
                        field9Multiline = (EditText) findViewById(R.id.showfield9_textboxmultiline);
                        field9Multiline.setText("");
                        field9MultilineError = (TextView) findViewById(R.id.error_showfield9_textboxmultiline);
                        field9DropdownLayout = (LinearLayout) findViewById(R.id.showfield9_9_dropdown);
                        field9Dropdown = (EditText) findViewById(R.id.showfield9_dropdown);
                        field9Dropdown.setText("");
                        findViewById(R.id.showfield9_dropdown_search).setOnClickListener(this);
                        field9FileLayout = (LinearLayout) findViewById(R.id.showfield9_9_file);
                        field9FileLabel = (TextView) findViewById(R.id.showfield9_file);
                        field9FileLabel.setText("");
                        findViewById(R.id.showfield9_image_search).setOnClickListener(this);
                        findViewById(R.id.showfield9_file_search).setOnClickListener(this);
                        field9FileImage = (ImageView) findViewById(R.id.field9_file);

                        // Field 9 uses getShowField9() as the on flag and getField9Type() as the mode.
                        // Hint, format and required flag come from getField9Label(), getField9DataType() and
                        // getField9Mandatory().
                        if (AppData.providers.get(i).getShowField9().equals("true") && AppData.providers.get(i).getField9Type().equals("textbox")) {
                            field9Enabled = true;
                            field9TextboxMode = true;
                            field9TextboxLayout.setVisibility(View.VISIBLE);
                            field9Textbox.setHint(AppData.providers.get(i).getField9Label());
                            if (AppData.providers.get(i).getField9DataType().equals("ALPHANUMERIC")) {
                                field9Textbox.setInputType(InputType.TYPE_CLASS_TEXT);
                            } else if (AppData.providers.get(i).getField9DataType().equals("NUMERIC")) {
                                field9Textbox.setInputType(InputType.TYPE_CLASS_NUMBER);
                            } else {
                                field9Textbox.setInputType(InputType.TYPE_CLASS_TEXT);
                            }
                            field9Required = AppData.providers.get(i).getField9Mandatory();
                        } else if (AppData.providers.get(i).getShowField9().equals("true") && AppData.providers.get(i).getField9Type().equals("textboxmultiline")) {
                            field9Enabled = true;
                            field9MultilineMode = true;
                            field9MultilineLayout.setVisibility(View.VISIBLE);
                            field9Multiline.setHint(AppData.providers.get(i).getField9Label());
                            field9Required = AppData.providers.get(i).getField9Mandatory();
                        } else if (AppData.providers.get(i).getShowField9().equals("true") && AppData.providers.get(i).getField9Type().equals("dropdown")) {
                            field9Enabled = true;
                            field9DropdownMode = true;
                            field9DropdownLayout.setVisibility(View.VISIBLE);
                            // The label is stored in panel8Text before the options load.
                            panel8Text = AppData.providers.get(i).getField9Label();
                            field9Dropdown.setHint(panel8Text);
                            loadBankNamesD();
                            field9Required = AppData.providers.get(i).getField9Mandatory();
                        } else if (AppData.providers.get(i).getShowField9().equals("true") && AppData.providers.get(i).getField9Type().equals("file")) {
                            field9Enabled = true;
                            field9FileMode = true;
                            field9FileLayout.setVisibility(View.VISIBLE);
                            field9FileLabel.setHint(AppData.providers.get(i).getField9Label());
                            field9FileImage.setVisibility(View.GONE);
                            field9Required = AppData.providers.get(i).getField9Mandatory();
                        } else {
                            // The required flag is not cleared when the field is turned off.
                            field9Enabled = false;
                            field9TextboxMode = false;
                            field9TextboxLayout.setVisibility(View.GONE);
                            field9MultilineMode = false;
                            field9MultilineLayout.setVisibility(View.GONE);
                            field9DropdownMode = false;
                            field9DropdownLayout.setVisibility(View.GONE);
                            field9FileMode = false;
                            field9FileLayout.setVisibility(View.GONE);
                        }
                        //------------------------------------10----------------------------------------10-------------------------------------------------------------
                        field10TextboxLayout = (LinearLayout) findViewById(R.id.showfield10_10_textbox);
                        field10Textbox = (EditText) findViewById(R.id.showfield10_textbox);
                        field10Textbox.setText("");
                        field10TextboxError = (TextView) findViewById(R.id.error_showfield10_textbox);
                        field10MultilineLayout = (LinearLayout) findViewById(R.id.showfield10_10_textboxmultiline);
                        field10Multiline = (EditText) findViewById(R.id.showfield10_textboxmultiline);
                        field10Multiline.setText("");
                        field10MultilineError = (TextView) findViewById(R.id.error_showfield10_textboxmultiline);
                        field10DropdownLayout = (LinearLayout) findViewById(R.id.showfield10_10_dropdown);
                        field10Dropdown = (EditText) findViewById(R.id.showfield10_dropdown);
                        field10Dropdown.setText("");
                        findViewById(R.id.showfield10_dropdown_search).setOnClickListener(this);
                        field10FileLayout = (LinearLayout) findViewById(R.id.showfield10_10_file);
                        field10FileLabel = (TextView) findViewById(R.id.showfield10_file);
                        field10FileLabel.setText("");
                        findViewById(R.id.showfield10_image_search).setOnClickListener(this);
                        findViewById(R.id.showfield10_file_search).setOnClickListener(this);
                        field10FileImage = (ImageView) findViewById(R.id.field10_file);

                        // Field 10 uses getShowField10() as the on flag and getField10Type() as the mode.
                        // Hint, format and required flag come from getField10Label(), getField10DataType()
                        // and getField10Mandatory().
                        if (AppData.providers.get(i).getShowField10().equals("true") && AppData.providers.get(i).getField10Type().equals("textbox")) {
                            field10Enabled = true;
                            field10TextboxMode = true;
                            field10TextboxLayout.setVisibility(View.VISIBLE);
                            field10Textbox.setHint(AppData.providers.get(i).getField10Label());
                            if (AppData.providers.get(i).getField10DataType().equals("ALPHANUMERIC")) {
                                field10Textbox.setInputType(InputType.TYPE_CLASS_TEXT);
                            } else if (AppData.providers.get(i).getField10DataType().equals("NUMERIC")) {
                                field10Textbox.setInputType(InputType.TYPE_CLASS_NUMBER);
                            } else {
                                field10Textbox.setInputType(InputType.TYPE_CLASS_TEXT);
                            }
                            field10Required = AppData.providers.get(i).getField10Mandatory();
                        } else if (AppData.providers.get(i).getShowField10().equals("true") && AppData.providers.get(i).getField10Type().equals("textboxmultiline")) {
                            field10Enabled = true;
                            field10MultilineMode = true;
                            field10MultilineLayout.setVisibility(View.VISIBLE);
                            field10Multiline.setHint(AppData.providers.get(i).getField10Label());
                            field10Required = AppData.providers.get(i).getField10Mandatory();
                        } else if (AppData.providers.get(i).getShowField10().equals("true") && AppData.providers.get(i).getField10Type().equals("dropdown")) {
                            field10Enabled = true;
                            field10DropdownMode = true;
                            field10DropdownLayout.setVisibility(View.VISIBLE);
                            // The label is stored in panel9Text before the options load.
                            panel9Text = AppData.providers.get(i).getField10Label();
                            field10Dropdown.setHint(panel9Text);
                            loadBankNamesE();
                            field10Required = AppData.providers.get(i).getField10Mandatory();
                        } else if (AppData.providers.get(i).getShowField10().equals("true") && AppData.providers.get(i).getField10Type().equals("file")) {
                            field10Enabled = true;
                            field10FileMode = true;
                            field10FileLayout.setVisibility(View.VISIBLE);
                            field10FileLabel.setHint(AppData.providers.get(i).getField10Label());
                            field10FileImage.setVisibility(View.GONE);
                            field10Required = AppData.providers.get(i).getField10Mandatory();
                        } else {
                            // The required flag is not cleared when the field is turned off.
                            field10Enabled = false;
                            field10TextboxMode = false;
                            field10TextboxLayout.setVisibility(View.GONE);
                            field10MultilineMode = false;
                            field10MultilineLayout.setVisibility(View.GONE);
                            field10DropdownMode = false;
                            field10DropdownLayout.setVisibility(View.GONE);
                            field10FileMode = false;
                            field10FileLayout.setVisibility(View.GONE);
                        }
                        //----------------------------------------------------------------------------------------------------------------------------
                        invalidMessageA = "invalid " + AppData.providers.get(i).getMnLabel();
                        // Each error text is "invalid " followed by the same getter that supplies
                        // that input's hint. A null label gives "invalid null" through string
                        // concatenation.
                        invalidAmountMessage = "invalid " + AppData.providers.get(i).getAmountLabel();
                        billInvalidMessage = "invalid " + AppData.providers.get(i).getField1Label();

                        invalidField2Message = "invalid " + AppData.providers.get(i).getField2Label();
                        invalidField3Message = "invalid " + AppData.providers.get(i).getField3Label();
                        errorPrefixOne = "invalid " + AppData.providers.get(i).getField4Label();

                        errorPrefixTwo = "invalid " + AppData.providers.get(i).getField5Label();
                        errorPrefixThree = "invalid " + AppData.providers.get(i).getField6Label();

                        errorPrefixFour = "invalid " + AppData.providers.get(i).getField7Label();
                        invalidField8Message = "invalid " + AppData.providers.get(i).getField8Label();
                        invalidField9Message = "invalid " + AppData.providers.get(i).getField9Label();
                        invalidField10Message = "invalid " + AppData.providers.get(i).getField10Label();

                        // This is the boolean getEnableFetchBill(), a different getter from the
                        // getShowField1() text compared for field 1.
                        isProcessing = AppData.providers.get(i).getEnableFetchBill();

                        // On the bill path the amount rows and the recharge section are hidden.
                        // Any fixed amount written earlier stays in amountInput, unseen.
                        if (isProcessing) {
                            findViewById(R.id.view_bill).setVisibility(View.VISIBLE);
                            findViewById(R.id.Amt).setVisibility(View.GONE);
                            findViewById(R.id.DropAmt).setVisibility(View.GONE);
                            findViewById(R.id.errorinputAmount).setVisibility(View.GONE);
                            findViewById(R.id.recharge).setVisibility(View.GONE);
                        } else {
                            findViewById(R.id.view_bill).setVisibility(View.GONE);
                            // This repeats the earlier amount decision for the non-bill path. Here
                            // only a typed, non-fixed amount makes the Amt row visible.
                            if (AppData.providers.get(i).getAmountType().equals("dropdown")) { // amount is picked from a dropdown
                                findViewById(R.id.DropAmt).setVisibility(View.VISIBLE);
                            } else {
                                if (AppData.providers.get(i).getIsFixedPrice().equals("true")) {
                                    // defaultAmount and the pay label are written again from
                                    // getPrice(), with the same set-then-read order as
                                    // above.
                                    defaultAmount = AppData.providers.get(i).getPrice();
                                    //Enter Amount
                                    amountInput.setText(AppData.providers.get(i).getPrice());
                                    payButton.setText(getString(R.string.rech_pay) + "  " + Constants.rupeeSymbol + amountInput.getText().toString().trim()); //Pay Button
                                    findViewById(R.id.Amt).setVisibility(View.GONE);
                                } else {
                                    findViewById(R.id.Amt).setVisibility(View.VISIBLE);
                                }
                            }

                            // Recharge is shown only on the non-bill path.
                            findViewById(R.id.recharge).setVisibility(View.VISIBLE);

                        }
                    }
                }
            }


            // This is evaluated after the loop, even when no config matched. getShow() is compared
            // as the text "true", and MATM always hides the row.
            if (accountStore.getShow().equals("true") && !Constants.serviceMatm.equals(rechargeType)) {
                findViewById(R.id.show_cust_no).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.show_cust_no).setVisibility(View.GONE);
            }

        } catch (Exception e) {
            e.printStackTrace();
            // The log line reads "DyanmicActivityUI", since TAG is the simple class name and there
            // is no separator.
            FirebaseCrashlytics.getInstance().log(TAG + "UI");
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }


    @Override
    public void onClick(View v) {
        try {
            switch (v.getId()) {
                case R.id.recharge:

                    try {
                        // The && chain stops at the first failing check, so only that field shows
                        // its error and takes focus. Reordering changes which error the user sees
                        // first. validateAmount runs last and only here, because viewing a bill
                        // needs no amount.
                        if (validateOperator() && validateNumber() && validateCustomerNumber()
                                && validateFirstGroup() && validateSecondGroup()
                                && validateThirdGroup() && validateSectionOne()
                                && validateSectionTwo() && validateSectionThree()
                                && validateSectionFour() && validateFirstGroup2()
                                && validateThirdGroup2() && validateFourthGroup() && validateAmount()) {
                            ConfirmDialog.Builder builder = new ConfirmDialog.Builder(this);

                            builder.setIcon(icon.getDrawable())
                                    .setAmount(Constants.rupeeSymbol + amountInput.getText().toString().trim())
                                    .setOperator(operatorName)
                                    .setNumber(numberField.getText().toString().trim())
                                    .setCancelColor(R.color.red)
                                    .setCancelText(getResources().getString(R.string.cancel))
                                    .setOnCancelListener(new ConfirmDialog.OnCancelListener() {
                                        @Override
                                        public void onClick(View view, Dialog dialog) {
                                            // Cancel only closes the dialog, and nothing is sent.
                                            dialog.dismiss();
                                        }
                                    })
                                    .setContinueText(getResources().getString(R.string.Continue))
                                    .setContinueColor(R.color.green)
                                    .setOnContinueListener(new ConfirmDialog.OnContinueListener() {

                                        @Override
                                        public void onClick(View view, Dialog dialog) {

                                            // The dialog is dismissed before submitting, so it is
                                            // gone whatever submitRecharge does next.
                                            dialog.dismiss();
                                            // Every value is read again when Continue is tapped,
                                            // not kept from the moment validation passed.
                                            submitRecharge(numberField.getText().toString().trim(), amountInput.getText().toString().trim(),
                                                    category, getFirstGroupValue(), getSecondGroupValue(),
                                                    getThirdGroupValue(), getSectionOneValue(), getSectionTwoValue(),
                                                    getSectionThreeValue(), getFirstValue(), getSecondValue(),
                                                    getThirdValue(), getFourthValue());
                                        }
                                    }).build().show();

                        }

                        // This runs whether or not validation passed, so the keyboard is hidden
                        // after every tap on the button.
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(amountInput.getWindowToken(), 0);
                        // ALWAYS_HIDDEN also keeps the keyboard closed when the window regains
                        // focus, for example after the confirm dialog closes.
                        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                    } catch (Exception e) {
                        e.printStackTrace();
                        // This tag separates reports from the recharge branch from those of the
                        // validators and the outer handler.
                        FirebaseCrashlytics.getInstance().log(TAG + "  rechclk()");
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }

                    break;
                case R.id.view_bill:
                    try {
                        // These are the recharge checks without validateAmount, so a bill can be
                        // fetched before any amount is typed.
                        if (validateOperator() && validateNumber() && validateCustomerNumber() && validateFirstGroup() && validateSecondGroup()
                                && validateThirdGroup() && validateSectionOne() && validateSectionTwo() && validateSectionThree() && validateSectionFour()
                                && validateFirstGroup2() && validateThirdGroup2() && validateFourthGroup()) {
                            submitForm(numberField.getText().toString().trim(), category, getFirstGroupValue(), getSecondGroupValue(),
                                    getThirdGroupValue(), getSectionOneValue(), getSectionTwoValue(),
                                    getSectionThreeValue(), getFirstValue(), getSecondValue(),
                                    getThirdValue(), getFourthValue());
                        }

                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(numberField.getWindowToken(), 0);
                        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    break;


                case R.id.showfield1_dropdown_search:
                    //you can open dropdown layout from here
                    try {
                        // A tap does nothing when this field's option list is null or empty.
                        // Fields 2 to 10 use the same guard with their own lists.
                        if (AppData.field1Options != null && AppData.field1Options.size() > 0) {
                            showIfscPicker(context);
                        }
                    } catch (Exception e) {

                        e.printStackTrace();
                    }
                    break;
                case R.id.showfield2_dropdown_search:
                    //you can open dropdown layout from here
                    try {
                        if (AppData.field2Options != null && AppData.field2Options.size() > 0) {
                            showNeftPicker(context);
                        }
                    } catch (Exception e) {

                        e.printStackTrace();
                    }
                    break;
                case R.id.showfield3_dropdown_search:
                    //you can open dropdown layout from here
                    try {
                        if (AppData.field3Options != null && AppData.field3Options.size() > 0) {
                            showImpsPicker(context);
                        }
                    } catch (Exception e) {

                        e.printStackTrace();
                    }
                    break;

                case R.id.showfield4_dropdown_search:
                    //you can open dropdown layout from here
                    try {
                        if (AppData.field4Options != null && AppData.field4Options.size() > 0) {
                            showRtgsPicker(context);
                        }
                    } catch (Exception e) {

                        e.printStackTrace();
                    }
                    break;

                case R.id.showfield5_dropdown_search:
                    //you can open dropdown layout from here
                    try {
                        if (AppData.field5Options != null && AppData.field5Options.size() > 0) {
                            showUpiPicker(context);
                        }
                    } catch (Exception e) {

                        e.printStackTrace();
                    }
                    break;
                case R.id.showfield6_dropdown_search:
                    //you can open dropdown layout from here
                    try {
                        if (AppData.field6Options != null && AppData.field6Options.size() > 0) {
                            showBankPickerA(context);
                        }
                    } catch (Exception e) {

                        e.printStackTrace();
                    }
                    break;
                case R.id.showfield7_dropdown_search:
                    //you can open dropdown layout from here
                    try {
                        if (AppData.field7Options != null && AppData.field7Options.size() > 0) {
                            showBankPickerB(context);
                        }
                    } catch (Exception e) {

                        e.printStackTrace();
                    }
                    break;
                case R.id.showfield8_dropdown_search:
                    //you can open dropdown layout from here
                    try {
                        if (AppData.field8Options != null && AppData.field8Options.size() > 0) {
                            showBankPickerC(context);
                        }
                    } catch (Exception e) {

                        e.printStackTrace();
                    }
                    break;
                case R.id.showfield9_dropdown_search:
                    //you can open dropdown layout from here
                    try {
                        if (AppData.field9Options != null && AppData.field9Options.size() > 0) {
                            showBankPickerD(context);
                        }
                    } catch (Exception e) {

                        e.printStackTrace();
                    }
                    break;
                case R.id.showfield10_dropdown_search:
                    //you can open dropdown layout from here
                    try {
                        if (AppData.field10Options != null && AppData.field10Options.size() > 0) {
                            showBankPickerE(context);
                        }
                    } catch (Exception e) {

                        e.printStackTrace();
                    }
                    break;
                case R.id.showfield1_file_search:
                    try {
                        Intent chooseFile;
                        chooseFile = new Intent();
                        chooseFile.setAction(Intent.ACTION_GET_CONTENT);
                        // Limits the content picker to PDF documents.
                        chooseFile.setType("application/pdf");
                        startActivityForResult(chooseFile, 111);
                    } catch (Exception e) {

                        e.printStackTrace();
                    }
                    break;
                case R.id.showfield2_file_search:
                    try {
                        Intent chooseFile;
                        chooseFile = new Intent();
                        chooseFile.setAction(Intent.ACTION_GET_CONTENT);
                        chooseFile.setType("application/pdf");
                        startActivityForResult(chooseFile, 112);
                    } catch (Exception e) {

                        e.printStackTrace();
                    }
                    break;
                case R.id.showfield3_file_search:
                    try {
                        Intent chooseFile;
                        chooseFile = new Intent();
                        chooseFile.setAction(Intent.ACTION_GET_CONTENT);
                        chooseFile.setType("application/pdf");
                        startActivityForResult(chooseFile, 113);
                    } catch (Exception e) {

                        e.printStackTrace();
                    }
                    break;
                case R.id.showfield4_file_search:
                    try {
                        Intent chooseFile;
                        chooseFile = new Intent();
                        chooseFile.setAction(Intent.ACTION_GET_CONTENT);
                        chooseFile.setType("application/pdf");
                        startActivityForResult(chooseFile, 114);
                    } catch (Exception e) {

                        e.printStackTrace();
                    }
                    break;
                case R.id.showfield5_file_search:
                    try {
                        Intent chooseFile;
                        chooseFile = new Intent();
                        chooseFile.setAction(Intent.ACTION_GET_CONTENT);
                        chooseFile.setType("application/pdf");
                        startActivityForResult(chooseFile, 115);
                    } catch (Exception e) {

                        e.printStackTrace();
                    }
                    break;
                case R.id.showfield6_file_search:
                    try {
                        Intent chooseFile;
                        chooseFile = new Intent();
                        chooseFile.setAction(Intent.ACTION_GET_CONTENT);
                        chooseFile.setType("application/pdf");
                        startActivityForResult(chooseFile, 116);
                    } catch (Exception e) {

                        e.printStackTrace();
                    }
                    break;
                case R.id.showfield7_file_search:
                    try {
                        Intent chooseFile;
                        chooseFile = new Intent();
                        chooseFile.setAction(Intent.ACTION_GET_CONTENT);
                        chooseFile.setType("application/pdf");
                        startActivityForResult(chooseFile, 117);
                    } catch (Exception e) {

                        e.printStackTrace();
                    }
                    break;
                case R.id.showfield8_file_search:
                    try {
                        Intent chooseFile;
                        chooseFile = new Intent();
                        chooseFile.setAction(Intent.ACTION_GET_CONTENT);
                        chooseFile.setType("application/pdf");
                        startActivityForResult(chooseFile, 118);
                    } catch (Exception e) {

                        e.printStackTrace();
                    }
                    break;
                case R.id.showfield9_file_search:
                    try {
                        Intent chooseFile;
                        chooseFile = new Intent();
                        chooseFile.setAction(Intent.ACTION_GET_CONTENT);
                        chooseFile.setType("application/pdf");
                        startActivityForResult(chooseFile, 119);
                    } catch (Exception e) {

                        e.printStackTrace();
                    }
                    break;
                case R.id.showfield10_file_search:
                    try {
                        Intent chooseFile;
                        chooseFile = new Intent();
                        chooseFile.setAction(Intent.ACTION_GET_CONTENT);
                        chooseFile.setType("application/pdf");
                        // Field ten uses 1110, not 120. Each code is the prefix 11 followed by the
                        // field number (111 to 119, then 1110), so the result handler must match
                        // these exact values.
                        startActivityForResult(chooseFile, 1110);

                    } catch (Exception e) {

                        e.printStackTrace();
                    }
                    break;


                case R.id.showfield1_image_search:

                    try {
                        openImagePicker(101);
                    } catch (Exception e) {

                        e.printStackTrace();
                    }
                    break;

                case R.id.showfield2_image_search:

                    try {
                        openImagePicker(102);
                    } catch (Exception e) {

                        e.printStackTrace();
                    }
                    break;

                case R.id.showfield3_image_search:

                    try {
                        openImagePicker(103);
                    } catch (Exception e) {

                        e.printStackTrace();
                    }
                    break;

                case R.id.showfield4_image_search:

                    try {
                        openImagePicker(104);
                    } catch (Exception e) {

                        e.printStackTrace();
                    }
                    break;
                case R.id.showfield5_image_search:

                    try {
                        openImagePicker(105);
                    } catch (Exception e) {

                        e.printStackTrace();
                    }
                    break;
                case R.id.showfield6_image_search:

                    try {
                        openImagePicker(106);
                    } catch (Exception e) {

                        e.printStackTrace();
                    }
                    break;
                case R.id.showfield7_image_search:

                    try {
                        openImagePicker(107);
                    } catch (Exception e) {

                        e.printStackTrace();
                    }
                    break;
                case R.id.showfield8_image_search:

                    try {
                        openImagePicker(108);
                    } catch (Exception e) {

                        e.printStackTrace();
                    }
                    break;
                case R.id.showfield9_image_search:

                    try {
                        openImagePicker(109);
                    } catch (Exception e) {

                        e.printStackTrace();
                    }
                    break;
                case R.id.showfield10_image_search:

                    try {
                        // Image codes follow the same pattern with prefix 10: 101 to 109, then
                        // 1010 for field ten. They stay apart from the 111 to 1110 PDF codes.
                        openImagePicker(1010);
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
     * Checks the trimmed length of numberField against minLength and maxLength. On failure it
     * shows invalidMessageA under customerLabel and focuses the field.
     */
    private boolean validateNumber() {
        try {
            // Length is checked after trimming and both bounds are inclusive. With the defaults 1
            // and 9, "" and "1234567890" fail while "123456789" passes.
            if (numberField.getText().toString().trim().length() < minLength) {
                customerLabel.setText(invalidMessageA);
                customerLabel.setVisibility(View.VISIBLE);
                focusView(numberField);
                return false;
            } else if (numberField.getText().toString().trim().length() > maxLength) {
                customerLabel.setText(invalidMessageA);
                customerLabel.setVisibility(View.VISIBLE);
                focusView(numberField);
                return false;
            } else {
                customerLabel.setVisibility(View.GONE);
                // Focus moves to the number field even when its value is valid.
                focusView(numberField);
                return true;
            }

        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG + "  validateNumber");
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return true;
    }


    /**
     * Checks the account field only when the session shows it. An exception here is logged and
     * counts as a failed check.
     */
    private boolean validateCustomerNumber() {

        try {

            // The account check applies only when the session flag is exactly the string "true"
            // and rechargeType is not Constants.serviceMatm. A null flag throws here, and the
            // catch then returns false, which blocks the submit.
            if (accountStore.getShow().equals("true") && !Constants.serviceMatm.equals(rechargeType)) {
                // Empty input and input of 1 to 9 characters get different messages. At least 10
                // trimmed characters are needed, so "123456789" fails and "1234567890" passes.
                if (accountInput.getText().toString().trim().length() < 1) {
                    accountError.setText(getString(R.string.err_msg_cust_number));
                    accountError.setVisibility(View.VISIBLE);

                    focusView(accountInput);
                    return false;
                } else if (accountInput.getText().toString().trim().length() <= 9) {
                    accountError.setText(getString(R.string.err_msg_cust_numberp));
                    accountError.setVisibility(View.VISIBLE);

                    focusView(accountInput);
                    return false;
                } else {

                    accountError.setVisibility(View.GONE);
                    return true;
                }
            } else {
                // When the account field is not in use it is emptied, so no earlier text stays in
                // it.
                accountInput.setText("");
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG + " VN");
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return false;
    }


    /**
     * Checks that the amount is present and lies within minAmount to maxAmount, showing
     * invalidAmountMessage otherwise.
     */
    private boolean validateAmount() {
        try {
            // An empty or all-space amount is rejected before any parsing.
            if (amountInput.getText().toString().trim().length() > 0) {
                // The amount is compared as a double, so decimals are accepted, and both bounds
                // are inclusive. With the defaults 1 and 100000, "0.5" and "100000.01" fail while
                // "1" and "100000" pass.
                if (Double.parseDouble(amountInput.getText().toString().trim()) < Double.parseDouble(Integer.toString(minAmount))) {
                    amountError.setText(invalidAmountMessage);
                    amountError.setVisibility(View.VISIBLE);
                    focusView(amountInput);
                    return false;
                } else if (Double.parseDouble(amountInput.getText().toString().trim()) > Double.parseDouble(Integer.toString(maxAmount))) {
                    amountError.setText(invalidAmountMessage);
                    amountError.setVisibility(View.VISIBLE);

                    focusView(amountInput);
                    return false;
                } else {
                    amountError.setVisibility(View.GONE);
                    return true;
                }
            } else {
                amountError.setText(invalidAmountMessage);
                amountError.setVisibility(View.VISIBLE);
                focusView(amountInput);

                return false;

            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG + "  validateAmount");
            FirebaseCrashlytics.getInstance().recordException(e);
            amountError.setText(invalidAmountMessage);
            amountError.setVisibility(View.VISIBLE);
        }
        return false;

    }


    private boolean validateOperator() {
        try {
            if (category == null || category.equals("")) {

                new PopupDialog.Builder(context)
                        .setBackgroundColor(Color.parseColor(Constants.colorAmber))
                        .setTitle(context.getString(R.string.oops))
                        .setMessage(context.getResources().getString(R.string.select_op_again))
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
                        }).build();
                return false;
            } else {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG + "  validateOP");
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return false;
    }



    // Checks that the first dynamic field holds a value when it is required; shows a warning otherwise.
    private boolean validateFirstGroup() {
        try {
            // When field1Enabled is false, the first group is skipped and validation passes. A
            // required group with none of the four mode flags set also passes.
            if (field1Enabled) {
                if (field1Required) {
                    if (field1TextboxMode) {
                        // Because of trim(), whitespace-only input counts as empty. For example, "
                        // " has length 0 after trimming and triggers the warning.
                        if (field1Textbox.getText().toString().trim().length() < 1) {
                            // Both dialog callbacks are empty. The false return below is what
                            // stops the caller from going on, not the buttons. The message is
                            // whatever billInvalidMessage holds at this point, which is "invalid "
                            // unless it has been reassigned.
                            new PopupDialog.Builder(context)
                                    .setBackgroundColor(Color.parseColor(Constants.colorAmber))
                                    .setTitle(context.getString(R.string.oops))
                                    .setMessage(billInvalidMessage)
                                    .setNegativeText(getResources().getString(R.string.cancel))
                                    .setPositiveColor(Color.parseColor(Constants.colorGrey))
                                    .setPositiveText(getResources().getString(R.string.ok))
                                    .setNegativeColor(Color.parseColor(Constants.colorAmber))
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
                    } else if (field1MultilineMode) {
                        if (field1Multiline.getText().toString().trim().length() < 1) {
                            new PopupDialog.Builder(context)
                                    .setBackgroundColor(Color.parseColor(Constants.colorAmber))
                                    .setTitle(context.getString(R.string.oops))
                                    .setMessage(billInvalidMessage)
                                    .setNegativeText(getResources().getString(R.string.cancel))
                                    .setPositiveColor(Color.parseColor(Constants.colorGrey))
                                    .setPositiveText(getResources().getString(R.string.ok))
                                    .setNegativeColor(Color.parseColor(Constants.colorAmber))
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
                    } else if (field1DropdownMode) {
                        // In this mode the check reads the text shown in field1Dropdown, but
                        // getFirstGroupValue returns firstInputValue. Both must be updated
                        // together when a choice is made, or a non-empty field can pass validation
                        // and still submit a stale or null value.
                        if (field1Dropdown.getText().toString().trim().length() < 1) {
                            new PopupDialog.Builder(context)
                                    .setBackgroundColor(Color.parseColor(Constants.colorAmber))
                                    .setTitle(context.getString(R.string.oops))
                                    .setMessage(billInvalidMessage)
                                    .setNegativeText(getResources().getString(R.string.cancel))
                                    .setPositiveColor(Color.parseColor(Constants.colorGrey))
                                    .setPositiveText(getResources().getString(R.string.ok))
                                    .setNegativeColor(Color.parseColor(Constants.colorAmber))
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
                    } else if (field1FileMode) {
                        if (billDetailsValue.length() < 1) {
                            new PopupDialog.Builder(context)
                                    .setBackgroundColor(Color.parseColor(Constants.colorAmber))
                                    .setTitle(context.getString(R.string.oops))
                                    .setMessage(billInvalidMessage)
                                    .setNegativeText(getResources().getString(R.string.cancel))
                                    .setPositiveColor(Color.parseColor(Constants.colorGrey))
                                    .setPositiveText(getResources().getString(R.string.ok))
                                    .setNegativeColor(Color.parseColor(Constants.colorAmber))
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

                }
            }

            // Reached when the group is not loaded, is not required, has no mode flag set, or its
            // active field is non-empty.
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            // Any runtime failure during the checks, such as a null widget or a null stored value,
            // is logged to Crashlytics under the class tag and recorded. It is then treated as
            // failed validation, with no dialog shown to the user.
            FirebaseCrashlytics.getInstance().log(TAG + " VDO");
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        // Only the exception path reaches here, so a thrown error always counts as invalid input.
        return false;
    }


    // Returns the value entered or chosen for the first dynamic field.
    private String getFirstGroupValue() {
        try {
            if (field1Enabled) {
                // The branch order must match validateFirstGroup. Only the first mode flag that is
                // true is used, so validation and the returned value always come from the same
                // source, even if several flags are set.
                if (field1TextboxMode) {
                    return field1Textbox.getText().toString().trim();
                } else if (field1MultilineMode) {
                    return field1Multiline.getText().toString().trim();
                } else if (field1DropdownMode) {
                    // firstInputValue has no initializer, so this returns null until it is
                    // assigned. Callers must handle null as well as "".
                    return firstInputValue;
                } else if (field1FileMode) {
                    return billDetailsValue;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG + " VDO");
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        // "" is returned in three cases: field1Enabled is false, no mode flag is set, or reading a
        // field threw. Callers cannot tell these apart from a blank entry.
        return "";
    }


    // Checks that the second dynamic field holds a value when it is required; shows a warning otherwise.
    private boolean validateSecondGroup() {
        try {
            // When field2Enabled is false, the second group is skipped and validation passes. A
            // required group with no mode flag set also passes.
            if (field2Enabled) {
                if (field2Required) {
                    if (field2TextboxMode) {
                        if (field2Textbox.getText().toString().trim().length() < 1) {
                            // The message is invalidField2Message, which is "invalid " unless it
                            // has been reassigned. The empty button callbacks mean only the false
                            // return halts the caller.
                            new PopupDialog.Builder(context)
                                    .setBackgroundColor(Color.parseColor(Constants.colorAmber))
                                    .setTitle(context.getString(R.string.oops))
                                    .setMessage(invalidField2Message)
                                    .setNegativeText(getResources().getString(R.string.cancel))
                                    .setPositiveColor(Color.parseColor(Constants.colorGrey))
                                    .setPositiveText(getResources().getString(R.string.ok))
                                    .setNegativeColor(Color.parseColor(Constants.colorAmber))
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
                    } else if (field2MultilineMode) {
                        if (field2Multiline.getText().toString().trim().length() < 1) {
                            new PopupDialog.Builder(context)
                                    .setBackgroundColor(Color.parseColor(Constants.colorAmber))
                                    .setTitle(context.getString(R.string.oops))
                                    .setMessage(invalidField2Message)
                                    .setNegativeText(getResources().getString(R.string.cancel))
                                    .setPositiveColor(Color.parseColor(Constants.colorGrey))
                                    .setPositiveText(getResources().getString(R.string.ok))
                                    .setNegativeColor(Color.parseColor(Constants.colorAmber))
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
                    } else if (field2DropdownMode) {
                        // The check reads the text shown in field2Dropdown, but
                        // getSecondGroupValue returns neftCode. The shown text and the stored code
                        // must be set together.
                        if (field2Dropdown.getText().toString().trim().length() < 1) {
                            new PopupDialog.Builder(context)
                                    .setBackgroundColor(Color.parseColor(Constants.colorAmber))
                                    .setTitle(context.getString(R.string.oops))
                                    .setMessage(invalidField2Message)
                                    .setNegativeText(getResources().getString(R.string.cancel))
                                    .setPositiveColor(Color.parseColor(Constants.colorGrey))
                                    .setPositiveText(getResources().getString(R.string.ok))
                                    .setNegativeColor(Color.parseColor(Constants.colorAmber))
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
                    } else if (field2FileMode) {
                        if (panel1Result.length() < 1) {
                            new PopupDialog.Builder(context)
                                    .setBackgroundColor(Color.parseColor(Constants.colorAmber))
                                    .setTitle(context.getString(R.string.oops))
                                    .setMessage(invalidField2Message)
                                    .setNegativeText(getResources().getString(R.string.cancel))
                                    .setPositiveColor(Color.parseColor(Constants.colorGrey))
                                    .setPositiveText(getResources().getString(R.string.ok))
                                    .setNegativeColor(Color.parseColor(Constants.colorAmber))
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
                }
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG + " VDO");
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return false;
    }


    // Returns the value entered or chosen for the second dynamic field.
    private String getSecondGroupValue() {
        try {
            if (field2Enabled) {
                // The branch order must match validateSecondGroup so the checked widget and the
                // returned value are the same one.
                if (field2TextboxMode) {
                    return field2Textbox.getText().toString().trim();
                } else if (field2MultilineMode) {
                    return field2Multiline.getText().toString().trim();
                } else if (field2DropdownMode) {
                    // neftCode has no initializer, so this returns null until a dropdown choice
                    // stores it.
                    return neftCode;
                } else if (field2FileMode) {
                    return panel1Result;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG + " VDO");
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        // "" is returned in three cases: the group is disabled, no mode flag is set, or a read
        // threw. field2Required is not consulted here, so an optional, empty field also yields "".
        return "";
    }


    // Checks that the third dynamic field holds a value when it is required; shows a warning otherwise.
    private boolean validateThirdGroup() {
        try {
            // When field3Enabled is false, the third group is skipped and validation passes. A
            // required group with no mode flag set also passes.
            if (field3Enabled) {
                if (field3Required) {
                    if (field3TextboxMode) {
                        if (field3Textbox.getText().toString().trim().length() < 1) {
                            // The message is invalidField3Message, which is "invalid " unless it has been
                            // reassigned. The empty button callbacks mean only the false return
                            // halts the caller.
                            new PopupDialog.Builder(context)
                                    .setBackgroundColor(Color.parseColor(Constants.colorAmber))
                                    .setTitle(context.getString(R.string.oops))
                                    .setMessage(invalidField3Message)
                                    .setNegativeText(getResources().getString(R.string.cancel))
                                    .setPositiveColor(Color.parseColor(Constants.colorGrey))
                                    .setPositiveText(getResources().getString(R.string.ok))
                                    .setNegativeColor(Color.parseColor(Constants.colorAmber))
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
                    } else if (field3MultilineMode) {
                        if (field3Multiline.getText().toString().trim().length() < 1) {
                            new PopupDialog.Builder(context)
                                    .setBackgroundColor(Color.parseColor(Constants.colorAmber))
                                    .setTitle(context.getString(R.string.oops))
                                    .setMessage(invalidField3Message)
                                    .setNegativeText(getResources().getString(R.string.cancel))
                                    .setPositiveColor(Color.parseColor(Constants.colorGrey))
                                    .setPositiveText(getResources().getString(R.string.ok))
                                    .setNegativeColor(Color.parseColor(Constants.colorAmber))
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
                    } else if (field3DropdownMode) {
                        // The check reads the text shown in field3Dropdown, but getThirdGroupValue
                        // returns impsCode. The shown text and the stored code must be set
                        // together.
                        if (field3Dropdown.getText().toString().trim().length() < 1) {
                            new PopupDialog.Builder(context)
                                    .setBackgroundColor(Color.parseColor(Constants.colorAmber))
                                    .setTitle(context.getString(R.string.oops))
                                    .setMessage(invalidField3Message)
                                    .setNegativeText(getResources().getString(R.string.cancel))
                                    .setPositiveColor(Color.parseColor(Constants.colorGrey))
                                    .setPositiveText(getResources().getString(R.string.ok))
                                    .setNegativeColor(Color.parseColor(Constants.colorAmber))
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
                    } else if (field3FileMode) {
                        if (panel2Result.length() < 1) {
                            new PopupDialog.Builder(context)
                                    .setBackgroundColor(Color.parseColor(Constants.colorAmber))
                                    .setTitle(context.getString(R.string.oops))
                                    .setMessage(invalidField3Message)
                                    .setNegativeText(getResources().getString(R.string.cancel))
                                    .setPositiveColor(Color.parseColor(Constants.colorGrey))
                                    .setPositiveText(getResources().getString(R.string.ok))
                                    .setNegativeColor(Color.parseColor(Constants.colorAmber))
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

                }
            }

            return true;
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG + " VDO");
            FirebaseCrashlytics.getInstance().recordException(e);

        }
        return false;
    }



    // Returns the value entered or chosen for the third dynamic field.
    private String getThirdGroupValue() {
        try {
            if (field3Enabled) {
                // The branch order must match validateThirdGroup so the checked widget and the
                // returned value are the same one.
                if (field3TextboxMode) {
                    return field3Textbox.getText().toString().trim();
                } else if (field3MultilineMode) {
                    return field3Multiline.getText().toString().trim();
                } else if (field3DropdownMode) {
                    // impsCode has no initializer, so this returns null until a dropdown choice
                    // stores it.
                    return impsCode;
                } else if (field3FileMode) {
                    return panel2Result;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG + " VDO");
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        // "" is returned in three cases: the group is disabled, no mode flag is set, or a read
        // threw. field3Required is not consulted here.
        return "";
    }


    // Shows a warning dialog and returns false when the required value of this section is empty
    private boolean validateSectionOne()
    {
        // Any exception thrown while reading inputs or building the dialog counts as a failed
        // check. The catch logs it to Crashlytics and returns false, so the form does not go
        // ahead.
        try
        {
            // A section that is disabled, or enabled but optional, passes without looking at its
            // inputs.
            if (field4Enabled && field4Required)
            {
                if (field4TextboxMode)
                {
                    // Trimming means whitespace-only input counts as empty. For example, "   "
                    // trims to "" with length 0, so the dialog is shown.
                    if (field4Textbox.getText().toString().trim().length() < 1)
                    {
                        // Non-cancelable warning, so it is closed only through its OK or Cancel
                        // button. Both callbacks are empty, so either button just leaves the user
                        // on the form to correct the value.
                        new PopupDialog.Builder(context)
                                .setBackgroundColor(Color.parseColor(Constants.colorAmber))
                                .setTitle(context.getString(R.string.oops))
                                .setMessage(errorPrefixOne)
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
                        // show() does not wait for the user. The method returns false right away,
                        // while the dialog is still open.
                        return false;
                    }
                }
                else if (field4MultilineMode)
                {
                    if (field4Multiline.getText().toString().trim().length() < 1)
                    {
                        new PopupDialog.Builder(context)
                                .setBackgroundColor(Color.parseColor(Constants.colorAmber))
                                .setTitle(context.getString(R.string.oops))
                                .setMessage(errorPrefixOne)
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
                        return false;
                    }
                }
                else if (field4DropdownMode)
                {
                    // This checks the visible text of field4Dropdown, not rtgsCode, which is what
                    // the getter returns for this mode.
                    if (field4Dropdown.getText().toString().trim().length() < 1)
                    {
                        new PopupDialog.Builder(context)
                                .setBackgroundColor(Color.parseColor(Constants.colorAmber))
                                .setTitle(context.getString(R.string.oops))
                                .setMessage(errorPrefixOne)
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
                        return false;
                    }
                }
                else if (field4FileMode)
                {
                    // No trim here: the stored value is checked as it is. An all-space string of
                    // length 1 or more passes.
                    if (otherValueOne.length() < 1)
                    {
                        new PopupDialog.Builder(context)
                                .setBackgroundColor(Color.parseColor(Constants.colorAmber))
                                .setTitle(context.getString(R.string.oops))
                                .setMessage(errorPrefixOne)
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
                        return false;
                    }
                }
            }
            // Reached when the section is disabled or optional, when no mode flag is set, or when
            // the active input is non-empty.
            return true;
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
            // Every catch in this class logs the same tag text, so the recorded exception's stack
            // trace is what tells the sections apart.
            FirebaseCrashlytics.getInstance().log(TAG + " VDO");
            FirebaseCrashlytics.getInstance().recordException(ex);
            return false;
        }
    }


    /**
     * Returns the submitted value for section one. Disabled sections and sections with no mode
     * flag give "". Text modes give trimmed text, while dropdown and file modes return the stored
     * string untouched; the dropdown code can be null.
     */
    private String getSectionOneValue()
    {
        try
        {
            if (field4Enabled)
            {
                if (field4TextboxMode)
                {
                    return field4Textbox.getText().toString().trim();
                }
                else if (field4MultilineMode)
                {
                    return field4Multiline.getText().toString().trim();
                }
                else if (field4DropdownMode)
                {
                    // Returned as stored, without a trim or null check.
                    return rtgsCode;
                }
                else if (field4FileMode)
                {
                    return otherValueOne;
                }
            }
            return "";
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG + " VDO");
            FirebaseCrashlytics.getInstance().recordException(ex);
            // On any exception the value collapses to "", the same as a disabled section, so
            // callers cannot tell the two apart.
            return "";
        }
    }



    // Shows a warning dialog and returns false when the required value of this section is empty
    private boolean validateSectionTwo()
    {
        try
        {
            // Same rules as section one: only an enabled and required section is checked, and the
            // first true mode flag picks the input.
            if (field5Enabled && field5Required)
            {
                if (field5TextboxMode)
                {
                    // In textbox mode this section reads field5Textbox, and in multiline mode it
                    // reads field5Multiline. getSectionTwoValue reads the same two views.
                    if (field5Textbox.getText().toString().trim().length() < 1)
                    {
                        new PopupDialog.Builder(context)
                                .setBackgroundColor(Color.parseColor(Constants.colorAmber))
                                .setTitle(context.getString(R.string.oops))
                                .setMessage(errorPrefixTwo)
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
                        return false;
                    }
                }
                else if (field5MultilineMode)
                {
                    if (field5Multiline.getText().toString().trim().length() < 1)
                    {
                        new PopupDialog.Builder(context)
                                .setBackgroundColor(Color.parseColor(Constants.colorAmber))
                                .setTitle(context.getString(R.string.oops))
                                .setMessage(errorPrefixTwo)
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
                        return false;
                    }
                }
                else if (field5DropdownMode)
                {
                    // Checks the visible text of field5Dropdown, while the getter returns
                    // panel5Value.
                    if (field5Dropdown.getText().toString().trim().length() < 1)
                    {
                        new PopupDialog.Builder(context)
                                .setBackgroundColor(Color.parseColor(Constants.colorAmber))
                                .setTitle(context.getString(R.string.oops))
                                .setMessage(errorPrefixTwo)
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
                        return false;
                    }
                }
                else if (field5FileMode)
                {
                    if (otherValueTwo.length() < 1)
                    {
                        new PopupDialog.Builder(context)
                                .setBackgroundColor(Color.parseColor(Constants.colorAmber))
                                .setTitle(context.getString(R.string.oops))
                                .setMessage(errorPrefixTwo)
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
                        return false;
                    }
                }
            }
            return true;
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG + " VDO");
            FirebaseCrashlytics.getInstance().recordException(ex);
            return false;
        }

    }


    /**
     * Mirrors getSectionOneValue for section two. Text modes are trimmed, dropdown and file values
     * are returned as stored, and a disabled section or one with no mode flag gives "".
     */
    private String getSectionTwoValue()
    {
        try
        {
            if (field5Enabled)
            {
                if (field5TextboxMode)
                {
                    return field5Textbox.getText().toString().trim();
                }
                else if (field5MultilineMode)
                {
                    return field5Multiline.getText().toString().trim();
                }
                else if (field5DropdownMode)
                {
                    return panel5Value;
                }
                else if (field5FileMode)
                {
                    return otherValueTwo;
                }
            }
            return "";
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG + " VDO");
            FirebaseCrashlytics.getInstance().recordException(ex);
            return "";
        }
    }



    // Shows a warning dialog and returns false when the required value of this section is empty
    private boolean validateSectionThree()
    {
        try
        {
            // Same rules as the other sections. Here multiline mode reads field6Multiline, and
            // dropdown mode checks the text of field6Dropdown.
            if (field6Enabled && field6Required)
            {
                if (field6TextboxMode)
                {
                    if (field6Textbox.getText().toString().trim().length() < 1)
                    {
                        new PopupDialog.Builder(context)
                                .setBackgroundColor(Color.parseColor(Constants.colorAmber))
                                .setTitle(context.getString(R.string.oops))
                                .setMessage(errorPrefixThree)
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
                        return false;
                    }
                }
                else if (field6MultilineMode)
                {
                    if (field6Multiline.getText().toString().trim().length() < 1)
                    {
                        new PopupDialog.Builder(context)
                                .setBackgroundColor(Color.parseColor(Constants.colorAmber))
                                .setTitle(context.getString(R.string.oops))
                                .setMessage(errorPrefixThree)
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
                        return false;
                    }
                }
                else if (field6DropdownMode)
                {
                    // Checks the visible bank name, while getSectionThreeValue returns bankCodeA
                    // for this mode.
                    if (field6Dropdown.getText().toString().trim().length() < 1)
                    {
                        new PopupDialog.Builder(context)
                                .setBackgroundColor(Color.parseColor(Constants.colorAmber))
                                .setTitle(context.getString(R.string.oops))
                                .setMessage(errorPrefixThree)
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
                        return false;
                    }
                }
                else if (field6FileMode)
                {
                    if (otherValueThree.length() < 1)
                    {
                        new PopupDialog.Builder(context)
                                .setBackgroundColor(Color.parseColor(Constants.colorAmber))
                                .setTitle(context.getString(R.string.oops))
                                .setMessage(errorPrefixThree)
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
                        return false;
                    }
                }
            }
            return true;
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG + " VDO");
            FirebaseCrashlytics.getInstance().recordException(ex);
            return false;
        }

    }


    /**
     * Returns the section three value. In dropdown mode this is the stored bankCodeA, not the bank
     * name text that the validator checks.
     */
    private String getSectionThreeValue()
    {
        try
        {
            if (field6Enabled)
            {
                if (field6TextboxMode)
                {
                    return field6Textbox.getText().toString().trim();
                }
                else if (field6MultilineMode)
                {
                    return field6Multiline.getText().toString().trim();
                }
                else if (field6DropdownMode)
                {
                    return bankCodeA;
                }
                else if (field6FileMode)
                {
                    return otherValueThree;
                }
            }
            return "";
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG + " VDO");
            FirebaseCrashlytics.getInstance().recordException(ex);
            return "";
        }
    }



    // Shows a warning dialog and returns false when the required value of this section is empty
    private boolean validateSectionFour()
    {
        try
        {
            // Same rules again. Textbox mode reads field7Textbox, multiline reads field7Multiline,
            // and dropdown reads the text of field7Dropdown.
            if (field7Enabled && field7Required)
            {
                if (field7TextboxMode)
                {
                    if (field7Textbox.getText().toString().trim().length() < 1)
                    {
                        new PopupDialog.Builder(context)
                                .setBackgroundColor(Color.parseColor(Constants.colorAmber))
                                .setTitle(context.getString(R.string.oops))
                                .setMessage(errorPrefixFour)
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
                        return false;
                    }
                }
                else if (field7MultilineMode)
                {
                    if (field7Multiline.getText().toString().trim().length() < 1)
                    {
                        new PopupDialog.Builder(context)
                                .setBackgroundColor(Color.parseColor(Constants.colorAmber))
                                .setTitle(context.getString(R.string.oops))
                                .setMessage(errorPrefixFour)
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
                        return false;
                    }
                }
                else if (field7DropdownMode)
                {
                    if (field7Dropdown.getText().toString().trim().length() < 1)
                    {
                        new PopupDialog.Builder(context)
                                .setBackgroundColor(Color.parseColor(Constants.colorAmber))
                                .setTitle(context.getString(R.string.oops))
                                .setMessage(errorPrefixFour)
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
                        return false;
                    }
                }
                else if (field7FileMode)
                {
                    if (firstValue.length() < 1)
                    {
                        new PopupDialog.Builder(context)
                                .setBackgroundColor(Color.parseColor(Constants.colorAmber))
                                .setTitle(context.getString(R.string.oops))
                                .setMessage(errorPrefixFour)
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
                        return false;
                    }
                }
            }
            return true;
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG + " VDO");
            FirebaseCrashlytics.getInstance().recordException(ex);
            // As in the other validators, an exception blocks the form without any message to the
            // user. Only the Crashlytics record shows why.
            return false;
        }

    }


    //get field7 group value
    private String getFirstValue() {
        // Returns the field7 value for the active mode. Text modes are trimmed; dropdown and file
        // values are returned untrimmed.
        try {

            if (field7Enabled) {
                if (field7TextboxMode) {
                    return field7Textbox.getText().toString().trim();
                }


                if (field7MultilineMode) {
                    return field7Multiline.getText().toString().trim();
                }


                // Returns the selected code rather than the displayed name, so it is null until a
                // dropdown item has been chosen.
                if (field7DropdownMode) {
                    return bankCodeB;
                }


                if (field7FileMode) {
                    return firstValue;
                }
            } else {
                return "";
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG + " VDO");
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        // Reached when the group is enabled but no mode flag is set, or after an exception. Both
        // cases submit an empty string.
        return "";
    }


    //validate field8 group value
    private boolean validateFirstGroup2() {
        // Checks the field8 group and shows the warning dialog for the first empty input. Returns
        // false if the form must not be submitted.
        try {

            // Disabled or optional groups skip every check and fall through to true.
            if (field8Enabled && field8Required) {
                if (field8TextboxMode) {
                    if (field8Textbox.getText().toString().trim().length() < 1) {
                        // The dialog text is invalidField8Message, the message paired with the field8
                        // group.
                        new PopupDialog.Builder(context)
                                .setBackgroundColor(Color.parseColor(Constants.colorAmber))
                                .setTitle(context.getString(R.string.oops))
                                .setMessage(invalidField8Message)
                                .setNegativeText(getResources().getString(R.string.cancel))
                                .setNegativeColor(Color.parseColor(Constants.colorGrey))
                                .setPositiveText(getResources().getString(R.string.ok))
                                .setPositiveColor(Color.parseColor(Constants.colorAmber))
                                .setStyle(DialogStyle.POP)
                                .setCancelable(false)
                                .setIcon(ContextCompat.getDrawable(context, R.drawable.ic_warning_black_24dp), IconVisibility.Visible)
                                .setPositiveListener(new DialogCallback() {
                                    // Both buttons only close the dialog. The caller reacts only
                                    // to the false return, and the user corrects the input and
                                    // submits again.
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
                } else if (field8MultilineMode) {
                    if (field8Multiline.getText().toString().trim().length() < 1) {
                        new PopupDialog.Builder(context)
                                .setBackgroundColor(Color.parseColor(Constants.colorAmber))
                                .setTitle(context.getString(R.string.oops))
                                .setMessage(invalidField8Message)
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
                } else if (field8DropdownMode) {
                    // In dropdown mode the visible name is tested, not bankCodeC.
                    if (field8Dropdown.getText().toString().trim().length() < 1) {
                        new PopupDialog.Builder(context)
                                .setBackgroundColor(Color.parseColor(Constants.colorAmber))
                                .setTitle(context.getString(R.string.oops))
                                .setMessage(invalidField8Message)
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
                } else if (field8FileMode) {
                    // File mode tests panel7Result, which is also the value getSecondValue returns
                    // for this mode.
                    if (panel7Result.length() < 1) {
                        new PopupDialog.Builder(context)
                                .setBackgroundColor(Color.parseColor(Constants.colorAmber))
                                .setTitle(context.getString(R.string.oops))
                                .setMessage(invalidField8Message)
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


            }
        } catch (Exception e) {
            // Any exception counts as a failed validation, so a broken group blocks submission
            // instead of sending partial data.
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG + " VDO");
            FirebaseCrashlytics.getInstance().recordException(e);
            return false;
        }
        // Reached when the group passed, or when it is disabled or not required.
        return true;
    }


    /**
     * Returns the field8 value. It uses the same mode order as validateFirstGroup2, so the value
     * checked is the value sent, except in dropdown mode, where the name is checked and the code
     * is sent.
     */
    private String getSecondValue() {
        try {
            if (field8Enabled) {
                if (field8TextboxMode) {
                    return field8Textbox.getText().toString().trim();
                }


                if (field8MultilineMode) {
                    return field8Multiline.getText().toString().trim();
                }


                if (field8DropdownMode) {
                    // This is the code, not the visible text in field8Dropdown.
                    return bankCodeC;
                }


                if (field8FileMode) {
                    return panel7Result;
                }
            } else {
                return "";
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG + " VDO");
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return "";
    }


    /**
     * Checks the field9 group. The message and the file-mode result come from the panel8 fields
     * because of the offset in numbering.
     */
    private boolean validateThirdGroup2() {
        try {

            if (field9Enabled && field9Required) {
                if (field9TextboxMode) {
                    if (field9Textbox.getText().toString().trim().length() < 1) {
                        new PopupDialog.Builder(context)
                                .setBackgroundColor(Color.parseColor(Constants.colorAmber))
                                .setTitle(context.getString(R.string.oops))
                                .setMessage(invalidField9Message)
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
                } else if (field9MultilineMode) {
                    if (field9Multiline.getText().toString().trim().length() < 1) {
                        new PopupDialog.Builder(context)
                                .setBackgroundColor(Color.parseColor(Constants.colorAmber))
                                .setTitle(context.getString(R.string.oops))
                                .setMessage(invalidField9Message)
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
                } else if (field9DropdownMode) {
                    if (field9Dropdown.getText().toString().trim().length() < 1) {
                        new PopupDialog.Builder(context)
                                .setBackgroundColor(Color.parseColor(Constants.colorAmber))
                                .setTitle(context.getString(R.string.oops))
                                .setMessage(invalidField9Message)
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
                } else if (field9FileMode) {
                    // panel8Result is the field9 file-mode value that getThirdValue returns.
                    if (panel8Result.length() < 1) {
                        new PopupDialog.Builder(context)
                                .setBackgroundColor(Color.parseColor(Constants.colorAmber))
                                .setTitle(context.getString(R.string.oops))
                                .setMessage(invalidField9Message)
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


            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG + " VDO");
            FirebaseCrashlytics.getInstance().recordException(e);
            return false;
        }
        return true;
    }


    /**
     * Returns the field9 value using the same mode order as validateThirdGroup2. It is empty when
     * the group is disabled or has no mode set.
     */
    private String getThirdValue() {
        try {

            if (field9Enabled) {
                if (field9TextboxMode) {
                    return field9Textbox.getText().toString().trim();
                }


                if (field9MultilineMode) {
                    return field9Multiline.getText().toString().trim();
                }


                if (field9DropdownMode) {
                    return bankCodeD;
                }


                if (field9FileMode) {
                    return panel8Result;
                }
            } else {
                return "";
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG + " VDO");
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return "";
    }


    /**
     * Checks the field10 group against invalidField10Message and panel9Result, following the same
     * offset as the other validators.
     */
    private boolean validateFourthGroup() {
        try {
            if (field10Enabled && field10Required) {
                if (field10TextboxMode) {
                    if (field10Textbox.getText().toString().trim().length() < 1) {
                        new PopupDialog.Builder(context)
                                .setBackgroundColor(Color.parseColor(Constants.colorAmber))
                                .setTitle(context.getString(R.string.oops))
                                .setMessage(invalidField10Message)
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
                } else if (field10MultilineMode) {
                    if (field10Multiline.getText().toString().trim().length() < 1) {
                        new PopupDialog.Builder(context)
                                .setBackgroundColor(Color.parseColor(Constants.colorAmber))
                                .setTitle(context.getString(R.string.oops))
                                .setMessage(invalidField10Message)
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
                } else if (field10DropdownMode) {
                    if (field10Dropdown.getText().toString().trim().length() < 1) {
                        new PopupDialog.Builder(context)
                                .setBackgroundColor(Color.parseColor(Constants.colorAmber))
                                .setTitle(context.getString(R.string.oops))
                                .setMessage(invalidField10Message)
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
                } else if (field10FileMode) {
                    // panel9Result is the field10 file-mode value that getFourthValue returns.
                    if (panel9Result.length() < 1) {


                        new PopupDialog.Builder(context)
                                .setBackgroundColor(Color.parseColor(Constants.colorAmber))
                                .setTitle(context.getString(R.string.oops))
                                .setMessage(invalidField10Message)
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


            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG + " VDO");
            FirebaseCrashlytics.getInstance().recordException(e);
            return false;
        }
        return true;
    }


    /**
     * Returns the field10 value using the same mode order as validateFourthGroup. It is empty when
     * the group is disabled or has no mode set.
     */
    private String getFourthValue() {
        try {

            if (field10Enabled) {
                if (field10TextboxMode) {
                    return field10Textbox.getText().toString().trim();
                }


                if (field10MultilineMode) {
                    return field10Multiline.getText().toString().trim();
                }


                if (field10DropdownMode) {
                    return bankCodeE;
                }


                if (field10FileMode) {
                    return panel9Result;
                }
            } else {
                return "";
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG + " VDO");
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return "";
    }


    /**
     * Moves focus to the given view and raises the keyboard for it.
     */
    private void focusView(View view) {
        if (view.requestFocus()) {
            // The keyboard is forced visible only if the view actually took focus, so views that
            // cannot be focused leave the input mode unchanged.
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }


    //submit form
    private void submitForm(String mobile, String code, String field1, String field2,
                            String field3, String field4, String field5, String field6,
                            String field7, String field8, String field9, String field10) {
        // Sends one bill request built from the fixed fields and the four group values. The
        // request is sent only when a connection is available.
        try {
            //check internet connection
            if (Holders.networkClient.isConnected(context)) {

                // The message is set before showProgress so the dialog never appears with stale
                // text.
                progressDialog.setMessage("Please wait...");

                showProgress();
                Map<String, String> param = new HashMap<>();
                // Every parameter name comes from accountStore rather than a fixed string.
                // HashMap.put replaces an earlier entry, so if two getters return the same name,
                // the later value is the one sent.
                param.put(accountStore.getApi(), accountStore.getUserApiToken());
                param.put(accountStore.getMobileNumber(), mobile);
                param.put(accountStore.getCode(), code);
                param.put(accountStore.getField1(), field1);
                param.put(accountStore.getField2(), field2);
                param.put(accountStore.getField3Key(), field3);
                param.put(accountStore.getField4Key(), field4);
                param.put(accountStore.getField5Key(), field5);
                param.put(accountStore.getField6Key(), field6);
                param.put(accountStore.getField7Key(), field7);
                param.put(accountStore.getField8Key(), field8);
                param.put(accountStore.getField9Key(), field9);
                param.put(accountStore.getField10Key(), field10);

                // Adds the response format entry next to the form fields.
                param.put(accountStore.getFormat(), accountStore.getJsonFile());
                // The URL is the domain and bill path joined with no separator added, so one of
                // the two must supply the slash. The result arrives through actionCallback.
                BillRequest.getInstance(context).request(actionCallback,
                        accountStore.getDomain() + accountStore.getBill(), param);

            } else {
                // Non-cancelable warning, and both buttons only close it. The user must submit
                // again once connected.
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
            // A failure while building or starting the request is logged under its own tag, and no
            // error dialog is shown.
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG + " GETALOP");
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }


    @Override
    public void onValue(String type, String status) {
        try {
            // This runs before any branch, so the spinner closes even if the work below throws
            // into the outer catch.
            hideProgress();
            // A null type throws at this comparison and lands in the outer catch, so no dialog
            // appears.
            if (type.equals("BILL")) {
                try {
                    if (status.equals("true")){
                        // A null or empty list shows nothing and opens no dialog; the screen keeps
                        // its previous contents.
                        if (AppData.bills != null && AppData.bills.size() > 0){

                            findViewById(R.id.txt).setVisibility(View.VISIBLE);
                            // Null or empty text shows "N/A" rather than leaving the previous
                            // bill's value in place.
                            if (AppData.bills.get(0).getCustomerName()!=null && AppData.bills.get(0).getCustomerName().length()>0){
                                billCustomerName.setText(AppData.bills.get(0).getCustomerName());
                            }
                            else{
                                billCustomerName.setText("N/A");
                            }

                            if (AppData.bills.get(0).getBillNumber()!=null && AppData.bills.get(0).getBillNumber().length()>0){
                                amountHeaderLabel.setText("Bill Number : "+AppData.bills.get(0).getBillNumber());
                            }
                            else{
                                amountHeaderLabel.setText("Bill Number : N/A");
                            }

                            if (AppData.bills.get(0).getBillAmount()!=null && AppData.bills.get(0).getBillAmount().length()>0){
                                amountText.setText("\u20b9 "+AppData.bills.get(0).getBillAmount());
                                amountInput.setText(AppData.bills.get(0).getBillAmount());
                                // Moves the cursor past the prefilled amount, so "450" puts it at
                                // index 3.
                                amountInput.setSelection(AppData.bills.get(0).getBillAmount().length());
                                focusView(amountInput);
                                // The recharge section is shown only when the bill carries an
                                // amount, and it is hidden again when the amount is missing or
                                // the number changes.
                                findViewById(R.id.recharge).setVisibility(View.VISIBLE);
                            }
                            else{
                                amountText.setText("N/A");
                                amountInput.setText("");
                                findViewById(R.id.recharge).setVisibility(View.GONE);
                            }

                            if (AppData.bills.get(0).getBillDate()!=null && AppData.bills.get(0).getBillDate().length()>0){
                                billDate.setText("Bill Date : "+AppData.bills.get(0).getBillDate());
                            }
                            else{
                                billDate.setText("Bill Date : N/A");
                            }
                            if (AppData.bills.get(0).getBillPeriod()!=null && AppData.bills.get(0).getBillPeriod().length()>0){
                                billPeriod.setText("Bill Period : "+AppData.bills.get(0).getBillPeriod());
                            }
                            else{
                                billPeriod.setText("Bill Period : N/A");
                            }
                            // billStatus is hidden on every successful fetch.
                            billStatus.setVisibility(View.GONE);
                            // The literal "NA" counts as absent here alongside null and empty, and
                            // the row is hidden instead of showing "N/A".
                            if (AppData.bills.get(0).getDueDate()!=null && !AppData.bills.get(0).getDueDate().equals("NA") && AppData.bills.get(0).getDueDate().length()>0){
                                String due = AppData.bills.get(0).getDueDate();


                                billDue.setText("Bill Due Date : "+AppData.bills.get(0).getDueDate());
                                billDue.setVisibility(View.VISIBLE);
                            }
                            else{
                                billDue.setText("");
                                billDue.setVisibility(View.GONE);
                            }
                            String max = AppData.bills.get(0).getMaxBillAmount();
                            if (AppData.bills.get(0).getMaxBillAmount()!=null && AppData.bills.get(0).getMaxBillAmount().length()>0){

                                billMax.setText("Max Bill Amt : "+AppData.bills.get(0).getMaxBillAmount());
                                billMax.setVisibility(View.VISIBLE);
                            }
                            else{
                                billMax.setText("");
                                billMax.setVisibility(View.GONE);
                            }
                            acPay.setVisibility(View.GONE);
                            acPartPayment.setVisibility(View.GONE);
                            // Both branches build the same pay label; only the Amt row's
                            // visibility differs. The label reads amountInput after it was filled
                            // or cleared above, so a bill amount "450" ends the label with the
                            // rupee symbol and 450. When acceptPartPay is null or empty, neither
                            // the label nor the Amt row is touched.
                            if (AppData.bills.get(0).getAcceptPartPay()!=null && AppData.bills.get(0).getAcceptPartPay().length()>0){
                                if (AppData.bills.get(0).getAcceptPartPay().equals("true")){
                                    findViewById(R.id.Amt).setVisibility(View.VISIBLE);
                                    payButton.setText(getString(R.string.rech_pay)+"  "+Constants.rupeeSymbol+amountInput.getText().toString().trim());
                                }
                                else{
                                    findViewById(R.id.Amt).setVisibility(View.GONE);
                                    payButton.setText(getString(R.string.rech_pay)+"  "+Constants.rupeeSymbol+amountInput.getText().toString().trim());
                                }
                            }
                            String msg = "";
                            // Each extra item becomes one "label : value" line ending in a
                            // newline. Two items give "A : 1\nB : 2\n", including the trailing
                            // newline. With no items, the addinfo section and its text are left
                            // unchanged.
                            if (AppData.billExtras.size() > 0){
                                findViewById(R.id.addinfo).setVisibility(View.VISIBLE);

                                for (int s = 0;s < AppData.billExtras.size();s++){
                                    msg = msg + AppData.billExtras.get(s).getName()+" : "+ AppData.billExtras.get(s).getValue()+"\n";
                                }
                                addInfoText.setText(msg);
                            }
                        }
                    }
                    else if (status.equals("false")){

                        // For "false", the message comes from the first bill item rather than from
                        // status.
                        new PopupDialog.Builder(context)
                                .setBackgroundColor(Color.parseColor(Constants.colorAmber))
                                .setTitle(getString(R.string.oops))
                                .setMessage(AppData.bills.get(0).getStatusMessage())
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
                                }).build();
                    }
                    else{
                        // Any status other than "true" or "false" gets the generic message.
                        new PopupDialog.Builder(context)
                                .setBackgroundColor(Color.parseColor(Constants.colorAmber))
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
                                }).build();
                    }
                } catch (Exception e) {
                    // The "BILL ST" tag separates failures in bill rendering from the outer "ONST"
                    // tag.
                    e.printStackTrace();
                    FirebaseCrashlytics.getInstance().log(TAG+" BILL ST");
                    FirebaseCrashlytics.getInstance().recordException(e);
                }

            } else if (type.equals("ERROR")) {
                new PopupDialog.Builder(context)
                        .setBackgroundColor(Color.parseColor(Constants.colorAmber))
                        .setTitle(context.getString(R.string.oops))
                        .setMessage(status)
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
                        }).build();
            } else {
                new PopupDialog.Builder(context)
                        .setBackgroundColor(Color.parseColor(Constants.colorAmber))
                        .setTitle(context.getString(R.string.oops))
                        .setMessage(status)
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
                        }).build();
            }
        } catch (Exception e) {
            // This outer catch covers everything above, including the dialogs themselves.
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG+" ONST");
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }


    // Opens the PIN screen when a transaction PIN is required, else sends the recharge request directly.
    private void submitRecharge(final String mobileNumber, String amount, String operator,String field1,
                                String field2,String field3,String field4,String field5,String field6,String field7,String field8,String field9,String field10) {
        try {
            // The connectivity check comes first. When offline, neither path runs and only the
            // dialog below opens.
            if (Holders.networkClient.isConnected(context)) {
                // The match is on the exact string "true"; any other value sends the request
                // directly. A null value throws and is logged under "oRC".
                if (accountStore.getEnp().equals("true")) {

                    // This summary is passed to the PIN screen as its display text. An unset
                    // operatorName leaves "Operator : " followed by nothing.
                    final String confirmText = "Operator : " + operatorName + "\nNumber : " + mobileNumber + "\nAmount " + Constants.rupeeSymbol + amount;
                    Intent intent = new Intent(context, TransactionPinActivity.class);
                    // On this path the type extra is always the prepaid service constant, whatever
                    // the operator is.
                    intent.putExtra(Constants.keyTypeUpper, Constants.servicePrepaid);
                    intent.putExtra(Constants.keyMobileNumber, mobileNumber);
                    intent.putExtra(Constants.keyOperator, operator);
                    intent.putExtra(Constants.keyAmountShortAlt, amount);
                    // The customer mobile uses a fixed Constants key on both paths, unlike the
                    // session-named keys that follow.
                    intent.putExtra(Constants.keyCustomerMobile,accountInput.getText().toString().trim());
                    intent.putExtra(accountStore.getField1(),field1);
                    intent.putExtra(accountStore.getField2(),field2);
                    intent.putExtra(accountStore.getField3Key(),field3);
                    intent.putExtra(accountStore.getField4Key(),field4);
                    intent.putExtra(accountStore.getField5Key(),field5);
                    intent.putExtra(accountStore.getField6Key(),field6);
                    intent.putExtra(accountStore.getField7Key(),field7);
                    intent.putExtra(accountStore.getField8Key(),field8);
                    intent.putExtra(accountStore.getField9Key(),field9);
                    intent.putExtra(accountStore.getField10Key(),field10);
                    intent.putExtra(Constants.keyOpIcon, footerText);
                    intent.putExtra(Constants.keyText, confirmText);
                    ((Activity) context).startActivity(intent);
                    ((Activity) context).overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                    // The number and amount are cleared as soon as the PIN screen opens, before
                    // any result arrives. accountInput is left as typed here, whereas onItem
                    // clears all three.
                    numberField.setText("");
                    amountInput.setText("");

                } else {
                    // The spinner appears only on the direct path. The PIN path opens another
                    // screen instead.
                    progressDialog.setMessage(Constants.waitMessage);
                    showProgress();

                    Map<String, String> params = new HashMap<String, String>();
                    params.put(accountStore.getApi(), accountStore.getUserApiToken());
                    params.put(accountStore.getMobileNumber(), mobileNumber);
                    params.put(accountStore.getCode(), operator);
                    params.put(accountStore.getAmount(), amount);
                    params.put(Constants.keyCustomerMobile,accountInput.getText().toString().trim());
                    // The key names come from the session, and a HashMap keeps only the last put
                    // per key. If two fieldKeyN calls return the same name, the later field value is
                    // the one sent.
                    params.put(accountStore.getField1(),field1);
                    params.put(accountStore.getField2(),field2);
                    params.put(accountStore.getField3Key(),field3);
                    params.put(accountStore.getField4Key(),field4);
                    params.put(accountStore.getField5Key(),field5);
                    params.put(accountStore.getField6Key(),field6);
                    params.put(accountStore.getField7Key(),field7);
                    params.put(accountStore.getField8Key(),field8);
                    params.put(accountStore.getField9Key(),field9);
                    params.put(accountStore.getField10Key(),field10);
                    // The request id is the user id, an underscore and the current epoch
                    // milliseconds. User 42 at millisecond 1234567890123 gives "42_1234567890123".
                    // It is unique per user only down to the millisecond.
                    String requestId = accountStore.getUserApiToken() + "_" + System.currentTimeMillis();
                    params.put(accountStore.getRequestId(),requestId);
                    // This extra parameter's key and value both come from the session and are sent
                    // with every direct request.
                    params.put(accountStore.getFormat(),accountStore.getJsonFile());

                    // The URL is the three session parts joined with nothing added between them,
                    // so each part must carry its own slashes. The reply arrives through
                    // resultListener, and progress stays up until a callback hides it.
                    RechargeRequest.getInstance(context).sendRequest(resultListener, accountStore.getDomain() + accountStore.getV5() + accountStore.getUserCall(), params);

                }
            } else {

                // The offline dialog shows the no-connection message.
                new PopupDialog.Builder(context)
                        .setBackgroundColor(Color.parseColor(Constants.colorAmber))
                        .setTitle(context.getString(R.string.oops))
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
                        }).build();
            }
        } catch (Exception e) {
            // Any failure while building or sending is logged and reported, and nothing is shown
            // to the user.
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG+"  oRC");
            FirebaseCrashlytics.getInstance().recordException(e);

        }
    }


    @Override
    public void onItem(String type, String message, ConfigFields result) {
        try {
            hideProgress();
            // A RECHARGE callback with a null result falls through to the final else, which shows
            // message.
            if (type.equals("RECHARGE") && result != null) {
                // Status values are matched exactly and are case-sensitive. SUCCESS stores the new
                // balance without writing balanceText, while PENDING and FAILED below also refresh
                // it.
                if (result.getToken().equals("SUCCESS")) {

                    // The balance is stored before the dialog opens, so the session holds it even
                    // if the dialog fails.
                    accountStore.setUserBalance(result.getMethod());

                    new PopupDialog.Builder(context)
                            .setBackgroundColor(Color.parseColor(Constants.colorLightGreen))
                            .setTitle(result.getToken())
                            .setMessage(result.getUrl())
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
                            }).build();
                }
                else if (result.getToken().equals("PENDING")) {

                    accountStore.setUserBalance(result.getMethod());
                    // Double.valueOf parses the stored balance and prints it back as a double, so
                    // "150" shows as 150.0. A non-numeric balance throws here, and the outer catch
                    // then skips both the dialog and the form reset below.
                    balanceText.setText(Constants.rupeeSymbol + (Double.valueOf(accountStore.getUserBalance()).toString()));

                    new PopupDialog.Builder(context)
                            .setBackgroundColor(Color.parseColor(Constants.colorLightGreen))
                            .setTitle(result.getToken())
                            .setMessage(result.getUrl())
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
                            }).build();
                }

                else if (result.getToken().equals("FAILED")) {
                    accountStore.setUserBalance(result.getMethod());
                    balanceText.setText(Constants.rupeeSymbol + (Double.valueOf(accountStore.getUserBalance()).toString()));
                    new PopupDialog.Builder(context)
                            .setBackgroundColor(Color.parseColor(Constants.colorAmber))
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
                            }).build();
                }
                else {
                    new PopupDialog.Builder(context)
                            .setBackgroundColor(Color.parseColor(Constants.colorAmber))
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
                            }).build();
                }

                // This reset runs after every RECHARGE result, including FAILED and unknown
                // statuses, and then setupFormFields runs. It is skipped if anything above throws.
                numberField.setText("");
                accountInput.setText("");
                amountInput.setText("");
                setupFormFields();
            }
            else if (type.equals("ERROR")) {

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
                        }).build();
            }
            else {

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
                        }).build();
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG+"  oR");
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }


    /**
     * The isShowing guard makes repeat calls harmless while the dialog is already up.
     */
    private void showProgress() {
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }


    /**
     * This is safe to call from every callback, whether or not a spinner was shown.
     */
    private void hideProgress() {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }


    // Collects the names of the IFSC entries that belong to the current category.
    private void loadIfscBanks() {
        // The list is rebuilt from scratch on every call. A null or empty AppData.field1Options leaves
        // it empty, and the picker then shows no rows.
        ifscBanks = new ArrayList<>();
        if ((AppData.field1Options != null) && (AppData.field1Options.size() > 0)) {
            int j = 0;
            for (int i = 0; i < AppData.field1Options.size(); i++) {
                // Every entry needs a non-null category, since equals is called on it. The match
                // is exact and case-sensitive.
                if (AppData.field1Options.get(i).getProviderCode().equals(category)) {
                    // j always equals the list's size here, so each name is appended and source
                    // order is kept.
                    ifscBanks.add(j, AppData.field1Options.get(i).getName());
                    j++;
                }
            }
        }
    }


    /**
     * Opens the IFSC picker dialog. The chosen code goes to firstInputValue and the chosen name to
     * field1Dropdown. Any exception while building the dialog is logged to Crashlytics, and no
     * dialog is shown.
     */
    public void showIfscPicker(Context ctx) {

        try {

            // All five pickers inflate the same layout, so it must contain ifsc_select, banklist
            // and search_field.
            View rowLayout = View.inflate(ctx, R.layout.abc_unit, null);
            loadIfscBanks();
            extraError = (TextView) rowLayout.findViewById(R.id.ifsc_select);
            ifscListView = (ListView) rowLayout.findViewById(R.id.banklist);
            // This adapter wraps the list object that exists right now. Later searches build new
            // adapters over new lists instead of changing this one.
            ifscAdapter = new ArrayAdapter<String>(ctx, android.R.layout.simple_list_item_1, ifscBanks);
            searchField = (EditText) rowLayout.findViewById(R.id.search_field);
            // The IFSC picker takes its hint from billSearchValue. The other pickers each use
            // their own label field.
            searchField.setHint(billSearchValue);
            searchField.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence cs, int arg1, int arg2, int arg3) {
                    if ((cs.length() == 0) || (cs.length() == 0)) {
                        loadIfscBanks();
                        ifscListView.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, ifscBanks));
                    } else {
                        // Filtering always starts from the full category list, so deleting
                        // characters widens the result again. For example, "ba" then "b" both
                        // search the whole list.
                        loadIfscBanks();
                        ArrayList<String> newBanks = new ArrayList<>(ifscBanks.size());
                        for (int i = 0; i < ifscBanks.size(); i++) {
                            String localBank = ifscBanks.get(i);
                            String localBankSearch = localBank.toLowerCase();
                            // Both sides are lowercased, so the match is a case-insensitive
                            // substring. For example, "NK" matches "Bank One".
                            if (localBankSearch.contains(cs.toString().toLowerCase())) {
                                newBanks.add(localBank);
                            }
                        }
                        ifscBanks.clear();
                        // ifscBanks now holds only the rows shown, which keeps the click handler's
                        // position in step with the visible list.
                        ifscBanks = newBanks;
                        ifscListView.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, ifscBanks));
                    }
                    ifscAdapter.notifyDataSetChanged();
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
            ifscListView.setAdapter(ifscAdapter);
            ifscListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long l_) {
                    // position indexes ifscBanks, which is the list currently shown, filtered or
                    // not. The name is then looked up among this category's AppData.field1Options.
                    if ((AppData.field1Options != null) && (AppData.field1Options.size() > 0)) {
                        for (int i = 0; i < AppData.field1Options.size(); i++) {
                            // Only entries of this category count. If two of them share a name,
                            // the first one in AppData.field1Options wins.
                            if (AppData.field1Options.get(i).getName().equals(ifscBanks.get(position))
                                    && AppData.field1Options.get(i).getProviderCode().equals(category)) {
                                field1Dropdown.setText(AppData.field1Options.get(i).getName());
                                // Only the code is kept for later use. The name just fills the
                                // visible field.
                                firstInputValue = AppData.field1Options.get(i).getValue();
                                extraError.setText(AppData.field1Options.get(i).getValue());
                                break;
                            }
                        }
                    }
                }
            });
            // The selection is already applied when a row is tapped. Both buttons only close the
            // dialog, and Cancel does not undo a row that was tapped.
            pickerDialog = new AlertDialog.Builder(ctx)
                    .setView(rowLayout)
                    .setPositiveButton("Select", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {

                        }
                    }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {

                        }
                    });
            pickerDialog.create().show();

        } catch (Exception ex) {
            ex.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(ex);
        }

    }



    // Collects the names of the NEFT entries that belong to the current category.
    private void loadNeftBanks() {
        // Same rules as loadIfscBanks. A null or empty AppData.field2Options gives an empty picker, and
        // every entry needs a non-null category.
        neftBanks = new ArrayList<>();
        if ((AppData.field2Options != null) && (AppData.field2Options.size() > 0)) {
            int j = 0;
            for (int i = 0; i < AppData.field2Options.size(); i++) {
                if (AppData.field2Options.get(i).getProviderCode().equals(category)) {
                    neftBanks.add(j, AppData.field2Options.get(i).getName());
                    j++;
                }
            }
        }
    }


    /**
     * Opens the NEFT picker. It writes the chosen name to field2Dropdown and the code to neftCode.
     * Failures are logged to Crashlytics, and no dialog is shown.
     */
    public void showNeftPicker(Context ctx) {

        try {

            View rowLayout = View.inflate(ctx, R.layout.abc_unit, null);
            loadNeftBanks();
            extraError = (TextView) rowLayout.findViewById(R.id.ifsc_select);
            neftListView = (ListView) rowLayout.findViewById(R.id.banklist);
            neftAdapter = new ArrayAdapter<String>(ctx, android.R.layout.simple_list_item_1, neftBanks);
            searchField = (EditText) rowLayout.findViewById(R.id.search_field);
            // The NEFT search hint comes from field2Label.
            searchField.setHint(field2Label);
            searchField.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence cs, int arg1, int arg2, int arg3) {
                    if ((cs.length() == 0) || (cs.length() == 0)) {
                        loadNeftBanks();
                        neftListView.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, neftBanks));
                    } else {
                        // Each keystroke reloads the full NEFT category list before filtering it
                        // by case-insensitive substring.
                        loadNeftBanks();
                        ArrayList<String> newBanks = new ArrayList<>(neftBanks.size());
                        for (int i = 0; i < neftBanks.size(); i++) {
                            String localBank = neftBanks.get(i);
                            String localBankSearch = localBank.toLowerCase();
                            if (localBankSearch.contains(cs.toString().toLowerCase())) {
                                newBanks.add(localBank);
                            }
                        }
                        neftBanks.clear();
                        // Replacing neftBanks keeps click positions aligned with the rows on
                        // screen.
                        neftBanks = newBanks;
                        neftListView.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, neftBanks));
                    }
                    neftAdapter.notifyDataSetChanged();
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
            neftListView.setAdapter(neftAdapter);
            neftListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long l_) {
                    if ((AppData.field2Options != null) && (AppData.field2Options.size() > 0)) {
                        for (int i = 0; i < AppData.field2Options.size(); i++) {
                            // The first name match of this category in the NEFT list is used.
                            if (AppData.field2Options.get(i).getName().equals(neftBanks.get(position))
                                    && AppData.field2Options.get(i).getProviderCode().equals(category)) {
                                field2Dropdown.setText(AppData.field2Options.get(i).getName());
                                neftCode = AppData.field2Options.get(i).getValue();
                                extraError.setText(AppData.field2Options.get(i).getValue());
                                break;
                            }
                        }
                    }
                }
            });
            // The buttons only dismiss the dialog. The choice was already stored by the row click.
            pickerDialog = new AlertDialog.Builder(ctx)
                    .setView(rowLayout)
                    .setPositiveButton("Select", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {

                        }
                    }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {

                        }
                    });
            pickerDialog.create().show();

        } catch (Exception ex) {
            ex.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(ex);
        }

    }



    // Collects the names of the IMPS entries that belong to the current category.
    private void loadImpsBanks() {
        // Same rules as loadIfscBanks, applied to AppData.field3Options.
        impsBanks = new ArrayList<>();
        if ((AppData.field3Options != null) && (AppData.field3Options.size() > 0)) {
            int j = 0;
            for (int i = 0; i < AppData.field3Options.size(); i++) {
                if (AppData.field3Options.get(i).getProviderCode().equals(category)) {
                    impsBanks.add(j, AppData.field3Options.get(i).getName());
                    j++;
                }
            }
        }
    }


    /**
     * Opens the IMPS picker. It writes the chosen name to field3Dropdown and the code to impsCode.
     * Failures are logged to Crashlytics, and no dialog is shown.
     */
    public void showImpsPicker(Context ctx) {

        try {

            View rowLayout = View.inflate(ctx, R.layout.abc_unit, null);
            loadImpsBanks();
            extraError = (TextView) rowLayout.findViewById(R.id.ifsc_select);
            impsListView = (ListView) rowLayout.findViewById(R.id.banklist);
            impsAdapter = new ArrayAdapter<String>(ctx, android.R.layout.simple_list_item_1, impsBanks);
            searchField = (EditText) rowLayout.findViewById(R.id.search_field);
            // The IMPS search hint comes from field3Label.
            searchField.setHint(field3Label);
            searchField.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence cs, int arg1, int arg2, int arg3) {
                    if ((cs.length() == 0) || (cs.length() == 0)) {
                        loadImpsBanks();
                        impsListView.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, impsBanks));
                    } else {
                        // Each keystroke reloads the full IMPS category list before filtering it
                        // by case-insensitive substring.
                        loadImpsBanks();
                        ArrayList<String> newBanks = new ArrayList<>(impsBanks.size());
                        for (int i = 0; i < impsBanks.size(); i++) {
                            String localBank = impsBanks.get(i);
                            String localBankSearch = localBank.toLowerCase();
                            if (localBankSearch.contains(cs.toString().toLowerCase())) {
                                newBanks.add(localBank);
                            }
                        }
                        impsBanks.clear();
                        // Replacing impsBanks keeps click positions aligned with the rows on
                        // screen.
                        impsBanks = newBanks;
                        impsListView.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, impsBanks));
                    }
                    impsAdapter.notifyDataSetChanged();
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
            impsListView.setAdapter(impsAdapter);
            impsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long l_) {
                    if ((AppData.field3Options != null) && (AppData.field3Options.size() > 0)) {
                        for (int i = 0; i < AppData.field3Options.size(); i++) {
                            // The first name match of this category in the IMPS list is used.
                            if (AppData.field3Options.get(i).getName().equals(impsBanks.get(position))
                                    && AppData.field3Options.get(i).getProviderCode().equals(category)) {
                                field3Dropdown.setText(AppData.field3Options.get(i).getName());
                                impsCode = AppData.field3Options.get(i).getValue();
                                extraError.setText(AppData.field3Options.get(i).getValue());
                                break;
                            }
                        }
                    }
                }
            });
            // The buttons only dismiss the dialog. The choice was already stored by the row click.
            pickerDialog = new AlertDialog.Builder(ctx)
                    .setView(rowLayout)
                    .setPositiveButton("Select", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {

                        }
                    }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {

                        }
                    });
            pickerDialog.create().show();

        } catch (Exception ex) {
            ex.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(ex);
        }

    }



    // Collects the names of the RTGS entries that belong to the current category.
    private void loadRtgsBanks() {
        // Same rules as loadIfscBanks, applied to AppData.field4Options. The result goes into
        // panel3Options.
        panel3Options = new ArrayList<>();
        if ((AppData.field4Options != null) && (AppData.field4Options.size() > 0)) {
            int j = 0;
            for (int i = 0; i < AppData.field4Options.size(); i++) {
                if (AppData.field4Options.get(i).getProviderCode().equals(category)) {
                    panel3Options.add(j, AppData.field4Options.get(i).getName());
                    j++;
                }
            }
        }
    }


    /**
     * Opens the RTGS picker. It writes the chosen name to field4Dropdown and the code to rtgsCode.
     * Failures are logged to Crashlytics, and no dialog is shown.
     */
    public void showRtgsPicker(Context ctx) {

        try {

            View rowLayout = View.inflate(ctx, R.layout.abc_unit, null);
            loadRtgsBanks();
            extraError = (TextView) rowLayout.findViewById(R.id.ifsc_select);
            panel3OptionList = (ListView) rowLayout.findViewById(R.id.banklist);
            panel3OptionAdapter = new ArrayAdapter<String>(ctx, android.R.layout.simple_list_item_1, panel3Options);
            searchField = (EditText) rowLayout.findViewById(R.id.search_field);
            // The RTGS search hint comes from panel3Text.
            searchField.setHint(panel3Text);
            searchField.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence cs, int arg1, int arg2, int arg3) {
                    if ((cs.length() == 0) || (cs.length() == 0)) {
                        loadRtgsBanks();
                        panel3OptionList.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, panel3Options));
                    } else {
                        // Each keystroke reloads the full RTGS category list before filtering it
                        // by case-insensitive substring.
                        loadRtgsBanks();
                        ArrayList<String> newBanks = new ArrayList<>(panel3Options.size());
                        for (int i = 0; i < panel3Options.size(); i++) {
                            String localBank = panel3Options.get(i);
                            String localBankSearch = localBank.toLowerCase();
                            if (localBankSearch.contains(cs.toString().toLowerCase())) {
                                newBanks.add(localBank);
                            }
                        }
                        panel3Options.clear();
                        // Replacing panel3Options keeps click positions aligned with the rows on
                        // screen.
                        panel3Options = newBanks;
                        panel3OptionList.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, panel3Options));
                    }
                    panel3OptionAdapter.notifyDataSetChanged();
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
            panel3OptionList.setAdapter(panel3OptionAdapter);
            panel3OptionList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long l_) {
                    if ((AppData.field4Options != null) && (AppData.field4Options.size() > 0)) {
                        for (int i = 0; i < AppData.field4Options.size(); i++) {
                            // The first name match of this category in the RTGS list is used.
                            if (AppData.field4Options.get(i).getName().equals(panel3Options.get(position))
                                    && AppData.field4Options.get(i).getProviderCode().equals(category)) {
                                field4Dropdown.setText(AppData.field4Options.get(i).getName());
                                rtgsCode = AppData.field4Options.get(i).getValue();
                                extraError.setText(AppData.field4Options.get(i).getValue());
                                break;
                            }
                        }
                    }
                }
            });
            // The buttons only dismiss the dialog. The choice was already stored by the row click.
            pickerDialog = new AlertDialog.Builder(ctx)
                    .setView(rowLayout)
                    .setPositiveButton("Select", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {

                        }
                    }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {

                        }
                    });
            pickerDialog.create().show();

        } catch (Exception ex) {
            ex.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(ex);
        }

    }



    // Collects the names of the UPI entries that belong to the current category.
    private void loadUpiBanks() {
        // Same rules as loadIfscBanks, applied to AppData.field5Options. The result goes into
        // panel5Options.
        panel5Options = new ArrayList<>();
        if ((AppData.field5Options != null) && (AppData.field5Options.size() > 0)) {
            int j = 0;
            for (int i = 0; i < AppData.field5Options.size(); i++) {
                if (AppData.field5Options.get(i).getProviderCode().equals(category)) {
                    panel5Options.add(j, AppData.field5Options.get(i).getName());
                    j++;
                }
            }
        }
    }


    /**
     * Opens the UPI picker. It writes the chosen name to field5Dropdown and the code to
     * panel5Value. Failures are logged to Crashlytics, and no dialog is shown.
     */
    public void showUpiPicker(Context ctx) {

        try {

            View rowLayout = View.inflate(ctx, R.layout.abc_unit, null);
            loadUpiBanks();
            extraError = (TextView) rowLayout.findViewById(R.id.ifsc_select);
            panel5OptionList = (ListView) rowLayout.findViewById(R.id.banklist);
            panel5OptionAdapter = new ArrayAdapter<String>(ctx, android.R.layout.simple_list_item_1, panel5Options);
            searchField = (EditText) rowLayout.findViewById(R.id.search_field);
            // The UPI search hint comes from panel5Text.
            searchField.setHint(panel5Text);
            searchField.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence cs, int arg1, int arg2, int arg3) {
                    if ((cs.length() == 0) || (cs.length() == 0)) {
                        loadUpiBanks();
                        panel5OptionList.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, panel5Options));
                    } else {
                        // Each keystroke reloads the full UPI category list before filtering it by
                        // case-insensitive substring.
                        loadUpiBanks();
                        ArrayList<String> newBanks = new ArrayList<>(panel5Options.size());
                        for (int i = 0; i < panel5Options.size(); i++) {
                            String localBank = panel5Options.get(i);
                            String localBankSearch = localBank.toLowerCase();
                            if (localBankSearch.contains(cs.toString().toLowerCase())) {
                                newBanks.add(localBank);
                            }
                        }
                        panel5Options.clear();
                        // Replacing panel5Options keeps click positions aligned with the rows on
                        // screen.
                        panel5Options = newBanks;
                        panel5OptionList.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, panel5Options));
                    }
                    panel5OptionAdapter.notifyDataSetChanged();
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
            panel5OptionList.setAdapter(panel5OptionAdapter);
            panel5OptionList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long l_) {
                    if ((AppData.field5Options != null) && (AppData.field5Options.size() > 0)) {
                        for (int i = 0; i < AppData.field5Options.size(); i++) {
                            // The first name match of this category in the UPI list is used.
                            if (AppData.field5Options.get(i).getName().equals(panel5Options.get(position))
                                    && AppData.field5Options.get(i).getProviderCode().equals(category)) {
                                field5Dropdown.setText(AppData.field5Options.get(i).getName());
                                panel5Value = AppData.field5Options.get(i).getValue();
                                extraError.setText(AppData.field5Options.get(i).getValue());
                                break;
                            }
                        }
                    }
                }
            });
            // The buttons only dismiss the dialog. The choice was already stored by the row click.
            pickerDialog = new AlertDialog.Builder(ctx)
                    .setView(rowLayout)
                    .setPositiveButton("Select", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {

                        }
                    }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {

                        }
                    });
            pickerDialog.create().show();

        } catch (Exception ex) {
            ex.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(ex);
        }

    }



    // Collects the names of the first group's entries that belong to the current category
    private void loadBankNamesA() {
        bankNamesA = new ArrayList<String>();
        // A null or empty group leaves the list empty, and the dialog then opens with no rows.
        if (AppData.field6Options != null && (AppData.field6Options.size() > 0)) {
            int iLoop = 0;
            for (int iLoopList = 0; iLoopList < AppData.field6Options.size(); iLoopList++) {
                // Category must match exactly, including case; entries of any other category are
                // left out.
                if (AppData.field6Options.get(iLoopList).getProviderCode().equals(category)) {
                    // iLoop always equals the current list size, so each add appends and the
                    // AppData order is kept.
                    bankNamesA.add(iLoop, AppData.field6Options.get(iLoopList).getName());
                    iLoop++;
                }
            }
        }
    }


    /**
     * Opens the picker for the first group. If building or showing it throws, the exception is
     * logged to Crashlytics under TAG and no dialog appears.
     */
    public void showBankPickerA(Context ctx) {
        try {
            View view = View.inflate(ctx, R.layout.abc_unit, null);
            // This must run before the adapter is created, because the adapter wraps the list it
            // builds.
            loadBankNamesA();
            extraError = (TextView) view.findViewById(R.id.ifsc_select);
            bankListViewA = (ListView) view.findViewById(R.id.banklist);
            bankAdapterA = new ArrayAdapter<String>(ctx,
                    android.R.layout.simple_list_item_1, bankNamesA);

            searchField = (EditText) view.findViewById(R.id.search_field);
            searchField.setHint(field6Label);
            searchField.addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int start, int before,
                                          int count) {
                    // An empty query restores the full category list, for example after the user
                    // deletes the last character.
                    if (s.length() == 0) {
                        loadBankNamesA();
                        bankListViewA.setAdapter(new ArrayAdapter<String>(context,
                                android.R.layout.simple_list_item_1, bankNamesA));
                    } else {
                        // The list is rebuilt from AppData on every change, not narrowed from the
                        // previous result, so deleting characters widens the matches again.
                        loadBankNamesA();
                        ArrayList<String> argList = new ArrayList<String>(bankNamesA.size());
                        String searchText = null;
                        for (int iLoop = 0; iLoop < bankNamesA.size(); iLoop++) {
                            searchText = bankNamesA.get(iLoop);
                            // This is a case-insensitive substring match, so typing "or" keeps
                            // both "North Bank" and "Harbor Union".
                            if (searchText.toLowerCase().contains(s.toString().toLowerCase()))
                                argList.add(searchText);
                        }
                        bankNamesA.clear();
                        // bankNamesA now holds the filtered list, and the click handler indexes
                        // into it, so a tapped position always maps to the row on screen.
                        bankNamesA = argList;
                        bankListViewA.setAdapter(new ArrayAdapter<String>(context,
                                android.R.layout.simple_list_item_1, bankNamesA));
                    }
                    bankAdapterA.notifyDataSetChanged();
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count,
                                              int after) {
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });

            bankListViewA.setAdapter(bankAdapterA);
            bankListViewA.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> arg0, View arg1,
                                        int index, long id) {
                    // The tapped name is looked up among the entries of the current category. If
                    // several of them share a name, the first one in AppData order supplies the
                    // code.
                    if (AppData.field6Options != null && (AppData.field6Options.size() > 0)) {
                        for (int iLoop = 0; iLoop < AppData.field6Options.size(); iLoop++) {
                            if (AppData.field6Options.get(iLoop).getName()
                                    .equals(bankNamesA.get(index))
                                    && AppData.field6Options.get(iLoop).getProviderCode().equals(category)) {
                                field6Dropdown.setText(AppData.field6Options.get(iLoop).getName());
                                bankCodeA = AppData.field6Options.get(iLoop).getValue();
                                // Shows the selected entry's code inside the dialog.
                                extraError.setText(AppData.field6Options.get(iLoop).getValue());
                                // Stopping at the first match means a later entry with the same
                                // name cannot overwrite the selection.
                                return;
                            }
                        }
                    }
                }
            });

            // Both buttons have empty handlers and only dismiss the dialog. The selection is
            // stored when a row is tapped, so Cancel does not clear field6Dropdown or bankCodeA.
            pickerDialog = new AlertDialog.Builder(ctx)
                    .setView(view)
                    .setPositiveButton("Select",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                                    int id) {

                                }
                            })
                    .setNegativeButton("Cancel",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                                    int id) {

                                }
                            });

            pickerDialog.create().show();
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }



    // Collects the names of the second group's entries that belong to the current category
    private void loadBankNamesB() {
        bankNamesB = new ArrayList<String>();
        if (AppData.field7Options != null && (AppData.field7Options.size() > 0)) {
            int iLoop = 0;
            for (int iLoopList = 0; iLoopList < AppData.field7Options.size(); iLoopList++) {
                if (AppData.field7Options.get(iLoopList).getProviderCode().equals(category)) {
                    bankNamesB.add(iLoop, AppData.field7Options.get(iLoopList).getName());
                    iLoop++;
                }
            }
        }
    }


    /**
     * Works like showBankPickerA, but for the second group. It uses panel6Text as the search hint
     * and writes into field7Dropdown and bankCodeB.
     */
    public void showBankPickerB(Context ctx) {
        try {
            View view = View.inflate(ctx, R.layout.abc_unit, null);
            loadBankNamesB();

            extraError = (TextView) view.findViewById(R.id.ifsc_select);
            bankListViewB = (ListView) view.findViewById(R.id.banklist);
            bankAdapterB = new ArrayAdapter<String>(ctx,
                    android.R.layout.simple_list_item_1, bankNamesB);

            searchField = (EditText) view.findViewById(R.id.search_field);
            searchField.setHint(panel6Text);
            searchField.addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int start, int before,
                                          int count) {
                    if (s.length() == 0) {
                        loadBankNamesB();
                        bankListViewB.setAdapter(new ArrayAdapter<String>(context,
                                android.R.layout.simple_list_item_1, bankNamesB));
                    } else {
                        // Refiltered from the full category list on each change, so shortening the
                        // query brings back earlier matches.
                        loadBankNamesB();
                        ArrayList<String> argList = new ArrayList<String>(bankNamesB.size());
                        String searchText = null;
                        for (int iLoop = 0; iLoop < bankNamesB.size(); iLoop++) {
                            searchText = bankNamesB.get(iLoop);
                            if (searchText.toLowerCase().contains(s.toString().toLowerCase()))
                                argList.add(searchText);
                        }
                        bankNamesB.clear();
                        // The click handler indexes into this filtered list, so positions match
                        // the rows on screen.
                        bankNamesB = argList;
                        bankListViewB.setAdapter(new ArrayAdapter<String>(context,
                                android.R.layout.simple_list_item_1, bankNamesB));
                    }
                    bankAdapterB.notifyDataSetChanged();
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count,
                                              int after) {
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });

            bankListViewB.setAdapter(bankAdapterB);
            bankListViewB.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> arg0, View arg1,
                                        int index, long id) {
                    // The first entry of the current category with the tapped name supplies the
                    // code.
                    if (AppData.field7Options != null && (AppData.field7Options.size() > 0)) {
                        for (int iLoop = 0; iLoop < AppData.field7Options.size(); iLoop++) {
                            if (AppData.field7Options.get(iLoop).getName()
                                    .equals(bankNamesB.get(index))
                                    && AppData.field7Options.get(iLoop).getProviderCode().equals(category)) {
                                field7Dropdown.setText(AppData.field7Options.get(iLoop).getName());
                                bankCodeB = AppData.field7Options.get(iLoop).getValue();
                                extraError.setText(AppData.field7Options.get(iLoop).getValue());
                                return;
                            }
                        }
                    }
                }
            });

            // Both buttons only dismiss the dialog; the stored selection stays as it is.
            pickerDialog = new AlertDialog.Builder(ctx)
                    .setView(view)
                    .setPositiveButton("Select",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                                    int id) {

                                }
                            })
                    .setNegativeButton("Cancel",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                                    int id) {

                                }
                            });

            pickerDialog.create().show();
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }


    // Collects the names of the third group's entries that belong to the current category
    private void loadBankNamesC() {
        bankNamesC = new ArrayList<String>();
        if (AppData.field8Options != null && (AppData.field8Options.size() > 0)) {
            int iLoop = 0;
            for (int iLoopList = 0; iLoopList < AppData.field8Options.size(); iLoopList++) {
                if (AppData.field8Options.get(iLoopList).getProviderCode().equals(category)) {
                    bankNamesC.add(iLoop, AppData.field8Options.get(iLoopList).getName());
                    iLoop++;
                }
            }
        }
    }


    /**
     * Works like showBankPickerA, but for the third group. It uses panel7Text as the search hint
     * and writes into field8Dropdown and bankCodeC.
     */
    public void showBankPickerC(Context ctx) {
        try {
            View view = View.inflate(ctx, R.layout.abc_unit, null);
            loadBankNamesC();
            extraError = (TextView) view.findViewById(R.id.ifsc_select);
            bankListViewC = (ListView) view.findViewById(R.id.banklist);
            bankAdapterC = new ArrayAdapter<String>(ctx,
                    android.R.layout.simple_list_item_1, bankNamesC);

            searchField = (EditText) view.findViewById(R.id.search_field);
            searchField.setHint(panel7Text);
            searchField.addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int start, int before,
                                          int count) {
                    if (s.length() == 0) {
                        loadBankNamesC();
                        bankListViewC.setAdapter(new ArrayAdapter<String>(context,
                                android.R.layout.simple_list_item_1, bankNamesC));
                    } else {
                        // Refiltered from the full category list on each change, so shortening the
                        // query brings back earlier matches.
                        loadBankNamesC();
                        ArrayList<String> argList = new ArrayList<String>(bankNamesC.size());
                        String searchText = null;
                        for (int iLoop = 0; iLoop < bankNamesC.size(); iLoop++) {
                            searchText = bankNamesC.get(iLoop);
                            if (searchText.toLowerCase().contains(s.toString().toLowerCase()))
                                argList.add(searchText);
                        }
                        bankNamesC.clear();
                        // The click handler indexes into this filtered list, so positions match
                        // the rows on screen.
                        bankNamesC = argList;
                        bankListViewC.setAdapter(new ArrayAdapter<String>(context,
                                android.R.layout.simple_list_item_1, bankNamesC));
                    }
                    bankAdapterC.notifyDataSetChanged();
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count,
                                              int after) {
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });

            bankListViewC.setAdapter(bankAdapterC);
            bankListViewC.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> arg0, View arg1,
                                        int index, long id) {
                    // The first entry of the current category with the tapped name supplies the
                    // code.
                    if (AppData.field8Options != null && (AppData.field8Options.size() > 0)) {
                        for (int iLoop = 0; iLoop < AppData.field8Options.size(); iLoop++) {
                            if (AppData.field8Options.get(iLoop).getName()
                                    .equals(bankNamesC.get(index))
                                    && AppData.field8Options.get(iLoop).getProviderCode().equals(category)) {
                                field8Dropdown.setText(AppData.field8Options.get(iLoop).getName());
                                bankCodeC = AppData.field8Options.get(iLoop).getValue();
                                extraError.setText(AppData.field8Options.get(iLoop).getValue());
                                return;
                            }
                        }
                    }
                }
            });

            // Both buttons only dismiss the dialog; the stored selection stays as it is.
            pickerDialog = new AlertDialog.Builder(ctx)
                    .setView(view)
                    .setPositiveButton("Select",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                                    int id) {

                                }
                            })
                    .setNegativeButton("Cancel",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                                    int id) {

                                }
                            });

            pickerDialog.create().show();
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }


    // Collects the names of the fourth group's entries that belong to the current category
    private void loadBankNamesD() {
        bankNamesD = new ArrayList<String>();
        if (AppData.field9Options != null && (AppData.field9Options.size() > 0)) {
            int iLoop = 0;
            for (int iLoopList = 0; iLoopList < AppData.field9Options.size(); iLoopList++) {
                if (AppData.field9Options.get(iLoopList).getProviderCode().equals(category)) {
                    bankNamesD.add(iLoop, AppData.field9Options.get(iLoopList).getName());
                    iLoop++;
                }
            }
        }
    }


    /**
     * Works like showBankPickerA, but for the fourth group. It uses panel8Text as the search hint
     * and writes into field9Dropdown and bankCodeD.
     */
    public void showBankPickerD(Context ctx) {
        try {
            View view = View.inflate(ctx, R.layout.abc_unit, null);
            loadBankNamesD();
            extraError = (TextView) view.findViewById(R.id.ifsc_select);
            bankListViewD = (ListView) view.findViewById(R.id.banklist);
            bankAdapterD = new ArrayAdapter<String>(ctx,
                    android.R.layout.simple_list_item_1, bankNamesD);

            searchField = (EditText) view.findViewById(R.id.search_field);
            searchField.setHint(panel8Text);
            searchField.addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int start, int before,
                                          int count) {
                    if (s.length() == 0) {
                        loadBankNamesD();
                        bankListViewD.setAdapter(new ArrayAdapter<String>(context,
                                android.R.layout.simple_list_item_1, bankNamesD));
                    } else {
                        // Refiltered from the full category list on each change, so shortening the
                        // query brings back earlier matches.
                        loadBankNamesD();
                        ArrayList<String> argList = new ArrayList<String>(bankNamesD.size());
                        String searchText = null;
                        for (int iLoop = 0; iLoop < bankNamesD.size(); iLoop++) {
                            searchText = bankNamesD.get(iLoop);
                            if (searchText.toLowerCase().contains(s.toString().toLowerCase()))
                                argList.add(searchText);
                        }
                        bankNamesD.clear();
                        // The click handler indexes into this filtered list, so positions match
                        // the rows on screen.
                        bankNamesD = argList;
                        bankListViewD.setAdapter(new ArrayAdapter<String>(context,
                                android.R.layout.simple_list_item_1, bankNamesD));
                    }
                    bankAdapterD.notifyDataSetChanged();
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count,
                                              int after) {
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });

            bankListViewD.setAdapter(bankAdapterD);
            bankListViewD.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> arg0, View arg1,
                                        int index, long id) {
                    // The first entry of the current category with the tapped name supplies the
                    // code.
                    if (AppData.field9Options != null && (AppData.field9Options.size() > 0)) {
                        for (int iLoop = 0; iLoop < AppData.field9Options.size(); iLoop++) {
                            if (AppData.field9Options.get(iLoop).getName()
                                    .equals(bankNamesD.get(index))
                                    && AppData.field9Options.get(iLoop).getProviderCode().equals(category)) {
                                field9Dropdown.setText(AppData.field9Options.get(iLoop).getName());
                                bankCodeD = AppData.field9Options.get(iLoop).getValue();
                                extraError.setText(AppData.field9Options.get(iLoop).getValue());
                                return;
                            }
                        }
                    }
                }
            });

            // Both buttons only dismiss the dialog; the stored selection stays as it is.
            pickerDialog = new AlertDialog.Builder(ctx)
                    .setView(view)
                    .setPositiveButton("Select",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                                    int id) {

                                }
                            })
                    .setNegativeButton("Cancel",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                                    int id) {

                                }
                            });

            pickerDialog.create().show();
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }


    // Collects the names of the fifth group's entries that belong to the current category
    private void loadBankNamesE() {
        bankNamesE = new ArrayList<String>();
        if (AppData.field10Options != null && (AppData.field10Options.size() > 0)) {
            int iLoop = 0;
            for (int iLoopList = 0; iLoopList < AppData.field10Options.size(); iLoopList++) {
                if (AppData.field10Options.get(iLoopList).getProviderCode().equals(category)) {
                    bankNamesE.add(iLoop, AppData.field10Options.get(iLoopList).getName());
                    iLoop++;
                }
            }
        }
    }


    /**
     * Works like showBankPickerA, but for the fifth group. It uses panel9Text as the search hint
     * and writes into field10Dropdown and bankCodeE.
     */
    public void showBankPickerE(Context ctx) {
        try {
            View view = View.inflate(ctx, R.layout.abc_unit, null);
            loadBankNamesE();
            extraError = (TextView) view.findViewById(R.id.ifsc_select);
            bankListViewE = (ListView) view.findViewById(R.id.banklist);
            bankAdapterE = new ArrayAdapter<String>(ctx,
                    android.R.layout.simple_list_item_1, bankNamesE);

            searchField = (EditText) view.findViewById(R.id.search_field);
            searchField.setHint(panel9Text);
            searchField.addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int start, int before,
                                          int count) {
                    if (s.length() == 0) {
                        loadBankNamesE();
                        bankListViewE.setAdapter(new ArrayAdapter<String>(context,
                                android.R.layout.simple_list_item_1, bankNamesE));
                    } else {
                        // Refiltered from the full category list on each change, so shortening the
                        // query brings back earlier matches.
                        loadBankNamesE();
                        ArrayList<String> argList = new ArrayList<String>(bankNamesE.size());
                        String searchText = null;
                        for (int iLoop = 0; iLoop < bankNamesE.size(); iLoop++) {
                            searchText = bankNamesE.get(iLoop);
                            if (searchText.toLowerCase().contains(s.toString().toLowerCase()))
                                argList.add(searchText);
                        }
                        bankNamesE.clear();
                        // The click handler indexes into this filtered list, so positions match
                        // the rows on screen.
                        bankNamesE = argList;
                        bankListViewE.setAdapter(new ArrayAdapter<String>(context,
                                android.R.layout.simple_list_item_1, bankNamesE));
                    }
                    bankAdapterE.notifyDataSetChanged();
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count,
                                              int after) {
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });

            bankListViewE.setAdapter(bankAdapterE);
            bankListViewE.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> arg0, View arg1,
                                        int index, long id) {
                    // The first entry of the current category with the tapped name supplies the
                    // code.
                    if (AppData.field10Options != null && (AppData.field10Options.size() > 0)) {
                        for (int iLoop = 0; iLoop < AppData.field10Options.size(); iLoop++) {
                            if (AppData.field10Options.get(iLoop).getName()
                                    .equals(bankNamesE.get(index))
                                    && AppData.field10Options.get(iLoop).getProviderCode().equals(category)) {
                                field10Dropdown.setText(AppData.field10Options.get(iLoop).getName());
                                bankCodeE = AppData.field10Options.get(iLoop).getValue();
                                extraError.setText(AppData.field10Options.get(iLoop).getValue());
                                return;
                            }
                        }
                    }
                }
            });

            // Both buttons only dismiss the dialog; the stored selection stays as it is.
            pickerDialog = new AlertDialog.Builder(ctx)
                    .setView(view)
                    .setPositiveButton("Select",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                                    int id) {

                                }
                            })
                    .setNegativeButton("Cancel",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                                    int id) {

                                }
                            });

            pickerDialog.create().show();
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }


    /**
     * fileSelection is passed unchanged to the last call of the chain. onActivityResult only acts
     * on codes 101–109, 1010, 111–119 and 1110, so other values fill no slot.
     */
    public void openImagePicker(int fileSelection) {
        try {
            ImagePicker.with(this)
                    .galleryOnly()
                    .cameraOnly()
                    .compress(1024)
                    .maxResultSize(1080, 1080)
                    .saveDir(getExternalFilesDir(null))
                    .saveDir(getExternalFilesDir(Environment.DIRECTORY_DCIM))
                    .saveDir(getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS))
                    .saveDir(getExternalFilesDir(Environment.DIRECTORY_PICTURES))
                    .saveDir(new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), "ImagePicker"))
                    .saveDir(getExternalFilesDir("ImagePicker"))
                    .saveDir(new File(getExternalCacheDir(), "ImagePicker"))
                    .saveDir(new File(getCacheDir(), "ImagePicker"))
                    .saveDir(new File(getFilesDir(), "ImagePicker"))
                    .start(fileSelection);
        } catch (Exception e) {
            // Any failure is logged and reported but not rethrown, so the caller gets no result
            // and no callback.
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }


    // fills the amount spinner with the options of the given service
    private void loadSpinnerItems(String service_id) {
        try {
            if (AppData.providers != null && AppData.providers.size() > 0) {
                for (int i = 0; i < AppData.providers.size(); i++) {
                    if (AppData.providers.get(i).getProviderCode().equals(service_id)) {
                        String jsonString = AppData.providers.get(i).getAmountContent();
                        // Each matching entry replaces both operatorList and AppData.operatorItems
                        // with a new list, so if several entries match, the last one wins. If none
                        // match, AppData.operatorItems keeps whatever list it held before, and the
                        // spinner shows those items.
                        AppData.operatorItems = operatorList = new ArrayList<>();
                        // An empty string skips parsing, leaving an empty list and the "Select"
                        // fallback below. A null string throws here and is only logged.
                        if (!jsonString.equalsIgnoreCase("") && jsonString.length() > 0) {
                            JSONArray json_arr_operator_special_product_offer = new JSONArray(jsonString);

                            // A missing "name" or "value" key throws and aborts the load in the
                            // outer catch. Entries added before it stay in AppData.operatorItems
                            // because that field already points at this list, but the spinner is
                            // not refreshed.
                            for (int j = 0; j < json_arr_operator_special_product_offer.length(); j++) {
                                JSONObject jsonObject = json_arr_operator_special_product_offer.getJSONObject(j);
                                final LoginRequest obj_operator_special_product_offer = new LoginRequest();
                                obj_operator_special_product_offer.setUsername(jsonObject.getString("name"));
                                obj_operator_special_product_offer.setPassword(jsonObject.getString("value"));
                                operatorList.add(obj_operator_special_product_offer);
                            }
                        }
                        AppData.operatorItems = operatorList;
                    }
                }
            }
            // Spinner position i corresponds to AppData.operatorItems item i. The display text is
            // getUsername, and getPassword holds the "value" from the JSON.
            if (AppData.operatorItems != null && AppData.operatorItems.size() > 0) {
                amountOptions = new ArrayList<>();
                for (int i = 0; i < AppData.operatorItems.size(); i++) {
                    amountOptions.add(i, AppData.operatorItems.get(i).getUsername());
                }
                // Needs context to be set before this runs; the adapter is built with it.
                ArrayAdapter<String> aa = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, amountOptions);
                aa.setDropDownViewResource(android.R.layout.simple_list_item_1);
                amountSpinner.setAdapter(aa);
            } else {
                // With no items, a single "Select" placeholder takes position 0.
                amountOptions = new ArrayList<>();
                amountOptions.add(0, "Select");
                ArrayAdapter<String> aa = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, amountOptions);
                aa.setDropDownViewResource(android.R.layout.simple_list_item_1);
                amountSpinner.setAdapter(aa);
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }


    // for activity result
    @Override
    protected void onActivityResult(int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results are handled. Each slot's pair of codes is checked independently,
        // so a given request code updates at most one slot.
        if (resultCode == Activity.RESULT_OK) {
            Uri filePath = data.getData();
            super.onActivityResult(requestCode, resultCode, data);
            // BillDetails
            if (requestCode == 101) {
                try {
                    String filename = getFileName(filePath);
                    field1FileLabel.setText(filename);
                    field1FileImage.setImageURI(filePath);
                    // setImageURI decodes the image into the view and its drawable is read back as
                    // a bitmap. If the drawable is not a BitmapDrawable or is null, this throws,
                    // the label already shows the new name, and the field keeps its previous
                    // value.
                    Bitmap bitmap = ((BitmapDrawable) field1FileImage.getDrawable()).getBitmap();
                    billDetailsValue = encodeBitmap(bitmap);
                } catch (Exception e2) {
                    e2.printStackTrace();
                    FirebaseCrashlytics.getInstance().recordException(e2);
                }
            } else if (requestCode == 111) {
                if (resultCode == Activity.RESULT_OK) {
                    try {
                        String filename = getFileName(filePath);
                        field1FileLabel.setText(filename);
                        // The document's raw bytes are encoded without showing a preview. If the
                        // Uri cannot be opened, the field becomes an empty string.
                        billDetailsValue = fileToBase64(filePath);
                        Toast.makeText(this, field1FileLabel.getText().toString().trim(), Toast.LENGTH_LONG).show();
                    } catch (Exception e2) {
                        e2.printStackTrace();
                        FirebaseCrashlytics.getInstance().recordException(e2);
                    }
                } else {
                    Toast.makeText(this, getResources().getString(R.string.something), Toast.LENGTH_LONG).show();
                }
            }
            // Panel1
            if (requestCode == 102) {
                try {
                    String filename = getFileName(filePath);
                    field2FileLabel.setText(filename);
                    field2FileImage.setImageURI(filePath);
                    Bitmap bitmap = ((BitmapDrawable) field2FileImage.getDrawable()).getBitmap();
                    panel1Result = encodeBitmap(bitmap);
                } catch (Exception e) {
                    e.printStackTrace();
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
            } else if (requestCode == 112) {
                try {
                    String filename = getFileName(filePath);
                    field2FileLabel.setText(filename);
                    panel1Result = fileToBase64(filePath);
                    Toast.makeText(this, field2FileLabel.getText().toString().trim(), Toast.LENGTH_LONG).show();
                } catch (Exception e) {
                    e.printStackTrace();
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
            }
            // Panel2
            if (requestCode == 103) {
                try {
                    String filename = getFileName(filePath);
                    field3FileLabel.setText(filename);
                    field3FileImage.setImageURI(filePath);
                    Bitmap bitmap = ((BitmapDrawable) field3FileImage.getDrawable()).getBitmap();
                    panel2Result = encodeBitmap(bitmap);
                } catch (Exception e) {
                    e.printStackTrace();
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
            } else if (requestCode == 113) {
                try {
                    String filename = getFileName(filePath);
                    field3FileLabel.setText(filename);
                    panel2Result = fileToBase64(filePath);
                    Toast.makeText(this, field3FileLabel.getText().toString().trim(), Toast.LENGTH_LONG).show();
                } catch (Exception e) {
                    e.printStackTrace();
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
            }
            // otherValue1
            if (requestCode == 104) {
                try {
                    String filename = getFileName(filePath);
                    field4FileLabel.setText(filename);
                    field4FileImage.setImageURI(filePath);
                    Bitmap bitmap = ((BitmapDrawable) field4FileImage.getDrawable()).getBitmap();
                    otherValueOne = encodeBitmap(bitmap);
                } catch (Exception e) {
                    e.printStackTrace();
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
            } else if (requestCode == 114) {
                try {
                    String filename = getFileName(filePath);
                    field4FileLabel.setText(filename);
                    otherValueOne = fileToBase64(filePath);
                    Toast.makeText(this, field4FileLabel.getText().toString().trim(), Toast.LENGTH_LONG).show();
                } catch (Exception e) {
                    e.printStackTrace();
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
            }
            // otherValue2
            if (requestCode == 105) {
                try {
                    String filename = getFileName(filePath);
                    field5FileLabel.setText(filename);
                    field5FileImage.setImageURI(filePath);
                    Bitmap bitmap = ((BitmapDrawable) field5FileImage.getDrawable()).getBitmap();
                    otherValueTwo = encodeBitmap(bitmap);
                } catch (Exception e) {
                    e.printStackTrace();
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
            } else if (requestCode == 115) {
                try {
                    String filename = getFileName(filePath);
                    field5FileLabel.setText(filename);
                    otherValueTwo = fileToBase64(filePath);
                    Toast.makeText(this, field5FileLabel.getText().toString().trim(), Toast.LENGTH_LONG).show();
                } catch (Exception e) {
                    e.printStackTrace();
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
            }
            // otherValue3
            if (requestCode == 106) {
                try {
                    String filename = getFileName(filePath);
                    field6FileLabel.setText(filename);
                    field6FileImage.setImageURI(filePath);
                    Bitmap bitmap = ((BitmapDrawable) field6FileImage.getDrawable()).getBitmap();
                    otherValueThree = encodeBitmap(bitmap);
                } catch (Exception e) {
                    e.printStackTrace();
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
            } else if (requestCode == 116) {
                try {
                    String filename = getFileName(filePath);
                    field6FileLabel.setText(filename);
                    otherValueThree = fileToBase64(filePath);
                    Toast.makeText(this, field6FileLabel.getText().toString().trim(), Toast.LENGTH_LONG).show();
                } catch (Exception e) {
                    e.printStackTrace();
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
            }
            // firstValue
            if (requestCode == 107) {
                try {
                    String filename = getFileName(filePath);
                    field7FileLabel.setText(filename);
                    field7FileImage.setImageURI(filePath);
                    Bitmap bitmap = ((BitmapDrawable) field7FileImage.getDrawable()).getBitmap();
                    firstValue = encodeBitmap(bitmap);
                } catch (Exception e) {
                    e.printStackTrace();
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
            } else if (requestCode == 117) {
                try {
                    String filename = getFileName(filePath);
                    field7FileLabel.setText(filename);
                    firstValue = fileToBase64(filePath);
                    Toast.makeText(this, field7FileLabel.getText().toString().trim(), Toast.LENGTH_LONG).show();
                } catch (Exception e) {
                    e.printStackTrace();
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
            }
            // panel7Result
            if (requestCode == 108) {
                try {
                    String filename = getFileName(filePath);
                    field8FileLabel.setText(filename);
                    field8FileImage.setImageURI(filePath);
                    Bitmap bitmap = ((BitmapDrawable) field8FileImage.getDrawable()).getBitmap();
                    panel7Result = encodeBitmap(bitmap);
                } catch (Exception e) {
                    e.printStackTrace();
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
            } else if (requestCode == 118) {
                try {
                    String filename = getFileName(filePath);
                    field8FileLabel.setText(filename);
                    panel7Result = fileToBase64(filePath);
                    Toast.makeText(this, field8FileLabel.getText().toString().trim(), Toast.LENGTH_LONG).show();
                } catch (Exception e) {
                    e.printStackTrace();
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
            }
            // panel8Result
            if (requestCode == 109) {
                try {
                    String filename = getFileName(filePath);
                    field9FileLabel.setText(filename);
                    field9FileImage.setImageURI(filePath);
                    Bitmap bitmap = ((BitmapDrawable) field9FileImage.getDrawable()).getBitmap();
                    panel8Result = encodeBitmap(bitmap);
                } catch (Exception e) {
                    e.printStackTrace();
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
            } else if (requestCode == 119) {
                try {
                    String filename = getFileName(filePath);
                    field9FileLabel.setText(filename);
                    panel8Result = fileToBase64(filePath);
                    Toast.makeText(this, field9FileLabel.getText().toString().trim(), Toast.LENGTH_LONG).show();
                } catch (Exception e) {
                    e.printStackTrace();
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
            }
            // panel9Result
            if (requestCode == 1010) {
                try {
                    String filename = getFileName(filePath);
                    field10FileLabel.setText(filename);
                    field10FileImage.setImageURI(filePath);
                    Bitmap bitmap = ((BitmapDrawable) field10FileImage.getDrawable()).getBitmap();
                    panel9Result = encodeBitmap(bitmap);
                } catch (Exception e) {
                    e.printStackTrace();
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
            } else if (requestCode == 1110) {
                try {
                    String filename = getFileName(filePath);
                    field10FileLabel.setText(filename);
                    panel9Result = fileToBase64(filePath);
                    Toast.makeText(this, field10FileLabel.getText().toString().trim(), Toast.LENGTH_LONG).show();
                } catch (Exception e) {
                    e.printStackTrace();
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
            }
        }
    }


    // encodes a bitmap as Base64 JPEG
    public String encodeBitmap(final Bitmap bitmap) {
        try {
            if (bitmap != null) {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                // JPEG at quality 80. NO_WRAP keeps the output on one line with no newlines.
                // Base64 grows the data by a third: a 300,000-byte JPEG becomes 400,000
                // characters. A null bitmap or any failure returns an empty string.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 80, bytes);
                final byte[] byte_arr = bytes.toByteArray();
                String string = Base64.encodeToString(byte_arr, Base64.NO_WRAP);
                return string.toString();
            } else
                return "";
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return "";
    }


    public String fileToBase64(final Uri uri) {
        String base64 = "";
        try {
            // The document picker answers a content:// Uri, which is read through the content
            // resolver. Only IOException is caught, so an unreadable Uri yields an empty string,
            // not null.
            InputStream in = getContentResolver().openInputStream(uri);
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) > 0) {
                bytes.write(buffer, 0, read);
            }
            in.close();
            base64 = Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return base64;
    }


    // get display file name
    public String getFileName(final Uri uri) {
        try {
            String result = "";
            String uriString = uri.toString();
            File myFile = new File(uriString);
            String displayName = null;
            if (uriString.startsWith("content://")) {
                Cursor cursor = null;
                try {
                    cursor = getContentResolver().query(uri, null, null, null, null);
                    if (cursor != null && cursor.moveToFirst()) {
                        displayName = cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME));
                        result = displayName;
                    }
                } finally {
                    cursor.close();
                }
            } else if (uriString.startsWith("file://")) {
                result = URLDecoder.decode(myFile.getName(), "UTF-8");
            }
            return result;
        } catch (Exception ex) {
            ex.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(ex);
            return "";
        }
    }


    // validates input fields as their text changes
    private class FieldTextWatcher implements TextWatcher {
        private View view;

        /**
         * The view's id selects which field onTextChanged validates; views with other ids are
         * ignored.
         */
        private FieldTextWatcher(View view) {
            this.view = view;
        }

        public void afterTextChanged(Editable editable) {
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        /**
         * Runs on every keystroke with the field's current text, not just the changed characters.
         */
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            switch (view.getId()) {
                case R.id.input_amount:
                    if (!amountInput.getText().toString().trim().isEmpty()) {
                        validateAmount();
                        // Only the exact text "0" is cleared; "00" or "0.5" pass through. Clearing
                        // re-enters this watcher with empty text, which hides the amount error and
                        // resets the button label.
                        if (amountInput.getText().toString().trim().equals("0"))
                            amountInput.setText("");
                        else
                            payButton.setText(getString(R.string.rech_pay) + "  " + Constants.rupeeSymbol + amountInput.getText().toString().trim());
                    } else {
                        amountError.setVisibility(View.GONE);
                        payButton.setText(getString(R.string.rech_pay));
                    }
                    break;
                // The mnlabel view is tied to numberField and mnno to accountInput. Both failure
                // paths log under the same "input_pn" tag.
                case R.id.mnlabel:
                    try {
                        if (!numberField.getText().toString().trim().isEmpty())
                            validateNumber();
                        else
                            customerLabel.setVisibility(View.GONE);
                        // A changed number needs its own bill before it can be paid.
                        if (isProcessing) {
                            findViewById(R.id.recharge).setVisibility(View.GONE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        FirebaseCrashlytics.getInstance().log(TAG + "  input_pn");
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                    break;
                case R.id.mnno:
                    try {
                        if (!accountInput.getText().toString().trim().isEmpty())
                            validateCustomerNumber();
                        else
                            accountError.setVisibility(View.GONE);
                    } catch (Exception e) {
                        e.printStackTrace();
                        FirebaseCrashlytics.getInstance().log(TAG + "  input_pn");
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                    break;
                case R.id.showfield1_textbox:
                    try {
                        // Only runs when rechargeType equals Constants.serviceMatm; defaultAmount
                        // is the unit price and the quantity field is the multiplier. The "#.0#"
                        // pattern keeps one to two decimals and drops a leading zero: "12.5" × 3
                        // gives "37.5", "10" × 2 gives "20.0", "0.5" × 1 gives ".5". A quantity
                        // that is not a number throws, is logged below, and leaves the amount
                        // unchanged.
                        if (Constants.serviceMatm.equals(rechargeType) && defaultAmount.length() > 0 && !defaultAmount.isEmpty()) { // amount = unit amount times quantity
                            double value = Double.parseDouble(defaultAmount);
                            if (field1Textbox.getText().toString().trim().length() > 0 && !field1Textbox.getText().toString().trim().isEmpty()) {
                                double finalValue = value * Double.parseDouble(field1Textbox.getText().toString().trim());
                                // Writing amountInput fires its own watcher, which validates the
                                // new amount and rewrites the pay button label again.
                                amountInput.setText(new DecimalFormat("#.0#").format(finalValue));
                                payButton.setText(getString(R.string.rech_pay) + "  " + Constants.rupeeSymbol + new DecimalFormat("#.0#").format(finalValue));
                            } else {
                                amountInput.setText(defaultAmount);
                                payButton.setText(getString(R.string.rech_pay) + "  " + Constants.rupeeSymbol + defaultAmount);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        FirebaseCrashlytics.getInstance().log(TAG + "  showfield1_textbox");
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                    break;
            }
        }
    }


    @Override
    public void onPaymentResult(final UserSession userSession, final String method, final String status, Map<String, String> errorBundle) {
        try {
            // The balance is refreshed from userSession whatever method or status is reported, and
            // errorBundle is not read. Double.toString shows a whole balance with one decimal, so
            // 150 appears as "150.0". Any failure is logged and the old balance stays.
            balanceText.setText(Constants.rupeeSymbol+ Double.valueOf(userSession.getUserBalance()).toString());
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG + "  oRC");
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }


    @Override
    protected void onDestroy() {
        if (progressDialog != null) {
            hideProgress();
        }
        if (Constants.secureHandler == this) {
            Constants.secureHandler = null;
        }
        super.onDestroy();
    }
}
