/*
 * Shows the signed-in user's profile, lets them edit outlet, names, email and date of birth, and
 * sends the changes to the server. onCreate fills every field from UserSession, makes username and
 * number read-only, and attaches a live-validating text watcher to the editable fields. Tapping
 * the image opens a cropping picker whose result (request 101) becomes the bitmap sent with the
 * form. The submit button runs the validators in order and, when all pass and the network is up,
 * posts the fields plus a Base64 JPEG. Because the activity is its own ValueCallback, results
 * arrive in onValue: "UPDATE" re-sends the stored credentials to the login endpoint and "SUCCESS"
 * copies session values back into the fields. A non-cancelable progress dialog covers the update
 * request and is closed by every result.
 */
package com.almeza.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Log;
import android.util.Patterns;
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
import androidx.core.content.ContextCompat;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.almeza.R;
import com.almeza.prefs.UserSession;
import com.almeza.config.Constants;
import com.almeza.config.Holders;
import com.almeza.config.LookupHelper;
import com.almeza.dialog.DialogCallback;
import com.almeza.dialog.DialogStyle;
import com.almeza.dialog.IconVisibility;
import com.almeza.dialog.PopupDialog;
import com.almeza.callback.ActionCallback;
import com.almeza.callback.ValueCallback;
import com.almeza.api.LoginManager;
import com.almeza.api.UpdateRequest;
import com.almeza.utils.ImageLoader;

import com.imagepicker.ImagePicker;
import com.imagepicker.constant.ImageProvider;
import com.imagepicker.listener.DismissListener;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Main Profile Activity class
 **/

public class MainProfileActivity extends AppCompatActivity implements View.OnClickListener, ValueCallback {

    /**
     * Used both as the Crashlytics breadcrumb text and as the Log tag.
     */
    private static final String TAG = MainProfileActivity.class.getSimpleName();
    private Toolbar toolbar;
    /**
     * Set to the activity itself in onCreate; dialogs, drawables and the connectivity check in
     * reloadProfile use it.
     */
    Context context;
    private CoordinatorLayout coordinatorLayout;
    /**
     * Not cancelable by the user. Only submitProfile shows it, and only onValue and onDestroy
     * dismiss it, so a request that never reports back keeps it on screen until the activity is
     * destroyed.
     */
    private ProgressDialog progressDialog;
    private EditText usernameInput;
    private EditText firstNameInput;
    private EditText lastNameInput;
    private EditText emailInput;
    private EditText dobInput;
    private EditText outletNameInput;
    private EditText numberInput;
    private TextView errorUsername;
    private TextView errorOutletName;
    private TextView errorNumber;
    private TextView errorFirstName;
    private TextView errorLastName;
    private TextView errorEmail;
    private TextView errorDob;
    /**
     * Supplies the stored profile values, the request parameter names and the pieces of each
     * endpoint URL.
     */
    private UserSession sessionPrefs;
    private ImageView profileImage;
    /**
     * Only its isValidDate is used, from validateDob.
     */
    private LookupHelper dateValidator;
    /**
     * Stays null until onActivityResult accepts a request-101 result; while null, submitProfile
     * sends an empty string as the profile picture.
     */
    private Bitmap bitmap = null;
    /**
     * Set to this in onCreate and handed to UpdateRequest and LoginManager, so both requests
     * report back through onValue.
     */
    ValueCallback resultListener;
    /**
     * Taken from Constants.primaryHandler when the activity is created; it may be null, and
     * onValue checks for that before notifying it.
     */
    ActionCallback callback;
    /**
     * Last URI returned by the picker for request 101.
     */
    private Uri imageUri;

    static {
        // Runs once when the class loads, before any layout is inflated, so compat widgets can use
        // vector drawables referenced from resources.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the keyboard closed on entry; requestFocusOn switches the mode to visible when a
        // validation fails.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_mainprofile);

        context = this;
        // Passing this activity as the listener is what routes request results into onValue below.
        resultListener = this;
        callback = Constants.primaryHandler;
        sessionPrefs = new UserSession(getApplicationContext());
        dateValidator = new LookupHelper(getApplicationContext());

        progressDialog = new ProgressDialog(this);
        // The user cannot dismiss the dialog while a request runs; only hideProgress closes it.
        progressDialog.setCancelable(false);

        coordinatorLayout = findViewById(R.id.coordinatorprofile);
        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.profile));
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        errorUsername = findViewById(R.id.errorinputUsername);
        errorNumber = findViewById(R.id.errorinputNumber);
        errorOutletName = findViewById(R.id.errorinputOutletname);
        errorEmail = findViewById(R.id.errorinputEmail);
        errorFirstName= findViewById(R.id.errorinputFirst);
        errorLastName= findViewById(R.id.errorinputLast);
        errorDob= findViewById(R.id.errorinputDBO);

        usernameInput =  findViewById(R.id.input_username);
        // Username and number are display-only: disabled, no cursor, no text watcher and no
        // validator, so they are never sent by submitProfile.
        usernameInput.setEnabled(false);
        usernameInput.setCursorVisible(false);
        usernameInput.setText(sessionPrefs.getUserName());
        numberInput =  findViewById(R.id.input_number);
        numberInput.setCursorVisible(false);
        numberInput.setEnabled(false);
        numberInput.setText(sessionPrefs.getUserName());
        profileImage =  findViewById(R.id.imageView);
        outletNameInput =  findViewById(R.id.input_outletname);
        outletNameInput.setText(sessionPrefs.getOutlet());
        emailInput =  findViewById(R.id.input_email);
        emailInput.setText(sessionPrefs.getUserEmail());
        firstNameInput =  findViewById(R.id.input_first);
        firstNameInput.setText(sessionPrefs.getFirst());
        lastNameInput =  findViewById(R.id.input_last);
        lastNameInput.setText(sessionPrefs.getLast());
        dobInput =  findViewById(R.id.input_dbo);
        dobInput.setText(sessionPrefs.getDbo());
        // This watcher has no case for the outlet field's id in afterTextChanged, so the outlet
        // error only changes when the submit button runs validateOutletName.
        outletNameInput.addTextChangedListener(new ProfileTextWatcher(outletNameInput));
        firstNameInput.addTextChangedListener(new ProfileTextWatcher(firstNameInput));
        lastNameInput.addTextChangedListener(new ProfileTextWatcher(lastNameInput));
        emailInput.addTextChangedListener(new ProfileTextWatcher(emailInput));
        dobInput.addTextChangedListener(new ProfileTextWatcher(dobInput));
        // The picture is loaded only when a stored path exists; its URL is the stored domain
        // followed directly by that path.
        if (sessionPrefs.getKycProfilePicturePath().length() > 0) {
            ImageLoader.load(profileImage, sessionPrefs.getDomain() + sessionPrefs.getKycProfilePicturePath(), null);
        }
        // Both taps go to onClick(View) below, which branches on the view id.
        findViewById(R.id.imageView).setOnClickListener(this);
        findViewById(R.id.btn_reg).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        try {
            int vId = v.getId();
            switch (vId) {
                case R.id.imageView:
                    openImagePicker();
                    break;
                case R.id.btn_reg:
                    // The && chain stops at the first failure, so only one error is shown and
                    // focused per tap. For example, with an empty first name and a bad email, only
                    // the first-name error appears and the email is not checked.
                    if (validateOutletName() && validateFirstName() &&
                            validateLastName() && validateEmail() && validateDob()) {
                        // The bitmap may still be null here if no image was picked.
                        submitProfile(bitmap);
                    }
                    break;
            }
        } catch (Exception e) {
            // Any exception from picker launch or validation is logged and reported to
            // Crashlytics, and the tap does nothing further.
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * One instance is created per watched field. It stores the field so afterTextChanged can
     * branch on its id; the other two TextWatcher callbacks are intentionally empty.
     */
    private class ProfileTextWatcher implements TextWatcher {

        private View view;

        private ProfileTextWatcher(View view) {
            this.view = view;
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        /**
         * A non-empty field is re-validated on every edit. A field cleared to blank only hides its
         * error rather than showing "required", so an emptied field shows no message until submit.
         */
        public void afterTextChanged(Editable editable) {
            try {
                switch (view.getId()) {
                    case R.id.input_first:
                        if (!firstNameInput.getText().toString().trim().isEmpty()) {
                            validateFirstName();
                        } else {
                            errorFirstName.setVisibility(View.GONE);
                        }
                        break;
                    case R.id.input_last:
                        if (!lastNameInput.getText().toString().trim().isEmpty()) {
                            validateLastName();
                        } else {
                            errorLastName.setVisibility(View.GONE);
                        }
                        break;
                    case R.id.input_email:
                        if (!emailInput.getText().toString().trim().isEmpty()) {
                            validateEmail();
                        } else {
                            errorEmail.setVisibility(View.GONE);
                        }
                        break;
                    case R.id.input_dbo:
                        if (!dobInput.getText().toString().trim().isEmpty()) {
                            validateDob();
                        } else {
                            errorDob.setVisibility(View.GONE);
                        }
                        break;

                }
            } catch (Exception e) {
                e.printStackTrace();
                // validateDob has no try/catch of its own, so its exceptions land here when called
                // from the watcher.
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        }
    }

    /**
     * Trims the text, then shows the email error, focuses the field and returns false when it is
     * empty or fails the pattern. An exception also yields false, which blocks submit.
     */
    private boolean validateEmail() {
        try {
            String email = emailInput.getText().toString().trim();

            if (email.isEmpty() || !isValidEmail(email)) {
                errorEmail.setText(getString(R.string.err_v_msg_email));
                errorEmail.setVisibility(View.VISIBLE);
                requestFocusOn(emailInput);
                return false;
            } else {
                errorEmail.setVisibility(View.GONE);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return false;
    }

    private static boolean isValidEmail(String email) {
        return !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * Passes when the trimmed outlet name has at least one character; "   " trims to length 0 and
     * is rejected.
     */
    private boolean validateOutletName() {
        try {
            if (outletNameInput.getText().toString().trim().length() < 1) {
                errorOutletName.setText(getString(R.string.err_msg_outletname));
                errorOutletName.setVisibility(View.VISIBLE);
                requestFocusOn(outletNameInput);
                return false;
            } else {
                errorOutletName.setVisibility(View.GONE);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return false;
    }

    /**
     * Same rule as validateOutletName, applied to the first name with its own message and error
     * view.
     */
    private boolean validateFirstName() {
        try {
            if (firstNameInput.getText().toString().trim().length() < 1) {
                errorFirstName.setText(getString(R.string.err_msg_firsttname));
                errorFirstName.setVisibility(View.VISIBLE);
                requestFocusOn(firstNameInput);
                return false;
            } else {
                errorFirstName.setVisibility(View.GONE);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return false;
    }

    /**
     * Same rule as validateOutletName, applied to the last name.
     */
    private boolean validateLastName() {
        try {
            if (lastNameInput.getText().toString().trim().length() < 1) {
                errorLastName.setText(getString(R.string.err_msg_lastname));
                errorLastName.setVisibility(View.VISIBLE);
                requestFocusOn(lastNameInput);
                return false;
            } else {
                errorLastName.setVisibility(View.GONE);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return false;
    }

    /**
     * Applies three checks in order: empty, too short, then LookupHelper.isValidDate. The last two
     * share one message, so the user cannot tell which failed.
     */
    private boolean validateDob() {
        if (dobInput.getText().toString().trim().length() < 1) {
            errorDob.setText(getString(R.string.err_msg_date));
            errorDob.setVisibility(View.VISIBLE);
            requestFocusOn(dobInput);
            return false;
        } else if (dobInput.getText().toString().trim().length() <= 9) {
            errorDob.setText(getString(R.string.err_msg_datedob));
            errorDob.setVisibility(View.VISIBLE);
            requestFocusOn(dobInput);
            return false;
        } else if (!dateValidator.isValidDate(dobInput.getText().toString().trim())) {
            errorDob.setText(getString(R.string.err_msg_datedob));
            errorDob.setVisibility(View.VISIBLE);
            requestFocusOn(dobInput);
            return false;
        } else {
            errorDob.setVisibility(View.GONE);
        }
        return true;
    }

    /**
     * Forces the keyboard visible only when the view actually took focus. Nothing switches the
     * mode back to hidden afterwards.
     */
    private void requestFocusOn(View view) {
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /**
     * Encodes the optional picture, builds the update parameters and sends them through
     * UpdateRequest; the outcome arrives later in onValue.
     */
    private void submitProfile(final Bitmap bitmap) {
        try {
            // When offline, no request is made and no progress is shown; only the warning dialog
            // appears.
            if (Holders.networkClient.isConnected(getApplicationContext())) {
                progressDialog.setMessage(getResources().getString(R.string.please_wait));
                // Shown before the request starts; the first onValue call dismisses it.
                showProgress();
                String profilePic;
                // A null bitmap, or a failed encode inside encodeBitmap, both yield an empty
                // picture string.
                if (bitmap != null) {
                    profilePic = encodeBitmap(bitmap);
                } else {
                    profilePic = "";
                }
                // Parameter names come from UserSession getters rather than literals; the user's
                // API token and a format value travel with the profile fields.
                Map<String, String> params = new HashMap<>();
                params.put(sessionPrefs.getApi(), sessionPrefs.getUserApiToken());
                params.put(sessionPrefs.getFirstName(), firstNameInput.getText().toString().trim());
                params.put(sessionPrefs.getLastName(), lastNameInput.getText().toString().trim());
                params.put(sessionPrefs.getEmailId(), emailInput.getText().toString().trim());
                params.put(sessionPrefs.getProfile(), profilePic);
                params.put(sessionPrefs.getDob(), dobInput.getText().toString().trim());
                params.put(sessionPrefs.getFormat(), sessionPrefs.getJsonFile());
                // The endpoint is built by plain concatenation of domain, V5 and the update path,
                // so any separating slashes must already be in the stored pieces.
                UpdateRequest.getInstance(getApplicationContext())
                        .request(resultListener, sessionPrefs.getDomain() + sessionPrefs.getV5() + sessionPrefs.getUserUpdatePro(), params);
            } else {
                // Both button listeners are empty, so the dialog only informs the user.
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
            // No stack trace is printed here; the Log.e line runs only while
            // Constants.isFirstLaunch is true.
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            if (Constants.isFirstLaunch)
                Log.e(TAG, e.toString());
        }
    }

    /**
     * Re-sends the stored username, password and device id to the login endpoint with the same
     * result listener. Unlike submitProfile it shows no progress dialog.
     */
    private void reloadProfile() {
        try {
            if (Holders.networkClient.isConnected(context)) {
                Map<String, String> params = new HashMap<>();
                // The username is sent both in the parameter map and as a separate login argument,
                // alongside the stored password.
                params.put(sessionPrefs.getUserId(), sessionPrefs.getUserName());
                params.put(sessionPrefs.getPassword(), sessionPrefs.getUserPass());
                params.put(sessionPrefs.getIpAddress(), sessionPrefs.getDeviceId());
                params.put(sessionPrefs.getFormat(), sessionPrefs.getJsonFile());
                // The login URL is concatenated the same way as in submitProfile, from domain, V5
                // and the login path.
                LoginManager.getInstance(context).login(resultListener, sessionPrefs.getUserName(), sessionPrefs.getUserPass(), true, sessionPrefs.getDomain() + sessionPrefs.getV5() + sessionPrefs.getUserLogins(), params);
            } else {
                // Same empty-listener offline dialog as in submitProfile.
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
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Dispatches on the literal result key. A null key throws inside the try and is only reported,
     * leaving the UI unchanged.
     */
    @Override
    public void onValue(String key, String message) {
        try {
            // Every result, including the login result from reloadProfile, first closes the
            // progress dialog.
            hideProgress();
            // reloadProfile is started before the success dialog is built, so the login request
            // runs while the dialog shows the server's message.
            if (key.equals("UPDATE")) {
                reloadProfile();
                new PopupDialog.Builder(context)
                        .setBackgroundColor(Color.parseColor(Constants.colorLightGreen))
                        .setTitle(getString(R.string.success))
                        .setMessage(message)
                        .setNegativeText(getResources().getString(R.string.cancel))
                        .setNegativeColor(Color.parseColor(Constants.colorGrey))
                        .setPositiveText(getResources().getString(R.string.ok))
                        .setPositiveColor(Color.parseColor(Constants.colorLightGreen))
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
            } else if (key.equals("SUCCESS")) {
                // Copies the session values back into the editable fields. Because the text
                // watchers are attached, each copy re-runs that field's validation.
                outletNameInput.setText(sessionPrefs.getOutlet());
                emailInput.setText(sessionPrefs.getUserEmail());
                firstNameInput.setText(sessionPrefs.getFirst());
                lastNameInput.setText(sessionPrefs.getLast());
                dobInput.setText(sessionPrefs.getDbo());
                // The arguments "1" and "2" are passed as-is to the shared handler.
                if (callback != null)
                    callback.onAction(sessionPrefs, null, "1", "2");
            } else if (key.equals("FAILED")) {
                // The red dialog's title is the key itself, "FAILED", rather than a string
                // resource.
                new PopupDialog.Builder(context)
                        .setBackgroundColor(Color.parseColor(Constants.colorRed))
                        .setTitle(key)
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
            } else if (key.equals("ERROR")) {
                // An amber warning dialog that shows the server's message.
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
                // Any other key gets the same amber dialog as "ERROR".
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
            // Exceptions while building dialogs are reported, but the progress dialog was already
            // hidden at the start of this method.
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * The isShowing guards make repeated show or hide calls harmless.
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
        // Dismisses the dialog before the activity goes away, so its window is not left attached
        // to a destroyed activity.
        hideProgress();
        super.onDestroy();
    }

    /**
     * Launches the picker with cropping and a 200×200 maximum result; the chosen image comes back
     * in onActivityResult under request code 101.
     */
    public void openImagePicker() {
        try {
            ImagePicker.with(this)
                    .crop()
                    .setImageProviderInterceptor(new Function1<ImageProvider, Unit>() {
                        @Override
                        public Unit invoke(ImageProvider imageProvider) {
                            Log.d("ImagePicker", "Selected ImageProvider: " + imageProvider.toString());
                            return null;
                        }
                    })
                    .setDismissListener(new DismissListener() {
                        @Override
                        public void onDismiss() {
                            Log.d("ImagePicker", "Dialog Dismiss");
                        }
                    })
                    .maxResultSize(200, 200)
                    .start(101);
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Assumes data is non-null whenever the result is OK.
        if (resultCode == RESULT_OK) {
            Uri uri = data.getData();
            if (requestCode == 101) {
                imageUri = uri;
                // The picked image is shown first so its drawable can be read back; the cast
                // requires that drawable to be a BitmapDrawable, and that bitmap is what
                // submitProfile later encodes.
                profileImage.setImageURI(uri);
                bitmap = ((BitmapDrawable) profileImage.getDrawable()).getBitmap();
                com.almeza.imageutil.ImageExtensions.loadImage(profileImage, uri, true);
            }
        } else if (resultCode == ImagePicker.RESULT_ERROR) {
            // The picker supplies the error text that the toast shows.
            Toast.makeText(this, ImagePicker.getError(data), Toast.LENGTH_SHORT).show();
        } else {
            // Any result other than OK or RESULT_ERROR is reported as cancelled.
            Toast.makeText(this, "Task Cancelled", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Compresses to JPEG at quality 80 and Base64-encodes with NO_WRAP, giving a single line with
     * no line breaks for the request parameter. It returns "" for a null bitmap or any failure, so
     * callers cannot tell a failed encode from "no image".
     */
    public String encodeBitmap(Bitmap bitmap) {
        String encodedImage = "";
        try {
            if (bitmap != null) {
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 80, baos);

                byte[] bitmapBytes = baos.toByteArray();
                encodedImage = Base64.encodeToString(bitmapBytes, Base64.NO_WRAP);
            } else {
                return "";
            }
            return encodedImage;
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return "";
    }
}
