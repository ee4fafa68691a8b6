/*
 * Collects an institution or subscriber, an address, an amount and a description for a fee
 * payment, and shows the outcome of a request. onCreate reads the fee type from the launching
 * intent, attaches a FieldTextWatcher to each of the four fields and publishes the instance
 * through Constants.planHandler. Tapping the picker field opens OperatorsActivity for the matching
 * fee list. onResult stores the picked code, id and name and writes the name into the picker
 * field, which re-runs that field's validation through its watcher. onValue closes the progress
 * dialog, builds a popup coloured by the result and, on success, resets the form.
 */
package com.almeza.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.almeza.R;
import com.almeza.callback.ValueCallback;
import com.almeza.config.Constants;
import com.almeza.dialog.DialogCallback;
import com.almeza.dialog.DialogStyle;
import com.almeza.dialog.IconVisibility;
import com.almeza.dialog.PopupDialog;
import com.almeza.plan.listener.ResultListener;
import com.almeza.prefs.UserSession;

/**
 * Form for paying an institution or subscription fee. It receives the chosen institution through
 * onResult and the outcome of a request through onValue. selectedType comes from the launching
 * intent and sets the hint, the institute error text and which list the picker opens.
 */
public class PayFeesActivity extends AppCompatActivity implements View.OnClickListener, ValueCallback, ResultListener {
    /**
     * Class name used as the Crashlytics log label in several catch blocks.
     */
    public static final String TAG = PayFeesActivity.class.getSimpleName();
    Context context;
    Toolbar toolbar;
    ValueCallback callback;
    ResultListener planListener;
    /**
     * The same text is shown for every amount failure, whether the field is empty, out of range or
     * not a number.
     */
    private String amountErrorMessage = "invalid ";
    /**
     * With maxAmount this sets the accepted amount range, inclusive at the bottom and exclusive at
     * the top: with 1 and 100000, "1" passes and "100000" fails.
     */
    private int minAmount = 1;
    private int maxAmount = 100000;
    /**
     * Stays empty when the intent carries no extras. Otherwise it holds the string stored under
     * Constants.keyTitle, and onClick compares it with the select_institute text to choose the
     * education list.
     */
    private String selectedType = "";
    /**
     * Set only by onResult, so these stay empty until a choice arrives.
     */
    private String institutionCode = "";
    private String institutionId = "";
    private String institutionName = "";
    private ProgressDialog progressDialog;
    private UserSession session;
    private CoordinatorLayout coordinator;
    private EditText payfeesInput, addressInput, amountInput, descInput;
    private TextView payfeesError, addressError, amountError, descError;

    static {
        // Runs once when the class is loaded, before any instance inflates its layout, and turns
        // on AppCompat's support for vector drawables referenced from resources.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Starts with the keyboard hidden. focusField switches the mode to always visible once a
        // field takes focus, and the call at the end of onCreate does this for the picker field.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_payfees);
        context = this;
        callback = this;
        planListener = this;
        // Stores this instance in a static field, so code reading Constants.planHandler reaches
        // the most recently created PayFeesActivity until another one overwrites it or it is destroyed.
        Constants.planHandler = this;
        progressDialog = new ProgressDialog(context);
        progressDialog.setCancelable(false);
        session = new UserSession(getApplicationContext());

        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getResources().getString(R.string.payfees));
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // If reading the extra fails, the error is logged and selectedType stays empty, so the
        // screen still opens.
        try {
            Bundle bundle = getIntent().getExtras();
            if (bundle != null)
                selectedType = (String) bundle.get(Constants.keyTitle);//to decide either to display education fees or subscription fees
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }

        coordinator = findViewById(R.id.coordinator);
        payfeesInput = (EditText) findViewById(R.id.input_payfees);
        // The hint shows the fee type text that was passed in, so the prompt matches the list this
        // screen was opened for.
        payfeesInput.setHint(selectedType);
        payfeesError = (TextView) findViewById(R.id.errorinputpayfees);
        addressInput = (EditText) findViewById(R.id.inst_address);
        addressError = (TextView) findViewById(R.id.erroraddress);
        amountInput = (EditText) findViewById(R.id.inst_amount);
        amountError = (TextView) findViewById(R.id.erroramount);
        descInput = (EditText) findViewById(R.id.inst_desc);
        descError = (TextView) findViewById(R.id.errordesc);
        // Each field gets its own watcher, which keeps the field's view so afterTextChanged can
        // tell which field changed.
        payfeesInput.addTextChangedListener(new FieldTextWatcher(payfeesInput));
        addressInput.addTextChangedListener(new FieldTextWatcher(addressInput));
        amountInput.addTextChangedListener(new FieldTextWatcher(amountInput));
        descInput.addTextChangedListener(new FieldTextWatcher(descInput));
        focusField(payfeesInput);
        // Both views share onClick, which dispatches on the view id.
        findViewById(R.id.payfees).setOnClickListener(this);
        findViewById(R.id.btn_add).setOnClickListener(this);
    }

    /**
     * Keeps the code, id and name of the chosen entry and shows the name. setText fires the picker
     * field's watcher, so validateInstitute runs at once. It hides any earlier error unless the
     * name equals one of the two placeholder prompts. If an exception occurs, it is logged and the
     * values already stored stay in place.
     */
    @Override
    public void onResult(String code, String id, String name) {
        try {
            institutionCode = code;
            institutionId = id;
            institutionName = name;
            payfeesInput.setText(name);
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Treats the field as unset while it still shows either placeholder prompt. In that case it
     * shows selectedType as the error text, moves focus back and returns false. Any other text,
     * even empty text, passes, and an exception counts as a failure.
     */
    private boolean validateInstitute() {
        try {
            String selected = payfeesInput.getText().toString();
            if (selected.equals(getString(R.string.select_institute)) || selected.equals(getString(R.string.select_subscriber))) {
                payfeesError.setText(selectedType);
                payfeesError.setVisibility(View.VISIBLE);
                focusField(payfeesInput);
                return false;
            } else {
                payfeesError.setVisibility(View.GONE);
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
            return false;
        }
    }

    /**
     * Fails when the address is empty or only whitespace; for example, "   " trims to length 0. On
     * failure it shows err_msg_address and focuses the field.
     */
    private boolean validateAddress() {
        try {
            if (addressInput.getText().toString().trim().length() < 1) {
                addressError.setText(getString(R.string.err_msg_address));
                addressError.setVisibility(View.VISIBLE);
                focusField(addressInput);
                return false;
            } else {
                addressError.setVisibility(View.GONE);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
            return false;
        }
    }

    /**
     * Checks in three steps. Text that is empty after trimming fails, because the length test uses
     * minAmount, which is 1. Then the parsed value must be at least minAmount and below maxAmount:
     * "0.5" fails the lower bound, "250" passes, and "100000" fails the upper bound. Text that
     * Double.parseDouble rejects, such as "12a", lands in the catch, which shows the same message
     * but does not move focus.
     */
    private boolean validateAmount() {
        try {
            if (amountInput.getText().toString().trim().length() < minAmount) {
                amountError.setText(amountErrorMessage);
                amountError.setVisibility(View.VISIBLE);
                focusField(amountInput);
                return false;
            } else {
                // Integer.toString followed by Double.parseDouble turns minAmount 1 into 1.0 for
                // the comparison.
                if (Double.parseDouble(amountInput.getText().toString().trim()) < Double.parseDouble(Integer.toString(minAmount))) {
                    amountError.setText(amountErrorMessage);
                    amountError.setVisibility(View.VISIBLE);
                    focusField(amountInput);
                    return false;
                } else if (Double.parseDouble(amountInput.getText().toString().trim()) >= Double.parseDouble(Integer.toString(maxAmount))) {
                    amountError.setText(amountErrorMessage);
                    amountError.setVisibility(View.VISIBLE);
                    focusField(amountInput);
                    return false;
                } else {
                    amountError.setVisibility(View.GONE);
                }
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG + "  validateAmount");
            FirebaseCrashlytics.getInstance().recordException(e);
            amountError.setText(amountErrorMessage);
            amountError.setVisibility(View.VISIBLE);
            return false;
        }
    }

    /**
     * Follows the same rule as the address, so whitespace-only text counts as empty; the error
     * text is err_msg_name.
     */
    private boolean validateDescription() {
        try {
            if (descInput.getText().toString().trim().length() < 1) {
                descError.setText(getString(R.string.err_msg_name));
                descError.setVisibility(View.VISIBLE);
                focusField(descInput);
                return false;
            } else {
                descError.setVisibility(View.GONE);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
            return false;
        }
    }

    /**
     * The soft input mode switches to always visible only when the view actually takes focus, so
     * the keyboard appears for the field that needs fixing. If the focus request is refused, the
     * mode stays as it was.
     */
    private void focusField(View view) {
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /**
     * Opens OperatorsActivity for the fee list that matches selectedType. It passes the education
     * fees constant when selectedType equals the select_institute text, and the subscription fees
     * constant otherwise, as both title and type. Here context is this activity, so the casts
     * hold. An error while starting the activity is only printed by the inner catch and is not
     * sent to Crashlytics.
     */
    @Override
    public void onClick(View view) {
        try {
            switch (view.getId()) {
                case R.id.payfees:
                    try {
                        if (selectedType.equals(getString(R.string.select_institute))) {//if education fees
                            Intent i = new Intent(context, OperatorsActivity.class);
                            i.putExtra(Constants.keyTitle, Constants.serviceEducationFees);
                            i.putExtra(Constants.keyType, Constants.serviceEducationFees);
                            ((Activity) context).startActivity(i);
                            ((Activity) context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        } else {//is subscriber fees
                            Intent i = new Intent(context, OperatorsActivity.class);
                            i.putExtra(Constants.keyTitle, Constants.serviceSubscriptionFees);
                            i.putExtra(Constants.keyType, Constants.serviceSubscriptionFees);
                            ((Activity) context).startActivity(i);
                            ((Activity) context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Handles a request outcome. The progress dialog is dismissed first in every case, and a
     * result of "PK" does nothing more. SUCCESS builds a green popup, FAILED a red one, and ERROR
     * or any other value an amber warning popup; each carries the given message and empty button
     * callbacks. A null result throws inside the try and is only logged.
     */
    @Override
    public void onValue(String result, String message) {
        try {
            dismissProgress();
            if (!result.equals("PK")) {
                if (result.equals("SUCCESS")) {
                    new PopupDialog.Builder(context)
                            .setBackgroundColor(Color.parseColor(Constants.colorLightGreen))
                            .setTitle(getString(R.string.success))
                            .setMessage(message)
                            .setNegativeText(getResources().getString(R.string.cancel))
                            .setNegativeColor(Color.parseColor(Constants.colorGrey))
                            .setPositiveText(getResources().getString(R.string.ok))
                            .setPositiveColor(Color.parseColor(Constants.colorLightGreen))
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
                    // Resets the form after success. Each setText fires that field's watcher. The
                    // cleared fields hide their errors because they are empty, while the
                    // placeholder text in the picker field makes validateInstitute show its error
                    // and take focus. institutionCode, institutionId and institutionName keep the
                    // previous choice.
                    payfeesInput.setText(getString(R.string.select_institute));
                    addressInput.setText("");
                    amountInput.setText("");
                    descInput.setText("");

                } else if (result.equals("FAILED")) {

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
                } else if (result.equals("ERROR")) {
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
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * The guard means dismiss is called only when the dialog is actually showing.
     */
    private void dismissProgress() {
        if (progressDialog.isShowing())
            progressDialog.dismiss();
    }

    /**
     * Only the framework's default view state is saved. The institution values are not put in the
     * bundle, so they start empty again after the activity is recreated.
     */
    @Override
    protected void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(final Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        // Clears the shared handler only while it still points here, so a newer instance that
        // replaced it keeps its registration.
        if (Constants.planHandler == this)
            Constants.planHandler = null;
        super.onDestroy();
    }


    /**
     * Revalidates a field after every edit, but only when its trimmed text is non-empty. Clearing
     * a field just hides its error, so an emptied field shows no error while the user is typing.
     */
    private class FieldTextWatcher implements TextWatcher {
        private View view;

        private FieldTextWatcher(View view) {
            this.view = view;
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        public void afterTextChanged(Editable editable) {
            try {
                switch (view.getId()) {
                    case R.id.input_payfees:
                        if (!payfeesInput.getText().toString().trim().isEmpty()) {
                            validateInstitute();
                        } else {
                            payfeesError.setVisibility(View.GONE);
                        }
                        break;
                    case R.id.inst_address:
                        if (!addressInput.getText().toString().trim().isEmpty()) {
                            validateAddress();
                        } else {
                            addressError.setVisibility(View.GONE);
                        }
                        break;
                    // validateAmount runs on each keystroke, so partial input such as "1e" briefly
                    // shows the amount error until it parses.
                    case R.id.inst_amount:
                        if (!amountInput.getText().toString().trim().isEmpty()) {
                            validateAmount();
                        } else {
                            amountError.setVisibility(View.GONE);
                        }
                        break;
                    case R.id.inst_desc:
                        if (!descInput.getText().toString().trim().isEmpty()) {
                            validateDescription();
                        } else {
                            descError.setVisibility(View.GONE);
                        }
                        break;
                }

            } catch (Exception e) {
                e.printStackTrace();
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        }
    }
}
