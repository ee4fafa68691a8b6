/*
 * Lets the user pick a payee by typing a mobile number or by scanning a QR code, then looks that
 * number up on the server and opens QRScannerActivity with the answer. Tapping the QR image checks
 * storage and camera permission and starts QrCodeActivity for request 101. onActivityResult
 * decrypts the scanned text with the session key, reads the number out of its JSON and hands it to
 * submitNumber. Typing reaches submitNumber through InputTextWatcher once exactly ten characters
 * are entered. submitNumber shows the shared progress dialog and calls UserDetailsLoader with this
 * activity as callback, and onValue hides the dialog and branches on the returned status string.
 */
package com.almeza.activity;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.almeza.R;
import com.almeza.api.UserDetailsLoader;
import com.almeza.callback.ValueCallback;
import com.almeza.config.Constants;
import com.almeza.config.Holders;
import com.almeza.config.LookupHelper;
import com.almeza.dialog.DialogCallback;
import com.almeza.dialog.DialogStyle;
import com.almeza.dialog.IconVisibility;
import com.almeza.dialog.PopupDialog;
import com.almeza.prefs.UserSession;
import com.almeza.qrcodescanner.QrCodeActivity;
import com.almeza.utils.CryptoUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Acts as its own click listener for the QR image and as the ValueCallback that UserDetailsLoader
 * reports lookup results to.
 */
public class ScanPayActivity extends AppCompatActivity implements View.OnClickListener, ValueCallback {

    Context context;
    /**
     * Logged to Crashlytics just before the exception is recorded in onClick, validateNumber and
     * the text watcher, so those reports carry this label.
     */
    private final String tag = "QRCScanner-MainActivity";
    private EditText inputNumber;
    private TextView errorText;
    private Toolbar toolbar;
    /**
     * Extra names read from the result Intent of QrCodeActivity; lookups match the text exactly,
     * so the spelling must stay as written.
     */
    private final String scanResultExtra = "got_qr_scan_relult";
    private final String errorExtra = "error_decoding_image";
    /**
     * Holds this same activity; submitNumber passes it to UserDetailsLoader so the lookup answer
     * arrives in onValue.
     */
    private ValueCallback callback;
    private UserSession session;
    private LookupHelper settings;
    /**
     * Made non-cancelable in onCreate, so while a lookup runs only hideProgress in onValue or
     * onDestroy closes it.
     */
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan);
        context = this;
        callback = this;
        session = new UserSession(context);
        settings = new LookupHelper(context);
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(context.getResources().getString(R.string.pay));
        setSupportActionBar(toolbar);
        //noinspection ConstantConditions
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        inputNumber = findViewById(R.id.input_number);
        focusView(inputNumber);
        errorText = findViewById(R.id.errorNumber);
        findViewById(R.id.QRCODE_IMG).setOnClickListener(this);
        inputNumber.addTextChangedListener(new InputTextWatcher(inputNumber));
        // focusView at the start of onCreate may have switched the keyboard to always visible;
        // setting ALWAYS_HIDDEN last overrides that, so the screen opens with the keyboard hidden.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A non-OK result is never parsed: with no data nothing happens, and if the data carries
        // the decode error extra an amber warning popup is shown before returning.
        if (resultCode != RESULT_OK) {
            if (data == null) {
                return;
            }
            String decodeError = data.getStringExtra(errorExtra);
            if (decodeError != null) {
                new PopupDialog.Builder(context)
                        .setBackgroundColor(Color.parseColor(Constants.colorAmber))
                        .setTitle(getString(R.string.oops))
                        .setMessage(getString(R.string.qc_code_error))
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
            return;
        }

        // 101 is the request code onClick uses to start QrCodeActivity; other codes, and a result
        // with no data, are ignored.
        if (requestCode == 101 && data != null) {
            String qrResult = data.getStringExtra(scanResultExtra);
            String decodedString = null;
            try {
                // A null scan result, or any failure to decrypt or parse the text as JSON, ends in
                // the generic 'something' toast through the else branch or the catch below.
                if (qrResult != null) {
                    // The scanned text is decrypted with the key held in UserSession, and the
                    // decrypted text must be a JSON object; when decrypt returns null the raw
                    // scanned text is toasted instead.
                    decodedString = CryptoUtils.decrypt(session.getKey(), qrResult);
                    if (decodedString != null) {
                        JSONObject json = new JSONObject(decodedString);
                        // The number sits under a field whose name comes from
                        // session.getUsername(); if that field is absent mobNo stays "0", and "0"
                        // is submitted unless it equals session.getUserName().
                        String mobNo = "0";
                        if (json.has(session.getUsername())) {
                            mobNo = json.getString(session.getUsername());
                        }
                        // A number equal to session.getUserName() is not looked up; the raw
                        // scanned text is toasted instead.
                        if (!mobNo.equals(session.getUserName())) {
                            submitNumber(mobNo);
                        } else {
                            Toast.makeText(context, qrResult, Toast.LENGTH_LONG).show();
                        }
                    } else {
                        Toast.makeText(context, qrResult, Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(context, context.getResources().getString(R.string.something), Toast.LENGTH_LONG).show();
                }
            } catch (Exception e) {
                Toast.makeText(context, context.getResources().getString(R.string.something), Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public void onClick(View arg0) {
        try {
            // Only the QR image is registered with this listener in onCreate.
            if (arg0.getId() == R.id.QRCODE_IMG) {
                try {
                    // When a permission is missing, checkPermissions requests it and returns
                    // false, so the scanner opens only on a tap made after both are granted.
                    if (checkPermissions()) {
                        Intent intent = new Intent(this, QrCodeActivity.class);
                        startActivityForResult(intent, 101);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    FirebaseCrashlytics.getInstance().log(tag);
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(tag);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Shows an error under the field and refocuses it when the trimmed text has 1 to 9 characters,
     * and hides the error otherwise. For example, empty text gets err_msg_number and "98765" (5
     * characters) gets err_v_msg_number, both returning false, while "9876543210" (10 characters)
     * hides the error and returns true. An exception is reported and still yields true.
     */
    private boolean validateNumber() {
        try {
            if (inputNumber.getText().toString().trim().length() < 1) {
                errorText.setText(getString(R.string.err_msg_number));
                errorText.setVisibility(View.VISIBLE);
                focusView(inputNumber);
                return false;
            } else if (inputNumber.getText().toString().trim().length() <= 9) {
                errorText.setText(getString(R.string.err_v_msg_number));
                errorText.setVisibility(View.VISIBLE);
                focusView(inputNumber);
                return false;
            } else {
                errorText.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(tag);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return true;
    }

    /**
     * The keyboard mode switches to always visible only when the view actually takes focus.
     */
    private void focusView(View view) {
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /**
     * Without a connection nothing is sent and no progress dialog appears; the user gets a
     * no-internet popup instead.
     */
    private void submitNumber(String number) {
        try {
            if (Holders.networkClient.isConnected(context)) {
                progressDialog.setMessage(getResources().getString(R.string.please_wait));
                showProgress();
                // Keys as well as values come from UserSession, so the request's field names are
                // whatever the session returns; the looked-up number goes under the
                // session.getUserId() key.
                Map<String, String> params = new HashMap<String, String>();
                params.put(session.getApi(), session.getUserApiToken());
                params.put(session.getUserId(), number);
                params.put(session.getFormat(), session.getJsonFile());
                // The endpoint is the session's domain, V5 segment and name-lookup path joined end
                // to end; passing callback routes the answer to onValue.
                UserDetailsLoader.getInstance(context).fetchUserDetails(callback, session.getDomain() + session.getV5() + session.getUserGetNameBy(), params);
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
     * Hides the progress dialog first, so it closes on every outcome, including a null value whose
     * NullPointerException is caught below. "200" opens QRScannerActivity with message as the
     * operator code extra. "FAILED" gets a red popup with the failure icon. "201", "ERROR" and any
     * other value get the same amber warning popup showing message.
     */
    @Override
    public void onValue(String value, String message) {
        try {
            hideProgress();
            if (value.equals("200")) {
                Intent i = new Intent(context, QRScannerActivity.class);
                i.putExtra(Constants.keyOpCode, message);
                // The type flag is passed as the string "false", not as a boolean extra.
                i.putExtra(Constants.keyTypeUpper, "false");
                ((Activity) context).startActivity(i);
                ((Activity) context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
            } else if (value.equals("201")) {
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
            } else if (value.equals("FAILED")) {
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
            } else if (value.equals("ERROR")) {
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
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * The isShowing guards make a second call to showProgress or hideProgress in a row do nothing.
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

    @Override
    protected void onDestroy() {
        // Dismisses the dialog before the window goes away, so a lookup still running at destroy
        // time does not leave it attached to a destroyed window.
        hideProgress();
        super.onDestroy();
    }

    /**
     * Runs on every edit of the number field, so a lookup fires as soon as the trimmed text
     * reaches exactly ten characters.
     */
    private class InputTextWatcher implements TextWatcher {
        private View watchedView;

        private InputTextWatcher(View view) {
            this.watchedView = view;
        }

        public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
        }

        public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            // The id check means the watcher acts only when it is attached to input_number.
            if (watchedView.getId() == R.id.input_number) {
                try {
                    if (!inputNumber.getText().toString().trim().isEmpty()) {
                        // Called here only to update the error label; its return value plays no
                        // part in the decision below.
                        validateNumber();
                        // Example: typing the tenth digit of "9876543210" submits it, and an
                        // eleventh digit only refocuses without submitting; deleting back to ten
                        // characters submits again. A ten-character entry equal to
                        // session.getUserName() gets the generic toast instead.
                        if (inputNumber.getText().toString().trim().length() == 10) {
                            if (!inputNumber.getText().toString().trim().equals(session.getUserName())) {
                                submitNumber(inputNumber.getText().toString().trim());
                            } else {
                                Toast.makeText(context, context.getResources().getString(R.string.something), Toast.LENGTH_LONG).show();
                            }
                        } else {
                            focusView(inputNumber);
                        }
                    } else {
                        // Clearing the field hides the error without calling validateNumber, so no
                        // 'enter a number' message appears on empty input.
                        errorText.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    FirebaseCrashlytics.getInstance().log(tag);
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
            }
        }

        public void afterTextChanged(Editable editable) {
        }
    }

    /**
     * On API 23 and up, storage is checked and then camera; if either is missing, a toast is
     * shown, both are requested together under code 1, and the method returns false. It returns
     * true below API 23 or when both are granted, and false after an exception.
     */
    private boolean checkPermissions() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(context, getString(R.string.sd), Toast.LENGTH_LONG).show();
                    ActivityCompat.requestPermissions(this, new String[]{
                            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, 1);
                    return false;
                }
                if (ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(context, getString(R.string.sd), Toast.LENGTH_LONG).show();
                    ActivityCompat.requestPermissions(this, new String[]{
                            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, 1);
                    return false;
                }
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Code 1 matches the request made in checkPermissions; the scanner is not opened from
        // here, so the user taps the QR image again after granting.
        switch (requestCode) {
            case 1:
                try {
                    Map<String, Integer> perms = new HashMap<>();
                    perms.put(Manifest.permission.READ_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
                    perms.put(Manifest.permission.CAMERA, PackageManager.PERMISSION_GRANTED);
                    for (int i = 0; i < permissions.length; i++) {
                        perms.put(permissions[i], grantResults[i]);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
                break;
        }
    }
}
