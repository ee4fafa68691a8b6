/*
 * Collects a recipient's account details on one form, optionally verifies the account with a
 * server call, and submits the recipient to be added for the current customer. Two buttons run the
 * same chain of field checks in form order: user id, name, account number, IFSC, mobile. The
 * verify button then asks for confirmation and calls submitVerification, whose reply comes back
 * through onItem. The add button calls addBeneficiary, whose reply comes back through onValue. A
 * bank picker dialog fills the IFSC field and sets bankCode, the one value the add request reads
 * that no text field holds. A single non-cancelable progress dialog is shown before each request
 * and hidden at the top of both reply handlers.
 */
package com.almeza.eko.beneficiary;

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
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.almeza.R;
import com.almeza.api.RechargeRequest;
import com.almeza.callback.ItemCallback;
import com.almeza.callback.ValueCallback;
import com.almeza.config.Constants;
import com.almeza.config.Holders;
import com.almeza.config.LookupHelper;
import com.almeza.dialog.DialogCallback;
import com.almeza.dialog.DialogStyle;
import com.almeza.dialog.IconVisibility;
import com.almeza.dialog.PopupDialog;
import com.almeza.eko.activity.AddBeneMain;
import com.almeza.eko.data.BeneficiaryStore;
import com.almeza.eko.request.StatusRequest;
import com.almeza.model2.ConfigFields;
import com.almeza.prefs.UserSession;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Serves as its own reply callback for both requests: ValueCallback for the add-recipient call and
 * ItemCallback for the verification call. It is also the click listener for the three views wired
 * in onCreateView.
 */
public class AddBeneficiaryFragment extends Fragment implements View.OnClickListener, ItemCallback, ValueCallback {
    private static final String TAG = AddBeneficiaryFragment.class.getSimpleName();
    private UserSession session;
    private ProgressDialog progressDialog;
    /**
     * Holds this fragment as the ValueCallback handed to StatusRequest, so the add-recipient reply
     * lands in onValue.
     */
    private ValueCallback responseListener;
    /**
     * Holds this fragment as the ItemCallback handed to RechargeRequest, so the verification reply
     * lands in onItem.
     */
    private ItemCallback requestListener;
    private LookupHelper lookupHelper;
    private EditText usernameField, nameField, numberField, ifscField, mobileField, searchField;
    private TextInputLayout usernameLayout, nameLayout, numberLayout, ifscLayout, mobileLayout;
    private CoordinatorLayout coordinatorLayout;
    private View rootView;
    /**
     * Names shown in the bank picker. loadBankNames rebuilds it from BeneficiaryStore.banks, and
     * each search keystroke replaces it with the filtered list. It therefore matches the rows the
     * list view currently shows, which the row click handler relies on when it reads
     * bankNames.get(position).
     */
    private ArrayList<String> bankNames;
    private ListView bankList;
    private ArrayAdapter<String> bankAdapter;
    private AlertDialog.Builder bankDialog;
    /**
     * Label inside the picker that echoes the IFSC of the last bank tapped.
     */
    private TextView selectedIfscView;
    /**
     * Bank code sent with the add request. It starts empty and is set only when the user taps a
     * bank in the picker. An IFSC typed by hand therefore goes out with an empty code, or with the
     * code of whichever bank was last picked.
     */
    private String bankCode = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate and dereferences getActivity(), so the fragment must already
        // be attached. Keeps the keyboard hidden when the screen first opens.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        super.onCreate(savedInstanceState);
        responseListener = this;
        requestListener = this;
        // The session supplies both the parameter names and the values of every request sent here,
        // as well as the customer id prefilled in the form.
        this.session = new UserSession(getActivity());
        this.lookupHelper = new LookupHelper(getActivity());
        // Built once and reused for both the verification and the add requests.
        progressDialog = new ProgressDialog(getActivity());
        // The user cannot dismiss the progress dialog; only hideProgress() in the two reply
        // handlers or in onDestroyView closes it.
        progressDialog.setCancelable(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Resets the keyboard to hidden each time the view is built, undoing any ALWAYS_VISIBLE
        // mode left by focusView on an earlier view.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        rootView = inflater.inflate(R.layout.fragment_eko_addbene, container, false);
        coordinatorLayout = rootView.findViewById(R.id.coordinator);
        usernameLayout = rootView.findViewById(R.id.input_layout_username);
        usernameField = rootView.findViewById(R.id.input_username);
        nameLayout = rootView.findViewById(R.id.input_layout_name);
        nameField = rootView.findViewById(R.id.input_name);
        numberLayout = rootView.findViewById(R.id.input_layout_number);
        numberField = rootView.findViewById(R.id.input_number);
        ifscLayout = rootView.findViewById(R.id.input_layout_ifsc);
        ifscField = rootView.findViewById(R.id.input_ifsc);
        mobileLayout = rootView.findViewById(R.id.input_layout_mobile);
        mobileField = rootView.findViewById(R.id.input_mobile);

        // All three clickable views route to onClick, which switches on the view id.
        rootView.findViewById(R.id.btn_validate).setOnClickListener(this);
        rootView.findViewById(R.id.btn_addbenef).setOnClickListener(this);
        rootView.findViewById(R.id.mdi_ifsc).setOnClickListener(this);
        // Prefills the user id with the session's customer id. The user can still edit it, and
        // validateUsername checks whatever text is there at click time.
        usernameField.setText(session.getCustomerId());

        return rootView;
    }

    /**
     * Requires a trimmed user id of at least 10 characters. Empty gives the missing-id error, and
     * 1 to 9 characters give the too-short error: "987654321" (9) fails, while "9876543210" (10)
     * passes. On failure the field gets focus; on success the layout's error line is turned off.
     * Any exception is reported to Crashlytics and counts as invalid.
     */
    private boolean validateUsername() {
        try {
            if (usernameField.getText().toString().trim().length() < 1) {
                usernameLayout.setError(getString(R.string.err_msg_userid));
                focusView(usernameField);
                return false;
            } else if (usernameField.getText().toString().trim().length() <= 9) {
                usernameLayout.setError(getString(R.string.err_v_msg_userid));
                focusView(usernameField);
                return false;
            } else {
                usernameLayout.setErrorEnabled(false);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            return false;
        }
    }

    /**
     * Passes any name that is non-blank after trimming, so "  " fails while a single letter
     * passes. Error, focus and exception handling are the same as in validateUsername.
     */
    private boolean validateAccountName() {
        try {
            if (nameField.getText().toString().trim().length() < 1) {
                nameLayout.setError(getString(R.string.err_msg_acount_name));
                focusView(nameField);
                return false;
            } else {
                nameLayout.setErrorEnabled(false);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            return false;
        }
    }

    /**
     * Only checks that the account number is non-blank; its length and characters are not checked
     * here.
     */
    private boolean validateAccountNumber() {
        try {
            if (numberField.getText().toString().trim().length() < 1) {
                numberLayout.setError(getString(R.string.err_msg_acount_number));
                focusView(numberField);
                return false;
            } else {
                numberLayout.setErrorEnabled(false);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            return false;
        }
    }

    /**
     * Only checks that the IFSC field is non-blank. The value may come from typing or from the
     * bank picker.
     */
    private boolean validateIfsc() {
        try {
            if (ifscField.getText().toString().trim().length() < 1) {
                ifscLayout.setError(getString(R.string.err_msg_ifsc_code));
                focusView(ifscField);
                return false;
            } else {
                ifscLayout.setErrorEnabled(false);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            return false;
        }
    }

    /**
     * Applies the same 10-character minimum as validateUsername to the recipient mobile. For
     * example, "98765" fails with the short-number message.
     */
    private boolean validateMobile() {
        try {
            if (mobileField.getText().toString().trim().length() < 1) {
                mobileLayout.setError(getString(R.string.err_msg_mobilep));
                focusView(mobileField);
                return false;
            } else if (mobileField.getText().toString().trim().length() <= 9) {
                mobileLayout.setError(getString(R.string.err_v_msg_mobilep));
                focusView(mobileField);
                return false;
            } else {
                mobileLayout.setErrorEnabled(false);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            return false;
        }
    }

    /**
     * Moves focus to the invalid field and, only if focus was actually taken, switches the window
     * to keep the keyboard visible so the user can correct it at once.
     */
    private void focusView(View view) {
        if (view.requestFocus()) {
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /**
     * Dispatches the three clickable views. Each branch has its own catch that only prints a
     * trace, so a failure inside a branch is not reported to Crashlytics. The outer catch reports
     * anything thrown outside those branches.
     */
    @Override
    public void onClick(View v) {
        try {
            switch (v.getId()) {
                case R.id.mdi_ifsc:
                    try {
                        // Opens the bank picker with the host activity as its context.
                        showIfscDialog(getActivity());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case R.id.btn_validate:
                    try {
                        // The checks run in form order and stop at the first failure. Only that
                        // field gets focus, and later fields are not checked again on this press.
                        if (validateUsername()) {
                            if (validateAccountName()) {
                                if (validateAccountNumber()) {
                                    if (validateIfsc()) {
                                        if (validateMobile()) {
                                            // Nothing is sent until the user confirms this dialog;
                                            // the negative button does nothing.
                                            new PopupDialog.Builder(getActivity())
                                                    .setBackgroundColor(Color.parseColor(Constants.colorAmber))
                                                    .setTitle(getResources().getString(R.string.title))
                                                    .setMessage(getResources().getString(R.string.EKO_VALID_TEXT))
                                                    .setNegativeText(getResources().getString(R.string.cancel))
                                                    .setNegativeColor(Color.parseColor(Constants.colorGrey))
                                                    .setPositiveText(getResources().getString(R.string.ok))
                                                    .setPositiveColor(Color.parseColor(Constants.colorAmber))
                                                    .setStyle(DialogStyle.POP).setCancelable(false)
                                                    .setIcon(ContextCompat.getDrawable(getActivity(), R.drawable.ic_warning_black_24dp), IconVisibility.Visible)
                                                    .setPositiveListener(new DialogCallback() {
                                                        @Override
                                                        public void onClick() {
                                                            // Verification sends only the IFSC and the account
                                                            // number from the form. Name and mobile are
                                                            // validated but not sent, and the reply may
                                                            // overwrite the name, number and IFSC fields in
                                                            // onItem.
                                                            submitVerification("166",
                                                                    "1",
                                                                    ifscField.getText().toString().trim(),
                                                                    numberField.getText().toString().trim());
                                                        }
                                                    }).setNegativeListener(new DialogCallback() {
                                                @Override
                                                public void onClick() {
                                                }
                                            }).build();
                                        }
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case R.id.btn_addbenef:
                    try {
                        // Runs the same validation chain as the verify button, so an add request
                        // is sent only when all five fields pass.
                        if (validateUsername()) {
                            if (validateAccountName()) {
                                if (validateAccountNumber()) {
                                    if (validateIfsc()) {
                                        if (validateMobile()) {
                                            // Passes the trimmed field values plus the bankCode
                                            // chosen in the picker. The user id field's value
                                            // becomes the sender id of the new recipient.
                                            addBeneficiary(usernameField.getText().toString().trim(),
                                                    nameField.getText().toString().trim(),
                                                    numberField.getText().toString().trim(),
                                                    ifscField.getText().toString().trim(),
                                                    mobileField.getText().toString().trim(),
                                                    bankCode);
                                        }
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Sends the add-recipient request when the network client reports a connection, showing the
     * progress dialog first; onValue hides it when the reply arrives. With no connection it shows
     * an offline dialog and sends nothing, so no progress dialog is opened.
     */
    private void addBeneficiary(final String sender_number, final String name, final String account, final String ifsc, final String phone, String bank) {
        try {
            if (Holders.networkClient.isConnected(getActivity())) {
                progressDialog.setMessage(getResources().getString(R.string.please_wait));
                showProgress();
                // The recipient id joins the account and the IFSC with an underscore. For example,
                // account "12345" and IFSC "ABCD0000001" give "12345_ABCD0000001".
                String id = account + "_" + ifsc;
                Map<String, String> params = new HashMap<>();
                // Every parameter name comes from the session rather than a literal. The first
                // pair sends the user's API token under the session's API key name.
                params.put(session.getApi(), session.getUserApiToken());
                params.put(session.getParamCustId(), sender_number);
                params.put(session.getParamRecipientName(), name);
                params.put(session.getParamRecipientMobile(), phone);
                params.put(session.getParamRecipientId(), id);
                params.put(session.getParamBankId(), bank);
                params.put(session.getFormat(), session.getJsonFile());
                // The endpoint is the session's domain followed by two path parts.
                // responseListener routes the reply to onValue.
                StatusRequest.getInstance(getActivity()).send(responseListener, session.getDomain() + session.getEkoWs() + session.getEkoAddRecipient(), params);
            } else {
                // Both buttons of the offline dialog only close it.
                new PopupDialog.Builder(getActivity())
                        .setBackgroundColor(Color.parseColor(Constants.colorAmber))
                        .setTitle(getString(R.string.oops))
                        .setMessage(getString(R.string.no_internet_connection))
                        .setNegativeText(getResources().getString(R.string.cancel))
                        .setNegativeColor(Color.parseColor(Constants.colorGrey))
                        .setPositiveText(getResources().getString(R.string.ok))
                        .setPositiveColor(Color.parseColor(Constants.colorAmber))
                        .setStyle(DialogStyle.POP).setCancelable(false)
                        .setIcon(ContextCompat.getDrawable(getActivity(), R.drawable.ic_warning_black_24dp), IconVisibility.Visible)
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
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Handles the add-recipient reply. Status "0" counts as success, and any other status shows
     * the server message as an error. A null status throws inside the try and is only logged; the
     * progress dialog has already been hidden by then.
     */
    @Override
    public void onValue(final String status, final String message) {
        try {
            // Hidden first, so the progress dialog is gone whichever branch runs, even if that
            // branch throws.
            hideProgress();
            if (status.equals("0")) {
                new PopupDialog.Builder(getActivity())
                        .setBackgroundColor(Color.parseColor(Constants.colorLightGreen))
                        .setTitle(getString(R.string.success))
                        .setMessage(message)
                        .setNegativeText(getResources().getString(R.string.cancel))
                        .setNegativeColor(Color.parseColor(Constants.colorGrey))
                        .setPositiveText(getResources().getString(R.string.ok))
                        .setPositiveColor(Color.parseColor(Constants.colorLightGreen))
                        .setStyle(DialogStyle.POP).setCancelable(false)
                        .setIcon(ContextCompat.getDrawable(getActivity(), R.drawable.ic_success), IconVisibility.Visible)
                        .setPositiveListener(new DialogCallback() {
                            @Override
                            public void onClick() {
                                // Either button leaves this screen by opening AddBeneMain and
                                // finishing the host activity, so after a success the user cannot
                                // stay on the form.
                                Intent intent = new Intent(getActivity(), AddBeneMain.class);
                                getActivity().startActivity(intent);
                                getActivity().overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                                getActivity().finish();
                            }
                        }).setNegativeListener(new DialogCallback() {
                    @Override
                    public void onClick() {
                        Intent intent = new Intent(getActivity(), AddBeneMain.class);
                        getActivity().startActivity(intent);
                        getActivity().overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                        getActivity().finish();
                    }
                }).build();
                // Clears the recipient fields right after the dialog is built, without waiting for
                // a button; the user id is kept.
                nameField.setText("");
                numberField.setText("");
                ifscField.setText("");
                mobileField.setText("");
            } else {
                // On failure all fields keep what was entered, so the user can correct them and
                // submit again.
                new PopupDialog.Builder(getActivity())
                        .setBackgroundColor(Color.parseColor(Constants.colorAmber))
                        .setTitle(getString(R.string.oops))
                        .setMessage(message)
                        .setNegativeText(getResources().getString(R.string.cancel))
                        .setNegativeColor(Color.parseColor(Constants.colorGrey))
                        .setPositiveText(getResources().getString(R.string.ok))
                        .setPositiveColor(Color.parseColor(Constants.colorAmber))
                        .setStyle(DialogStyle.POP).setCancelable(false)
                        .setIcon(ContextCompat.getDrawable(getActivity(), R.drawable.ic_warning_black_24dp), IconVisibility.Visible)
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

        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Rebuilds bankNames from scratch in the order of BeneficiaryStore.banks, so list positions
     * match store indices until a search filters them. A null or empty store gives an empty list
     * and an empty picker.
     */
    private void loadBankNames() {
        bankNames = new ArrayList<>();
        if (BeneficiaryStore.banks != null && BeneficiaryStore.banks.size() > 0) {
            for (int k = 0; k < BeneficiaryStore.banks.size(); k++) {
                // add(k, ...) appends here, because k equals the list's current size on each pass.
                bankNames.add(k, BeneficiaryStore.banks.get(k).getBankName());
            }
        }
    }

    /**
     * Builds and shows a fresh bank picker on each call: a search field above a list of bank
     * names. Tapping a row fills the IFSC field and sets bankCode at once, before Done or Cancel
     * is pressed.
     */
    public void showIfscDialog(Context context) {
        try {
            // Inflated with no parent because the AlertDialog supplies its own container through
            // setView.
            View dialog = View.inflate(context, R.layout.abc_dialog, null);
            loadBankNames();
            selectedIfscView = dialog.findViewById(R.id.ifsc_select);
            bankList = dialog.findViewById(R.id.banklist);
            bankAdapter = new ArrayAdapter<>(context,
                    android.R.layout.simple_list_item_1, bankNames);
            searchField = dialog.findViewById(R.id.search_field);
            // Filters on every text change rather than after editing finishes.
            searchField.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void afterTextChanged(Editable s) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // An empty query restores the full list through a fresh adapter.
                    if (s.length() == 0) {
                        loadBankNames();
                        bankList.setAdapter(new ArrayAdapter<>(getActivity(),
                                android.R.layout.simple_list_item_1, bankNames));
                    } else {
                        // Reloads the full list before filtering, so deleting characters widens
                        // the result again instead of searching the previous, narrower list.
                        loadBankNames();
                        // filter the bank names into a temporary list
                        ArrayList<String> tempList = new ArrayList<>(bankNames.size());
                        // The match is a case-insensitive substring test. For example, query "nat"
                        // keeps both "National Bank" and "First national Bank".
                        String query = s.toString().toLowerCase();
                        for (int i = 0; i < bankNames.size(); i++) {
                            String brandName = bankNames.get(i);
                            if (brandName.toLowerCase().contains(query)) {
                                tempList.add(brandName);
                            }
                        }
                        // clear the bankNames.
                        bankNames.clear();
                        // storing the data from tempList to bankNames
                        bankNames = tempList;
                        // Set the new bankNames data into ListView
                        bankList.setAdapter(new ArrayAdapter<>(getActivity(),
                                android.R.layout.simple_list_item_1, bankNames));
                    }
                    bankAdapter.notifyDataSetChanged();
                }
            });
            // The picker first shows the unfiltered list through bankAdapter.
            bankList.setAdapter(bankAdapter);
            // Maps the tapped row back to a store entry by comparing names, because after
            // filtering the row position no longer equals the store index. With duplicate names,
            // the first match in the store wins.
            bankList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if (BeneficiaryStore.banks != null && BeneficiaryStore.banks.size() > 0) {
                        for (int j = 0; j < BeneficiaryStore.banks.size(); j++) {
                            if (BeneficiaryStore.banks.get(j).getBankName().equals(bankNames.get(position))) {
                                // The IFSC goes into both the form field and the picker label, and
                                // the bank code goes into bankCode for the next addBeneficiary
                                // call.
                                ifscField.setText(BeneficiaryStore.banks.get(j).getIfsc());
                                selectedIfscView.setText(BeneficiaryStore.banks.get(j).getIfsc());
                                bankCode = BeneficiaryStore.banks.get(j).getBankCode();
                                break;
                            }
                        }
                    }
                }
            });
            // Done and Cancel have empty handlers, so both just close the dialog. Neither one
            // undoes a selection already made.
            bankDialog = new AlertDialog.Builder(context)
                    .setView(dialog)
                    .setPositiveButton("Done", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    })
                    .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });
            bankDialog.create().show();
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Sends the account verification request when a connection is reported; the reply arrives in
     * onItem through requestListener. The customer id from the session goes under the
     * mobile-number key, not the value typed in the user id field.
     */
    private void submitVerification(final String service_code,
                                    final String verificationFlag,
                                    final String bank_account_IFSC,
                                    final String accountNumber) {
        try {
            if (Holders.networkClient.isConnected(getActivity())) {
                progressDialog.setMessage(getResources().getString(R.string.please_wait));
                showProgress();
                Map<String, String> params = new HashMap<>();
                params.put(session.getApi(), session.getUserApiToken());
                params.put(session.getMobileNumber(), session.getCustomerId());
                params.put(session.getCode(), service_code);//166
                // The verification flag travels in the amount slot. field1 carries the IFSC, and
                // field2 carries the account number.
                params.put(session.getAmount(), verificationFlag);
                params.put(session.getField1(), bank_account_IFSC);
                params.put(session.getField2(), accountNumber);
                // The request id joins the API token and the current time in milliseconds: token
                // "t1" at 123456 ms gives "t1_123456". Presses made at different milliseconds
                // therefore get different ids.
                params.put(session.getRequestId(), session.getUserApiToken() + "_" + System.currentTimeMillis());
                params.put(session.getFormat(), session.getJsonFile());
                // The endpoint is the session's domain followed by two path parts, a different
                // route from the one used by the add request.
                RechargeRequest.getInstance(getActivity()).sendRequest(requestListener, session.getDomain() + session.getV5() + session.getUserCall(), params);
            } else {
                // When offline, only the dialog is shown and nothing is sent.
                new PopupDialog.Builder(getActivity())
                        .setBackgroundColor(Color.parseColor(Constants.colorAmber))
                        .setTitle(getString(R.string.oops))
                        .setMessage(getString(R.string.no_internet_connection))
                        .setNegativeText(getResources().getString(R.string.cancel))
                        .setNegativeColor(Color.parseColor(Constants.colorGrey))
                        .setPositiveText(getResources().getString(R.string.ok))
                        .setPositiveColor(Color.parseColor(Constants.colorAmber))
                        .setStyle(DialogStyle.POP).setCancelable(false)
                        .setIcon(ContextCompat.getDrawable(getActivity(), R.drawable.ic_warning_black_24dp), IconVisibility.Visible)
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
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Handles the verification reply. Tag "RECHARGE" with a non-null result is read in detail: the
     * token selects SUCCESS, PENDING, FAILED or any other outcome, getMethod carries the new
     * balance, and getUrl carries either a JSON string or the literal text "null". Tag "ERROR",
     * any other tag, and "RECHARGE" with a null result all show the plain message instead.
     */
    @Override
    public void onItem(String tag, String message, ConfigFields result) {
        try {
            hideProgress();
            // For example, tag "RECHARGE" with a null result skips this branch, fails the "ERROR"
            // test and reaches the final else, which shows the message argument.
            if (tag.equals("RECHARGE") && result != null) {
                if (result.getToken().equals("SUCCESS")) {
                    // The balance is stored before any parsing, so it is kept even if the JSON
                    // below fails to parse.
                    session.setUserBalance(result.getMethod());
                    // A missing body arrives as the text "null", so the check compares strings
                    // rather than testing for a Java null.
                    if (!result.getUrl().equals("null")) {
                        JSONObject respMsg = new JSONObject(result.getUrl());
                        // A body without a "data" object throws JSONException. The outer catch
                        // logs it, and no dialog is shown.
                        JSONObject response = respMsg.getJSONObject("data");
                        String accountHolder = "";
                        String bankName = "";
                        String ifsc = "";
                        String accountNumber = "";
                        // Each key is optional, and a missing key leaves the user's typed value in
                        // that field.
                        if (response.has("recipient_name")) {
                            accountHolder = response.getString("recipient_name");
                            nameField.setText(accountHolder);
                        }
                        if (response.has("account")) {
                            accountNumber = response.getString("account");
                            numberField.setText(accountNumber);
                        }
                        if (response.has("ifsc")) {
                            ifsc = response.getString("ifsc");
                            ifscField.setText(ifsc);
                        }
                        // The bank name is only displayed; it is never written to a field or to
                        // bankCode.
                        if (response.has("bank")) {
                            bankName = response.getString("bank");
                        }
                        // The summary reads the values back from the views, so it mixes the
                        // server's values with the user's values for any key the server did not
                        // return. Lines are joined with Constants.htmlLineBreak.
                        new PopupDialog.Builder(getActivity())
                                .setBackgroundColor(Color.parseColor(Constants.colorLightGreen))
                                .setTitle(result.getToken())
                                .setMessage("Bank : " + bankName + Constants.htmlLineBreak +
                                        "Name : " + nameField.getText().toString().trim() + Constants.htmlLineBreak +
                                        "A/C No. : " + numberField.getText().toString().trim() + Constants.htmlLineBreak +
                                        "IFSC : " + ifscField.getText().toString().trim())
                                .setNegativeText(getResources().getString(R.string.cancel))
                                .setNegativeColor(Color.parseColor(Constants.colorGrey))
                                .setPositiveText(getResources().getString(R.string.ok))
                                .setPositiveColor(Color.parseColor(Constants.colorLightGreen))
                                .setStyle(DialogStyle.POP).setCancelable(false)
                                .setIcon(ContextCompat.getDrawable(getActivity(), R.drawable.ic_success), IconVisibility.Visible)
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
                        // With no body, the dialog shows getUrl's text itself as the message.
                        new PopupDialog.Builder(getActivity())
                                .setBackgroundColor(Color.parseColor(Constants.colorAmber))
                                .setTitle(result.getToken())
                                .setMessage(result.getUrl())
                                .setNegativeText(getResources().getString(R.string.cancel))
                                .setNegativeColor(Color.parseColor(Constants.colorGrey))
                                .setPositiveText(getResources().getString(R.string.ok))
                                .setPositiveColor(Color.parseColor(Constants.colorAmber))
                                .setStyle(DialogStyle.POP).setCancelable(false)
                                .setIcon(ContextCompat.getDrawable(getActivity(), R.drawable.ic_warning_black_24dp), IconVisibility.Visible)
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
                } else if (result.getToken().equals("PENDING")) {
                    // A pending result also updates the balance and shows the body's "message"
                    // key. A missing key throws into the outer catch.
                    session.setUserBalance(result.getMethod());
                    if (!result.getUrl().equals("null")) {
                        JSONObject respMsg = new JSONObject(result.getUrl());
                        new PopupDialog.Builder(getActivity())
                                .setBackgroundColor(Color.parseColor(Constants.colorLightGreen))
                                .setTitle(result.getToken())
                                .setMessage(respMsg.getString("message"))
                                .setNegativeText(getResources().getString(R.string.cancel))
                                .setNegativeColor(Color.parseColor(Constants.colorGrey))
                                .setPositiveText(getResources().getString(R.string.ok))
                                .setPositiveColor(Color.parseColor(Constants.colorLightGreen))
                                .setStyle(DialogStyle.POP).setCancelable(false)
                                .setIcon(ContextCompat.getDrawable(getActivity(), R.drawable.ic_success), IconVisibility.Visible)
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
                        new PopupDialog.Builder(getActivity())
                                .setBackgroundColor(Color.parseColor(Constants.colorAmber))
                                .setTitle(result.getToken())
                                .setMessage(result.getUrl())
                                .setNegativeText(getResources().getString(R.string.cancel))
                                .setNegativeColor(Color.parseColor(Constants.colorGrey))
                                .setPositiveText(getResources().getString(R.string.ok))
                                .setPositiveColor(Color.parseColor(Constants.colorAmber))
                                .setStyle(DialogStyle.POP).setCancelable(false)
                                .setIcon(ContextCompat.getDrawable(getActivity(), R.drawable.ic_warning_black_24dp), IconVisibility.Visible)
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
                } else if (result.getToken().equals("FAILED")) {
                    // A failed result updates the balance too and shows the body's "message" on an
                    // amber dialog.
                    session.setUserBalance(result.getMethod());
                    if (!result.getUrl().equals("null")) {
                        JSONObject respMsg = new JSONObject(result.getUrl());
                        new PopupDialog.Builder(getActivity())
                                .setBackgroundColor(Color.parseColor(Constants.colorAmber))
                                .setTitle(result.getToken())
                                .setMessage(respMsg.getString("message"))
                                .setNegativeText(getResources().getString(R.string.cancel))
                                .setNegativeColor(Color.parseColor(Constants.colorGrey))
                                .setPositiveText(getResources().getString(R.string.ok))
                                .setPositiveColor(Color.parseColor(Constants.colorAmber))
                                .setStyle(DialogStyle.POP).setCancelable(false)
                                .setIcon(ContextCompat.getDrawable(getActivity(), R.drawable.ic_warning_black_24dp), IconVisibility.Visible)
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
                        new PopupDialog.Builder(getActivity())
                                .setBackgroundColor(Color.parseColor(Constants.colorAmber))
                                .setTitle(result.getToken())
                                .setMessage(result.getUrl())
                                .setNegativeText(getResources().getString(R.string.cancel))
                                .setNegativeColor(Color.parseColor(Constants.colorGrey))
                                .setPositiveText(getResources().getString(R.string.ok))
                                .setPositiveColor(Color.parseColor(Constants.colorAmber))
                                .setStyle(DialogStyle.POP).setCancelable(false)
                                .setIcon(ContextCompat.getDrawable(getActivity(), R.drawable.ic_warning_black_24dp), IconVisibility.Visible)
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
                } else {
                    // Any other token shows getUrl as the message and leaves the stored balance
                    // unchanged.
                    new PopupDialog.Builder(getActivity())
                            .setBackgroundColor(Color.parseColor(Constants.colorAmber))
                            .setTitle(result.getToken())
                            .setMessage(result.getUrl())
                            .setNegativeText(getResources().getString(R.string.cancel))
                            .setNegativeColor(Color.parseColor(Constants.colorGrey))
                            .setPositiveText(getResources().getString(R.string.ok))
                            .setPositiveColor(Color.parseColor(Constants.colorAmber))
                            .setStyle(DialogStyle.POP).setCancelable(false)
                            .setIcon(ContextCompat.getDrawable(getActivity(), R.drawable.ic_warning_black_24dp), IconVisibility.Visible)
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
            } else if (tag.equals("ERROR")) {
                // The "ERROR" tag and unknown tags show the same dialog with the callback's
                // message argument.
                new PopupDialog.Builder(getActivity())
                        .setBackgroundColor(Color.parseColor(Constants.colorAmber))
                        .setTitle(getString(R.string.oops))
                        .setMessage(message)
                        .setNegativeText(getResources().getString(R.string.cancel))
                        .setNegativeColor(Color.parseColor(Constants.colorGrey))
                        .setPositiveText(getResources().getString(R.string.ok))
                        .setPositiveColor(Color.parseColor(Constants.colorAmber))
                        .setStyle(DialogStyle.POP).setCancelable(false)
                        .setIcon(ContextCompat.getDrawable(getActivity(), R.drawable.ic_warning_black_24dp), IconVisibility.Visible)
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
                new PopupDialog.Builder(getActivity())
                        .setBackgroundColor(Color.parseColor(Constants.colorAmber))
                        .setTitle(getString(R.string.oops))
                        .setMessage(message)
                        .setNegativeText(getResources().getString(R.string.cancel))
                        .setNegativeColor(Color.parseColor(Constants.colorGrey))
                        .setPositiveText(getResources().getString(R.string.ok))
                        .setPositiveColor(Color.parseColor(Constants.colorAmber))
                        .setStyle(DialogStyle.POP).setCancelable(false)
                        .setIcon(ContextCompat.getDrawable(getActivity(), R.drawable.ic_warning_black_24dp), IconVisibility.Visible)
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
        } catch (Exception e) {
            // String.valueOf yields "null" when result is null, so building this log line cannot
            // itself throw.
            FirebaseCrashlytics.getInstance().log(TAG + "  " + String.valueOf(result));
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Checks isShowing first, so starting a second request while one is pending does not call show
     * twice.
     */
    private void showProgress() {
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    /**
     * Does nothing when the dialog is not showing, so both reply handlers can call it without
     * checking.
     */
    private void hideProgress() {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onDestroyView() {
        // Dismisses the dialog before the view is torn down, so a request still in flight does not
        // leave the non-cancelable dialog on screen after the form is gone.
        hideProgress();
        super.onDestroyView();
    }

}
