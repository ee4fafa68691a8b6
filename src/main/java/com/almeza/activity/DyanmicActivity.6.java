package com.almeza.activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.almeza.R;
import com.almeza.callback.ItemCallback;
import com.almeza.callback.ValueCallback;
import com.almeza.api.BillRequest;
import com.almeza.config.Constants;
import com.almeza.config.NetworkClient;
import com.almeza.dialog.DialogCallback;
import com.almeza.dialog.DialogStyle;
import com.almeza.dialog.IconVisibility;
import com.almeza.dialog.PopupDialog;
import com.almeza.secure.ResultCallback;
import java.util.HashMap;
import java.util.Map;

/**
 * Screen that collects up to four optional dynamic input groups (field7 to field10) and submits
 * them, with the fixed fields, as one bill request. Each group is switched on by its Enabled flag
 * and read through one of four input modes: textbox, multiline, dropdown or file.
 */
public class DyanmicActivity extends AppCompatActivity implements View.OnClickListener, ItemCallback, ValueCallback, ResultCallback {

    private static final String TAG = DyanmicActivity.class.getSimpleName();
    private com.almeza.config.LookupHelper localStore;
    private com.almeza.prefs.UserSession accountStore;

    //progress dialog
    private ProgressDialog progressDialog;
    /**
     * Receives the result of the bill request started in submitForm.
     */
    private ValueCallback actionCallback;

    private ImageView icon;
    private TextView amountView, firstLabel, balanceText,
            billCustomerName;

    /**
     * When false, getFirstValue returns an empty string whatever the mode flags say.
     */
    private boolean field7Enabled = false;
    /**
     * Only one mode per group is meant to be set. If several are true, the getters take the first
     * in the order textbox, multiline, dropdown, file, and the validators check the same order.
     */
    private boolean field7TextboxMode = false, field7DropdownMode = false, field7MultilineMode = false, field7FileMode = false;
    private EditText amountInput2, field7Multiline;
    /**
     * bankCodeB is the dropdown value sent for field7. firstValue is the file-mode value; it
     * starts as null and is returned as is.
     */
    private String bankCodeB, firstValue = null;


    /**
     * A group is validated only when it is both enabled and required. An enabled optional group
     * may be submitted empty.
     */
    private boolean field8Enabled = false, field8Required = false;

    private boolean field8TextboxMode = false,
            field8DropdownMode = false,
            field8MultilineMode = false,
            field8FileMode = false;

    private EditText field8Textbox,
            field8Multiline;

    /**
     * Dropdown validation checks this visible text, while the value submitted is bankCodeC. Both
     * must be set together when an item is picked.
     */
    private EditText bankNameFieldC;
    private String bankCodeC;

    private boolean field9Enabled = false,
            field9TextboxMode = false,
            field9DropdownMode = false, field9Required = false;

    private boolean field9MultilineMode = false, field9FileMode = false;

    private EditText field9Textbox,
            field9Multiline;

    /**
     * Same split as group C: this text is validated, bankCodeD is submitted.
     */
    private EditText bankNameFieldD;
    private String bankCodeD;

    private boolean field10Enabled = false;

    private boolean field10TextboxMode = false, field10DropdownMode = false,
            field10MultilineMode = false, field10FileMode = false, field10Required = false;

    private EditText field10Textbox,
            field10Multiline;

    /**
     * Same split again: this text is validated, bankCodeE is submitted.
     */
    private EditText bankNameFieldE;
    private String bankCodeE;
    Context context;
    /**
     * Panel numbers are offset by one from field numbers. panel8InvalidMessage and panel8Result
     * serve the field9 group, and panel9InvalidMessage and panel9Result serve field10. The default
     * messages end with a trailing space.
     */
    private String panel8InvalidMessage = "invalid ", panel8Result = null, panel9InvalidMessage = "invalid ", panel9Result = null;
    /**
     * firstErrorMessage and panel7Result serve the field8 group, not field7.
     */
    private String firstErrorMessage = "invalid ", panel7Result = null;

    //get field7 group value
    private String getFirstValue() {
        // Returns the field7 value for the active mode. Text modes are trimmed; dropdown and file
        // values are returned untrimmed.
        try {

            if (field7Enabled) {
                if (field7TextboxMode) {
                    return amountInput2.getText().toString().trim();
                }


                if (field7MultilineMode) {
                    return field7Multiline.getText().toString().trim();
                }


                // Returns the selected code rather than the displayed name, so it is null until a
                // dropdown item has been chosen.
                if (field7DropdownMode) {
                    return bankCodeB;
                }


                // Can be null when no file-mode value has been set, because firstValue starts as
                // null.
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
                        // The dialog text is firstErrorMessage, the message paired with the field8
                        // group.
                        new PopupDialog.Builder(context)
                                .setHeadingColor(Color.parseColor(Constants.colorAmber))
                                .setHeading(context.getString(R.string.oops))
                                .setDescription(firstErrorMessage)
                                .setCancelButtonTitle(getResources().getString(R.string.cancel))
                                .setCancelButtonTitleColor(Color.parseColor(Constants.colorGrey))
                                .setPositiveButtonTitle(getResources().getString(R.string.ok))
                                .setPositiveButtonBackgroundColor(Color.parseColor(Constants.colorAmber))
                                .setDialogStyle(DialogStyle.POP)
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
                                .setHeadingColor(Color.parseColor(Constants.colorAmber))
                                .setHeading(context.getString(R.string.oops))
                                .setDescription(firstErrorMessage)
                                .setCancelButtonTitle(getResources().getString(R.string.cancel))
                                .setCancelButtonTitleColor(Color.parseColor(Constants.colorGrey))
                                .setPositiveButtonTitle(getResources().getString(R.string.ok))
                                .setPositiveButtonBackgroundColor(Color.parseColor(Constants.colorAmber))
                                .setDialogStyle(DialogStyle.POP)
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
                    if (bankNameFieldC.getText().toString().trim().length() < 1) {
                        new PopupDialog.Builder(context)
                                .setHeadingColor(Color.parseColor(Constants.colorAmber))
                                .setHeading(context.getString(R.string.oops))
                                .setDescription(firstErrorMessage)
                                .setCancelButtonTitle(getResources().getString(R.string.cancel))
                                .setCancelButtonTitleColor(Color.parseColor(Constants.colorGrey))
                                .setPositiveButtonTitle(getResources().getString(R.string.ok))
                                .setPositiveButtonBackgroundColor(Color.parseColor(Constants.colorAmber))
                                .setDialogStyle(DialogStyle.POP)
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
                                .setHeadingColor(Color.parseColor(Constants.colorAmber))
                                .setHeading(context.getString(R.string.oops))
                                .setDescription(firstErrorMessage)
                                .setCancelButtonTitle(getResources().getString(R.string.cancel))
                                .setCancelButtonTitleColor(Color.parseColor(Constants.colorGrey))
                                .setPositiveButtonTitle(getResources().getString(R.string.ok))
                                .setPositiveButtonBackgroundColor(Color.parseColor(Constants.colorAmber))
                                .setDialogStyle(DialogStyle.POP)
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
                    // This is the code, not the visible text in bankNameFieldC.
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
                                .setHeadingColor(Color.parseColor(Constants.colorAmber))
                                .setHeading(context.getString(R.string.oops))
                                .setDescription(panel8InvalidMessage)
                                .setCancelButtonTitle(getResources().getString(R.string.cancel))
                                .setCancelButtonTitleColor(Color.parseColor(Constants.colorGrey))
                                .setPositiveButtonTitle(getResources().getString(R.string.ok))
                                .setPositiveButtonBackgroundColor(Color.parseColor(Constants.colorAmber))
                                .setDialogStyle(DialogStyle.POP)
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
                                .setHeadingColor(Color.parseColor(Constants.colorAmber))
                                .setHeading(context.getString(R.string.oops))
                                .setDescription(panel8InvalidMessage)
                                .setCancelButtonTitle(getResources().getString(R.string.cancel))
                                .setCancelButtonTitleColor(Color.parseColor(Constants.colorGrey))
                                .setPositiveButtonTitle(getResources().getString(R.string.ok))
                                .setPositiveButtonBackgroundColor(Color.parseColor(Constants.colorAmber))
                                .setDialogStyle(DialogStyle.POP)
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
                    if (bankNameFieldD.getText().toString().trim().length() < 1) {
                        new PopupDialog.Builder(context)
                                .setHeadingColor(Color.parseColor(Constants.colorAmber))
                                .setHeading(context.getString(R.string.oops))
                                .setDescription(panel8InvalidMessage)
                                .setCancelButtonTitle(getResources().getString(R.string.cancel))
                                .setCancelButtonTitleColor(Color.parseColor(Constants.colorGrey))
                                .setPositiveButtonTitle(getResources().getString(R.string.ok))
                                .setPositiveButtonBackgroundColor(Color.parseColor(Constants.colorAmber))
                                .setDialogStyle(DialogStyle.POP)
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
                                .setHeadingColor(Color.parseColor(Constants.colorAmber))
                                .setHeading(context.getString(R.string.oops))
                                .setDescription(panel8InvalidMessage)
                                .setCancelButtonTitle(getResources().getString(R.string.cancel))
                                .setCancelButtonTitleColor(Color.parseColor(Constants.colorGrey))
                                .setPositiveButtonTitle(getResources().getString(R.string.ok))
                                .setPositiveButtonBackgroundColor(Color.parseColor(Constants.colorAmber))
                                .setDialogStyle(DialogStyle.POP)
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
     * Checks the field10 group against panel9InvalidMessage and panel9Result, following the same
     * offset as the other validators.
     */
    private boolean validateFourthGroup() {
        try {
            if (field10Enabled && field10Required) {
                if (field10TextboxMode) {
                    if (field10Textbox.getText().toString().trim().length() < 1) {
                        new PopupDialog.Builder(context)
                                .setHeadingColor(Color.parseColor(Constants.colorAmber))
                                .setHeading(context.getString(R.string.oops))
                                .setDescription(panel9InvalidMessage)
                                .setCancelButtonTitle(getResources().getString(R.string.cancel))
                                .setCancelButtonTitleColor(Color.parseColor(Constants.colorGrey))
                                .setPositiveButtonTitle(getResources().getString(R.string.ok))
                                .setPositiveButtonBackgroundColor(Color.parseColor(Constants.colorAmber))
                                .setDialogStyle(DialogStyle.POP)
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
                                .setHeadingColor(Color.parseColor(Constants.colorAmber))
                                .setHeading(context.getString(R.string.oops))
                                .setDescription(panel9InvalidMessage)
                                .setCancelButtonTitle(getResources().getString(R.string.cancel))
                                .setCancelButtonTitleColor(Color.parseColor(Constants.colorGrey))
                                .setPositiveButtonTitle(getResources().getString(R.string.ok))
                                .setPositiveButtonBackgroundColor(Color.parseColor(Constants.colorAmber))
                                .setDialogStyle(DialogStyle.POP)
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
                    if (bankNameFieldE.getText().toString().trim().length() < 1) {
                        new PopupDialog.Builder(context)
                                .setHeadingColor(Color.parseColor(Constants.colorAmber))
                                .setHeading(context.getString(R.string.oops))
                                .setDescription(panel9InvalidMessage)
                                .setCancelButtonTitle(getResources().getString(R.string.cancel))
                                .setCancelButtonTitleColor(Color.parseColor(Constants.colorGrey))
                                .setPositiveButtonTitle(getResources().getString(R.string.ok))
                                .setPositiveButtonBackgroundColor(Color.parseColor(Constants.colorAmber))
                                .setDialogStyle(DialogStyle.POP)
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
                                .setHeadingColor(Color.parseColor(Constants.colorAmber))
                                .setHeading(context.getString(R.string.oops))
                                .setDescription(panel9InvalidMessage)
                                .setCancelButtonTitle(getResources().getString(R.string.cancel))
                                .setCancelButtonTitleColor(Color.parseColor(Constants.colorGrey))
                                .setPositiveButtonTitle(getResources().getString(R.string.ok))
                                .setPositiveButtonBackgroundColor(Color.parseColor(Constants.colorAmber))
                                .setDialogStyle(DialogStyle.POP)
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
    private void submitForm(String setMobile, String setCode, String amount, String setField1,
                            String setField2, String field4, String field5, String field6,
                            String field7, String field8, String field9, String field10) {
        // Sends one bill request built from the fixed fields and the four group values. The
        // request is sent only when a connection is available.
        try {
            //check internet connection
            if (NetworkClient.instance.isConnected(context)) {

                // The message is set before showProgress so the dialog never appears with stale
                // text.
                progressDialog.setMessage("Please wait...");

                showProgress();
                Map<String, String> param = new HashMap<>();
                // Every parameter name comes from accountStore rather than a fixed string.
                // HashMap.put replaces an earlier entry, so if two getters return the same name,
                // the later value is the one sent.
                param.put(accountStore.getApi(), accountStore.getUserApiToken());
                param.put(accountStore.getMobileNumber(), setMobile);
                param.put(accountStore.getCode(), setCode);
                // The names are shifted by one: amount goes under getField1, setField1 under
                // getField2, and setField2 under getField3Key. From field4 onward the value and
                // key numbers match.
                param.put(accountStore.getField1(), amount);
                param.put(accountStore.getField2(), setField1);
                param.put(accountStore.getField3Key(), setField2);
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
                        .setHeadingColor(Color.parseColor(Constants.colorAmber))
                        .setHeading(getString(R.string.oops))
                        .setDescription(getString(R.string.no_internet_connection))
                        .setCancelButtonTitle(getResources().getString(R.string.cancel))
                        .setCancelButtonTitleColor(Color.parseColor(Constants.colorGrey))
                        .setPositiveButtonTitle(getResources().getString(R.string.ok))
                        .setPositiveButtonBackgroundColor(Color.parseColor(Constants.colorAmber))
                        .setDialogStyle(DialogStyle.POP)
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
}
