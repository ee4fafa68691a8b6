/*
 * Provides the screen that registers a new sender: it collects first name, last name, gender,
 * birth date and address, and checks them both as the user types and on submit. onCreate wires the
 * views, fills the username from the stored customer value, and right away sends a keep-alive
 * request for the session. Pressing the add button runs the validators in order, then submitSender
 * posts the form through SessionRequester. The reply arrives in onValue, which hides the progress
 * dialog and shows a success or warning popup. Field state lives in the activity, shared by the
 * validators, the text watchers and the date picker.
 */
package com.almeza.rbldmr.activity;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioGroup;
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
import com.almeza.config.Holders;
import com.almeza.dialog.DialogCallback;
import com.almeza.dialog.DialogStyle;
import com.almeza.dialog.IconVisibility;
import com.almeza.dialog.PopupDialog;
import com.almeza.prefs.UserSession;
import com.almeza.rbldmr.response.SessionRequest;
import com.almeza.rbldmr.response.SessionRequester;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * The activity is its own click listener and its own ValueCallback, so both the keep-alive request
 * and the sender registration hand their replies to onValue.
 */
public class RBLCreateSenderActivity extends AppCompatActivity implements View.OnClickListener, ValueCallback {
    public static final String TAG = RBLCreateSenderActivity.class.getSimpleName();

    Context context;
    Toolbar toolbar;
    private CoordinatorLayout coordinatorLayout;
    private EditText usernameInput;
    private TextView usernameError;
    private EditText firstNameInput;
    private TextView firstNameError;
    private EditText lastNameInput;
    private TextView lastNameError;
    private EditText addressInput;
    private TextView addressError, birthError;
    private EditText birthInput;
    private ProgressDialog progressDialog;
    private UserSession sessionPrefs;

    private DatePickerDialog datePickerDialog;
    /**
     * Starts as "MALE" and changes only through the radio group listener, so a user who never
     * touches the group submits MALE.
     */
    private String gender = "MALE";
    /**
     * These three hold the date last picked, in the picker's own form (month zero-based), and seed
     * the picker the next time it opens.
     */
    private int dayOfBirth = 1;
    private int monthOfBirth = 1;
    private int yearOfBirth = 1980;
    private RadioGroup genderGroup;
    /**
     * Same object as this, kept as a field so the request calls in keepSessionAlive and
     * submitSender can pass it.
     */
    ValueCallback callback;

    static {
        // Allows vector drawables to be loaded from resources on older platforms
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the keyboard closed on entry; focusView switches this to always visible once a
        // field that failed validation takes focus.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_rbl_createsender);
        context = this;
        callback = this;

        progressDialog = new ProgressDialog(context);
        // Not cancelable, so the user cannot dismiss it while a request is in flight; only
        // hideProgress closes it.
        progressDialog.setCancelable(false);


        toolbar = (Toolbar) findViewById(R.id.toolbar);
        sessionPrefs = new UserSession(getApplicationContext());

        toolbar.setTitle(getResources().getString(R.string.add_sender));
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });


        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinator);

        usernameInput = (EditText) findViewById(R.id.input_username);
        // The username field starts with the stored customer value; submitSender sends that stored
        // value as the mobile, not whatever is typed here.
        usernameInput.setText(sessionPrefs.getRblCustomer());
        usernameError = (TextView) findViewById(R.id.errorinputUserName);

        firstNameInput = (EditText) findViewById(R.id.input_first);
        firstNameError = (TextView) findViewById(R.id.errorinputFirst);
        lastNameInput = (EditText) findViewById(R.id.input_last);
        lastNameError = (TextView) findViewById(R.id.errorinputLast);

        genderGroup = (RadioGroup) findViewById(R.id.radiogroup);
        // Any checked id other than male or female leaves gender unchanged.
        genderGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.male) {
                    gender = "MALE";
                } else if (checkedId == R.id.female) {
                    gender = "FEMALE";
                }
            }
        });
        birthInput = (EditText) findViewById(R.id.input_birth);
        birthError = (TextView) findViewById(R.id.errorinputBirth);

        addressInput = (EditText) findViewById(R.id.input_address);
        addressError = (TextView) findViewById(R.id.errorinputAddress);

        // Both the calendar icon and the add button route to onClick, which tells them apart by
        // view id.
        findViewById(R.id.calendar).setOnClickListener(this);
        findViewById(R.id.btn_add).setOnClickListener(this);

        // Each watcher remembers its own view, so one FieldWatcher class can serve all five
        // inputs.
        usernameInput.addTextChangedListener(new FieldWatcher(usernameInput));
        firstNameInput.addTextChangedListener(new FieldWatcher(firstNameInput));
        lastNameInput.addTextChangedListener(new FieldWatcher(lastNameInput));
        birthInput.addTextChangedListener(new FieldWatcher(birthInput));
        addressInput.addTextChangedListener(new FieldWatcher(addressInput));

        // Runs at the end of onCreate, after sessionPrefs exists, because it reads the token and
        // session values from it.
        keepSessionAlive();
    }

    /**
     * Each validator has the same shape: show the error text, focus the field and return false on
     * failure, or hide the error and return true. An exception is logged to Crashlytics and falls
     * through to false, which also blocks submission.
     */
    private boolean validateUserName() {
        try {

            if (usernameInput.getText().toString().trim().length() < 1) {
                usernameError.setText(getString(R.string.err_msg_userid));
                usernameError.setVisibility(View.VISIBLE);
                focusView(usernameInput);
                return false;
            } else if (!(usernameInput.getText().toString().trim().length() > 9)) {
                usernameError.setText(getString(R.string.err_v_msg_userid));
                usernameError.setVisibility(View.VISIBLE);
                focusView(usernameInput);
                return false;
            } else {
                usernameError.setVisibility(View.GONE);
                return true;
            }

        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }

        // Reached only when an exception was caught above.
        return false;
    }

    /**
     * Only an empty or whitespace-only name fails; there is no length or character check.
     */
    private boolean validateFirstName() {
        try {

            if (firstNameInput.getText().toString().trim().length() < 1) {
                firstNameError.setText(getString(R.string.err_msg_first_name));
                firstNameError.setVisibility(View.VISIBLE);
                focusView(firstNameInput);
                return false;
            } else {
                firstNameError.setVisibility(View.GONE);
                return true;
            }

        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }

        return false;
    }

    private boolean validateLastName() {
        try {

            if (lastNameInput.getText().toString().trim().length() < 1) {
                lastNameError.setText(getString(R.string.err_msg_last_name));
                lastNameError.setVisibility(View.VISIBLE);
                focusView(lastNameInput);
                return false;
            } else {
                lastNameError.setVisibility(View.GONE);
                return true;
            }

        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }

        return false;
    }

    /**
     * Two checks in order: an empty field shows the missing-date message, and then the trimmed
     * text must pass Holders.fieldValidator.isValidDate.
     */
    private boolean validateBirth() {
        try {

            if (birthInput.getText().toString().trim().length() < 1) {
                birthError.setText(getString(R.string.err_msg_dateofbirth));
                birthError.setVisibility(View.VISIBLE);
                focusView(birthInput);
                return false;
            } else if (!Holders.fieldValidator.isValidDate(birthInput.getText().toString().trim())) {
                birthError.setText(getString(R.string.err_msg_valid_dateofbirth));
                birthError.setVisibility(View.VISIBLE);
                focusView(birthInput);
                return false;
            } else {
                birthError.setVisibility(View.GONE);
                return true;
            }

        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }

        return false;
    }

    private boolean validateAddress() {
        try {

            if (addressInput.getText().toString().trim().length() < 1) {
                addressError.setText(getString(R.string.err_msg_address));
                addressError.setVisibility(View.VISIBLE);
                focusView(addressInput);
                return false;
            } else {
                addressError.setVisibility(View.GONE);
                return true;
            }

        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }

        return false;
    }

    /**
     * Called by every failing validator, so the keyboard opens on the first bad field.
     */
    private void focusView(View view) {

        // requestFocus returns false when the view cannot take focus, and in that case the
        // keyboard mode stays as it was.
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    @Override
    public void onClick(View view) {
        try {
            final int i = view.getId();
            if (i == R.id.btn_add) {
                try {
                    // The && chain stops at the first failing check, so only that field shows its
                    // error and takes focus. The order is username, first name, last name, birth, address.
                    if (validateUserName() && validateFirstName() && validateLastName() && validateBirth() && validateAddress()) {
                        // Every value is trimmed before sending, and gender comes from the field
                        // kept by the radio group listener, not from a view.
                        submitSender(firstNameInput.getText().toString().trim(), lastNameInput.getText().toString().trim(), gender,
                                birthInput.getText().toString().trim(), addressInput.getText().toString().trim());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (i == R.id.calendar) {
                try {
                    showDatePicker();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * A new dialog is built on each open, starting from the last date chosen, or from the field
     * defaults before any choice.
     */
    private void showDatePicker() {

        try {
            // An exception while building or showing the picker is logged with the activity tag,
            // and the screen stays as it was.
            datePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
                public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                    // Builds a month/day/year string for the Date(String) parser, adding one
                    // because the picker's month is zero-based. For 7 May 1990 the picker gives
                    // 1990, 4, 7, which becomes "5/7/1990" and is then formatted with
                    // Constants.dateFormatDayFirst in Locale.US.
                    Date d = new Date(((monthOfYear + 1) + "/" + dayOfMonth + "/" + year));
                    birthInput.setText(new SimpleDateFormat(Constants.dateFormatDayFirst, Locale.US).format(d));
                    birthInput.setSelection(birthInput.getText().length());
                    // Setting the text above fires the birth FieldWatcher, which runs
                    // validateBirth on the new value before these fields are updated.
                    yearOfBirth = year;
                    monthOfBirth = monthOfYear;
                    dayOfBirth = dayOfMonth;
                }
            }, yearOfBirth, monthOfBirth, dayOfBirth);
            datePickerDialog.show();
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }

    }

    /**
     * Sends the token, session id and format under keys read from UserSession, with no form data.
     * The reply goes to onValue like any other, so it also reaches the success or warning popup
     * logic.
     */
    private void keepSessionAlive() {
        try {
            if (Holders.networkClient.isConnected(context)) {
                Map<String, String> params = new HashMap<>();
                // Map keys come from UserSession getters, not literals, so renaming a parameter
                // means changing what those getters return.
                params.put(sessionPrefs.getApi(), sessionPrefs.getUserApiToken());
                params.put(sessionPrefs.getRblSessionId(), sessionPrefs.getRblSession());
                params.put(sessionPrefs.getFormat(), sessionPrefs.getJsonFile());

                // The URL is domain, then the web-service path, then the keep-alive path, joined
                // with no separator added, so each piece must carry its own slashes.
                SessionRequest.getInstance(context).sendRequest(callback,
                        sessionPrefs.getDomain() + sessionPrefs.getRblWs() + sessionPrefs.getRblKeep(),
                        params);

            } else {
                // With no connection no request is made, and both buttons only close the popup.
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
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Called only after all five validators pass; the parameters arrive trimmed from onClick.
     */
    private void submitSender(final String firstName, final String last,
                              final String gender, final String birth, final String address) {

        try {
            if (Holders.networkClient.isConnected(context)) {
                // The progress dialog is shown before the request is sent, and only onValue or
                // onDestroy hides it.
                progressDialog.setMessage(getResources().getString(R.string.please_wait));
                showProgress();
                Map<String, String> params = new HashMap<>();
                params.put(sessionPrefs.getApi(), sessionPrefs.getUserApiToken());
                params.put(sessionPrefs.getRblSessionId(), sessionPrefs.getRblSession());
                params.put(sessionPrefs.getRblFirstName(), firstName);
                params.put(sessionPrefs.getRblLastName(), last);
                params.put(sessionPrefs.getRblGender(), gender);
                params.put(sessionPrefs.getRblDateOfBirth(), birth);
                // The mobile entry is the stored customer value loaded in onCreate, not the text
                // in usernameInput.
                params.put(sessionPrefs.getRblMobile(), sessionPrefs.getRblCustomer());
                // The address text is sent under the key returned by getRblPinCode.
                params.put(sessionPrefs.getRblPinCode(), address);
                params.put(sessionPrefs.getFormat(), sessionPrefs.getJsonFile());

                // This call uses SessionRequester, while keepSessionAlive uses SessionRequest;
                // both are given the same callback.
                SessionRequester.getInstance(context).sendRequest(callback,
                        sessionPrefs.getDomain() + sessionPrefs.getRblWs() + sessionPrefs.getRblSenderRegUrl(),
                        params);

            } else {

                // Offline case: the progress dialog has not been shown yet, so nothing needs
                // hiding here.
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
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }


    /**
     * Receives a status code in response and a message in res. hideProgress runs first, so the
     * spinner closes whatever the outcome; a null response throws in equals, is caught below, and
     * no popup appears.
     */
    @Override
    public void onValue(String response, String res) {
        try {
            hideProgress();
            // Only the exact code "SR0" counts as success; every other code shows res in the
            // warning popup.
            if (response.equals("SR0")) {
                // The username is kept. Each cleared field fires its watcher with empty text,
                // which hides that field's error instead of showing the missing-value message.
                firstNameInput.setText("");
                lastNameInput.setText("");
                birthInput.setText("");
                addressInput.setText("");

                // The server's message is shown as it came, and the popup cannot be dismissed by
                // tapping outside it.
                new PopupDialog.Builder(context)
                        .setBackgroundColor(Color.parseColor(Constants.colorLightGreen))
                        .setTitle(getString(R.string.success))
                        .setMessage(res)
                        .setNegativeText(getResources().getString(R.string.cancel))
                        .setNegativeColor(Color.parseColor(Constants.colorGrey))
                        .setPositiveText(getResources().getString(R.string.ok))
                        .setPositiveColor(Color.parseColor(Constants.colorLightGreen))
                        .setStyle(DialogStyle.POP)
                        .setCancelable(false)
                        .setIcon(ContextCompat.getDrawable(context, R.drawable.ic_success), IconVisibility.Visible)

                        .setPositiveListener(new DialogCallback() {
                            // Either button ends the activity after success; the cast works
                            // because context was set to this in onCreate.
                            @Override
                            public void onClick() {
                                ((Activity) context).finish();
                            }
                        })
                        .setNegativeListener(new DialogCallback() {
                            @Override
                            public void onClick() {
                                ((Activity) context).finish();
                            }
                        })
                        .build();

            } else {
                // On failure the form keeps its text so the user can correct and submit again;
                // both buttons only close the popup.
                new PopupDialog.Builder(context)
                        .setBackgroundColor(Color.parseColor(Constants.colorAmber))
                        .setTitle(getString(R.string.oops))
                        .setMessage(res)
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
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * The isShowing check makes repeated calls do nothing, so a second submit does not show the
     * dialog twice.
     */
    private void showProgress() {
        if (!progressDialog.isShowing())
            progressDialog.show();
    }

    /**
     * Safe to call when nothing is showing, which onValue and onDestroy depend on.
     */
    private void hideProgress() {
        if (progressDialog.isShowing())
            progressDialog.dismiss();
    }

    /**
     * Closing the dialog before the activity is destroyed keeps its window from outliving the
     * activity.
     */
    @Override
    protected void onDestroy() {
        hideProgress();
        super.onDestroy();
    }

    /**
     * Checks a field again after each edit and hides its error while the field is empty, so
     * missing-value messages appear only from the add button.
     */
    private class FieldWatcher implements TextWatcher {

        private View view;

        private FieldWatcher(View view) {
            this.view = view;
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        /**
         * Works by view id, so a view with any other id matches no case and nothing happens.
         */
        public void afterTextChanged(Editable editable) {

            try {
                switch (view.getId()) {
                    case R.id.input_username:
                        // Non-empty text runs the full validator, which can also move focus and
                        // open the keyboard while the user is still typing.
                        if (!usernameInput.getText().toString().trim().isEmpty()) {
                            validateUserName();
                        } else {
                            usernameError.setVisibility(View.GONE);
                        }
                        break;
                    case R.id.input_first:
                        if (!firstNameInput.getText().toString().trim().isEmpty()) {
                            validateFirstName();
                        } else {
                            firstNameError.setVisibility(View.GONE);
                        }
                        break;
                    case R.id.input_last:
                        if (!lastNameInput.getText().toString().trim().isEmpty()) {
                            validateLastName();
                        } else {
                            lastNameError.setVisibility(View.GONE);
                        }
                        break;
                    case R.id.input_birth:
                        if (!birthInput.getText().toString().trim().isEmpty()) {
                            validateBirth();
                        } else {
                            birthError.setVisibility(View.GONE);
                        }
                        break;
                    case R.id.input_address:
                        if (!addressInput.getText().toString().trim().isEmpty()) {
                            validateAddress();
                        } else {
                            addressError.setVisibility(View.GONE);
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
