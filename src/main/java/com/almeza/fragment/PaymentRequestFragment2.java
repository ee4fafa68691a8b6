/*
 * Drives a payment request form: the user picks a payment mode and a bank from two spinners,
 * enters an amount and a note, may attach a slip image, and submits it to the server. onCreateView
 * fills each spinner either by a network request or straight from the AppData lists, depending on
 * flags in Constants. Every request passes this fragment as its ValueCallback, so results come
 * back through onValue, which branches on an action string. The spinner listeners, tab buttons and
 * image picker write shared fields (paymentModeId, bankId, selectedTab, slipBitmap), and
 * submitPaymentRequest reads them after the validation chain passes.
 */
package com.almeza.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.almeza.R;
import com.almeza.api.BankListLoader;
import com.almeza.api.PaymentModeRequest;
import com.almeza.api.PaymentStatusRequest;
import com.almeza.callback.ValueCallback;
import com.almeza.config.Constants;
import com.almeza.config.Holders;
import com.almeza.config.LookupHelper;
import com.almeza.dialog.DialogCallback;
import com.almeza.dialog.DialogStyle;
import com.almeza.dialog.IconVisibility;
import com.almeza.dialog.PopupDialog;
import com.almeza.imageutil.ImageExtensions;
import com.almeza.prefs.UserSession;
import com.almeza.utils.AppData;

import kotlin.Unit;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * The fragment is its own click handler and its own ValueCallback, so a single onValue handles the
 * answers to the payment mode, bank list and payment submit requests.
 */
public class PaymentRequestFragment2 extends androidx.fragment.app.Fragment implements View.OnClickListener, ValueCallback {
    public static final String TAG = PaymentRequestFragment2.class.getSimpleName();
    Context context;
    private CoordinatorLayout coordinatorLayout;
    private Button requestButton;
    private Button dmrButton;
    private Button mainButton;
    private TextView amountError;
    private EditText amountInput;
    private TextView infoError;
    private EditText infoInput;
    private UserSession prefManager;
    private ProgressDialog progressDialog;
    /**
     * Holds this fragment, set in onCreate, and is passed to each of the three request senders so
     * their results reach onValue.
     */
    private ValueCallback responseListener;
    private ImageView slipImage;

    private ArrayList<String> paymentModeItems;
    private ArrayList<String> bankItems;
    private LinearLayout dmrView;
    private View rootView;
    private Spinner paymentModeSpinner;
    private Spinner bankSpinner;
    /**
     * Stays null until the payment mode spinner reports a selection; if validatePaymentMode runs
     * while it is still null, the equals call throws inside its try and the method returns false
     * with no dialog.
     */
    private String selectedPaymentMode = null;
    private String selectedBank = null;
    /*PaymentModes*/
    private LookupHelper paymentDataHelper;
    /**
     * Starts empty and is filled by the mode spinner listener; validatePaymentId blocks submission
     * while it is null or empty.
     */
    private String paymentModeId = "";
    /**
     * Reset to an empty string when the bank hint row is chosen or no bank list exists; no
     * validator checks it, so an empty value is sent as is.
     */
    private String bankId = "";
    /**
     * Always the first spinner row; validatePaymentMode compares against the same literal text, so
     * the two must be changed together.
     */
    private String paymentModeHint = "Select PaymentMode";
    /**
     * First row of the bank spinner; the bank listener compares the chosen text to this value to
     * tell the hint apart from a real bank.
     */
    private String bankHint = "Select Bank";
    Activity activity = null;
    /**
     * Either "main" or "dmr", switched by the two tab buttons and sent as the request type when
     * the payment is submitted.
     */
    private String selectedTab = "main";
    private Uri selectedSlipUri;
    /**
     * Null means no slip is attached, and submitPaymentRequest then sends an empty "slip" value;
     * it is reset to null after a successful payment.
     */
    private Bitmap slipBitmap = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Sets the window's soft input mode before super.onCreate; onCreateView sets the same mode
        // again, and focusView switches to another mode when a field takes focus.
        getActivity().getWindow().setSoftInputMode(3);
        super.onCreate(savedInstanceState);
        responseListener = this;
        // context and activity both come from getActivity here; onAttach also sets activity, which
        // runs earlier in the fragment lifecycle.
        context = getActivity();
        activity = getActivity();
        prefManager = new UserSession(getActivity());
        paymentDataHelper = new LookupHelper(getActivity());
        // One non-cancelable dialog is shared by all three network calls; showProgress and
        // hideProgress guard against showing it twice or dismissing it when hidden.
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setCancelable(false);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        activity.getWindow().setSoftInputMode(3);
        rootView = inflater.inflate(R.layout.fragment_payment_request, container, false);
        coordinatorLayout = rootView.findViewById(R.id.coordinator);
        amountInput = rootView.findViewById(R.id.input_amount);
        amountError = rootView.findViewById(R.id.errorinputAmount);
        infoInput = rootView.findViewById(R.id.input_info);
        infoError = rootView.findViewById(R.id.errorinputInfo);
        requestButton = rootView.findViewById(R.id.btn_payment_request);
        paymentModeSpinner = rootView.findViewById(R.id.select_paymentmode);
        bankSpinner = rootView.findViewById(R.id.select_bank);
        // When sync is on, modes are fetched from the server; onValue turns the flag off after a
        // "MODE" answer, so later views of this screen build the spinner from AppData.paymentModes
        // without a request.
        if (Constants.isSyncEnabled) {
            fetchPaymentModes();
        } else {
            populatePaymentModes();
        }

        // Same pattern for banks: onValue clears isCacheEnabled after a "BANK" answer, and
        // populateBanks builds the spinner from AppData.bankAccounts.
        if (Constants.isCacheEnabled) {
            fetchBanks();
        } else {
            populateBanks();
        }

        dmrView = rootView.findViewById(R.id.dmr_view);
        mainButton = rootView.findViewById(R.id.main);
        dmrButton = rootView.findViewById(R.id.dmr);
        // The main tab starts highlighted, which matches the initial selectedTab value of "main";
        // onClick swaps these colours and drawables when the tabs change.
        mainButton.setTextColor(Color.WHITE);
        mainButton.setBackground(ContextCompat.getDrawable(context, R.drawable.abc_android_selector_iconcolor));
        dmrButton.setTextColor(Color.BLACK);
        dmrButton.setBackground(ContextCompat.getDrawable(context, R.drawable.abc_android_edittext_icon));
        // The tab bar is shown only when the stored flag is exactly the string "true"; otherwise
        // it is hidden, and selectedTab stays "main" unless the tabs are used.
        if (prefManager.getSeparatedMrBalance().equals("true")) {
            dmrView.setVisibility(View.VISIBLE);

        } else {
            dmrView.setVisibility(View.GONE);

        }
        rootView.findViewById(R.id.main).setOnClickListener(this);
        rootView.findViewById(R.id.dmr).setOnClickListener(this);
        paymentModeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                try {
                    // Stores the row's display text; the id lookup runs only after
                    // paymentModeItems has been built, so a spinner filled some other way keeps
                    // the old paymentModeId.
                    selectedPaymentMode = paymentModeSpinner.getSelectedItem().toString();
                    if (paymentModeItems != null) {
                        paymentModeId = paymentDataHelper.findPaymentModeId(getActivity(), selectedPaymentMode);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Failures are logged to Crashlytics here, while the bank listener below only
                    // prints the stack trace.
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
            }


            @Override
            public void onNothingSelected(AdapterView<?> parentView) {

            }
        });
        bankSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                try {
                    selectedBank = bankSpinner.getSelectedItem().toString();
                    // A real bank row is turned into an id through the lookup helper using its
                    // display text; the hint row or a missing list clears bankId.
                    if (bankItems != null && !selectedBank.equals(bankHint)) {
                        bankId = paymentDataHelper.findBankId(activity, selectedBank);
                    } else {
                        bankId = "";
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {

            }
        });

        // The slip button and the request button both go to onClick, where each runs the full
        // validation chain first.
        rootView.findViewById(R.id.btn_slip).setOnClickListener(this);
        slipImage = rootView.findViewById(R.id.slip_img);
        slipImage.setVisibility(View.GONE);
        rootView.findViewById(R.id.btn_payment_request).setOnClickListener(this);

        // Each watcher remembers its own field, so one watcher class serves both inputs by
        // switching on the view id.
        amountInput.addTextChangedListener(new InputTextWatcher(amountInput));
        infoInput.addTextChangedListener(new InputTextWatcher(infoInput));

        return rootView;
    }


    /**
     * Shows a blocking dialog, with no action on OK or Cancel, when the hint row is still
     * selected, and returns false; any exception, including a null selection, also yields false.
     */
    private boolean validatePaymentMode() {
        try {
            if (selectedPaymentMode.equals("Select PaymentMode")) {
                new PopupDialog.Builder(getActivity())
                        .setBackgroundColor(Color.parseColor(Constants.colorAmber))
                        .setTitle(getString(R.string.oops))
                        .setMessage(getString(R.string.select_payment))
                        .setNegativeText(getResources().getString(R.string.cancel))
                        .setNegativeColor(Color.parseColor(Constants.colorGrey))
                        .setPositiveText(getResources().getString(R.string.ok))
                        .setPositiveColor(Color.parseColor(Constants.colorAmber))
                        .setStyle(DialogStyle.POP)
                        .setCancelable(false)
                        .setIcon(ContextCompat.getDrawable(getActivity(), R.drawable.ic_warning_black_24dp), IconVisibility.Visible).setPositiveListener(new DialogCallback() {
                    @Override
                    public void onClick() {
                    }
                }).setNegativeListener(new DialogCallback() {
                    @Override
                    public void onClick() {
                    }
                }).build();
                return false;
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }


    /**
     * Rejects a missing mode id with a dialog, which covers a mode whose name the lookup helper
     * could not map to an id; exceptions yield false.
     */
    private boolean validatePaymentId() {
        try {

            if (paymentModeId == null || paymentModeId.equals("")) {
                new PopupDialog.Builder(getActivity())
                        .setBackgroundColor(Color.parseColor(Constants.colorPurple))
                        .setTitle(getString(R.string.oops))
                        .setMessage(getString(R.string.select_payment_id))
                        .setNegativeText(getResources().getString(R.string.cancel))
                        .setNegativeColor(Color.parseColor(Constants.colorGrey))
                        .setPositiveText(getResources().getString(R.string.ok))
                        .setPositiveColor(Color.parseColor(Constants.colorPurple))
                        .setStyle(DialogStyle.POP)
                        .setCancelable(false)
                        .setIcon(ContextCompat.getDrawable(getActivity(), R.drawable.ic_warning_black_24dp), IconVisibility.Visible).setPositiveListener(new DialogCallback() {
                    @Override
                    public void onClick() {
                    }
                }).setNegativeListener(new DialogCallback() {
                    @Override
                    public void onClick() {
                    }
                }).build();
                return false;
            }

            return true;
        } catch (Exception e) {
            e.printStackTrace();

        }
        return false;
    }

    /**
     * Checks only that the trimmed text is non-empty, with no numeric check. On failure it shows
     * the inline error and focuses the field. If an exception is thrown, it falls through to
     * return true.
     */
    private boolean validateAmount() {
        try {
            if (amountInput.getText().toString().trim().length() < 1) {
                amountError.setText(getString(R.string.err_msg_amount));
                amountError.setVisibility(View.VISIBLE);
                focusView(amountInput);
                return false;
            } else {
                amountError.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }

        return true;
    }

    /**
     * Same rule as validateAmount, applied to the info field: empty after trim shows the inline
     * error and focuses the field, and an exception also ends in true.
     */
    private boolean validateInfo() {
        try {
            if (infoInput.getText().toString().trim().length() < 1) {
                infoError.setText(getString(R.string.err_v_msg_info));
                infoError.setVisibility(View.VISIBLE);
                focusView(infoInput);
                return false;
            } else {
                infoError.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }

        return true;
    }

    /**
     * Changes the soft input mode only when the view actually accepted focus, so a field that
     * cannot take focus leaves the keyboard setting alone.
     */
    private void focusView(View view) {
        if (view.requestFocus()) {
            activity.getWindow().setSoftInputMode(5);
        }
    }

    @Override
    public void onClick(View v) {
        try {
            switch (v.getId()) {
                case R.id.btn_payment_request:
                    try {
                        // The && chain stops at the first failing check, so only one message
                        // appears at a time; for example, with the amount and the info both empty,
                        // only the amount error is shown. Values are trimmed before sending.
                        if (validatePaymentMode() && validatePaymentId() && validateAmount() && validateInfo()) {
                            submitPaymentRequest(bankId, amountInput.getText().toString().trim(), infoInput.getText().toString().trim(), paymentModeId, slipBitmap);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                    break;
                case R.id.btn_slip:
                    try {
                        // The slip picker opens only after the same four checks pass, so a slip
                        // cannot be attached until the rest of the form is valid.
                        if (validatePaymentMode() && validatePaymentId() && validateAmount() && validateInfo()) {
                            pickSlipImage();
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                    break;
                case R.id.dmr:
                    try {
                        // Switching tabs changes only the type value sent with the request and the
                        // two button styles; the form fields stay as they are.
                        this.selectedTab = "dmr";
                        mainButton.setTextColor(Color.BLACK);
                        rootView.findViewById(R.id.main).setBackground(ContextCompat.getDrawable(context, R.drawable.abc_android_edittext_icon));
                        dmrButton.setTextColor(Color.WHITE);
                        rootView.findViewById(R.id.dmr).setBackground(ContextCompat.getDrawable(context, R.drawable.abc_android_selector_iconcolor));
                    } catch (Exception e) {
                        e.printStackTrace();
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                    break;
                case R.id.main:
                    try {
                        this.selectedTab = "main";
                        mainButton.setTextColor(Color.WHITE);
                        rootView.findViewById(R.id.main).setBackground(ContextCompat.getDrawable(context, R.drawable.abc_android_selector_iconcolor));
                        dmrButton.setTextColor(Color.BLACK);
                        rootView.findViewById(R.id.dmr).setBackground(ContextCompat.getDrawable(context, R.drawable.abc_android_edittext_icon));
                    } catch (Exception e) {
                        e.printStackTrace();
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }


    /**
     * Sends the token and format parameters to the payment mode endpoint, built as domain + v5 +
     * path from the user session. While offline it shows a no-connection dialog and sends nothing,
     * so the spinner stays empty for this view.
     */
    public void fetchPaymentModes() {
        try {
            if (Holders.networkClient.isConnected(activity)) {
                progressDialog.setMessage(getResources().getString(R.string.please_wait_loading));
                showProgress();
                // Despite its name this is a HashMap, so the order of the parameters is not kept.
                Map<String, String> linkedHashMap = new HashMap<>();
                linkedHashMap.put(prefManager.getApi(), prefManager.getUserApiToken());
                linkedHashMap.put(prefManager.getFormat(), prefManager.getJsonFile());
                PaymentModeRequest.getInstance(activity).sendRequest(responseListener, prefManager.getDomain() + prefManager.getV5() + prefManager.getUserPayMode(), linkedHashMap);
                return;
            }
            new PopupDialog.Builder(getActivity())
                    .setBackgroundColor(Color.parseColor(Constants.colorAmber))
                    .setTitle(getString(R.string.oops))
                    .setMessage(getString(R.string.no_internet_connection))
                    .setNegativeText(getResources().getString(R.string.cancel))
                    .setNegativeColor(Color.parseColor(Constants.colorGrey))
                    .setPositiveText(getResources().getString(R.string.ok))
                    .setPositiveColor(Color.parseColor(Constants.colorAmber))
                    .setStyle(DialogStyle.POP)
                    .setCancelable(false)
                    .setIcon(ContextCompat.getDrawable(getActivity(), R.drawable.ic_warning_black_24dp), IconVisibility.Visible).setPositiveListener(new DialogCallback() {
                @Override
                public void onClick() {
                }
            }).setNegativeListener(new DialogCallback() {
                @Override
                public void onClick() {
                }
            }).build();
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);

        }
    }


    /**
     * Runs only after validation. It shows the progress dialog, builds the form parameters and
     * posts them to the payment request endpoint; the answer arrives in onValue with the "PAY"
     * action on success.
     */
    private void submitPaymentRequest(String bankId, String amount, String info, String paymentModeId, Bitmap bitmap) {
        try {
            if (Holders.networkClient.isConnected(activity)) {
                progressDialog.setMessage(getResources().getString(R.string.please_wait_loading));
                showProgress();
                String slip = "";
                // The slip is JPEG-compressed and Base64-encoded only when a bitmap was picked;
                // otherwise the empty string is sent.
                if (bitmap != null) {
                    slip = encodeBitmapToBase64(bitmap);
                }
                Map<String, String> linkedHashMap = new HashMap<>();
                linkedHashMap.put(prefManager.getApi(), prefManager.getUserApiToken());
                linkedHashMap.put(prefManager.getAmount(), amount);
                linkedHashMap.put(prefManager.getPaymentModeId(), paymentModeId);
                linkedHashMap.put(prefManager.getBankId(), bankId);
                linkedHashMap.put(prefManager.getType(), selectedTab);
                linkedHashMap.put(prefManager.getPaymentInfo(), info);
                // Unlike the other keys, which come from the user session, this key is a fixed
                // literal.
                linkedHashMap.put("slip", slip);
                linkedHashMap.put(prefManager.getFormat(), prefManager.getJsonFile());
                PaymentStatusRequest.getInstance(activity).sendRequest(responseListener, prefManager.getDomain() + prefManager.getV5() + prefManager.getUserPayReq(), linkedHashMap);
                return;
            }
            new PopupDialog.Builder(getActivity())
                    .setBackgroundColor(Color.parseColor(Constants.colorAmber))
                    .setTitle(getString(R.string.oops))
                    .setMessage(getString(R.string.no_internet_connection))
                    .setNegativeText(getResources().getString(R.string.cancel))
                    .setNegativeColor(Color.parseColor(Constants.colorGrey))
                    .setPositiveText(getResources().getString(R.string.ok))
                    .setPositiveColor(Color.parseColor(Constants.colorAmber))
                    .setStyle(DialogStyle.POP)
                    .setCancelable(false)
                    .setIcon(ContextCompat.getDrawable(getActivity(), R.drawable.ic_warning_black_24dp), IconVisibility.Visible).setPositiveListener(new DialogCallback() {
                @Override
                public void onClick() {
                }
            }).setNegativeListener(new DialogCallback() {
                @Override
                public void onClick() {
                }
            }).build();
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);

        }
    }


    /**
     * Mirrors fetchPaymentModes for the bank list endpoint; a missing connection shows the same
     * dialog and leaves the bank spinner unfilled.
     */
    private void fetchBanks() {
        try {
            if (Holders.networkClient.isConnected(activity)) {
                progressDialog.setMessage(getResources().getString(R.string.please_wait_loading));
                showProgress();
                Map<String, String> linkedHashMap = new HashMap<>();
                linkedHashMap.put(prefManager.getApi(), prefManager.getUserApiToken());
                linkedHashMap.put(prefManager.getFormat(), prefManager.getJsonFile());
                BankListLoader.getInstance(activity).sendRequest(responseListener, prefManager.getDomain() + prefManager.getV5() + prefManager.getUserBankSites(), linkedHashMap);
                return;
            }
            new PopupDialog.Builder(getActivity())
                    .setBackgroundColor(Color.parseColor(Constants.colorAmber))
                    .setTitle(getString(R.string.oops))
                    .setMessage(getString(R.string.no_internet_connection))
                    .setNegativeText(getResources().getString(R.string.cancel))
                    .setNegativeColor(Color.parseColor(Constants.colorGrey))
                    .setPositiveText(getResources().getString(R.string.ok))
                    .setPositiveColor(Color.parseColor(Constants.colorAmber))
                    .setStyle(DialogStyle.POP)
                    .setCancelable(false)
                    .setIcon(ContextCompat.getDrawable(getActivity(), R.drawable.ic_warning_black_24dp), IconVisibility.Visible).setPositiveListener(new DialogCallback() {
                @Override
                public void onClick() {
                }
            }).setNegativeListener(new DialogCallback() {
                @Override
                public void onClick() {
                }
            }).build();
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);

        }
    }


    /**
     * Hides the progress dialog first for every action, then branches: "MODE" and "BANK" rebuild a
     * spinner, "PAY" resets the form, "FAILED" shows a failure dialog, "ELSE" does nothing, and
     * any other action, including "ERROR", shows a warning dialog with the given message.
     */
    @Override
    public void onValue(String action, String message) {
        try {
            hideProgress();
            if (!action.equals("PAY")) {
                if (action.equals("MODE")) {
                    // Clearing the flag means a later onCreateView uses the stored list instead of
                    // fetching it again.
                    Constants.isSyncEnabled = false;
                    populatePaymentModes();
                } else if (action.equals("BANK")) {
                    Constants.isCacheEnabled = false;
                    populateBanks();
                } else if (action.equals("FAILED")) {
                    // Only the "FAILED" branch uses the failure icon; the text shown is the
                    // message passed to onValue.
                    new PopupDialog.Builder(getActivity())
                            .setBackgroundColor(Color.parseColor(Constants.colorAmber))
                            .setTitle(getString(R.string.oops))
                            .setMessage(message)
                            .setNegativeText(getResources().getString(R.string.cancel))
                            .setNegativeColor(Color.parseColor(Constants.colorGrey))
                            .setPositiveText(getResources().getString(R.string.ok))
                            .setPositiveColor(Color.parseColor(Constants.colorAmber))
                            .setStyle(DialogStyle.POP)
                            .setCancelable(false)
                            .setIcon(ContextCompat.getDrawable(getActivity(), R.drawable.ic_failed), IconVisibility.Visible).setPositiveListener(new DialogCallback() {
                        @Override
                        public void onClick() {
                        }
                    }).setNegativeListener(new DialogCallback() {
                        @Override
                        public void onClick() {
                        }
                    }).build();
                } else if (!action.equals("ELSE")) {
                    // "ERROR" and every unrecognised action produce the same warning dialog, since
                    // both branches build identical dialogs.
                    if (action.equals("ERROR")) {
                        new PopupDialog.Builder(getActivity())
                                .setBackgroundColor(Color.parseColor(Constants.colorAmber))
                                .setTitle(getString(R.string.oops))
                                .setMessage(message)
                                .setNegativeText(getResources().getString(R.string.cancel))
                                .setNegativeColor(Color.parseColor(Constants.colorGrey))
                                .setPositiveText(getResources().getString(R.string.ok))
                                .setPositiveColor(Color.parseColor(Constants.colorAmber))
                                .setStyle(DialogStyle.POP)
                                .setCancelable(false)
                                .setIcon(ContextCompat.getDrawable(getActivity(), R.drawable.ic_warning_black_24dp), IconVisibility.Visible).setPositiveListener(new DialogCallback() {
                            @Override
                            public void onClick() {
                            }
                        }).setNegativeListener(new DialogCallback() {
                            @Override
                            public void onClick() {
                            }
                        }).build();
                    } else {
                        new PopupDialog.Builder(getActivity())
                                .setBackgroundColor(Color.parseColor(Constants.colorAmber))
                                .setTitle(getString(R.string.oops))
                                .setMessage(message)
                                .setNegativeText(getResources().getString(R.string.cancel))
                                .setNegativeColor(Color.parseColor(Constants.colorGrey))
                                .setPositiveText(getResources().getString(R.string.ok))
                                .setPositiveColor(Color.parseColor(Constants.colorAmber))
                                .setStyle(DialogStyle.POP)
                                .setCancelable(false)
                                .setIcon(ContextCompat.getDrawable(getActivity(), R.drawable.ic_warning_black_24dp), IconVisibility.Visible).setPositiveListener(new DialogCallback() {
                            @Override
                            public void onClick() {
                            }
                        }).setNegativeListener(new DialogCallback() {
                            @Override
                            public void onClick() {
                            }
                        }).build();
                    }
                }
            } else {
                // On a successful payment the shared secondary handler, when one is set, is
                // notified with three nulls before the success dialog is shown.
                if (Constants.secondaryHandler != null) {
                    Constants.secondaryHandler.onResult(null, null, null);
                }
                new PopupDialog.Builder(getActivity())
                        .setBackgroundColor(Color.parseColor(Constants.colorLightGreen))
                        .setTitle(getString(R.string.success))
                        .setMessage(message)
                        .setNegativeText(getResources().getString(R.string.cancel))
                        .setNegativeColor(Color.parseColor(Constants.colorGrey))
                        .setPositiveText(getResources().getString(R.string.ok))
                        .setPositiveColor(Color.parseColor(Constants.colorLightGreen))
                        .setStyle(DialogStyle.POP)
                        .setCancelable(false)
                        .setIcon(ContextCompat.getDrawable(getActivity(), R.drawable.ic_success), IconVisibility.Visible).setPositiveListener(new DialogCallback() {
                    @Override
                    public void onClick() {
                    }
                }).setNegativeListener(new DialogCallback() {
                    @Override
                    public void onClick() {
                    }
                }).build();
                // Clears both inputs and rebuilds both spinners, which sets each one back to its
                // hint row. The slip preview is hidden and slipBitmap is dropped, so the next
                // request starts without a slip.
                amountInput.setText("");
                infoInput.setText("");
                populatePaymentModes();
                populateBanks();
                slipImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_transparent));
                slipImage.setVisibility(View.GONE);
                slipBitmap = null;

            }
        } catch (Exception e2) {
            e2.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e2);
        }
    }


    /**
     * Checks the state first, so that when the mode and bank requests start back to back there is
     * still only one dialog.
     */
    private void showProgress() {
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    private void hideProgress() {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Builds the list with the hint at position 0 followed by each mode name, so modes [A, B]
     * become [hint, A, B] and mode i sits at spinner position i + 1; a null or empty AppData list
     * leaves the spinner untouched.
     */
    private void populatePaymentModes() {
        try {
            if (activity != null && AppData.paymentModes != null) {
                if (AppData.paymentModes.size() > 0) {
                    paymentModeItems = new ArrayList<>();
                    paymentModeItems.add(0, paymentModeHint);
                    // k always equals i + 1, so each add appends at the end of the list.
                    int k = 1;
                    for (int i = 0; i < AppData.paymentModes.size(); i++) {
                        paymentModeItems.add(k, AppData.paymentModes.get(i).getName());
                        k++;
                    }
                    ArrayAdapter<String> adapter = new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, paymentModeItems);
                    adapter.setDropDownViewResource(android.R.layout.simple_list_item_1);
                    paymentModeSpinner.setAdapter(adapter);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Same layout as the mode list. Bank index i sits at spinner position i + 1, and an empty or
     * null AppData.bankAccounts leaves the spinner as it was.
     */
    private void populateBanks() {
        try {
            if (activity != null && AppData.bankAccounts != null) {
                if (AppData.bankAccounts.size() > 0) {
                    bankItems = new ArrayList<>();
                    bankItems.add(0, bankHint);
                    int k = 1;
                    for (int i = 0; i < AppData.bankAccounts.size(); i++) {
                        // The text shown for each bank is the account's getMobileNumber value, and
                        // that same text is what the bank listener passes to findBankId.
                        bankItems.add(k, AppData.bankAccounts.get(i).getMobileNumber());
                        k++;
                    }
                    ArrayAdapter<String> adapter = new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, bankItems);
                    adapter.setDropDownViewResource(android.R.layout.simple_list_item_1);
                    bankSpinner.setAdapter(adapter);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Keeps activity set from the attaching context, which happens before onCreate assigns it
        // again from getActivity.
        if (context instanceof Activity) {
            activity = (Activity) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onDestroyView() {
        // Dismisses the progress dialog before the view is destroyed, so a request still in
        // progress does not leave it showing.
        hideProgress();
        super.onDestroyView();
    }

    /**
     * Updates the error labels while the user types, only for the two fields it is attached to.
     */
    private class InputTextWatcher implements TextWatcher {
        private View watchedView;

        private InputTextWatcher(View view) {
            this.watchedView = view;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        /**
         * Typing non-empty text reruns the validator, which then always hides the error; clearing
         * a field hides its error instead of showing one, so empty-field errors appear only when a
         * button is pressed.
         */
        @Override
        public void afterTextChanged(Editable editable) {
            try {
                switch (this.watchedView.getId()) {
                    case R.id.input_amount:
                        if (!amountInput.getText().toString().trim().isEmpty()) {
                            validateAmount();
                            return;
                        } else {
                            amountError.setVisibility(View.GONE);
                            return;
                        }
                    case R.id.input_info:
                        if (!infoInput.getText().toString().trim().isEmpty()) {
                            validateInfo();
                            return;
                        } else {
                            infoError.setVisibility(View.GONE);
                            return;
                        }
                    default:
                        return;
                }
            } catch (Exception e) {
                e.printStackTrace();
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        }
    }

    /**
     * Opens the picker with cropping, compress(1024) and a 1080 by 1080 maximum result size;
     * request code 203 must match the check in onActivityResult.
     */
    public void pickSlipImage() {
        try {
            com.imagepicker.ImagePicker.with(this)
                    .crop()
                    .compress(1024)
                    .maxResultSize(1080, 1080)
                    .setImageProviderInterceptor(new kotlin.jvm.functions.Function1<com.imagepicker.constant.ImageProvider, Unit>() {
                        @Override
                        public Unit invoke(com.imagepicker.constant.ImageProvider imageProvider) {
                            // The provider and dismiss callbacks only log, and only while
                            // Constants.isFirstLaunch is set.
                            if (Constants.isFirstLaunch) {
                                Log.d("ImagePicker", "Selected ImageProvider: " + imageProvider.toString());
                            }
                            return null;
                        }
                    })
                    .setDismissListener(new com.imagepicker.listener.DismissListener() {
                        @Override
                        public void onDismiss() {
                            if (Constants.isFirstLaunch) {
                                Log.d("ImagePicker", "Dialog Dismiss");
                            }
                        }
                    })
                    .start(203);
        } catch (Exception e2) {
            e2.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e2);
        }
    }

    /**
     * Handles the picker result. A RESULT_OK result reads data.getData() before checking the
     * request code, so a null intent throws and is caught here.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            if (resultCode == Activity.RESULT_OK) {
                Uri imageUri = data.getData();
                if (requestCode == 203) {
                    this.selectedSlipUri = imageUri;
                    // slipBitmap is read from the drawable produced by setImageURI, before
                    // ImageExtensions.loadImage is called for the same view, so the bitmap that
                    // gets uploaded comes from this decode.
                    slipImage.setVisibility(View.VISIBLE);
                    slipImage.setImageURI(this.selectedSlipUri);
                    slipBitmap = ((BitmapDrawable) slipImage.getDrawable()).getBitmap();
                    ImageExtensions.loadImage(slipImage, imageUri, false);
                }
            } else if (resultCode == com.imagepicker.ImagePicker.RESULT_ERROR) {
                Toast.makeText(getActivity(), com.imagepicker.ImagePicker.getError(data), Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(getActivity(), "Task Cancelled", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e2) {
            e2.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e2);
        }
    }

    /**
     * Compresses to JPEG at quality 80 and encodes with NO_WRAP so the form value has no line
     * breaks; a null bitmap or any failure returns the empty string.
     */
    public String encodeBitmapToBase64(Bitmap bmp) {
        String bmpString = "";
        if (bmp != null) {
            try {
                ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                bmp.compress(Bitmap.CompressFormat.JPEG, 80, byteArrayOutputStream);
                bmpString = Base64.encodeToString(byteArrayOutputStream.toByteArray(), Base64.NO_WRAP).toString();
            } catch (Exception e2) {
                e2.printStackTrace();
                FirebaseCrashlytics.getInstance().log(TAG);
                FirebaseCrashlytics.getInstance().recordException(e2);
            }
        }
        return bmpString;
    }
}
