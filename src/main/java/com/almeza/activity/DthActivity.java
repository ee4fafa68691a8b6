/*
 * Runs the DTH recharge screen. It reads the operator code, name and icon from the launching
 * intent, then sets up the number, amount and two optional extra fields from the matching entry in
 * AppData.providers, and it checks each input as the user types. The plan and customer-info
 * buttons appear only when the operator is found in the JSON list from UserSession.getMplanDthOp.
 * Customer info is fetched through GenericPlanLoader and handled in onValue, and a plan picked in
 * PlanActivity comes back through onResult. A recharge passes a chain of validators and a confirm
 * popup, then either opens TransactionPinActivity or posts through RechargeRequest, whose reply is
 * handled in onItem; the activity registers itself on Constants.planHandler and
 * Constants.secureHandler in onCreate and removes itself in onDestroy.
 */
package com.almeza.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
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
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.almeza.R;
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
import com.almeza.plan.activity.PlanActivity;
import com.almeza.plan.listener.ResultListener;
import com.almeza.plan.model.PlanItem;
import com.almeza.plan.loader.GenericPlanLoader;
import com.almeza.prefs.UserSession;
import com.almeza.secure.ResultCallback;
import com.almeza.secure.TransactionPinActivity;
import com.almeza.utils.AppData;
import com.almeza.utils.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class DthActivity extends AppCompatActivity implements View.OnClickListener , ItemCallback,ValueCallback, ResultListener  ,ResultCallback {

    /**
     * Short class name used as the label on every Crashlytics log entry written by the catch
     * blocks below, sometimes with a suffix naming the step that failed.
     */
    private static final String TAG = DthActivity.class.getSimpleName();
    private ProgressDialog progressDialog;
    private CoordinatorLayout coordinatorLayout;
    private Toolbar toolbar;
    /**
     * Set to this activity in onCreate. Dialogs, intents and loaders take it as their Context, and
     * it is cast back to Activity to call startActivity and overridePendingTransition.
     */
    Context context;
    private TextView balanceText, marqueeText, customerNameText
            , planStatusText,planNameText,planBalanceText,monthlyRechargeText,nextRechargeDateText;
    private Button rechargeButton;
    private TextView  operatorText;
    private UserSession dbHelper;
    private LookupHelper lookupHelper;
    private TextView selectedText;
    private EditText numberInput, amountInput,confirmInput;
    private TextView numberError, amountError, confirmError;
    private ImageView iconImage,confirmIcon;
    /**
     * Filled from the Constants.keyType extra when the intent has extras. The toolbar title comes
     * from a string resource instead, so this value does not reach the screen.
     */
    private String title = "Recharge";
    /**
     * operatorId is the provider code. It is matched against AppData.providers, the dropdown
     * options and the plan operator list, and it is sent as the recharge code, so an empty value
     * makes validateOperator refuse the recharge.
     */
    private String operatorName = "", operatorId = "", iconUrl = "", serviceType = "DTH";
    /**
     * Filled by loadOperators and loadCustomerInfo from the stored plan-operator JSON. planCode
     * and planOperator go to PlanActivity, and customerInfoCode replaces
     * Constants.mplanOperatorName in the customer-info URL.
     */
    private String planCode="",planOperator="",customerInfoCode="";
    /**
     * Defaults used when no enabled provider matches operatorId. Otherwise onCreate overwrites
     * them with that provider's limits. validateNumber checks the trimmed length against the two
     * number bounds, and validateAmount checks the parsed amount against the two amount bounds.
     */
    private int minNumberLength = 1, maxNumberLength = 16, minAmount = 1, maxAmount = 100000;
    /**
     * Layout flags for the two optional fields. Enabled means the field is shown, Dropdown or
     * Textbox says which widget was used, and Required makes the matching validator reject empty
     * input. The positive dialog button reads these flags to choose the fifth and sixth arguments
     * of submitRecharge.
     */
    private boolean planAvailable=false,
            fieldOneEnabled = false, fieldOneDropdown = false, fieldOneTextbox=false,
            fieldTwoEnabled = false, fieldTwoDropdown = false, fieldTwoTextbox=false,
            fieldOneRequired=false,fieldTwoRequired=false;
    /**
     * Provider labels for the dropdown fields. They become the hint of the read-only field and of
     * the search box, and they are the message of the popup shown when a required dropdown is left
     * empty.
     */
    private String dropHintOne="",dropHintTwo="";
    /**
     * These three hold this activity under the callback types that RechargeRequest and
     * GenericPlanLoader take, so replies arrive in onItem and onValue on this same instance.
     */
    private ItemCallback rechargeInfoListener;
    private ValueCallback numberSelectListener;
    private ResultListener rechargeResultListener;
    private EditText dropFieldOne;
    private EditText fieldOneInput;
    private TextView fieldOneError;
    private EditText dropFieldTwo;
    private EditText fieldTwoInput;
    private TextView fieldTwoError;
    private LinearLayout dropLayoutOne, fieldOneLayout,dropLayoutTwo, fieldTwoLayout;
    private ListView bankList;
    private ArrayAdapter<String> itemAdapter;
    private AlertDialog.Builder searchDialogBuilder;
    private EditText searchField;
    /**
     * Names of the options in AppData.field1Options whose provider code equals operatorId, in
     * source order. The search box in showDropdownOneDialog replaces this list with a filtered
     * copy, and item clicks index into whatever list is current.
     */
    private ArrayList<String> dropItemsOne;
    /**
     * Value of the option the user last tapped in the field one dialog. It stays null until a tap,
     * and that value is what submitRecharge receives for a dropdown field.
     */
    private String selectedCodeOne;
    /**
     * Same role as dropItemsOne, built from AppData.field2Options for the second dropdown.
     */
    private ArrayList<String> dropItemsTwo;
    /**
     * Value of the last tapped field two option. It is null until the user picks one.
     */
    private String selectedCodeTwo;
    /**
     * Error texts shown under each field. onCreate rebuilds them as "invalid " plus the provider's
     * label, so a label of "Subscriber ID" gives "invalid Subscriber ID".
     */
    private String invalidNumberMessage="invalid ";
    private String invalidFieldOneMessage="invalid ";
    private String invalidFieldTwoMessage="invalid ";
    private String invalidAmountMessage="invalid ";
    /**
     * Holds this activity as a ResultCallback. Constants.secureHandler is set to the same instance
     * in onCreate.
     */
    private ResultCallback confirmInputListener = null;
    /**
     * Shared by loadOperators and loadCustomerInfo. Each one rebuilds this list from scratch, so
     * it only reflects the last parse.
     */
    List<PlanItem> operators;

    /**
     * Builds the screen in a fixed order. The layout and dbHelper must exist before loadOperators
     * and loadCustomerInfo run, because both read the stored operator JSON and toggle buttons by
     * id. The provider loop at the end then shows or hides the optional fields and sets limits,
     * hints and input types.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {

        // Applied before super.onCreate so the keyboard stays down when the window first appears.
        // The same mode is set again near the end of this method.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dth);
        context = this;
        rechargeInfoListener = this;
        numberSelectListener = this;
        rechargeResultListener = this;
        // Stores this instance in static fields on Constants so code that reads
        // Constants.planHandler and Constants.secureHandler can reach this activity. onDestroy
        // clears them again if they still point at this instance.
        Constants.planHandler=this;
        confirmInputListener = this;
        Constants.secureHandler=this;
        dbHelper = new UserSession(context);
        lookupHelper = new LookupHelper(context);

        // Not cancelable, so a back press cannot dismiss the spinner while a customer-info or
        // recharge request is running. hideProgress in the reply handlers and in onDestroy is what
        // closes it.
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        try {
            // When there are no extras, the field defaults stay in place: operatorId stays empty,
            // so validateOperator later blocks the recharge and the plan list finds no match.
            Bundle b = getIntent().getExtras();
            if (b != null) {
                title = (String) b.get(Constants.keyType);
                operatorId = (String) b.get(Constants.keyOpCode);
                iconUrl = (String) b.get(Constants.keyOpIcon);
                operatorName = (String) b.get(Constants.keyOpName);

            }
            // Both lookups use operatorId just read from the intent. An exception in either is
            // logged, and the rest of onCreate still runs because the try block ends here.
            loadOperators(operatorId);
            loadCustomerInfo(operatorId);
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorprepaid);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(context.getResources().getString(R.string.TITLE_DTH_HOME));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        marqueeText = (TextView) findViewById(R.id.marqueetext);
        marqueeText.setSingleLine(true);
        // The notice text is parsed as HTML, and setSelected(true) together with single-line mode
        // lets a marquee-styled TextView scroll.
        marqueeText.setText(Html.fromHtml(dbHelper.buildAppNotice()));
        marqueeText.setSelected(true);
        balanceText = (TextView) findViewById(R.id.balance);
        // The stored balance is passed through Double.valueOf, so a stored 250 is shown as the
        // rupee symbol followed by "250.0".
        balanceText.setText(Constants.rupeeSymbol + (Double.valueOf(dbHelper.getUserBalance())).toString());

        iconImage = (ImageView) findViewById(R.id.icon);
        // Draws the operator icon from the URL passed in the intent. The confirm popup later
        // reuses this ImageView's drawable as its icon.
        ImageLoader.load(iconImage, iconUrl, null);
        operatorText = (TextView) findViewById(R.id.input_op);
        operatorText.setText(operatorName);

        numberInput = (EditText) findViewById(R.id.input_number);
        // Focusing the number field switches the soft input mode to always visible when the focus
        // request succeeds, which the always-hidden mode set again at the end of onCreate then
        // overrides.
        requestFocusOn(numberInput);
        numberError = (TextView) findViewById(R.id.errorNumber);

        amountInput = (EditText) findViewById(R.id.input_amount);
        amountError = (TextView) findViewById(R.id.errorinputAmount);

        confirmError = (TextView) findViewById(R.id.errorinputConf);
        confirmInput = (EditText) findViewById(R.id.input_conf);
        confirmIcon=(ImageView) findViewById(R.id.icon_check);

        rechargeButton = (Button) findViewById(R.id.recharge);
        // One handler, onClick, serves the recharge button, both lookup buttons and both dropdown
        // search buttons, and switches on the view id.
        findViewById(R.id.recharge).setOnClickListener(this);
        findViewById(R.id.mdi_customerinfo).setOnClickListener(this);
        findViewById(R.id.mdi_dthplan).setOnClickListener(this);
        // Set the TextWatcher
        numberInput.addTextChangedListener(new ValidationWatcher(numberInput));
        amountInput.addTextChangedListener(new ValidationWatcher(amountInput));
        confirmInput.addTextChangedListener(new ValidationWatcher(confirmInput));
        // Text views in the customer-info card. onValue fills them, each with a resource prefix
        // such as Info_Name.
        customerNameText=findViewById(R.id.CustomerName);
        planStatusText=findViewById(R.id.planstatus);
        planNameText=findViewById(R.id.planname);
        planBalanceText=findViewById(R.id.planbal);
        monthlyRechargeText=findViewById(R.id.planmonthlyrecharge);
        nextRechargeDateText=findViewById(R.id.nextrechargedate);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        try {
            dropLayoutOne = (LinearLayout) findViewById(R.id.show_drop_field_one);
            dropFieldOne = (EditText) findViewById(R.id.drop_field_one);
            findViewById(R.id.search).setOnClickListener(this);
            fieldOneLayout = (LinearLayout) findViewById(R.id.field1);
            fieldOneInput = (EditText) findViewById(R.id.input_field1);
            fieldOneError = (TextView) findViewById(R.id.errorinputfield1);
            dropLayoutTwo = (LinearLayout) findViewById(R.id.show_drop_field_two);
            dropFieldTwo = (EditText) findViewById(R.id.drop_field_two);
            findViewById(R.id.search_two).setOnClickListener(this);
            fieldTwoLayout = (LinearLayout) findViewById(R.id.field2);
            fieldTwoInput = (EditText) findViewById(R.id.input_field2);
            fieldTwoError = (TextView) findViewById(R.id.errorinputfield2);

            // Scans every provider and configures the screen for each enabled one whose code
            // equals operatorId. If several match, the values from the last match remain. When
            // nothing matches, the defaults and layout visibility stay as they are, and the field
            // one and field two watchers are never attached.
            if (AppData.providers != null && AppData.providers.size() > 0) {
                for (int s = 0; s < AppData.providers.size(); s++) {
                    if (AppData.providers.get(s).getProviderCode().equals(operatorId)
                            && AppData.providers.get(s).getIsEnabled().equals("true")) {
                        numberInput.setHint(AppData.providers.get(s).getMnLabel());
                        minNumberLength = AppData.providers.get(s).getMnLengthMin();
                        maxNumberLength = AppData.providers.get(s).getMnLengthMax();
                        // Only the exact strings "ALPHANUMERIC" and "NUMERIC" change the keyboard.
                        // Any other data type leaves the number field's input type from the
                        // layout.
                        if (AppData.providers.get(s).getMnDataType().equals("ALPHANUMERIC")) {
                            numberInput.setInputType(InputType.TYPE_CLASS_TEXT);
                        } else if (AppData.providers.get(s).getMnDataType().equals("NUMERIC")) {
                            numberInput.setInputType(InputType.TYPE_CLASS_NUMBER);
                        }
                        amountInput.setHint(AppData.providers.get(s).getAmountLabel());
                        minAmount = AppData.providers.get(s).getMinAmount();
                        maxAmount = AppData.providers.get(s).getMaxAmount();

                        // Field one becomes a text box when the provider both shows it and types
                        // it "textbox". For that box, any data type other than the two known ones
                        // falls back to plain text input.
                        if (AppData.providers.get(s).getShowField1().equals("true")
                                && AppData.providers.get(s).getField1Type().equals("textbox")) {
                            fieldOneEnabled = true;
                            fieldOneTextbox = true;
                            fieldOneLayout.setVisibility(View.VISIBLE);
                            fieldOneInput.setHint(AppData.providers.get(s).getField1Label());
                            if (AppData.providers.get(s).getField1DataType().equals("ALPHANUMERIC")) {
                                fieldOneInput.setInputType(InputType.TYPE_CLASS_TEXT);
                            } else if (AppData.providers.get(s).getField1DataType().equals("NUMERIC")) {
                                fieldOneInput.setInputType(InputType.TYPE_CLASS_NUMBER);
                            } else {
                                fieldOneInput.setInputType(InputType.TYPE_CLASS_TEXT);
                            }
                            fieldOneRequired=AppData.providers.get(s).getField1Mandatory();
                        } else if (AppData.providers.get(s).getShowField1().equals("true")
                                && AppData.providers.get(s).getField1Type().equals("dropdown")) {
                            // Dropdown variant. The label becomes the hint, and
                            // loadDropdownOneItems fills dropItemsOne with this operator's options
                            // ahead of the first search dialog.
                            fieldOneEnabled = true;
                            fieldOneDropdown = true;
                            dropLayoutOne.setVisibility(View.VISIBLE);
                            dropHintOne=AppData.providers.get(s).getField1Label();
                            dropFieldOne.setHint(dropHintOne);
                            loadDropdownOneItems();
                            fieldOneRequired=AppData.providers.get(s).getField1Mandatory();
                        } else {
                            // A hidden field keeps every flag false, so validateDropdownOne and
                            // validateFieldOne pass it and submitRecharge gets an empty string in
                            // its place.
                            fieldOneEnabled = false;
                            fieldOneTextbox = false;
                            fieldOneLayout.setVisibility(View.GONE);
                            fieldOneDropdown = false;
                            dropLayoutOne.setVisibility(View.GONE);

                        }

                        if (AppData.providers.get(s).getShowField2().equals("true")
                                && AppData.providers.get(s).getField2Type().equals("textbox")) {
                            // Field two is set up the same way as field one, reading the Field2
                            // getters.
                            fieldTwoEnabled = true;
                            fieldTwoTextbox = true;
                            fieldTwoLayout.setVisibility(View.VISIBLE);
                            fieldTwoInput.setHint(AppData.providers.get(s).getField2Label());
                            if (AppData.providers.get(s).getField2DataType().equals("ALPHANUMERIC")) {
                                fieldTwoInput.setInputType(InputType.TYPE_CLASS_TEXT);
                            } else if (AppData.providers.get(s).getField2DataType().equals("NUMERIC")) {
                                fieldTwoInput.setInputType(InputType.TYPE_CLASS_NUMBER);
                            } else {
                                fieldTwoInput.setInputType(InputType.TYPE_CLASS_TEXT);
                            }
                            fieldTwoRequired=AppData.providers.get(s).getField2Mandatory();
                        } else if (AppData.providers.get(s).getShowField2().equals("true")
                                && AppData.providers.get(s).getField2Type().equals("dropdown")) {
                            fieldTwoEnabled = true;
                            fieldTwoDropdown = true;
                            dropLayoutTwo.setVisibility(View.VISIBLE);
                            dropHintTwo=AppData.providers.get(s).getField2Label();
                            dropFieldTwo.setHint(dropHintTwo);
                            loadDropdownTwoItems();
                            fieldTwoRequired=AppData.providers.get(s).getField2Mandatory();
                        } else {
                            // Hidden field two: every flag is false, so its validators pass and an
                            // empty string is sent for it.
                            fieldTwoEnabled = false;
                            fieldTwoDropdown = false;
                            dropLayoutTwo.setVisibility(View.GONE);
                            fieldTwoTextbox = false;
                            fieldTwoLayout.setVisibility(View.GONE);
                        }

                        // Read from the provider's fetch-bill setting. No code in this activity
                        // reads planAvailable afterwards.
                        planAvailable=AppData.providers.get(s).getEnableFetchBill();
                        // Built for the number, both fields and the amount, even for fields that
                        // stay hidden, so the error text always carries the label the provider
                        // gave.
                        invalidNumberMessage="invalid " + AppData.providers.get(s).getMnLabel();
                        invalidFieldOneMessage="invalid " +AppData.providers.get(s).getField1Label();
                        invalidFieldTwoMessage="invalid " +AppData.providers.get(s).getField2Label();
                        invalidAmountMessage="invalid " +AppData.providers.get(s).getAmountLabel();
                        // Attached inside the match branch, so the live checks on the two optional
                        // text boxes only run for a provider that was found and enabled.
                        fieldOneInput.addTextChangedListener(new ValidationWatcher(fieldOneInput));
                        fieldTwoInput.addTextChangedListener(new ValidationWatcher(fieldTwoInput));
                    }
                }
            }
        }catch (Exception e) {
            // Any failure while reading provider data leaves the screen partly set up: settings
            // applied before the failing line stay, later ones keep their defaults.
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Each case has its own try block that logs to Crashlytics, so an error in one button's flow
     * does not stop the others from working later.
     */
    @Override
    public void onClick(View v) {

        try {
            switch (v.getId()) {


                // Customer info needs a valid number first. After the check, the keyboard is
                // hidden whether or not the request was sent.
                case R.id.mdi_customerinfo:
                    try {
                        if (validateNumber()) {
                            // Builds the lookup URL from the stored domain and template.
                            // replaceAll swaps in the API token, the trimmed number and
                            // customerInfoCode for their Constants placeholder keys, each key read
                            // as a regular expression. Spaces then become %20, so an operator code
                            // like "Dish TV" is sent as "Dish%20TV".
                            String url = dbHelper.getDomain() + dbHelper. getUrlDthInfo()
                                    .replaceAll(Constants.mplanTokenKey, dbHelper.getUserApiToken())
                                    .replaceAll(Constants.mplanNumberKey, numberInput.getText().toString().trim())
                                    .replaceAll(Constants.mplanOperatorName, customerInfoCode)
                                    .replaceAll(" ","%20");
                            fetchPlans(url);
                        }
                        InputMethodManager imm = (InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(amountInput.getWindowToken(), 0);
                        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                    } catch (Exception e) {
                        e.printStackTrace();
                        FirebaseCrashlytics.getInstance().log(TAG + "  mdi_clipboard_account");
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                    break;
                // Opens PlanActivity with the plan operator code and name found by loadOperators
                // plus the typed number. A plan picked there comes back through onResult, which
                // fills the amount fields.
                case R.id.mdi_dthplan:
                    try {
                        if (validateNumber()) {
                            // The type extra is Constants.dthType, not the title from the intent,
                            // so PlanActivity always receives the DTH type from this screen.
                            Intent i = new Intent(context, PlanActivity.class);
                            i.putExtra(Constants.keyType, Constants.dthType);
                            i.putExtra(Constants.keyOpCode, planCode);
                            i.putExtra(Constants.keyOpName, planOperator);
                            i.putExtra(Constants.keyInputNumber, numberInput.getText().toString().trim());
                            ((Activity) context).startActivity(i);
                            ((Activity) context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        }
                        InputMethodManager imm = (InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(amountInput.getWindowToken(), 0);
                        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                    } catch (Exception e) {
                        e.printStackTrace();
                        FirebaseCrashlytics.getInstance().log(TAG + "  mdi_clipboard_account");
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                    break;
                // Recharge button. All validators must pass before the confirm popup appears.
                case R.id.recharge:
                    try {
                        // && stops at the first failing check, so only one error is shown per tap.
                        // For example, an empty number sets numberError and returns before the
                        // amount and confirmation are even read.
                        if (validateOperator() && validateNumber()
                                && validateDropdownOne() && validateFieldOne()
                                && validateDropdownTwo() && validateFieldTwo()
                                && validateAmount() && validateConfirm()) {

                            // The popup title is the operator name, the number, a line break, then
                            // the rupee symbol and amount, for example "Tata Sky 1234567890" over
                            // "₹300". The operator icon is shown beside it.
                            new PopupDialog.Builder(DthActivity.this)
                                    .setBackgroundColor(Color.parseColor(Constants.colorWhite))
                                    .setTitle(operatorName + " " + numberInput.getText().toString().trim() + "\n" + Constants.rupeeSymbol + amountInput.getText().toString().trim())
                                    .setMessage(getResources().getString(R.string.dth_confirm))
                                    .setNegativeText(getResources().getString(R.string.cancel))
                                    .setNegativeColor(Color.parseColor(Constants.colorGrey))
                                    .setPositiveText(getResources().getString(R.string.Continue))
                                    .setPositiveColor(Color.parseColor(Constants.colorGreen))
                                    .setStyle(DialogStyle.POP)
                                    .setCancelable(false)
                                    .setIcon(iconImage.getDrawable(), IconVisibility.Visible)
                                    .setPositiveListener(new DialogCallback() {
                                        @Override
                                        public void onClick() {
                                            // Picks the extra values from the widget kinds set up
                                            // in onCreate. A dropdown sends the chosen option
                                            // value (selectedCodeOne or selectedCodeTwo), a text
                                            // box sends its trimmed text, and a hidden field sends
                                            // "". For example, dropdown one plus text box two
                                            // sends selectedCodeOne and the text of fieldTwoInput.
                                            if (fieldOneEnabled && fieldTwoEnabled) {
                                                if (fieldOneDropdown && fieldTwoDropdown) {
                                                    submitRecharge(numberInput.getText().toString().trim(),
                                                            amountInput.getText().toString().trim(),
                                                            operatorId,
                                                            selectedCodeOne, selectedCodeTwo);
                                                } else if (fieldOneDropdown && fieldTwoTextbox) {
                                                    submitRecharge(numberInput.getText().toString().trim(),
                                                            amountInput.getText().toString().trim(),
                                                            operatorId,
                                                            selectedCodeOne,
                                                            fieldTwoInput.getText().toString().trim());
                                                } else if (fieldOneTextbox && fieldTwoDropdown) {
                                                    submitRecharge(numberInput.getText().toString().trim(),
                                                            amountInput.getText().toString().trim(),
                                                            operatorId,
                                                            fieldOneInput.getText().toString().trim(),
                                                            selectedCodeTwo);
                                                } else if (fieldOneTextbox && fieldTwoTextbox) {
                                                    submitRecharge(numberInput.getText().toString().trim(),
                                                            amountInput.getText().toString().trim(),
                                                            operatorId,
                                                            fieldOneInput.getText().toString().trim(),
                                                            fieldTwoInput.getText().toString().trim());
                                                }
                                            } else if (fieldOneEnabled) {
                                                // Only field one is shown: its value goes in the
                                                // fourth argument and the fifth is "". The last else
                                                // is reached only if neither kind flag is set.
                                                if (fieldOneTextbox) {
                                                    submitRecharge(numberInput.getText().toString().trim(),
                                                            amountInput.getText().toString().trim(),
                                                            operatorId,
                                                            fieldOneInput.getText().toString().trim(),
                                                            "");
                                                } else if (fieldOneDropdown) {
                                                    submitRecharge(numberInput.getText().toString().trim(),
                                                            amountInput.getText().toString().trim(),
                                                            operatorId,
                                                            selectedCodeOne,
                                                            "");
                                                } else {
                                                    submitRecharge(numberInput.getText().toString().trim(),
                                                            amountInput.getText().toString().trim(),
                                                            operatorId,
                                                            "",
                                                            "");
                                                }
                                            } else if (fieldTwoEnabled) {
                                                // Only field two is shown: the fourth argument is ""
                                                // and field two's value goes in the fifth.
                                                if (fieldTwoTextbox) {
                                                    submitRecharge(numberInput.getText().toString().trim(),
                                                            amountInput.getText().toString().trim(),
                                                            operatorId,
                                                            "",
                                                            fieldTwoInput.getText().toString().trim());
                                                } else if (fieldTwoDropdown) {
                                                    submitRecharge(numberInput.getText().toString().trim(),
                                                            amountInput.getText().toString().trim(),
                                                            operatorId,
                                                            "",
                                                            selectedCodeTwo);
                                                } else {
                                                    submitRecharge(numberInput.getText().toString().trim(),
                                                            amountInput.getText().toString().trim(),
                                                            operatorId,
                                                            "",
                                                            "");
                                                }
                                            } else {
                                                // No extra fields for this operator, so both extra
                                                // values are empty strings.
                                                submitRecharge(numberInput.getText().toString().trim(),
                                                        amountInput.getText().toString().trim(),
                                                        operatorId,
                                                        "",
                                                        "");
                                            }
                                        }
                                    })
                                    .setNegativeListener(new DialogCallback() {
                                        @Override
                                        public void onClick() {
                                            // Cancel wipes the number, amount and confirmation and
                                            // hides the match tick, so the user starts over
                                            // instead of editing the rejected values.
                                            numberInput.setText("");
                                            amountInput.setText("");
                                            confirmInput.setText("");
                                            confirmIcon.setVisibility(View.GONE);
                                        }
                                    })
                                    .build();
                        }
                        InputMethodManager imm = (InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(amountInput.getWindowToken(), 0);
                        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                    } catch (Exception e) {
                        e.printStackTrace();
                        FirebaseCrashlytics.getInstance().log(TAG + "  rechclk()");
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                    break;

                // Opens the field one picker only when some options were loaded. The dialog itself
                // keeps only the options for this operator.
                case R.id.search:
                    try {
                        if (AppData.field1Options != null && AppData.field1Options.size() > 0) {
                            showDropdownOneDialog(context);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

                // Same guard for the field two picker, based on AppData.field2Options.
                case R.id.search_two:
                    try {
                        if (AppData.field2Options != null && AppData.field2Options.size() > 0) {
                            showDropdownTwoDialog(context);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }

    }

    /**
     * Checks the trimmed number length against minNumberLength and maxNumberLength, both
     * inclusive. With limits 10 and 10, "12345" fails as too short and "1234567890" passes. Focus
     * moves to the number field in every branch, including a pass.
     */
    private boolean validateNumber() {
        try {
            String number = this.numberInput.getText().toString().trim();
            // Too short or too long shows the same provider-specific invalid message. Nothing here
            // checks whether the characters are digits; the input type set in onCreate limits
            // that.
            if (number.length() < minNumberLength) {
                numberError.setText(invalidNumberMessage);
                numberError.setVisibility(View.VISIBLE);
                requestFocusOn(numberInput);
                return false;
            }else if (number.length() > maxNumberLength) {
                numberError.setText(invalidNumberMessage);
                numberError.setVisibility(View.VISIBLE);
                requestFocusOn(numberInput);
                return false;
            } else {
                numberError.setVisibility(View.GONE);
                requestFocusOn(numberInput);
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG + "  validateNumber");
            FirebaseCrashlytics.getInstance().recordException(e);
            return true;
        }
    }

    /**
     * Checks the amount in three steps: it must not be empty, and its value must satisfy minAmount
     * <= amount < maxAmount. With the default limits 1 and 100000, "0.5" fails, "99999.99" passes
     * and "100000" fails.
     */
    private boolean validateAmount() {
        try {
            String number = this.amountInput.getText().toString().trim();
            if (number.length() < 1) {
                amountError.setText(invalidAmountMessage);
                amountError.setVisibility(View.VISIBLE);
                requestFocusOn(amountInput);
                return false;
            } else if (Double.parseDouble(amountInput.getText().toString().trim()) < Double.parseDouble(Integer.toString(minAmount))) {
                amountError.setText(invalidAmountMessage);
                amountError.setVisibility(View.VISIBLE);
                requestFocusOn(amountInput);
                return false;
            }else if (Double.parseDouble(amountInput.getText().toString().trim()) >= Double.parseDouble(Integer.toString(maxAmount))) {
                amountError.setText(invalidAmountMessage);
                amountError.setVisibility(View.VISIBLE);
                requestFocusOn(amountInput);
                return false;
            } else {
                amountError.setVisibility(View.GONE);
                return true;
            }
        } catch (Exception e) {
            // Non-numeric text, such as a lone ".", makes parseDouble throw. It ends here, which
            // shows the invalid message and returns false.
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG + "  validateAmount");
            FirebaseCrashlytics.getInstance().recordException(e);
            amountError.setText(invalidAmountMessage);
            amountError.setVisibility(View.VISIBLE);
            return false;
        }
    }

    /**
     * Compares the trimmed amount and confirmation as strings, not as numbers, so "100" and
     * "100.0" count as different. A match shows the check icon, and a mismatch hides it and shows
     * the amount error text under the confirmation field.
     */
    private boolean validateConfirm() {
        try {
            if (!amountInput.getText().toString().trim().equals(confirmInput.getText().toString().trim())) {
                confirmIcon.setVisibility(View.GONE);
                confirmError.setText(invalidAmountMessage);
                confirmError.setVisibility(View.VISIBLE);
                requestFocusOn(confirmInput);
                return false;
            }else{
                confirmIcon.setVisibility(View.VISIBLE);
                confirmError.setVisibility(View.GONE);
                return true;
            }

        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
            return false;
        }
    }
    /**
     * Passes only when the intent gave a non-empty operator code. Otherwise it shows a popup
     * asking the user to pick the operator again; both popup buttons just close it.
     */
    private boolean validateOperator() {
        try {
            if (operatorId != null && !operatorId.equals("")) {
                return true;
            } else {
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
                        })
                        .build();
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            return false;
        }
    }

    /**
     * Applies only to a required field one shown as a dropdown. It checks the text written into
     * dropFieldOne by an item tap, and an empty value triggers a popup whose message is the
     * field's own label.
     */
    private boolean validateDropdownOne() {
        try {
            String accNo = this.dropFieldOne.getText().toString().trim();
            if (fieldOneRequired && fieldOneDropdown){
                if (accNo.length() < 1) {
                    new PopupDialog.Builder(context)
                            .setBackgroundColor(Color.parseColor(Constants.colorAmber))
                            .setTitle(getString(R.string.oops))
                            .setMessage(dropHintOne)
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
                } else {
                    return true;
                }
            }else {
                return true;
            }

        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG + " VDO");
            FirebaseCrashlytics.getInstance().recordException(e);
            return false;
        }
    }

    /**
     * Applies only to a required field one shown as a text box. Empty trimmed text shows the
     * provider's invalid message under the field and moves focus there; any non-empty text passes.
     */
    private boolean validateFieldOne() {
        try {
            String accNo = this.fieldOneInput.getText().toString().trim();
            if (fieldOneRequired && fieldOneTextbox){
                if (accNo.length() < 1) {
                    fieldOneError.setText(invalidFieldOneMessage);
                    fieldOneError.setVisibility(View.VISIBLE);
                    requestFocusOn(fieldOneInput);
                    return false;
                } else {
                    fieldOneError.setVisibility(View.GONE);
                    return true;
                }
            }else {
                return true;
            }

        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG + " VTO");
            FirebaseCrashlytics.getInstance().recordException(e);
            return false;
        }
    }

    /**
     * Same rule as validateDropdownOne for the second dropdown, using dropHintTwo as the popup
     * message.
     */
    private boolean validateDropdownTwo() {
        try {
            String accNo = this.dropFieldTwo.getText().toString().trim();
            if (fieldTwoRequired && fieldTwoDropdown){
                if (accNo.length() < 1) {
                    new PopupDialog.Builder(context)
                            .setBackgroundColor(Color.parseColor(Constants.colorAmber))
                            .setTitle(getString(R.string.oops))
                            .setMessage(dropHintTwo)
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
                } else {
                    return true;
                }
            }else {
                return true;
            }

        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG + " VDT");
            FirebaseCrashlytics.getInstance().recordException(e);
            return false;
        }
    }

    /**
     * Same rule as validateFieldOne for the second text box. Optional or hidden fields always
     * pass.
     */
    private boolean validateFieldTwo() {
        try {
            String accNo = this.fieldTwoInput.getText().toString().trim();
            if (fieldTwoRequired && fieldTwoTextbox){
                if (accNo.length() < 1) {
                    fieldTwoError.setText(invalidFieldTwoMessage);
                    fieldTwoError.setVisibility(View.VISIBLE);
                    requestFocusOn(fieldTwoInput);
                    return false;
                } else {
                    fieldTwoError.setVisibility(View.GONE);
                    return true;
                }
            }else {
                return true;
            }

        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG + " VDT");
            FirebaseCrashlytics.getInstance().recordException(e);
            return false;
        }
    }


    /**
     * Shows the keyboard only when the view actually took focus. A hidden or unfocusable view
     * leaves the input mode unchanged.
     */
    private void requestFocusOn(View view) {
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /**
     * Sends the customer-info lookup only when Holders.networkClient reports a connection;
     * otherwise it shows a no-internet popup and shows no spinner. The reply goes to
     * numberSelectListener, which is this activity, so onValue handles it and closes the spinner.
     */
    private void fetchPlans(String url) {
        try {
            // Check internet connection
            if (Holders.networkClient.isConnected(context)) {
                // Set Progress Dialog
                progressDialog.setMessage(getResources().getString(R.string.please_wait));
                showProgress();


                HashMap<String, String> params = new HashMap<String, String>();
                // An empty parameter map is sent, because the token, number and operator code are
                // already in the URL built by onClick.
                GenericPlanLoader.getInstance(context).request(numberSelectListener, url, params);
            }else {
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
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG + "  oRC");
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }
    /**
     * Handles the customer-info reply. "SUCCESS" carries a JSON body in message; "FAILED", "ERROR"
     * and any other response show message in a popup and hide the info card. hideProgress runs
     * first, so the spinner closes on every path, including a JSON error caught below.
     */
    @Override
    public void onValue(String response, String message) {
        try {
            hideProgress();
            if (response.equals("SUCCESS")) {
                // The card is made visible before the body is parsed. If parsing throws, the catch
                // block hides it again.
                findViewById(R.id.card_view).setVisibility(View.VISIBLE);

                JSONObject jsonObject = new JSONObject(message);
                // A missing status counts as "0", so the reply is treated as unsuccessful and desc
                // is shown in a toast.
                String status = jsonObject.has("status") ? jsonObject.getString("status") : "0";
                String desc = jsonObject.has("desc") ? jsonObject.getString("desc") : "";
                if (status.equals("1")) {
                    String telno = jsonObject.has("tel") ? jsonObject.getString("tel") : "";
                    String operator = jsonObject.has("operator") ? jsonObject.getString("operator") : "";
                    if (jsonObject.has("records")) {
                        // records is read as a string and parsed again as an array. Each field
                        // missing from a record becomes an empty string, except NextRechargeDate,
                        // which becomes "N/A".
                        JSONArray records = new JSONArray(jsonObject.getString("records"));
                        // Every record writes to the same six text views, so with several records
                        // only the last one stays on screen. An empty array leaves the previous
                        // texts in place.
                        for (int a = 0; a < records.length(); a++) {
                            JSONObject item = records.getJSONObject(a);

                            String monthlyRecharge= item.has("MonthlyRecharge") ? item.getString("MonthlyRecharge") : "";
                            String planBalance = item.has("Balance") ? item.getString("Balance") : "";
                            String customerName = item.has("customerName") ? item.getString("customerName") : "";
                            String planStatus = item.has("status") ? item.getString("status") : "";
                            String nextRechargeDate= item.has("NextRechargeDate") ? item.getString("NextRechargeDate") : "N/A";
                            String planName = item.has("planname") ? item.getString("planname") : "";
                            customerNameText.setText(getResources().getString(R.string.Info_Name)+customerName);
                            planStatusText.setText(getResources().getString(R.string.Info_Status)+planStatus);
                            planNameText.setText(getResources().getString(R.string.Info_Plan_Name)+planName);
                            planBalanceText.setText(getResources().getString(R.string.Info_Balance)+planBalance);
                            monthlyRechargeText.setText(getResources().getString(R.string.Info_MonthlyRecharge)+monthlyRecharge);
                            nextRechargeDateText .setText(getResources().getString(R.string.Info_NextRechargeDate)+nextRechargeDate);


                        }
                    }

                } else {
                    // Status other than "1": the server's desc is shown in a long toast and the
                    // card is hidden. Concatenating with "" shows the text "null" rather than
                    // failing when desc is null.
                    Toast.makeText(context, "" + desc, Toast.LENGTH_LONG).show();
                    findViewById(R.id.card_view).setVisibility(View.GONE);
                }

            } else if (response.equals("FAILED")) {
                // "FAILED" uses a red popup with the failure icon. The card is hidden afterwards
                // so stale customer data from an earlier lookup is not left showing.
                new PopupDialog.Builder(context)
                        .setBackgroundColor(Color.parseColor(Constants.colorRed))
                        .setTitle(getString(R.string.oops))
                        .setMessage(message)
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
                findViewById(R.id.card_view).setVisibility(View.GONE);
            } else if (response.equals("ERROR")) {
                // "ERROR" and any unknown response both show an amber warning popup with the raw
                // message and hide the card.
                new PopupDialog.Builder(DthActivity.this)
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
                        })
                        .build();
                findViewById(R.id.card_view).setVisibility(View.GONE);
            } else {
                new PopupDialog.Builder(DthActivity.this)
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
                        })
                        .build();
                findViewById(R.id.card_view).setVisibility(View.GONE);
            }
        } catch (Exception e) {
            // Any exception, such as invalid JSON in message, hides the card so partly filled
            // details are not shown.
            findViewById(R.id.card_view).setVisibility(View.GONE);
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Sends a confirmed recharge. With no connection only a popup appears. When dbHelper.getEnp()
     * is "true", the data goes to TransactionPinActivity instead of being sent from here.
     * Otherwise the parameters are posted through RechargeRequest and the reply arrives in onItem.
     * fieldOne and fieldTwo are the values onClick chose for the two optional fields.
     */
    private void submitRecharge(String number,String amount, String code,String fieldOne, String fieldTwo) {
        try {
            // Check internet connection
            if (Holders.networkClient.isConnected(context)) {

                // Compared as the exact string "true"; any other value, such as "TRUE", takes the
                // direct-send branch.
                if (dbHelper.getEnp().equals("true")) {

                    // Summary text passed to the PIN screen. It uses planOperator from the plan
                    // list, so it shows an empty operator when this operator was not in that list.
                    String message = "Operator : " + planOperator + "\nDTH Number : " + number + "\nAmount " + Constants.rupeeSymbol + amount;

                    Intent i = new Intent(context, TransactionPinActivity.class);
                    i.putExtra(Constants.keyTypeUpper, Constants.servicePrepaid);
                    i.putExtra(Constants.keyMobileNumber, number);
                    i.putExtra(Constants.keyOperator, code);
                    i.putExtra(Constants.keyAmountShortAlt, amount);
                    i.putExtra(Constants.keyCustomerMobile, "");
                    // The extra keys for the fields come from UserSession getters, not from
                    // Constants. Fields three to ten are always sent as "0" because this screen
                    // collects only two extras.
                    i.putExtra(dbHelper.getField1(), fieldOne);
                    i.putExtra(dbHelper.getField2(), fieldTwo);
                    i.putExtra(dbHelper.getField3Key(), "0");
                    i.putExtra(dbHelper.getField4Key(), "0");
                    i.putExtra(dbHelper.getField5Key(), "0");
                    i.putExtra(dbHelper.getField6Key(), "0");
                    i.putExtra(dbHelper.getField7Key(), "0");
                    i.putExtra(dbHelper.getField8Key(), "0");
                    i.putExtra(dbHelper.getField9Key(), "0");
                    i.putExtra(dbHelper.getField10Key(), "0");
                    i.putExtra(Constants.keyOpIcon, iconUrl);
                    i.putExtra(Constants.keyText, message);
                    ((Activity) context).startActivity(i);
                    ((Activity) context).overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                    // The number and amount are cleared as soon as the PIN screen is started. The
                    // confirmation field and its tick are left as they were.
                    numberInput.setText("");
                    amountInput.setText("");
                } else {
                    // Set Progress Dialog
                    progressDialog.setMessage(Constants.waitMessage);
                    // The spinner stays up until onItem calls hideProgress.
                    showProgress();

                    // Parameter names come from UserSession getters, so the server's field names
                    // are set there. The values are the token, number, operator code, amount and
                    // the two extra fields.
                    Map<String, String> params = new HashMap<String, String>();
                    params.put(dbHelper.getApi(), dbHelper.getUserApiToken());
                    params.put(dbHelper.getMobileNumber(), number);
                    params.put(dbHelper.getCode(), code);
                    params.put(dbHelper.getAmount(), amount);
                    params.put(dbHelper.getField1(), fieldOne);
                    params.put(dbHelper.getField2(), fieldTwo);
                    // A request id made of the API token, an underscore and the current time in
                    // milliseconds. Two sends in the same millisecond from the same user would
                    // share an id.
                    params.put(dbHelper.getRequestId(), dbHelper.getUserApiToken() + "_" + System.currentTimeMillis());
                    params.put(dbHelper.getFormat(), dbHelper.getJsonFile());

                    // The endpoint is the domain, then getV5, then getUserCall, joined with no
                    // separator, so each part must carry its own slashes.
                    RechargeRequest.getInstance(context).sendRequest(rechargeInfoListener, dbHelper.getDomain() + dbHelper.getV5() + dbHelper.getUserCall(), params);
                }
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
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Handles the recharge reply. Only response "RECHARGE" with non-null fields is a recharge
     * result. fields.getToken holds the status, getMethod the new balance and getUrl the message
     * text. Any other response shows message in an amber popup and leaves the inputs as typed.
     */
    @Override
    public void onItem(String response, String message, ConfigFields fields) {
        try {
            hideProgress();
            // In this branch the inputs are cleared after the popup, whatever the status, so a
            // failed recharge also has to be re-entered.
            if (response.equals("RECHARGE") && null != fields) {
                if (fields.getToken().equals("SUCCESS")) {
                    // SUCCESS, PENDING and FAILED all save the balance returned by the server and
                    // redraw it. The display goes through Double.valueOf, so a returned 480.5
                    // shows as the rupee symbol and "480.5".
                    dbHelper.setUserBalance(fields.getMethod());
                    balanceText.setText(Constants.rupeeSymbol + (Double.valueOf(dbHelper.getUserBalance())).toString());
                    new PopupDialog.Builder(DthActivity.this)
                            .setBackgroundColor(Color.parseColor(Constants.colorLightGreen))
                            .setTitle(fields.getToken())
                            .setMessage(fields.getUrl())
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
                } else if (fields.getToken().equals("PENDING")) {
                    // PENDING is shown in green as "Recharge Accepted", like a success, but the
                    // title text is fixed instead of the status token.
                    dbHelper.setUserBalance(fields.getMethod());
                    balanceText.setText(Constants.rupeeSymbol + (Double.valueOf(dbHelper.getUserBalance())).toString());
                    new PopupDialog.Builder(DthActivity.this)
                            .setBackgroundColor(Color.parseColor(Constants.colorLightGreen))
                            .setTitle("Recharge Accepted")
                            .setMessage(fields.getUrl())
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
                } else if (fields.getToken().equals("FAILED")) {
                    // A failed recharge still stores the returned balance, so a refund the server
                    // reports is shown at once.
                    dbHelper.setUserBalance(fields.getMethod());
                    balanceText.setText(Constants.rupeeSymbol + (Double.valueOf(dbHelper.getUserBalance())).toString());
                    new PopupDialog.Builder(DthActivity.this)
                            .setBackgroundColor(Color.parseColor(Constants.colorRed))
                            .setTitle(fields.getToken())
                            .setMessage(fields.getUrl())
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
                } else {
                    // An unknown status keeps the old balance and shows the token and message in
                    // an amber popup.
                    new PopupDialog.Builder(DthActivity.this)
                            .setBackgroundColor(Color.parseColor(Constants.colorAmber))
                            .setTitle(fields.getToken())
                            .setMessage(fields.getUrl())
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
                // Clearing the confirmation field fires its watcher with empty text, which hides
                // confirmError and resets the recharge button label.
                numberInput.setText("");
                amountInput.setText("");
                confirmInput.setText("");
                confirmIcon.setVisibility(View.GONE);

            } else if (response.equals("ERROR")) {
                // An "ERROR" response shows the transport or server message. No field is cleared,
                // so the user can retry as is.
                new PopupDialog.Builder(DthActivity.this)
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
                        })
                        .build();
            } else {
                new PopupDialog.Builder(DthActivity.this)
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
                        })
                        .build();
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * The isShowing guards let these be called repeatedly. For example, onValue and onDestroy may
     * both call hideProgress without a second dismiss.
     */
    private void showProgress() {
        if (!progressDialog.isShowing())
            progressDialog.show();
    }

    private void hideProgress() {
        if (progressDialog.isShowing())
            progressDialog.dismiss();
    }

    // Validates each input field as the user types
    private class ValidationWatcher implements TextWatcher {
        /**
         * The EditText this watcher was made for. onTextChanged switches on its id, so one class
         * serves all five inputs.
         */
        private View view;

        private ValidationWatcher(View view) {
            this.view = view;
        }

        @Override
        public void afterTextChanged(Editable editable) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        /**
         * Runs on every edit. Non-empty text is checked at once; empty text only hides the error,
         * so clearing a field never shows an error.
         */
        @Override
        public void onTextChanged(CharSequence text, int start, int before, int count) {
            switch (view.getId()) {
                case R.id.input_number:
                    try {
                        // validateNumber moves focus back to the number field, so typing there
                        // keeps focus in place.
                        if (!numberInput.getText().toString().trim().isEmpty()) {
                            validateNumber();
                        } else {
                            numberError.setVisibility(View.GONE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        FirebaseCrashlytics.getInstance().log(TAG + "  input_pn");
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                    break;
                case R.id.input_amount:
                    // This case has no try block; validateAmount catches its own parse errors.
                    if (!amountInput.getText().toString().trim().isEmpty()) {
                        validateAmount();
                       // A lone "0" is checked first, which shows the error because 0 is below a
                       // positive minAmount, and then erased. Erasing fires this watcher again
                       // with empty text, which hides the error. "05" is not trimmed to "0", so it
                       // stays.
                       if (amountInput.getText().toString().trim().equals("0")){
                           amountInput.setText("");
                       }

                    } else {
                        amountError.setVisibility(View.GONE);
                    }
                    break;
                case R.id.input_field1:
                    try {
                        if (!fieldOneInput.getText().toString().trim().isEmpty()) {
                            validateFieldOne();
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
                            validateFieldTwo();
                        } else {
                            fieldTwoError.setVisibility(View.GONE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        FirebaseCrashlytics.getInstance().log(TAG + "  input_pn");
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                    break;

                // The confirmation is checked on every change, so the tick and error follow the
                // typing.
                case R.id.input_conf:
                    if (!confirmInput.getText().toString().trim().isEmpty()) {
                        validateConfirm();
                        // A lone "0" is erased, as in the amount field. Any other non-empty value
                        // writes the amount field's value, not the confirmation, into the button
                        // label, for example "Recharge  ₹300".
                        if (confirmInput.getText().toString().trim().equals("0")){
                            confirmInput.setText("");
                        } else {
                            rechargeButton.setText(getString(R.string.recharges) + "  " + Constants.rupeeSymbol + amountInput.getText().toString().trim());
                        }
                    } else {
                        confirmError.setVisibility(View.GONE);
                        rechargeButton.setText(getString(R.string.recharges));
                    }
                    break;
            }
        }
    }

    /**
     * Receives the amount picked in PlanActivity as result and writes it into both the amount and
     * confirmation fields, so validateConfirm passes without retyping. The cursor goes to the end
     * of the confirmation field and focus moves there. A null or empty result changes nothing.
     */
    @Override
    public void onResult(String result, String amount, String opCode) {
        try {
            if (result != null && result.length() > 0) {
                amountInput.setText(result);
                confirmInput.setText(result);
                confirmInput.setSelection(confirmInput.length());
                requestFocusOn(confirmInput);
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Parses the stored JSON array of plan operators and looks for the entry whose "code" equals
     * opCode. PlanItem is used as a holder: amount takes "operator", description "code", validity
     * "custinfo" and lastUpdate "plan". Each object needs all four keys, because getString throws
     * on a missing one and the catch then skips the rest.
     */
    private void loadOperators(String opCode) {
        try {
            operators = new ArrayList<>();
            // A stored string of length 0 or 1 is not parsed, which leaves the list empty.
            if (dbHelper.getMplanDthOp().length()>1){
                JSONArray apiArray=new JSONArray(dbHelper.getMplanDthOp());
                for (int index=0; index<apiArray.length(); index++){
                    JSONObject planObject = apiArray.getJSONObject(index);
                    PlanItem op=new PlanItem();
                    op.setAmount(planObject.getString("operator"));
                    op.setDescription(planObject.getString("code"));
                    op.setValidity(planObject.getString("custinfo"));
                    op.setLastUpdate(planObject.getString("plan"));
                    operators.add(op);
                }
            }
            // When the list is empty, planCode and planOperator are reset, but the plan button
            // keeps its layout visibility.
            if (operators.size() > 0 && operators != null) {
                for (int s = 0; s < operators.size(); s++) {
                    // Each matching entry overwrites the previous one, so with duplicate codes the
                    // last entry wins.
                    if (operators.get(s).getDescription().equals(opCode)) {
                        planOperator = operators.get(s).getAmount();
                        planCode = operators.get(s).getDescription();
                    }
                }
                // The plan button is shown only when both the code and the operator name are
                // non-empty after the scan.
                if (planCode.length() > 0 && planOperator.length() > 0) {
                    findViewById(R.id.mdi_dthplan).setVisibility(View.VISIBLE);
                } else {
                    findViewById(R.id.mdi_dthplan).setVisibility(View.GONE);
                }

            } else {
                planCode = "";
                planOperator = "";
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Parses the same JSON again and sets customerInfoCode from the "custinfo" value of the entry
     * whose code equals opCode. It shows the customer-info button only when that value is
     * non-empty, and returns it, or "" for an empty list or a parse error.
     */
    private String loadCustomerInfo(String opCode) {
        try {
            operators = new ArrayList<>();
            if (dbHelper.getMplanDthOp().length()>1){
                JSONArray apiArray=new JSONArray(dbHelper.getMplanDthOp());
                for (int index=0; index<apiArray.length(); index++){
                    JSONObject planObject = apiArray.getJSONObject(index);
                    PlanItem op=new PlanItem();
                    op.setAmount(planObject.getString("operator"));
                    op.setDescription(planObject.getString("code"));
                    op.setValidity(planObject.getString("custinfo"));
                    op.setLastUpdate(planObject.getString("plan"));
                    operators.add(op);
                }
            }
            if (operators.size() > 0 && operators != null) {
                for (int s = 0; s < operators.size(); s++) {
                    if (operators.get(s).getDescription().equals(opCode)) {
                        // An entry with an empty custinfo does not overwrite a value set by an
                        // earlier matching entry.
                        if (operators.get(s).getValidity().length()>0) {
                            customerInfoCode = operators.get(s).getValidity();
                        }
                    }
                }
                // A non-empty code shows the button that runs the lookup in onClick, where the
                // code is put into the URL.
                if (customerInfoCode.length() > 0 ) {
                    findViewById(R.id.mdi_customerinfo).setVisibility(View.VISIBLE);
                } else {
                    findViewById(R.id.mdi_customerinfo).setVisibility(View.GONE);
                }
                return customerInfoCode;
            } else {
                customerInfoCode = "";
                return customerInfoCode;
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            return "";
        }
    }

    /**
     * Rebuilds dropItemsOne from scratch as a new list, so any filtered list from the search box
     * is dropped. An empty or null option source gives an empty list.
     */
    private void loadDropdownOneItems() {
        dropItemsOne = new ArrayList<>();
        if (AppData.field1Options != null && AppData.field1Options.size() > 0) {
            int i = 0;
            for (int s = 0; s < AppData.field1Options.size(); s++) {
                if (AppData.field1Options.get(s).getProviderCode().equals(operatorId)) {
                    // i always equals the current size, so add(i, ...) appends and the options
                    // keep their source order. Equal names are kept twice.
                    dropItemsOne.add(i, AppData.field1Options.get(s).getName());
                    i++;
                }
            }
        }
    }

    /**
     * Shows a dialog with a search box over field one's option names. Tapping an item sets
     * dropFieldOne, selectedCodeOne and the label in the dialog. The Select and Cancel buttons
     * only close it, so the choice is the last item tapped.
     */
    public void showDropdownOneDialog(final Context context) {
        try {
            // The view is inflated fresh for each opening, so the search text and list start empty
            // and full every time.
            View bottomSheetDialog = View.inflate(context, R.layout.abc_unit, null);

            loadDropdownOneItems();
            selectedText = (TextView) bottomSheetDialog.findViewById(R.id.ifsc_select);
            bankList = (ListView) bottomSheetDialog.findViewById(R.id.banklist);
            // The first adapter wraps the freshly loaded list. After the first keystroke the
            // search watcher installs a new adapter.
            itemAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, dropItemsOne);
            searchField = (EditText) bottomSheetDialog.findViewById(R.id.search_field);
            searchField.setHint(dropHintOne);

            searchField.addTextChangedListener(new TextWatcher() {

                @Override
                public void afterTextChanged(Editable s) {
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start,
                                              int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start,
                                          int before, int count) {

                    if (s.length() == 0) {
                        // The list is rebuilt from AppData.field1Options on every keystroke
                        // before filtering, so deleting characters brings back items that an
                        // earlier, longer query had dropped.
                        loadDropdownOneItems();
                        // Empty search text: show the full list again
                        bankList.setAdapter(new ArrayAdapter<String>(DthActivity.this.context, android.R.layout.simple_list_item_1, dropItemsOne));
                    } else {
                        // Keep only the items that contain the search text
                        loadDropdownOneItems();
                        // Case-insensitive substring match on the fresh list. With the options
                        // "Hindi Pack" and "Sports HD", typing "spo" leaves only "Sports HD", and
                        // deleting back to "" shows both again.
                        ArrayList<String> filteredValues = new ArrayList<>(dropItemsOne.size());
                        for (int index = 0; index < dropItemsOne.size(); index++) {
                            String item = dropItemsOne.get(index);
                            if (item.toLowerCase().contains(s.toString().toLowerCase())) {
                                filteredValues.add(item);
                            }
                        }
                        // The old list is emptied before dropItemsOne points at the filtered copy.
                        // The item click listener reads dropItemsOne, so positions refer to the
                        // filtered list on screen.
                        dropItemsOne.clear();
                        dropItemsOne = filteredValues;
                        bankList.setAdapter(new ArrayAdapter<String>(DthActivity.this.context, android.R.layout.simple_list_item_1, dropItemsOne));
                    }

                    itemAdapter.notifyDataSetChanged();

                }
            });
            // The list and its click listener are set up before the dialog is shown, so taps work
            // as soon as it appears.
            bankList.setAdapter(itemAdapter);

            bankList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {
                    // Maps the tapped name back to its option by scanning the full source for a
                    // matching name and provider code. The filtered list holds only names, so this
                    // scan is how the value is found.
                    if (AppData.field1Options != null && AppData.field1Options.size() > 0) {
                        for (int i = 0; i < AppData.field1Options.size(); i++) {
                            // The first option of this operator with the same name wins, so the
                            // code of another operator's option with that name is never taken.
                            if (AppData.field1Options.get(i).getName().equals(dropItemsOne.get(position))
                                    && AppData.field1Options.get(i).getProviderCode().equals(operatorId)) {
                                dropFieldOne.setText(AppData.field1Options.get(i).getName());
                                selectedCodeOne = AppData.field1Options.get(i).getValue();
                                selectedText.setText(AppData.field1Options.get(i).getValue());
                                break;
                            }
                        }
                    }
                }
            });

            // The dialog buttons have empty handlers. An AlertDialog button closes the dialog, and
            // the selection has already been made by the item tap.
            searchDialogBuilder = new AlertDialog.Builder(context).setView(bottomSheetDialog).setPositiveButton("Select", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            });
            searchDialogBuilder.create().show();

        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Rebuilds dropItemsTwo from AppData.field2Options, keeping only options whose provider code
     * equals operatorId, in source order.
     */
    private void loadDropdownTwoItems() {
        dropItemsTwo = new ArrayList<>();
        if (AppData.field2Options != null && AppData.field2Options.size() > 0) {
            int i = 0;
            for (int s = 0; s < AppData.field2Options.size(); s++) {
                if (AppData.field2Options.get(s).getProviderCode().equals(operatorId)) {
                    dropItemsTwo.add(i, AppData.field2Options.get(s).getName());
                    i++;
                }
            }
        }
    }

    /**
     * Dialog picker for field two, built like showDropdownOneDialog. A tap sets dropFieldTwo,
     * selectedCodeTwo and the label in the dialog, and the buttons only close it.
     */
    public void showDropdownTwoDialog(final Context context) {
        try {
            View bottomSheetDialog = View.inflate(context, R.layout.abc_unit, null);

            loadDropdownTwoItems();
            selectedText = (TextView) bottomSheetDialog.findViewById(R.id.ifsc_select);
            bankList = (ListView) bottomSheetDialog.findViewById(R.id.banklist);
            // selectedText, bankList, itemAdapter and searchField are shared with the field one
            // dialog, so each opening rebinds them to the views just inflated.
            itemAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, dropItemsTwo);
            searchField = (EditText) bottomSheetDialog.findViewById(R.id.search_field);
            searchField.setHint(dropHintTwo);

            searchField.addTextChangedListener(new TextWatcher() {

                @Override
                public void afterTextChanged(Editable s) {
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start,
                                              int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start,
                                          int before, int count) {

                    if (s.length() == 0) {
                        // The list is rebuilt from AppData.field2Options on every keystroke
                        // before filtering, so removing characters widens the result again.
                        loadDropdownTwoItems();
                        // Empty search text: show the full list again
                        bankList.setAdapter(new ArrayAdapter<String>(DthActivity.this.context, android.R.layout.simple_list_item_1, dropItemsTwo));
                    } else {
                        // Keep only the items that contain the search text
                        loadDropdownTwoItems();
                        ArrayList<String> filteredValues = new ArrayList<>(dropItemsTwo.size());
                        for (int index = 0; index < dropItemsTwo.size(); index++) {
                            String item = dropItemsTwo.get(index);
                            if (item.toLowerCase().contains(s.toString().toLowerCase())) {
                                filteredValues.add(item);
                            }
                        }
                        dropItemsTwo.clear();
                        dropItemsTwo = filteredValues;
                        bankList.setAdapter(new ArrayAdapter<String>(DthActivity.this.context, android.R.layout.simple_list_item_1, dropItemsTwo));
                    }

                    itemAdapter.notifyDataSetChanged();

                }
            });
            bankList.setAdapter(itemAdapter);

            // Positions refer to the current dropItemsTwo, which the search box may have replaced
            // with a filtered copy.
            bankList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {
                    if (AppData.field2Options != null && AppData.field2Options.size() > 0) {
                        for (int i = 0; i < AppData.field2Options.size(); i++) {
                            // The first option of this operator with an equal name wins, so
                            // another operator's option with that name is never taken.
                            if (AppData.field2Options.get(i).getName().equals(dropItemsTwo.get(position))
                                    && AppData.field2Options.get(i).getProviderCode().equals(operatorId)) {
                                dropFieldTwo.setText(AppData.field2Options.get(i).getName());
                                selectedCodeTwo = AppData.field2Options.get(i).getValue();
                                selectedText.setText(AppData.field2Options.get(i).getValue());
                                break;
                            }
                        }
                    }
                }
            });

            // Select and Cancel do nothing beyond closing; a tapped item's value is kept even
            // after Cancel.
            searchDialogBuilder = new AlertDialog.Builder(context).setView(bottomSheetDialog).setPositiveButton("Select", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            });
            searchDialogBuilder.create().show();

        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Called with a UserSession after a payment. Here it only redraws the balance from that
     * session, formatted through Double.valueOf as in onCreate.
     */
    @Override
    public void onPaymentResult(UserSession session, String response, String amount, Map<String, String> params) {
        try {
            balanceText.setText(Constants.rupeeSymbol + (Double.valueOf(session.getUserBalance())).toString());
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG + "  oRC");
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Clean-up when the activity is destroyed. The progress dialog is closed first.
     */
    @Override
    protected void onDestroy() {
        // Dismisses the spinner before the activity's window goes away, so a request still running
        // does not leave it showing.
        hideProgress();
        // A static handler is cleared only if it still points at this instance. If a newer
        // DthActivity has registered itself, its registration is kept.
        if (Constants.planHandler == this) {
            Constants.planHandler = null;
        }
        if (Constants.secureHandler == this) {
            Constants.secureHandler = null;
        }
        super.onDestroy();
    }

}
