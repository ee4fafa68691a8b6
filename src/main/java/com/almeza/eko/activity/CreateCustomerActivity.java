/*
 * Shows the customer id from the session, takes a name, and sends both to the Eko create-customer
 * service through OtpRequest. A progress dialog covers the request, onValue closes it on any
 * answer, and on code "00" opens OTCActivity with the entered name and finishes; any other code
 * shows the service's message in a popup.
 */
package com.almeza.eko.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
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
import com.almeza.eko.request.OtpRequest;
import com.almeza.prefs.UserSession;

import java.util.HashMap;
import java.util.Map;

/**
 * Registers the looked-up mobile number as an Eko customer. The service sends the customer an OTC,
 * which OTCActivity verifies.
 */
public class CreateCustomerActivity extends AppCompatActivity implements View.OnClickListener, ValueCallback {
    private static final String TAG = CreateCustomerActivity.class.getSimpleName();
    private EditText nameInput;
    private TextView nameError;
    private UserSession session;
    /**
     * Made once in onCreate with cancel turned off, so the user cannot dismiss it while the
     * request is pending.
     */
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_eko_createcustomer);
        session = new UserSession(getApplicationContext());
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.customer_reg));
        setSupportActionBar(toolbar);
        ((TextView) findViewById(R.id.customer_no)).setText(session.getCustomerId());
        nameInput = (EditText) findViewById(R.id.input_name);
        nameError = (TextView) findViewById(R.id.errorinputName);
        findViewById(R.id.btn_add).setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        // Dismissed here so a dialog still open when the activity is destroyed does not leak its
        // window.
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        // Only the add button has this listener, so no view id check is needed; a name of only
        // spaces is treated as empty and stops here.
        if (nameInput.getText().toString().trim().length() < 1) {
            nameError.setText(getString(R.string.err_msg_first_name));
            nameError.setVisibility(View.VISIBLE);
            return;
        }
        nameError.setVisibility(View.GONE);
        try {
            // With no connection the dialog is never shown and only the message appears.
            if (Holders.networkClient.isConnected(this)) {
                progressDialog.setMessage(getString(R.string.please_wait));
                progressDialog.show();
                Map<String, String> params = new HashMap<>();
                params.put(session.getApi(), session.getUserApiToken());
                params.put(session.getParamCustId(), session.getCustomerId());
                params.put(session.getName(), nameInput.getText().toString().trim());
                params.put(session.getFormat(), session.getJsonFile());
                // The URL joins the domain, the Eko web-service path and the create-customer path
                // from the session; the answer comes back through onValue.
                OtpRequest.getInstance(this).send(this, session.getDomain() + session.getEkoWs() + session.getEkoCreateCustomer(), params);
            } else {
                showMessage(getString(R.string.no_internet_connection));
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * "00": the customer was created and the OTC sent.
     */
    @Override
    public void onValue(String code, String message) {
        // Closed before either branch, whatever the code.
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        if (code.equals("00")) {
            // The name is read again from the field and passed under the key
            // Constants.emptyString, which OTCActivity must use to read it; finish keeps back from
            // returning to this form.
            startActivity(new Intent(this, OTCActivity.class).putExtra(Constants.emptyString, nameInput.getText().toString().trim()));
            finish();
        } else {
            showMessage(message);
        }
    }

    /**
     * Cancelable is off, so only the OK button closes the popup; its empty callback leaves the
     * dismissal to the button.
     */
    private void showMessage(String message) {
        new PopupDialog.Builder(this)
                .setBackgroundColor(Color.parseColor(Constants.colorAmber))
                .setTitle(getString(R.string.oops))
                .setMessage(message)
                .setPositiveText(getString(R.string.ok))
                .setPositiveColor(Color.parseColor(Constants.colorAmber))
                .setStyle(DialogStyle.POP)
                .setCancelable(false)
                .setIcon(ContextCompat.getDrawable(this, R.drawable.ic_warning_black_24dp), IconVisibility.Visible)
                .setPositiveListener(new DialogCallback() {
                    @Override
                    public void onClick() {
                    }
                })
                .build();
    }
}
