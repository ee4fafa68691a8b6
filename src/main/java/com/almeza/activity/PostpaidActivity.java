/*
 * Lets the user pay one operator's postpaid account: they enter an account number, an amount, a
 * matching confirm amount and up to two provider-defined extra fields, then either recharge
 * directly or fetch a bill first. onCreate reads the operator from the intent extras and scans
 * AppData.providers to set the length and amount limits, the input types, which variant of each
 * extra field is shown, and whether the bill button replaces the recharge button. onClick runs a
 * short-circuit chain of validators and then calls fetchBill or, after a confirm popup,
 * sendRechargeRequest. Each of those builds a parameter map and passes this activity as the
 * callback, so bill replies arrive in onValue and recharge replies in onItem. The field-variant
 * flags set in onCreate decide whether typed text or a selected dropdown code is sent, and
 * InputWatcher re-validates the inputs on every text change.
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
import java.util.Map;

/**
 * Postpaid recharge and bill screen for one operator taken from intent extras. The number and
 * amount limits, up to two extra fields (textbox or dropdown) and the bill-fetch mode all come
 * from the matching entry in AppData.providers. This activity is its own callback for both
 * the bill and the recharge reply.
 */
public class PostpaidActivity extends AppCompatActivity implements View.OnClickListener, ItemCallback, ValueCallback {
	/**
	 * Prefix for Crashlytics log lines, so recorded exceptions can be traced to this screen.
	 */
	private static final String logTag = PostpaidActivity.class.getSimpleName();
	private UserSession sessionManager;
	Context context;

	/**
	 * Both fields are set to this activity in onCreate and handed to the request singletons, so
	 * recharge replies come back through onItem and bill replies through onValue.
	 */
	private ItemCallback rechargeCallback;
	private ValueCallback billCallback;

	/**
	 * Not cancelable. It is shown before each network request and dismissed at the start of both
	 * reply callbacks and in onDestroy.
	 */
	private ProgressDialog progressDialog;
	private LookupHelper localStore;

	/**
	 * Views of the searchable list dialog. Each call to showDropdown1Dialog or showDropdown2Dialog
	 * overwrites them, so they always refer to the dialog that was opened last.
	 */
	private TextView ifscText;
	private ListView bankList;
	private AlertDialog.Builder bankDialog;

	private EditText searchField;
	private ArrayAdapter<String> bankAdapter;
	/**
	 * Labels of the current operator's options, rebuilt by loadDropdown1Items and
	 * loadDropdown2Items. During a search they are replaced by the filtered list, and item clicks
	 * index into them, so they must hold exactly the rows the ListView shows.
	 */
	private ArrayList<String> dropdown1Items;
	private ArrayList<String> dropdown2Items;

	private Toolbar toolbar;
	private CoordinatorLayout coordinatorLayout;
	private TextView marqueeText;
	private ImageView operatorIcon;
	private TextView balanceText;
	private TextView operatorText;

	private EditText postpaidNumberInput;
	private TextView postpaidNumberError;
	private EditText amountInput;
	private TextView amountError;
	private EditText confirmInput;
	private TextView confirmError;
	/**
	 * Made visible only when validateConfirmAmount finds that the confirm text equals the amount
	 * text.
	 */
	private ImageView confirmCheckIcon;

	private LinearLayout field1Layout;
	private EditText field1Input;
	private TextView field1Error;

	private LinearLayout field2Layout;
	private EditText field2Input;
	private TextView field2Error;

	private LinearLayout dropField1Layout;
	private EditText dropField1Input;
	/**
	 * Holds the option value that is sent for field 1, as opposed to the label shown in
	 * dropField1Input. It stays null until a row is tapped in showDropdown1Dialog.
	 */
	private String selectedCode1;

	private LinearLayout dropField2Layout;
	private EditText dropField2Input;
	/**
	 * Option value sent for field 2; it is set only by a row tap in showDropdown2Dialog.
	 */
	private String selectedCode2;

	private Button rechargeButton;

	/**
	 * hasFieldN is true when either variant of field N is shown. A provider's field type cannot
	 * equal both "textbox" and "dropdown", so at most one of fieldNIsTextbox and fieldNIsDropdown
	 * is true. onClick uses these flags to decide what to validate and send.
	 */
	private boolean hasField1 = false;
	private boolean field1IsDropdown = false;
	private boolean field1IsTextbox = false;
	private boolean hasField2 = false;
	private boolean field2IsDropdown = false;
	private boolean field2IsTextbox = false;

	/**
	 * Read from the matching provider. When a flag is false, the matching validator accepts an
	 * empty value.
	 */
	private boolean field1Mandatory = false;
	private boolean field2Mandatory = false;
	/**
	 * Set only for the dropdown variant. Used as the input hint, the search hint and the popup
	 * message shown when the dropdown is left empty.
	 */
	private String field1Label = "";
	private String field2Label = "";

	/**
	 * Bill detail views. They are filled only by a successful "BILL" reply in onValue.
	 */
	private CardView billCard;
	private TextView caText;
	private TextView customerNameText;
	private TextView billNumberText;
	private TextView billAmountText;
	private TextView billDateText;
	private TextView billPeriodText;
	private TextView billStatusText;
	private TextView billDueText;
	private TextView billMaxText;
	private TextView acPayText;
	private TextView acPartPaymentText;

	private String serviceType = "Recharge";
	private String operatorName = "";
	/**
	 * Matched against each provider's code, each option's provider code, and sent as the code
	 * parameter. validateOperator blocks every request while it is null or empty.
	 */
	private String operatorId = "";
	private String operatorIconUrl = "";

	/**
	 * Fallback limits, used when no enabled provider matches operatorId. For example, with these
	 * defaults a 10-character number fails because it exceeds the maximum of 9.
	 */
	private int minNumberLength = 1;
	private int maxNumberLength = 9;
	private int minAmount = 1;
	private int maxAmount = 100000;

	/**
	 * When true, view_bill is shown and recharge stays hidden until a bill reply carries an
	 * amount. It is hidden again whenever the number changes.
	 */
	private boolean isBillPayment = false;
	/**
	 * True only while InputWatcher calls validateNumber. In that case focus moves to the amount
	 * only once the number reaches maxNumberLength, rather than after every keystroke.
	 */
	private boolean numberTyping = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Keeps the keyboard closed on entry. focusView at 198 switches the soft-input mode to
		// visible, so 216 sets it back to hidden after all views are wired; the last call wins.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_postpaid);
		context = this;
		// The activity implements both callback interfaces, so the request classes report back to
		// this instance.
		billCallback = this;
		rechargeCallback = this;
		sessionManager = new UserSession(this);
		localStore = new LookupHelper(context);

		progressDialog = new ProgressDialog(this);
		progressDialog.setCancelable(false);
		try {
			// Each extra is read by its Constants key. If the bundle is missing, the field
			// defaults stay. A failed cast is caught and logged, and setup continues with whatever
			// was already assigned.
			Bundle bundle = getIntent().getExtras();
			if (bundle != null) {
				serviceType = (String) bundle.get(Constants.keyType);
				operatorId = (String) bundle.get(Constants.keyOpCode);
				operatorIconUrl = (String) bundle.get(Constants.keyOpIcon);
				operatorName = (String) bundle.get(Constants.keyOpName);
			}
		} catch (Exception e) {
			e.printStackTrace();
			FirebaseCrashlytics.getInstance().log(logTag);
			FirebaseCrashlytics.getInstance().recordException(e);
		}
		coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorprepaid);
		toolbar = (Toolbar) findViewById(R.id.toolbar);
		toolbar.setTitle(context.getResources().getString(R.string.TITLE_POSTPAID_HOME));
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		marqueeText = (TextView) findViewById(R.id.marqueetext);
		marqueeText.setSingleLine(true);
		// A TextView marquee scrolls only when it is single-line and selected, which is why
		// setSingleLine and setSelected(true) surround the text.
		marqueeText.setText(Html.fromHtml(sessionManager.buildAppNotice()));
		marqueeText.setSelected(true);

		balanceText = (TextView) findViewById(R.id.balance);
		// The balance goes through Double, so a stored balance of 250 is shown as 250.0 after the
		// Constants.rupeeSymbol prefix.
		balanceText.setText(Constants.rupeeSymbol + Double.valueOf(sessionManager.getUserBalance()).toString());

		operatorIcon = (ImageView) findViewById(R.id.icon);
		ImageLoader.load(operatorIcon, operatorIconUrl, null);

		operatorText = (TextView) findViewById(R.id.input_op);
		operatorText.setText(operatorName);

		postpaidNumberInput = (EditText) findViewById(R.id.input_postpaidnumber);
		// Focuses the number field first. If focus is granted, the soft-input mode is switched to
		// visible.
		focusView(postpaidNumberInput);
		postpaidNumberError = (TextView) findViewById(R.id.errorpostpaidNumber);

		amountInput = (EditText) findViewById(R.id.input_amount);
		amountError = (TextView) findViewById(R.id.errorinputAmount);

		confirmError = (TextView) findViewById(R.id.errorinputConf);
		confirmInput = (EditText) findViewById(R.id.input_conf);
		confirmCheckIcon = (ImageView) findViewById(R.id.icon_check);

		rechargeButton = (Button) findViewById(R.id.recharge);

		// Both action buttons route through onClick, which dispatches on the view id.
		findViewById(R.id.recharge).setOnClickListener(this);
		findViewById(R.id.view_bill).setOnClickListener(this);

		// Each input gets its own InputWatcher. The watcher switches on the id of the view it
		// wraps, so one class handles all three fields.
		postpaidNumberInput.addTextChangedListener(new InputWatcher(postpaidNumberInput));
		amountInput.addTextChangedListener(new InputWatcher(amountInput));
		confirmInput.addTextChangedListener(new InputWatcher(confirmInput));
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		billCard = (CardView) findViewById(R.id.txt);
		caText = (TextView) findViewById(R.id.ca_text);
		customerNameText = (TextView) findViewById(R.id.bill_cust_name);
		billNumberText = (TextView) findViewById(R.id.bill_number);
		billAmountText = (TextView) findViewById(R.id.b_amt);
		billDateText = (TextView) findViewById(R.id.billdate);
		billPeriodText = (TextView) findViewById(R.id.billperiod);
		billStatusText = (TextView) findViewById(R.id.b_status);
		billDueText = (TextView) findViewById(R.id.b_due);
		billMaxText = (TextView) findViewById(R.id.b_max);
		acPayText = (TextView) findViewById(R.id.ac_pay);
		acPartPaymentText = (TextView) findViewById(R.id.ac_part_ment);

		try {
			findViewById(R.id.view_bill).setOnClickListener(this);

			// Hidden until onValue receives a successful bill reply.
			billCard.setVisibility(View.GONE);

			dropField1Layout = (LinearLayout) findViewById(R.id.show_drop_field_one);
			dropField1Input = (EditText) findViewById(R.id.drop_field_one);
			// The search buttons open the searchable option dialogs for the dropdown fields.
			findViewById(R.id.search).setOnClickListener(this);

			field1Layout = (LinearLayout) findViewById(R.id.field1);
			field1Input = (EditText) findViewById(R.id.input_field1);
			field1Error = (TextView) findViewById(R.id.errorinputfield1);

			dropField2Layout = (LinearLayout) findViewById(R.id.show_drop_field_two);
			dropField2Input = (EditText) findViewById(R.id.drop_field_two);
			findViewById(R.id.search_two).setOnClickListener(this);

			field2Layout = (LinearLayout) findViewById(R.id.field2);
			field2Input = (EditText) findViewById(R.id.input_field2);
			field2Error = (TextView) findViewById(R.id.errorinputfield2);

			// Applies every enabled provider whose code equals operatorId. The loop does not stop
			// at a match, so if there are duplicates the last one wins. If nothing matches, the
			// default limits stay and the field layouts and buttons keep their visibility from the
			// layout file.
			if (AppData.providers != null) {
				if (AppData.providers.size() > 0) {
					for (int iii = 0; iii < AppData.providers.size(); iii++) {
						// Both getProviderCode and getIsEnabled are compared as strings; the
						// enabled flag must be the exact text "true".
						if (AppData.providers.get(iii).getProviderCode().equals(operatorId) && AppData.providers.get(iii).getIsEnabled().equals("true")) {
							postpaidNumberInput.setHint(AppData.providers.get(iii).getMnLabel());
							minNumberLength = AppData.providers.get(iii).getMnLengthMin();
							maxNumberLength = AppData.providers.get(iii).getMnLengthMax();
							// For the number field, a data type other than ALPHANUMERIC or NUMERIC
							// leaves the layout's input type unchanged. The extra fields fall back
							// to plain text instead.
							if (AppData.providers.get(iii).getMnDataType().equals("ALPHANUMERIC")) {
								postpaidNumberInput.setInputType(InputType.TYPE_CLASS_TEXT);
							} else if (AppData.providers.get(iii).getMnDataType().equals("NUMERIC")) {
								postpaidNumberInput.setInputType(InputType.TYPE_CLASS_NUMBER);
							}
							amountInput.setHint(AppData.providers.get(iii).getAmountLabel());
							minAmount = AppData.providers.get(iii).getMinAmount();
							maxAmount = AppData.providers.get(iii).getMaxAmount();
							// The textbox check must run before the dropdown check. Its else
							// branch resets hasField1 to false, and the later dropdown branch is
							// what sets it true again for a dropdown field. Swapping the two
							// checks would clear hasField1 for dropdown providers.
							if (AppData.providers.get(iii).getShowField1().equals("true") && AppData.providers.get(iii).getField1Type().equals("textbox")) {
								hasField1 = true;
								field1IsTextbox = true;
								field1Layout.setVisibility(View.VISIBLE);
								field1Input.setHint(AppData.providers.get(iii).getField1Label());
								if (AppData.providers.get(iii).getField1DataType().equals("ALPHANUMERIC")) {

									field1Input.setInputType(InputType.TYPE_CLASS_TEXT);
								} else if (AppData.providers.get(iii).getField1DataType().equals("NUMERIC")) {

									field1Input.setInputType(InputType.TYPE_CLASS_NUMBER);
								} else {

									field1Input.setInputType(InputType.TYPE_CLASS_TEXT);
								}
								// The mandatory flag is read only inside the branch of the variant
								// that is shown. A hidden field keeps its flag false.
								field1Mandatory = AppData.providers.get(iii).getField1Mandatory();
							} else {
								hasField1 = false;
								field1IsTextbox = false;
								field1Layout.setVisibility(View.GONE);
							}

							if (AppData.providers.get(iii).getShowField2().equals("true") && AppData.providers.get(iii).getField2Type().equals("textbox")) {
								hasField2 = true;
								field2IsTextbox = true;
								field2Layout.setVisibility(View.VISIBLE);
								field2Input.setHint(AppData.providers.get(iii).getField2Label());
								if (AppData.providers.get(iii).getField2DataType().equals("ALPHANUMERIC")) {
									field2Input.setInputType(InputType.TYPE_CLASS_TEXT);
								} else if (AppData.providers.get(iii).getField2DataType().equals("NUMERIC")) {
									field2Input.setInputType(InputType.TYPE_CLASS_NUMBER);
								} else {
									field2Input.setInputType(InputType.TYPE_CLASS_TEXT);
								}
								field2Mandatory = AppData.providers.get(iii).getField2Mandatory();
							} else {
								hasField2 = false;
								field2IsTextbox = false;
								field2Layout.setVisibility(View.GONE);
							}

							if (AppData.providers.get(iii).getShowField1().equals("true") && AppData.providers.get(iii).getField1Type().equals("dropdown")) {
								hasField1 = true;
								field1IsDropdown = true;
								dropField1Layout.setVisibility(View.VISIBLE);
								field1Label = AppData.providers.get(iii).getField1Label();
								dropField1Input.setHint(field1Label);
								// Fills dropdown1Items with this operator's option labels, so the
								// search dialog has rows to show.
								loadDropdown1Items();
								field1Mandatory = AppData.providers.get(iii).getField1Mandatory();
							} else {
								// hasField1 keeps the value set by the textbox check
								field1IsDropdown = false;
								dropField1Layout.setVisibility(View.GONE);

							}

							if (AppData.providers.get(iii).getShowField2().equals("true") && AppData.providers.get(iii).getField2Type().equals("dropdown")) {
								hasField2 = true;
								field2IsDropdown = true;
								dropField2Layout.setVisibility(View.VISIBLE);
								field2Label = AppData.providers.get(iii).getField2Label();
								dropField2Input.setHint(field2Label);
								loadDropdown2Items();
								field2Mandatory = AppData.providers.get(iii).getField2Mandatory();
							} else {
								// hasField2 keeps the value set by the textbox check
								field2IsDropdown = false;
								dropField2Layout.setVisibility(View.GONE);
							}

							// Bill mode swaps the buttons. Recharge reappears only after onValue
							// receives a bill with an amount.
							isBillPayment = AppData.providers.get(iii).getEnableFetchBill();

							if (isBillPayment) {
								findViewById(R.id.view_bill).setVisibility(View.VISIBLE);
								findViewById(R.id.recharge).setVisibility(View.GONE);
							} else {
								findViewById(R.id.view_bill).setVisibility(View.GONE);
								findViewById(R.id.recharge).setVisibility(View.VISIBLE);
							}
						}
					}
				}
			}
		} catch (Exception e) {
			// An exception partway through the scan leaves the provider settings partly applied.
			// It is logged, and the screen stays usable.
			e.printStackTrace();
			FirebaseCrashlytics.getInstance().log(logTag);
			FirebaseCrashlytics.getInstance().recordException(e);
		}
	}

	//Ui listener

	@Override
	public void onClick(View view) {
		try {
			// Every branch has its own try block, so a failure in one action is logged without
			// reaching the outer catch.
			int id = view.getId();
			switch (id) {
				case R.id.recharge:
					try {
						// Short-circuit order: the first failing validator shows its error and
						// takes focus, and the later ones do not run. Each extra-field validator
						// runs only for the variant that is shown. Amount and confirm amount are
						// checked only here, not before a bill fetch.
						if (validateOperator() && (!field1IsDropdown || validateDropdownOne()) && (!field1IsTextbox || validateFieldOne())
								&& (!field2IsDropdown || validateDropdownTwo()) && (!field2IsTextbox || validateFieldTwo())
								&& validateNumber() && validateAmount() && validateConfirmAmount()) {
							// Nothing is sent until the user confirms. The title repeats the
							// operator, the trimmed number and the amount so the user can check
							// them first.
							new PopupDialog.Builder(PostpaidActivity.this)
									.setBackgroundColor(Color.parseColor(Constants.colorWhite))
									.setTitle(Constants.rechargePrefix + operatorName + " " + postpaidNumberInput.getText().toString().trim() + "  " + Constants.rupeeSymbol + amountInput.getText().toString().trim())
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
											// The field values are read when the user taps
											// Continue. A dropdown sends its selected code, a
											// textbox sends its trimmed text, and a missing field
											// sends "". For example, a dropdown field 1 with no
											// field 2 sends (number, amount, operatorId,
											// selectedCode1, "").
											if (hasField1 && hasField2) {
												if (field1IsDropdown && field2IsDropdown) {
													sendRechargeRequest(postpaidNumberInput.getText().toString().trim(), amountInput.getText().toString().trim(), operatorId, selectedCode1, selectedCode2);
												} else if (field1IsDropdown && field2IsTextbox) {
													sendRechargeRequest(postpaidNumberInput.getText().toString().trim(), amountInput.getText().toString().trim(), operatorId, selectedCode1, field2Input.getText().toString().trim());
												} else if (field1IsTextbox && field2IsDropdown) {
													sendRechargeRequest(postpaidNumberInput.getText().toString().trim(), amountInput.getText().toString().trim(), operatorId, field1Input.getText().toString().trim(), selectedCode2);
												} else if (field1IsTextbox && field2IsTextbox) {
													sendRechargeRequest(postpaidNumberInput.getText().toString().trim(), amountInput.getText().toString().trim(), operatorId, field1Input.getText().toString().trim(), field2Input.getText().toString().trim());
												}
											} else if (hasField1) {
												if (field1IsTextbox) {
													sendRechargeRequest(postpaidNumberInput.getText().toString().trim(), amountInput.getText().toString().trim(), operatorId, field1Input.getText().toString().trim(), "");
												} else if (field1IsDropdown) {
													sendRechargeRequest(postpaidNumberInput.getText().toString().trim(), amountInput.getText().toString().trim(), operatorId, selectedCode1, "");
												} else {
													sendRechargeRequest(postpaidNumberInput.getText().toString().trim(), amountInput.getText().toString().trim(), operatorId, "", "");
												}
											} else if (hasField2) {
												if (field2IsTextbox) {
													sendRechargeRequest(postpaidNumberInput.getText().toString().trim(), amountInput.getText().toString().trim(), operatorId, "", field2Input.getText().toString().trim());
												} else if (field2IsDropdown) {
													sendRechargeRequest(postpaidNumberInput.getText().toString().trim(), amountInput.getText().toString().trim(), operatorId, "", selectedCode2);
												} else {
													sendRechargeRequest(postpaidNumberInput.getText().toString().trim(), amountInput.getText().toString().trim(), operatorId, "", "");
												}
											} else {
												sendRechargeRequest(postpaidNumberInput.getText().toString().trim(), amountInput.getText().toString().trim(), operatorId, "", "");
											}
										}

									})
									.setNegativeListener(new DialogCallback() {

										@Override
										public void onClick() {
											// Clearing these inputs fires InputWatcher with empty
											// text, which hides their errors and resets the
											// recharge button label. The extra fields and dropdown
											// choices are kept.
											postpaidNumberInput.setText("");
											amountInput.setText("");
											confirmInput.setText("");
											confirmCheckIcon.setVisibility(View.GONE);
										}

									})
									.build();
						}
						// The keyboard is closed after every recharge tap, whether or not
						// validation passed.
						InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(amountInput.getWindowToken(), 0);
						getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
					} catch (Exception e) {
						e.printStackTrace();
						FirebaseCrashlytics.getInstance().log(logTag + "  rechclk()");
						FirebaseCrashlytics.getInstance().recordException(e);
					}
					break;
				case R.id.search:
					try {
						// The check looks at the whole global option list, not only this
						// operator's options, so the dialog can open with no rows.
						if (AppData.field1Options != null && AppData.field1Options.size() > 0) {
							showDropdown1Dialog(context);
						}
					} catch (Exception e){
						e.printStackTrace();
					}
					break;
				case R.id.search_two:
					try {
						if (AppData.field2Options != null && AppData.field2Options.size() > 0) {
							showDropdown2Dialog(context);
						}
					} catch (Exception e){
						e.printStackTrace();
					}
					break;
				case R.id.view_bill:
					try {
						// Chooses values the same way as the recharge path but validates only the
						// operator, the extra fields and the number, because a bill fetch sends no
						// amount. Here the extra-field validators run unconditionally inside the
						// branch for their variant.
						if (hasField1 && hasField2) {
							if (field1IsDropdown && field2IsDropdown) {
								if (validateOperator() && validateDropdownOne() && validateDropdownTwo() && validateNumber()) {
									fetchBill(postpaidNumberInput.getText().toString().trim(), operatorId, selectedCode1, selectedCode2);
								}
							} else if (field1IsDropdown && field2IsTextbox) {
								if (validateOperator() && validateDropdownOne() && validateFieldTwo() && validateNumber()) {
									fetchBill(postpaidNumberInput.getText().toString().trim(), operatorId, selectedCode1, field2Input.getText().toString().trim());
								}
							} else if (field1IsTextbox && field2IsDropdown) {
								if (validateOperator() && validateFieldOne() && validateDropdownTwo() && validateNumber()) {
									fetchBill(postpaidNumberInput.getText().toString().trim(), operatorId, field1Input.getText().toString().trim(), selectedCode2);
								}
							} else if (field1IsTextbox && field2IsTextbox) {
								if (validateOperator() && validateFieldOne() && validateFieldTwo() && validateNumber()) {
									fetchBill(postpaidNumberInput.getText().toString().trim(), operatorId, field1Input.getText().toString().trim(), field2Input.getText().toString().trim());
								}
							}
						} else if (hasField1) {
							if (field1IsDropdown) {
								if (validateOperator() && validateDropdownOne() && validateNumber()) {
									fetchBill(postpaidNumberInput.getText().toString().trim(), operatorId, selectedCode1, "");
								}
							} else if (field1IsTextbox) {
								if (validateOperator() && validateFieldOne() && validateNumber()) {
									fetchBill(postpaidNumberInput.getText().toString().trim(), operatorId, field1Input.getText().toString().trim(), "");
								}
							}
						} else if (hasField2) {
							if (field2IsDropdown) {
								if (validateOperator() && validateDropdownTwo() && validateNumber()) {
									fetchBill(postpaidNumberInput.getText().toString().trim(), operatorId, "", selectedCode2);
								}
							} else if (field2IsTextbox) {
								if (validateOperator() && validateFieldTwo() && validateNumber()) {
									fetchBill(postpaidNumberInput.getText().toString().trim(), operatorId, "", field2Input.getText().toString().trim());
								}
							}
						} else {
							// With no extra fields, only the operator and the number have to pass.
							if (validateOperator() && validateNumber()) {
								fetchBill(postpaidNumberInput.getText().toString().trim(), operatorId, "", "");
							}
						}
						// The keyboard is closed after every bill tap, whatever the validation
						// result.
						InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(postpaidNumberInput.getWindowToken(), 0);
						getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				default:
					break;
			}
		} catch (Exception e){
			e.printStackTrace();
			FirebaseCrashlytics.getInstance().log(logTag + "  onClk");
			FirebaseCrashlytics.getInstance().recordException(e);
		}
	}

	//ui validations

	private boolean validateNumber() {
		// Shows the shared error text and refocuses the number field on failure. On success it
		// hides the error and moves focus to the amount; while the number is being typed, only
		// once it has reached the maximum length.
		try {
			// Length is counted after trimming. For example, with a minimum and maximum of 10,
			// "98765" fails as too short, and an 11-character entry fails as too long with the
			// same error text.
			if (postpaidNumberInput.getText().toString().trim().length() < minNumberLength) {
				postpaidNumberError.setText(getString(R.string.please));
				postpaidNumberError.setVisibility(View.VISIBLE);
				focusView(postpaidNumberInput);
				return false;
			} else {
				if (postpaidNumberInput.getText().toString().trim().length() > maxNumberLength) {
					postpaidNumberError.setText(getString(R.string.please));
					postpaidNumberError.setVisibility(View.VISIBLE);
					focusView(postpaidNumberInput);
					return false;
				} else {
					postpaidNumberError.setVisibility(View.GONE);
					if (!numberTyping || postpaidNumberInput.getText().toString().trim().length() >= maxNumberLength) {
						focusView(amountInput);
					}
					return true;
				}
			}
		} catch(Exception e){
			e.printStackTrace();
			FirebaseCrashlytics.getInstance().log(logTag + "  validateNumber");
			FirebaseCrashlytics.getInstance().recordException(e);
		}
		return true;
	}

	private boolean validateAmount() {
		try {
			// The amount is parsed as a double and compared with the integer limits. With a
			// minimum of 10 and a maximum of 5000, "9.5" and "5000.01" fail while "5000" passes.
			// Empty or non-numeric text throws NumberFormatException, which lands in the catch
			// below.
			if (Double.parseDouble(amountInput.getText().toString().trim()) < Double.parseDouble(Integer.toString(minAmount))) {
				amountError.setText(getString(R.string.err_msg_amount));
				amountError.setVisibility(View.VISIBLE);
				focusView(amountInput);
				return false;
			} else {
				if (Double.parseDouble(amountInput.getText().toString().trim()) > Double.parseDouble(Integer.toString(maxAmount))) {
					amountError.setText(getString(R.string.err_msg_amount));
					amountError.setVisibility(View.VISIBLE);
					focusView(amountInput);
					return false;
				} else {
					amountError.setVisibility(View.GONE);
					return true;
				}
			}
		} catch(Exception e){
			e.printStackTrace();
			FirebaseCrashlytics.getInstance().log(logTag + "  validateAmount");
			FirebaseCrashlytics.getInstance().recordException(e);
			// A parse failure shows the same amount error as a value out of range.
			amountError.setText(getString(R.string.err_msg_amount));
			amountError.setVisibility(View.VISIBLE);
		}
		// Reached only through the catch, so text that cannot be parsed counts as invalid.
		return false;
	}

	private boolean validateConfirmAmount() {
		try {
			// The check compares trimmed text, not numbers. "100" against "100.0" fails even
			// though the values are equal.
			if (!amountInput.getText().toString().trim().equals(confirmInput.getText().toString().trim())) {
				confirmCheckIcon.setVisibility(View.GONE);
				confirmError.setText(getString(R.string.err_msg_confamount));
				confirmError.setVisibility(View.VISIBLE);
				focusView(confirmInput);
				return false;
			} else {
				confirmCheckIcon.setVisibility(View.VISIBLE);
				confirmError.setVisibility(View.GONE);
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
			FirebaseCrashlytics.getInstance().recordException(e);
			return false;
		}
	}

	private boolean validateOperator() {
		try {
			// Both popup buttons do nothing beyond closing the popup. The false return is what
			// stops the calling validation chain.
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
			FirebaseCrashlytics.getInstance().log(logTag + "  validateOP");
			FirebaseCrashlytics.getInstance().recordException(e);
			return false;
		}
	}

	private boolean validateDropdownOne() {
		try {
			// The check reads the display text in dropField1Input, not selectedCode1. An optional
			// dropdown passes even when nothing was chosen.
			if (field1Mandatory && dropField1Input.getText().toString().trim().length() < 1) {
				new PopupDialog.Builder(context)
						.setBackgroundColor(Color.parseColor(Constants.colorAmber))
						.setTitle(getString(R.string.oops))
						.setMessage(field1Label)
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
			FirebaseCrashlytics.getInstance().log(logTag + " VDO");
			FirebaseCrashlytics.getInstance().recordException(e);
			return false;
		}
	}

	private boolean validateFieldOne() {
		try {
			// When the field is optional, its error view is left untouched and the field always
			// passes.
			if (field1Mandatory) {
				if (field1Input.getText().toString().trim().length() < 1) {
					field1Error.setText(getString(R.string.please));
					field1Error.setVisibility(View.VISIBLE);
					focusView(field1Input);
					return false;
				}
				field1Error.setVisibility(View.GONE);
			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			FirebaseCrashlytics.getInstance().log(logTag + " VTO");
			FirebaseCrashlytics.getInstance().recordException(e);
			return false;
		}
	}

	private boolean validateDropdownTwo() {
		try {
			// Same rule as validateDropdownOne, applied to the second dropdown and its label.
			if (field2Mandatory && dropField2Input.getText().toString().trim().length() < 1) {
				new PopupDialog.Builder(context)
						.setBackgroundColor(Color.parseColor(Constants.colorAmber))
						.setTitle(getString(R.string.oops))
						.setMessage(field2Label)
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
			FirebaseCrashlytics.getInstance().log(logTag + " VDT");
			FirebaseCrashlytics.getInstance().recordException(e);
			return false;
		}
	}

	private boolean validateFieldTwo() {
		try {
			// Same rule as validateFieldOne, applied to the second textbox.
			if (field2Mandatory) {
				if (field2Input.getText().toString().trim().length() < 1) {
					field2Error.setText(getString(R.string.please));
					field2Error.setVisibility(View.VISIBLE);
					focusView(field2Input);
					return false;
				}
				field2Error.setVisibility(View.GONE);
			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			FirebaseCrashlytics.getInstance().log(logTag + " VDT");
			FirebaseCrashlytics.getInstance().recordException(e);
			return false;
		}
	}

	private void focusView(View inputView) {
		// requestFocus returns false when the view cannot take focus. In that case the soft-input
		// mode is left as it was.
		if (inputView.requestFocus()) {
			getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
		}
	}

	//view async

	private void fetchBill(String mobileNumber, String code, String field1, String field2) {
		try {
			// When offline, no progress dialog is shown and no request is made. The user only sees
			// the popup in the else branch.
			if (Holders.networkClient.isConnected(context)) {
				progressDialog.setMessage("Please wait...");
				showProgress();
				Map<String, String> params = new HashMap<String, String>();
				// Parameter names are read from the session manager, so only the values are fixed
				// here. The map has no amount entry.
				params.put(sessionManager.getApi(), sessionManager.getUserApiToken());
				params.put(sessionManager.getMobileNumber(), mobileNumber);
				params.put(sessionManager.getCode(), code);
				params.put(sessionManager.getField1(), field1);
				params.put(sessionManager.getField2(), field2);
				params.put(sessionManager.getFormat(), sessionManager.getJsonFile());
				// The URL is the session domain joined with the bill path. The reply comes back
				// through billCallback, which is this activity's onValue.
				BillRequest.getInstance(context).request(billCallback, sessionManager.getDomain() + sessionManager.getBill(), params);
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
			FirebaseCrashlytics.getInstance().log(logTag + " GETALOP");
			FirebaseCrashlytics.getInstance().recordException(e);
		}
	}

	@Override
	public void onValue(String key, String jsonString) {
		try {
			// The progress dialog is dismissed first, so it closes for every reply key, including
			// errors.
			hideProgress();
			if (key.equals("BILL")) {
				try {
					// The second argument carries the outcome text "true" or "false". The details
					// themselves are read from AppData.bills, where only entry 0 is used.
					if (jsonString.equals("true")) {

						// A null or empty bill list shows nothing, and the bill card stays hidden.
						if (AppData.bills != null) {
							if (AppData.bills.size() > 0) {
								billCard.setVisibility(View.VISIBLE);
								// Each detail falls back to "N/A" when its value is null or empty,
								// so stale text from an earlier bill is always overwritten.
								if (AppData.bills.get(0).getCustomerName() != null && AppData.bills.get(0).getCustomerName().length() > 0) {
									customerNameText.setText(AppData.bills.get(0).getCustomerName());
								} else {
									customerNameText.setText("N/A");
								}

								if (AppData.bills.get(0).getBillNumber() != null && AppData.bills.get(0).getBillNumber().length() > 0) {
									billNumberText.setText("Bill Number : " + AppData.bills.get(0).getBillNumber());
								} else {
									billNumberText.setText("Bill Number : N/A");
								}

								// The bill amount is copied into both the amount and confirm
								// inputs. Amount is set first, so the confirm watcher compares
								// against the new amount and shows the check icon. For example, a
								// bill of "450.00" fills both fields, and the recharge button
								// label becomes the recharge text plus the symbol and 450.00.
								if (AppData.bills.get(0).getBillAmount() != null && AppData.bills.get(0).getBillAmount().length() > 0) {
									billAmountText.setText("\u20B9 " + AppData.bills.get(0).getBillAmount());
									amountInput.setText(AppData.bills.get(0).getBillAmount());
									amountInput.setSelection(AppData.bills.get(0).getBillAmount().length());
									confirmInput.setText(AppData.bills.get(0).getBillAmount());
									confirmInput.setSelection(AppData.bills.get(0).getBillAmount().length());
									focusView(confirmInput);
									findViewById(R.id.recharge).setVisibility(View.VISIBLE);
								} else {
									// Without a bill amount the recharge button stays hidden, so a
									// bill that has no amount cannot be paid from this screen.
									billAmountText.setText("N/A");
									amountInput.setText("");
									findViewById(R.id.recharge).setVisibility(View.GONE);
								}

								if (AppData.bills.get(0).getBillDate() != null && AppData.bills.get(0).getBillDate().length() > 0) {
									billDateText.setText("Bill Date : " + AppData.bills.get(0).getBillDate());
								} else {
									billDateText.setText("Bill Date : N/A");
								}

								if (AppData.bills.get(0).getBillPeriod() != null && AppData.bills.get(0).getBillPeriod().length() > 0) {
									billPeriodText.setText("Bill Period : " + AppData.bills.get(0).getBillPeriod());
								} else {
									billPeriodText.setText("Bill Period : N/A");
								}

								// The status and account payment views are always hidden after a
								// bill loads.
								billStatusText.setVisibility(View.GONE);

								// The due date is shown only when it is non-null, non-empty and
								// not the literal text "NA".
								if (AppData.bills.get(0).getDueDate() != null
									&& (!AppData.bills.get(0).getDueDate().equals("NA"))
									&& AppData.bills.get(0).getDueDate().length() > 0) {

									AppData.bills.get(0).getDueDate();
									billDueText.setText("Bill Due Date : " + AppData.bills.get(0).getDueDate());
									billDueText.setVisibility(View.VISIBLE);
								} else {
									// If the value is NA or null, hide the field
									billDueText.setText("");
									billDueText.setVisibility(View.GONE);
								}

								AppData.bills.get(0).getMaxBillAmount();
								// The maximum bill amount row appears only when the value is
								// present; otherwise it is cleared and hidden.
								if (AppData.bills.get(0).getMaxBillAmount() != null && AppData.bills.get(0).getMaxBillAmount().length() > 0) {
									billMaxText.setText("Max Bill Amt : " + AppData.bills.get(0).getMaxBillAmount());
									billMaxText.setVisibility(View.VISIBLE);
								} else {
									billMaxText.setText("");
									billMaxText.setVisibility(View.GONE);
								}

								acPayText.setVisibility(View.GONE);
								acPartPaymentText.setVisibility(View.GONE);

							}
						}

					} else if (jsonString.equals("false")) {
						// An outcome of "false" shows the status message from the first bill
						// entry.
						new PopupDialog.Builder(this)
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
								})
								.build();
					} else {
						// Any outcome text other than "true" or "false" gets the generic error
						// message.
						new PopupDialog.Builder(this)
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
								})
								.build();
					}
				} catch (Exception e) {
					e.printStackTrace();
					FirebaseCrashlytics.getInstance().log(logTag + " BILL ST");
					FirebaseCrashlytics.getInstance().recordException(e);
				}
			} else if (key.equals("ERROR")) {
				// For the "ERROR" key and for any unknown key, the second argument is itself the
				// message shown.
				new PopupDialog.Builder(this)
						.setBackgroundColor(Color.parseColor(Constants.colorAmber))
						.setTitle(getString(R.string.oops))
						.setMessage(jsonString)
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
				new PopupDialog.Builder(this)
						.setBackgroundColor(Color.parseColor(Constants.colorAmber))
						.setTitle(getString(R.string.oops))
						.setMessage(jsonString)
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
			FirebaseCrashlytics.getInstance().log(logTag + " ONST");
			FirebaseCrashlytics.getInstance().recordException(e);
		}
	}

	private void sendRechargeRequest(String mobileNumber, String amount, String code, String field1, String field2) {
		try {
			// Same connectivity gate as fetchBill: when offline, only the popup appears and
			// nothing is sent.
			if (Holders.networkClient.isConnected(context)) {
				progressDialog.setMessage(getResources().getString(R.string.please_wait));
				showProgress();
				Map<String, String> params = new HashMap<String, String>();
				params.put(sessionManager.getApi(), sessionManager.getUserApiToken());
				params.put(sessionManager.getMobileNumber(), mobileNumber);
				params.put(sessionManager.getCode(), code);
				// Unlike the bill request, this map carries the amount, and it adds a request id.
				params.put(sessionManager.getAmount(), amount);
				params.put(sessionManager.getField1(), field1);
				params.put(sessionManager.getField2(), field2);
				// The request id joins the API token and the current millisecond time. For
				// example, token abc at 1234567890123 ms gives "abc_1234567890123", so two taps a
				// millisecond apart get different ids.
				params.put(sessionManager.getRequestId(), sessionManager.getUserApiToken() + "_" + System.currentTimeMillis());
				params.put(sessionManager.getFormat(), sessionManager.getJsonFile());
				// The URL joins the session domain, getV5 and getUserCall. The reply comes back
				// through rechargeCallback, which is this activity's onItem.
				RechargeRequest.getInstance(context).sendRequest(rechargeCallback, sessionManager.getDomain() + sessionManager.getV5() + sessionManager.getUserCall(), params);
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
			FirebaseCrashlytics.getInstance().log(logTag + "  oRC");
			FirebaseCrashlytics.getInstance().recordException(e);
		}
	}

	@Override
	public void onItem(String key, String message, ConfigFields configFields) {
		try {
			// The progress dialog is dismissed before the reply is inspected, so it closes on
			// every outcome.
			hideProgress();
			// A RECHARGE key with null configFields skips to the final else branch and shows
			// message.
			if (key.equals("RECHARGE") && configFields != null) {
				// For SUCCESS, PENDING and FAILED, the stored and displayed balance are replaced
				// with configFields.getMethod(), and getUrl() becomes the popup message. Any other
				// token shows an amber popup and leaves the balance alone.
				if (configFields.getToken().equals("SUCCESS")) {
					sessionManager.setUserBalance(configFields.getMethod());
					balanceText.setText(Constants.rupeeSymbol + Double.valueOf(sessionManager.getUserBalance()).toString());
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
				} else if (configFields.getToken().equals("PENDING")) {
					sessionManager.setUserBalance(configFields.getMethod());
					balanceText.setText(Constants.rupeeSymbol + Double.valueOf(sessionManager.getUserBalance()).toString());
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
				} else if (configFields.getToken().equals("FAILED")) {
					sessionManager.setUserBalance(configFields.getMethod());
					balanceText.setText(Constants.rupeeSymbol + Double.valueOf(sessionManager.getUserBalance()).toString());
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

				// After any RECHARGE reply that has fields, the number, amount and confirm inputs
				// are cleared. Through InputWatcher this hides their errors, resets the button
				// label and, in bill mode, hides recharge again until a new bill is fetched.
				postpaidNumberInput.setText("");
				amountInput.setText("");
				confirmInput.setText("");
				confirmCheckIcon.setVisibility(View.GONE);

			} else if (key.equals("ERROR")) {

				// A transport or server error shows its message without clearing any input, so the
				// user can retry.
				new PopupDialog.Builder(this)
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
				new PopupDialog.Builder(this)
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
			FirebaseCrashlytics.getInstance().log(logTag + "  oR");
			FirebaseCrashlytics.getInstance().recordException(e);
		}
	}

	//view extras

	private void showProgress() {
		// The isShowing checks make repeated show or hide calls harmless, since a request and its
		// reply each call them once.
		if (!progressDialog.isShowing()) {
			progressDialog.show();
		}
	}

	private void hideProgress() {
		if (progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	@Override
	protected void onDestroy() {
		// The dialog is dismissed before the activity is torn down, so it does not outlive the
		// activity's window.
		hideProgress();
		super.onDestroy();
	}

	/**
	 * onTextChanged also fires for text set in code, such as the bill prefill and the clears after
	 * a reply, so those changes are validated too.
	 */
	private class InputWatcher implements TextWatcher {

		private View watchedView;

		private InputWatcher(View inputView) {
			this.watchedView = inputView;
		}

		public void onTextChanged(CharSequence s, int start, int before, int count) {
			int id = watchedView.getId();
			switch (id) {
				case R.id.input_postpaidnumber:
					try {
						// A non-empty number is validated with numberTyping set, so focus moves to
						// the amount only when the length reaches the maximum. For example, with a
						// maximum of 10, focus moves on the tenth character. An empty field just
						// hides the error.
						if (!postpaidNumberInput.getText().toString().trim().isEmpty()) {
							numberTyping = true;
							validateNumber();
							numberTyping = false;
						} else {
							postpaidNumberError.setVisibility(View.GONE);
						}
						// A changed number needs its own bill before it can be paid.
						if (isBillPayment) {
							findViewById(R.id.recharge).setVisibility(View.GONE);
						}
					} catch (Exception e) {
						e.printStackTrace();
						FirebaseCrashlytics.getInstance().log(logTag + "  input_pn");
						FirebaseCrashlytics.getInstance().recordException(e);
					}
					break;
				case R.id.input_amount:
					// The amount is validated as it is typed. A lone "0" is wiped, which fires
					// this watcher again with empty text and hides the error; "00" is not wiped.
					if (!amountInput.getText().toString().trim().isEmpty()) {
						validateAmount();
						if (amountInput.getText().toString().trim().equals("0")) {
							amountInput.setText("");
						}
					} else {
						amountError.setVisibility(View.GONE);
					}
					break;
				case R.id.input_conf:
					// The button label repeats the amount input's text, not the confirm text, once
					// the confirm field is non-empty and not "0".
					if (!confirmInput.getText().toString().trim().isEmpty()) {
						validateConfirmAmount();
						if (confirmInput.getText().toString().trim().equals("0")) {
							confirmInput.setText("");
						}else{
							rechargeButton.setText(getString(R.string.recharges) + "  " + Constants.rupeeSymbol + amountInput.getText().toString().trim());
						}
					} else {
						confirmError.setVisibility(View.GONE);
						// An empty confirm field restores the plain recharge label.
						rechargeButton.setText(getString(R.string.recharges));
					}
					break;
			}
		}

		public void afterTextChanged(Editable s) {
		}

		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}
	}

	private void loadDropdown1Items() {
		// Builds a new list on every call, holding this operator's option labels in source order.
		// The list is empty when no options match or when the global list is null.
		dropdown1Items = new ArrayList<>();
		int index = 0;
		if (AppData.field1Options != null) {
			if (AppData.field1Options.size() > 0) {
				for (int iii = 0; iii < AppData.field1Options.size(); iii++) {
					if (AppData.field1Options.get(iii).getProviderCode().equals(operatorId)) {
						dropdown1Items.add(index, AppData.field1Options.get(iii).getName());
						index++;
					}
				}
			}
		}
	}

	/**
	 * Selection happens when a row is tapped. The Select and Cancel buttons only close the dialog,
	 * which AlertDialog does for its buttons by default.
	 */
	public void showDropdown1Dialog(final Context context) {
		try {
			View alertView = View.inflate(context, R.layout.abc_unit, null);
			// Reloads the list so the dialog opens with every option, even if an earlier search
			// left it filtered.
			loadDropdown1Items();
			ifscText = (TextView) alertView.findViewById(R.id.ifsc_select);

			bankList = (ListView) alertView.findViewById(R.id.banklist);
			bankAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, dropdown1Items);

			searchField = (EditText) alertView.findViewById(R.id.search_field);
			searchField.setHint(field1Label);
			searchField.addTextChangedListener(new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence s, int i, int i1, int i2) {
					// Each keystroke reloads the full list and then filters it, so deleting
					// characters widens the results again. Matching is a case-insensitive
					// substring test; for example, "no" keeps "North Zone".
					if (s.length() == 0) {
						loadDropdown1Items();
						bankList.setAdapter(new ArrayAdapter<String>(PostpaidActivity.this.context, android.R.layout.simple_list_item_1, dropdown1Items));
					} else {
						loadDropdown1Items();
						ArrayList<String> filteredList = new ArrayList<String>(dropdown1Items.size());
						for (int i3 = 0; i3 < dropdown1Items.size(); i3++) {
							String locationName = dropdown1Items.get(i3);
							if (locationName.toLowerCase().contains(s.toString().toLowerCase())) {
								filteredList.add(locationName);
							}
						}
						dropdown1Items.clear();
						// dropdown1Items now points to the filtered list, so a row position from
						// the click listener refers to the same label the user sees.
						dropdown1Items = filteredList;
						bankList.setAdapter(new ArrayAdapter<String>(PostpaidActivity.this.context, android.R.layout.simple_list_item_1, dropdown1Items));
					}
					bankAdapter.notifyDataSetChanged();
				}

				@Override
				public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {
				}

				@Override
				public void afterTextChanged(Editable editable) {
				}
			});

			bankList.setAdapter(bankAdapter);
			bankList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
					if (AppData.field1Options != null) {
						for (int i = 0; i < AppData.field1Options.size(); i++) {
							// Looks the label up among this operator's options only. If two
							// entries share a label, the first one in the list supplies the code.
							if (AppData.field1Options.get(i).getProviderCode().equals(operatorId)
									&& AppData.field1Options.get(i).getName().equals(dropdown1Items.get(position))) {
								dropField1Input.setText(AppData.field1Options.get(i).getName());
								selectedCode1 = AppData.field1Options.get(i).getValue();
								// The selected option value is also shown in the dialog's text
								// view, next to the label placed in the input.
								ifscText.setText(AppData.field1Options.get(i).getValue());
								return;
							}
						}
					}
				}
			});
			// The dialog is rebuilt on each open, replacing the shared view fields with this
			// dialog's views.
			bankDialog = new AlertDialog.Builder(context)
					.setView(alertView)
					.setPositiveButton("Select", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialogInterface, int i) {

						}
					})
					.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialogInterface, int i) {

						}
					});

			AlertDialog dialog = bankDialog.create();
			dialog.show();
		} catch (Exception e) {
			e.printStackTrace();
			FirebaseCrashlytics.getInstance().log(logTag);
			FirebaseCrashlytics.getInstance().recordException(e);
		}
	}

	private void loadDropdown2Items() {
		// Same rebuild as loadDropdown1Items, using the second field's options and the current
		// operatorId.
		dropdown2Items = new ArrayList<>();
		int index = 0;
		if (AppData.field2Options != null) {
			if (AppData.field2Options.size() > 0) {
				for (int iii = 0; iii < AppData.field2Options.size(); iii++) {
					if (AppData.field2Options.get(iii).getProviderCode().equals(operatorId)) {
						dropdown2Items.add(index, AppData.field2Options.get(iii).getName());
						index++;
					}
				}
			}
		}
	}

	/**
	 * Works like showDropdown1Dialog but uses dropdown2Items, field2Label and selectedCode2, so a
	 * tap here fills the second dropdown field.
	 */
	public void showDropdown2Dialog(final Context context) {
		try {
			View alertView = View.inflate(context, R.layout.abc_unit, null);
			loadDropdown2Items();
			ifscText = (TextView) alertView.findViewById(R.id.ifsc_select);

			bankList = (ListView) alertView.findViewById(R.id.banklist);
			bankAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, dropdown2Items);

			searchField = (EditText) alertView.findViewById(R.id.search_field);
			searchField.setHint(field2Label);
			searchField.addTextChangedListener(new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence s, int i, int i1, int i2) {
					// Reloads the full second list on each keystroke and then filters it
					// case-insensitively, like the field 1 search.
					if (s.length() == 0) {
						loadDropdown2Items();
						bankList.setAdapter(new ArrayAdapter<String>(PostpaidActivity.this.context, android.R.layout.simple_list_item_1, dropdown2Items));
					} else {
						loadDropdown2Items();
						ArrayList<String> filteredList = new ArrayList<String>(dropdown2Items.size());
						for (int i3 = 0; i3 < dropdown2Items.size(); i3++) {
							String locationName = dropdown2Items.get(i3);
							if (locationName.toLowerCase().contains(s.toString().toLowerCase())) {
								filteredList.add(locationName);
							}
						}
						dropdown2Items.clear();
						// Swapping in the filtered list keeps click positions in step with the
						// visible rows.
						dropdown2Items = filteredList;
						bankList.setAdapter(new ArrayAdapter<String>(PostpaidActivity.this.context, android.R.layout.simple_list_item_1, dropdown2Items));
					}
					bankAdapter.notifyDataSetChanged();
				}

				@Override
				public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {
				}

				@Override
				public void afterTextChanged(Editable editable) {
				}
			});

			bankList.setAdapter(bankAdapter);
			bankList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
					if (AppData.field2Options != null) {
						for (int i = 0; i < AppData.field2Options.size(); i++) {
							// Label lookup is limited to this operator's options, and the first
							// entry with an equal label supplies selectedCode2.
							if (AppData.field2Options.get(i).getProviderCode().equals(operatorId)
									&& AppData.field2Options.get(i).getName().equals(dropdown2Items.get(position))) {
								dropField2Input.setText(AppData.field2Options.get(i).getName());
								// selectedCode2 is what the bill and recharge requests send for
								// field 2, while dropField2Input shows the label.
								selectedCode2 = AppData.field2Options.get(i).getValue();
								ifscText.setText(AppData.field2Options.get(i).getValue());
								return;
							}
						}
					}
				}
			});
			bankDialog = new AlertDialog.Builder(context)
					.setView(alertView)
					.setPositiveButton("Select", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialogInterface, int i) {

						}
					})
					.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialogInterface, int i) {

						}
					});

			AlertDialog dialog = bankDialog.create();
			dialog.show();
		} catch (Exception e) {
			e.printStackTrace();
			FirebaseCrashlytics.getInstance().log(logTag);
			FirebaseCrashlytics.getInstance().recordException(e);
		}
	}
}
