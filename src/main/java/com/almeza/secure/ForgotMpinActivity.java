/*
 * Screen for switching the app pin lock on or off and for changing the pin. onCreate reads the
 * getEnp flag from UserSession to colour the enable and disable buttons, and onClick handles three
 * buttons. Enabling sets the flag with no check. Disabling requires the old-pin field to match
 * getKey3. Changing requires the current pin to match getKey3 and a new pin of four or more
 * characters, which is then stored with setKey. Each validator shows its own error text, focuses
 * its field and asks for the keyboard; an exception is recorded to Crashlytics and counts as a
 * failed check.
 */
package com.almeza.secure;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.almeza.R;
import com.almeza.prefs.UserSession;

public class ForgotMpinActivity extends AppCompatActivity implements View.OnClickListener {

    private Toolbar toolbar;
    private CoordinatorLayout coordinatorLayout;
    private EditText oldPinInput;
    private EditText pinInput;
    private EditText newPinInput;
    private TextView oldPinError;
    private TextView pinError;
    private TextView newPinError;
    private ProgressDialog progressDialog;
    private UserSession prefs;
    Context activity;
    private static final String logTag = ForgotMpinActivity.class.getSimpleName();
    private Button enableButton,disableButton;
    private LinearLayout pinView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The keyboard starts hidden; focusAndShowKeyboard switches the window to always-visible
        // once a field fails validation.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_mpinforgot);
        activity = this;
        prefs = new UserSession(getApplicationContext());

        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);

        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinator);
        toolbar = (Toolbar) findViewById(R.id.toolbar);

        toolbar.setTitle(getString(R.string.enable_disable));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        oldPinInput = (EditText) findViewById(R.id.input_oldpin);
        oldPinError = (TextView) findViewById(R.id.errorinputoldpin);

        pinView = (LinearLayout) findViewById(R.id.pin_view);

        enableButton = (Button) findViewById(R.id.enable);
        disableButton = (Button) findViewById(R.id.disable);
        // White text on the selector background marks the active state. Only the exact string
        // "true" counts as enabled, and any other value shows the disabled state.
        String pinEnabled = prefs.getEnp();
        if(pinEnabled.equals("true")) {
            enableButton.setTextColor(Color.WHITE);
            enableButton.setBackground(ContextCompat.getDrawable(activity, R.drawable.abc_android_selector_iconcolor));
            disableButton.setTextColor(Color.BLACK);
            disableButton.setBackground(ContextCompat.getDrawable(activity, R.drawable.abc_android_edittext_icon));
        } else {
            enableButton.setTextColor(Color.BLACK);
            enableButton.setBackground(ContextCompat.getDrawable(activity, R.drawable.abc_android_edittext_icon));
            disableButton.setTextColor(Color.WHITE);
            disableButton.setBackground(ContextCompat.getDrawable(activity, R.drawable.abc_android_selector_iconcolor));
        }

        pinInput = (EditText) findViewById(R.id.input_pin);
        pinError = (TextView) findViewById(R.id.errorinputpin);

        newPinInput = (EditText) findViewById(R.id.input_newpin);
        newPinError = (TextView) findViewById(R.id.errorinputnewpin);

        // These ids are the same views held in enableButton and disableButton, looked up again
        // here.
        findViewById(R.id.enable).setOnClickListener(this);
        findViewById(R.id.disable).setOnClickListener(this);
        findViewById(R.id.btn_forgot).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        try {
            switch (v.getId()) {
                case R.id.btn_forgot:
                    // Because of the short-circuit, the new pin is checked only after the current
                    // pin passes, so at most one of the two errors is raised per click.
                    if (validatePin() && validateNewPin()) {
                        Toast.makeText(this, "Pin Change Successfully", Toast.LENGTH_SHORT).show();
                        // The new pin is stored trimmed. Both fields are cleared afterwards, while
                        // the old-pin field used for disabling is left as it is.
                        prefs.setKey(newPinInput.getText().toString().trim());
                        pinInput.setText("");
                        newPinInput.setText("");
                    }
                    break;
                case R.id.enable:
                    try{
                           // Enabling asks for no pin and writes the flag at once.
                           prefs.setEnp("true");
                           enableButton.setTextColor(Color.WHITE);
                           findViewById(R.id.enable).setBackground(ContextCompat.getDrawable(activity, R.drawable.abc_android_selector_iconcolor));
                           disableButton.setTextColor(Color.BLACK);
                           findViewById(R.id.disable).setBackground(ContextCompat.getDrawable(activity, R.drawable.abc_android_edittext_icon));
                    }catch (Exception ex){
                        ex.printStackTrace();
                        FirebaseCrashlytics.getInstance().recordException(ex);
                    }
                    break;
                case R.id.disable:
                    try{
                        // turning the pin lock off requires the current pin
                        if (validateOldPin()) {
                            prefs.setEnp("false");
                            enableButton.setTextColor(Color.BLACK);
                            findViewById(R.id.enable).setBackground(ContextCompat.getDrawable(activity, R.drawable.abc_android_edittext_icon));
                            disableButton.setTextColor(Color.WHITE);
                            findViewById(R.id.disable).setBackground(ContextCompat.getDrawable(activity, R.drawable.abc_android_selector_iconcolor));
                            oldPinInput.setText("");
                        }
                    }catch (Exception ex){
                        ex.printStackTrace();
                        FirebaseCrashlytics.getInstance().recordException(ex);
                    }
                    break;
            }
        } catch (Exception ex) {
            FirebaseCrashlytics.getInstance().log(logTag);
            FirebaseCrashlytics.getInstance().recordException(ex);
            ex.printStackTrace();
        }
    }


    /**
     * Returns true only when the trimmed old-pin field equals getKey3, for example " 1234 "
     * matches "1234". An empty field shows enter_pin, and a mismatch shows enter_pin_wrong; both
     * keep the error visible and focus the field.
     */
    private boolean validateOldPin() {
        try {
            if (oldPinInput.getText().toString().trim().length() < 1) {
                oldPinError.setText(getString(R.string.enter_pin));
                oldPinError.setVisibility(View.VISIBLE);
                focusAndShowKeyboard(oldPinInput);
                return false;
            }

            if (!prefs.getKey3().equals(oldPinInput.getText().toString().trim())) {
                oldPinError.setText(getString(R.string.enter_pin_wrong));
                oldPinError.setVisibility(View.VISIBLE);
                focusAndShowKeyboard(oldPinInput);
                return false;
            } else {
                oldPinError.setVisibility(View.GONE);
            }
            return true;
        }catch (Exception e){
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(logTag);
            FirebaseCrashlytics.getInstance().recordException(e);
            return false;
        }
    }

    /**
     * Same check as validateOldPin, applied to the current-pin field of the change form and using
     * the enter_old_pin text when the field is empty.
     */
    private boolean validatePin() {
        try {
            if (pinInput.getText().toString().trim().length() < 1) {
                pinError.setText(getString(R.string.enter_old_pin));
                pinError.setVisibility(View.VISIBLE);
                focusAndShowKeyboard(pinInput);
                return false;
            }

            if (!prefs.getKey3().equals(pinInput.getText().toString().trim())) {
                pinError.setText(getString(R.string.enter_pin_wrong));
                pinError.setVisibility(View.VISIBLE);
                focusAndShowKeyboard(pinInput);
                return false;
            } else {
                pinError.setVisibility(View.GONE);
            }
            return true;
        }catch (Exception e){
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(logTag);
            FirebaseCrashlytics.getInstance().recordException(e);
            return false;
        }
    }


    /**
     * Any trimmed value of four or more characters passes. A value of one to three characters gets
     * the same enter_new_pin text as an empty field, so "123" fails while "1234" passes.
     */
    private boolean validateNewPin() {
        try {
            if (newPinInput.getText().toString().trim().length() < 1) {
                newPinError.setText(getString(R.string.enter_new_pin));
                newPinError.setVisibility(View.VISIBLE);
                focusAndShowKeyboard(newPinInput);
                return false;
            }

            if(newPinInput.getText().toString().trim().length() > 3) {
                newPinError.setVisibility(View.GONE);
            } else{
                newPinError.setText(getString(R.string.enter_new_pin));
                newPinError.setVisibility(View.VISIBLE);
                focusAndShowKeyboard(newPinInput);
                return false;
            }

            return true;
        }catch (Exception e){
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(logTag);
            FirebaseCrashlytics.getInstance().recordException(e);
            return false;
        }
    }

    /**
     * When the view cannot take focus the soft input mode is left unchanged.
     */
    private void focusAndShowKeyboard(View view) {
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    @Override
    public void onBackPressed() {
        finish();
    }
}
