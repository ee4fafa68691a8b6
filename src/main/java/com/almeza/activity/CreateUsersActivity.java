/*
 * Runs the screen that creates a downline user. It collects a username, name, mobile number,
 * address, email, user type and package, and posts them to the server. At start it builds the role
 * choices from session flags into AppData.userTypeList. Picking a type either takes a package id
 * stored in the session, or shows the package spinner and requests the package list. Both requests
 * pass this activity as the ValueCallback. onValue hides the progress dialog and acts on the
 * status: "PK" fills the package spinner, "SUCCESS" resets the form, and any other status shows
 * its message. The add button runs the validators in a fixed order and submits only if all of them
 * pass.
 */
package com.almeza.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Patterns;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.almeza.R;
import com.almeza.api.IdNameLoader;
import com.almeza.api.StatusResultRequest;
import com.almeza.callback.ValueCallback;
import com.almeza.config.Constants;
import com.almeza.config.Holders;
import com.almeza.dialog.DialogCallback;
import com.almeza.dialog.DialogStyle;
import com.almeza.dialog.IconVisibility;
import com.almeza.dialog.PopupDialog;
import com.almeza.model2.StatusResponse;
import com.almeza.prefs.UserSession;
import com.almeza.utils.AppData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as the click listener for the add button and as the ValueCallback for both network
 * requests, so every server reply from the package and create calls comes back through onValue.
 */
public class CreateUsersActivity extends AppCompatActivity implements
        View.OnClickListener, ValueCallback {

    /**
     * Passed to Crashlytics as a log line before each recorded exception, so crash reports show
     * which screen raised them.
     */
    public static final String logTag = CreateUsersActivity.class.getSimpleName();
    Context context;
    /**
     * Set to this activity in onCreate and handed to IdNameLoader and StatusResultRequest, which
     * report back through onValue.
     */
    ValueCallback callbackListener;
    private CoordinatorLayout coordinatorLayout;
    private EditText usernameInput;
    private EditText firstNameInput;
    private EditText mobileInput;
    private EditText addressInput;
    private EditText emailInput;
    private TextView usernameError;
    private TextView mobileError;
    private TextView addressError;
    private TextView emailError;
    private TextView firstNameError;
    private LinearLayout roleLayout;
    private LinearLayout packageLayout;
    private UserSession session;
    private Spinner roleSpinner;
    private ArrayList<String> userTypeNames;
    private ArrayList<String> packageNames;
    private ProgressDialog progressDialog;
    /**
     * Role code sent as the role parameter. It starts as "Vendor" and keeps that value for a
     * Member session, whose role picker is hidden. The spinner listener overwrites it, and the
     * "BLANK" entry turns it into "", which validateUserType rejects.
     */
    private String selectedUserType = "Vendor";
    /**
     * Package id sent as packageId. It is filled from a session preset or from the package
     * spinner, and validatePackage rejects "" and the string "null".
     */
    private String selectedParentId = "";
    Toolbar toolbar;
    private Spinner packageSpinner;

    static {
        // Allow vector drawables to be loaded from resources
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Opens with the keyboard hidden. focusField switches the window to always-visible once a
        // validator moves focus to a bad field.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_createusers);
        this.context = this;
        this.callbackListener = this;
        // A single non-cancelable dialog is shared by the package request and the create request.
        // The user cannot dismiss it, and it stays up until onValue or onDestroy hides it.
        progressDialog = new ProgressDialog(context);
        progressDialog.setCancelable(false);

        session = new UserSession(getApplicationContext());

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getResources().getString(R.string.ADD_USERS));
        setSupportActionBar(toolbar);
        // The back arrow does the same as the system back button.
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinator);

        usernameInput = (EditText) findViewById(R.id.input_username);
        usernameError = (TextView) findViewById(R.id.errorinputUserName);
        firstNameInput = (EditText) findViewById(R.id.input_first);
        firstNameError = (TextView) findViewById(R.id.errorinputFirst);
        mobileInput = (EditText) findViewById(R.id.input_number);
        mobileError = (TextView) findViewById(R.id.errorinputMobile);
        addressInput = (EditText) findViewById(R.id.input_address);
        addressError = (TextView) findViewById(R.id.errorinputAddress);
        emailInput = (EditText) findViewById(R.id.input_email);
        emailError = (TextView) findViewById(R.id.errorinputEmail);

        // Each watcher keeps its own EditText, so afterTextChanged can tell from the view id which
        // field changed and re-run only that field's validator.
        usernameInput.addTextChangedListener(new FieldTextWatcher(usernameInput));
        firstNameInput.addTextChangedListener(new FieldTextWatcher(firstNameInput));
        mobileInput.addTextChangedListener(new FieldTextWatcher(mobileInput));
        addressInput.addTextChangedListener(new FieldTextWatcher(addressInput));
        emailInput.addTextChangedListener(new FieldTextWatcher(emailInput));

        roleLayout = (LinearLayout) findViewById(R.id.hide_view_role);
        roleSpinner = (Spinner) findViewById(R.id.role);

        packageLayout = (LinearLayout) findViewById(R.id.hide_view);
        packageSpinner = (Spinner) findViewById(R.id.packages);

        // Index 0 is the "BLANK" hint, followed by one entry per type whose session flag is the
        // string "true", in the order SDealer, MDealer, Dealer, Vendor. For example, if only
        // Dealer and Vendor are allowed, the list is BLANK, Dealer, Vendor, and spinner position 2
        // maps straight to index 2 ("Vendor"), with no offset.
        List<StatusResponse> statuses = new ArrayList<>();
        statuses.add(new StatusResponse("BLANK", getResources().getString(R.string.USER_TYPE)));
        // The flags are compared as the string "true", so any other stored text, including "TRUE",
        // hides that type.
        if (session.getAllowSDealer().equals("true"))
            statuses.add(new StatusResponse("SDealer", getResources().getString(R.string.USER_TYPE_SD)));
        if (session.getAllowMDealer().equals("true"))
            statuses.add(new StatusResponse("MDealer", getResources().getString(R.string.USER_TYPE_MD)));
        if (session.getAllowDealer().equals("true"))
            statuses.add(new StatusResponse("Dealer", getResources().getString(R.string.USER_TYPE_D)));
        if (session.getAllowVendor().equals("true"))
            statuses.add(new StatusResponse("Vendor", getResources().getString(R.string.USER_TYPE_R)));
        // Kept in AppData so the role listener and populateUserTypeSpinner can map spinner
        // positions back to the codes.
        AppData.userTypeList = statuses;

        // A Member session cannot pick a role. The type stays "Vendor", and the package comes from
        // the retailer package preset. If that preset is empty or the string "null", the package
        // list is loaded so the user can pick one.
        if (session.getRole2().equals("Member")) {
            roleLayout.setVisibility(View.GONE);
            // A stored value of "null" is treated the same as an empty one, meaning no preset
            // package exists.
            if (session.getDownlineRetailerPackage().equals("null") || session.getDownlineRetailerPackage().length() == 0) {
                packageLayout.setVisibility(View.VISIBLE);
                loadPackages();
            } else {
                selectedParentId = session.getDownlineRetailerPackage();
            }
        } else if (session.getRole2().equals("Vendor")) {
            roleLayout.setVisibility(View.GONE);
            selectedParentId = session.getDownlineMemberPackage();
            selectedUserType = "Member";
        }

        // Runs after AppData.userTypeList is assigned, because the spinner labels are read from
        // that list.
        populateUserTypeSpinner();
        roleSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                try {
                    // Role positions index userTypeList directly, because the hint is part of that
                    // list and not an extra spinner row.
                    selectedUserType = AppData.userTypeList.get(arg2).getStatus();
                    // The hint entry clears the type, so the add button stops at validateUserType.
                    if (selectedUserType.equals("BLANK")) {
                        selectedUserType = "";
                    } else {
                        // Each type has its own session preset. A stored id hides the package
                        // spinner and is used as is; an empty or "null" preset shows the spinner
                        // and requests the list. For example, choosing "Dealer" with a distributor
                        // preset of "" shows the picker and calls loadPackages, while a stored id
                        // skips the picker.
                        if (selectedUserType.equals("MDealer")) {
                            if (session.getDownlineMasterDistPackage().equals("null") || session.getDownlineMasterDistPackage().length() == 0) {
                                packageLayout.setVisibility(View.VISIBLE);
                                loadPackages();
                            } else {
                                packageLayout.setVisibility(View.GONE);
                                selectedParentId = session.getDownlineMasterDistPackage();
                            }
                        } else if (selectedUserType.equals("Dealer")) {
                            if (session.getDownlineDistributorPackage().equals("null") || session.getDownlineDistributorPackage().length() == 0) {
                                packageLayout.setVisibility(View.VISIBLE);
                                loadPackages();
                            } else {
                                packageLayout.setVisibility(View.GONE);
                                selectedParentId = session.getDownlineDistributorPackage();
                            }
                        } else if (selectedUserType.equals("Vendor")) {
                            if (session.getDownlineRetailerPackage().equals("null") || session.getDownlineRetailerPackage().length() == 0) {
                                packageLayout.setVisibility(View.VISIBLE);
                                loadPackages();
                            } else {
                                packageLayout.setVisibility(View.GONE);
                                selectedParentId = session.getDownlineRetailerPackage();
                            }
                        } else if (selectedUserType.equals("Member")) {
                            if (session.getDownlineMemberPackage().equals("null") || session.getDownlineMemberPackage().length() == 0) {
                                packageLayout.setVisibility(View.VISIBLE);
                                loadPackages();
                            } else {
                                packageLayout.setVisibility(View.GONE);
                                selectedParentId = session.getDownlineMemberPackage();
                            }
                        } else {
                            // Any other code, such as "SDealer", has no session preset, so the
                            // package list is requested every time it is chosen.
                            packageLayout.setVisibility(View.VISIBLE);
                            loadPackages();
                        }
                    }
                } catch (Exception e) {
                    // A failure while mapping the position clears the type, so the user must
                    // choose again before the add button passes validation.
                    selectedUserType = "";
                    e.printStackTrace();
                    FirebaseCrashlytics.getInstance().log(logTag);
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });

        packageSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                try {
                    // Position 0 is the "select package" hint
                    if (arg2 != 0) {
                        // Subtract one because the hint sits at spinner position 0 and is not in
                        // AppData.idNameList. For example, position 3 maps to idNameList index
                        // 2, and position 0 clears the selection to "".
                        selectedParentId = AppData.idNameList.get(arg2 - 1).getReceiptTitle();
                    } else {
                        selectedParentId = "";
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    FirebaseCrashlytics.getInstance().log(logTag);
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });

        // The add button is routed to this activity's onClick, which runs the validators before
        // submitting.
        findViewById(R.id.btn_add).setOnClickListener(this);
    }

    /**
     * Shows the dialog and returns false when no type is chosen: the "BLANK" hint leaves the type
     * "". The dialog buttons do nothing, so the user is only informed.
     */
    private boolean validateUserType() {
        // status1 records the failure, and status becomes true only on the passing branch. An
        // exception while building the dialog therefore returns false.
        boolean status = false;
        boolean status1 = true;
        try {
            if (selectedUserType.equals("")) {
                status = false;
                status1 = false;
            }
            if (!status1) {
                new PopupDialog.Builder(context)
                        .setBackgroundColor(Color.parseColor(Constants.colorAmber))
                        .setTitle(getString(R.string.oops))
                        .setMessage(getString(R.string.select_user_type))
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
                status = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(logTag);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return status;
    }

    /**
     * Returns true only when selectedParentId is neither empty nor the string "null"; otherwise it
     * shows the select-package dialog. For example, choosing the package hint at position 0 sets
     * the id to "", and the add button stops here.
     */
    private boolean validatePackage() {
        boolean status = false;
        boolean status1 = true;
        try {
            if (selectedParentId.length() == 0 || selectedParentId.equals("null")) {
                status = false;
                status1 = false;
            }
            if (!status1) {
                new PopupDialog.Builder(context)
                        .setBackgroundColor(Color.parseColor(Constants.colorAmber))
                        .setTitle(getString(R.string.oops))
                        .setMessage(getString(R.string.select_package))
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
                status = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(logTag);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return status;
    }


    /**
     * Checks the trimmed length in two steps: 0 characters gives the required message, 1 to 9
     * gives the length message, and 10 or more passes and hides the error. For example, "abc"
     * fails with the length message and "abcdefghij" passes. On failure, focus moves to the field.
     */
    private boolean validateUsername() {
        try {
            if (usernameInput.getText().toString().trim().length() < 1) {
                usernameError.setText(getString(R.string.err_msg_userid));
                usernameError.setVisibility(View.VISIBLE);
                focusField(usernameInput);
                return false;
            } else if (usernameInput.getText().toString().trim().length() <= 9) {
                usernameError.setText(getString(R.string.err_v_msg_userid));
                usernameError.setVisibility(View.VISIBLE);
                focusField(usernameInput);
                return false;
            } else {
                usernameError.setVisibility(View.GONE);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return false;
    }

    /**
     * Uses the same trimmed-length rules as the username: empty shows the required message, 1 to 9
     * characters shows the length message, and 10 or more passes. For example, a 7-digit entry
     * fails and a 10-digit entry passes.
     */
    private boolean validateMobile() {
        try {
            if (mobileInput.getText().toString().trim().length() < 1) {
                mobileError.setText(getString(R.string.err_msg_number));
                mobileError.setVisibility(View.VISIBLE);
                focusField(mobileInput);
                return false;
            } else if (mobileInput.getText().toString().trim().length() <= 9) {
                mobileError.setText(getString(R.string.err_v_msg_number));
                mobileError.setVisibility(View.VISIBLE);
                focusField(mobileInput);
                return false;
            } else {
                mobileError.setVisibility(View.GONE);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return false;
    }

    private boolean validateEmail() {
        try {
            String email = emailInput.getText().toString().trim();
            if (email.isEmpty() || !isValidEmail(email)) {
                emailError.setText(getString(R.string.err_v_msg_email));
                emailError.setVisibility(View.VISIBLE);
                focusField(emailInput);
                return false;
            } else {
                emailError.setVisibility(View.GONE);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return false;
    }

    /**
     * Guards against empty text before running the Android email pattern, which must match the
     * whole string, not just a part of it.
     */
    private static boolean isValidEmail(String email) {
        return !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * Passes any name with at least one non-space character; there are no length or character
     * rules.
     */
    private boolean validateFirstName() {
        try {
            if (firstNameInput.getText().toString().trim().length() < 1) {
                firstNameError.setText(getString(R.string.err_msg_name));
                firstNameError.setVisibility(View.VISIBLE);
                focusField(firstNameInput);
                return false;
            } else {
                firstNameError.setVisibility(View.GONE);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return false;
    }

    /**
     * Like the name, the address only has to contain a non-space character.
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
        }
        return false;
    }

    /**
     * Changes the keyboard mode only if the view actually took focus, reversing the hidden mode
     * set in onCreate so the user can correct the field at once.
     */
    private void focusField(View view) {
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /**
     * Only the add button is handled here. The toolbar navigation has its own listener.
     */
    @Override
    public void onClick(View v) {
        try {
            switch (v.getId()) {
                case R.id.btn_add:
                    try {
                        // The && chain stops at the first false, so checks run in the order type,
                        // package, username, name, mobile, address, email, and only the first
                        // problem is reported. For example, a blank username with a valid type and
                        // package shows only the username error. The null checks come before the
                        // validators call equals and length.
                        if (selectedUserType != null && validateUserType() && selectedParentId != null && validatePackage() && validateUsername() && validateFirstName() && validateMobile() && validateAddress() && validateEmail()) {
                            // Sends trimmed text, the same values the validators checked.
                            submitUser(selectedUserType, selectedParentId, usernameInput.getText().toString().trim(), firstNameInput.getText().toString().trim(), mobileInput.getText().toString().trim(), addressInput.getText().toString().trim(), emailInput.getText().toString().trim());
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
     * Requests the package list when the device is connected. The reply reaches onValue, where
     * "PK" rebuilds the package spinner. When offline, it shows a no-connection dialog and sends
     * no request.
     */
    private void loadPackages() {
        try {
            if (Holders.networkClient.isConnected(context)) {
                progressDialog.setMessage(getResources().getString(R.string.please_wait));
                showProgress();
                Map<String, String> params = new HashMap<>();
                // Parameter names are read from the session, so the map keys depend on what
                // UserSession returns.
                params.put(session.getApi(), session.getUserApiToken());
                params.put(session.getFormat(), session.getJsonFile());
                // The URL is domain + V5 + userPackage joined with no separator, so each session
                // part must carry its own slashes.
                IdNameLoader.getInstance(context).request(callbackListener, session.getDomain() + session.getV5() + session.getUserPackage(), params);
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
            FirebaseCrashlytics.getInstance().log(logTag);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Posts the new user with the API token and format parameters. The progress dialog stays up
     * until onValue reports the result, and nothing is sent when offline.
     */
    private void submitUser(String userType, String packageId, String username, String name, String mobile, String address, String email) {
        try {
            if (Holders.networkClient.isConnected(context)) {
                progressDialog.setMessage(getResources().getString(R.string.please_wait));
                showProgress();
                Map<String, String> params = new HashMap<>();
                params.put(session.getApi(), session.getUserApiToken());
                params.put(session.getRole(), userType);
                params.put(session.getPackageId(), packageId);
                params.put(session.getUsername(), username);
                params.put(session.getEmailId(), email);
                params.put(session.getAddress(), address);
                params.put(session.getMobile(), mobile);
                params.put(session.getName(), name);
                params.put(session.getFormat(), session.getJsonFile());
                // Uses the same domain and V5 prefix as the package request, with the create path
                // appended.
                StatusResultRequest.getInstance(context).request(callbackListener, session.getDomain() + session.getV5() + session.getUserCreate(), params);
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
            FirebaseCrashlytics.getInstance().log(logTag);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Handles replies from both requests. The progress dialog is hidden first whatever the status,
     * then the status string picks the action.
     */
    @Override
    public void onValue(String status, String message) {
        try {
            hideProgress();
            // "PK" reports that the package list has been loaded
            if (status.equals("PK")) {
                // The package spinner is rebuilt from AppData.idNameList. If that list is null or
                // empty, the spinner keeps its old entries.
                populatePackageSpinner();
            } else if (status.equals("SUCCESS")) {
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
                // After a successful create, both spinners are rebuilt from the AppData lists and
                // all five fields are cleared. Each cleared field fires its FieldTextWatcher with
                // empty text, which hides the error instead of showing the required message.
                populatePackageSpinner();
                populateUserTypeSpinner();
                usernameInput.setText("");
                firstNameInput.setText("");
                mobileInput.setText("");
                addressInput.setText("");
                emailInput.setText("");
                // The package spinner is hidden again, so it comes back only when a type without a
                // preset is picked.
                packageLayout.setVisibility(View.GONE);
            } else if (status.equals("FAILED")) {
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
            } else if (status.equals("ERROR")) {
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
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(logTag);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Validates a field live as the user types. Blank text only hides the error, so emptying a
     * field never shows the required message until the add button is pressed.
     */
    private class FieldTextWatcher implements TextWatcher {
        private View view;

        private FieldTextWatcher(View view) {
            this.view = view;
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable editable) {
            try {
                // Chooses the validator by the view id stored at construction. Ids not listed here
                // are ignored.
                switch (view.getId()) {
                    case R.id.input_address:
                        if (!addressInput.getText().toString().trim().isEmpty())
                            validateAddress();
                        else
                            addressError.setVisibility(View.GONE);
                        break;
                    case R.id.input_email:
                        if (!emailInput.getText().toString().trim().isEmpty())
                            validateEmail();
                        else
                            emailError.setVisibility(View.GONE);
                        break;
                    case R.id.input_first:
                        if (!firstNameInput.getText().toString().trim().isEmpty())
                            validateFirstName();
                        else
                            firstNameError.setVisibility(View.GONE);
                        break;
                    case R.id.input_number:
                        if (!mobileInput.getText().toString().trim().isEmpty())
                            validateMobile();
                        else
                            mobileError.setVisibility(View.GONE);
                        break;
                    case R.id.input_username:
                        if (!usernameInput.getText().toString().trim().isEmpty())
                            validateUsername();
                        else
                            usernameError.setVisibility(View.GONE);
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
                FirebaseCrashlytics.getInstance().recordException(e);
            }

        }
    }

    /**
     * The isShowing check keeps a repeated call from showing the shared dialog a second time.
     */
    private void showProgress() {
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    /**
     * Safe to call when nothing is showing, which onValue and onDestroy both depend on.
     */
    private void hideProgress() {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        // Dismisses the progress dialog before the activity is torn down, so it is not left
        // attached to the window of a destroyed activity.
        hideProgress();
        super.onDestroy();
    }

    /**
     * Labels are the getMessage text of each userTypeList entry, in the same order, so spinner
     * position i corresponds to list index i. A null or empty list leaves the spinner unchanged.
     */
    private void populateUserTypeSpinner() {
        try {
            if (context != null && AppData.userTypeList != null && AppData.userTypeList.size() > 0) {
                userTypeNames = new ArrayList<>();
                for (int i = 0; i < AppData.userTypeList.size(); i++) {
                    userTypeNames.add(i, AppData.userTypeList.get(i).getMessage());
                }
                ArrayAdapter<String> stateArrayAdapter = new ArrayAdapter<>(context,
                        android.R.layout.simple_list_item_single_choice, userTypeNames);
                stateArrayAdapter.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);
                roleSpinner.setAdapter(stateArrayAdapter);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the package spinner with a hint at position 0 followed by the packages, so 3 packages
     * give 4 entries. When AppData.idNameList is null or empty the spinner keeps its previous
     * entries.
     */
    private void populatePackageSpinner() {
        try {
            if (context != null && AppData.idNameList != null && AppData.idNameList.size() > 0) {
                packageNames = new ArrayList<>();
                packageNames.add(0, getResources().getString(R.string.select_package));
                // k runs one ahead of i because position 0 is taken by the hint. For example, the
                // package at list index 0 becomes spinner position 1.
                int k = 1;
                for (int i = 0; i < AppData.idNameList.size(); i++) {
                    // The spinner shows getReceiptBody as the label, and the package listener
                    // stores getReceiptTitle of the same entry as the id.
                    packageNames.add(k, AppData.idNameList.get(i).getReceiptBody());
                    k++;
                }
                ArrayAdapter<String> stateArrayAdapter = new ArrayAdapter<>(context,
                        android.R.layout.simple_list_item_single_choice, packageNames);
                stateArrayAdapter.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);
                // Setting a new adapter replaces all earlier package entries. Nothing here resets
                // selectedParentId, so it keeps its last value.
                packageSpinner.setAdapter(stateArrayAdapter);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
