/*
 * Collects and submits a money transfer to one beneficiary whose bank details arrive as intent
 * extras, and offers the transfer button only after it has a device location fix. onCreate fills
 * the summary views and calls loadLocation, which checks location permission, reads a GpsTracker
 * fix into the location field and then swaps the refresh button for the transfer button; the
 * refresh button and the permission result both call loadLocation again. Tapping transfer runs
 * validateProof, validatePincode and validateAmount in that order, asks for confirmation, and then
 * submitTransfer posts the request through RemarkHandler. Because callback is this activity,
 * onValue receives the results of both the transfer and the follow-up login request from
 * fetchDetails, and it turns each status into a dialog. Leaving by the back key or the toolbar
 * notifies four shared handlers taken from Constants.
 */
package com.almeza.eko.activity;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.almeza.R;
import com.almeza.api.LoginManager;
import com.almeza.config.Constants;
import com.almeza.config.Holders;
import com.almeza.dialog.DialogCallback;
import com.almeza.dialog.DialogStyle;
import com.almeza.dialog.IconVisibility;
import com.almeza.dialog.PopupDialog;
import com.almeza.eko.data.BeneficiaryStore;
import com.almeza.eko.listener.EkoRequestHandler;
import com.almeza.eko.request.LimitListRequest;
import com.almeza.eko.request.RemarkHandler;
import com.almeza.callback.ActionCallback;
import com.almeza.callback.ValueCallback;
import com.almeza.prefs.UserSession;
import com.almeza.util.FieldValidator;
import com.almeza.util.GpsTracker;

import java.util.HashMap;
import java.util.Map;

/**
 * Implements its own click, permission-result and value callbacks, so the buttons, the location
 * permission prompt and every network request report back to this one instance.
 */
public class TransferActivity extends AppCompatActivity implements View.OnClickListener, ActivityCompat.OnRequestPermissionsResultCallback, ValueCallback {

    public static final String TAG = TransferActivity.class.getSimpleName();
    /**
     * Created non-cancelable in onCreate; submitTransfer shows it, while onValue and onDestroy
     * hide it.
     */
    private ProgressDialog progressDialog;
    /** The location tracker of the latest loadLocation, released at onDestroy. */
    private GpsTracker gps;
    private CoordinatorLayout rootLayout;
    /**
     * Supplies both the request parameter names (used as map keys) and their values, as well as
     * the pieces that are joined into each endpoint URL.
     */
    private UserSession sessionStore;
    private Toolbar toolbar;
    /**
     * Both are set to this activity in onCreate; callback is the listener handed to LoginManager
     * and RemarkHandler.
     */
    Context context;
    ValueCallback callback;
    /**
     * Copied from static Constants fields in onCreate, so any of them may be null; each non-null
     * one is notified when the user leaves the screen.
     */
    ActionCallback lookupHandler, secondaryHandler, tertiaryHandler;
    EkoRequestHandler serviceHandler;

    private TextInputLayout amountLayout, proofLayout, pincodeLayout;
    private EditText amountInput, proofInput, pincodeInput;
    private TextView nameView, bankNameView, accountNameView, accountNumberView, ifscView;
    /**
     * Beneficiary details read from intent extras in onCreate. recipientId stays null when no
     * extras arrive, and then the transfer button does nothing.
     */
    private String bankName, accountName, accountNumber, ifscCode, recipientId, referenceCode;
    /**
     * Codes packed into field2: transferMode is "2" for the imps radio and "1" for neft, and
     * proofType is "1" for pan and "2" for aadhaar. These initial values apply until the user
     * changes a selection.
     */
    private String transferMode = "2", proofType = "1";
    private RadioGroup transferModeGroup, proofTypeGroup;
    /**
     * location stays empty until loadLocation gets a fix, and onClick will not submit while it is
     * empty. latitude, longitude and accuracy hold the same fix as separate strings for logging.
     */
    private String locationMode = "address", longitude = "", latitude = "", accuracy = "", pinCode = "", location = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the keyboard hidden on entry; focusView switches the mode to visible once a field
        // with an error takes focus.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_transfer);
        context = this;
        callback = this;
        lookupHandler = Constants.primaryHandler;
        secondaryHandler = Constants.otcHandler;
        serviceHandler = Constants.ekoHandler;
        tertiaryHandler = Constants.customerHandler;

        sessionStore = new UserSession(getApplicationContext());
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        rootLayout = findViewById(R.id.coordinatorprofile);

        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha));
        // Sends the same handler notifications as onBackPressed, then calls the superclass
        // onBackPressed directly, so this class's override and its handler calls do not run a
        // second time.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (lookupHandler != null)
                    lookupHandler.onAction(sessionStore, null, "1", "2");

                if (secondaryHandler != null)
                    secondaryHandler.onAction(sessionStore, null, "1", "2");

                if (serviceHandler != null)
                    serviceHandler.onEvent("0", "0", "0");
                if (tertiaryHandler != null)
                    tertiaryHandler.onAction(sessionStore, null, "1", "2");

                TransferActivity.super.onBackPressed();
                finish();
            }
        });

        amountLayout = findViewById(R.id.input_layout_amount);
        amountInput = findViewById(R.id.input_amt);

        proofLayout = findViewById(R.id.input_layout_proof);
        proofInput = findViewById(R.id.input_proof);

        pincodeLayout = findViewById(R.id.input_layout_pincode);
        pincodeInput = findViewById(R.id.input_pincode);

        nameView = findViewById(R.id.name);
        bankNameView = findViewById(R.id.bankname);
        accountNameView = findViewById(R.id.acname);
        accountNumberView = findViewById(R.id.acno);
        ifscView = findViewById(R.id.ifsc);

        // Any failure here, such as an extra that is not a String, is only printed; the fields
        // stay null and loadLocation is not called.
        try {
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                recipientId = (String) extras.get(Constants.keyId);
                bankName = (String) extras.get(Constants.keyBankCode);
                accountName = (String) extras.get(Constants.keyAccountHolder);
                accountNumber = (String) extras.get(Constants.keyAccountNo);
                ifscCode = (String) extras.get(Constants.keyIfscPayload);
                referenceCode = (String) extras.get(Constants.keyIsImpsScheduled);


                nameView.setText("Paying to \n" + accountName);
                bankNameView.setText("Bank : " + bankName);
                accountNameView.setText("A/C Name : " + accountName);
                accountNumberView.setText("A/C Number : " + accountNumber);
                ifscView.setText("IFSC Code : " + ifscCode);
                // The location lookup starts only when extras are present.
                loadLocation();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        transferModeGroup = findViewById(R.id.radiogroup);
        // Updates transferMode for each radio change; an id matching neither button leaves the
        // previous code in place.
        transferModeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                //check id to identify which radio button is selected by the user
                if (i == R.id.imps) {
                    transferMode = "2";
                } else if (i == R.id.neft) {
                    transferMode = "1";
                }
            }
        });

        proofTypeGroup = findViewById(R.id.radiogroupproof);
        // Besides storing the proof code, this swaps the input hint so that the prompt matches the
        // document type that validateProof will check.
        proofTypeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                //check id to identify which radio button is selected by the user
                if (i == R.id.pan) {
                    proofType = "1";
                    proofInput.setHint(getResources().getString(R.string.imps_pan));
                } else if (i == R.id.aadhaar) {
                    proofType = "2";
                    proofInput.setHint(getResources().getString(R.string.imps_aadhaar));
                }
            }
        });

        findViewById(R.id.btn_transfer).setOnClickListener(this);
        findViewById(R.id.btn_refersh).setOnClickListener(this);

        // One watcher class serves all three fields and validates the edited field on every
        // keystroke, so errors appear while typing rather than only on submit.
        proofInput.addTextChangedListener(new AmountFieldWatcher(proofInput));
        pincodeInput.addTextChangedListener(new AmountFieldWatcher(pincodeInput));
        amountInput.addTextChangedListener(new AmountFieldWatcher(amountInput));
    }

    /**
     * Checks the proof field against the current proofType and shows the first failing rule on
     * proofLayout, focusing the field and returning false. Aadhaar ("2") must be non-empty, pass
     * FieldValidator.isValidAadhaar and have at least 12 trimmed characters; PAN ("1") must be
     * non-empty and pass isValidPan. Any other proofType passes with no checks.
     */
    private boolean validateProof() {
        if (proofType.equals("2")) {
            if (proofInput.getText().toString().trim().length() < 1) {
                proofLayout.setError(getString(R.string.err_msg_aadhaar));
                focusView(proofInput);
                return false;
            } else if (!FieldValidator.isValidAadhaar(proofInput.getText().toString().trim())) {
                proofLayout.setError(getString(R.string.err_msg_v_aadhaar));
                focusView(proofInput);
                return false;
            } else if (proofInput.getText().toString().trim().length() < 12) {
                proofLayout.setError(getString(R.string.err_msg_v_aadhaar));
                focusView(proofInput);
                return false;
            } else {
                proofLayout.setErrorEnabled(false);
            }

        } else if (proofType.equals("1")) {
            if (proofInput.getText().toString().trim().length() < 1) {
                proofLayout.setError(getString(R.string.err_msg_pan));
                focusView(proofInput);
                return false;
            } else if (!FieldValidator.isValidPan(proofInput.getText().toString().trim())) {
                proofLayout.setError(getString(R.string.err_msg_v_pan));
                focusView(proofInput);
                return false;
            } else {
                proofLayout.setErrorEnabled(false);
            }
        }
        return true;
    }

    /**
     * Requires at least six trimmed characters. Empty input gets the missing-pincode message and
     * one to five characters get the invalid message, so "12345" fails and "123456" passes;
     * nothing beyond length is checked. Any exception is recorded to Crashlytics and counts as
     * invalid.
     */
    private boolean validatePincode() {
        try {
            if (pincodeInput.getText().toString().trim().length() < 1) {
                pincodeLayout.setError(getString(R.string.err_msg_pincode));
                focusView(pincodeInput);
                return false;
            } else if (pincodeInput.getText().toString().trim().length() <= 5) {
                pincodeLayout.setError(getString(R.string.err_msg_v_pincode));
                focusView(pincodeInput);
                return false;
            } else {
                pincodeLayout.setErrorEnabled(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
            return false;
        }
        return true;
    }

    /**
     * Treats ekoConfig.getAmount() as the minimum and getFee() as the maximum, both parsed as
     * doubles from the shared BeneficiaryStore config. With "100" and "25000", input "50" shows
     * the config's reference text, "30000" shows err_amt_valid, and "500" clears the error.
     * Non-numeric input throws NumberFormatException to the caller: onClick turns it into
     * err_amt_valid, and the text watcher records it to Crashlytics.
     */
    private boolean validateAmount() {
        if (amountInput.getText().toString().trim().length() < 1) {
            amountLayout.setError(getString(R.string.err_amt));
            focusView(amountInput);
            return false;
        } else if (Double.parseDouble(amountInput.getText().toString().trim()) < Double.parseDouble(BeneficiaryStore.ekoConfig.getAmount())) {
            // Below the minimum, the message comes from the config rather than a string resource.
            amountLayout.setError("    " + BeneficiaryStore.ekoConfig.getReference());
            focusView(amountInput);
            return false;
        } else if (Double.parseDouble(amountInput.getText().toString().trim()) > Double.parseDouble(BeneficiaryStore.ekoConfig.getFee())) {
            amountLayout.setError(getString(R.string.err_amt_valid));
            focusView(amountInput);
            return false;
        } else {
            amountLayout.setErrorEnabled(false);
        }
        return true;
    }

    /**
     * Only when the view actually takes focus does the keyboard mode change to always visible, so
     * the user can correct the field straight away.
     */
    private void focusView(View view) {
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    @Override
    public void onClick(View view) {
        try {
            // The outer catch records anything the inner handlers let through, tagged so
            // Crashlytics logs show it came from a click.
            switch (view.getId()) {
                case R.id.btn_transfer:
                    try {
                        // The checks are nested so that validation stops at the first failing
                        // field, and only that field is marked and focused.
                        if (recipientId != null) {
                            if (validateProof()) {
                                if (validatePincode()) {
                                    if (validateAmount()) {
                                        // No transfer without a known location
                                        if (location == null || location.length() == 0) {
                                            // Returns silently, showing no error to the user.
                                            return;
                                        }

                                        // The confirmation shows the holder, the account number
                                        // and the trimmed amount. Only the positive button
                                        // submits, and it reads every field again at the moment it
                                        // is pressed, so edits made while the dialog is open would
                                        // be sent.
                                        new PopupDialog.Builder(context)
                                                .setBackgroundColor(Color.parseColor(Constants.colorAmber))
                                                .setTitle(accountNumber)
                                                .setMessage(accountName + "( " + accountNumber + " )" + Constants.htmlLineBreak + context.getResources().getString(R.string.ruppe_sign) + amountInput.getText().toString().trim())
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
                                                        submitTransfer(amountInput.getText().toString().trim(), recipientId, transferMode, proofType, proofInput.getText().toString().trim(), pincodeInput.getText().toString().trim(), location);
                                                    }
                                                }).setNegativeListener(new DialogCallback() {
                                            @Override
                                            public void onClick() {
                                                // Cancelling clears the amount, which also fires the
                                                // amount watcher and marks the now-empty field with
                                                // its missing-amount error.
                                                amountInput.setText("");
                                            }
                                        })
                                                .build();

                                    }
                                }
                            }
                        }
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                        amountLayout.setError(getString(R.string.err_amt_valid));
                        focusView(amountInput);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

                case R.id.btn_refersh:
                    try {
                        // Tries the permission check and the location fix again, which can bring
                        // back the transfer button.
                        loadLocation();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG + " onck");
            FirebaseCrashlytics.getInstance().recordException(e);

        }
    }

    /**
     * Sends the login request again with the stored credentials after a transfer, and the result
     * comes back to onValue through callback. Parameter names and values both come from
     * sessionStore, and the URL joins the domain, version and logins path. When offline, it only
     * shows a no-connection dialog whose button listeners are empty.
     */
    private void fetchDetails() {
        try {
            if (Holders.networkClient.isConnected(context)) {
                Map<String, String> jsonParams = new HashMap<>();
                jsonParams.put(sessionStore.getUserId(), sessionStore.getUserName());
                jsonParams.put(sessionStore.getPassword(), sessionStore.getUserPass());
                jsonParams.put(sessionStore.getIpAddress(), sessionStore.getDeviceId());
                jsonParams.put(sessionStore.getFormat(), sessionStore.getJsonFile());
                String updatedDomainUrl = sessionStore.getDomain() + sessionStore.getV5() + sessionStore.getUserLogins();
                LoginManager.getInstance(context).login(callback, sessionStore.getUserName(), sessionStore.getUserPass(), true, updatedDomainUrl, jsonParams);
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
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Builds and posts the transfer request after showing the progress dialog; onValue hides the
     * dialog when a status arrives. field1 carries the recipientId field, and field2 packs six
     * values joined by underscores in a fixed order. For example, transferMode "2", proofType "1",
     * pincode "123456" and location "12.9,77.6,15.0" give
     * "2_<ref>_1_<proof>_123456_12.9,77.6,15.0".
     */
    private void submitTransfer(String amount, String mobileNumber, String transferMode, String proofType, String proofValue, String pinCode, String location) {
        try {
            if (Holders.networkClient.isConnected(context)) {
                progressDialog.setMessage(getResources().getString(R.string.please_wait));
                showProgress();
                // location uses commas inside itself, so the underscores in this string are only
                // the five separators added here, as long as the other values contain none.
                String field2 = transferMode + "_" + referenceCode + "_" + proofType + "_" + proofValue + "_" + pinCode + "_" + location;
                Map<String, String> jsonParams = new HashMap<>();
                jsonParams.put(sessionStore.getApi(), sessionStore.getUserApiToken());
                jsonParams.put(sessionStore.getMobileNumber(), sessionStore.getCustomerId());
                // A constant code value sent with every transfer request from this screen.
                jsonParams.put(sessionStore.getCode(), "89");
                jsonParams.put(sessionStore.getParamAmt(), amount);
                jsonParams.put(sessionStore.getField1(), recipientId);
                jsonParams.put(sessionStore.getField2(), field2);
                jsonParams.put(sessionStore.getFormat(), sessionStore.getJsonFile());
                String updatedDomainUrl = sessionStore.getDomain() + sessionStore.getV5() + sessionStore.getEkoRecharge();
                // callback is this activity, so the response status and message arrive in onValue.
                RemarkHandler.getInstance(context).request(callback, updatedDomainUrl, jsonParams);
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
            FirebaseCrashlytics.getInstance().log(TAG + " ONRECHCALL");
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Handles the status and message returned by a request.
     */
    @Override
    public void onValue(String status, String value) {
        try {
            // Hides the spinner first for every status, including statuses from fetchDetails'
            // login request, which shares this callback.
            hideProgress();
            // Statuses are matched case-sensitively with equals; a null status goes to the catch
            // below and no dialog is shown.
            if (status.equals("SUCCESS")) {
                // a plain success needs no dialog
            } else if (status.equals("EKO")) {
                // "EKO" is shown as a success: value becomes the message, all three inputs are
                // cleared, and account details and limits are fetched again.
                new PopupDialog.Builder(context)
                        .setBackgroundColor(Color.parseColor(Constants.colorLightGreen))
                        .setTitle(getString(R.string.success))
                        .setMessage(value)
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

                // Clearing the fields fires their watchers, so each emptied field is marked with
                // its missing-value error.
                proofInput.setText("");
                pincodeInput.setText("");
                amountInput.setText("");

                // Runs only for this status; the login result from fetchDetails comes back through
                // onValue as well.
                fetchDetails();
                LimitListRequest.getInstance(context).fetchLimits();

            } else if (status.equals("PENDING")) {
                // Uses the same success styling as "EKO", but the inputs are kept and nothing is
                // fetched again.
                new PopupDialog.Builder(context)
                        .setBackgroundColor(Color.parseColor(Constants.colorLightGreen))
                        .setTitle(getString(R.string.success))
                        .setMessage(value)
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

            } else if (status.equals("FAILED")) {
                // Uses the status word itself as the title, in red.
                new PopupDialog.Builder(context)
                        .setBackgroundColor(Color.parseColor(Constants.colorRed))
                        .setTitle(status)
                        .setMessage(value)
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
                // Any other status shows the server message under a generic amber warning.
                new PopupDialog.Builder(context)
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
                        })
                        .build();
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    private void showProgress() {
        // The isShowing guard makes repeated calls harmless when a request is already in progress.
        if (!progressDialog.isShowing())
            progressDialog.show();
    }

    private void hideProgress() {
        // The guard lets onValue and onDestroy call this freely even when no request is running.
        if (progressDialog.isShowing())
            progressDialog.dismiss();
    }

    @Override
    protected void onDestroy() {
        // Dismisses the spinner so it does not outlive the window, and stops the location tracker
        // before the activity goes away.
        hideProgress();
        if (gps != null)
            gps.stopUsingGps();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        if (lookupHandler != null)
            lookupHandler.onAction(sessionStore, null, "1", "2");

        if (secondaryHandler != null)
            secondaryHandler.onAction(sessionStore, null, "1", "2");

        if (serviceHandler != null)
            serviceHandler.onEvent("0", "0", "0");
        if (tertiaryHandler != null)
            tertiaryHandler.onAction(sessionStore, null, "1", "2");

        super.onBackPressed();
        finish();
    }

    /**
     * Despite its name, it serves the proof, pincode and amount fields; it holds the view so that
     * onTextChanged can choose a validator by the view's id.
     */
    private class AmountFieldWatcher implements TextWatcher {

        private View view;

        private AmountFieldWatcher(View view) {
            this.view = view;
        }

        public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
        }

        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            // The pincode case has no break and falls into default, which only breaks, so the
            // result is the same as for the other cases.
            switch (view.getId()) {

                case R.id.input_amt:
                    try {
                        validateAmount();
                    } catch (Exception e) {
                        e.printStackTrace();
                        FirebaseCrashlytics.getInstance().log(TAG + " ON_TEXTCH");
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                    break;

                case R.id.input_proof:
                    try {

                        validateProof();


                    } catch (Exception e) {
                        e.printStackTrace();
                        FirebaseCrashlytics.getInstance().log(TAG);
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                    break;
                case R.id.input_pincode:
                    try {
                        validatePincode();
                    } catch (Exception e) {
                        e.printStackTrace();
                        FirebaseCrashlytics.getInstance().log(TAG);
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                default:
                    break;
            }

        }

        public void afterTextChanged(Editable editable) {
        }
    }

    /**
     * Returns true only when no runtime request is needed: always below API 23, and from API 23
     * only when both fine and coarse location are granted. Otherwise it starts the permission
     * request and returns false, so loadLocation stops and waits for onRequestPermissionsResult.
     */
    private boolean checkLocationPermission() {
        try {
            boolean locationFlag = true;

            if (android.os.Build.VERSION.SDK_INT >= 23) {
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    locationFlag = false;
                    // Both permissions are always requested together with request code 1, which
                    // onRequestPermissionsResult checks before acting.
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                            Manifest.permission.ACCESS_COARSE_LOCATION}, 1);
                } else if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    locationFlag = false;
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                            Manifest.permission.ACCESS_COARSE_LOCATION}, 1);
                }
            }
            return locationFlag;
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log("" + TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            return false;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {

        if (requestCode == 1) {

            try {
                // Both entries start at 0, which equals PackageManager.PERMISSION_GRANTED, and the
                // loop overwrites them with the reported results.
                Map<String, Integer> perms = new HashMap<>();
                perms.put(Manifest.permission.ACCESS_FINE_LOCATION, 0);
                perms.put(Manifest.permission.ACCESS_COARSE_LOCATION, 0);

                for (int i = 0; i < permissions.length; i++) {
                    perms.put(permissions[i], grantResults[i]);
                }

                // When both are granted, loadLocation runs again and this time gets past
                // checkLocationPermission.
                if (perms.get(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                        && perms.get(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                    loadLocation();
                } else {
                    // The snackbar stays until dismissed; its action opens this app's details page
                    // in system settings, where the user can grant location manually.
                    Snackbar.make(rootLayout, getString(R.string.deny), Snackbar.LENGTH_INDEFINITE)
                            .setAction("Show", new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    Intent intent = new Intent(
                                            Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                            Uri.fromParts("package", getPackageName(), null));
                                    startActivity(intent);
                                }
                            }).show();
                }

            } catch (Exception e) {
                FirebaseCrashlytics.getInstance().log(TAG);
                FirebaseCrashlytics.getInstance().recordException(e);
                e.printStackTrace();
            }
        }
    }


    /**
     * Gets a location fix and controls which button the user sees. Permission comes first, then a
     * network connection, then gps.canGetLocation. Only a successful fix fills location and shows
     * the transfer button; if the fix cannot be obtained, the refresh button is shown and the
     * settings dialog opens. Exceptions are recorded and leave the fields as they were.
     */
    private void loadLocation() {
        try {
            if (checkLocationPermission()) {

                // The tracker of an earlier call is released before a new one asks for updates.
                if (gps != null)
                    gps.stopUsingGps();
                gps = new GpsTracker(context);
                // With no network connection nothing changes: no fix is read and both buttons keep
                // their current visibility.
                if (Holders.networkClient.isConnected(context)) {
                    if (gps.canGetLocation()) {
                        double latiValue = gps.getLatitude();
                        double longiValue = gps.getLongitude();
                        float accuracyValue = gps.getAccuracy();

                        latitude = "" + latiValue;
                        longitude = "" + longiValue;
                        accuracy = "" + accuracyValue;

                        // For example, 12.9, 77.6 and 15.0 give "12.9,77.6,15.0", which becomes
                        // the last segment of field2.
                        String locationPayload = latiValue + "," + longiValue + "," + accuracyValue;
                        location = locationPayload;
                        // These debug lines are written only while Constants.isFirstLaunch is set.
                        if (Constants.isFirstLaunch)
                            Log.e("lat", latitude);
                        if (Constants.isFirstLaunch)
                            Log.e("long", longitude);
                        if (Constants.isFirstLaunch)
                            Log.e("accuracy", accuracy);
                        if (Constants.isFirstLaunch)
                            Log.e("pin", pinCode);
                        // Showing the transfer button only here means a transfer can only start
                        // after at least one fix has been stored.
                        findViewById(R.id.btn_transfer).setVisibility(View.VISIBLE);
                        findViewById(R.id.btn_refersh).setVisibility(View.GONE);

                    } else {
                        // Hiding transfer and showing refresh lets the user retry once location
                        // services are enabled.
                        locationMode = "address";

                        findViewById(R.id.btn_transfer).setVisibility(View.GONE);
                        findViewById(R.id.btn_refersh).setVisibility(View.VISIBLE);

                        showGpsSettingsDialog();
                    }
                }
            }
        } catch (Exception e) {
            // Any failure falls back to address mode and is recorded; the buttons and stored
            // location keep their previous state.
            locationMode = "address";
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Function to show GPS enable dialog.
     */
    private void showGpsSettingsDialog() {
        // setCancelable(false) means the back key and outside taps do not close it; the only
        // button opens the system location settings.
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setTitle(getApplicationContext().getResources()
                .getString(R.string.gpssetting));
        alertDialog.setMessage(getApplicationContext().getResources()
                .getString(R.string.gps_enable));
        alertDialog.setCancelable(false);
        alertDialog.setPositiveButton(getApplicationContext().getResources().getString(R.string.settings),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        Intent intent = new Intent(
                                Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        // Uses request code 1; after returning, the refresh button shown by
                        // loadLocation runs the lookup again.
                        startActivityForResult(intent,
                                1);
                    }
                });
        alertDialog.show();
    }
}
