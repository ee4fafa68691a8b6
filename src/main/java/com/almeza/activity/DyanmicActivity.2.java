package com.almeza.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.text.InputType;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.almeza.R;
import com.almeza.config.Constants;
import com.almeza.config.LookupHelper;
import com.almeza.listener.RequestListener;
import com.almeza.listener.UpdateListener;
import com.almeza.model2.LoginRequest;
import com.almeza.secure.SecureCallback;
import com.almeza.prefs.UserSession;
import com.almeza.utils.AppData;
import java.util.ArrayList;
import java.util.List;

/**
 * Form screen whose inputs come from AppData.fieldConfigs. Besides the number and amount, up to
 * ten extra fields can each appear as a textbox, multiline box, dropdown or file picker. The
 * activity itself handles clicks for every dropdown and file search button wired in
 * setupFormFields.
 */
public class DyanmicActivity extends AppCompatActivity implements View.OnClickListener, RequestListener, UpdateListener,
        SecureCallback {
    private static final String TAG = DyanmicActivity.class.getSimpleName();
    private UpdateListener updateListener;
    private RequestListener requestListener;
    private EditText numberField;
    private TextView numberError;
    private EditText amountInput;
    private TextView amountError;
    private TextView noteText;
    private Spinner amountSpinner;
    private ArrayList<String> amountOptions;
    private EditText extraInput;
    private TextView extraError;
    Context context;
    private LinearLayout field2TextboxLayout;
    private EditText field2Textbox;
    private TextView field2TextboxError;
    private LinearLayout field2MultilineLayout;
    private EditText field2Multiline;
    private TextView field2MultilineError;
    private LinearLayout field2DropdownLayout;
    private EditText field2Dropdown;
    private LinearLayout field2FileLayout;
    private TextView field2FileLabel;
    private ImageView field2FileImage;
    private AlertDialog.Builder alertDialogBuilder;
    private EditText secondaryInput;
    private TextView secondaryError;
    private LinearLayout field1TextboxLayout;
    private EditText field1Textbox;
    private TextView field1TextboxError;
    private LinearLayout field1MultilineLayout;
    private EditText field1Multiline;
    private TextView field1MultilineError;
    private LinearLayout field1DropdownLayout;
    private EditText field1Dropdown;
    private LinearLayout field1FileLayout;
    private TextView field1FileLabel;
    private ImageView field1FileImage;
    List<LoginRequest> operatorList;
    private LinearLayout field4TextboxLayout;
    private EditText field4Textbox;
    private TextView field4TextboxError;
    private LinearLayout field4MultilineLayout;
    private EditText field4Multiline;
    private TextView field4MultilineError;
    private LinearLayout field4DropdownLayout;
    private EditText field4Dropdown;
    private LinearLayout field4FileLayout;
    private TextView field4FileLabel;
    private ImageView field4FileImage;
    private LinearLayout field3TextboxLayout;
    private EditText field3Textbox;
    private TextView field3TextboxError;
    private LinearLayout field3MultilineLayout;
    private EditText field3Multiline;
    private TextView field3MultilineError;
    private LinearLayout field3DropdownLayout;
    private EditText field3Dropdown;
    private LinearLayout field3FileLayout;
    private TextView field3FileLabel;
    private ImageView field3FileImage;
    private EditText field6Textbox;
    private TextView field6TextboxError;
    private LinearLayout field6MultilineLayout;
    private EditText field6Multiline;
    private TextView field6MultilineError;
    private LinearLayout field6DropdownLayout;
    private EditText field6Dropdown;
    private LinearLayout field6FileLayout;
    private TextView field6FileLabel;
    private ImageView field6FileImage;
    private LinearLayout field7TextboxLayout;
    private EditText field7Textbox;
    private TextView field7TextboxError;
    private LinearLayout field5TextboxLayout;
    private EditText field5Textbox;
    private TextView field5TextboxError;
    private LinearLayout field5MultilineLayout;
    private EditText field5Multiline;
    private TextView field5MultilineError;
    private LinearLayout field5DropdownLayout;
    private EditText field5Dropdown;
    private LinearLayout field5FileLayout;
    private TextView field5FileLabel;
    private ImageView field5FileImage;
    private LinearLayout field6TextboxLayout;
    private Toolbar toolbar;
    private TextView field8MultilineError;
    private LinearLayout field8DropdownLayout;
    private EditText field8Dropdown;
    private LinearLayout field8FileLayout;
    private TextView field8FileLabel;
    private ImageView field8FileImage;
    private LinearLayout field9TextboxLayout;
    private EditText field9Textbox;
    private TextView field9TextboxError;
    private LinearLayout field9MultilineLayout;
    private EditText field9Multiline;
    private TextView field9MultilineError;
    private LinearLayout field9DropdownLayout;
    private LinearLayout field7MultilineLayout;
    private EditText field7Multiline;
    private TextView field7MultilineError;
    private LinearLayout field7DropdownLayout;
    private EditText field7Dropdown;
    private LinearLayout field7FileLayout;
    private TextView field7FileLabel;
    private ImageView field7FileImage;
    private LinearLayout field8TextboxLayout;
    private EditText field8Textbox;
    private TextView field8TextboxError;
    private LinearLayout field8MultilineLayout;
    private EditText field8Multiline;
    private CoordinatorLayout coordinatorLayout;
    private LinearLayout field10FileLayout;
    private TextView field10FileLabel;
    private ImageView field10FileImage;
    private EditText field9Dropdown;
    private LinearLayout field9FileLayout;
    private TextView field9FileLabel;
    private ImageView field9FileImage;
    private LinearLayout field10TextboxLayout;
    private EditText field10Textbox;
    private TextView field10TextboxError;
    private LinearLayout field10MultilineLayout;
    private EditText field10Multiline;
    private TextView field10MultilineError;
    private LinearLayout field10DropdownLayout;
    private EditText field10Dropdown;
    private Button payButton;
    private TextView amountText;
    private TextView acPay;
    private TextView firstLabel;
    private TextView icon;
    private TextView billCustomerName;
    private TextView addInfoText;
    private TextView amountHeaderLabel;
    private TextView amountView;
    private TextView billDate;
    private TextView billPeriod;
    private TextView billStatus;
    private TextView billDue;
    private TextView billMax;
    private TextView balanceText;
    private TextView acPartPayment;
    private ImageView operatorImage;
    private ProgressDialog progressDialog;
    private UserSession accountStore;
    private LookupHelper localStore;
    /**
     * Set from the matching config's isPremium(). When true, the bill view replaces the amount and
     * recharge sections.
     */
    private boolean isProcessing = false;
    /**
     * Compared with Constants.serviceMatm to force a numeric first field and to hide the
     * customer-number row.
     */
    private String rechargeType = "Recharge";
    private String operatorName = "";
    private String category = "";
    private String footerText = "";
    private String payLabel = "Pay";
    /**
     * Length bounds for the number field. They are overwritten by getPageIndex() and getPageSize()
     * of each matching config.
     */
    private int minLength = 1;
    private int maxLength = 9;
    private String invalidMessageA = "invalid ";
    /**
     * Amount bounds. They are replaced only when the amount is typed. With a dropdown amount they
     * keep these defaults or the values from an earlier match.
     */
    private int minAmount = 1;
    private int maxAmount = 100000;
    private String invalidMessageB = "invalid ";
    /**
     * Replaced by getSettingsDefault() only when the config marks the amount as fixed.
     */
    private String defaultAmount = "0.0";
    private String dropdownValueResult = "";
    private String mnNumberValue = "";
    /**
     * True when the amount is picked from amountSpinner rather than typed.
     */
    private boolean dropdownField1Selected = false;
    private boolean dataLoaded = false;
    private boolean field1TextboxMode = false;
    private boolean field1MultilineMode = false;
    private boolean field1DropdownMode = false;
    private boolean field1FileMode = false;
    private String billInvalidMessage = "invalid ";
    private String billSearchValue = "";
    private boolean field1Required = false;
    private boolean field2Enabled = false;
    private boolean field2TextboxMode = false;
    private boolean field2MultilineMode = false;
    private boolean field2DropdownMode = false;
    private boolean field2FileMode = false;
    private String invalidField2Message = "invalid ";
    private String field2Label = "";
    private boolean field2Required = false;
    private boolean field3Enabled = false;
    private boolean field3TextboxMode = false;
    private boolean field3MultilineMode = false;
    private boolean field3DropdownMode = false;
    private boolean field3FileMode = false;
    private String errorPrefix = "invalid ";
    private String field3Label = "";
    private boolean field3Required = false;
    private boolean field4Enabled = false;
    private boolean field4TextboxMode = false;
    private boolean field4MultilineMode = false;
    private boolean field4DropdownMode = false;
    private boolean field4FileMode = false;

    /**
     * Builds the form for the current category from AppData.fieldConfigs. Every entry whose
     * getTransactionId() equals category and whose getAccountNumber() is "true" is applied in list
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
            if (AppData.fieldConfigs != null && AppData.fieldConfigs.size() > 0) {
                // There is no break: later matching entries overwrite what earlier ones set.
                for (int i = 0; i < AppData.fieldConfigs.size(); i++) {
                    if (AppData.fieldConfigs.get(i).getTransactionId().equals(category) && AppData.fieldConfigs.get(i).getAccountNumber().equals("true")) {
                        //Enter number
                        numberField.setHint(AppData.fieldConfigs.get(i).getBankName());
                        minLength = AppData.fieldConfigs.get(i).getPageIndex();
                        maxLength = AppData.fieldConfigs.get(i).getPageSize();
                        // Any format other than these two leaves the number field's input type
                        // unchanged. The extra textboxes instead fall back to plain text.
                        if (AppData.fieldConfigs.get(i).getFromDate().equals("ALPHANUMERIC")) {
                            numberField.setInputType(InputType.TYPE_CLASS_TEXT);
                        } else if (AppData.fieldConfigs.get(i).getFromDate().equals("NUMERIC")) {
                            numberField.setInputType(InputType.TYPE_CLASS_NUMBER);
                        }

                        //Enter Amount
                        if (AppData.fieldConfigs.get(i).getNote().equals("dropdown")) {  // amount is picked from a dropdown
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
                            amountInput.setHint(AppData.fieldConfigs.get(i).getIfsc());//amount placeholder
                            minAmount = AppData.fieldConfigs.get(i).getMinAmount();
                            maxAmount = AppData.fieldConfigs.get(i).getMaxAmount();
                            // The amount is set before the pay label because the label reads the
                            // amount back trimmed. A default of " 99 " ends the label with the
                            // rupee symbol and "99".
                            if (AppData.fieldConfigs.get(i).getIsFixedAmount().equals("true")) {
                                defaultAmount = AppData.fieldConfigs.get(i).getSettingsDefault();
                                //Enter Amount
                                amountInput.setText(AppData.fieldConfigs.get(i).getSettingsDefault());
                                payButton.setText(getString(R.string.rech_pay) + "  " + Constants.rupeeSymbol + amountInput.getText().toString().trim());
                                findViewById(R.id.Amt).setVisibility(View.GONE);

                            }
                        }

                        // Hint for the note field, taken from getAmountText() of the same config.
                        noteText.setHint(AppData.fieldConfigs.get(i).getAmountText());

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

                        // Field 1 shows only when getIsPremium() is "true" and getDbo() names one
                        // of the four modes. The hint comes from getLanguage(), the format from
                        // getAppVersion(), and the required flag from getDisplayFlag(). A matched
                        // branch only makes its own layout visible; the other three layouts and
                        // mode flags keep whatever state they had. Any other getDbo value falls to
                        // the final else.
                        if (AppData.fieldConfigs.get(i).getIsPremium().equals("true") && AppData.fieldConfigs.get(i).getDbo().equals("textbox")) {
                            dataLoaded = true;
                            field1TextboxMode = true;
                            field1TextboxLayout.setVisibility(View.VISIBLE);
                            field1Textbox.setHint(AppData.fieldConfigs.get(i).getLanguage());
                            // Any format other than NUMERIC gives a text keyboard.
                            if (AppData.fieldConfigs.get(i).getAppVersion().equals("ALPHANUMERIC")) {
                                field1Textbox.setInputType(InputType.TYPE_CLASS_TEXT);
                            } else if (AppData.fieldConfigs.get(i).getAppVersion().equals("NUMERIC")) {
                                field1Textbox.setInputType(InputType.TYPE_CLASS_NUMBER);
                            } else {
                                field1Textbox.setInputType(InputType.TYPE_CLASS_TEXT);
                            }
                            // This must stay after the format branch so that MATM always gets a
                            // numeric keyboard, whatever the config says.
                            if (Constants.serviceMatm.equals(rechargeType)) {
                                field1Textbox.setInputType(InputType.TYPE_CLASS_NUMBER);
                            }
                            field1Required = AppData.fieldConfigs.get(i).getDisplayFlag();
                        } else if (AppData.fieldConfigs.get(i).getIsPremium().equals("true") && AppData.fieldConfigs.get(i).getDbo().equals("textboxmultiline")) {
                            dataLoaded = true;
                            field1MultilineMode = true;
                            field1MultilineLayout.setVisibility(View.VISIBLE);
                            field1Multiline.setHint(AppData.fieldConfigs.get(i).getLanguage());
                            field1Required = AppData.fieldConfigs.get(i).getDisplayFlag();
                        } else if (AppData.fieldConfigs.get(i).getIsPremium().equals("true") && AppData.fieldConfigs.get(i).getDbo().equals("dropdown")) {
                            dataLoaded = true;
                            field1DropdownMode = true;
                            field1DropdownLayout.setVisibility(View.VISIBLE);
                            // The label is kept in billSearchValue as well as the hint, and is set
                            // before loadField1Options runs.
                            billSearchValue = AppData.fieldConfigs.get(i).getLanguage();
                            field1Dropdown.setHint(billSearchValue);
                            loadField1Options();
                            field1Required = AppData.fieldConfigs.get(i).getDisplayFlag();
                        } else if (AppData.fieldConfigs.get(i).getIsPremium().equals("true") && AppData.fieldConfigs.get(i).getDbo().equals("file")) {
                            dataLoaded = true;
                            field1FileMode = true;
                            field1FileLayout.setVisibility(View.VISIBLE);
                            field1FileLabel.setHint(AppData.fieldConfigs.get(i).getLanguage());
                            // File mode starts with the preview image hidden.
                            field1FileImage.setVisibility(View.GONE);
                            field1Required = AppData.fieldConfigs.get(i).getDisplayFlag();
                        } else {
                            // Only this branch clears the mode flags and hides all four layouts.
                            // field1Required is left unchanged here, so it may still hold a value
                            // from an earlier match.
                            dataLoaded = false;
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

                        // Field 2 uses getSettingsValue() as the on flag and getSettingsDbo() as
                        // the mode. Hint, format and required flag come from
                        // getSettingsLanguage(), getSettingsAppVersion() and
                        // getSettingsDisplayFlag(). As with field 1, only the final else resets
                        // the flags and hides the other layouts.
                        if (AppData.fieldConfigs.get(i).getSettingsValue().equals("true") && AppData.fieldConfigs.get(i).getSettingsDbo().equals("textbox")) {
                            field2Enabled = true;
                            field2TextboxMode = true;
                            field2TextboxLayout.setVisibility(View.VISIBLE);
                            field2Textbox.setHint(AppData.fieldConfigs.get(i).getSettingsLanguage());
                            if (AppData.fieldConfigs.get(i).getSettingsAppVersion().equals("ALPHANUMERIC")) {
                                field2Textbox.setInputType(InputType.TYPE_CLASS_TEXT);
                            } else if (AppData.fieldConfigs.get(i).getSettingsAppVersion().equals("NUMERIC")) {
                                field2Textbox.setInputType(InputType.TYPE_CLASS_NUMBER);
                            } else {
                                field2Textbox.setInputType(InputType.TYPE_CLASS_TEXT);
                            }
                            field2Required = AppData.fieldConfigs.get(i).getSettingsDisplayFlag();
                        } else if (AppData.fieldConfigs.get(i).getSettingsValue().equals("true") && AppData.fieldConfigs.get(i).getSettingsDbo().equals("textboxmultiline")) {
                            field2Enabled = true;
                            field2MultilineMode = true;
                            field2MultilineLayout.setVisibility(View.VISIBLE);
                            field2Multiline.setHint(AppData.fieldConfigs.get(i).getSettingsLanguage());
                            field2Required = AppData.fieldConfigs.get(i).getSettingsDisplayFlag();
                        } else if (AppData.fieldConfigs.get(i).getSettingsValue().equals("true") && AppData.fieldConfigs.get(i).getSettingsDbo().equals("dropdown")) {
                            field2Enabled = true;
                            field2DropdownMode = true;
                            field2DropdownLayout.setVisibility(View.VISIBLE);
                            // The label is kept in field2Label as well as the hint before the
                            // options load.
                            field2Label = AppData.fieldConfigs.get(i).getSettingsLanguage();
                            field2Dropdown.setHint(field2Label);
                            loadField2Options();
                            field2Required = AppData.fieldConfigs.get(i).getSettingsDisplayFlag();
                        } else if (AppData.fieldConfigs.get(i).getSettingsValue().equals("true") && AppData.fieldConfigs.get(i).getSettingsDbo().equals("file")) {
                            field2Enabled = true;
                            field2FileMode = true;
                            field2FileLayout.setVisibility(View.VISIBLE);
                            field2FileLabel.setHint(AppData.fieldConfigs.get(i).getSettingsLanguage());
                            field2FileImage.setVisibility(View.GONE);
                            field2Required = AppData.fieldConfigs.get(i).getSettingsDisplayFlag();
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

                        // Field 3 uses getTimezone() as the on flag and getTheme() as the mode.
                        // Hint, format and required flag come from getUpiId(), getUpiIdFormat()
                        // and getIsActive().
                        if (AppData.fieldConfigs.get(i).getTimezone().equals("true") && AppData.fieldConfigs.get(i).getTheme().equals("textbox")) {
                            field3Enabled = true;
                            field3TextboxMode = true;
                            field3TextboxLayout.setVisibility(View.VISIBLE);
                            field3Textbox.setHint(AppData.fieldConfigs.get(i).getUpiId());
                            if (AppData.fieldConfigs.get(i).getUpiIdFormat().equals("ALPHANUMERIC")) {
                                field3Textbox.setInputType(InputType.TYPE_CLASS_TEXT);
                            } else if (AppData.fieldConfigs.get(i).getUpiIdFormat().equals("NUMERIC")) {
                                field3Textbox.setInputType(InputType.TYPE_CLASS_NUMBER);
                            } else {
                                field3Textbox.setInputType(InputType.TYPE_CLASS_TEXT);
                            }
                            field3Required = AppData.fieldConfigs.get(i).getIsActive();
                        } else if (AppData.fieldConfigs.get(i).getTimezone().equals("true") && AppData.fieldConfigs.get(i).getTheme().equals("textboxmultiline")) {
                            field3Enabled = true;
                            field3MultilineMode = true;
                            field3MultilineLayout.setVisibility(View.VISIBLE);
                            field3Multiline.setHint(AppData.fieldConfigs.get(i).getUpiId());
                            field3Required = AppData.fieldConfigs.get(i).getIsActive();
                        } else if (AppData.fieldConfigs.get(i).getTimezone().equals("true") && AppData.fieldConfigs.get(i).getTheme().equals("dropdown")) {
                            field3Enabled = true;
                            field3DropdownMode = true;
                            field3DropdownLayout.setVisibility(View.VISIBLE);
                            field3Label = AppData.fieldConfigs.get(i).getUpiId();
                            field3Dropdown.setHint(field3Label);
                            loadField3Options();
                            field3Required = AppData.fieldConfigs.get(i).getIsActive();
                        } else if (AppData.fieldConfigs.get(i).getTimezone().equals("true") && AppData.fieldConfigs.get(i).getTheme().equals("file")) {
                            field3Enabled = true;
                            field3FileMode = true;
                            field3FileLayout.setVisibility(View.VISIBLE);
                            field3FileLabel.setHint(AppData.fieldConfigs.get(i).getUpiId());
                            field3FileImage.setVisibility(View.GONE);
                            field3Required = AppData.fieldConfigs.get(i).getIsActive();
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

                        // Field 4 uses getIsAadhaarVerified() as the on flag and
                        // getIsGstinVerified() as the mode. Hint, format and required flag come
                        // from getAadhaarFilePath(), getPanCardFilePath() and
                        // getAadhaarAndPanValidation().
                        if (AppData.fieldConfigs.get(i).getIsAadhaarVerified().equals("true") && AppData.fieldConfigs.get(i).getIsGstinVerified().equals("textbox")) {
                            field4Enabled = true;
                            field4TextboxMode = true;
                            field4TextboxLayout.setVisibility(View.VISIBLE);
                            field4Textbox.setHint(AppData.fieldConfigs.get(i).getAadhaarFilePath());
                            if (AppData.fieldConfigs.get(i).getPanCardFilePath().equals("ALPHANUMERIC")) {
                                field4Textbox.setInputType(InputType.TYPE_CLASS_TEXT);
                            } else if (AppData.fieldConfigs.get(i).getPanCardFilePath().equals("NUMERIC")) {
                                field4Textbox.setInputType(InputType.TYPE_CLASS_NUMBER);
                            } else {
                                field4Textbox.setInputType(InputType.TYPE_CLASS_TEXT);
                            }
                            field4Required = AppData.fieldConfigs.get(i).getAadhaarAndPanValidation();
                        } else if (AppData.fieldConfigs.get(i).getIsAadhaarVerified().equals("true") && AppData.fieldConfigs.get(i).getIsGstinVerified().equals("textboxmultiline")) {
                            field4Enabled = true;
                            field4MultilineMode = true;
                            field4MultilineLayout.setVisibility(View.VISIBLE);
                            field4Multiline.setHint(AppData.fieldConfigs.get(i).getAadhaarFilePath());
                            field4Required = AppData.fieldConfigs.get(i).getAadhaarAndPanValidation();
                        } else if (AppData.fieldConfigs.get(i).getIsAadhaarVerified().equals("true") && AppData.fieldConfigs.get(i).getIsGstinVerified().equals("dropdown")) {
                            field4Enabled = true;
                            field4DropdownMode = true;
                            field4DropdownLayout.setVisibility(View.VISIBLE);
                            // The label is stored in panel3Text before the options load.
                            panel3Text = AppData.fieldConfigs.get(i).getAadhaarFilePath();
                            field4Dropdown.setHint(panel3Text);
                            loadField4Options();
                            field4Required = AppData.fieldConfigs.get(i).getAadhaarAndPanValidation();
                        } else if (AppData.fieldConfigs.get(i).getIsAadhaarVerified().equals("true") && AppData.fieldConfigs.get(i).getIsGstinVerified().equals("file")) {
                            field4Enabled = true;
                            field4FileMode = true;
                            field4FileLayout.setVisibility(View.VISIBLE);
                            field4FileLabel.setHint(AppData.fieldConfigs.get(i).getAadhaarFilePath());
                            field4FileImage.setVisibility(View.GONE);
                            field4Required = AppData.fieldConfigs.get(i).getAadhaarAndPanValidation();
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

                        // Field 5 uses getIsKycDone() as the on flag and getIsSuccess() as the
                        // mode. Hint, format and required flag come from getRemarks(),
                        // getRemarksFormat() and getIsRefundable().
                        if (AppData.fieldConfigs.get(i).getIsKycDone().equals("true") && AppData.fieldConfigs.get(i).getIsSuccess().equals("textbox")) {
                            field5Enabled = true;
                            field5TextboxMode = true;
                            field5TextboxLayout.setVisibility(View.VISIBLE);
                            field5Textbox.setHint(AppData.fieldConfigs.get(i).getRemarks());
                            if (AppData.fieldConfigs.get(i).getRemarksFormat().equals("ALPHANUMERIC")) {
                                field5Textbox.setInputType(InputType.TYPE_CLASS_TEXT);
                            } else if (AppData.fieldConfigs.get(i).getRemarksFormat().equals("NUMERIC")) {
                                field5Textbox.setInputType(InputType.TYPE_CLASS_NUMBER);
                            } else {
                                field5Textbox.setInputType(InputType.TYPE_CLASS_TEXT);
                            }
                            field5Required = AppData.fieldConfigs.get(i).getIsRefundable();
                        } else if (AppData.fieldConfigs.get(i).getIsKycDone().equals("true") && AppData.fieldConfigs.get(i).getIsSuccess().equals("textboxmultiline")) {
                            field5Enabled = true;
                            field5MultilineMode = true;
                            field5MultilineLayout.setVisibility(View.VISIBLE);
                            field5Multiline.setHint(AppData.fieldConfigs.get(i).getRemarks());
                            field5Required = AppData.fieldConfigs.get(i).getIsRefundable();
                        } else if (AppData.fieldConfigs.get(i).getIsKycDone().equals("true") && AppData.fieldConfigs.get(i).getIsSuccess().equals("dropdown")) {
                            field5Enabled = true;
                            field5DropdownMode = true;
                            field5DropdownLayout.setVisibility(View.VISIBLE);
                            // The label is stored in panel5Text before the options load.
                            panel5Text = AppData.fieldConfigs.get(i).getRemarks();
                            field5Dropdown.setHint(panel5Text);
                            loadField5Options();
                            field5Required = AppData.fieldConfigs.get(i).getIsRefundable();
                        } else if (AppData.fieldConfigs.get(i).getIsKycDone().equals("true") && AppData.fieldConfigs.get(i).getIsSuccess().equals("file")) {
                            field5Enabled = true;
                            field5FileMode = true;
                            field5FileLayout.setVisibility(View.VISIBLE);
                            field5FileLabel.setHint(AppData.fieldConfigs.get(i).getRemarks());
                            field5FileImage.setVisibility(View.GONE);
                            field5Required = AppData.fieldConfigs.get(i).getIsRefundable();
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

                        // Field 6 uses getIsVerified() as the on flag and getIsBlocked() as the
                        // mode. Hint, format and required flag come from getIsKycDone2(),
                        // getIsBlocked2() and getIsBlocked3().
                        if (AppData.fieldConfigs.get(i).getIsVerified().equals("true") && AppData.fieldConfigs.get(i).getIsBlocked().equals("textbox")) {
                            field6Enabled = true;
                            field6TextboxMode = true;
                            field6TextboxLayout.setVisibility(View.VISIBLE);
                            field6Textbox.setHint(AppData.fieldConfigs.get(i).getIsKycDone2());
                            if (AppData.fieldConfigs.get(i).getIsBlocked2().equals("ALPHANUMERIC")) {
                                field6Textbox.setInputType(InputType.TYPE_CLASS_TEXT);
                            } else if (AppData.fieldConfigs.get(i).getIsBlocked2().equals("NUMERIC")) {
                                field6Textbox.setInputType(InputType.TYPE_CLASS_NUMBER);
                            } else {
                                field6Textbox.setInputType(InputType.TYPE_CLASS_TEXT);
                            }
                            field6Required = AppData.fieldConfigs.get(i).getIsBlocked3();
                        } else if (AppData.fieldConfigs.get(i).getIsVerified().equals("true") && AppData.fieldConfigs.get(i).getIsBlocked().equals("textboxmultiline")) {
                            field6Enabled = true;
                            field6MultilineMode = true;
                            field6MultilineLayout.setVisibility(View.VISIBLE);
                            field6Multiline.setHint(AppData.fieldConfigs.get(i).getIsKycDone2());
                            field6Required = AppData.fieldConfigs.get(i).getIsBlocked3();
                        } else if (AppData.fieldConfigs.get(i).getIsVerified().equals("true") && AppData.fieldConfigs.get(i).getIsBlocked().equals("dropdown")) {
                            field6Enabled = true;
                            field6DropdownMode = true;
                            field6DropdownLayout.setVisibility(View.VISIBLE);
                            // The label is stored in field6Label before the options load.
                            field6Label = AppData.fieldConfigs.get(i).getIsKycDone2();
                            field6Dropdown.setHint(field6Label);
                            loadField6Options();
                            field6Required = AppData.fieldConfigs.get(i).getIsBlocked3();
                        } else if (AppData.fieldConfigs.get(i).getIsVerified().equals("true") && AppData.fieldConfigs.get(i).getIsBlocked().equals("file")) {
                            field6Enabled = true;
                            field6FileMode = true;
                            field6FileLayout.setVisibility(View.VISIBLE);
                            field6FileLabel.setHint(AppData.fieldConfigs.get(i).getIsKycDone2());
                            field6FileImage.setVisibility(View.GONE);
                            field6Required = AppData.fieldConfigs.get(i).getIsBlocked3();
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

                        // Field 7 uses getIsDone() as the on flag and getIsNew() as the mode.
                        // Hint, format and required flag come from getIsFlag(), getIsNew2() and
                        // getIsNew3().
                        if (AppData.fieldConfigs.get(i).getIsDone().equals("true") && AppData.fieldConfigs.get(i).getIsNew().equals("textbox")) {
                            field7Enabled = true;
                            field7TextboxMode = true;
                            field7TextboxLayout.setVisibility(View.VISIBLE);
                            field7Textbox.setHint(AppData.fieldConfigs.get(i).getIsFlag());
                            if (AppData.fieldConfigs.get(i).getIsNew2().equals("ALPHANUMERIC")) {
                                field7Textbox.setInputType(InputType.TYPE_CLASS_TEXT);
                            } else if (AppData.fieldConfigs.get(i).getIsNew2().equals("NUMERIC")) {
                                field7Textbox.setInputType(InputType.TYPE_CLASS_NUMBER);
                            } else {
                                field7Textbox.setInputType(InputType.TYPE_CLASS_TEXT);
                            }
                            field7Required = AppData.fieldConfigs.get(i).getIsNew3();
                        } else if (AppData.fieldConfigs.get(i).getIsDone().equals("true") && AppData.fieldConfigs.get(i).getIsNew().equals("textboxmultiline")) {
                            field7Enabled = true;
                            field7MultilineMode = true;
                            field7MultilineLayout.setVisibility(View.VISIBLE);
                            field7Multiline.setHint(AppData.fieldConfigs.get(i).getIsFlag());
                            field7Required = AppData.fieldConfigs.get(i).getIsNew3();
                        } else if (AppData.fieldConfigs.get(i).getIsDone().equals("true") && AppData.fieldConfigs.get(i).getIsNew().equals("dropdown")) {
                            field7Enabled = true;
                            field7DropdownMode = true;
                            field7DropdownLayout.setVisibility(View.VISIBLE);
                            // The label is stored in panel6Text before the options load.
                            panel6Text = AppData.fieldConfigs.get(i).getIsFlag();
                            field7Dropdown.setHint(panel6Text);
                            loadField7Options();
                            field7Required = AppData.fieldConfigs.get(i).getIsNew3();
                        } else if (AppData.fieldConfigs.get(i).getIsDone().equals("true") && AppData.fieldConfigs.get(i).getIsNew().equals("file")) {
                            field7Enabled = true;
                            field7FileMode = true;
                            field7FileLayout.setVisibility(View.VISIBLE);
                            field7FileLabel.setHint(AppData.fieldConfigs.get(i).getIsFlag());
                            field7FileImage.setVisibility(View.GONE);
                            field7Required = AppData.fieldConfigs.get(i).getIsNew3();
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

                        // Field 8 uses getIsOne() as the on flag and getIsTwo() as the mode. Hint,
                        // format and required flag come from getIsOneValue(), getIsThree() and
                        // getIsFour().
                        if (AppData.fieldConfigs.get(i).getIsOne().equals("true") && AppData.fieldConfigs.get(i).getIsTwo().equals("textbox")) {
                            field8Enabled = true;
                            field8TextboxMode = true;
                            field8TextboxLayout.setVisibility(View.VISIBLE);
                            field8Textbox.setHint(AppData.fieldConfigs.get(i).getIsOneValue());
                            if (AppData.fieldConfigs.get(i).getIsThree().equals("ALPHANUMERIC")) {
                                field8Textbox.setInputType(InputType.TYPE_CLASS_TEXT);
                            } else if (AppData.fieldConfigs.get(i).getIsThree().equals("NUMERIC")) {
                                field8Textbox.setInputType(InputType.TYPE_CLASS_NUMBER);
                            } else {
                                field8Textbox.setInputType(InputType.TYPE_CLASS_TEXT);
                            }
                            field8Required = AppData.fieldConfigs.get(i).getIsFour();
                        } else if (AppData.fieldConfigs.get(i).getIsOne().equals("true") && AppData.fieldConfigs.get(i).getIsTwo().equals("textboxmultiline")) {
                            field8Enabled = true;
                            field8MultilineMode = true;
                            field8MultilineLayout.setVisibility(View.VISIBLE);
                            field8Multiline.setHint(AppData.fieldConfigs.get(i).getIsOneValue());
                            field8Required = AppData.fieldConfigs.get(i).getIsFour();
                        } else if (AppData.fieldConfigs.get(i).getIsOne().equals("true") && AppData.fieldConfigs.get(i).getIsTwo().equals("dropdown")) {
                            field8Enabled = true;
                            field8DropdownMode = true;
                            field8DropdownLayout.setVisibility(View.VISIBLE);
                            // The label is stored in panel7Text before the options load.
                            panel7Text = AppData.fieldConfigs.get(i).getIsOneValue();
                            field8Dropdown.setHint(panel7Text);
                            loadField8Options();
                            field8Required = AppData.fieldConfigs.get(i).getIsFour();
                        } else if (AppData.fieldConfigs.get(i).getIsOne().equals("true") && AppData.fieldConfigs.get(i).getIsTwo().equals("file")) {
                            field8Enabled = true;
                            field8FileMode = true;
                            field8FileLayout.setVisibility(View.VISIBLE);
                            field8FileLabel.setHint(AppData.fieldConfigs.get(i).getIsOneValue());
                            field8FileImage.setVisibility(View.GONE);
                            field8Required = AppData.fieldConfigs.get(i).getIsFour();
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

                        // Field 9 uses getIsFive() as the on flag and getIsSix() as the mode.
                        // Hint, format and required flag come from getIsSeven(), getIsEight() and
                        // getIsNine().
                        if (AppData.fieldConfigs.get(i).getIsFive().equals("true") && AppData.fieldConfigs.get(i).getIsSix().equals("textbox")) {
                            field9Enabled = true;
                            field9TextboxMode = true;
                            field9TextboxLayout.setVisibility(View.VISIBLE);
                            field9Textbox.setHint(AppData.fieldConfigs.get(i).getIsSeven());
                            if (AppData.fieldConfigs.get(i).getIsEight().equals("ALPHANUMERIC")) {
                                field9Textbox.setInputType(InputType.TYPE_CLASS_TEXT);
                            } else if (AppData.fieldConfigs.get(i).getIsEight().equals("NUMERIC")) {
                                field9Textbox.setInputType(InputType.TYPE_CLASS_NUMBER);
                            } else {
                                field9Textbox.setInputType(InputType.TYPE_CLASS_TEXT);
                            }
                            field9Required = AppData.fieldConfigs.get(i).getIsNine();
                        } else if (AppData.fieldConfigs.get(i).getIsFive().equals("true") && AppData.fieldConfigs.get(i).getIsSix().equals("textboxmultiline")) {
                            field9Enabled = true;
                            field9MultilineMode = true;
                            field9MultilineLayout.setVisibility(View.VISIBLE);
                            field9Multiline.setHint(AppData.fieldConfigs.get(i).getIsSeven());
                            field9Required = AppData.fieldConfigs.get(i).getIsNine();
                        } else if (AppData.fieldConfigs.get(i).getIsFive().equals("true") && AppData.fieldConfigs.get(i).getIsSix().equals("dropdown")) {
                            field9Enabled = true;
                            field9DropdownMode = true;
                            field9DropdownLayout.setVisibility(View.VISIBLE);
                            // The label is stored in panel8Text before the options load.
                            panel8Text = AppData.fieldConfigs.get(i).getIsSeven();
                            field9Dropdown.setHint(panel8Text);
                            loadField9Options();
                            field9Required = AppData.fieldConfigs.get(i).getIsNine();
                        } else if (AppData.fieldConfigs.get(i).getIsFive().equals("true") && AppData.fieldConfigs.get(i).getIsSix().equals("file")) {
                            field9Enabled = true;
                            field9FileMode = true;
                            field9FileLayout.setVisibility(View.VISIBLE);
                            field9FileLabel.setHint(AppData.fieldConfigs.get(i).getIsSeven());
                            field9FileImage.setVisibility(View.GONE);
                            field9Required = AppData.fieldConfigs.get(i).getIsNine();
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

                        // Field 10 uses getIsTen() as the on flag and getIsEleven() as the mode.
                        // Hint, format and required flag come from getIsTwelve(), getIsThirteen()
                        // and getIsFourteen().
                        if (AppData.fieldConfigs.get(i).getIsTen().equals("true") && AppData.fieldConfigs.get(i).getIsEleven().equals("textbox")) {
                            field10Enabled = true;
                            field10TextboxMode = true;
                            field10TextboxLayout.setVisibility(View.VISIBLE);
                            field10Textbox.setHint(AppData.fieldConfigs.get(i).getIsTwelve());
                            if (AppData.fieldConfigs.get(i).getIsThirteen().equals("ALPHANUMERIC")) {
                                field10Textbox.setInputType(InputType.TYPE_CLASS_TEXT);
                            } else if (AppData.fieldConfigs.get(i).getIsThirteen().equals("NUMERIC")) {
                                field10Textbox.setInputType(InputType.TYPE_CLASS_NUMBER);
                            } else {
                                field10Textbox.setInputType(InputType.TYPE_CLASS_TEXT);
                            }
                            field10Required = AppData.fieldConfigs.get(i).getIsFourteen();
                        } else if (AppData.fieldConfigs.get(i).getIsTen().equals("true") && AppData.fieldConfigs.get(i).getIsEleven().equals("textboxmultiline")) {
                            field10Enabled = true;
                            field10MultilineMode = true;
                            field10MultilineLayout.setVisibility(View.VISIBLE);
                            field10Multiline.setHint(AppData.fieldConfigs.get(i).getIsTwelve());
                            field10Required = AppData.fieldConfigs.get(i).getIsFourteen();
                        } else if (AppData.fieldConfigs.get(i).getIsTen().equals("true") && AppData.fieldConfigs.get(i).getIsEleven().equals("dropdown")) {
                            field10Enabled = true;
                            field10DropdownMode = true;
                            field10DropdownLayout.setVisibility(View.VISIBLE);
                            // The label is stored in panel9Text before the options load.
                            panel9Text = AppData.fieldConfigs.get(i).getIsTwelve();
                            field10Dropdown.setHint(panel9Text);
                            loadField10Options();
                            field10Required = AppData.fieldConfigs.get(i).getIsFourteen();
                        } else if (AppData.fieldConfigs.get(i).getIsTen().equals("true") && AppData.fieldConfigs.get(i).getIsEleven().equals("file")) {
                            field10Enabled = true;
                            field10FileMode = true;
                            field10FileLayout.setVisibility(View.VISIBLE);
                            field10FileLabel.setHint(AppData.fieldConfigs.get(i).getIsTwelve());
                            field10FileImage.setVisibility(View.GONE);
                            field10Required = AppData.fieldConfigs.get(i).getIsFourteen();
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
                        invalidMessageA = "invalid " + AppData.fieldConfigs.get(i).getBankName();
                        // Each error text is "invalid " followed by the same getter that supplies
                        // that input's hint. A null label gives "invalid null" through string
                        // concatenation.
                        invalidMessageB = "invalid " + AppData.fieldConfigs.get(i).getIfsc();
                        billInvalidMessage = "invalid " + AppData.fieldConfigs.get(i).getLanguage();

                        invalidField2Message = "invalid " + AppData.fieldConfigs.get(i).getSettingsLanguage();
                        errorPrefix = "invalid " + AppData.fieldConfigs.get(i).getUpiId();
                        errorPrefixOne = "invalid " + AppData.fieldConfigs.get(i).getAadhaarFilePath();

                        errorPrefixTwo = "invalid " + AppData.fieldConfigs.get(i).getRemarks();
                        errorPrefixThree = "invalid " + AppData.fieldConfigs.get(i).getIsKycDone2();

                        errorPrefixFour = "invalid " + AppData.fieldConfigs.get(i).getIsFlag();
                        firstErrorMessage = "invalid " + AppData.fieldConfigs.get(i).getIsOneValue();
                        panel8InvalidMessage = "invalid " + AppData.fieldConfigs.get(i).getIsSeven();
                        panel9InvalidMessage = "invalid " + AppData.fieldConfigs.get(i).getIsTwelve();

                        // This is the boolean isPremium(), a different getter from the
                        // getIsPremium() text compared for field 1.
                        isProcessing = AppData.fieldConfigs.get(i).isPremium();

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
                            if (AppData.fieldConfigs.get(i).getNote().equals("dropdown")) { // amount is picked from a dropdown
                                findViewById(R.id.DropAmt).setVisibility(View.VISIBLE);
                            } else {
                                if (AppData.fieldConfigs.get(i).getIsFixedAmount().equals("true")) {
                                    // defaultAmount and the pay label are written again from
                                    // getSettingsDefault(), with the same set-then-read order as
                                    // above.
                                    defaultAmount = AppData.fieldConfigs.get(i).getSettingsDefault();
                                    //Enter Amount
                                    amountInput.setText(AppData.fieldConfigs.get(i).getSettingsDefault());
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

}
