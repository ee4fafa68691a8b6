package com.almeza.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.almeza.R;
import com.almeza.callback.ItemCallback;
import com.almeza.callback.ValueCallback;
import com.almeza.config.Constants;
import com.almeza.config.LookupHelper;
import com.almeza.model2.LoginRequest;
import com.almeza.prefs.UserSession;
import com.almeza.secure.ResultCallback;
import com.almeza.utils.ImageLoader;
import java.util.ArrayList;
import java.util.List;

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
    private String field2Label = "";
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
    private String category = "";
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
    private String invalidField1Message = "invalid ";
    private LinearLayout field1TextboxLayout;
    private EditText field1Textbox;
    private TextView field1TextboxError;
    private LinearLayout field1MultilineLayout;
    private EditText field1Multiline;
    private TextView field1MultilineError;
    private LinearLayout field1DropdownLayout;
    private EditText field1Dropdown;
    private String field1SelectedCode;
    private String field1Value = "";
    private ArrayList<String> field1Options;
    private ListView field1ListView;
    private ArrayAdapter<String> field1Adapter;
    private LinearLayout field1FileLayout;
    private TextView field1FileLabel;
    private ImageView field1FileImage;
    /**
     * A null value means no file data is held for this field. The same applies to the other nine
     * fields.
     */
    private String field1FileData = null;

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
    private String field2SelectedCode;
    private String field2Value = "";
    private ArrayList<String> field2Options;
    private ListView field2ListView;
    private ArrayAdapter<String> field2Adapter;
    private LinearLayout field2FileLayout;
    private TextView field2FileLabel;
    private ImageView field2FileImage;
    private String field2FileData = null;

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
    private String field3SelectedCode;
    private String field3Value = "";
    private ArrayList<String> field3Options;
    private ListView field3ListView;
    private ArrayAdapter<String> field3Adapter;
    private LinearLayout field3FileLayout;
    private TextView field3FileLabel;
    private ImageView field3FileImage;
    private String field3FileData = null;

    // Dynamic field 4
    private boolean field4Enabled = false;
    private boolean field4Required = false;
    private boolean field4TextboxMode = false;
    private boolean field4MultilineMode = false;
    private boolean field4DropdownMode = false;
    private boolean field4FileMode = false;
    private String invalidField4Message = "invalid ";
    private LinearLayout field4TextboxLayout;
    private EditText field4Textbox;
    private TextView field4TextboxError;
    private LinearLayout field4MultilineLayout;
    private EditText field4Multiline;
    private TextView field4MultilineError;
    private LinearLayout field4DropdownLayout;
    private EditText field4Dropdown;
    private String field4SelectedCode;
    private String field4Value = "";
    private ArrayList<String> field4Options;
    private ListView field4ListView;
    private ArrayAdapter<String> field4Adapter;
    private LinearLayout field4FileLayout;
    private TextView field4FileLabel;
    private ImageView field4FileImage;
    private String field4FileData = null;

    // Dynamic field 5
    private boolean field5Enabled = false;
    private boolean field5Required = false;
    private boolean field5TextboxMode = false;
    private boolean field5MultilineMode = false;
    private boolean field5DropdownMode = false;
    private boolean field5FileMode = false;
    private String invalidField5Message = "invalid ";
    private LinearLayout field5TextboxLayout;
    private EditText field5Textbox;
    private TextView field5TextboxError;
    private LinearLayout field5MultilineLayout;
    private EditText field5Multiline;
    private TextView field5MultilineError;
    private LinearLayout field5DropdownLayout;
    private EditText field5Dropdown;
    private String field5SelectedCode;
    private String field5Value = "";
    private ArrayList<String> field5Options;
    private ListView field5ListView;
    private ArrayAdapter<String> field5Adapter;
    private LinearLayout field5FileLayout;
    private TextView field5FileLabel;
    private ImageView field5FileImage;
    private String field5FileData = null;

    // Dynamic field 6
    private boolean field6Enabled = false;
    private boolean field6Required = false;
    private boolean field6TextboxMode = false;
    private boolean field6MultilineMode = false;
    private boolean field6DropdownMode = false;
    private boolean field6FileMode = false;
    private String invalidField6Message = "invalid ";
    private LinearLayout field6TextboxLayout;
    private EditText field6Textbox;
    private TextView field6TextboxError;
    private LinearLayout field6MultilineLayout;
    private EditText field6Multiline;
    private TextView field6MultilineError;
    private LinearLayout field6DropdownLayout;
    private EditText field6Dropdown;
    private String field6SelectedCode;
    private String field6Value = "";
    private ArrayList<String> field6Options;
    private ListView field6ListView;
    private ArrayAdapter<String> field6Adapter;
    private LinearLayout field6FileLayout;
    private TextView field6FileLabel;
    private ImageView field6FileImage;
    private String field6FileData = null;

    // Dynamic field 7
    private boolean field7Enabled = false;
    private boolean field7Required = false;
    private boolean field7TextboxMode = false;
    private boolean field7MultilineMode = false;
    private boolean field7DropdownMode = false;
    private boolean field7FileMode = false;
    private String invalidField7Message = "invalid ";
    private LinearLayout field7TextboxLayout;
    private EditText field7Textbox;
    private TextView field7TextboxError;
    private LinearLayout field7MultilineLayout;
    private EditText field7Multiline;
    private TextView field7MultilineError;
    private LinearLayout field7DropdownLayout;
    private EditText field7Dropdown;
    private String field7SelectedCode;
    private String field7Value = "";
    private ArrayList<String> field7Options;
    private ListView field7ListView;
    private ArrayAdapter<String> field7Adapter;
    private LinearLayout field7FileLayout;
    private TextView field7FileLabel;
    private ImageView field7FileImage;
    private String field7FileData = null;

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
    private String field8SelectedCode;
    private String field8Value = "";
    private ArrayList<String> field8Options;
    private ListView field8ListView;
    private ArrayAdapter<String> field8Adapter;
    private LinearLayout field8FileLayout;
    private TextView field8FileLabel;
    private ImageView field8FileImage;
    private String field8FileData = null;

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
    private String field9SelectedCode;
    private String field9Value = "";
    private ArrayList<String> field9Options;
    private ListView field9ListView;
    private ArrayAdapter<String> field9Adapter;
    private LinearLayout field9FileLayout;
    private TextView field9FileLabel;
    private ImageView field9FileImage;
    private String field9FileData = null;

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
    private String field10SelectedCode;
    private String field10Value = "";
    private ArrayList<String> field10Options;
    private ListView field10ListView;
    private ArrayAdapter<String> field10Adapter;
    private LinearLayout field10FileLayout;
    private TextView field10FileLabel;
    private ImageView field10FileImage;
    private String field10FileData = null;

    // Secure
    private boolean securePassed = false;
    private ResultCallback secureCallback = null;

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
                field2Label = (String)bundle1.get(Constants.keyOpCode);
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
            getSupportActionBar().a(true);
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
            ImageLoader.loadImage(icon,footerText,null);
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

}
