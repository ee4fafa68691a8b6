/*
 * Runs a screen for ordering a new DTH connection for one operator passed in the launching intent.
 * onCreate hides every form section and, given an operator code, loadPlans requests that
 * operator's set-top box plans; onValue then fills the box spinner from the shared AppData.plans
 * list. Picking a box copies its details and code into the form and reveals the customer fields
 * and proceed button. Proceed runs the validators in a fixed chain, asks for confirmation and
 * submitDthConnection posts the order; onItem shows the outcome and updates the stored balance.
 * One non-cancelable progress dialog spans each request.
 */
package com.almeza.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.google.android.material.textfield.TextInputLayout;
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
import com.almeza.network.RequestSender;
import com.almeza.prefs.UserSession;
import com.almeza.utils.AppData;
import com.almeza.utils.ImageLoader;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Acts as its own listener for three things: View.OnClickListener handles the proceed button,
 * ValueCallback receives the plan list answer in onValue, and ItemCallback receives the order
 * answer in onItem.
 */
public class DTHCActivity extends AppCompatActivity implements View.OnClickListener, ItemCallback, ValueCallback {

    /**
     * Used as the prefix of every Crashlytics log line here; each catch block appends a short
     * marker of its own, so a logged exception can be traced to the handler that caught it.
     */
    private static final String logTag = DTHCActivity.class.getSimpleName();

    /**
     * Set to this activity in onCreate and used wherever a Context is needed for resources,
     * dialogs and requests.
     */
    private Context context;
    /**
     * Supplies the API token, request parameter names, URL parts and the stored balance; onItem
     * writes the new balance back into it.
     */
    private UserSession session;
    private LookupHelper lookupHelper;
    /**
     * Created once in onCreate and reused by loadPlans and submitDthConnection; showProgress and
     * hideProgress guard it so it is never shown twice or dismissed while hidden.
     */
    private ProgressDialog progressDialog;

    /**
     * Both are assigned this activity in onCreate. loadPlans passes planCallback to RequestSender,
     * so the plan answer arrives in onValue; submitDthConnection passes rechargeCallback to
     * RechargeRequest, so the order answer arrives in onItem.
     */
    private ValueCallback planCallback;
    private ItemCallback rechargeCallback;

    private ImageView iconView;
    private TextView operatorView, marqueeView, balanceView;

    private Spinner boxSpinner;
    /**
     * Spinner items, rebuilt in onValue: index 0 is always the Select_Set_Top_Box prompt and the
     * plan names follow.
     */
    private ArrayList<String> boxNames;
    private LinearLayout boxFieldLayout, boxDescLayout, nameFieldLayout, mobileFieldLayout, pinFieldLayout
            , addressFieldLayout, dthAmountLayout, proceedLayout;
    private TextView boxNameView, boxDescView, packDescView;
    private EditText nameField, mobileField, pinField, addressField, amountField;
    private TextInputLayout nameInputLayout, mobileInputLayout, pinInputLayout
            , addressInputLayout, amountInputLayout;

    private Toolbar toolbar;

    /**
     * selectedBoxName holds the spinner text last reported by onItemSelected and stays null until
     * the spinner first reports a selection; validateBoxSelection compares it with the prompt
     * text.
     */
    private String selectedPlan;
    private String selectedBoxName;
    /**
     * Starts as an empty string and takes the code of the plan whose name matches the selected
     * box; it is sent as the first extra field of the order and cleared after a successful or
     * pending order.
     */
    private String selectedBoxCode = "";

    /**
     * Defaults for the values read from the intent extras. When extras exist but a key is absent,
     * the cast of the missing value leaves the field null, which is why onCreate checks
     * operatorCode for null before loading plans.
     */
    private String rechargeType = "Recharge";
    private String operatorName = "";
    private String operatorCode = "";
    private String operatorIconUrl = "";

    @Override public void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the keyboard stays closed when the screen opens;
        // focusAndShowKeyboard later switches this mode when a field fails validation.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.
                SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_dthcon);
        context = this;

        planCallback = this;
        rechargeCallback = this;

        session = new UserSession(context);
        lookupHelper = new LookupHelper(context);


        progressDialog = new ProgressDialog(this);
        // Not cancelable, so the user cannot leave the progress state. It ends only when one of
        // the callbacks or onDestroy calls hideProgress.
        progressDialog.setCancelable(false);

        // A value of a type other than String makes the cast throw; the exception is logged and
        // the fields assigned before the failing line keep their new values while the rest keep
        // their defaults.
        try {
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                rechargeType = (String) extras.get(Constants.keyType);
                operatorCode = (String) extras.get(Constants.keyOpCode);
                operatorIconUrl = (String) extras.get(Constants.keyOpIcon);
                operatorName = (String) extras.get(Constants.keyOpName);
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(logTag);
            FirebaseCrashlytics.getInstance().recordException(e);
        }

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(context.getResources().getString(R.string.TITLE_DTH_CONN_HOME));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        marqueeView = findViewById(R.id.marqueetext);
        // TextView marquee scrolling runs only while the view is single-line and selected, so both
        // calls are needed for the notice to scroll.
        marqueeView.setSingleLine(true);
        marqueeView.setText(Html.fromHtml(session.buildAppNotice()));
        marqueeView.setSelected(true);

        balanceView = findViewById(R.id.balance);
        // The stored balance is wrapped in a Double for display, so a balance of 150 shows as the
        // rupee symbol followed by 150.0.
        balanceView.setText(Constants.rupeeSymbol + new Double(session.getUserBalance()).toString());

        iconView = findViewById(R.id.icon);
        // The drawable loaded here is reused as the icon of the confirmation dialog in onClick, so
        // that dialog shows whatever the image view holds when Proceed is pressed.
        ImageLoader.load(iconView, operatorIconUrl, null);

        operatorView = findViewById(R.id.input_op);
        operatorView.setText(operatorName);

        boxFieldLayout = (LinearLayout) findViewById(R.id.show_drop_field_box);
        boxSpinner = (Spinner) findViewById(R.id.drop_field_box);

        boxDescLayout = (LinearLayout) findViewById(R.id.show_drop_field_desc);
        boxNameView = (TextView) findViewById(R.id.box_name);
        boxDescView = (TextView) findViewById(R.id.box_desc);
        packDescView = (TextView) findViewById(R.id.pack_desc);

        nameFieldLayout = (LinearLayout) findViewById(R.id.show_text_field_name);
        nameInputLayout = (TextInputLayout) findViewById(R.id.input_layout_field_name);
        nameField = (EditText) findViewById(R.id.text_field_name);

        mobileFieldLayout = (LinearLayout) findViewById(R.id.show_text_field_mobile);
        mobileInputLayout = (TextInputLayout) findViewById(R.id.input_layout_field_mobile);
        mobileField = (EditText) findViewById(R.id.text_field_mobile);

        pinFieldLayout = (LinearLayout) findViewById(R.id.show_text_field_pin);
        pinInputLayout = (TextInputLayout) findViewById(R.id.input_layout_field_pin);
        pinField = (EditText) findViewById(R.id.text_field_pin);

        addressFieldLayout = (LinearLayout) findViewById(R.id.show_text_field_add);
        addressInputLayout = (TextInputLayout) findViewById(R.id.input_layout_field_add);
        addressField = (EditText) findViewById(R.id.text_field_add);

        dthAmountLayout = (LinearLayout) findViewById(R.id.dth_amt);
        amountInputLayout = (TextInputLayout) findViewById(R.id.input_layout_amount);
        amountField = (EditText) findViewById(R.id.input_amount);

        proceedLayout = (LinearLayout) findViewById(R.id.proceed);

        // Every section starts hidden and fields empty; they appear in stages: the box spinner
        // once plans arrive in onValue, and the remaining sections once a real box is picked in
        // the spinner listener.
        boxFieldLayout.setVisibility(View.GONE);

        boxDescLayout.setVisibility(View.GONE);
        boxDescView.setText("");
        packDescView.setText("");

        nameFieldLayout.setVisibility(View.GONE);
        mobileFieldLayout.setVisibility(View.GONE);
        pinFieldLayout.setVisibility(View.GONE);
        addressFieldLayout.setVisibility(View.GONE);

        nameField.setText("");
        mobileField.setText("");
        pinField.setText("");
        addressField.setText("");

        dthAmountLayout.setVisibility(View.GONE);
        amountField.setText("");

        proceedLayout.setVisibility(View.GONE);

        // Plans are requested only for a non-null, non-empty operator code; without one the
        // spinner never appears and the rest of the form stays hidden, so nothing can be submitted
        // from this screen.
        if(operatorCode != null && !operatorCode.equals("")) {
            loadPlans(operatorCode);
        }

        // Fills the form from the plan matching the chosen box name and reveals the customer
        // fields, amount and proceed button.
        boxSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                try {
                    selectedBoxName = boxSpinner.getSelectedItem().toString();
                    // Choosing the prompt entry changes nothing on screen, so details of a box
                    // picked earlier stay visible; selectedBoxName then equals the prompt and
                    // validateBoxSelection stops Proceed.
                    if (selectedBoxName != null && !selectedBoxName.equals(context.getResources().getString(R.string.Select_Set_Top_Box))) {
                        if(AppData.plans != null && AppData.plans.size() > 0) {
                            // The loop does not stop at the first match, so when several plans
                            // share a name the last one in AppData.plans supplies the shown text,
                            // amount and code.
                            for (int j = 0; j < AppData.plans.size(); j++) {
                                if (AppData.plans.get(j).getName().equals(selectedBoxName)) {
                                    boxNameView.setText(AppData.plans.get(j).getTitle());
                                    boxDescView.setText(AppData.plans.get(j).getName());
                                    packDescView.setText(AppData.plans.get(j).getPackDesc());
                                    // The amount is prefilled from the plan but stays editable;
                                    // the text in the field when Continue is pressed is what gets
                                    // sent.
                                    amountField.setText(AppData.plans.get(j).getAmount());
                                    selectedBoxCode = AppData.plans.get(j).getCode();
                                }
                            }
                        }
                        // Sections are shown even when no plan matched, in which case the details
                        // and amount keep their previous values and selectedBoxCode keeps its last
                        // code.
                        boxDescLayout.setVisibility(View.VISIBLE);
                        nameFieldLayout.setVisibility(View.VISIBLE);
                        mobileFieldLayout.setVisibility(View.VISIBLE);
                        pinFieldLayout.setVisibility(View.VISIBLE);
                        addressFieldLayout.setVisibility(View.VISIBLE);
                        dthAmountLayout.setVisibility(View.VISIBLE);
                        proceedLayout.setVisibility(View.VISIBLE);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    FirebaseCrashlytics.getInstance().log(logTag + " ONSELEITEMLIST");
                    FirebaseCrashlytics.getInstance().recordException(ex);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // Only the proceed button is routed to onClick; its layout becomes visible only after a
        // box is selected.
        findViewById(R.id.proceed_btn).setOnClickListener(this);
    }

    /**
     * Returns an empty string for null or empty input and UTF-8 form encoding otherwise, so a
     * space becomes a plus sign: 12 Main St becomes 12+Main+St. On an encoding failure it also
     * returns an empty string, so the extra field keeps its three separators.
     */
    private String urlEncode(String s) {
        try {
            if(s != null && s.length() > 0)
                return URLEncoder.encode(s, "UTF-8");
            else
                return "";
        } catch (Exception ex) {
            ex.printStackTrace();
            FirebaseCrashlytics.getInstance().log(logTag);
            FirebaseCrashlytics.getInstance().recordException(ex);
            return "";
        }
    }

    @Override public void onClick(View v) {
        try {
            // Only the proceed button is handled; clicks from any other view fall through the
            // switch without effect.
            switch (v.getId()) {
                case R.id.proceed_btn:
                    try {
                        // The validators run in a fixed order and the chain stops at the first
                        // that returns false, so the user sees one error at a time, starting with
                        // the operator and box and then the name, mobile, pin, address and amount
                        // fields in that order.
                        if (validateOperator()) {
                            if (validateBoxSelection()) {
                                // selectedBoxCode starts as an empty string and is only replaced
                                // by a plan's code, so this check fails only when the matched plan
                                // carried a null code.
                                if (selectedBoxCode != null) {
                                    if (validateName()) {
                                        if (validateMobile()) {
                                            if (validatePin()) {
                                                if (validateAddress()) {
                                                    if (validateAmount()) {
                                                        // The title stacks the box title, box name and pack
                                                        // text on separate lines, then a blank line and the
                                                        // rupee symbol with the amount, for example 499
                                                        // shown after the symbol. Nothing is sent until the
                                                        // positive button is pressed.
                                                        new PopupDialog.Builder(this)
                                                                .setBackgroundColor(Color.parseColor(Constants.colorWhite))
                                                                .setTitle(boxNameView.getText().toString().trim() + "\n" +
                                                                        boxDescView.getText().toString().trim() + "\n" +
                                                                        packDescView.getText().toString().trim() + "\n\n" +
                                                                        Constants.rupeeSymbol +
                                                                        amountField.getText().toString().trim())
                                                                .setMessage(getResources().getString(R.string.pay_confirm))
                                                                .setNegativeText(getResources().getString(R.string.cancel))
                                                                .setNegativeColor(Color.parseColor(Constants.colorGrey))
                                                                .setPositiveText(getResources().getString(R.string.Continue))
                                                                .setPositiveColor(Color.parseColor(Constants.colorGreen))
                                                                .setStyle(DialogStyle.POP)
                                                                .setCancelable(false)
                                                                .setIcon(iconView.getDrawable(), IconVisibility.Visible)
                                                                .setPositiveListener(new DialogCallback() {
                                                                    // The fields are read when Continue is pressed, not
                                                                    // when they were validated. With pin 1234, name A B
                                                                    // and address 12 Main St, the extra field becomes
                                                                    // 1234|A+B|12+Main+St| because urlEncode turns
                                                                    // spaces into plus signs.
                                                                    @Override
                                                                    public void onClick() {
                                                                        // Extra field: pin, URL-encoded name and URL-encoded address, each followed by "|"
                                                                        submitDthConnection(mobileField.getText().toString().trim(),
                                                                                operatorCode,
                                                                                amountField.getText().toString().trim(),
                                                                                selectedBoxCode,
                                                                                pinField.getText().toString().trim() +
                                                                                        "|" +
                                                                                        urlEncode(nameField.getText().toString().trim()) +
                                                                                        "|" +
                                                                                        urlEncode(addressField.getText().toString().trim()) +
                                                                                        "|");
                                                                    }
                                                                })
                                                                .setNegativeListener(new DialogCallback() {
                                                                    // Cancel sends nothing and leaves the form as it is
                                                                    // so the user can edit and press Proceed again.
                                                                    @Override
                                                                    public void onClick() {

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
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        FirebaseCrashlytics.getInstance().log(logTag + " ONPRO");
                        FirebaseCrashlytics.getInstance().recordException(ex);
                    }
                    break;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            FirebaseCrashlytics.getInstance().log(logTag + " ONCK");
            FirebaseCrashlytics.getInstance().recordException(ex);
        }
    }

    /**
     * Returns true to let onClick continue; any exception thrown while checking is logged and the
     * method returns false, which stops onClick's chain without any dialog.
     */
    private boolean validateOperator() {
        try {
            if (operatorCode.equals("") && operatorCode.equals(null) && operatorCode == null) {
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
                        .setPositiveListener(
                                new DialogCallback() {
                                    @Override
                                    public void onClick() {
                                    }
                                })
                        .setNegativeListener(
                                new DialogCallback() {
                                    @Override
                                    public void onClick() {
                                    }
                                })
                        .build();
                return false;
            }
            return true;
        } catch (Exception ex) {
            ex.printStackTrace();
            FirebaseCrashlytics.getInstance().log(logTag + "  validateOP");
            FirebaseCrashlytics.getInstance().recordException(ex);
        }
        return false;
    }

    /**
     * Shows a warning and returns false when the spinner still reports the prompt. If no selection
     * has been reported yet, selectedBoxName is null, the comparison throws, and the catch returns
     * false after logging.
     */
    private boolean validateBoxSelection() {
        try {
            if (selectedBoxName.equals(context.getResources().getString(R.string.Select_Set_Top_Box))) {
                new PopupDialog.Builder(context)
                        .setBackgroundColor(Color.parseColor(Constants.colorAmber))
                        .setTitle(getString(R.string.oops))
                        .setMessage(getString(R.string.Select_Set_Top_Box))
                        .setNegativeText(getResources().getString(R.string.cancel))
                        .setNegativeColor(Color.parseColor(Constants.colorGrey))
                        .setPositiveText(getResources().getString(R.string.ok))
                        .setPositiveColor(Color.parseColor(Constants.colorAmber))
                        .setStyle(DialogStyle.POP)
                        .setCancelable(false)
                        .setIcon(ContextCompat.getDrawable(context, R.drawable.ic_warning_black_24dp), IconVisibility.Visible)
                        .setPositiveListener(
                                new DialogCallback() {
                                    @Override
                                    public void onClick() {
                                    }
                                })
                        .setNegativeListener(
                                new DialogCallback() {
                                    @Override
                                    public void onClick() {
                                    }
                                })
                        .build();
                return false;
            }
            return true;
        } catch (Exception ex) {
            ex.printStackTrace();
            FirebaseCrashlytics.getInstance().log(logTag + " VDB");
            FirebaseCrashlytics.getInstance().recordException(ex);
        }
        return false;
    }

    /**
     * Input is trimmed first, so a name of only spaces counts as empty. On success the error is
     * disabled so a message left from an earlier failed attempt disappears.
     */
    private boolean validateName() {
        try {
            if (nameField.getText().toString().trim().length() < 1) {
                nameInputLayout.setError(getString(R.string.err_msg_fullname));
                focusAndShowKeyboard(nameField);
                return false;
            } else {
                nameInputLayout.setErrorEnabled(false);
            }
            return true;
        } catch (Exception ex) {
            ex.printStackTrace();
            FirebaseCrashlytics.getInstance().log(logTag + " VN");
            FirebaseCrashlytics.getInstance().recordException(ex);
        }
        return false;
    }

    /**
     * Trimmed length decides the case: an empty field gets err_msg_mobile, one of one to nine
     * characters such as 98765 gets err_msg_vmobile, and ten or more characters pass. Only length
     * is checked, not whether the characters are digits.
     */
    private boolean validateMobile() {
        try {
            if (mobileField.getText().toString().trim().length() < 1) {
                mobileInputLayout.setError(getString(R.string.err_msg_mobile));
                focusAndShowKeyboard(mobileField);
                return false;
            } else if (mobileField.getText().toString().trim().length() <= 9) {
                mobileInputLayout.setError(getString(R.string.err_msg_vmobile));
                focusAndShowKeyboard(mobileField);
                return false;
            } else {
                mobileInputLayout.setErrorEnabled(false);
            }
            return true;
        } catch (Exception ex) {
            ex.printStackTrace();
            FirebaseCrashlytics.getInstance().log(logTag + " VNO");
            FirebaseCrashlytics.getInstance().recordException(ex);
        }
        return false;
    }

    /**
     * Only presence is checked; a pin of any length or content passes once its trimmed text is
     * non-empty.
     */
    private boolean validatePin() {
        try {
            if (pinField.getText().toString().trim().length() < 1) {
                pinInputLayout.setError(getString(R.string.err_msg_pin));
                focusAndShowKeyboard(pinField);
                return false;
            } else {
                pinInputLayout.setErrorEnabled(false);
            }
            return true;
        } catch (Exception ex) {
            ex.printStackTrace();
            FirebaseCrashlytics.getInstance().log(logTag + " VPIN");
            FirebaseCrashlytics.getInstance().recordException(ex);
        }
        return false;
    }

    /**
     * Only presence is checked; the address is later URL-encoded in the extra field, so separators
     * or spaces in it are encoded before sending.
     */
    private boolean validateAddress() {
        try {
            if (addressField.getText().toString().trim().length() < 1) {
                addressInputLayout.setError(getString(R.string.err_msg_dthaddress));
                focusAndShowKeyboard(addressField);
                return false;
            } else {
                addressInputLayout.setErrorEnabled(false);
            }
            return true;
        } catch (Exception ex) {
            ex.printStackTrace();
            FirebaseCrashlytics.getInstance().log(logTag + " VA");
            FirebaseCrashlytics.getInstance().recordException(ex);
        }
        return false;
    }

    /**
     * Only presence is checked, so any non-empty text passes; the amount is sent as the trimmed
     * text of the field.
     */
    private boolean validateAmount() {
        try {
            if (amountField.getText().toString().trim().length() < 1) {
                amountInputLayout.setError(getString(R.string.err_msg_amount));
                focusAndShowKeyboard(amountField);
                return false;
            } else {
                amountInputLayout.setErrorEnabled(false);
            }
            return true;
        } catch (Exception ex) {
            ex.printStackTrace();
            FirebaseCrashlytics.getInstance().log(logTag + " VA");
            FirebaseCrashlytics.getInstance().recordException(ex);
        }
        return false;
    }

    /**
     * Switches the window to keep the keyboard visible only when the field actually took focus;
     * nothing in this activity sets the mode back to hidden afterwards.
     */
    private void focusAndShowKeyboard(View v) {
        if(v.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.
                    SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /**
     * Posts the API token, the operator code and the response format to the domain joined with the
     * DTH connection and user plans paths; the answer comes back through planCallback to onValue,
     * which hides the progress dialog.
     */
    private void loadPlans(String code) {
        try {
            if (Holders.networkClient.isConnected(context)) {
                progressDialog.setMessage(getResources().getString(R.string.please_wait));
                showProgress();

                // Parameter names come from the session rather than fixed strings, so the map keys
                // are whatever those getters return and must match what the server expects.
                Map<String, String> params = new HashMap<>();
                params.put(session.getApi(), session.getUserApiToken());
                params.put(session.getCode(), code);
                params.put(session.getFormat(), session.getJsonFile());
                RequestSender.getInstance(context).sendRequest(planCallback, session.getDomain() + session.getDthConn() + session.getUserPlans(), params);
            } else {
                // Offline, no request is made and the progress dialog is never shown; there is no
                // retry, so the plans load only if the screen is opened again.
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
                        .setPositiveListener(
                                new DialogCallback() {
                                    @Override
                                    public void onClick() {
                                    }
                                })
                        .setNegativeListener(
                                new DialogCallback() {
                                    @Override
                                    public void onClick() {
                                    }
                                })
                        .build();
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(logTag);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Handles the plan answer. Only a PLAN response fills the spinner; ERROR and any other type
     * show the message text in the same amber warning dialog.
     */
    @Override public void onValue(String responseType, String message) {
        try {
            // Hidden before any branch runs, so the progress dialog is gone even when a later step
            // throws into the catch below.
            hideProgress();

            if (responseType.equals("PLAN")) {
                try {
                    // The list is read from the shared AppData.plans, not from the message, so the
                    // spinner reflects whatever that list holds when this runs; an empty or null
                    // list leaves the spinner hidden.
                    if(AppData.plans != null && AppData.plans.size() > 0) {
                        boxFieldLayout.setVisibility(View.VISIBLE);
                        boxNames = new ArrayList<String>();
                        boxNames.add(0, context.getResources().getString(R.string.Select_Set_Top_Box));
                        for (int i = 0; i < AppData.plans.size(); i++) {
                            // Each name is inserted at index 1, just after the prompt, so the
                            // spinner shows plans in reverse order: plans A, B, C give prompt, C,
                            // B, A.
                            boxNames.add(1, AppData.plans.get(i).getName());
                        }
                        // The same single-choice row layout is used for the closed spinner and its
                        // drop-down list.
                        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_single_choice, boxNames);
                        dataAdapter.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);
                        boxSpinner.setAdapter(dataAdapter);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    FirebaseCrashlytics.getInstance().log(logTag + " PLAN");
                    FirebaseCrashlytics.getInstance().recordException(ex);
                }
            } else if (responseType.equals("ERROR")) {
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
                        .setPositiveListener(
                                new DialogCallback() {
                                    @Override
                                    public void onClick() {
                                    }
                                })
                        .setNegativeListener(
                                new DialogCallback() {
                                    @Override
                                    public void onClick() {
                                    }
                                })
                        .build();
            } else {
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
                        .setPositiveListener(
                                new DialogCallback() {
                                    @Override
                                    public void onClick() {
                                    }
                                })
                        .setNegativeListener(
                                new DialogCallback() {
                                    @Override
                                    public void onClick() {
                                    }
                                })
                        .build();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            FirebaseCrashlytics.getInstance().log(logTag + " ONST");
            FirebaseCrashlytics.getInstance().recordException(ex);
        }
    }

    /**
     * Posts the order with the mobile number, operator code, amount, box code as the first extra
     * field and the pipe-joined pin, name and address as the second; the answer comes back through
     * rechargeCallback to onItem.
     */
    private void submitDthConnection(String phoneNumber, String operator, String amount, String boxCode, String extraData) {
        try {
            // The connectivity check comes before the progress dialog, so when offline only the
            // warning dialog appears and nothing is sent.
            if (Holders.networkClient.isConnected(context)) {
                progressDialog.setMessage(getResources().getString(R.string.please_wait));
                showProgress();

                Map<String, String> params = new HashMap<>();
                params.put(session.getApi(), session.getUserApiToken());
                params.put(session.getMobileNumber(), phoneNumber);
                params.put(session.getCode(), operator);
                params.put(session.getAmount(), amount);
                params.put(session.getField1(), boxCode);
                params.put(session.getField2(), extraData);
                // Request id: token plus current time in milliseconds
                params.put(session.getRequestId(), session.getUserApiToken() + "_" + System.currentTimeMillis());
                params.put(session.getFormat(), session.getJsonFile());
                // The URL joins the domain with the V5 and user call path parts from the session,
                // unlike loadPlans, which uses the DTH connection and user plans parts.
                RechargeRequest.getInstance(context).sendRequest(rechargeCallback, session.getDomain() + session.getV5() + session.getUserCall(), params);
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
                        .setPositiveListener(
                                new DialogCallback() {
                                    @Override
                                    public void onClick() {
                                    }
                                })
                        .setNegativeListener(
                                new DialogCallback() {
                                    @Override
                                    public void onClick() {
                                    }
                                })
                        .build();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            FirebaseCrashlytics.getInstance().log(logTag + " ONEHC");
            FirebaseCrashlytics.getInstance().recordException(ex);
        }
    }

    /**
     * Handles the order answer. A RECHARGE response with fields is split on its status token; a
     * RECHARGE response whose fields are null falls through to the last branch and shows the
     * message text instead.
     */
    @Override public void onItem(String responseType, String message, ConfigFields configFields) {
        try {
            // Hidden first so that an exception in any branch below, for example a null token,
            // still leaves no progress dialog on screen.
            hideProgress();

            if (responseType.equals("RECHARGE") && configFields != null) {
                // getToken carries the status, getMethod the new balance stored in the session and
                // getUrl the message shown in the dialog body.
                if (configFields.getToken().equals("SUCCESS")) {
                    session.setUserBalance(configFields.getMethod());
                    balanceView.setText(Constants.rupeeSymbol + new Double(session.getUserBalance()).toString());
                    new PopupDialog.Builder(this)
                            .setBackgroundColor(Color.parseColor(Constants.colorLightGreen))
                            .setTitle(configFields.getToken())
                            .setMessage(configFields.getUrl())
                            .setNegativeText(getResources().getString(R.string.cancel))
                            .setNegativeColor(Color.parseColor(Constants.colorGrey))
                            .setPositiveText(getResources().getString(R.string.ok))
                            .setPositiveColor(Color.parseColor(Constants.colorGreen))
                            .setStyle(DialogStyle.POP)
                            .setCancelable(false)
                            .setIcon(ContextCompat.getDrawable(context, R.drawable.ic_success), IconVisibility.Visible)
                            .setPositiveListener(
                                    new DialogCallback() {
                                        @Override
                                        public void onClick() {
                                        }
                                    })
                            .setNegativeListener(
                                    new DialogCallback() {
                                        @Override
                                        public void onClick() {
                                        }
                                    })
                            .build();

                    // After success the form is emptied and every section hidden, including the
                    // spinner and proceed button; plans are loaded only from onCreate, so a
                    // further order needs the screen to be opened again.
                    operatorCode = "";

                    selectedBoxName = "";
                    selectedPlan = "";
                    selectedBoxCode = "";

                    nameField.setText("");
                    mobileField.setText("");
                    pinField.setText("");
                    addressField.setText("");
                    amountField.setText("");

                    boxFieldLayout.setVisibility(View.GONE);

                    boxDescLayout.setVisibility(View.GONE);
                    boxDescView.setText("");
                    packDescView.setText("");

                    nameFieldLayout.setVisibility(View.GONE);
                    mobileFieldLayout.setVisibility(View.GONE);
                    pinFieldLayout.setVisibility(View.GONE);
                    addressFieldLayout.setVisibility(View.GONE);
                    dthAmountLayout.setVisibility(View.GONE);
                    proceedLayout.setVisibility(View.GONE);
                } else if (configFields.getToken().equals("PENDING")) {
                    session.setUserBalance(configFields.getMethod());
                    balanceView.setText(Constants.rupeeSymbol + new Double(session.getUserBalance()).toString());
                    new PopupDialog.Builder(this)
                            .setBackgroundColor(Color.parseColor(Constants.colorLightGreen))
                            .setTitle("Recharge Accepted")
                            .setMessage(configFields.getUrl())
                            .setNegativeText(getResources().getString(R.string.cancel))
                            .setNegativeColor(Color.parseColor(Constants.colorGrey))
                            .setPositiveText(getResources().getString(R.string.ok))
                            .setPositiveColor(Color.parseColor(Constants.colorGreen))
                            .setStyle(DialogStyle.POP)
                            .setCancelable(false)
                            .setIcon(ContextCompat.getDrawable(context, R.drawable.ic_success), IconVisibility.Visible)
                            .setPositiveListener(
                                    new DialogCallback() {
                                        @Override
                                        public void onClick() {
                                        }
                                    })
                            .setNegativeListener(
                                    new DialogCallback() {
                                        @Override
                                        public void onClick() {
                                        }
                                    })
                            .build();

                    operatorCode = "";

                    selectedBoxName = "";
                    selectedPlan = "";
                    selectedBoxCode = "";

                    nameField.setText("");
                    mobileField.setText("");
                    pinField.setText("");
                    addressField.setText("");
                    amountField.setText("");

                    boxFieldLayout.setVisibility(View.GONE);

                    boxDescLayout.setVisibility(View.GONE);
                    boxDescView.setText("");
                    packDescView.setText("");

                    nameFieldLayout.setVisibility(View.GONE);
                    mobileFieldLayout.setVisibility(View.GONE);
                    pinFieldLayout.setVisibility(View.GONE);
                    addressFieldLayout.setVisibility(View.GONE);
                    dthAmountLayout.setVisibility(View.GONE);
                    proceedLayout.setVisibility(View.GONE);
                } else if (configFields.getToken().equals("FAILED")) {
                    session.setUserBalance(configFields.getMethod());
                    balanceView.setText(Constants.rupeeSymbol + new Double(session.getUserBalance()).toString());
                    new PopupDialog.Builder(this)
                            .setBackgroundColor(Color.parseColor(Constants.colorRed))
                            .setTitle(configFields.getToken())
                            .setMessage(configFields.getUrl())
                            .setNegativeText(getResources().getString(R.string.cancel))
                            .setNegativeColor(Color.parseColor(Constants.colorGrey))
                            .setPositiveText(getResources().getString(R.string.ok))
                            .setPositiveColor(Color.parseColor(Constants.colorRed))
                            .setStyle(DialogStyle.POP)
                            .setCancelable(false)
                            .setIcon(ContextCompat.getDrawable(context, R.drawable.ic_failed), IconVisibility.Visible)
                            .setPositiveListener(
                                    new DialogCallback() {
                                        @Override
                                        public void onClick() {
                                        }
                                    })
                            .setNegativeListener(
                                    new DialogCallback() {
                                        @Override
                                        public void onClick() {
                                        }
                                    })
                            .build();
                } else {
                    new PopupDialog.Builder(this)
                            .setBackgroundColor(Color.parseColor(Constants.colorAmber))
                            .setTitle(configFields.getToken())
                            .setMessage(configFields.getUrl())
                            .setNegativeText(getResources().getString(R.string.cancel))
                            .setNegativeColor(Color.parseColor(Constants.colorGrey))
                            .setPositiveText(getResources().getString(R.string.ok))
                            .setPositiveColor(Color.parseColor(Constants.colorAmber))
                            .setStyle(DialogStyle.POP)
                            .setCancelable(false)
                            .setIcon(ContextCompat.getDrawable(context, R.drawable.ic_warning_black_24dp), IconVisibility.Visible)
                            .setPositiveListener(
                                    new DialogCallback() {
                                        @Override
                                        public void onClick() {
                                        }
                                    })
                            .setNegativeListener(
                                    new DialogCallback() {
                                        @Override
                                        public void onClick() {
                                        }
                                    })
                            .build();
                }
            } else if (responseType.equals("ERROR")) {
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
                        .setPositiveListener(
                                new DialogCallback() {
                                    @Override
                                    public void onClick() {
                                    }
                                })
                        .setNegativeListener(
                                new DialogCallback() {
                                    @Override
                                    public void onClick() {
                                    }
                                })
                        .build();
            } else {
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
                        .setPositiveListener(
                                new DialogCallback() {
                                    @Override
                                    public void onClick() {
                                    }
                                })
                        .setNegativeListener(
                                new DialogCallback() {
                                    @Override
                                    public void onClick() {
                                    }
                                })
                        .build();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            FirebaseCrashlytics.getInstance().log(logTag + " ONRH");
            FirebaseCrashlytics.getInstance().recordException(ex);
        }
    }

    /**
     * The isShowing check keeps a second request from calling show on a dialog that is already on
     * screen.
     */
    private void showProgress() {
        if (!progressDialog.isShowing())
            progressDialog.show();
    }

    /**
     * Safe to call from every callback and from onDestroy, since it dismisses only a dialog that
     * is showing.
     */
    private void hideProgress() {
        if (progressDialog.isShowing())
            progressDialog.dismiss();
    }

    /**
     * Dismissing before the activity is destroyed keeps a still-showing progress dialog from
     * outliving its window when a request is pending as the screen closes.
     */
    @Override
    protected void onDestroy() {
        hideProgress();
        super.onDestroy();
    }
}
