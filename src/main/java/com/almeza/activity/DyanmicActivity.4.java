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
 * This activity handles up to three dynamic input groups. Each group has a validate and a get
 * method, and boolean flags choose which widget or stored value holds its input.
 */
public class DyanmicActivity extends AppCompatActivity implements View.OnClickListener, ItemCallback, ValueCallback, ResultCallback {

    private static final String TAG = DyanmicActivity.class.getSimpleName();

    Context context;

    private EditText field2Textbox;
    private EditText field2Multiline;
    private EditText field2Dropdown;
    private String neftCode;
    private EditText firstAmountEditText;
    private EditText firstBillNumberEditText;
    private EditText firstRhSpinner;
    private String firstInputValue;
    private EditText field3Textbox;
    private EditText field3Multiline;
    private EditText field3Dropdown;
    private String impsCode;
    private TextView amountLabel;
    private TextView billCustomerName;
    private TextView amountText;
    private TextView billDate;
    private TextView statusText;
    private boolean isProcessing = false;
    /**
     * dataLoaded gates the whole first group. While it is false, the group is neither validated
     * nor read.
     */
    private boolean dataLoaded = false;
    /**
     * In both validateFirstGroup and getFirstGroupValue, only the first true flag counts, in the
     * order amountValid, billNumberValid, billFetching, billFetched.
     */
    private boolean amountValid = false;
    private boolean billNumberValid = false;
    private boolean billFetching = false;
    private boolean billFetched = false;
    /**
     * This is the warning text for an empty first group. Its trailing space is kept as it stands.
     */
    private String billInvalidMessage = "invalid ";
    /**
     * This is null until assigned. validateFirstGroup calls length() on it in billFetched mode.
     */
    private String billDetailsValue = null;
    /**
     * field1Required is read only by validateFirstGroup. The getter ignores it.
     */
    private boolean field1Required = false;
    private boolean field2Enabled = false;
    /**
     * In both validateSecondGroup and getSecondGroupValue, only the first true flag counts, in the
     * order textbox, multiline, dropdown, file.
     */
    private boolean field2TextboxMode = false;
    private boolean field2MultilineMode = false;
    private boolean field2DropdownMode = false;
    private boolean field2FileMode = false;
    private String invalidField2Message = "invalid ";
    /**
     * This holds the second group's value in file mode. It is null until assigned.
     */
    private String panel1Result = null;
    private boolean field2Required = false;
    private boolean field3Enabled = false;
    /**
     * In both validateThirdGroup and getThirdGroupValue, only the first true flag counts, in the
     * order textbox, multiline, dropdown, file.
     */
    private boolean field3TextboxMode = false;
    private boolean field3MultilineMode = false;
    private boolean field3DropdownMode = false;
    private boolean field3FileMode = false;
    private String errorPrefix = "invalid ";
    /**
     * This holds the third group's value in file mode. It is null until assigned.
     */
    private String panel2Result = null;
    private boolean field3Required = false;


    // Checks that the first dynamic field holds a value when it is required; shows a warning otherwise.
    private boolean validateFirstGroup() {
        try {
            // When dataLoaded is false, the first group is skipped and validation passes. A
            // required group with none of the four mode flags set also passes.
            if (dataLoaded) {
                if (field1Required) {
                    if (amountValid) {
                        // Because of trim(), whitespace-only input counts as empty. For example, "
                        // " has length 0 after trimming and triggers the warning.
                        if (firstAmountEditText.getText().toString().trim().length() < 1) {
                            // Both dialog callbacks are empty. The false return below is what
                            // stops the caller from going on, not the buttons. The message is
                            // whatever billInvalidMessage holds at this point, which is "invalid "
                            // unless it has been reassigned.
                            new PopupDialog.Builder(context)
                                    .setBackgroundColor(Color.parseColor(Constants.colorAmber))
                                    .setTitle(context.getString(R.string.oops))
                                    .setMessage(billInvalidMessage)
                                    .setNegativeButtonText(getResources().getString(R.string.cancel))
                                    .setPositiveButtonColor(Color.parseColor(Constants.colorGrey))
                                    .setPositiveButtonText(getResources().getString(R.string.ok))
                                    .setNegativeButtonColor(Color.parseColor(Constants.colorAmber))
                                    .setAnimation(DialogStyle.POP)
                                    .setCancelable(false)
                                    .setIcon(ContextCompat.getDrawable(context, R.drawable.ic_warning_black_24dp), IconVisibility.Visible)
                                    .setOnPositiveClick(new DialogCallback() {
                                        @Override
                                        public void onClick() {

                                        }
                                    })
                                    .setOnNegativeClick(new DialogCallback() {
                                        @Override
                                        public void onClick() {

                                        }
                                    })
                                    .build();
                            return false;
                        }
                    } else if (billNumberValid) {
                        if (firstBillNumberEditText.getText().toString().trim().length() < 1) {
                            new PopupDialog.Builder(context)
                                    .setBackgroundColor(Color.parseColor(Constants.colorAmber))
                                    .setTitle(context.getString(R.string.oops))
                                    .setMessage(billInvalidMessage)
                                    .setNegativeButtonText(getResources().getString(R.string.cancel))
                                    .setPositiveButtonColor(Color.parseColor(Constants.colorGrey))
                                    .setPositiveButtonText(getResources().getString(R.string.ok))
                                    .setNegativeButtonColor(Color.parseColor(Constants.colorAmber))
                                    .setAnimation(DialogStyle.POP)
                                    .setCancelable(false)
                                    .setIcon(ContextCompat.getDrawable(context, R.drawable.ic_warning_black_24dp), IconVisibility.Visible)
                                    .setOnPositiveClick(new DialogCallback() {
                                        @Override
                                        public void onClick() {

                                        }
                                    })
                                    .setOnNegativeClick(new DialogCallback() {
                                        @Override
                                        public void onClick() {

                                        }
                                    })
                                    .build();
                            return false;
                        }
                    } else if (billFetching) {
                        // In this mode the check reads the text shown in firstRhSpinner, but
                        // getFirstGroupValue returns firstInputValue. Both must be updated
                        // together when a choice is made, or a non-empty field can pass validation
                        // and still submit a stale or null value.
                        if (firstRhSpinner.getText().toString().trim().length() < 1) {
                            new PopupDialog.Builder(context)
                                    .setBackgroundColor(Color.parseColor(Constants.colorAmber))
                                    .setTitle(context.getString(R.string.oops))
                                    .setMessage(billInvalidMessage)
                                    .setNegativeButtonText(getResources().getString(R.string.cancel))
                                    .setPositiveButtonColor(Color.parseColor(Constants.colorGrey))
                                    .setPositiveButtonText(getResources().getString(R.string.ok))
                                    .setNegativeButtonColor(Color.parseColor(Constants.colorAmber))
                                    .setAnimation(DialogStyle.POP)
                                    .setCancelable(false)
                                    .setIcon(ContextCompat.getDrawable(context, R.drawable.ic_warning_black_24dp), IconVisibility.Visible)
                                    .setOnPositiveClick(new DialogCallback() {
                                        @Override
                                        public void onClick() {

                                        }
                                    })
                                    .setOnNegativeClick(new DialogCallback() {
                                        @Override
                                        public void onClick() {

                                        }
                                    })
                                    .build();

                            return false;
                        }
                    } else if (billFetched) {
                        // billDetailsValue starts out null. If billFetched is set while it is
                        // still null, length() throws. The catch below then returns false and no
                        // warning dialog appears.
                        if (billDetailsValue.length() < 1) {
                            new PopupDialog.Builder(context)
                                    .setBackgroundColor(Color.parseColor(Constants.colorAmber))
                                    .setTitle(context.getString(R.string.oops))
                                    .setMessage(billInvalidMessage)
                                    .setNegativeButtonText(getResources().getString(R.string.cancel))
                                    .setPositiveButtonColor(Color.parseColor(Constants.colorGrey))
                                    .setPositiveButtonText(getResources().getString(R.string.ok))
                                    .setNegativeButtonColor(Color.parseColor(Constants.colorAmber))
                                    .setAnimation(DialogStyle.POP)
                                    .setCancelable(false)
                                    .setIcon(ContextCompat.getDrawable(context, R.drawable.ic_warning_black_24dp), IconVisibility.Visible)
                                    .setOnPositiveClick(new DialogCallback() {
                                        @Override
                                        public void onClick() {

                                        }
                                    })
                                    .setOnNegativeClick(new DialogCallback() {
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
            if (dataLoaded) {
                // The branch order must match validateFirstGroup. Only the first mode flag that is
                // true is used, so validation and the returned value always come from the same
                // source, even if several flags are set.
                if (amountValid) {
                    return firstAmountEditText.getText().toString().trim();
                } else if (billNumberValid) {
                    return firstBillNumberEditText.getText().toString().trim();
                } else if (billFetching) {
                    // firstInputValue has no initializer, so this returns null until it is
                    // assigned. Callers must handle null as well as "".
                    return firstInputValue;
                } else if (billFetched) {
                    // This may return null because billDetailsValue starts as null and is not
                    // checked here.
                    return billDetailsValue;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG + " VDO");
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        // "" is returned in three cases: dataLoaded is false, no mode flag is set, or reading a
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
                                    .setNegativeButtonText(getResources().getString(R.string.cancel))
                                    .setPositiveButtonColor(Color.parseColor(Constants.colorGrey))
                                    .setPositiveButtonText(getResources().getString(R.string.ok))
                                    .setNegativeButtonColor(Color.parseColor(Constants.colorAmber))
                                    .setAnimation(DialogStyle.POP)
                                    .setCancelable(false)
                                    .setIcon(ContextCompat.getDrawable(context, R.drawable.ic_warning_black_24dp), IconVisibility.Visible)
                                    .setOnPositiveClick(new DialogCallback() {
                                        @Override
                                        public void onClick() {

                                        }
                                    })
                                    .setOnNegativeClick(new DialogCallback() {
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
                                    .setNegativeButtonText(getResources().getString(R.string.cancel))
                                    .setPositiveButtonColor(Color.parseColor(Constants.colorGrey))
                                    .setPositiveButtonText(getResources().getString(R.string.ok))
                                    .setNegativeButtonColor(Color.parseColor(Constants.colorAmber))
                                    .setAnimation(DialogStyle.POP)
                                    .setCancelable(false)
                                    .setIcon(ContextCompat.getDrawable(context, R.drawable.ic_warning_black_24dp), IconVisibility.Visible)
                                    .setOnPositiveClick(new DialogCallback() {
                                        @Override
                                        public void onClick() {

                                        }
                                    })
                                    .setOnNegativeClick(new DialogCallback() {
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
                                    .setNegativeButtonText(getResources().getString(R.string.cancel))
                                    .setPositiveButtonColor(Color.parseColor(Constants.colorGrey))
                                    .setPositiveButtonText(getResources().getString(R.string.ok))
                                    .setNegativeButtonColor(Color.parseColor(Constants.colorAmber))
                                    .setAnimation(DialogStyle.POP)
                                    .setCancelable(false)
                                    .setIcon(ContextCompat.getDrawable(context, R.drawable.ic_warning_black_24dp), IconVisibility.Visible)
                                    .setOnPositiveClick(new DialogCallback() {
                                        @Override
                                        public void onClick() {

                                        }
                                    })
                                    .setOnNegativeClick(new DialogCallback() {
                                        @Override
                                        public void onClick() {

                                        }
                                    })
                                    .build();
                            return false;
                        }
                    } else if (field2FileMode) {
                        // panel1Result starts out null. In file mode a null value throws here, so
                        // the method returns false through the catch and shows no warning dialog.
                        if (panel1Result.length() < 1) {
                            new PopupDialog.Builder(context)
                                    .setBackgroundColor(Color.parseColor(Constants.colorAmber))
                                    .setTitle(context.getString(R.string.oops))
                                    .setMessage(invalidField2Message)
                                    .setNegativeButtonText(getResources().getString(R.string.cancel))
                                    .setPositiveButtonColor(Color.parseColor(Constants.colorGrey))
                                    .setPositiveButtonText(getResources().getString(R.string.ok))
                                    .setNegativeButtonColor(Color.parseColor(Constants.colorAmber))
                                    .setAnimation(DialogStyle.POP)
                                    .setCancelable(false)
                                    .setIcon(ContextCompat.getDrawable(context, R.drawable.ic_warning_black_24dp), IconVisibility.Visible)
                                    .setOnPositiveClick(new DialogCallback() {
                                        @Override
                                        public void onClick() {

                                        }
                                    })
                                    .setOnNegativeClick(new DialogCallback() {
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
                    // This may return null because panel1Result starts as null.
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
                            // The message is errorPrefix, which is "invalid " unless it has been
                            // reassigned. The empty button callbacks mean only the false return
                            // halts the caller.
                            new PopupDialog.Builder(context)
                                    .setBackgroundColor(Color.parseColor(Constants.colorAmber))
                                    .setTitle(context.getString(R.string.oops))
                                    .setMessage(errorPrefix)
                                    .setNegativeButtonText(getResources().getString(R.string.cancel))
                                    .setPositiveButtonColor(Color.parseColor(Constants.colorGrey))
                                    .setPositiveButtonText(getResources().getString(R.string.ok))
                                    .setNegativeButtonColor(Color.parseColor(Constants.colorAmber))
                                    .setAnimation(DialogStyle.POP)
                                    .setCancelable(false)
                                    .setIcon(ContextCompat.getDrawable(context, R.drawable.ic_warning_black_24dp), IconVisibility.Visible)
                                    .setOnPositiveClick(new DialogCallback() {
                                        @Override
                                        public void onClick() {

                                        }
                                    })
                                    .setOnNegativeClick(new DialogCallback() {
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
                                    .setMessage(errorPrefix)
                                    .setNegativeButtonText(getResources().getString(R.string.cancel))
                                    .setPositiveButtonColor(Color.parseColor(Constants.colorGrey))
                                    .setPositiveButtonText(getResources().getString(R.string.ok))
                                    .setNegativeButtonColor(Color.parseColor(Constants.colorAmber))
                                    .setAnimation(DialogStyle.POP)
                                    .setCancelable(false)
                                    .setIcon(ContextCompat.getDrawable(context, R.drawable.ic_warning_black_24dp), IconVisibility.Visible)
                                    .setOnPositiveClick(new DialogCallback() {
                                        @Override
                                        public void onClick() {

                                        }
                                    })
                                    .setOnNegativeClick(new DialogCallback() {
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
                                    .setMessage(errorPrefix)
                                    .setNegativeButtonText(getResources().getString(R.string.cancel))
                                    .setPositiveButtonColor(Color.parseColor(Constants.colorGrey))
                                    .setPositiveButtonText(getResources().getString(R.string.ok))
                                    .setNegativeButtonColor(Color.parseColor(Constants.colorAmber))
                                    .setAnimation(DialogStyle.POP)
                                    .setCancelable(false)
                                    .setIcon(ContextCompat.getDrawable(context, R.drawable.ic_warning_black_24dp), IconVisibility.Visible)
                                    .setOnPositiveClick(new DialogCallback() {
                                        @Override
                                        public void onClick() {

                                        }
                                    })
                                    .setOnNegativeClick(new DialogCallback() {
                                        @Override
                                        public void onClick() {

                                        }
                                    })
                                    .build();
                            return false;
                        }
                    } else if (field3FileMode) {
                        // panel2Result starts out null. In file mode a null value throws here, so
                        // the method returns false through the catch and shows no warning dialog.
                        if (panel2Result.length() < 1) {
                            new PopupDialog.Builder(context)
                                    .setBackgroundColor(Color.parseColor(Constants.colorAmber))
                                    .setTitle(context.getString(R.string.oops))
                                    .setMessage(errorPrefix)
                                    .setNegativeButtonText(getResources().getString(R.string.cancel))
                                    .setPositiveButtonColor(Color.parseColor(Constants.colorGrey))
                                    .setPositiveButtonText(getResources().getString(R.string.ok))
                                    .setNegativeButtonColor(Color.parseColor(Constants.colorAmber))
                                    .setAnimation(DialogStyle.POP)
                                    .setCancelable(false)
                                    .setIcon(ContextCompat.getDrawable(context, R.drawable.ic_warning_black_24dp), IconVisibility.Visible)
                                    .setOnPositiveClick(new DialogCallback() {
                                        @Override
                                        public void onClick() {

                                        }
                                    })
                                    .setOnNegativeClick(new DialogCallback() {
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
                    // This may return null because panel2Result starts as null.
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

}
