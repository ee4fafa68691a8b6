package com.almeza.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.almeza.R;
import com.almeza.alert.AlertPopup;
import com.almeza.alert.IconState;
import com.almeza.alert.PopupAnimation;
import com.almeza.alert.PopupListener;
import com.almeza.callback.ItemCallback;
import com.almeza.callback.ValueCallback;
import com.almeza.config.Constants;
import com.almeza.model2.LoginRequest;
import com.almeza.secure.SecureListener;
import com.almeza.utils.AppData;
import confirmdialog.ConfirmDialog;
import java.util.List;

/**
 * Handles the recharge and view-bill buttons and up to ten extra fields, each with a dropdown, a
 * PDF picker and an image picker. Every extra field needs its own id, option list and request
 * codes.
 */
public class DyanmicActivity extends AppCompatActivity
        implements View.OnClickListener, ItemCallback, ValueCallback, SecureListener {

    private static final String TAG = DyanmicActivity.class.getSimpleName();
    Context context;
    List<LoginRequest> operatorList;
    /**
     * Shown under the number field when its length is out of range.
     */
    private String invalidMessageA = "invalid ";
    private Button payButton;
    private TextView caTextView;
    private EditText accountInput;
    private TextView accountError;
    private EditText numberField;
    private TextView customerLabel;
    private EditText amountInput;
    private TextView amountError;
    private CoordinatorLayout coordinatorLayout;
    private TextView addInfoText;
    private TextView firstLabel;
    private TextView amountText;
    private TextView billCustomerName;
    private TextView billPeriod;
    private TextView billStatus;
    private TextView billDue;
    private TextView billDate;
    private TextView balanceText;
    private TextView acPay;
    private TextView billMax;
    private TextView acPartPayment;
    private TextView amountView;
    private TextView amountHeaderLabel;
    private LinearLayout container2;
    private ImageView icon;
    private Toolbar toolbar;
    private ProgressDialog progressDialog;
    private com.almeza.prefs.UserSession accountStore;
    private ValueCallback actionCallback;
    private ItemCallback resultListener;
    private com.almeza.config.LookupHelper localStore;

    private boolean isProcessing = false;

    private String rechargeType = "Recharge";
    private String operatorName = "";
    private String category = "";
    /**
     * Inclusive bounds on the trimmed length of numberField, read by validateNumber.
     */
    private int minLength = 1;
    private int maxLength = 9;
    /**
     * Inclusive bounds on the amount, compared as doubles in validateAmount.
     */
    private int minAmount = 1;
    private int maxAmount = 100000;
    /**
     * Shown under the amount field when the amount is empty or out of range.
     */
    private String invalidAmountMessage = "invalid ";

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
                        if (AppData.optionList1 != null && AppData.optionList1.size() > 0) {
                            showIfscPicker(context);
                        }
                    } catch (Exception e) {

                        e.printStackTrace();
                    }
                    break;
                case R.id.showfield2_dropdown_search:
                    //you can open dropdown layout from here
                    try {
                        if (AppData.optionList2 != null && AppData.optionList2.size() > 0) {
                            showNeftPicker(context);
                        }
                    } catch (Exception e) {

                        e.printStackTrace();
                    }
                    break;
                case R.id.showfield3_dropdown_search:
                    //you can open dropdown layout from here
                    try {
                        if (AppData.optionList3 != null && AppData.optionList3.size() > 0) {
                            showImpsPicker(context);
                        }
                    } catch (Exception e) {

                        e.printStackTrace();
                    }
                    break;

                case R.id.showfield4_dropdown_search:
                    //you can open dropdown layout from here
                    try {
                        if (AppData.optionList4 != null && AppData.optionList4.size() > 0) {
                            showRtgsPicker(context);
                        }
                    } catch (Exception e) {

                        e.printStackTrace();
                    }
                    break;

                case R.id.showfield5_dropdown_search:
                    //you can open dropdown layout from here
                    try {
                        if (AppData.optionList5 != null && AppData.optionList5.size() > 0) {
                            showUpiPicker(context);
                        }
                    } catch (Exception e) {

                        e.printStackTrace();
                    }
                    break;
                case R.id.showfield6_dropdown_search:
                    //you can open dropdown layout from here
                    try {
                        if (AppData.optionList6 != null && AppData.optionList6.size() > 0) {
                            showBankPickerA(context);
                        }
                    } catch (Exception e) {

                        e.printStackTrace();
                    }
                    break;
                case R.id.showfield7_dropdown_search:
                    //you can open dropdown layout from here
                    try {
                        if (AppData.optionList7 != null && AppData.optionList7.size() > 0) {
                            showBankPickerB(context);
                        }
                    } catch (Exception e) {

                        e.printStackTrace();
                    }
                    break;
                case R.id.showfield8_dropdown_search:
                    //you can open dropdown layout from here
                    try {
                        if (AppData.optionList8 != null && AppData.optionList8.size() > 0) {
                            showBankPickerC(context);
                        }
                    } catch (Exception e) {

                        e.printStackTrace();
                    }
                    break;
                case R.id.showfield9_dropdown_search:
                    //you can open dropdown layout from here
                    try {
                        if (AppData.optionList9 != null && AppData.optionList9.size() > 0) {
                            showBankPickerD(context);
                        }
                    } catch (Exception e) {

                        e.printStackTrace();
                    }
                    break;
                case R.id.showfield10_dropdown_search:
                    //you can open dropdown layout from here
                    try {
                        if (AppData.optionList10 != null && AppData.optionList10.size() > 0) {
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
        }
        return true;

    }

    private boolean validateOperator() {
        try {
            if (category.equals("") && category.equals(null) && category == null) {

                new AlertPopup.Builder(context)
                        .setBackgroundColor(Color.parseColor(Constants.colorAmber))
                        .setTitle(context.getString(R.string.oops))
                        .setMessage(context.getResources().getString(R.string.select_op_again))
                        .setNegativeText(getResources().getString(R.string.cancel))
                        .setNegativeColor(Color.parseColor(Constants.colorGrey))
                        .setPositiveText(getResources().getString(R.string.ok))
                        .setPositiveColor(Color.parseColor(Constants.colorAmber))
                        .setAnimation(PopupAnimation.POP)
                        .setCancelable(false)
                        .setIcon(ContextCompat.getDrawable(context, R.drawable.ic_warning_black_24dp), IconState.Visible)
                        .setOnPositiveClick(new PopupListener() {
                            @Override
                            public void onClick() {

                            }
                        })
                        .setOnNegativeClick(new PopupListener() {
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

}
