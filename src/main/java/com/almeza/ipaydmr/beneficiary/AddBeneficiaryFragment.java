/*
 * Collects a beneficiary's name, mobile, account number and IFSC, checks them in order, and
 * registers the beneficiary for the iPay sender stored in the session. onClick runs validate on
 * each field and stops at the first that fails; addBeneficiary then posts the trimmed values
 * through BeneficiaryRequest behind a progress dialog. The request answers through onValue, which
 * closes the dialog. It then passes an active result to Constants.rblDmrBeneHandler, opens
 * IPayOTPActivity with the beneficiary id and finishes this activity, or shows the message in a
 * popup.
 */
package com.almeza.ipaydmr.beneficiary;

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
import com.almeza.ipaydmr.activity.IPayOTPActivity;
import com.almeza.ipaydmr.request.BeneficiaryRequest;
import com.almeza.prefs.UserSession;

import java.util.HashMap;
import java.util.Map;

/**
 * Add-beneficiary tab of the iPay sender screen. The beneficiary is registered for the current
 * sender; one that still needs activation goes on to the OTP screen, an active one refreshes the
 * tabs.
 */
public class AddBeneficiaryFragment extends Fragment implements View.OnClickListener, ValueCallback {
    /**
     * Names the Crashlytics log entries written by the catch blocks.
     */
    private static final String TAG = AddBeneficiaryFragment.class.getSimpleName();
    private EditText nameInput, mobileInput, accountNumberInput, ifscInput;
    private TextView nameError, mobileError, accountNumberError, ifscError;
    private UserSession session;
    /**
     * Non-cancellable, so the form cannot be used again while a registration request is pending.
     */
    private ProgressDialog progressDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        session = new UserSession(getActivity());
        // Created in onCreate rather than onCreateView, so one dialog outlives view recreation and
        // onDestroyView can always dismiss it.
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

    @Override
    public void onDestroyView() {
        // A dialog still showing when its view is gone would leak its window, so it is closed
        // first.
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        super.onDestroyView();
    }

    /**
     * Shows the message in the field's error line when the trimmed text is shorter than min.
     */
    private boolean validate(EditText input, TextView error, int min, int message) {
        // Only length is checked, and trim removes spaces at the ends only: " 987654321 " trims to
        // 9 characters and fails the mobile check, while digits and format are never tested.
        if (input.getText().toString().trim().length() < min) {
            error.setText(getString(message));
            error.setVisibility(View.VISIBLE);
            // Focus moves to the failing field so the user lands on the error.
            input.requestFocus();
            return false;
        }
        // Hides an error left over from an earlier failed attempt once the field passes.
        error.setVisibility(View.GONE);
        return true;
    }

    @Override
    public void onClick(View view) {
        // The && chain short-circuits, so only the first failing field shows its error; fields
        // after it keep whatever error state they had before.
        if (view.getId() == R.id.btn_add
                && validate(nameInput, nameError, 1, R.string.err_msg_rbl_acount_name)
                && validate(mobileInput, mobileError, 10, R.string.err_msg_rbl_valid_mobile)
                && validate(accountNumberInput, accountNumberError, 1, R.string.err_msg_rbl_acount_number)
                && validate(ifscInput, ifscError, 1, R.string.err_msg_rbl_ifsc_code)) {
            addBeneficiary();
        }
    }

    private void addBeneficiary() {
        try {
            // When offline, no request is sent and the popup explains why.
            if (Holders.networkClient.isConnected(getActivity())) {
                progressDialog.setMessage(getString(R.string.please_wait));
                progressDialog.show();
                Map<String, String> params = new HashMap<>();
                params.put(session.getApi(), session.getUserApiToken());
                params.put(session.getIpayRemitterId(), session.getIpayId());
                params.put(session.getIpayBeneficiaryName(), nameInput.getText().toString().trim());
                params.put(session.getIpayBeneficiaryMobile(), mobileInput.getText().toString().trim());
                params.put(session.getIpayBeneficiaryAccountNo(), accountNumberInput.getText().toString().trim());
                // Only the IFSC is uppercased; the other values are only trimmed.
                params.put(session.getIpayBeneficiaryIfsc(), ifscInput.getText().toString().trim().toUpperCase());
                params.put(session.getFormat(), session.getJsonFile());
                // The URL is the domain, then the iPay service path, then the register path; the
                // reply arrives in onValue on this fragment.
                BeneficiaryRequest.getInstance(getActivity()).execute(this, session.getDomain() + session.getIpayWs() + session.getIpayBeneficiaryRegister(), params);
            } else {
                showMessage(getString(R.string.no_internet_connection));
            }
        } catch (Exception e) {
            // A failure while building or sending the request is printed and sent to Crashlytics
            // rather than crashing the screen.
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * "ADD" carries "1" for a beneficiary that is already active, else the id of the one to
     * activate by OTP.
     */
    @Override
    public void onValue(String code, String value) {
        try {
            // Dismissed first so the dialog closes whatever the outcome.
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            // The "1" case must be tested before the general "ADD" branch; in the other order an
            // active beneficiary would be sent to the OTP screen.
            if (code.equals("ADD") && value.equals("1")) {
                // The handler gets 0 with the code and value, which lets the sender screen refresh
                // its tabs.
                Constants.rblDmrBeneHandler.onResult(0, code, value);
            } else if (code.equals("ADD")) {
                // Here value holds the id of the beneficiary that still needs OTP activation.
                Intent otpIntent = new Intent(getActivity(), IPayOTPActivity.class);
                otpIntent.putExtra(Constants.keyBeneficiaryIdSnake, value);
                otpIntent.putExtra(Constants.stringFalse, "false");
                startActivity(otpIntent);
                // Finishing the host activity means going back from the OTP screen does not return
                // to this form.
                getActivity().finish();
            } else {
                // Any code other than "ADD" treats value as the error text to show.
                showMessage(value);
            }
        } catch (Exception e) {
            // Errors while handling the reply, such as a fragment already detached from its
            // activity, are logged to Crashlytics instead of crashing.
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    private void showMessage(String message) {
        // An amber warning popup with a single OK button; its listener adds no action of its own.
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
