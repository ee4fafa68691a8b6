/*
 * Collects a beneficiary's name, mobile, account number and IFSC, checks each field, and sends
 * them with the sender's id to the Clare add-beneficiary service through StatusRequest. The same
 * ValueCallback then receives both that answer and the answer of the beneficiary-list reload it
 * starts, telling them apart by status. A progress dialog covers the whole chain, from the add
 * request until the reload answers or an error is shown.
 */
package com.almeza.claredmr.fragment;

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
import com.almeza.claredmr.clare.MoneyIconTextTabsActivity;
import com.almeza.claredmr.request.BeneficiaryListRequest;
import com.almeza.claredmr.request.StatusRequest;
import com.almeza.config.Constants;
import com.almeza.config.Holders;
import com.almeza.dialog.DialogCallback;
import com.almeza.dialog.DialogStyle;
import com.almeza.dialog.IconVisibility;
import com.almeza.dialog.PopupDialog;
import com.almeza.prefs.UserSession;

import java.util.HashMap;
import java.util.Map;

/**
 * Add-beneficiary tab of the Clare sender screen. After the beneficiary is added the list is
 * reloaded and the tabs are opened again on it.
 */
public class AddBeneficiaryFragment extends Fragment implements View.OnClickListener, ValueCallback {
    private static final String TAG = AddBeneficiaryFragment.class.getSimpleName();
    private EditText nameInput, mobileInput, accountNumberInput, ifscInput;
    private TextView nameError, mobileError, accountNumberError, ifscError;
    private UserSession session;
    /**
     * Created once in onCreate rather than per request, so the same dialog stays open across the
     * add call and the list reload.
     */
    private ProgressDialog progressDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        session = new UserSession(getActivity());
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
        // Dismissed here so a dialog still open when the view is torn down does not stay on screen
        // over the activity.
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        super.onDestroyView();
    }

    /**
     * Shows the message in the field's error line when the trimmed text is shorter than min.
     */
    private boolean validate(EditText input, TextView error, int min, int message) {
        // Trimming means a field of only spaces counts as empty; with min 10, a mobile of "98765
        // 432" (9 characters after trimming) fails while "9876543210" passes.
        if (input.getText().toString().trim().length() < min) {
            error.setText(getString(message));
            error.setVisibility(View.VISIBLE);
            input.requestFocus();
            return false;
        }
        error.setVisibility(View.GONE);
        return true;
    }

    @Override
    public void onClick(View view) {
        // The checks run in field order and && stops at the first failure, so only that field
        // shows its error and takes focus; later fields keep whatever error state they had.
        if (view.getId() == R.id.btn_add
                && validate(nameInput, nameError, 1, R.string.err_msg_acount_name)
                && validate(mobileInput, mobileError, 10, R.string.err_v_msg_mobilep)
                && validate(accountNumberInput, accountNumberError, 1, R.string.err_msg_acount_number)
                && validate(ifscInput, ifscError, 1, R.string.err_msg_ifsc_code)) {
            try {
                // With no connection no dialog is shown and the user only sees the message.
                if (Holders.networkClient.isConnected(getActivity())) {
                    progressDialog.setMessage(getString(R.string.please_wait));
                    progressDialog.show();
                    Map<String, String> params = new HashMap<>();
                    params.put(session.getApi(), session.getUserApiToken());
                    params.put(session.getParamClareTransferer(), session.getCustomer());
                    params.put(session.getParamClareAcName(), nameInput.getText().toString().trim());
                    params.put(session.getParamClareBeneMobile(), mobileInput.getText().toString().trim());
                    params.put(session.getParamClareAcNo(), accountNumberInput.getText().toString().trim());
                    // The IFSC is upper-cased in the default locale before sending; the other
                    // fields go as trimmed.
                    params.put(session.getParamClareIfsc(), ifscInput.getText().toString().trim().toUpperCase());
                    params.put(session.getFormat(), session.getJsonFile());
                    // The URL joins the domain, the Clare web-service path and the add-beneficiary
                    // path from the session; the answer comes back through onValue.
                    StatusRequest.getInstance(getActivity()).sendRequest(this, session.getDomain() + session.getClareWs() + session.getClareAddBenUrl(), params);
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
     * "SUCCESS" from the add request reloads the list; "BENE" from the reload reopens the tabs.
     */
    @Override
    public void onValue(String status, String message) {
        try {
            // On "SUCCESS" the progress dialog stays up while the list is fetched with the same
            // token, sender id and format; the reload's answer arrives here again.
            if (status.equals("SUCCESS")) {
                Map<String, String> params = new HashMap<>();
                params.put(session.getApi(), session.getUserApiToken());
                params.put(session.getParamClareTransferer(), session.getCustomer());
                params.put(session.getFormat(), session.getJsonFile());
                BeneficiaryListRequest.getInstance(getActivity()).sendRequest(this, session.getDomain() + session.getClareWs() + session.getClareGetBenUrl(), params);
            } else if (status.equals("BENE")) {
                progressDialog.dismiss();
                startActivity(new Intent(getActivity(), MoneyIconTextTabsActivity.class));
                getActivity().finish();
            } else {
                progressDialog.dismiss();
                showMessage(message);
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Cancelable is off, so only the OK button closes the popup; its callback does nothing beyond
     * the dismissal the button performs.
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
