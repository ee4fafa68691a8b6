package com.almeza.activity;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.almeza.R;
import com.almeza.callback.ItemCallback;
import com.almeza.callback.ValueCallback;
import com.almeza.config.Constants;
import com.almeza.dialog.DialogCallback;
import com.almeza.dialog.DialogStyle;
import com.almeza.dialog.IconVisibility;
import com.almeza.dialog.PopupDialog;
import com.almeza.secure.ResultCallback;

/**
 * Form screen with four optional input sections, driven by the field4 to field7 flag groups. Each
 * section has an enabled flag, a required flag and four mode flags. A section's validator and its
 * value getter read the mode flags in the same order (textbox, multiline, dropdown, file), so the
 * first true flag decides which input is used.
 */
public class DyanmicActivity extends AppCompatActivity implements View.OnClickListener, ItemCallback, ValueCallback, ResultCallback {
    private static final String TAG = DyanmicActivity.class.getSimpleName();

    /**
     * Used to build every warning dialog and to load its icon. It must be set before any validate
     * method runs. While it is null, building the dialog throws, and the validator's catch returns
     * false without showing anything.
     */
    Context context;

    private EditText field4Textbox;
    private EditText field4Multiline;

    private EditText emailInput;
    /**
     * In dropdown mode, getSectionOneValue returns this string, while validateSectionOne checks
     * the text of emailInput. A dropdown choice has to fill both for validation and the returned
     * value to agree.
     */
    private String emailValue;

    private EditText field6Textbox;
    private EditText confirmPinInput;

    private EditText bankNameFieldA;
    /**
     * In dropdown mode, getSectionThreeValue returns this code, while validateSectionThree checks
     * the text of bankNameFieldA. Both need to be set together when a bank is picked.
     */
    private String bankCodeA;

    private EditText amountInput2;

    private EditText addressInput;
    private EditText cityInput;

    private EditText field5Dropdown;

    /**
     * In dropdown mode, getSectionTwoValue returns this string, while validateSectionTwo checks
     * the text of field5Dropdown. Both need to be set when an item is chosen.
     */
    private String panel5Value;

    private EditText field7Multiline;

    private EditText bankNameFieldB;

    private TextView billCustomerName;
    private TextView billPeriod;
    private TextView billStatus;
    private TextView billDue;
    private TextView billMax;

    private TextView acPay;
    private TextView acPartPayment;

    private TextView addInfoText;

    /**
     * Mode flags for section one. If several are true, textbox wins over multiline, multiline over
     * dropdown, and dropdown over file, in both the validator and the getter. If none is true, the
     * section always validates and its value is "".
     */
    private boolean field4Enabled = false;
    private boolean field4TextboxMode = false;
    private boolean field4MultilineMode = false;
    private boolean field4DropdownMode = false;
    private boolean field4FileMode = false;

    /**
     * Used as the entire dialog message when section one fails validation, not as a prefix joined
     * to other text. Unless it is replaced, the user sees "invalid ".
     */
    private String errorPrefixOne = "invalid ";
    /**
     * Value for section one in file mode. It starts as null. If validation runs in file mode while
     * it is still null, length() throws and the catch returns false with no dialog. The getter
     * would return null in that case, not "".
     */
    private String otherValueOne = null;
    /**
     * Affects only validation. getSectionOneValue returns the value whether or not the section is
     * required.
     */
    private boolean field4Required = false;

    private boolean field5Enabled = false;
    private boolean field5TextboxMode = false;
    private boolean field5MultilineMode = false;
    private boolean field5DropdownMode = false;
    private boolean field5FileMode = false;

    private String errorPrefixTwo = "invalid ";
    private String otherValueTwo = null;
    private boolean field5Required = false;

    private boolean field6Enabled = false;
    private boolean field6TextboxMode = false;
    private boolean field6MultilineMode = false;
    private boolean field6DropdownMode = false;
    private boolean field6FileMode = false;

    private String errorPrefixThree = "invalid ";
    private String otherValueThree = null;
    private boolean field6Required = false;

    private boolean field7Enabled = false;
    private boolean field7TextboxMode = false;
    private boolean field7MultilineMode = false;
    private boolean field7DropdownMode = false;
    private boolean field7FileMode = false;

    private String errorPrefixFour = "invalid ";
    private String firstValue = null;
    private boolean field7Required = false;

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
                                .setTitleColor(Color.parseColor(Constants.colorAmber))
                                .setTitle(context.getString(R.string.oops))
                                .setMessage(errorPrefixOne)
                                .setNegativeText(getResources().getString(R.string.cancel))
                                .setNegativeColor(Color.parseColor(Constants.colorGrey))
                                .setPositiveText(getResources().getString(R.string.ok))
                                .setPositiveColor(Color.parseColor(Constants.colorAmber))
                                .setStyle(DialogStyle.POP)
                                .setCancelable(false)
                                .setIcon(ContextCompat.getDrawable(context, R.drawable.ic_warning_black_24dp), IconVisibility.Visible)
                                .setPositiveCallback(new DialogCallback() {
                                    @Override
                                    public void onAction() {
                                    }
                                }).setNegativeCallback(new DialogCallback() {
                            @Override
                            public void onAction() {
                            }
                        }).show();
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
                                .setTitleColor(Color.parseColor(Constants.colorAmber))
                                .setTitle(context.getString(R.string.oops))
                                .setMessage(errorPrefixOne)
                                .setNegativeText(getResources().getString(R.string.cancel))
                                .setNegativeColor(Color.parseColor(Constants.colorGrey))
                                .setPositiveText(getResources().getString(R.string.ok))
                                .setPositiveColor(Color.parseColor(Constants.colorAmber))
                                .setStyle(DialogStyle.POP)
                                .setCancelable(false)
                                .setIcon(ContextCompat.getDrawable(context, R.drawable.ic_warning_black_24dp), IconVisibility.Visible)
                                .setPositiveCallback(new DialogCallback() {
                                    @Override
                                    public void onAction() {
                                    }
                                }).setNegativeCallback(new DialogCallback() {
                            @Override
                            public void onAction() {
                            }
                        }).show();
                        return false;
                    }
                }
                else if (field4DropdownMode)
                {
                    // This checks the visible text of emailInput, not emailValue, which is what
                    // the getter returns for this mode.
                    if (emailInput.getText().toString().trim().length() < 1)
                    {
                        new PopupDialog.Builder(context)
                                .setTitleColor(Color.parseColor(Constants.colorAmber))
                                .setTitle(context.getString(R.string.oops))
                                .setMessage(errorPrefixOne)
                                .setNegativeText(getResources().getString(R.string.cancel))
                                .setNegativeColor(Color.parseColor(Constants.colorGrey))
                                .setPositiveText(getResources().getString(R.string.ok))
                                .setPositiveColor(Color.parseColor(Constants.colorAmber))
                                .setStyle(DialogStyle.POP)
                                .setCancelable(false)
                                .setIcon(ContextCompat.getDrawable(context, R.drawable.ic_warning_black_24dp), IconVisibility.Visible)
                                .setPositiveCallback(new DialogCallback() {
                                    @Override
                                    public void onAction() {
                                    }
                                }).setNegativeCallback(new DialogCallback() {
                            @Override
                            public void onAction() {
                            }
                        }).show();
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
                                .setTitleColor(Color.parseColor(Constants.colorAmber))
                                .setTitle(context.getString(R.string.oops))
                                .setMessage(errorPrefixOne)
                                .setNegativeText(getResources().getString(R.string.cancel))
                                .setNegativeColor(Color.parseColor(Constants.colorGrey))
                                .setPositiveText(getResources().getString(R.string.ok))
                                .setPositiveColor(Color.parseColor(Constants.colorAmber))
                                .setStyle(DialogStyle.POP)
                                .setCancelable(false)
                                .setIcon(ContextCompat.getDrawable(context, R.drawable.ic_warning_black_24dp), IconVisibility.Visible)
                                .setPositiveCallback(new DialogCallback() {
                                    @Override
                                    public void onAction() {
                                    }
                                }).setNegativeCallback(new DialogCallback() {
                            @Override
                            public void onAction() {
                            }
                        }).show();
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
     * string untouched, which can be null.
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
                    return emailValue;
                }
                else if (field4FileMode)
                {
                    // Still null if nothing has been assigned, unlike the "" returned for a
                    // disabled section.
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
                    // In textbox mode this section reads addressInput, and in multiline mode it
                    // reads cityInput. getSectionTwoValue reads the same two views.
                    if (addressInput.getText().toString().trim().length() < 1)
                    {
                        new PopupDialog.Builder(context)
                                .setTitleColor(Color.parseColor(Constants.colorAmber))
                                .setTitle(context.getString(R.string.oops))
                                .setMessage(errorPrefixTwo)
                                .setNegativeText(getResources().getString(R.string.cancel))
                                .setNegativeColor(Color.parseColor(Constants.colorGrey))
                                .setPositiveText(getResources().getString(R.string.ok))
                                .setPositiveColor(Color.parseColor(Constants.colorAmber))
                                .setStyle(DialogStyle.POP)
                                .setCancelable(false)
                                .setIcon(ContextCompat.getDrawable(context, R.drawable.ic_warning_black_24dp), IconVisibility.Visible)
                                .setPositiveCallback(new DialogCallback() {
                                    @Override
                                    public void onAction() {
                                    }
                                }).setNegativeCallback(new DialogCallback() {
                            @Override
                            public void onAction() {
                            }
                        }).show();
                        return false;
                    }
                }
                else if (field5MultilineMode)
                {
                    if (cityInput.getText().toString().trim().length() < 1)
                    {
                        new PopupDialog.Builder(context)
                                .setTitleColor(Color.parseColor(Constants.colorAmber))
                                .setTitle(context.getString(R.string.oops))
                                .setMessage(errorPrefixTwo)
                                .setNegativeText(getResources().getString(R.string.cancel))
                                .setNegativeColor(Color.parseColor(Constants.colorGrey))
                                .setPositiveText(getResources().getString(R.string.ok))
                                .setPositiveColor(Color.parseColor(Constants.colorAmber))
                                .setStyle(DialogStyle.POP)
                                .setCancelable(false)
                                .setIcon(ContextCompat.getDrawable(context, R.drawable.ic_warning_black_24dp), IconVisibility.Visible)
                                .setPositiveCallback(new DialogCallback() {
                                    @Override
                                    public void onAction() {
                                    }
                                }).setNegativeCallback(new DialogCallback() {
                            @Override
                            public void onAction() {
                            }
                        }).show();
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
                                .setTitleColor(Color.parseColor(Constants.colorAmber))
                                .setTitle(context.getString(R.string.oops))
                                .setMessage(errorPrefixTwo)
                                .setNegativeText(getResources().getString(R.string.cancel))
                                .setNegativeColor(Color.parseColor(Constants.colorGrey))
                                .setPositiveText(getResources().getString(R.string.ok))
                                .setPositiveColor(Color.parseColor(Constants.colorAmber))
                                .setStyle(DialogStyle.POP)
                                .setCancelable(false)
                                .setIcon(ContextCompat.getDrawable(context, R.drawable.ic_warning_black_24dp), IconVisibility.Visible)
                                .setPositiveCallback(new DialogCallback() {
                                    @Override
                                    public void onAction() {
                                    }
                                }).setNegativeCallback(new DialogCallback() {
                            @Override
                            public void onAction() {
                            }
                        }).show();
                        return false;
                    }
                }
                else if (field5FileMode)
                {
                    // Throws while otherValueTwo is still null. The catch below then returns false
                    // without a dialog.
                    if (otherValueTwo.length() < 1)
                    {
                        new PopupDialog.Builder(context)
                                .setTitleColor(Color.parseColor(Constants.colorAmber))
                                .setTitle(context.getString(R.string.oops))
                                .setMessage(errorPrefixTwo)
                                .setNegativeText(getResources().getString(R.string.cancel))
                                .setNegativeColor(Color.parseColor(Constants.colorGrey))
                                .setPositiveText(getResources().getString(R.string.ok))
                                .setPositiveColor(Color.parseColor(Constants.colorAmber))
                                .setStyle(DialogStyle.POP)
                                .setCancelable(false)
                                .setIcon(ContextCompat.getDrawable(context, R.drawable.ic_warning_black_24dp), IconVisibility.Visible)
                                .setPositiveCallback(new DialogCallback() {
                                    @Override
                                    public void onAction() {
                                    }
                                }).setNegativeCallback(new DialogCallback() {
                            @Override
                            public void onAction() {
                            }
                        }).show();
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
                    return addressInput.getText().toString().trim();
                }
                else if (field5MultilineMode)
                {
                    return cityInput.getText().toString().trim();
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
            // Same rules as the other sections. Here multiline mode reads confirmPinInput, and
            // dropdown mode checks the text of bankNameFieldA.
            if (field6Enabled && field6Required)
            {
                if (field6TextboxMode)
                {
                    if (field6Textbox.getText().toString().trim().length() < 1)
                    {
                        new PopupDialog.Builder(context)
                                .setTitleColor(Color.parseColor(Constants.colorAmber))
                                .setTitle(context.getString(R.string.oops))
                                .setMessage(errorPrefixThree)
                                .setNegativeText(getResources().getString(R.string.cancel))
                                .setNegativeColor(Color.parseColor(Constants.colorGrey))
                                .setPositiveText(getResources().getString(R.string.ok))
                                .setPositiveColor(Color.parseColor(Constants.colorAmber))
                                .setStyle(DialogStyle.POP)
                                .setCancelable(false)
                                .setIcon(ContextCompat.getDrawable(context, R.drawable.ic_warning_black_24dp), IconVisibility.Visible)
                                .setPositiveCallback(new DialogCallback() {
                                    @Override
                                    public void onAction() {
                                    }
                                }).setNegativeCallback(new DialogCallback() {
                            @Override
                            public void onAction() {
                            }
                        }).show();
                        return false;
                    }
                }
                else if (field6MultilineMode)
                {
                    if (confirmPinInput.getText().toString().trim().length() < 1)
                    {
                        new PopupDialog.Builder(context)
                                .setTitleColor(Color.parseColor(Constants.colorAmber))
                                .setTitle(context.getString(R.string.oops))
                                .setMessage(errorPrefixThree)
                                .setNegativeText(getResources().getString(R.string.cancel))
                                .setNegativeColor(Color.parseColor(Constants.colorGrey))
                                .setPositiveText(getResources().getString(R.string.ok))
                                .setPositiveColor(Color.parseColor(Constants.colorAmber))
                                .setStyle(DialogStyle.POP)
                                .setCancelable(false)
                                .setIcon(ContextCompat.getDrawable(context, R.drawable.ic_warning_black_24dp), IconVisibility.Visible)
                                .setPositiveCallback(new DialogCallback() {
                                    @Override
                                    public void onAction() {
                                    }
                                }).setNegativeCallback(new DialogCallback() {
                            @Override
                            public void onAction() {
                            }
                        }).show();
                        return false;
                    }
                }
                else if (field6DropdownMode)
                {
                    // Checks the visible bank name, while getSectionThreeValue returns bankCodeA
                    // for this mode.
                    if (bankNameFieldA.getText().toString().trim().length() < 1)
                    {
                        new PopupDialog.Builder(context)
                                .setTitleColor(Color.parseColor(Constants.colorAmber))
                                .setTitle(context.getString(R.string.oops))
                                .setMessage(errorPrefixThree)
                                .setNegativeText(getResources().getString(R.string.cancel))
                                .setNegativeColor(Color.parseColor(Constants.colorGrey))
                                .setPositiveText(getResources().getString(R.string.ok))
                                .setPositiveColor(Color.parseColor(Constants.colorAmber))
                                .setStyle(DialogStyle.POP)
                                .setCancelable(false)
                                .setIcon(ContextCompat.getDrawable(context, R.drawable.ic_warning_black_24dp), IconVisibility.Visible)
                                .setPositiveCallback(new DialogCallback() {
                                    @Override
                                    public void onAction() {
                                    }
                                }).setNegativeCallback(new DialogCallback() {
                            @Override
                            public void onAction() {
                            }
                        }).show();
                        return false;
                    }
                }
                else if (field6FileMode)
                {
                    // Throws while otherValueThree is still null. The catch then returns false
                    // with no dialog shown.
                    if (otherValueThree.length() < 1)
                    {
                        new PopupDialog.Builder(context)
                                .setTitleColor(Color.parseColor(Constants.colorAmber))
                                .setTitle(context.getString(R.string.oops))
                                .setMessage(errorPrefixThree)
                                .setNegativeText(getResources().getString(R.string.cancel))
                                .setNegativeColor(Color.parseColor(Constants.colorGrey))
                                .setPositiveText(getResources().getString(R.string.ok))
                                .setPositiveColor(Color.parseColor(Constants.colorAmber))
                                .setStyle(DialogStyle.POP)
                                .setCancelable(false)
                                .setIcon(ContextCompat.getDrawable(context, R.drawable.ic_warning_black_24dp), IconVisibility.Visible)
                                .setPositiveCallback(new DialogCallback() {
                                    @Override
                                    public void onAction() {
                                    }
                                }).setNegativeCallback(new DialogCallback() {
                            @Override
                            public void onAction() {
                            }
                        }).show();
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
                    return confirmPinInput.getText().toString().trim();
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
            // Same rules again. Textbox mode reads amountInput2, multiline reads field7Multiline,
            // and dropdown reads the text of bankNameFieldB.
            if (field7Enabled && field7Required)
            {
                if (field7TextboxMode)
                {
                    if (amountInput2.getText().toString().trim().length() < 1)
                    {
                        new PopupDialog.Builder(context)
                                .setTitleColor(Color.parseColor(Constants.colorAmber))
                                .setTitle(context.getString(R.string.oops))
                                .setMessage(errorPrefixFour)
                                .setNegativeText(getResources().getString(R.string.cancel))
                                .setNegativeColor(Color.parseColor(Constants.colorGrey))
                                .setPositiveText(getResources().getString(R.string.ok))
                                .setPositiveColor(Color.parseColor(Constants.colorAmber))
                                .setStyle(DialogStyle.POP)
                                .setCancelable(false)
                                .setIcon(ContextCompat.getDrawable(context, R.drawable.ic_warning_black_24dp), IconVisibility.Visible)
                                .setPositiveCallback(new DialogCallback() {
                                    @Override
                                    public void onAction() {
                                    }
                                }).setNegativeCallback(new DialogCallback() {
                            @Override
                            public void onAction() {
                            }
                        }).show();
                        return false;
                    }
                }
                else if (field7MultilineMode)
                {
                    if (field7Multiline.getText().toString().trim().length() < 1)
                    {
                        new PopupDialog.Builder(context)
                                .setTitleColor(Color.parseColor(Constants.colorAmber))
                                .setTitle(context.getString(R.string.oops))
                                .setMessage(errorPrefixFour)
                                .setNegativeText(getResources().getString(R.string.cancel))
                                .setNegativeColor(Color.parseColor(Constants.colorGrey))
                                .setPositiveText(getResources().getString(R.string.ok))
                                .setPositiveColor(Color.parseColor(Constants.colorAmber))
                                .setStyle(DialogStyle.POP)
                                .setCancelable(false)
                                .setIcon(ContextCompat.getDrawable(context, R.drawable.ic_warning_black_24dp), IconVisibility.Visible)
                                .setPositiveCallback(new DialogCallback() {
                                    @Override
                                    public void onAction() {
                                    }
                                }).setNegativeCallback(new DialogCallback() {
                            @Override
                            public void onAction() {
                            }
                        }).show();
                        return false;
                    }
                }
                else if (field7DropdownMode)
                {
                    if (bankNameFieldB.getText().toString().trim().length() < 1)
                    {
                        new PopupDialog.Builder(context)
                                .setTitleColor(Color.parseColor(Constants.colorAmber))
                                .setTitle(context.getString(R.string.oops))
                                .setMessage(errorPrefixFour)
                                .setNegativeText(getResources().getString(R.string.cancel))
                                .setNegativeColor(Color.parseColor(Constants.colorGrey))
                                .setPositiveText(getResources().getString(R.string.ok))
                                .setPositiveColor(Color.parseColor(Constants.colorAmber))
                                .setStyle(DialogStyle.POP)
                                .setCancelable(false)
                                .setIcon(ContextCompat.getDrawable(context, R.drawable.ic_warning_black_24dp), IconVisibility.Visible)
                                .setPositiveCallback(new DialogCallback() {
                                    @Override
                                    public void onAction() {
                                    }
                                }).setNegativeCallback(new DialogCallback() {
                            @Override
                            public void onAction() {
                            }
                        }).show();
                        return false;
                    }
                }
                else if (field7FileMode)
                {
                    // Throws while firstValue is still null, so file mode must be given a value
                    // before this runs. Otherwise the catch returns false silently.
                    if (firstValue.length() < 1)
                    {
                        new PopupDialog.Builder(context)
                                .setTitleColor(Color.parseColor(Constants.colorAmber))
                                .setTitle(context.getString(R.string.oops))
                                .setMessage(errorPrefixFour)
                                .setNegativeText(getResources().getString(R.string.cancel))
                                .setNegativeColor(Color.parseColor(Constants.colorGrey))
                                .setPositiveText(getResources().getString(R.string.ok))
                                .setPositiveColor(Color.parseColor(Constants.colorAmber))
                                .setStyle(DialogStyle.POP)
                                .setCancelable(false)
                                .setIcon(ContextCompat.getDrawable(context, R.drawable.ic_warning_black_24dp), IconVisibility.Visible)
                                .setPositiveCallback(new DialogCallback() {
                                    @Override
                                    public void onAction() {
                                    }
                                }).setNegativeCallback(new DialogCallback() {
                            @Override
                            public void onAction() {
                            }
                        }).show();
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


}
