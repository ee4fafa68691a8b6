/*
 * Collects a new beneficiary's name, mobile, account number and IFSC for the current SPaisa
 * customer, checks each field, and posts them through TransferRequest with this fragment as the
 * ValueCallback. A click validates the fields, shows a blocking progress dialog and sends the
 * request. onValue dismisses the dialog, then either opens SPOTCActivity with the returned
 * reference, the IFSC and the customer and closes the host activity, or shows the reply in a
 * warning popup. The session supplies every parameter name as well as the token, customer and URL
 * parts.
 */
package com.almeza.spdmr.transactions;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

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
import com.almeza.spdmr.api.TransferRequest;
import com.almeza.spdmr.sptransfer.SPOTCActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * Add-beneficiary tab of the SPaisa customer screen. The service answers with an OTC reference;
 * SPOTCActivity confirms the beneficiary with the OTC the customer receives.
 */
public class AddBeneficiaryFragment extends Fragment implements View.OnClickListener, ValueCallback {
    private static final String TAG = AddBeneficiaryFragment.class.getSimpleName();
    private EditText nameInput, mobileInput, accountNumberInput, ifscInput;
    private TextView nameError, mobileError, accountNumberError, ifscError;
    private UserSession session;
    private ProgressDialog progressDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        session = new UserSession(getActivity());
        // The user cannot dismiss it by pressing back or tapping outside; onValue or onDestroyView
        // closes it.
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setCancelable(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_ipay_addbene, container, false);
        nameInput = (EditText) rootView.findViewById(R.id.input_name);
        nameError = (TextView) rootView.findViewById(R.id.errorinputName);
        mobileInput = (EditText) rootView.findViewById(R.id.input_mobile);
        mobileError = (TextView) rootView.findViewById(R.id.errorinputMobile);
        accountNumberInput = (EditText) rootView.findViewById(R.id.input_number);
        accountNumberError = (TextView) rootView.findViewById(R.id.errorinputNumber);
        ifscInput = (EditText) rootView.findViewById(R.id.input_ifsc);
        ifscError = (TextView) rootView.findViewById(R.id.errorinputIfsc);
        rootView.findViewById(R.id.btn_add).setOnClickListener(this);
        return rootView;
    }

    /**
     * Shows the message in the field's error line when the trimmed text is shorter than min.
     */
    private boolean validate(EditText input, TextView error, int min, int message) {
        // Example: a mobile of "98765 " trims to five characters, under the minimum of 10, so its
        // error line shows and the field takes focus.
        if (input.getText().toString().trim().length() < min) {
            error.setText(getString(message));
            error.setVisibility(View.VISIBLE);
            input.requestFocus();
            return false;
        }
        // Hides an error left over from an earlier failed check.
        error.setVisibility(View.GONE);
        return true;
    }

    @Override
    public void onClick(View view) {
        // The && chain stops at the first failing field, so only that field's error is shown or
        // cleared; the fields after it keep their previous error state.
        if (view.getId() == R.id.btn_add
                && validate(nameInput, nameError, 1, R.string.err_msg_acount_name)
                && validate(mobileInput, mobileError, 10, R.string.err_v_msg_mobilep)
                && validate(accountNumberInput, accountNumberError, 1, R.string.err_msg_acount_number)
                && validate(ifscInput, ifscError, 1, R.string.err_msg_ifsc_code)) {
            try {
                // When offline, nothing is sent and the no-connection message appears without the
                // progress dialog.
                if (Holders.networkClient.isConnected(getActivity())) {
                    progressDialog.setMessage(getString(R.string.please_wait));
                    progressDialog.show();
                    Map<String, String> params = new HashMap<>();
                    // Parameter names come from the session; the session value is "d" plus the
                    // current time in milliseconds, so it differs on each call.
                    params.put(session.getApi(), session.getUserApiToken());
                    params.put(session.getParamSession(), "d" + System.currentTimeMillis());
                    params.put(session.getParamNumber(), session.getCustomer());
                    params.put(session.getParamBenName(), nameInput.getText().toString().trim());
                    // The name is also sent as the nickname.
                    params.put(session.getParamBenNick(), nameInput.getText().toString().trim());
                    params.put(session.getParamBenMobile(), mobileInput.getText().toString().trim());
                    params.put(session.getParamBenAccountNumber(), accountNumberInput.getText().toString().trim());
                    // The IFSC is sent upper-cased, the same form onValue later passes on.
                    params.put(session.getParamBenIfsc(), ifscInput.getText().toString().trim().toUpperCase());
                    params.put(session.getFormat(), session.getJsonFile());
                    // The full URL joins the domain, the SPaisa web-service path and the
                    // add-beneficiary endpoint; the answer comes back to onValue.
                    TransferRequest.getInstance(getActivity()).sendRequest(this, session.getDomain() + session.getSpaisaWs() + session.getSpaisaAddBeneficiary(), params);
                } else {
                    showMessage(getString(R.string.no_internet_connection));
                }
            } catch (Exception e) {
                e.printStackTrace();
                FirebaseCrashlytics.getInstance().log(TAG);
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        }
    }

    /**
     * "0" carries the OTC reference of the new beneficiary.
     */
    @Override
    public void onValue(String code, String value) {
        try {
            // Dismissed first so that neither outcome leaves the dialog over the next screen or
            // popup.
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            if (code.equals("0")) {
                Intent intent = new Intent(getActivity(), SPOTCActivity.class);
                intent.putExtra(Constants.bankTypeOtc, value);
                // Read from the field again, with the same trimming and upper-casing as the
                // request.
                intent.putExtra(Constants.keyIfsc, ifscInput.getText().toString().trim().toUpperCase());
                intent.putExtra(Constants.customerCodePrefix, session.getCustomer());
                startActivity(intent);
                // Finishing the host activity leaves SPOTCActivity in its place in the back stack.
                getActivity().finish();
            } else {
                // Any code other than "0" shows the value as the message.
                showMessage(value);
            }
        } catch (Exception e) {
            // Errors while handling the answer are logged to Crashlytics under the fragment's tag.
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    @Override
    public void onDestroyView() {
        // Keeps a showing dialog from outliving the fragment's view.
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        super.onDestroyView();
    }

    /**
     * Shows an amber warning popup with the given text; its OK listener does nothing else.
     */
    private void showMessage(String message) {
        new PopupDialog.Builder(getActivity())
                .setBackgroundColor(Color.parseColor(Constants.colorAmber))
                .setTitle(getString(R.string.oops))
                .setMessage(message)
                .setPositiveText(getString(R.string.ok))
                .setPositiveColor(Color.parseColor(Constants.colorAmber))
                .setStyle(DialogStyle.POP)
                .setCancelable(false)
                .setIcon(ContextCompat.getDrawable(getActivity(), R.drawable.ic_warning_black_24dp), IconVisibility.Visible)
                .setPositiveListener(new DialogCallback() {
                    @Override
                    public void onClick() {
                    }
                })
                .build();
    }
}
