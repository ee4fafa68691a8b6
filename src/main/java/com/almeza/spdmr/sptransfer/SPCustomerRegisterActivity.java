/*
 * Collects a customer number and a first and last name, checks them locally, and posts them to a
 * registration endpoint. On a "23" reply it hands the returned value and the customer number to
 * SPOTCActivity. onCreate wires the views and prefills the number from UserSession. A click on the
 * register button runs the three validators in order and stops at the first failure, so later
 * fields are not checked on that click. registerCustomer shows a modal progress dialog and sends
 * through StatusRequest with this activity as callback, and onValue hides that dialog before
 * acting on the reply. Without a connection, only a warning popup appears and nothing is sent.
 */
package com.almeza.spdmr.sptransfer;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;

import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.almeza.R;
import com.almeza.config.Constants;
import com.almeza.config.Holders;
import com.almeza.config.LookupHelper;
import com.almeza.callback.ValueCallback;
import com.almeza.dialog.DialogCallback;
import com.almeza.dialog.DialogStyle;
import com.almeza.dialog.IconVisibility;
import com.almeza.dialog.PopupDialog;
import com.almeza.prefs.UserSession;
import com.almeza.spdmr.api.StatusRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * Acts as both the click listener and the ValueCallback for the registration reply, so the request
 * and its result are handled on the same instance.
 */
public class SPCustomerRegisterActivity extends AppCompatActivity implements View.OnClickListener, ValueCallback {
    Context context;
    /**
     * Holds this activity typed as a ValueCallback; it is passed to StatusRequest so the server's
     * reply arrives in onValue.
     */
    private ValueCallback callback;
    private TextInputLayout customerNoLayout;
    private TextInputLayout firstNameLayout;
    private TextInputLayout lastNameLayout;
    private CoordinatorLayout coordinatorLayout;
    private EditText customerNoInput;
    private EditText firstNameInput;
    private EditText lastNameInput;
    private Toolbar toolbar;
    private UserSession session;
    private LookupHelper lookupHelper;
    private ProgressDialog progressDialog;
    public static final String TAG = SPCustomerRegisterActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Starts with the keyboard hidden; focusView switches it to always visible when a field
        // fails validation.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_customerregister);
        context = this;
        callback = this;
        session = new UserSession(getApplicationContext());
        lookupHelper = new LookupHelper(context);
        progressDialog = new ProgressDialog(context);
        // The dialog cannot be dismissed by the user. Only hideProgress, called from onValue or
        // onDestroy, closes it.
        progressDialog.setCancelable(false);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.customer_reg));
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorabout);
        customerNoLayout = (TextInputLayout) findViewById(R.id.input_layout_customer_no);
        firstNameLayout = (TextInputLayout) findViewById(R.id.input_layout_first);
        lastNameLayout = (TextInputLayout) findViewById(R.id.input_layout_last);
        customerNoInput = (EditText) findViewById(R.id.input_customer_no);
        firstNameInput = (EditText) findViewById(R.id.input_first);
        lastNameInput = (EditText) findViewById(R.id.input_last);
        // Prefills the number stored in the session. The user may edit it, and the trimmed field
        // text, not the session value, is what gets validated and sent.
        customerNoInput.setText(session.getCustomer());
        findViewById(R.id.btn_reg_cust).setOnClickListener(this);


    }


    @Override
    public void onClick(View v) {
        try {
            // Only the register button is handled. Exceptions from validation or sending are
            // logged to Crashlytics and swallowed, so a failed click does not take down the
            // activity.
            switch (v.getId()) {

                case R.id.btn_reg_cust:
                    try {
                        if (!validateCustomerNo()) {
                            return;
                        }

                        if (!validateFirstName()) {
                            return;
                        }
                        if (!validateLastName()) {
                            return;
                        }

                        // Each field is trimmed before sending, matching the trimmed lengths the
                        // validators checked.
                        registerCustomer(customerNoInput.getText().toString().trim(),firstNameInput.getText().toString().trim(),lastNameInput.getText().toString().trim());

                    } catch (Exception e) {
                        FirebaseCrashlytics.getInstance().log(TAG);
                        FirebaseCrashlytics.getInstance().recordException(e);
                        e.printStackTrace();
                    }
                    break;
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Runs two checks on the trimmed number: empty gives one error, and 1 to 9 characters gives
     * another; 10 or more passes and clears the error. For example "98765" (5 characters) fails
     * the second check, while "9876543210" (10) passes. An exception also returns false, so no
     * request is sent.
     */
    private boolean validateCustomerNo() {
        try {
            if (customerNoInput.getText().toString().trim().length() < 1) {
                customerNoLayout.setError(getString(R.string.err_msg_cust_number));
                focusView(customerNoInput);
                return false;
            } else if (customerNoInput.getText().toString().trim().length() <= 9) {
                customerNoLayout.setError(getString(R.string.err_msg_cust_numberp));
                focusView(customerNoInput);
                return false;
            } else {
                customerNoLayout.setErrorEnabled(false);
                return true;
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
            return false;
        }
    }



    /**
     * Requires at least one non-blank character, so "  " trims to empty and fails. Passing clears
     * any error left from an earlier click.
     */
    private boolean validateFirstName() {
        try {
            if (firstNameInput.getText().toString().trim().length() < 1) {
                firstNameLayout.setError(getString(R.string.err_msg_cust_first));
                focusView(firstNameInput);
                return false;
            } else {
                firstNameLayout.setErrorEnabled(false);
                return true;
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Applies the same rule as validateFirstName to the last name; it runs only after the number
     * and first name have passed.
     */
    private boolean validateLastName() {
        try {
            if (lastNameInput.getText().toString().trim().length() < 1) {
                lastNameLayout.setError(getString(R.string.err_msg_cust_last));
                focusView(lastNameInput);
                return false;
            } else {
                lastNameLayout.setErrorEnabled(false);
                return true;
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Moves focus to the failing field. Only if focus was actually taken is the keyboard made
     * always visible, overriding the hidden mode set in onCreate.
     */
    private void focusView(View view) {
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /**
     * Parameter names come from UserSession getters, so the form's keys are set there and not
     * here. The session parameter is "d" followed by the current epoch milliseconds; for example,
     * 1234 ms gives "d1234". The URL joins domain, web-service path and register path with no
     * separator added.
     */
    private void registerCustomer(String mobile, String firstname, String lastname) {
        try {
            if (Holders.networkClient.isConnected(context)) {
                progressDialog.setMessage(getResources().getString(R.string.please_wait));
                showProgress();

                Map<String, String> parameter = new HashMap<String, String>();
                parameter.put(session.getApi(), session.getUserApiToken());
                parameter.put(session.getParamSession(), "d" + System.currentTimeMillis());
                parameter.put(session.getParamNumber(), mobile);
                parameter.put(session.getParamFirstName(), firstname);
                parameter.put(session.getParamLastName(), lastname);
                parameter.put(session.getFormat(), session.getJsonFile());

                // The reply comes back through callback to onValue, which hides the progress
                // dialog shown above.
                StatusRequest.getInstance(context).sendRequest(callback, session.getDomain() + session.getSpaisaWs() + session.getSpaisaRegister(), parameter);

            } else {
                // With no connection, a non-cancelable warning with no-op buttons is shown, and
                // the progress dialog is never opened.
                PopupDialog.Builder dialogBuilder = new PopupDialog.Builder(context)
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
                        });

                dialogBuilder.build();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Handles the registration reply. On "23", value goes out as the bankTypeOtc extra and keyIfsc
     * is set to an empty string, which SPOTCActivity reads as its reference. Any other type shows
     * value as the popup message and leaves the user on this form to retry.
     */
    @Override
    public void onValue(String type, String value) {
        try {
            hideProgress();
            // Code "23": customer created, continue with OTC verification
            if (type.equals("23")) {
                Intent intent = new Intent(this, SPOTCActivity.class);
                intent.putExtra(Constants.bankTypeOtc, value);
                intent.putExtra(Constants.keyIfsc, "");
                // The customer number is taken from the input field, trimmed as it was sent.
                intent.putExtra(Constants.customerCodePrefix, customerNoInput.getText().toString().trim());
                startActivity(intent);
                // finish removes this form, so going back from the next screen does not return
                // here. The custom transition is applied after finish.
                finish();
                overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
            } else {
                PopupDialog.Builder dialogBuilder = new PopupDialog.Builder(context)
                        .setBackgroundColor(Color.parseColor(Constants.colorAmber))
                        .setTitle(getString(R.string.oops))
                        .setMessage(value)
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
                        });

                dialogBuilder.build();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * The isShowing checks make repeated show or hide calls harmless.
     */
    private void showProgress() {
        if (!progressDialog.isShowing()) progressDialog.show();
    }

    private void hideProgress() {
        if (progressDialog.isShowing()) progressDialog.dismiss();
    }

    /**
     * The dialog is dismissed before super.onDestroy so it does not outlive the activity whose
     * window it is attached to.
     */
    @Override
    protected void onDestroy() {
        hideProgress();
        super.onDestroy();
    }
}
