/*
 * Runs a prepaid recharge form. The user types or picks a number, and the operator is either
 * looked up from a 10-character number or chosen elsewhere. That operator's entry in
 * AppData.providers sets the number length rules, the amount limits and up to two extra fields,
 * each shown as a textbox or a dropdown. Submitting runs a fixed chain of validators and asks for
 * confirmation. It then either opens the PIN screen with all details or sends the recharge request
 * directly. Replies come back through the callback methods this activity implements, registered as
 * listeners in onCreate and through the static Constants.planHandler and Constants.secureHandler
 * fields, which onDestroy clears.
 */
package com.almeza.activity;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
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
import com.almeza.api.OpCodeResponseHandler;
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
import com.almeza.model2.ContactInfo;
import com.almeza.model2.FormField;
import com.almeza.plan.activity.PlanActivity;
import com.almeza.plan.listener.ResultListener;
import com.almeza.prefs.UserSession;
import com.almeza.secure.ResultCallback;
import com.almeza.secure.TransactionPinActivity;
import com.almeza.utils.AppData;
import com.almeza.utils.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts as its own listener for button clicks, operator lookup replies (onValue), recharge replies
 * (onItem), picks delivered to onResult and balance updates (onPaymentResult). All of these read
 * and write the same instance fields, so each callback works from whatever state the previous one
 * left, such as operatorId, the field flags and the selected dropdown codes.
 */
public class PrepaidActivity extends AppCompatActivity implements View.OnClickListener, ItemCallback, ValueCallback, ResultListener, ResultCallback {
    private static final String TAG = PrepaidActivity.class.getSimpleName();
    Context context;
    private CoordinatorLayout coordinatorLayout;
    private EditText numberInput, amountInput, confirmInput, operatorNameInput;
    private TextView numberError, amountError, confirmError, operatorError;
    private Button rechargeButton;
    private TextView balanceText;
    /**
     * selectOperator accepts only providers whose provider type equals this value, so operator
     * codes from the lookup that belong to another service type are ignored.
     */
    private String serviceType = "Prepaid";
    /**
     * These three are always set together, by selectOperator or by the three-value branch of
     * onResult. operatorId is sent as the operator code, filters providers and dropdown options,
     * and validateOperator blocks submission while it is null or empty. operatorIconUrl and
     * operatorLabel only feed the UI and the PIN screen extras.
     */
    private String operatorIconUrl = "", operatorLabel = "", operatorId = "";
    private ImageView operatorIcon, checkIcon;
    private TextView operatorText;
    private String rechargeType = "MOBILE";
    /**
     * These are filled by loadOperatorDetails from the plan operator list stored in the session.
     * operatorCode and operatorName are passed to the plan screen and shown in the PIN details.
     * The two URLs only decide whether the browse-plan and offer buttons are visible.
     */
    private String operatorCode = "", operatorName = "", simplePlanUrl = "", rofferUrl = "";
    List<ContactInfo> operators;
    /**
     * These defaults hold until a matching provider overrides them. validateNumber treats both
     * bounds as inclusive on the trimmed text. With min 10 and max 10, only exactly 10 characters
     * pass, and 9 or 11 fail.
     */
    private int minNumberLength = 1, maxNumberLength = 10;
    /**
     * These are inclusive amount limits, compared as doubles in validateAmount. With the defaults,
     * "1" and "100000" pass while "0.5" and "100000.01" fail.
     */
    private int minAmount = 1, maxAmount = 100000;
    private Toolbar toolbar;
    private LinearLayout dropField1Layout, dropField2Layout, field1Layout, field2Layout;
    private EditText dropField1Input, dropField2Input, field1Input, field2Input;
    private TextView field1Error, field2Error;
    /**
     * For each extra field, Enabled means the field is in use and IsDropdown or IsTextbox says
     * which widget holds its value. Required makes validateDropFieldN or validateFieldN reject a
     * blank value. setupDynamicFields sets all of these to false before applying a provider, so an
     * enabled field has exactly one type flag set and flags from two operators never mix.
     */
    private boolean isBillPayment = false, field1Enabled = false, field1IsDropdown = false, field1IsTextbox = false, field2Enabled = false, field2IsDropdown = false, field2IsTextbox = false, field1Required = false, field2Required = false;

    private TextView marqueeText;
    /**
     * These hold option codes, not display text, and they keep their last value until another row
     * is tapped or the operator changes.
     */
    private String selectedCode1, selectedCode2;
    private TextView selectedLabel;
    private ArrayList<String> dropItems1, dropItems2;
    /**
     * dropHint1 and dropHint2 hold the provider's field labels. They are used as the dropdown
     * hint, the picker's search hint and the message shown when a required dropdown is empty. Each
     * invalid...Msg becomes "invalid " followed by the matching provider label, and keeps the bare
     * default until a provider is applied.
     */
    private String dropHint1 = "", dropHint2 = "", invalidNumberMsg = "invalid ", invalidField1Msg = "invalid ", invalidField2Msg = "invalid ", invalidAmountMsg = "invalid ";
    /**
     * All listener fields below are set to this activity in onCreate. processRecharge and
     * lookupOperator pass them to the request classes, so replies arrive in onItem and onValue.
     */
    private ResultCallback pinListener = null;
    private ProgressDialog progressDialog;
    private UserSession userData;
    private LookupHelper prefsStore;

    private ValueCallback operatorLookupListener;
    private ItemCallback rechargeListener;
    private ResultListener planListener;

    //drop down view
    private ListView dropList;
    /**
     * These refer to the picker dialog built most recently. showField1Picker and showField2Picker
     * both overwrite them, so only the views of the last opened picker are tracked.
     */
    private EditText searchField;
    private ArrayAdapter<String> dropAdapter;
    private AlertDialog.Builder dropDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_prepaid);

        context = PrepaidActivity.this;
        rechargeListener = this;
        planListener = this;
        operatorLookupListener = this;
        // Other screens deliver results through these static fields, so whichever instance ran
        // onCreate last receives them. onDestroy clears each field only if it still points to this
        // instance, leaving a newer registration untouched.
        Constants.planHandler = this;
        this.pinListener = this;
        Constants.secureHandler = this;

        //init user session
        userData = new UserSession(context);
        prefsStore = new LookupHelper(context);

        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);

        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorprepaid);

        //init toolbar
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(context.getResources().getString(R.string.TITLE_MOBILE_HOME));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        //banner

        marqueeText = (TextView) findViewById(R.id.marqueetext);
        marqueeText.setSingleLine(true);
        // A TextView marquee scrolls only when it is single-line and selected, so both calls are
        // needed for the notice banner to move.
        marqueeText.setText(Html.fromHtml(userData.buildAppNotice()));
        marqueeText.setSelected(true);

        balanceText = (TextView) findViewById(R.id.balance);
        // The balance is shown through Double.toString, so a stored balance of 250 displays as the
        // rupee symbol followed by "250.0". onPaymentResult and onItem use the same formatting.
        balanceText.setText(Constants.rupeeSymbol + Double.valueOf(userData.getUserBalance()).toString());

        // The operator icon row stays hidden until an operator is chosen. selectOperator and
        // onResult make it visible.
        findViewById(R.id.op_icon).setVisibility(View.GONE);

        operatorIcon = (ImageView) findViewById(R.id.icon);
        ImageLoader.load(operatorIcon, operatorIconUrl, null);

        operatorText = (TextView) findViewById(R.id.input_op);
        operatorText.setText(operatorLabel);

        //recharge number

        numberInput = (EditText) findViewById(R.id.input_prepaidnumber);
        // Focusing the number field sets the window to always-visible. The
        // SOFT_INPUT_STATE_ALWAYS_HIDDEN call below overrides that, so the keyboard does not open
        // on launch.
        requestFocusWithKeyboard(numberInput);
        numberError = (TextView) findViewById(R.id.errorprepaidNumber);
        operatorNameInput = (EditText) findViewById(R.id.input_opname);
        operatorError = (TextView) findViewById(R.id.errorop);
        amountInput = (EditText) findViewById(R.id.input_amount);
        amountError = (TextView) findViewById(R.id.errorinputAmount);
        confirmError = (TextView) findViewById(R.id.errorinputConf);
        confirmInput = (EditText) findViewById(R.id.input_conf);
        checkIcon = (ImageView) findViewById(R.id.icon_check);

        rechargeButton = (Button) findViewById(R.id.recharge);

        findViewById(R.id.recharge).setOnClickListener(this);
        findViewById(R.id.change_op).setOnClickListener(this);
        findViewById(R.id.mdi_clipboard_account).setOnClickListener(this);
        findViewById(R.id.mdi_browseplan).setOnClickListener(this);
        findViewById(R.id.mdi_roffer).setOnClickListener(this);

        // These watchers re-validate as the user types. The number watcher also starts the
        // operator lookup when the text reaches 10 characters, and the amount watcher clears the
        // confirmation field on every edit.
        numberInput.addTextChangedListener(new PrepaidActivity.InputWatcher(numberInput));
        amountInput.addTextChangedListener(new PrepaidActivity.InputWatcher(amountInput));
        confirmInput.addTextChangedListener(new PrepaidActivity.InputWatcher(confirmInput));

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        //field data
        try {

            //dropdown 1

            dropField1Layout = (LinearLayout) findViewById(R.id.show_drop_field_one);
            dropField1Input = (EditText) findViewById(R.id.drop_field_one);
            // The search views open the option pickers for dropdown fields 1 and 2. onClick opens
            // a picker only when AppData holds options for that field.
            findViewById(R.id.search).setOnClickListener(this);

            field1Layout = (LinearLayout) findViewById(R.id.field1);
            field1Input = (EditText) findViewById(R.id.input_field1);
            field1Error = (TextView) findViewById(R.id.errorinputfield1);

            //dropdown 2

            dropField2Layout = (LinearLayout) findViewById(R.id.show_drop_field_two);
            dropField2Input = (EditText) findViewById(R.id.drop_field_two);
            findViewById(R.id.search_two).setOnClickListener(this);

            field2Layout = (LinearLayout) findViewById(R.id.field2);
            field2Input = (EditText) findViewById(R.id.input_field2);
            field2Error = (TextView) findViewById(R.id.errorinputfield2);
            // One watcher per field, added once here; setupDynamicFields adds none.
            field1Input.addTextChangedListener(new PrepaidActivity.InputWatcher(field1Input));
            field2Input.addTextChangedListener(new PrepaidActivity.InputWatcher(field2Input));

            // This scan mirrors setupDynamicFields, but does not reset flags first, and it uses
            // whatever operatorId holds at creation. If the per-provider rules change, both copies
            // must change together.
            if (AppData.providers != null && AppData.providers.size() > 0) {
                for (int cnt = 0; cnt < AppData.providers.size(); cnt++) {

                    // Providers are matched by code and by the string "true" in their enabled
                    // flag. The loop does not stop at a match, so if several providers match, the
                    // settings of the last one win.
                    if (AppData.providers.get(cnt).getProviderCode().equals(operatorId) && AppData.providers.get(cnt).getIsEnabled().equals("true")) {
                        //number field 1 data
                        numberInput.setHint(AppData.providers.get(cnt).getMnLabel());
                        minNumberLength = AppData.providers.get(cnt).getMnLengthMin();
                        maxNumberLength = AppData.providers.get(cnt).getMnLengthMax();

                        // A data type other than ALPHANUMERIC or NUMERIC leaves the number field's
                        // input type unchanged. The extra textbox fields instead fall back to
                        // plain text.
                        if (AppData.providers.get(cnt).getMnDataType().equals("ALPHANUMERIC")) {
                            numberInput.setInputType(InputType.TYPE_CLASS_TEXT);
                        } else if (AppData.providers.get(cnt).getMnDataType().equals("NUMERIC")) {
                            numberInput.setInputType(InputType.TYPE_CLASS_NUMBER);
                        }

                        //amount field 1 data
                        amountInput.setHint(AppData.providers.get(cnt).getAmountLabel());
                        minAmount = AppData.providers.get(cnt).getMinAmount();
                        maxAmount = AppData.providers.get(cnt).getMaxAmount();


                        //drop field 1 logic
                        if (AppData.providers.get(cnt).getShowField1().equals("true") && AppData.providers.get(cnt).getField1Type().equals("textbox")) {

                            field1Enabled = true;
                            field1IsTextbox = true;
                            field1Layout.setVisibility(View.VISIBLE);

                            field1Input.setHint(AppData.providers.get(cnt).getField1Label());

                            if (AppData.providers.get(cnt).getField1DataType().equals("ALPHANUMERIC")) {
                                field1Input.setInputType(InputType.TYPE_CLASS_TEXT);
                            } else if (AppData.providers.get(cnt).getField1DataType().equals("NUMERIC")) {
                                field1Input.setInputType(InputType.TYPE_CLASS_NUMBER);
                            } else {
                                field1Input.setInputType(InputType.TYPE_CLASS_TEXT);
                            }

                            field1Required = AppData.providers.get(cnt).getField1Mandatory();

                        } else if (AppData.providers.get(cnt).getShowField1().equals("true") && AppData.providers.get(cnt).getField1Type().equals("dropdown")) {

                            field1Enabled = true;
                            field1IsDropdown = true;
                            dropField1Layout.setVisibility(View.VISIBLE);
                            dropHint1 = AppData.providers.get(cnt).getField1Label();
                            dropField1Input.setHint(dropHint1);
                            // loadField1Options fills dropItems1 with the option names for
                            // operatorId. The picker rebuilds this list whenever it opens.
                            loadField1Options();


                            field1Required = AppData.providers.get(cnt).getField1Mandatory();
                        } else {

                            // The else branch hides both the textbox and the dropdown row, so a
                            // field the provider does not show never appears on screen.
                            field1Enabled = false;
                            field1IsTextbox = false;
                            field1Layout.setVisibility(View.GONE);

                            field1IsDropdown = false;
                            dropField1Layout.setVisibility(View.GONE);
                        }

                        //drop field 2 logic
                        if (AppData.providers.get(cnt).getShowField2().equals("true") && AppData.providers.get(cnt).getField2Type().equals("textbox")) {

                            field2Enabled = true;
                            field2IsTextbox = true;
                            field2Layout.setVisibility(View.VISIBLE);

                            field2Input.setHint(AppData.providers.get(cnt).getField2Label());

                            if (AppData.providers.get(cnt).getField2DataType().equals("ALPHANUMERIC")) {
                                field2Input.setInputType(InputType.TYPE_CLASS_TEXT);
                            } else if (AppData.providers.get(cnt).getField2DataType().equals("NUMERIC")) {
                                field2Input.setInputType(InputType.TYPE_CLASS_NUMBER);
                            } else {
                                field2Input.setInputType(InputType.TYPE_CLASS_TEXT);
                            }

                            field2Required = AppData.providers.get(cnt).getField2Mandatory();

                        } else if (AppData.providers.get(cnt).getShowField2().equals("true") && AppData.providers.get(cnt).getField2Type().equals("dropdown")) {

                            field2Enabled = true;
                            field2IsDropdown = true;
                            dropField2Layout.setVisibility(View.VISIBLE);
                            dropHint2 = AppData.providers.get(cnt).getField2Label();
                            dropField2Input.setHint(dropHint2);
                            loadField2Options();


                            field2Required = AppData.providers.get(cnt).getField2Mandatory();

                        } else {

                            field2Enabled = false;
                            field2IsDropdown = false;
                            dropField2Layout.setVisibility(View.GONE);


                            field2IsTextbox = false;
                            field2Layout.setVisibility(View.GONE);
                        }
                        isBillPayment = AppData.providers.get(cnt).getEnableFetchBill();
                        // The error texts are rebuilt from the provider labels on every match, so
                        // they name the field the user actually sees.
                        invalidNumberMsg = "invalid " + AppData.providers.get(cnt).getMnLabel();
                        invalidField1Msg = "invalid " + AppData.providers.get(cnt).getField1Label();
                        invalidField2Msg = "invalid " + AppData.providers.get(cnt).getField2Label();
                        invalidAmountMsg = "invalid " + AppData.providers.get(cnt).getAmountLabel();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();

            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }

    }

    /**
     * Re-applies provider configuration after the operator changes. It looks the views up again,
     * then resets every field flag, hides both extra fields and clears any dropdown text and
     * selected code. This reset keeps a field the new operator does not use from carrying a value
     * from the old operator into processRecharge. It then scans AppData.providers the same way
     * onCreate does and applies the provider matching operatorId.
     */
    private void setupDynamicFields() {

        try {

            //dropdown 1

            dropField1Layout = (LinearLayout) findViewById(R.id.show_drop_field_one);
            dropField1Input = (EditText) findViewById(R.id.drop_field_one);
            // setOnClickListener keeps a single listener per view, so calling this again on each
            // operator change replaces the previous registration instead of stacking it.
            findViewById(R.id.search).setOnClickListener(this);

            field1Layout = (LinearLayout) findViewById(R.id.field1);
            field1Input = (EditText) findViewById(R.id.input_field1);
            field1Error = (TextView) findViewById(R.id.errorinputfield1);

            //dropdown 2

            dropField2Layout = (LinearLayout) findViewById(R.id.show_drop_field_two);
            dropField2Input = (EditText) findViewById(R.id.drop_field_two);
            findViewById(R.id.search_two).setOnClickListener(this);

            field2Layout = (LinearLayout) findViewById(R.id.field2);
            field2Input = (EditText) findViewById(R.id.input_field2);
            field2Error = (TextView) findViewById(R.id.errorinputfield2);

            // clear the field state left from the previously selected operator
            field1Enabled = false;
            field1IsTextbox = false;
            field1IsDropdown = false;
            field1Required = false;
            field1Layout.setVisibility(View.GONE);
            dropField1Layout.setVisibility(View.GONE);
            // Clearing the visible text matters because validateDropField1 checks this text, not
            // selectedCode1. A leftover name would otherwise pass a required check for the new
            // operator.
            dropField1Input.setText("");
            selectedCode1 = null;
            field2Enabled = false;
            field2IsTextbox = false;
            field2IsDropdown = false;
            field2Required = false;
            field2Layout.setVisibility(View.GONE);
            dropField2Layout.setVisibility(View.GONE);
            dropField2Input.setText("");
            selectedCode2 = null;

            // If no enabled provider matches the new operatorId, both extra fields stay hidden
            // from the reset above. The number and amount limits keep their previous values.
            if (AppData.providers != null && AppData.providers.size() > 0) {
                for (int cnt = 0; cnt < AppData.providers.size(); cnt++) {
                    if (AppData.providers.get(cnt).getProviderCode().equals(operatorId) && AppData.providers.get(cnt).getIsEnabled().equals("true")) {
                        //number field 1 data
                        numberInput.setHint(AppData.providers.get(cnt).getMnLabel());
                        minNumberLength = AppData.providers.get(cnt).getMnLengthMin();
                        maxNumberLength = AppData.providers.get(cnt).getMnLengthMax();

                        if (AppData.providers.get(cnt).getMnDataType().equals("ALPHANUMERIC")) {
                            numberInput.setInputType(InputType.TYPE_CLASS_TEXT);
                        } else if (AppData.providers.get(cnt).getMnDataType().equals("NUMERIC")) {
                            numberInput.setInputType(InputType.TYPE_CLASS_NUMBER);
                        }

                        //amount field 1 data
                        amountInput.setHint(AppData.providers.get(cnt).getAmountLabel());
                        minAmount = AppData.providers.get(cnt).getMinAmount();
                        maxAmount = AppData.providers.get(cnt).getMaxAmount();


                        //drop field 1 logic
                        if (AppData.providers.get(cnt).getShowField1().equals("true") && AppData.providers.get(cnt).getField1Type().equals("textbox")) {

                            field1Enabled = true;
                            field1IsTextbox = true;
                            field1Layout.setVisibility(View.VISIBLE);

                            field1Input.setHint(AppData.providers.get(cnt).getField1Label());

                            if (AppData.providers.get(cnt).getField1DataType().equals("ALPHANUMERIC")) {
                                field1Input.setInputType(InputType.TYPE_CLASS_TEXT);
                            } else if (AppData.providers.get(cnt).getField1DataType().equals("NUMERIC")) {
                                field1Input.setInputType(InputType.TYPE_CLASS_NUMBER);
                            } else {
                                field1Input.setInputType(InputType.TYPE_CLASS_TEXT);
                            }

                            field1Required = AppData.providers.get(cnt).getField1Mandatory();

                        } else if (AppData.providers.get(cnt).getShowField1().equals("true") && AppData.providers.get(cnt).getField1Type().equals("dropdown")) {

                            field1Enabled = true;
                            field1IsDropdown = true;
                            dropField1Layout.setVisibility(View.VISIBLE);
                            dropHint1 = AppData.providers.get(cnt).getField1Label();
                            dropField1Input.setHint(dropHint1);
                            loadField1Options();


                            field1Required = AppData.providers.get(cnt).getField1Mandatory();
                        } else {

                            field1Enabled = false;
                            field1IsTextbox = false;
                            field1Layout.setVisibility(View.GONE);

                            field1IsDropdown = false;
                            dropField1Layout.setVisibility(View.GONE);
                        }

                        //drop field 2 logic
                        if (AppData.providers.get(cnt).getShowField2().equals("true") && AppData.providers.get(cnt).getField2Type().equals("textbox")) {

                            field2Enabled = true;
                            field2IsTextbox = true;
                            field2Layout.setVisibility(View.VISIBLE);

                            field2Input.setHint(AppData.providers.get(cnt).getField2Label());

                            if (AppData.providers.get(cnt).getField2DataType().equals("ALPHANUMERIC")) {
                                field2Input.setInputType(InputType.TYPE_CLASS_TEXT);
                            } else if (AppData.providers.get(cnt).getField2DataType().equals("NUMERIC")) {
                                field2Input.setInputType(InputType.TYPE_CLASS_NUMBER);
                            } else {
                                field2Input.setInputType(InputType.TYPE_CLASS_TEXT);
                            }

                            field2Required = AppData.providers.get(cnt).getField2Mandatory();

                        } else if (AppData.providers.get(cnt).getShowField2().equals("true") && AppData.providers.get(cnt).getField2Type().equals("dropdown")) {

                            field2Enabled = true;
                            field2IsDropdown = true;
                            dropField2Layout.setVisibility(View.VISIBLE);
                            dropHint2 = AppData.providers.get(cnt).getField2Label();
                            dropField2Input.setHint(dropHint2);
                            loadField2Options();


                            field2Required = AppData.providers.get(cnt).getField2Mandatory();

                        } else {

                            field2Enabled = false;
                            field2IsDropdown = false;
                            dropField2Layout.setVisibility(View.GONE);


                            field2IsTextbox = false;
                            field2Layout.setVisibility(View.GONE);
                        }
                        // isBillPayment and the error texts are rewritten only when a provider
                        // matches. Otherwise they keep the values of the previous operator.
                        isBillPayment = AppData.providers.get(cnt).getEnableFetchBill();
                        invalidNumberMsg = "invalid " + AppData.providers.get(cnt).getMnLabel();
                        invalidField1Msg = "invalid " + AppData.providers.get(cnt).getField1Label();
                        invalidField2Msg = "invalid " + AppData.providers.get(cnt).getField2Label();
                        invalidAmountMsg = "invalid " + AppData.providers.get(cnt).getAmountLabel();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();

            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    @Override
    protected void onDestroy() {
        // Clears the static handlers only if they still point to this instance. Dismissing the
        // progress dialog stops a dialog that is still showing from outliving the activity's
        // window.
        if (Constants.planHandler == this) {
            Constants.planHandler = null;
        }
        if (Constants.secureHandler == this) {
            Constants.secureHandler = null;
        }
        hideProgress();
        super.onDestroy();
    }

    /**
     * Before API 23, permissions are granted at install time, so this returns true. On newer
     * versions it only checks READ_CONTACTS; when the permission is missing it shows a toast and
     * returns false. An exception while checking also yields false.
     */
    private boolean hasContactPermission() {

        try {
            if (Build.VERSION.SDK_INT < 23) {
                return true;
            } else {
                if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(context, context.getString(R.string.contact), Toast.LENGTH_LONG).show();
                    return false;
                }
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();

            FirebaseCrashlytics.getInstance().log(TAG + "  logincheckPer()");
            FirebaseCrashlytics.getInstance().recordException(e);

        }
        return false;
    }

    /**
     * Dispatches on the clicked view's id. Each case has its own try block, so an exception in one
     * action is logged to Crashlytics and does not affect the others.
     */
    @Override
    public void onClick(View view) {
        try {
            switch (view.getId()) {
                case R.id.recharge: {

                    try {
                        // The validators run in this order and short-circuit at the first failure,
                        // so only that field shows its error. Operator and dropdown failures show
                        // a popup. Number, textbox and amount failures show inline errors and move
                        // focus.
                        if (validateOperator() && validateNumber() && validateDropField1() && validateField1() &&
                                validateDropField2() && validateField2() && validateAmount() && validateConfirm()) {

                            // The confirmation title repeats operator, number and amount. Nothing
                            // is sent until the user taps Continue.
                            new PopupDialog.Builder(PrepaidActivity.this)
                                    .setBackgroundColor(Color.parseColor(Constants.colorWhite))
                                    .setTitle(operatorLabel + " " + numberInput.getText().toString().trim() + "\n" + Constants.amountLabel + Constants.rupeeSymbol + amountInput.getText().toString().trim())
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


                                            // Builds the two extra values from the field flags. A
                                            // dropdown contributes its selected code, a textbox
                                            // its trimmed text and an unused field "". For
                                            // example, if field 1 is a textbox holding " 42 " and
                                            // field 2 is unused, the call is
                                            // processRecharge(number, amount, operatorId, "42",
                                            // "").
                                            if (field1Enabled && field2Enabled) {

                                                if (field1IsDropdown && field2IsDropdown) {
                                                    processRecharge(numberInput.getText().toString().trim(), amountInput.getText().toString().trim(), operatorId, selectedCode1, selectedCode2);
                                                } else if (field1IsDropdown && field2IsTextbox) {
                                                    processRecharge(numberInput.getText().toString().trim(), amountInput.getText().toString().trim(), operatorId, selectedCode1, field2Input.getText().toString().trim());
                                                } else if (field1IsTextbox && field2IsDropdown) {
                                                    processRecharge(numberInput.getText().toString().trim(), amountInput.getText().toString().trim(), operatorId, field1Input.getText().toString().trim(), selectedCode2);
                                                } else if (field1IsTextbox && field2IsTextbox) {
                                                    processRecharge(numberInput.getText().toString().trim(), amountInput.getText().toString().trim(), operatorId, field1Input.getText().toString().trim(), field2Input.getText().toString().trim());
                                                }


                                            } else if (field1Enabled) {
                                                if (field1IsTextbox) {
                                                    processRecharge(numberInput.getText().toString().trim(), amountInput.getText().toString().trim(), operatorId, field1Input.getText().toString().trim(), "");
                                                } else if (field1IsDropdown) {
                                                    // selectedCode1 is null when no row has been tapped
                                                    // since the last reset. A dropdown that is not
                                                    // required passes that null on as inputField1.
                                                    processRecharge(numberInput.getText().toString().trim(), amountInput.getText().toString().trim(), operatorId, selectedCode1, "");
                                                } else {
                                                    processRecharge(numberInput.getText().toString().trim(), amountInput.getText().toString().trim(), operatorId, "", "");
                                                }
                                            } else if (field2Enabled) {

                                                if (field2IsTextbox) {
                                                    processRecharge(numberInput.getText().toString().trim(), amountInput.getText().toString().trim(), operatorId, "", field2Input.getText().toString().trim());
                                                } else if (field2IsDropdown) {
                                                    processRecharge(numberInput.getText().toString().trim(), amountInput.getText().toString().trim(), operatorId, "", selectedCode2);
                                                } else {
                                                    processRecharge(numberInput.getText().toString().trim(), amountInput.getText().toString().trim(), operatorId, "", "");
                                                }

                                            } else {
                                                processRecharge(numberInput.getText().toString().trim(), amountInput.getText().toString().trim(), operatorId, "", "");
                                            }


                                        }
                                    })
                                    .setNegativeListener(new DialogCallback() {
                                        @Override
                                        public void onClick() {


                                            // Cancel clears number, amount and confirmation and
                                            // hides the check icon. The operator and the extra
                                            // fields stay as they are.
                                            numberInput.setText("");
                                            amountInput.setText("");
                                            confirmInput.setText("");
                                            checkIcon.setVisibility(View.GONE);


                                        }
                                    })
                                    .build();

                        }
                        // The keyboard is hidden after every tap on recharge, whether validation
                        // passed or not.
                        InputMethodManager imm = (InputMethodManager) getSystemService(this.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(amountInput.getWindowToken(), 0);
                        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                    } catch (Exception e) {
                        e.printStackTrace();

                        FirebaseCrashlytics.getInstance().log(TAG + "  rechclk()");
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                    break;
                }
                case R.id.change_op: {

                    try {
                        // Opens the operator list with the prepaid type. A pick made there reaches
                        // this activity only through onResult's three-value branch.
                        Intent i = new Intent(context, OperatorsActivity.class);
                        i.putExtra(Constants.keyTitle, context.getResources().getString(R.string.TITLE_MOBILE_HOME));
                        i.putExtra(Constants.keyType, Constants.servicePrepaid);
                        ((Activity) context).startActivity(i);
                        ((Activity) context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                    } catch (Exception e) {
                        e.printStackTrace();

                        FirebaseCrashlytics.getInstance().log(TAG + "  mdi_clipboard_account");
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }

                    break;
                }
                case R.id.mdi_clipboard_account: {

                    try {

                        // Request code 1 is what onActivityResult checks for a picked phone
                        // number. The number, amount and confirmation fields are cleared right
                        // away, before any result arrives.
                        if (hasContactPermission()) {

                            Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.CommonDataKinds.Phone.CONTENT_URI);
                            startActivityForResult(intent, 1);
                            numberInput.setText("");
                            amountInput.setText("");
                            confirmInput.setText("");

                        }

                    } catch (Exception e) {
                        e.printStackTrace();

                        FirebaseCrashlytics.getInstance().log(TAG + "  mdi_clipboard_account");
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }

                    break;
                }
                case R.id.search:
                    try {
                        // Checks only that any field 1 options exist. The picker can still open
                        // with an empty list when none of those options belong to the current
                        // operator.
                        if (AppData.field1Options != null && AppData.field1Options.size() > 0) {

                            showField1Picker(context);


                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case R.id.search_two:
                    try {
                        if (AppData.field2Options != null && AppData.field2Options.size() > 0) {
                            showField2Picker(context);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case R.id.mdi_browseplan: {

                    try {

                        // Plans need a number that passes the length check. The plan screen
                        // receives operatorCode and operatorName from loadOperatorDetails, which
                        // are empty until a matching plan operator is found. An amount chosen
                        // there returns through onResult with only the identifier set.
                        if (validateNumber()) {

                            Intent simplePlan = new Intent(context, PlanActivity.class);
                            simplePlan.putExtra(Constants.keyType, Constants.keyMobileUpper);
                            simplePlan.putExtra(Constants.rofferSimpleKey, Constants.rofferSimpleType);
                            simplePlan.putExtra(Constants.keyOpCode, operatorCode);
                            simplePlan.putExtra(Constants.keyOpName, operatorName);
                            simplePlan.putExtra(Constants.keyInputNumber, numberInput.getText().toString().trim());
                            ((Activity) context).startActivity(simplePlan);
                            ((Activity) context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);

                        }
                        InputMethodManager imm = (InputMethodManager) getSystemService(this.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(amountInput.getWindowToken(), 0);
                        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                    } catch (Exception e) {
                        e.printStackTrace();

                        FirebaseCrashlytics.getInstance().log(TAG + "  mdi_clipboard_account");
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }

                    break;
                }
                case R.id.mdi_roffer: {

                    try {

                        // Same as browse plan, except the extra asks for the offer type instead of
                        // the simple plan type.
                        if (validateNumber()) {

                            Intent roffer = new Intent(context, PlanActivity.class);
                            roffer.putExtra(Constants.keyType, Constants.keyMobileUpper);
                            roffer.putExtra(Constants.rofferSimpleKey, Constants.rofferType);
                            roffer.putExtra(Constants.keyOpCode, operatorCode);
                            roffer.putExtra(Constants.keyOpName, operatorName);
                            roffer.putExtra(Constants.keyInputNumber, numberInput.getText().toString().trim());
                            ((Activity) context).startActivity(roffer);
                            ((Activity) context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);

                        }

                        InputMethodManager imm = (InputMethodManager) getSystemService(this.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(amountInput.getWindowToken(), 0);
                        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                    } catch (Exception e) {
                        e.printStackTrace();

                        FirebaseCrashlytics.getInstance().log(TAG + "  mdi_clipboard_account");
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }

                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();

            FirebaseCrashlytics.getInstance().log(TAG + "  onClk");
            FirebaseCrashlytics.getInstance().recordException(e);
        }


    }


    /**
     * Checks the trimmed length against the inclusive bounds. With min 10 and max 10, "98765 43210
     * " trims to 11 characters and fails. Focus moves to the number field on both pass and fail.
     * The InputWatcher calls this on every non-empty edit.
     */
    private boolean validateNumber() {
        try {
            if (numberInput.getText().toString().trim().length() < minNumberLength) {
                numberError.setText(invalidNumberMsg);
                numberError.setVisibility(View.VISIBLE);
                requestFocusWithKeyboard(numberInput);
                return false;
            } else if (numberInput.getText().toString().trim().length() > maxNumberLength) {
                numberError.setText(invalidNumberMsg);
                numberError.setVisibility(View.VISIBLE);
                requestFocusWithKeyboard(numberInput);
                return false;
            } else {
                numberError.setVisibility(View.GONE);
                requestFocusWithKeyboard(numberInput);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();

            FirebaseCrashlytics.getInstance().log(TAG + "  validateNumber");
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return true;
    }

    /**
     * Rejects empty text and amounts outside the inclusive limits. With min 10 and max 5000, "9.5"
     * fails, "10" passes and "5000.01" fails. Text that Double.parseDouble cannot read, such as
     * "1..2", throws into the catch, which shows the error and returns false.
     */
    private boolean validateAmount() {

        try {
            if (amountInput.getText().toString().trim().length() < 1) {
                amountError.setText(invalidAmountMsg);
                amountError.setVisibility(View.VISIBLE);
                requestFocusWithKeyboard(amountInput);
                return false;
            } else if (Double.parseDouble(amountInput.getText().toString().trim()) < Double.parseDouble(Integer.toString(minAmount))) {
                amountError.setText(invalidAmountMsg);
                amountError.setVisibility(View.VISIBLE);
                requestFocusWithKeyboard(amountInput);
                return false;
            } else if (Double.parseDouble(amountInput.getText().toString().trim()) > Double.parseDouble(Integer.toString(maxAmount))) {
                amountError.setText(invalidAmountMsg);
                amountError.setVisibility(View.VISIBLE);
                requestFocusWithKeyboard(amountInput);
                return false;
            } else {
                amountError.setVisibility(View.GONE);

            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();

            FirebaseCrashlytics.getInstance().log(TAG + "  validateAmount");
            FirebaseCrashlytics.getInstance().recordException(e);
            amountError.setText(invalidAmountMsg);
            amountError.setVisibility(View.VISIBLE);
        }
        return false;
    }

    /**
     * Compares the two fields as trimmed strings, not as numbers. So "100" and "100.0" do not
     * match even though they are equal in value. The check icon is shown only while they match.
     */
    private boolean validateConfirm() {
        try {
            if (!amountInput.getText().toString().trim().equals(confirmInput.getText().toString().trim())) {
                checkIcon.setVisibility(View.GONE);
                confirmError.setText(invalidAmountMsg);
                confirmError.setVisibility(View.VISIBLE);
                requestFocusWithKeyboard(confirmInput);
                return false;
            } else {
                checkIcon.setVisibility(View.VISIBLE);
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
     * Fails whenever no operator has been chosen, showing a popup whose buttons only close it. An
     * exception while building the popup also counts as a failure.
     */
    private boolean validateOperator() {
        try {
            if (operatorId == null || operatorId.equals("")) {

                new PopupDialog.Builder(context)
                        .setBackgroundColor(Color.parseColor(Constants.colorAmber))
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

    /**
     * Only a required dropdown is checked. The selected code is not inspected here, because
     * setupDynamicFields clears the text and the code together and the picker sets them together.
     */
    private boolean validateDropField1() {
        try {

            // When field1 is a required dropdown, an empty or whitespace-only selection blocks
            // submission. The field's label is shown as the dialog message.
            if (field1Required && field1IsDropdown) {
                if (dropField1Input.getText().toString().trim().length() < 1) {

                    new PopupDialog.Builder(context)
                            .setBackgroundColor(Color.parseColor(Constants.colorAmber))
                            .setTitle(getString(R.string.oops))
                            .setMessage(dropHint1)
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
        }
        return false;
    }

    /**
     * Hides the inline error on success. On failure it shows invalidField1Msg and moves focus to
     * the field. Because the InputWatcher calls it only for non-empty text, the blank case is
     * reached only from the recharge chain.
     */
    private boolean validateField1() {

        try {

            // Blank input fails only when the field is a required textbox. Otherwise any text,
            // including none, is accepted.
            if (field1Required && field1IsTextbox) {
                if (field1Input.getText().toString().trim().length() < 1) {
                    field1Error.setText(invalidField1Msg);
                    field1Error.setVisibility(View.VISIBLE);
                    requestFocusWithKeyboard(field1Input);
                    return false;
                } else {
                    field1Error.setVisibility(View.GONE);

                }
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();

            FirebaseCrashlytics.getInstance().log(TAG + " VTO");
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return false;
    }


    /**
     * An exception while building the popup is logged and returns false, which blocks submission.
     */
    private boolean validateDropField2() {
        try {

            // This is the same rule as for dropdown 1, using field2's flags and label.
            if (field2Required && field2IsDropdown) {
                if (dropField2Input.getText().toString().trim().length() < 1) {

                    new PopupDialog.Builder(context)
                            .setBackgroundColor(Color.parseColor(Constants.colorAmber))
                            .setTitle(getString(R.string.oops))
                            .setMessage(dropHint2)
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
        }
        return false;
    }


    /**
     * Same rule as validateField2's counterpart for field 1, applied to field 2's flags, input and
     * message. Both the catch and the failed check return false, so submission stops.
     */
    private boolean validateField2() {

        try {

            if (field2Required && field2IsTextbox) {
                if (field2Input.getText().toString().trim().length() < 1) {
                    field2Error.setText(invalidField2Msg);
                    field2Error.setVisibility(View.VISIBLE);
                    requestFocusWithKeyboard(field2Input);
                    return false;
                } else {
                    field2Error.setVisibility(View.GONE);

                }
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();

            FirebaseCrashlytics.getInstance().log(TAG + " VDT");
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return false;
    }

    /**
     * The window switches to always-visible only when the view actually accepted focus. A view
     * that cannot take focus leaves the keyboard mode unchanged.
     */
    private void requestFocusWithKeyboard(View view) {
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /**
     * Requires a network connection; when offline it shows a popup and sends nothing. When the
     * session flag getEnp() is "true", all details go as extras to TransactionPinActivity and the
     * request is left to that screen. Otherwise this method sends the request itself and waits for
     * onItem.
     */
    private void processRecharge(String mobileNumber, String amount, String opCode, String inputField1, String inputField2) {

        try {
            if (Holders.networkClient.isConnected(context)) {

                if (userData.getEnp().equals("true")) {

                    // This is the summary text the PIN screen receives under Constants.keyText,
                    // built from operatorName, not operatorLabel.
                    String details = "Operator : " + operatorName + "\nMobile Number : " + mobileNumber + "\nAmount " + Constants.rupeeSymbol + amount;

                    Intent recharge = new Intent(context, TransactionPinActivity.class);
                    recharge.putExtra(Constants.keyTypeUpper, Constants.servicePrepaid);
                    recharge.putExtra(Constants.keyMobileNumber, mobileNumber);
                    recharge.putExtra(Constants.keyOperator, opCode);
                    recharge.putExtra(Constants.keyAmountShortAlt, amount);
                    recharge.putExtra(Constants.keyCustomerMobile, "");

                    // The extras are keyed by names the session supplies, so they match the names
                    // used in the direct request map below. Fields 3 to 10 are always sent as "0".
                    recharge.putExtra(userData.getField1(), inputField1);
                    recharge.putExtra(userData.getField2(), inputField2);
                    recharge.putExtra(userData.getField3Key(), "0");
                    recharge.putExtra(userData.getField4Key(), "0");
                    recharge.putExtra(userData.getField5Key(), "0");
                    recharge.putExtra(userData.getField6Key(), "0");
                    recharge.putExtra(userData.getField7Key(), "0");
                    recharge.putExtra(userData.getField8Key(), "0");
                    recharge.putExtra(userData.getField9Key(), "0");
                    recharge.putExtra(userData.getField10Key(), "0");


                    recharge.putExtra(Constants.keyOpIcon, operatorIconUrl);
                    recharge.putExtra(Constants.keyText, details);
                    ((Activity) context).startActivity(recharge);
                    ((Activity) context).overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                    // Only number and amount are cleared after the PIN screen opens. The
                    // confirmation text and check icon are left as they were.
                    numberInput.setText("");
                    amountInput.setText("");
                } else {

                    // The progress dialog shown here stays up until onItem hides it. This dialog
                    // was made non-cancelable in onCreate, so the user cannot dismiss it by hand.
                    progressDialog.setMessage(Constants.waitMessage);
                    showProgress();


                    Map<String, String> rechRoffer = new HashMap<>();
                    rechRoffer.put(userData.getApi(), userData.getUserApiToken());
                    rechRoffer.put(userData.getMobileNumber(), mobileNumber);
                    rechRoffer.put(userData.getCode(), opCode);
                    rechRoffer.put(userData.getAmount(), amount);

                    rechRoffer.put(userData.getField1(), inputField1);
                    rechRoffer.put(userData.getField2(), inputField2);

                    // The request id joins the user's API token and the current time in
                    // milliseconds. For example, token "T" at 123456 ms gives "T_123456", so two
                    // sends within the same millisecond get the same id.
                    rechRoffer.put(userData.getRequestId(), userData.getUserApiToken() + "_" + System.currentTimeMillis());
                    rechRoffer.put(userData.getFormat(), userData.getJsonFile());

                    // The response is delivered to rechargeListener, which is this activity's
                    // onItem. That method dismisses the progress dialog shown just above.
                    RechargeRequest.getInstance(context).sendRequest(rechargeListener, userData.getDomain() + userData.getV5() + userData.getUserCall(), rechRoffer);
                }

            } else {
                // With no connection nothing is sent and the inputs keep their values, so the user
                // can retry after reconnecting.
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
     * Refreshes the shown balance from the session object passed in, using the same formatting as
     * onCreate. The type, message and balance map are not read here.
     */
    @Override
    public void onPaymentResult(UserSession userData, String type, String message, Map<String, String> balance) {

        try {
            balanceText.setText(Constants.rupeeSymbol + Double.valueOf(userData.getUserBalance()).toString());
        } catch (Exception e) {
            e.printStackTrace();

            FirebaseCrashlytics.getInstance().log(TAG + "  oRC");
            FirebaseCrashlytics.getInstance().recordException(e);
        }

    }

    /**
     * Handles the reply to processRecharge's direct request. The progress dialog is hidden first,
     * whatever the outcome. For a RECHARGE reply, configData.getToken() carries the status,
     * getMethod() the new balance and getUrl() the text shown to the user.
     */
    @Override
    public void onItem(String action, String message, ConfigFields configData) {

        try {
            hideProgress();

            if (action.equals("RECHARGE") && configData != null) {

                if (configData.getToken().equals("SUCCESS")) {

                    // On SUCCESS, PENDING and FAILED, the balance from getMethod() is stored in
                    // the session before it is displayed. A value Double.valueOf cannot parse
                    // throws into the catch and skips the popup.
                    userData.setUserBalance(configData.getMethod());
                    balanceText.setText(Constants.rupeeSymbol + Double.valueOf(userData.getUserBalance()).toString());

                    new PopupDialog.Builder(PrepaidActivity.this)
                            .setBackgroundColor(Color.parseColor(Constants.colorLightGreen))
                            .setTitle(configData.getToken())
                            .setMessage(configData.getUrl())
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
                } else if (configData.getToken().equals("PENDING")) {

                    userData.setUserBalance(configData.getMethod());
                    balanceText.setText(Constants.rupeeSymbol + Double.valueOf(userData.getUserBalance()).toString());

                    // A PENDING status is shown as accepted, with the same green styling as
                    // success.
                    new PopupDialog.Builder(PrepaidActivity.this)
                            .setBackgroundColor(Color.parseColor(Constants.colorLightGreen))
                            .setTitle("Recharge Accepted")
                            .setMessage(configData.getUrl())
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
                } else if (configData.getToken().equals("FAILED")) {
                    userData.setUserBalance(configData.getMethod());
                    balanceText.setText(Constants.rupeeSymbol + Double.valueOf(userData.getUserBalance()).toString());
                    new PopupDialog.Builder(PrepaidActivity.this)
                            .setBackgroundColor(Color.parseColor(Constants.colorRed))
                            .setTitle(configData.getToken())
                            .setMessage(configData.getUrl())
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


                    // Any other status leaves the stored balance unchanged and shows the status
                    // itself as the title.
                    new PopupDialog.Builder(PrepaidActivity.this)
                            .setBackgroundColor(Color.parseColor(Constants.colorAmber))
                            .setTitle(configData.getToken())
                            .setMessage(configData.getUrl())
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
                // After any RECHARGE reply, the number, amount and confirmation are cleared so the
                // same recharge is not resubmitted by accident.
                numberInput.setText("");
                amountInput.setText("");
                confirmInput.setText("");
                checkIcon.setVisibility(View.GONE);


            } else if (action.equals("ERROR")) {
                // An ERROR reply, or a RECHARGE reply without config data, shows the message text
                // that came with the callback.
                new PopupDialog.Builder(PrepaidActivity.this)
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

                new PopupDialog.Builder(PrepaidActivity.this)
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
     * Sends the number to the operator lookup endpoint and shows the progress dialog until onValue
     * hides it. Unlike the recharge request, the number is keyed by Constants.keyMobileNumber, not
     * a session-supplied name. When offline, a popup is shown and nothing is sent.
     */
    private void lookupOperator(String mobileNumber) {

        try {
            if (Holders.networkClient.isConnected(context)) {
                progressDialog.setMessage(Constants.waitMessage);
                showProgress();
                Map<String, String> getcode = new HashMap<>();
                getcode.put(userData.getApi(), userData.getUserApiToken());
                getcode.put(Constants.keyMobileNumber, mobileNumber);
                getcode.put(userData.getFormat(), userData.getJsonFile());
                // The reply goes to operatorLookupListener, which is this activity's onValue. That
                // method hides the progress dialog and applies the operator code.
                OpCodeResponseHandler.getInstance(getApplicationContext()).sendRequest(operatorLookupListener, userData.getDomain() + userData.getV5() + userData.getUserGetOp(), getcode);
            } else {
                new PopupDialog.Builder(context)
                        .setBackgroundColor(Color.parseColor(Constants.colorAmber))
                        .setTitle(context.getResources().getString(R.string.oops))
                        .setMessage(context.getResources().getString(R.string.no_internet_connection))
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

            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }


    }

    /**
     * Hides the progress dialog first. An OPCODE reply with an empty value or the text "null" is
     * ignored silently and the current operator is kept. Any other action shows a generic error
     * popup.
     */
    @Override
    public void onValue(String action, String value) {

        try {
            hideProgress();

            if (action.equals("OPCODE")) {

                if (value.length() > 0 && !value.equals("null")) {
                    // selectOperator applies the code only when an enabled Prepaid provider has
                    // it. Otherwise it returns false and nothing on screen changes.
                    selectOperator(value);
                }


            } else {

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


            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }


    }

    //custom methods

    private void showProgress() {
        // showProgress and hideProgress check isShowing first, so repeated calls from overlapping
        // requests neither show the dialog twice nor dismiss one that is not showing.
        if (!progressDialog.isShowing())
            progressDialog.show();
    }


    private void hideProgress() {
        if (progressDialog.isShowing())
            progressDialog.dismiss();
    }

    /**
     * Applies an operator code returned by the lookup. The first enabled provider whose code
     * matches and whose type equals serviceType becomes the current operator, and the method
     * returns true. If there is no match, or an exception occurs, it returns false and the screen
     * is unchanged.
     */
    private boolean selectOperator(String operatorCode) {


        try {

            if (AppData.providers != null && AppData.providers.size() > 0) {
                for (int cnt = 0; cnt < AppData.providers.size(); cnt++) {

                    if (AppData.providers.get(cnt).getProviderCode().equals(operatorCode) && AppData.providers.get(cnt).getProviderType().equals(serviceType) &&
                            AppData.providers.get(cnt).getIsEnabled().equals("true")) {

                        FormField fDetails = new FormField();
                        fDetails.setFieldId(AppData.providers.get(cnt).getProviderCode());
                        fDetails.setLabel(AppData.providers.get(cnt).getProviderName());
                        fDetails.setFieldName(AppData.providers.get(cnt).getImageUrl());
                        fDetails.setPlaceholder(AppData.providers.get(cnt).getProviderSmsCode());
                        fDetails.setHint(AppData.providers.get(cnt).getIsEnabled());
                        fDetails.setDefaultValue(AppData.providers.get(cnt).getProviderType());

                        // operatorId must be set before setupDynamicFields and loadOperatorDetails
                        // run, because both look up their data by operatorId.
                        operatorId = AppData.providers.get(cnt).getProviderCode();
                        operatorIconUrl = AppData.providers.get(cnt).getImageUrl();
                        operatorLabel = AppData.providers.get(cnt).getProviderName();

                        // configure the extra fields for the newly selected operator
                        setupDynamicFields();

                        findViewById(R.id.op_icon).setVisibility(View.VISIBLE);
                        ImageLoader.load(operatorIcon, operatorIconUrl, null);
                        operatorText.setText(operatorLabel);
                        operatorNameInput.setText(operatorLabel);
                        // loadOperatorDetails decides whether the browse-plan and offer buttons
                        // appear for this operator.
                        loadOperatorDetails(operatorId);

                        return true;
                    }
                }
            }


        } catch (Exception e) {
            e.printStackTrace();

            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }

        return false;
    }

    /**
     * Handles the contact pick started with request code 1. The picked phone row is read for its
     * number, spaces and dashes are removed, and a leading 0, +910 or +91 is dropped. Setting
     * numberInput triggers its watcher, so a result of exactly 10 characters also starts the
     * operator lookup.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        try {
            super.onActivityResult(requestCode, resultCode, data);
            if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
                Uri contactUri = data.getData();
                Cursor cursor = context.getContentResolver().query(contactUri, null, null, null, null);
                String number;
                if (cursor.moveToFirst()) {
                    // "data1" is the column that ContactsContract.CommonDataKinds.Phone.NUMBER
                    // names, so this reads the picked phone number.
                    number = cursor.getString(cursor.getColumnIndex("data1"));
                } else {
                    // An empty cursor stores the text "null", which the check below treats as no
                    // number.
                    number = "null";
                }
                cursor.close();
                if (!number.equals("null") && number != null) {
                    // For example, "+91 98765-43210" becomes "+919876543210". Its first four
                    // characters are "+919", not "+910", and its first three are "+91", so
                    // "9876543210" is kept.
                    String cleaned = number.replace(" ", "").replace("-", "");
                    // Numbers of 8 characters or fewer after cleaning are not used. A toast shows
                    // the cleaned text instead, and the number field keeps the empty text set
                    // before the pick.
                    if (cleaned.length() > 8) {
                        // strip a leading zero or the +91 / +910 country prefix
                        String firstChar = cleaned.substring(0, 1);
                        String firstThree = cleaned.substring(0, 3);
                        String firstFour = cleaned.substring(0, 4);
                        // The checks run in this order. "+910" is tested before "+91" so that
                        // "+9109876543210" drops four characters, not three. A number starting
                        // with 0, such as "09876543210", loses only that digit.
                        if (firstChar.equals("0")) {
                            numberInput.setText(cleaned.substring(1));
                        } else if (firstFour.equals("+910")) {
                            numberInput.setText(cleaned.substring(4));
                        } else if (firstThree.equals("+91")) {
                            numberInput.setText(cleaned.substring(3));
                        } else {
                            numberInput.setText(cleaned);
                        }
                    } else {
                        Toast.makeText(context, getString(R.string.err_msg_number_contact) + cleaned, Toast.LENGTH_LONG).show();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();

            FirebaseCrashlytics.getInstance().log(TAG + "  oAR");
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Parses the plan operator list stored in the session as a JSON array of objects with
     * operator, code, simple and roffer strings. It then finds the entry whose code equals the
     * given code and shows or hides the plan buttons. A missing key throws a JSONException into
     * the catch, which leaves the earlier values in place.
     */
    private void loadOperatorDetails(String code) {

        try {
            operators = new ArrayList<>();
            // A stored list of one character or less is skipped, leaving operators empty.
            if (userData.getMplanOp().length() > 1) {
                JSONArray opArray = new JSONArray(userData.getMplanOp());
                for (int cnt = 0; cnt < opArray.length(); cnt++) {
                    JSONObject operatorObject = opArray.getJSONObject(cnt);
                    ContactInfo contactInfo = new ContactInfo();
                    contactInfo.setOperator(operatorObject.getString("operator"));
                    contactInfo.setCode(operatorObject.getString("code"));
                    contactInfo.setSimple(operatorObject.getString("simple"));
                    contactInfo.setRoffer(operatorObject.getString("roffer"));
                    operators.add(contactInfo);

                }
            }
            if (operators.size() > 0 && operators != null) {
                operatorName = "";
                operatorCode = "";
                simplePlanUrl = "";
                rofferUrl = "";
                // The loop does not break, so when several entries share the code, the last one
                // supplies name, code and URLs.
                for (int op = 0; op < operators.size(); op++) {

                    if (operators.get(op).getCode().equals(code)) {
                        operatorName = operators.get(op).getOperator();
                        operatorCode = operators.get(op).getCode();
                        simplePlanUrl = operators.get(op).getSimple();
                        rofferUrl = operators.get(op).getRoffer();

                    }
                }
                // Both buttons are hidden unless a matching entry was found. When found, each
                // button appears only if its own URL is non-empty.
                if (operatorCode.length() > 0 && operatorName.length() > 0) {
                    if (simplePlanUrl.length() > 0) {
                        findViewById(R.id.mdi_browseplan).setVisibility(View.VISIBLE);
                    } else {
                        findViewById(R.id.mdi_browseplan).setVisibility(View.GONE);
                    }
                    if (rofferUrl.length() > 0) {

                        findViewById(R.id.mdi_roffer).setVisibility(View.VISIBLE);
                    } else {

                        findViewById(R.id.mdi_roffer).setVisibility(View.GONE);
                    }

                } else {

                    findViewById(R.id.mdi_browseplan).setVisibility(View.GONE);
                    findViewById(R.id.mdi_roffer).setVisibility(View.GONE);

                }
            } else {

                // The plan buttons keep their current visibility when the list is empty; only the
                // code and name are reset.
                operatorCode = "";
                operatorName = "";
            }
        } catch (Exception e) {
            e.printStackTrace();

            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Tells two kinds of result apart by which strings are empty. An identifier alone is an
     * amount: it fills amount and confirmation. All three non-empty means an operator was picked:
     * identifier, icon URL and label are applied like selectOperator does. Any other combination
     * is ignored.
     */
    @Override
    public void onResult(String identifier, String result, String key) {

        try {
            if (identifier.length() > 0 && result.equals("") && key.equals("")) {
                // Amount must be set before confirmation, because the amount watcher clears
                // confirmInput on every edit. Setting confirmation afterwards keeps the two equal,
                // so validateConfirm passes.
                amountInput.setText(identifier);
                confirmInput.setText(identifier);
                confirmInput.setSelection(confirmInput.length());
                requestFocusWithKeyboard(confirmInput);
            } else if (identifier.length() > 0 && result.length() > 0 && key.length() > 0) {
                // This path applies the operator without checking AppData.providers the way
                // selectOperator does. setupDynamicFields simply leaves both extra fields hidden
                // when no provider matches.
                operatorId = identifier;
                operatorIconUrl = result;
                operatorLabel = key;
                // configure the extra fields for the newly selected operator
                setupDynamicFields();
                findViewById(R.id.op_icon).setVisibility(View.VISIBLE);
                ImageLoader.load(operatorIcon, operatorIconUrl, null);
                operatorText.setText(operatorLabel);
                operatorNameInput.setText(key);
                loadOperatorDetails(operatorId);
            }

        } catch (Exception e) {
            e.printStackTrace();

            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }


    }


    /**
     * Rebuilds dropItems1 from scratch with the names of every field 1 option whose provider code
     * equals operatorId, in AppData order. The counter always equals the list size, so each add
     * appends. No matching options leaves an empty list.
     */
    private void loadField1Options() {

        dropItems1 = new ArrayList<>();
        if (AppData.field1Options != null && AppData.field1Options.size() > 0) {
            int counter = 0;
            for (int i = 0; i < AppData.field1Options.size(); i++) {
                if (AppData.field1Options.get(i).getProviderCode().equals(operatorId)) {
                    dropItems1.add(counter, AppData.field1Options.get(i).getName());
                    counter++;
                }
            }

        }

    }

    /**
     * Opens a searchable list of field 1 options in an AlertDialog. Tapping a row stores both the
     * option's name in dropField1Input and its code in selectedCode1. The Select and Cancel
     * buttons add nothing beyond closing the dialog.
     */
    public void showField1Picker(Context context) {


        try {

            View view = View.inflate(context, R.layout.abc_unit, null);
            loadField1Options();

            selectedLabel = view.findViewById(R.id.ifsc_select);
            dropList = (ListView) view.findViewById(R.id.banklist);


            // The adapter wraps the list dropItems1 refers to now. The search watcher later gives
            // the ListView new adapters over new lists.
            dropAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, dropItems1);
            searchField = (EditText) view.findViewById(R.id.search_field);

            searchField.setHint(dropHint1);

            searchField.addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence str, int i, int i1, int i2) {

                    // An empty search restores the full option list for the current operator.
                    if (str.length() == 0) {
                        loadField1Options();

                        dropList.setAdapter(new ArrayAdapter<String>(PrepaidActivity.this.context, android.R.layout.simple_list_item_1, dropItems1));

                    } else {
                        // Every keystroke reloads the full list first, so the filter always starts
                        // from all options and deleting characters widens the results again.
                        loadField1Options();


                        // The test is a case-insensitive substring match of the search text
                        // against each option, so "abc" matches "XABCY".
                        ArrayList<String> filterList = new ArrayList<>(dropItems1.size());

                        for (int j = 0; j < dropItems1.size(); j++) {
                            String s = dropItems1.get(j);

                            if (s.toLowerCase().contains(str.toString().toLowerCase())) {
                                filterList.add(s);
                            }
                        }

                        dropItems1.clear();
                        // dropItems1 now refers to the filtered list, the same one the new adapter
                        // shows. The click listener therefore indexes the list that is on screen.
                        dropItems1 = filterList;
                        dropList.setAdapter(new ArrayAdapter<String>(PrepaidActivity.this.context, android.R.layout.simple_list_item_1, dropItems1));
                    }

                    // This notifies the adapter created when the dialog opened, which the ListView
                    // no longer uses once a filter has run.
                    dropAdapter.notifyDataSetChanged();
                }

                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void afterTextChanged(Editable editable) {

                }
            });

            dropList.setAdapter(dropAdapter);

            // Position i indexes dropItems1 as it stands after the latest search, which is the
            // list on screen. A second tap replaces both the shown name and the stored code.
            dropList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                    if (AppData.field1Options != null && AppData.field1Options.size() > 0) {
                        for (int l1 = 0; l1 < AppData.field1Options.size(); l1++) {

                            // A tapped row is mapped back to its code through the first option
                            // of the current operator in AppData.field1Options with the same
                            // display value.
                            if (AppData.field1Options.get(l1).getProviderCode().equals(operatorId) && AppData.field1Options.get(l1).getName().equals(dropItems1.get(i))) {
                                dropField1Input.setText(AppData.field1Options.get(l1).getName());
                                selectedCode1 = AppData.field1Options.get(l1).getValue();
                                selectedLabel.setText(AppData.field1Options.get(l1).getValue());
                                break;
                            }
                        }


                    }

                }
            });


            // AlertDialog buttons close the dialog by default, so both listeners are empty. The
            // choice was already stored when the row was tapped.
            dropDialog = new AlertDialog.Builder(context)
                    .setView(view)
                    .setPositiveButton("Select", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });

            dropDialog.create().show();

        } catch (Exception e) {
            e.printStackTrace();

            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Same as loadField1Options for field 2. It rebuilds dropItems2 with the option names whose
     * provider code equals operatorId.
     */
    private void loadField2Options() {

        dropItems2 = new ArrayList<>();
        if (AppData.field2Options != null && AppData.field2Options.size() > 0) {
            int counter = 0;
            for (int i = 0; i < AppData.field2Options.size(); i++) {
                if (AppData.field2Options.get(i).getProviderCode().equals(operatorId)) {
                    dropItems2.add(counter, AppData.field2Options.get(i).getName());
                    counter++;
                }
            }

        }

    }

    /**
     * Field 2 version of showField1Picker. It reuses the same layout and shares the dropList,
     * searchField, dropAdapter and selectedLabel fields, overwriting whatever a field 1 picker
     * left there.
     */
    public void showField2Picker(Context context) {


        try {

            View view = View.inflate(context, R.layout.abc_unit, null);
            loadField2Options();

            selectedLabel = view.findViewById(R.id.ifsc_select);
            dropList = (ListView) view.findViewById(R.id.banklist);


            dropAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, dropItems2);
            searchField = (EditText) view.findViewById(R.id.search_field);

            searchField.setHint(dropHint2);

            searchField.addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence str, int i, int i1, int i2) {

                    // An empty search restores the full list of field 2 option names for the
                    // current operator.
                    if (str.length() == 0) {
                        loadField2Options();

                        dropList.setAdapter(new ArrayAdapter<String>(PrepaidActivity.this.context, android.R.layout.simple_list_item_1, dropItems2));

                    } else {
                        loadField2Options();


                        // Case-insensitive substring filter over a freshly reloaded list, as in
                        // the field 1 picker. The filtered list then replaces dropItems2 so taps
                        // index what is shown.
                        ArrayList<String> filterList = new ArrayList<>(dropItems2.size());

                        for (int j = 0; j < dropItems2.size(); j++) {
                            String s = dropItems2.get(j);

                            if (s.toLowerCase().contains(str.toString().toLowerCase())) {
                                filterList.add(s);
                            }
                        }

                        dropItems2.clear();
                        dropItems2 = filterList;
                        dropList.setAdapter(new ArrayAdapter<String>(PrepaidActivity.this.context, android.R.layout.simple_list_item_1, dropItems2));
                    }

                    dropAdapter.notifyDataSetChanged();
                }

                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void afterTextChanged(Editable editable) {

                }
            });

            dropList.setAdapter(dropAdapter);

            // Each tap writes the option name into dropField2Input and its code into
            // selectedCode2. validateDropField2 checks the name and processRecharge sends the
            // code.
            dropList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                    if (AppData.field2Options != null && AppData.field2Options.size() > 0) {
                        for (int l1 = 0; l1 < AppData.field2Options.size(); l1++) {

                            // If the same display value appears more than once, the first option
                            // of the current operator with that value decides the code sent as field2.
                            if (AppData.field2Options.get(l1).getProviderCode().equals(operatorId) && AppData.field2Options.get(l1).getName().equals(dropItems2.get(i))) {
                                dropField2Input.setText(AppData.field2Options.get(l1).getName());
                                selectedCode2 = AppData.field2Options.get(l1).getValue();
                                selectedLabel.setText(AppData.field2Options.get(l1).getValue());
                                break;
                            }
                        }


                    }

                }
            });


            dropDialog = new AlertDialog.Builder(context)
                    .setView(view)
                    .setPositiveButton("Select", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });

            dropDialog.create().show();

        } catch (Exception e) {
            e.printStackTrace();

            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    //validates the inputs as the user types
    private class InputWatcher implements TextWatcher {

        /**
         * Each EditText gets its own watcher, and the view passed in selects the case in
         * onTextChanged. confirmInput's watcher matches no case, so typing there does nothing
         * until recharge runs validateConfirm.
         */
        private View view;

        private InputWatcher(View view) {
            this.view = view;
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            switch (view.getId()) {
                case R.id.input_prepaidnumber: {
                    try {
                        // Blank text hides the error instead of showing it, so an emptied field is
                        // not flagged until the user submits.
                        if (!numberInput.getText().toString().trim().isEmpty()) {
                            validateNumber();
                            String str = numberInput.getText().toString().toLowerCase(Locale.getDefault());

                            // The lookup fires whenever the text is exactly 10 characters. Typing
                            // "9876543210" sends one request on the tenth character, and any later
                            // edit that lands on 10 characters again sends another.
                            if (str.length() == 10) {

                                lookupOperator(str);

                            }


                        } else numberError.setVisibility(View.GONE);
                    } catch (Exception e) {
                        e.printStackTrace();

                        FirebaseCrashlytics.getInstance().log(TAG + "  input_pn");
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }

                    break;
                }
                case R.id.input_field1: {
                    try {
                        // Blank text hides the inline error; non-empty text is checked only
                        // against the required-textbox rule.
                        if (!field1Input.getText().toString().trim().isEmpty()) {
                            validateField1();

                        } else field1Error.setVisibility(View.GONE);
                    } catch (Exception e) {
                        e.printStackTrace();

                        FirebaseCrashlytics.getInstance().log(TAG + "  input_pn");
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }

                    break;
                }
                case R.id.input_field2: {
                    try {
                        if (!field2Input.getText().toString().trim().isEmpty()) {
                            validateField2();

                        } else field2Error.setVisibility(View.GONE);
                    } catch (Exception e) {
                        e.printStackTrace();

                        FirebaseCrashlytics.getInstance().log(TAG + "  input_pn");
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                    break;
                }

                case R.id.input_amount: {

                    // Any change to a non-empty amount clears the confirmation and hides the check
                    // icon, so the user must re-enter the confirmation after editing the amount.
                    // An amount of exactly "0" is wiped; that setText re-enters this watcher with
                    // empty text and only hides the error.
                    if (!amountInput.getText().toString().trim().isEmpty()) {
                        validateAmount();
                        checkIcon.setVisibility(View.GONE);
                        confirmInput.setText("");
                        if (amountInput.getText().toString().trim().equals("0")) {
                            amountInput.setText("");
                        }
                    } else amountError.setVisibility(View.GONE);
                    break;
                }
            }


        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    }

}
