/*
 * Collects a new beneficiary's details (customer id, account holder name, mobile, account number
 * and IFSC), checks them on screen and sends them to a remote service in one of two ways. The
 * validate button asks for confirmation, then submitBeneficiary posts a request whose reply comes
 * back through onItem. The add button posts a registration request straight away, and its reply
 * comes back through onValue. onValue also receives the replies to the keep-alive, remitter query
 * and login requests, because they are all handed the same responseHandler. A bank search dialog
 * fills the IFSC field from AppData.bankList. Parameter keys, values and endpoint paths all come
 * from UserSession, and the callbacks used after success are copied from static fields on
 * Constants.
 */
package com.almeza.rbldmr.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.almeza.R;
import com.almeza.api.LoginManager;
import com.almeza.callback.ActionCallback;
import com.almeza.callback.ItemCallback;
import com.almeza.callback.ValueCallback;
import com.almeza.config.Constants;
import com.almeza.config.Holders;
import com.almeza.config.LookupHelper;
import com.almeza.dialog.DialogCallback;
import com.almeza.dialog.DialogStyle;
import com.almeza.dialog.IconVisibility;
import com.almeza.dialog.PopupDialog;
import com.almeza.model2.ConfigFields;
import com.almeza.prefs.UserSession;
import com.almeza.rbldmr.activity.RBLOTPActivity;
import com.almeza.rbldmr.response.RemitterQueryRequest;
import com.almeza.rbldmr.response.SessionRequest;
import com.almeza.rbldmr.response.TransferResponseHandler;
import com.almeza.rbldmr.response.TransferStatusRequester;
import com.almeza.rbldmr.store.DataStore;
import com.almeza.utils.AppData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * The fragment acts as its own click listener, its own ItemCallback for the validate request and
 * its own ValueCallback for every other request. A request sent here must be answered through
 * onItem or onValue to hide the spinner again.
 */
public class CreateBeneficiaryFragment extends Fragment implements View.OnClickListener, ItemCallback, ValueCallback {
    /**
     * Written to the Crashlytics log just before most recorded exceptions, so that a report shows
     * which screen failed.
     */
    private static final String TAG = CreateBeneficiaryFragment.class.getSimpleName();
    private View rootView;
    private EditText userNameInput;
    private TextView userNameError;
    private EditText nameInput;
    private TextView nameError;
    private EditText ifscInput;
    private TextView ifscError;
    private EditText accountNumberInput;
    private TextView accountNumberError;
    private EditText mobileInput;
    private TextView mobileError;
    private UserSession userSession;
    /**
     * Set to this fragment in onCreate and passed to every request except the validate request.
     * Any reply routed here lands in onValue.
     */
    private ValueCallback responseHandler;
    /**
     * Also this fragment. Only submitBeneficiary uses it, so onItem sees replies to the validate
     * request only.
     */
    private ItemCallback statusHandler;
    private ProgressDialog progressDialog;
    /**
     * Fixed value that submitBeneficiary sends under the session's code key. It is never changed
     * in this class.
     */
    private String serviceId = "166";
    /**
     * Fixed value that submitBeneficiary sends under the session's amount key.
     */
    private String agentType = "1";
    private CoordinatorLayout coordinatorLayout;
    /**
     * Backs the bank search list. loadBankNames replaces it with a new list, and filtering
     * replaces it again, so item clicks index into whichever list was built last.
     */
    private ArrayList<String> bankNames;
    /**
     * Created once per dialog over the bankNames list that existed when the dialog opened. Search
     * results are shown through fresh adapters instead.
     */
    private ArrayAdapter<String> bankAdapter;
    private EditText searchField;

    /**
     * This and the next two callbacks are copied from Constants in onCreate. Each may be null, and
     * onValue checks for that before calling any of them.
     */
    ActionCallback transferListener;
    ActionCallback successListener;
    ActionCallback qrListener;

    private AlertDialog.Builder dialogBuilder;
    private LookupHelper appHelper;
    private ListView bankList;

    /**
     * Label inside the bank dialog that echoes the selected bank's value. It is rebound each time
     * the dialog opens.
     */
    private TextView selectedIfscText;

    /**
     * Sets up state that lasts for the fragment's life, before any view exists. The listeners are
     * read from Constants only here, so anything assigned to those statics later is not seen by
     * this instance.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Hides the soft keyboard on entry. focusView later switches the window to ALWAYS_VISIBLE
        // when a field fails validation.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        super.onCreate(savedInstanceState);
        responseHandler = this;
        statusHandler = this;
        transferListener = Constants.primaryHandler;
        successListener = Constants.beneficiaryHandler;
        qrListener = Constants.transferHandler;
        // Resets the shared IFSC value to the literal "IFSC" each time the fragment is created.
        // addBeneficiary overwrites it with the code the user entered.
        Constants.keyIfsc = "IFSC";
        userSession = new UserSession(getActivity());
        appHelper = new LookupHelper(getActivity());
        progressDialog = new ProgressDialog(getActivity());
        // The spinner cannot be dismissed by the user. Only hideProgress, which runs at the top of
        // both response callbacks and in onDestroyView, closes it.
        progressDialog.setCancelable(false);
    }

    /**
     * Inflates the form, binds each input to its error label and attaches a FieldWatcher to every
     * input. It then sends a keep-alive request and wires up the three buttons.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        rootView = inflater.inflate(R.layout.fragment_rbl_createbene, container, false);
        coordinatorLayout = (CoordinatorLayout) rootView.findViewById(R.id.coordinator);
        userNameInput = (EditText) rootView.findViewById(R.id.input_username);
        // Pre-fills the customer id from the session. The watcher is attached afterwards, so this
        // text does not trigger validation.
        userNameInput.setText(userSession.getRblCustomer());
        userNameError = (TextView) rootView.findViewById(R.id.errorinputUserName);
        nameInput = (EditText) rootView.findViewById(R.id.input_name);
        nameError = (TextView) rootView.findViewById(R.id.errorinputName);
        mobileInput = (EditText) rootView.findViewById(R.id.input_mobile);
        mobileError = (TextView) rootView.findViewById(R.id.errorinputMobile);
        ifscInput = (EditText) rootView.findViewById(R.id.input_ifsc);
        ifscError = (TextView) rootView.findViewById(R.id.errorinputIfsc);
        accountNumberInput = (EditText) rootView.findViewById(R.id.input_number);
        accountNumberError = (TextView) rootView.findViewById(R.id.errorinputNumber);
        // Each watcher holds its own view, so afterTextChanged can tell which of the five fields
        // changed.
        userNameInput.addTextChangedListener(new CreateBeneficiaryFragment.FieldWatcher(userNameInput));
        nameInput.addTextChangedListener(new CreateBeneficiaryFragment.FieldWatcher(nameInput));
        mobileInput.addTextChangedListener(new CreateBeneficiaryFragment.FieldWatcher(mobileInput));
        accountNumberInput.addTextChangedListener(new CreateBeneficiaryFragment.FieldWatcher(accountNumberInput));
        ifscInput.addTextChangedListener(new CreateBeneficiaryFragment.FieldWatcher(ifscInput));
        // Sent on every view creation. The reply arrives in onValue, which itself ends by sending
        // another keep-alive.
        keepSessionAlive();
        rootView.findViewById(R.id.search).setOnClickListener(this);
        rootView.findViewById(R.id.btn_validate).setOnClickListener(this);
        rootView.findViewById(R.id.btn_add).setOnClickListener(this);
        return rootView;
    }


    /**
     * Returns true only when the trimmed id has at least 10 characters. An empty value shows the
     * missing-id message, and 1 to 9 characters show the invalid-id message. Either failure moves
     * focus to the field. Any exception is recorded and counts as a failure.
     */
    private boolean validateUserName() {
        try {
            if (userNameInput.getText().toString().trim().length() < 1) {
                userNameError.setText(getString(R.string.err_msg_userid));
                userNameError.setVisibility(View.VISIBLE);
                focusView(userNameInput);
                return false;
            } else if (userNameInput.getText().toString().trim().length() <= 9) {
                userNameError.setText(getString(R.string.err_v_msg_userid));
                userNameError.setVisibility(View.VISIBLE);
                focusView(userNameInput);
                return false;
            } else {
                userNameError.setVisibility(View.GONE);
                return true;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(ex);
            return false;
        }
    }

    /**
     * Applies the same thresholds as validateUserName to the mobile field. "9876543210" (10
     * digits) passes, while "987654321" (9) shows the valid-mobile message.
     */
    private boolean validateMobile() {
        try {
            if (mobileInput.getText().toString().trim().length() < 1) {
                mobileError.setText(getString(R.string.err_msg_rbl_mobile));
                mobileError.setVisibility(View.VISIBLE);
                focusView(mobileInput);
                return false;
            } else if (mobileInput.getText().toString().trim().length() <= 9) {
                mobileError.setText(getString(R.string.err_msg_rbl_valid_mobile));
                mobileError.setVisibility(View.VISIBLE);
                focusView(mobileInput);
                return false;
            } else {
                mobileError.setVisibility(View.GONE);
                return true;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(ex);
            return false;
        }
    }

    /**
     * Checks only that the name is non-empty after trimming. There is no length or character rule.
     */
    private boolean validateName() {
        try {
            if (nameInput.getText().toString().trim().length() < 1) {
                nameError.setText(getString(R.string.err_msg_rbl_acount_name));
                nameError.setVisibility(View.VISIBLE);
                focusView(nameInput);
                return false;
            } else {
                nameError.setVisibility(View.GONE);
                return true;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(ex);
            return false;
        }
    }


    /**
     * Checks presence only. The account number's digits and length are not checked here.
     */
    private boolean validateAccountNumber() {
        try {
            if (accountNumberInput.getText().toString().trim().length() < 1) {
                accountNumberError.setText(getString(R.string.err_msg_rbl_acount_number));
                accountNumberError.setVisibility(View.VISIBLE);
                focusView(accountNumberInput);
                return false;
            } else {
                accountNumberError.setVisibility(View.GONE);
                return true;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(ex);
            return false;
        }
    }

    /**
     * Checks presence only. Any non-blank text passes, including text typed by hand rather than
     * picked from the bank dialog.
     */
    private boolean validateIfsc() {
        try {
            if (ifscInput.getText().toString().trim().length() < 1) {
                ifscError.setText(getString(R.string.err_msg_rbl_ifsc_code));
                ifscError.setVisibility(View.VISIBLE);
                focusView(ifscInput);
                return false;
            } else {
                ifscError.setVisibility(View.GONE);
                return true;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(ex);
            return false;
        }
    }

    /**
     * Shows the keyboard only when the focus request succeeds. A view that cannot take focus
     * leaves the input mode unchanged.
     */
    private void focusView(View view) {
        if (view.requestFocus()) {
            getActivity().getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /**
     * Dispatches on the clicked view's id. Each case has its own try so that one failing case does
     * not reach the outer handler, which records exceptions to Crashlytics.
     */
    @Override
    public void onClick(View view) {
        try {
            switch (view.getId()) {
                case R.id.search: {
                    try {
                        showBankSelectionDialog(getActivity());
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    break;
                }
                // The checks run in a fixed order (id, name, mobile, account, IFSC) and
                // short-circuit. Only the first failing field shows its error and takes focus, and
                // later fields keep whatever error state they had.
                case R.id.btn_validate: {
                    try {
                        if (validateUserName() && validateName() && validateMobile() && validateAccountNumber() && validateIfsc()) {
                            // Nothing is sent until the user confirms. Cancel closes the popup and
                            // does nothing else.
                            new PopupDialog.Builder(getActivity())
                                    .setBackgroundColor(Color.parseColor(Constants.colorAmber))
                                    .setTitle(getActivity().getResources().getString(R.string.title))
                                    .setMessage(getActivity().getResources().getString(R.string.RBL_VALID_TEXT)).setNegativeText(getResources().getString(R.string.cancel)).setNegativeColor(Color.parseColor(Constants.colorGrey))
                                    .setPositiveText(getResources().getString(R.string.ok)).setPositiveColor(Color.parseColor(Constants.colorAmber)).setStyle(DialogStyle.POP).setCancelable(false)
                                    .setIcon(androidx.core.content.ContextCompat.getDrawable(getActivity(), R.drawable.ic_warning_black_24dp), IconVisibility.Visible)
                                    .setPositiveListener(new DialogCallback() {
                                        @Override
                                        public void onClick() {
                                            // Joins name and mobile with an underscore. For
                                            // example, name "X" and mobile "9876543210" give
                                            // "X_9876543210".
                                            String RemName = nameInput.getText().toString().trim() + "_" + mobileInput.getText().toString().trim();
                                            // Joins IFSC and account number the same way, IFSC
                                            // first. For example, "ABCD0123456" and "1234" give
                                            // "ABCD0123456_1234".
                                            String BeneBank = ifscInput.getText().toString().trim() + "_" + accountNumberInput.getText().toString().trim();
                                            // The customer id field is passed as the first
                                            // argument, which submitBeneficiary sends under the
                                            // mobile-number key.
                                            submitBeneficiary(userNameInput.getText().toString().trim(), serviceId, agentType, RemName, BeneBank);
                                        }
                                    }).setNegativeListener(new DialogCallback() {
                                @Override
                                public void onClick() {
                                }
                            }).build();
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    break;
                }
                // Runs the same validation chain as the validate button but skips the confirmation
                // popup. The trimmed values are sent as separate parameters instead of joined
                // pairs.
                case R.id.btn_add: {
                    try {
                        if (validateUserName() && validateName() && validateMobile() && validateAccountNumber() && validateIfsc()) {
                            addBeneficiary(userNameInput.getText().toString().trim(),
                                    nameInput.getText().toString().trim(), mobileInput.getText().toString().trim(),
                                    accountNumberInput.getText().toString().trim(), ifscInput.getText().toString().trim());
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    break;
                }
                default:
                    break;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(ex);
        }
    }

    /**
     * Sends the API token, stored session id and format under keys read from UserSession. The URL
     * is built by joining the domain, web-service path and keep-alive path. When offline it shows
     * a popup whose buttons only close it, and no request is made.
     */
    private void keepSessionAlive() {
        try {
            if (Holders.networkClient.isConnected(getActivity())) {
                Map<String, String> params = new HashMap<>();
                // Keys and values both come from the session, so changing a parameter name means
                // changing UserSession rather than this method.
                params.put(userSession.getApi(), userSession.getUserApiToken());
                params.put(userSession.getRblSessionId(), userSession.getRblSession());
                params.put(userSession.getFormat(), userSession.getJsonFile());
                SessionRequest.getInstance(getActivity()).sendRequest(responseHandler,
                        userSession.getDomain() + userSession.getRblWs() + userSession.getRblKeep(), params);
            } else {
                new PopupDialog.Builder(getActivity()).setBackgroundColor(Color.parseColor(Constants.colorAmber)).setTitle(getString(R.string.oops)).setMessage(getString(R.string.no_internet_connection)).setNegativeText(getResources().getString(R.string.cancel))
                        .setNegativeColor(Color.parseColor(Constants.colorGrey)).setPositiveText(getResources().getString(R.string.ok)).setPositiveColor(Color.parseColor(Constants.colorAmber))
                        .setStyle(DialogStyle.POP).setCancelable(false).setIcon(androidx.core.content.ContextCompat.getDrawable(getActivity(), R.drawable.ic_warning_black_24dp), IconVisibility.Visible)
                        .setPositiveListener(new DialogCallback() {
                            @Override
                            public void onClick() {

                            }
                        }).setNegativeListener(new DialogCallback() {
                    @Override
                    public void onClick() {

                    }
                }).build();
            }
        } catch (Exception ex) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(ex);
            ex.printStackTrace();
        }
    }

    /**
     * Queries the remitter registered under the stored customer number and adds that number to the
     * keep-alive parameters. Its reply is handled by onValue.
     */
    private void fetchBeneficiaryDetails() {
        try {
            if (Holders.networkClient.isConnected(getActivity())) {
                Map<String, String> params = new HashMap<>();
                params.put(userSession.getApi(), userSession.getUserApiToken());
                params.put(userSession.getRblSessionId(), userSession.getRblSession());
                params.put(userSession.getRblMobile(), userSession.getRblCustomer());
                params.put(userSession.getFormat(), userSession.getJsonFile());
                RemitterQueryRequest.getInstance(getActivity()).sendRequest(responseHandler,
                        userSession.getDomain() + userSession.getRblWs() + userSession.getRblQueryReg(), params);
            } else {
                new PopupDialog.Builder(getActivity()).setBackgroundColor(Color.parseColor(Constants.colorAmber)).setTitle(getString(R.string.oops)).setMessage(getString(R.string.no_internet_connection)).setNegativeText(getResources().getString(R.string.cancel))
                        .setNegativeColor(Color.parseColor(Constants.colorGrey)).setPositiveText(getResources().getString(R.string.ok)).setPositiveColor(Color.parseColor(Constants.colorAmber))
                        .setStyle(DialogStyle.POP).setCancelable(false).setIcon(androidx.core.content.ContextCompat.getDrawable(getActivity(), R.drawable.ic_warning_black_24dp), IconVisibility.Visible)
                        .setPositiveListener(new DialogCallback() {
                            @Override
                            public void onClick() {
                            }
                        }).setNegativeListener(new DialogCallback() {
                    @Override
                    public void onClick() {
                    }
                }).build();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(ex);
        }
    }

    /**
     * Sends a login request with the stored user name and password, and passes the device id under
     * the ip-address key. onItem calls it after a SUCCESS or PENDING result. The reply goes to
     * onValue.
     */
    private void fetchAccountBalance() {
        try {
            if (Holders.networkClient.isConnected(getActivity())) {
                Map<String, String> params = new HashMap<>();
                params.put(userSession.getUserId(), userSession.getUserName());
                params.put(userSession.getPassword(), userSession.getUserPass());
                params.put(userSession.getIpAddress(), userSession.getDeviceId());
                params.put(userSession.getFormat(), userSession.getJsonFile());
                LoginManager.getInstance(getActivity()).login(responseHandler, userSession.getUserName(), userSession.getUserPass()
                        , true, userSession.getDomain() + userSession.getV5() + userSession.getUserLogins(), params);
            } else {
                new PopupDialog.Builder(getActivity()).setBackgroundColor(Color.parseColor(Constants.colorAmber)).setTitle(getString(R.string.oops)).setMessage(getString(R.string.no_internet_connection)).setNegativeText(getResources().getString(R.string.cancel))
                        .setNegativeColor(Color.parseColor(Constants.colorGrey)).setPositiveText(getResources().getString(R.string.ok)).setPositiveColor(Color.parseColor(Constants.colorAmber))
                        .setStyle(DialogStyle.POP).setCancelable(false).setIcon(androidx.core.content.ContextCompat.getDrawable(getActivity(), R.drawable.ic_warning_black_24dp), IconVisibility.Visible)
                        .setPositiveListener(new DialogCallback() {
                            @Override
                            public void onClick() {
                            }
                        }).setNegativeListener(new DialogCallback() {
                    @Override
                    public void onClick() {
                    }
                }).build();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(ex);
        }
    }

    /**
     * Shows the spinner, then sends the joined name and bank pairs to the validate endpoint.
     * Parameters map by position: the id goes under the mobile key, serviceId under the code key,
     * agentType under the amount key, the name pair under field1 and the bank pair under field2.
     */
    private void submitBeneficiary(final String CusMobile, final String sPlanName, String sTxnType, String bName, String BankIfsc) {
        try {
            if (Holders.networkClient.isConnected(getActivity())) {
                progressDialog.setMessage(getResources().getString(R.string.please_wait));
                // The spinner is shown only on the connected path. The offline popup appears
                // without one, so there is nothing for onItem to hide.
                showProgress();
                Map<String, String> params = new HashMap<>();
                params.put(userSession.getApi(), userSession.getUserApiToken());
                params.put(userSession.getMobileNumber(), CusMobile);
                params.put(userSession.getCode(), sPlanName);
                params.put(userSession.getAmount(), sTxnType);
                params.put(userSession.getField1(), bName);
                params.put(userSession.getField2(), BankIfsc);
                params.put(userSession.getFormat(), userSession.getJsonFile());
                // Uses statusHandler, so the reply is parsed into a ConfigFields object and
                // delivered to onItem rather than onValue.
                TransferStatusRequester.getInstance(getActivity()).sendRequest(statusHandler,
                        userSession.getDomain() + userSession.getV5() + userSession.getRblValidate(), params);
            } else {
                new PopupDialog.Builder(getActivity()).setBackgroundColor(Color.parseColor(Constants.colorAmber)).setTitle(getString(R.string.oops)).setMessage(getString(R.string.no_internet_connection)).setNegativeText(getResources().getString(R.string.cancel))
                        .setNegativeColor(Color.parseColor(Constants.colorGrey)).setPositiveText(getResources().getString(R.string.ok)).setPositiveColor(Color.parseColor(Constants.colorAmber))
                        .setStyle(DialogStyle.POP).setCancelable(false).setIcon(androidx.core.content.ContextCompat.getDrawable(getActivity(), R.drawable.ic_warning_black_24dp), IconVisibility.Visible)
                        .setPositiveListener(new DialogCallback() {
                            @Override
                            public void onClick() {
                            }
                        }).setNegativeListener(new DialogCallback() {
                    @Override
                    public void onClick() {
                    }
                }).build();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(ex);
        }
    }

    /**
     * Handles the validate reply. The detailed outcome is read from response.getToken() only when
     * status is "RVB0" and a response object is present. Otherwise, including "RVB0" with a null
     * response, a generic popup shows the message text. A null status throws inside the try and is
     * only recorded, with no popup.
     */
    @Override
    public void onItem(String status, String message, ConfigFields response) {
        try {
            hideProgress();
            // The comparison is exact and case-sensitive. "rvb0" or a status with trailing spaces
            // falls through to the generic popup.
            if (status.equals("RVB0") && response != null) {
                // The token acts as the result state and as the popup title, and getUrl() supplies
                // the popup's message text.
                if (response.getToken().equals("SUCCESS")) {
                    // Both follow-up requests are sent before the popup, and their replies arrive
                    // later in onValue.
                    fetchAccountBalance();
                    fetchBeneficiaryDetails();
                    // Fills the name field from the reply's content-type value. This triggers the
                    // name watcher, which re-runs validateName on the new text.
                    nameInput.setText(response.getContentType());
                    new PopupDialog.Builder(getActivity()).setBackgroundColor(Color.parseColor(Constants.colorLightGreen))
                            .setTitle(response.getToken()).setMessage(response.getUrl()).setNegativeText(getResources().getString(R.string.cancel)).setNegativeColor(Color.parseColor(Constants.colorGrey))
                            .setPositiveText(getResources().getString(R.string.ok)).setPositiveColor(Color.parseColor(Constants.colorLightGreen)).setStyle(DialogStyle.POP).setCancelable(false)
                            .setIcon(androidx.core.content.ContextCompat.getDrawable(getActivity(), R.drawable.ic_success), IconVisibility.Visible)
                            .setPositiveListener(new DialogCallback() {
                                @Override
                                public void onClick() {
                                }
                            }).setNegativeListener(new DialogCallback() {
                        @Override
                        public void onClick() {
                        }
                    }).build();
                } else if (response.getToken().equals("PENDING")) {
                    fetchAccountBalance();
                    new PopupDialog.Builder(getActivity()).setBackgroundColor(Color.parseColor(Constants.colorLightGreen)).setTitle(response.getToken()).setMessage(response.getUrl()).setNegativeText(getResources().getString(R.string.cancel))
                            .setNegativeColor(Color.parseColor(Constants.colorGrey)).setPositiveText(getResources().getString(R.string.ok)).setPositiveColor(Color.parseColor(Constants.colorLightGreen))
                            .setStyle(DialogStyle.POP).setCancelable(false).setIcon(androidx.core.content.ContextCompat.getDrawable(getActivity(), R.drawable.ic_success), IconVisibility.Visible)
                            .setPositiveListener(new DialogCallback() {
                                @Override
                                public void onClick() {
                                }
                            }).setNegativeListener(new DialogCallback() {
                        @Override
                        public void onClick() {
                        }
                    }).build();
                } else if (response.getToken().equals("FAILED")) {
                    new PopupDialog.Builder(getActivity()).setBackgroundColor(Color.parseColor(Constants.colorRed)).setTitle(response.getToken()).setMessage(response.getUrl()).setNegativeText(getResources().getString(R.string.cancel)).setNegativeColor(Color.parseColor(Constants.colorGrey))
                            .setPositiveText(getResources().getString(R.string.ok)).setPositiveColor(Color.parseColor(Constants.colorRed)).setStyle(DialogStyle.POP).setCancelable(false)
                            .setIcon(androidx.core.content.ContextCompat.getDrawable(getActivity(), R.drawable.ic_failed), IconVisibility.Visible)
                            .setPositiveListener(new DialogCallback() {
                                @Override
                                public void onClick() {
                                }
                            }).setNegativeListener(new DialogCallback() {
                        @Override
                        public void onClick() {
                        }
                    }).build();
                } else {
                    new PopupDialog.Builder(getActivity()).setBackgroundColor(Color.parseColor(Constants.colorAmber)).setTitle(response.getToken()).setMessage(response.getUrl()).setNegativeText(getResources().getString(R.string.cancel)).setNegativeColor(Color.parseColor(Constants.colorGrey))
                            .setPositiveText(getResources().getString(R.string.ok)).setPositiveColor(Color.parseColor(Constants.colorAmber)).setStyle(DialogStyle.POP).setCancelable(false).setIcon(androidx.core.content.ContextCompat.getDrawable(getActivity(), R.drawable.ic_warning_black_24dp), IconVisibility.Visible)
                            .setPositiveListener(new DialogCallback() {
                                @Override
                                public void onClick() {
                                }
                            }).setNegativeListener(new DialogCallback() {
                        @Override
                        public void onClick() {
                        }
                    }).build();
                }
            } else if (status.equals("ERROR")) {
                new PopupDialog.Builder(getActivity()).setBackgroundColor(Color.parseColor(Constants.colorAmber)).setTitle(getString(R.string.oops)).setMessage(message).setNegativeText(getResources().getString(R.string.cancel))
                        .setNegativeColor(Color.parseColor(Constants.colorGrey)).setPositiveText(getResources().getString(R.string.ok)).setPositiveColor(Color.parseColor(Constants.colorAmber))
                        .setStyle(DialogStyle.POP).setCancelable(false).setIcon(androidx.core.content.ContextCompat.getDrawable(getActivity(), R.drawable.ic_warning_black_24dp), IconVisibility.Visible)
                        .setPositiveListener(new DialogCallback() {
                            @Override
                            public void onClick() {
                            }
                        }).setNegativeListener(new DialogCallback() {
                    @Override
                    public void onClick() {

                    }
                }).build();
            } else {
                new PopupDialog.Builder(getActivity()).setBackgroundColor(Color.parseColor(Constants.colorAmber)).setTitle(getString(R.string.oops)).setMessage(message).setNegativeText(getResources().getString(R.string.cancel))
                        .setNegativeColor(Color.parseColor(Constants.colorGrey)).setPositiveText(getResources().getString(R.string.ok)).setPositiveColor(Color.parseColor(Constants.colorAmber))
                        .setStyle(DialogStyle.POP).setCancelable(false).setIcon(androidx.core.content.ContextCompat.getDrawable(getActivity(), R.drawable.ic_warning_black_24dp), IconVisibility.Visible)
                        .setPositiveListener(new DialogCallback() {
                            @Override
                            public void onClick() {
                            }
                        }).setNegativeListener(new DialogCallback() {
                    @Override
                    public void onClick() {

                    }
                }).build();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(ex);
        }
    }

    /**
     * Registers the beneficiary through the registration endpoint with each field under its own
     * session key. The reply is delivered to onValue, where "BR0" leads to the OTP screen.
     */
    private void addBeneficiary(String senderId, String name, String phone, String account, String ifsc) {
        try {
            if (Holders.networkClient.isConnected(getActivity())) {
                // Stores the entered IFSC in the shared static before the connection-dependent
                // work. The value stays set even if the request later fails.
                Constants.keyIfsc = ifsc;
                progressDialog.setMessage(getResources().getString(R.string.please_wait));
                showProgress();
                Map<String, String> params = new HashMap<>();
                params.put(userSession.getApi(), userSession.getUserApiToken());
                params.put(userSession.getRblSessionId(), userSession.getRblSession());
                params.put(userSession.getRblRemitCode(), senderId);
                params.put(userSession.getRblName(), name);
                params.put(userSession.getRblMobile(), phone);
                params.put(userSession.getRblBankAccountNo(), account);
                params.put(userSession.getRblBankIfsc(), ifsc);
                params.put(userSession.getFormat(), userSession.getJsonFile());
                // Unlike submitBeneficiary, this sends the stored session id and the separate
                // fields, and routes the reply through responseHandler.
                TransferResponseHandler.getInstance(getActivity()).sendRequest(responseHandler,
                        userSession.getDomain() + userSession.getRblWs() + userSession.getRblBenReg(), params);
            } else {
                new PopupDialog.Builder(getActivity()).setBackgroundColor(Color.parseColor(Constants.colorAmber)).setTitle(getString(R.string.oops)).setMessage(getString(R.string.no_internet_connection)).setNegativeText(getResources().getString(R.string.cancel))
                        .setNegativeColor(Color.parseColor(Constants.colorGrey)).setPositiveText(getResources().getString(R.string.ok)).setPositiveColor(Color.parseColor(Constants.colorAmber))
                        .setStyle(DialogStyle.POP).setCancelable(false).setIcon(androidx.core.content.ContextCompat.getDrawable(getActivity(), R.drawable.ic_warning_black_24dp), IconVisibility.Visible)
                        .setPositiveListener(new DialogCallback() {
                            @Override
                            public void onClick() {
                            }
                        }).setNegativeListener(new DialogCallback() {
                    @Override
                    public void onClick() {

                    }
                }).build();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(ex);
        }
    }

    /**
     * Receives every reply routed through responseHandler: keep-alive, remitter query, login and
     * registration. It branches on the status string and, whatever the branch, ends by sending a
     * new keep-alive request.
     */
    @Override
    public void onValue(String status, String message) {
        try {
            hideProgress();
            // "BR0" means the registration needs an OTP. The form is cleared and the OTP screen is
            // started with the transaction reference and beneficiary code read from
            // DataStore.bankData.
            if (status.equals("BR0")) {
                // Clearing a field fires its watcher with empty text, which hides that field's
                // error label instead of showing the missing-value message. The customer id field
                // is not cleared.
                nameInput.setText("");
                mobileInput.setText("");
                accountNumberInput.setText("");
                ifscInput.setText("");
                Intent intent = new Intent(getActivity(), RBLOTPActivity.class);
                intent.putExtra(userSession.getRblTransRefno(), DataStore.bankData.getTransactionRefNo());
                intent.putExtra(userSession.getRblBeneCode(), DataStore.bankData.getBeneficiaryCode());
                getActivity().startActivity(intent);
                // Finishes the host activity right after starting the OTP screen, so pressing back
                // from that screen does not return to this form.
                getActivity().finish();
                getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
            } else if (status.equals("SUCCESS")) {
                // On "SUCCESS", both listeners are called in this order with the same arguments,
                // and either may be skipped when null.
                if (successListener != null) {
                    successListener.onAction(userSession, null, "1", "2");
                }
                if (transferListener != null) {
                    transferListener.onAction(userSession, null, "1", "2");
                }
            } else if (status.equals("QR0")) {
                if (qrListener != null) {
                    qrListener.onAction(userSession, null, "1", "2");
                }
            } else {
                new PopupDialog.Builder(getActivity()).setBackgroundColor(Color.parseColor(Constants.colorAmber)).setTitle(getString(R.string.oops)).setMessage(message).setNegativeText(getResources().getString(R.string.cancel))
                        .setNegativeColor(Color.parseColor(Constants.colorGrey)).setPositiveText(getResources().getString(R.string.ok)).setPositiveColor(Color.parseColor(Constants.colorAmber))
                        .setStyle(DialogStyle.POP).setCancelable(false).setIcon(androidx.core.content.ContextCompat.getDrawable(getActivity(), R.drawable.ic_warning_black_24dp), IconVisibility.Visible)
                        .setPositiveListener(new DialogCallback() {
                            @Override
                            public void onClick() {
                            }
                        }).setNegativeListener(new DialogCallback() {
                    @Override
                    public void onClick() {

                    }
                }).build();
            }
            // Runs after every branch, so each reply to a keep-alive request leads to another
            // keep-alive request.
            keepSessionAlive();
        } catch (Exception ex) {
            ex.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(ex);
        }
    }

    /**
     * Re-validates a single field as the user types. Non-blank text runs that field's validator,
     * which can show an error and move focus on every keystroke. Blank text only hides the error,
     * so the missing-value messages appear only when a button is pressed.
     */
    private class FieldWatcher implements TextWatcher {
        private View watchedView;

        /**
         * The view passed in must be one of the five inputs. For any other id, afterTextChanged
         * matches no case and does nothing.
         */
        private FieldWatcher(View view) {
            this.watchedView = view;
        }

        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        /**
         * For example, typing the first digit "9" into the mobile field gives length 1, which
         * shows the valid-mobile error. The error stays until the tenth digit is typed.
         */
        @Override
        public void afterTextChanged(Editable editable) {
            try {
                switch (watchedView.getId()) {
                    case R.id.input_ifsc:
                        if (!ifscInput.getText().toString().trim().isEmpty()) {
                            validateIfsc();
                        } else {
                            ifscError.setVisibility(View.GONE);
                        }
                        break;
                    case R.id.input_mobile:
                        if (!mobileInput.getText().toString().trim().isEmpty()) {
                            validateMobile();
                        } else {
                            mobileError.setVisibility(View.GONE);
                        }
                        break;
                    case R.id.input_name:
                        if (!nameInput.getText().toString().trim().isEmpty()) {
                            validateName();
                        } else {
                            nameError.setVisibility(View.GONE);
                        }
                        break;
                    case R.id.input_number:
                        if (!accountNumberInput.getText().toString().trim().isEmpty()) {
                            validateAccountNumber();
                        } else {
                            accountNumberError.setVisibility(View.GONE);
                        }
                        break;
                    // Because of the at-least-10 rule, a customer id shows an error on each
                    // keystroke until it reaches ten characters.
                    case R.id.input_username:
                        if (!userNameInput.getText().toString().trim().isEmpty()) {
                            validateUserName();
                        } else {
                            userNameError.setVisibility(View.GONE);
                        }
                        break;
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                FirebaseCrashlytics.getInstance().recordException(ex);
            }
        }

        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }
    }

    /**
     * Builds a new list from AppData.bankList on every call, so each search starts from the full set.
     * A null or empty AppData.bankList gives an empty list.
     */
    private void loadBankNames() {
        bankNames = new ArrayList<>();
        if (AppData.bankList != null && AppData.bankList.size() > 0) {
            for (int i = 0; i < AppData.bankList.size(); i++) {
                // Inserting at index i is the same as appending, because the list has exactly i
                // items at that point. The list shows each entry's getCode value.
                bankNames.add(i, AppData.bankList.get(i).getCode());
            }
        }
    }

    /**
     * Opens a searchable list of banks. Tapping a row writes the matching entry's getName value
     * into the IFSC field and the dialog label. Both dialog buttons only close the dialog, so a
     * value already written by a tap stays even after Cancel.
     */
    public void showBankSelectionDialog(Context context) {
        try {
            View view = View.inflate(context, com.almeza.R.layout.abc_dialog, null);
            // Rebuilds bankNames from AppData.bankList, so a previous search's filtered list is
            // not reused when the dialog reopens.
            loadBankNames();
            selectedIfscText = (TextView) view.findViewById(R.id.ifsc_select);
            bankList = (ListView) view.findViewById(R.id.banklist);
            bankAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, bankNames);
            searchField = (EditText) view.findViewById(R.id.search_field);
            searchField.addTextChangedListener(
                    new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start,
                                                  int before, int count) {
                            // An empty query restores the full list through a new adapter.
                            if (s.length() == 0) {
                                loadBankNames();
                                bankList.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, bankNames));
                            } else {
                                // Each query filters from the full list, not from the previous
                                // result, so deleting characters widens the matches again.
                                loadBankNames();
                                ArrayList<String> arrayList = new ArrayList<String>(bankNames.size());
                                for (int i = 0; i < bankNames.size(); i++) {
                                    String string = bankNames.get(i);
                                    // Case-insensitive substring match. For example, the query
                                    // "ab" keeps "XABY" and "Cab" but drops "BXA".
                                    if (string.toLowerCase().contains(s.toString().toLowerCase())) {
                                        arrayList.add(string);
                                    }
                                }
                                bankNames.clear();
                                // The filtered list replaces bankNames, so a row position from the
                                // click handler indexes into the list currently on screen.
                                bankNames = arrayList;
                                bankList.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, bankNames));
                            }
                            bankAdapter.notifyDataSetChanged();
                        }

                        @Override
                        public void afterTextChanged(Editable s) {
                        }
                    });
            bankList.setAdapter(bankAdapter);
            bankList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        final int position, long id) {
                    //Prevent NPE
                    if (AppData.bankList != null && AppData.bankList.size() > 0) {
                        for (int i = 0; i < AppData.bankList.size(); i++) {
                            // Looks up the tapped label by exact code equality. If two entries
                            // share a code, the first one wins because of the break.
                            if (AppData.bankList.get(i).getCode().equals(bankNames.get(position))) {
                                // Setting the IFSC text fires its watcher, which clears or
                                // refreshes the IFSC error.
                                ifscInput.setText(AppData.bankList.get(i).getName());
                                selectedIfscText.setText(AppData.bankList.get(i).getName());
                                break;
                            }
                        }
                    }
                }
            });
            // Both button handlers are empty, and AlertDialog closes itself on either press.
            // Choosing a bank takes effect on tap, not on Done.
            dialogBuilder = new AlertDialog.Builder(context)
                    .setView(view).setPositiveButton("Done", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                        }
                    });
            dialogBuilder.create().show();
        } catch (Exception ex) {
            ex.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(ex);
        }
    }

    /**
     * Checks isShowing first so that repeated calls do not show the dialog twice.
     */
    private void showProgress() {
        if (!progressDialog.isShowing())
            progressDialog.show();
    }

    private void hideProgress() {
        if (progressDialog.isShowing())
            progressDialog.dismiss();
    }

    /**
     * The spinner is closed before the view is torn down, so a request still in flight does not
     * leave it on screen after the fragment's view is gone.
     */
    @Override
    public void onDestroyView() {
        hideProgress();
        super.onDestroyView();
    }

}
