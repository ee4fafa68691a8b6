/*
 * Runs a two-step Aadhaar KYC screen. The first step posts the session's mobile number and the
 * typed Aadhaar number to a KYC remitter endpoint. A "SEND" reply to onValue reveals the OTP
 * field, the photo area and the submit button. A photo taken with the camera or picked from the
 * gallery comes back through onActivityResult with request code 102, is scaled to 700x500 and is
 * kept in photoBitmap. Submit checks all four inputs, sends the photo as Base64 JPEG to a validate
 * endpoint, and a "TXN" reply leads on to IPayTabsActivity; the progress dialog is shown before
 * each request and hidden first thing in onValue.
 */
package com.almeza.ipaydmr.activity;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.almeza.R;
import com.almeza.callback.ValueCallback;
import com.almeza.config.Constants;
import com.almeza.config.Holders;
import com.almeza.dialog.DialogCallback;
import com.almeza.dialog.DialogStyle;
import com.almeza.dialog.IconVisibility;
import com.almeza.dialog.PopupDialog;
import com.almeza.ipaydmr.request.MoneyTransfer;
import com.almeza.ipaydmr.request.StatusRequest;
import com.almeza.prefs.UserSession;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class IPayKycActivity extends AppCompatActivity implements View.OnClickListener, ValueCallback {

    /**
     * Used as the breadcrumb text in Crashlytics logs and as the tag for the debug log in
     * createImageFile.
     */
    public static final String logTag = IPayKycActivity.class.getSimpleName();
    Context context;
    /**
     * Holds this same activity and is handed to both network requests, so each server reply
     * arrives back in onValue.
     */
    ValueCallback callback;
    Toolbar toolbar;
    private CoordinatorLayout coordinatorLayout;
    private EditText usernameInput;
    private EditText aadhaarInput;
    private EditText otpInput;
    private TextView usernameError;
    private TextView aadhaarError;
    private TextView otpError;
    private ProgressDialog progressDialog;
    private UserSession session;
    private ImageView aadhaarPhoto;
    private Uri fileUri;
    private String gender = "MALE";
    /**
     * Stays null until a picture is successfully decoded and scaled in onActivityResult;
     * validatePhoto blocks submission while it is null.
     */
    private Bitmap photoBitmap = null;

    // Allows vector drawables to be loaded from resources on older platforms.
    static {
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    @Override
    protected void onCreate( Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the keyboard closed when the screen opens; requestFocusOn switches this to always
        // visible once a field fails validation and takes focus.
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_ipay_kyc);
        context = this;
        callback = this;
        // The dialog cannot be dismissed by the user. It stays up until onValue hides it when the
        // server reply arrives, or until onDestroy hides it.
        progressDialog = new ProgressDialog(context);
        progressDialog.setCancelable(false);

        toolbar =  findViewById(R.id.toolbar);
        session = new UserSession(getApplicationContext());
        // The KYC label is appended to the customer name stored in the session, so the title
        // depends on that session value being set before this screen opens.
        toolbar.setTitle(session.getIpayName2() + " ( KYC )");
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick( View v) {
                onBackPressed();// Press Back Icon Will Finish the Current Activity
            }
        });

        coordinatorLayout = (CoordinatorLayout)findViewById(R.id.coordinator);
        usernameInput = (EditText)findViewById(R.id.input_username);
        // The mobile field is filled from the session, but both requests send the session value
        // rather than this field's text, so edits here only change what validateUsername checks.
        usernameInput.setText(session.loadIpayCustomer());
        usernameError = (TextView)findViewById(R.id.errorinputUserName);

        aadhaarInput = (EditText)findViewById(R.id.input_aadhaar);
        aadhaarError = (TextView)findViewById(R.id.errorinputaadhaar);

        otpInput = (EditText)findViewById(R.id.input_otp);
        // The OTP field, photo area and submit button start hidden and are shown only after a
        // "SEND" or "TXN" reply reaches onValue.
        findViewById(R.id.layout_otp).setVisibility(View.GONE);
        otpError = (TextView)findViewById(R.id.errorinputotp);

        findViewById(R.id.layout_aadhar_img).setVisibility(View.GONE);
        aadhaarPhoto = (ImageView)findViewById(R.id.aadhaar_front_photo);

        // Each field gets its own watcher, so errors appear and clear while the user types rather
        // than only on button taps.
        usernameInput.addTextChangedListener(new ValidationWatcher(usernameInput));
        aadhaarInput.addTextChangedListener(new ValidationWatcher(aadhaarInput));
        otpInput.addTextChangedListener(new ValidationWatcher(otpInput));

        findViewById(R.id.camera2).setOnClickListener(this);
        findViewById(R.id.gallery2).setOnClickListener(this);

        findViewById(R.id.btn_continue).setOnClickListener(this);
        findViewById(R.id.btn_continue).setVisibility(View.VISIBLE);
        findViewById(R.id.btn_submit).setOnClickListener(this);
        findViewById(R.id.btn_submit).setVisibility(View.GONE);

    }
    /**
     * Re-validates the single field it was built with, chosen by that field's view id, after every
     * edit. An empty field hides its error instead of showing the "required" message, so clearing
     * a field does not flag it until a button is pressed; any exception is recorded to Crashlytics
     * rather than crashing the edit.
     */
    private class ValidationWatcher implements TextWatcher {
        private View view;
        private ValidationWatcher(View view) {
            this.view = view;
        }
        @Override
        public void beforeTextChanged( CharSequence s, int start, int count, int after) {
        }
        @Override
        public void onTextChanged( CharSequence s, int start, int before, int count) {
        }
        @Override
        public void afterTextChanged( Editable editable) {
            try {
                switch (view.getId()) {
                    case R.id.input_username:
                        if (!usernameInput.getText().toString().trim().isEmpty()){
                            validateUsername();
                        } else {
                            usernameError.setVisibility(View.GONE);
                        }
                        break;
                    case R.id.input_aadhaar:
                        if (!aadhaarInput.getText().toString().trim().isEmpty()) {
                            validateAadhaar();
                        } else {
                            aadhaarError.setVisibility(View.GONE);
                        }
                        break;
                    case R.id.input_otp:
                        if (!otpInput.getText().toString().trim().isEmpty()) {
                            validateOtp();
                        } else {
                            otpError.setVisibility(View.GONE);
                        }
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        }
    }
    /**
     * Passes only when the trimmed text has at least 10 characters. Empty text gets the required
     * message and 1 to 9 characters get the invalid message, for example "98765" (5 characters)
     * fails with err_v_msg_number. On any failure the field takes focus and the keyboard is forced
     * visible.
     */
    private boolean validateUsername() {
        try {
            if (usernameInput.getText().toString().trim().length() < 1) {
                usernameError.setText(getString(R.string.err_msg_number));
                usernameError.setVisibility(View.VISIBLE);
                requestFocusOn(usernameInput);
                return false;
            } else if (usernameInput.getText().toString().trim().length() <= 9) {
                usernameError.setText(getString(R.string.err_v_msg_number));
                usernameError.setVisibility(View.VISIBLE);
                requestFocusOn(usernameInput);
                return false;
            } else {
                usernameError.setVisibility(View.GONE);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
            return false;
        }
    }
    /**
     * Passes when the trimmed text has 12 or more characters. Only the length is checked here, so
     * 11 characters fail with the invalid message while 12 or 13 both pass. Empty text gets the
     * separate required message.
     */
    private boolean validateAadhaar() {
        if (aadhaarInput.getText().toString().trim().length() < 1) {
            aadhaarError.setText(getString(R.string.err_msg_aadhaar_ipay));
            aadhaarError.setVisibility(View.VISIBLE);
            requestFocusOn(aadhaarInput);
            return false;
        } else if (aadhaarInput.getText().toString().trim().length() < 12) {
            aadhaarError.setText(getString(R.string.err_msg_v_aadhaar_ipay));
            aadhaarError.setVisibility(View.VISIBLE);
            requestFocusOn(aadhaarInput);
            return false;
        } else {
            aadhaarError.setVisibility(View.GONE);
        }
        return true;
    }
    /**
     * Any non-empty trimmed OTP passes; no length or format is enforced here.
     */
    private boolean validateOtp() {
        try {
            if (otpInput.getText().toString().trim().length() < 1) {
                otpError.setText(getString(R.string.err_msg_otp));
                otpError.setVisibility(View.VISIBLE);
                requestFocusOn(otpInput);
                return false;
            } else {
                otpError.setVisibility(View.GONE);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
            return false;
        }
    }
    /**
     * Shows a toast instead of an inline error because the photo has no error text view of its
     * own.
     */
    private boolean validatePhoto() {
        if (photoBitmap == null) {
            Toast.makeText(context, getString(R.string.err_msg_aadhaar_img_ipay), Toast.LENGTH_LONG).show();
            return false;
        }
        return true;
    }
    /**
     * The keyboard is forced open only when the view actually accepted focus, so a field that
     * cannot take focus leaves the input mode unchanged.
     */
    private void requestFocusOn(View view) {
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }
    /**
     * Routes the four buttons of this screen; exceptions from any branch are recorded to
     * Crashlytics.
     */
    @Override
    public void onClick( View v) {
        try {
            switch (v.getId()) {
                case R.id.btn_continue:
                    try {
                        // The && short-circuits, so only the first failing field shows its error
                        // and takes focus; the Aadhaar check is skipped while the mobile number is
                        // invalid.
                        if (validateUsername() && validateAadhaar()) {
                            requestOtp(aadhaarInput.getText().toString().trim());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case R.id.btn_submit:
                    try {
                        // Submit re-checks mobile and Aadhaar as well, because both fields stay
                        // editable after the OTP step.
                        if (validateUsername() && validateAadhaar()
                                && validateOtp() && validatePhoto()) {
                            submitKyc(aadhaarInput.getText().toString().trim(),
                                    otpInput.getText().toString().trim(), photoBitmap);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case R.id.camera2:
                    // When a permission is missing, checkPermissions has already requested it and
                    // returns false, so the user has to tap again after granting it.
                    if (checkPermissions()) {
                        if (hasCamera()) {
                            // Both picture sources use request code 102, and onActivityResult
                            // tells them apart by whether the result carries a data URI. If no app
                            // resolves, createCameraIntent returns null and the resulting
                            // exception lands in the outer catch.
                            startActivityForResult(createCameraIntent(context), 102);
                        } else {
                            // Without a camera feature, the camera button falls back to a plain
                            // gallery pick.
                            startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 102);
                        }
                    }
                    break;
                case R.id.gallery2:
                    if (checkPermissions()) {
                        if (hasCamera()) {
                            startActivityForResult(createGalleryIntent(context), 102);
                        } else {
                            startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 102);
                        }
                    }
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }
    /**
     * Every parameter key comes from a session getter, so the request names are supplied by the
     * session rather than written here. The URL is the session domain, web-service path and KYC
     * remitter endpoint joined together. The reply is delivered to onValue, which hides the dialog
     * shown here.
     */
    private void requestOtp(String aadhaar) {
        try {
            if (Holders.networkClient.isConnected(context)) {
                progressDialog.setMessage(getResources().getString(R.string.please_wait));
                showProgress();
                Map<String, String> params = new HashMap<>();
                params.put(session.getApi(), session.getUserApiToken());
                params.put(session.getIpayMobileNumber(), session.loadIpayCustomer());
                params.put(session.getIpayAadhaarNumber(), aadhaar);
                params.put(session.getFormat(), session.getJsonFile());
                MoneyTransfer.getInstance(context).send(callback, session.getDomain() + session.getIpayWs() + session.getIpayKycRemitter(), params);
            } else {
                // When offline no request is made and the progress dialog is never shown. Both
                // buttons of this popup only close it, so the user stays on the form and can
                // retry.
                new PopupDialog.Builder(context)
                        .setBackgroundColor(Color.parseColor(Constants.colorAmber))
                        .setTitle(getString(R.string.oops))
                        .setMessage(getString(R.string.no_internet_connection))
                        .setNegativeText(getResources().getString(R.string.cancel))
                        .setPositiveColor(Color.parseColor(Constants.colorGrey))
                        .setPositiveText(getResources().getString(R.string.ok))
                        .setNegativeColor(Color.parseColor(Constants.colorAmber))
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
            FirebaseCrashlytics.getInstance().log(logTag);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }
    /**
     * Sends the same base fields as requestOtp, plus the OTP, the photo as a Base64 string and a
     * file name built from the session's customer name and mobile number. The endpoint is the KYC
     * validate one, and its reply also comes back through onValue.
     */
    private void submitKyc(String aadhaar, String otp, Bitmap bitmap) {
        try {
            if (Holders.networkClient.isConnected(context)) {
                progressDialog.setMessage(getResources().getString(R.string.please_wait));
                showProgress();
                // encodeBitmap returns an empty string on failure, so a compression error does not
                // stop the request; the photo parameter is sent empty instead.
                String photo = encodeBitmap(bitmap) ;
                String name = session.getIpayName2()+"_"+session.loadIpayCustomer()+Constants.pngExtension;
                Map<String, String> params = new HashMap<>();
                params.put(session.getApi(), session.getUserApiToken());
                params.put(session.getIpayMobileNumber(), session.loadIpayCustomer());
                params.put(session.getIpayAadhaarNumber(), aadhaar);
                params.put(session.getFormat(), session.getJsonFile());
                params.put(session.getIpayOtp(), otp);
                params.put(session.getIpayAadhaarCard(), photo);
                params.put(session.getIpayFileName(), name);
                params.put(session.getFormat(), session.getJsonFile());
                StatusRequest.getInstance(context).execute(callback, session.getDomain() + session.getIpayWs() + session.getIpayKycRemitterValidate(), params);
            } else {
                // Same offline popup as in requestOtp; no request is made and the progress dialog
                // stays hidden.
                new PopupDialog.Builder(context)
                        .setBackgroundColor(Color.parseColor(Constants.colorAmber))
                        .setTitle(getString(R.string.oops))
                        .setMessage(getString(R.string.no_internet_connection))
                        .setNegativeText(getResources().getString(R.string.cancel))
                        .setPositiveColor(Color.parseColor(Constants.colorGrey))
                        .setPositiveText(getResources().getString(R.string.ok))
                        .setNegativeColor(Color.parseColor(Constants.colorAmber))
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
            FirebaseCrashlytics.getInstance().log(logTag);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * This receives both server replies. The progress dialog is hidden first so it closes whatever
     * the outcome. "SEND" answers the OTP request, "TXN" answers the submission, and any other key
     * is shown as an error message.
     */
    @Override
    public void onValue( String key, String value) {
        try {
            // Hiding the dialog before the key check means that an exception in the branches below
            // still leaves the screen usable.
            hideProgress();
            if (key.equals("SEND")) {
                // Swaps the Continue button for the second step's inputs and submit button; the
                // Aadhaar and mobile fields stay visible and editable.
                findViewById(R.id.btn_continue).setVisibility(View.GONE);
                findViewById(R.id.layout_otp).setVisibility(View.VISIBLE);
                findViewById(R.id.layout_aadhar_img).setVisibility(View.VISIBLE);
                findViewById(R.id.btn_submit).setVisibility(View.VISIBLE);

                // Shows the server's message text as the success body; both buttons only close the
                // popup, leaving the user on the OTP step.
                new PopupDialog.Builder(context)
                        .setBackgroundColor(Color.parseColor(Constants.colorLightGreen))
                        .setTitle(getString(R.string.success))
                        .setMessage(value)
                        .setNegativeText(getResources().getString(R.string.cancel))
                        .setPositiveColor(Color.parseColor(Constants.colorGrey))
                        .setPositiveText(getResources().getString(R.string.ok))
                        .setNegativeColor(Color.parseColor(Constants.colorLightGreen))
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
            }else if (key.equals("TXN")) {
                // Sets the same second-step layout as "SEND", though the popup below leaves this
                // screen whichever button is pressed.
                findViewById(R.id.btn_continue).setVisibility(View.GONE);
                findViewById(R.id.layout_otp).setVisibility(View.VISIBLE);
                findViewById(R.id.layout_aadhar_img).setVisibility(View.VISIBLE);
                findViewById(R.id.btn_submit).setVisibility(View.VISIBLE);

                new PopupDialog.Builder(context)
                        .setBackgroundColor(Color.parseColor(Constants.colorLightGreen))
                        .setTitle(getString(R.string.success))
                        .setMessage(value)
                        .setNegativeText(getResources().getString(R.string.cancel))
                        .setPositiveColor(Color.parseColor(Constants.colorGrey))
                        .setPositiveText(getResources().getString(R.string.ok))
                        .setNegativeColor(Color.parseColor(Constants.colorLightGreen))
                        .setStyle(DialogStyle.POP)
                        .setCancelable(false)
                        .setIcon(ContextCompat.getDrawable(context, R.drawable.ic_success), IconVisibility.Visible)
                        .setPositiveListener(new DialogCallback() {
                            @Override
                            public void onClick() {
                                // Opens the tabs screen and finishes this one, so Back from there
                                // does not return to the completed KYC form.
                                startActivity(new Intent(context, IPayTabsActivity.class));
                                ((Activity)context).finish();
                            }
                        })
                        .setNegativeListener(new DialogCallback() {
                            @Override
                            public void onClick() {
                                // The negative button does the same as the positive one, so the
                                // popup has no way to stay on this screen.
                                startActivity(new Intent(context, IPayTabsActivity.class));
                                ((Activity)context).finish();
                            }
                        })
                        .build();
            } else {
                // Any other key is treated as a failure. Its value is shown as the message and the
                // layout is left as it was, so the user can correct the input and press the same
                // button again.
                new PopupDialog.Builder(context)
                        .setBackgroundColor(Color.parseColor(Constants.colorAmber))
                        .setTitle(getString(R.string.oops))
                        .setMessage(value)
                        .setNegativeText(getResources().getString(R.string.cancel))
                        .setPositiveColor(Color.parseColor(Constants.colorGrey))
                        .setPositiveText(getResources().getString(R.string.ok))
                        .setNegativeColor(Color.parseColor(Constants.colorAmber))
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
     * The isShowing guard keeps a second request from calling show again while the dialog is
     * already up.
     */
    private void showProgress() {
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }
    /**
     * Guarded so it is harmless when no request is pending, as happens in onDestroy or after an
     * offline popup.
     */
    private void hideProgress() {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
    /**
     * Dismissing here keeps a dialog that is still showing from outliving its activity window when
     * the screen closes mid-request.
     */
    @Override
    protected void onDestroy() {
        hideProgress();
        super.onDestroy();
    }
    /**
     * Below Android M, permissions are granted at install, so this returns true without checking.
     * From M on, both storage read and camera must be granted; if either is missing, both are
     * requested together with request code 1, a toast explains why, and false is returned so the
     * caller does not launch a picker this time.
     */
    private boolean checkPermissions() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                int readPermission = ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE);
                int cameraPermission = ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA);
                if (readPermission != PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(context, getString(R.string.sd), Toast.LENGTH_LONG).show();
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, 1);
                    return false;
                }
                if (cameraPermission != PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(context, getString(R.string.sd), Toast.LENGTH_LONG).show();
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, 1);
                    return false;
                }
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
            return false;
        }
    }
    /**
     * Reports whether the device declares a camera feature; failures count as no camera so the
     * gallery fallback is used.
     */
    private boolean hasCamera() {
        try {
            return getApplicationContext().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA);
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
            return false;
        }
    }
    /**
     * Creates a fresh temporary output file, then builds one capture intent per app that handles
     * image capture, each pinned to its package. The last one becomes the chooser's main target
     * and the rest are added as initial intents, so every camera app appears in a single chooser.
     * Returns null when no app resolves or when building fails.
     */
    public Intent createCameraIntent( Context context) {
        Intent cameraIntent = null;
        try {
            fileUri = getOutputFileUri(1);
            List<Intent> intentList = new ArrayList<>();
            Intent takePhotoIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // Asks the camera app to also return data in the result; if it does, onActivityResult
            // reads that URI instead of the output file.
            takePhotoIntent.putExtra("return-data", true);
            // The camera app gets a content URI for the same file, with write access granted;
            // fileUri keeps the file's own path for onActivityResult to decode.
            takePhotoIntent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri == null ? null : FileProvider.getUriForFile(context,
                    context.getPackageName() + ".imagepicker.provider", new File(fileUri.getPath())));
            // Lets the chosen camera app write to the FileProvider URI passed as EXTRA_OUTPUT.
            takePhotoIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            intentList = addResolvedIntents(context, intentList, takePhotoIntent);
            if (intentList.size() > 0) {
                // Removing the last entry before building the chooser keeps that app from being
                // listed twice.
                cameraIntent = Intent.createChooser(intentList.remove(intentList.size() - 1),
                        context.getString(R.string.app_name));
                cameraIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, intentList.toArray(new Parcelable[]{}));
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return cameraIntent;
    }
    /**
     * Builds a chooser over every app that handles a pick from external images, in the same way as
     * createCameraIntent. It also creates a new temporary file through getOutputFileUri, although
     * the gallery result is read from the returned data URI. Returns null when no app resolves.
     */
    public Intent createGalleryIntent( Context context) {
        Intent galleryIntent = null;
        try {
            fileUri = getOutputFileUri(1);
            List<Intent> intentList = new ArrayList<>();
            Intent pickIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            intentList = addResolvedIntents(context, intentList, pickIntent);
            if (intentList.size() > 0) {
                galleryIntent = Intent.createChooser(intentList.remove(intentList.size() - 1), context.getString(R.string.app_name));
                galleryIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, intentList.toArray(new Parcelable[]{}));
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return galleryIntent;
    }
    /**
     * Copies the template intent once for each activity that resolves it and pins each copy to
     * that app's package. The copies are appended to the given list, which is then returned; an
     * empty query result leaves the list unchanged.
     */
    private List<Intent> addResolvedIntents( Context context, List<Intent> intentList, Intent pictureIntent) {
        List<ResolveInfo> resolveInfoList = context.getPackageManager().queryIntentActivities(pictureIntent, 0);
        try {
            for (ResolveInfo resolveInfo : resolveInfoList) {
                String packageName = resolveInfo.activityInfo.packageName;
                Intent intent = new Intent(pictureIntent);
                intent.setPackage(packageName);
                intentList.add(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return intentList;
    }
    public Uri getOutputFileUri( int mediaTypes) {
        File file = createImageFile(mediaTypes);
        return file != null ? Uri.fromFile(file) : null;
    }
    /**
     * The file goes under a dot-prefixed ".recharge/Images" folder in this app's external files
     * directory, which the app can write without a storage permission.
     * Null is returned when that folder cannot be created. Only mediaTypes 1 produces a file; any
     * other value also gives null.
     */
    private File createImageFile( int mediaTypes) {
        try {
            File mediaStorageDir = new File(getExternalFilesDir(null),
                    ".recharge/Images");
            if (!mediaStorageDir.exists()) {
                if (!mediaStorageDir.mkdirs()) {
                    FirebaseCrashlytics.getInstance().recordException(new Exception(Constants.uploadDirErrorMessage));
                    if (Constants.isFirstLaunch) {
                        Log.d(logTag, Constants.uploadDirErrorMessage);
                    }
                    return null;
                }
            }
            // The name has second precision (year, month, day, then hour, minute, second), so two
            // captures in the same second get the same file name.
            String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
            File mediaFile = null;
            if (mediaTypes == 1) {
                mediaFile = new File(mediaStorageDir.getPath() + File.separator
                        + timeStamp + Constants.jpgExtension);
            }
            return mediaFile;
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(logTag);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return null;
    }
    /**
     * Compresses to JPEG at quality 80 and Base64-encodes the bytes with NO_WRAP, giving a single
     * line with no line breaks for the request parameter. A null bitmap or any failure returns an
     * empty string instead of throwing.
     */
    public String encodeBitmap( Bitmap bitmap) {
        try {
            if (bitmap != null) {
                ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 80, byteArrayOutputStream);
                return Base64.encodeToString(
                        byteArrayOutputStream.toByteArray(), Base64.NO_WRAP).toString();
            } else {
                return "";
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(logTag);
            FirebaseCrashlytics.getInstance().recordException(e);
            return "";
        }
    }
    /**
     * The camera app can cause this activity to be destroyed and recreated; saving fileUri lets
     * onActivityResult still find the captured file afterwards.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("file_uri", fileUri);
    }
    @Override
    protected void onRestoreInstanceState( Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Restored before onActivityResult is delivered on recreation, so the camera branch there
        // has a path to decode.
        fileUri = savedInstanceState.getParcelable("file_uri");
    }
    /**
     * Handles the single picture request code 102. A result with a data URI (a gallery pick, or a
     * camera app that returned data) is loaded through the content resolver. An OK result with no
     * URI means the camera wrote to fileUri. Either way, the picture is scaled to exactly 700x500
     * without keeping its aspect ratio and without filtering, then shown in the photo view.
     */
    @Override
    protected void onActivityResult( int requestCode,  int resultCode,  Intent data) {
        try {
            if (requestCode == 102) {
                if ((resultCode == RESULT_OK) && (data != null) && (data.getData() != null)) {
                    Uri contentUri = data.getData();
                    try {
                        photoBitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), contentUri);
                        // If loading throws, photoBitmap keeps its earlier value; the catch only
                        // logs, so an older photo can stay selected.
                        photoBitmap = Bitmap.createScaledBitmap(photoBitmap, 700, 500, false);
                        if (photoBitmap != null) {
                            aadhaarPhoto.setVisibility(View.VISIBLE);
                            aadhaarPhoto.setImageBitmap(photoBitmap);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                } else if (resultCode == RESULT_OK) {
                    try {
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        // Decodes at one eighth of the width and height to limit memory; a
                        // 4000x3000 capture decodes to 500x375 before being stretched to 700x500.
                        options.inSampleSize = 8;
                        photoBitmap = BitmapFactory.decodeFile(fileUri.getPath(), options);
                        // Deletes the temporary capture once it is decoded, so the images folder
                        // does not fill up with earlier captures.
                        new File(fileUri.getPath()).delete();
                        // If decodeFile returned null, this call throws and the catch leaves
                        // photoBitmap null, so validatePhoto will then block submission.
                        photoBitmap = Bitmap.createScaledBitmap(photoBitmap, 700, 500, false);
                        if (photoBitmap != null) {
                            aadhaarPhoto.setVisibility(View.VISIBLE);
                            aadhaarPhoto.setImageBitmap(photoBitmap);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                } else {
                    // A cancelled or failed picker result only shows a toast; any previously
                    // chosen photo is kept.
                    Toast.makeText(getApplicationContext(),
                            getResources().getString(R.string.something_try),
                            Toast.LENGTH_SHORT).show();
                }
            } else {
                // Any other request code, including none from this screen, shows the same generic
                // toast.
                Toast.makeText(getApplicationContext(),
                        getResources().getString(R.string.something_try),
                        Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }
}
