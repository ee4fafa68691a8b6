/*
 * Shows the signed-in user's profile, fills it from values stored in UserSession, and lets the
 * user correct personal details and attach photos of their Aadhaar and PAN cards. The activity is
 * its own ValueCallback, so submitProfile's update request and fetchProfile's login call both
 * report back through onValue. An "UPDATE" reply starts fetchProfile, and the "SUCCESS" reply that
 * follows reloads every field from UserSession. Tapping a field's right-hand icon runs validation,
 * then the permission check, then opens a camera or gallery chooser. onActivityResult turns the
 * picked photo into a 700x500 bitmap that submitProfile later sends as Base64 text. Whether the
 * screen was opened as a step in a flow (fromIntent) decides if it fetches on start and if it
 * moves on to CustomMain after a successful refresh.
 */
package com.almeza.activity;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.almeza.R;
import com.almeza.api.LoginManager;
import com.almeza.api.UpdateRequest;
import com.almeza.callback.ActionCallback;
import com.almeza.callback.ValueCallback;
import com.almeza.config.Constants;
import com.almeza.config.Holders;
import com.almeza.config.LookupHelper;
import com.almeza.dialog.DialogCallback;
import com.almeza.dialog.DialogStyle;
import com.almeza.dialog.IconVisibility;
import com.almeza.dialog.PopupDialog;
import com.almeza.prefs.UserSession;
import com.almeza.util.FieldValidator;
import com.almeza.utils.ImageLoader;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Implements View.OnClickListener for the submit, skip and "view attachment" buttons, and
 * ValueCallback so that UpdateRequest and LoginManager can hand their results back to onValue.
 */
public class ProfileActivity extends AppCompatActivity implements View.OnClickListener, ValueCallback {
    private static final String TAG = ProfileActivity.class.getSimpleName();
    static {
        // Lets vector drawables load from resource ids on older platforms; the compound drawables
        // set by resource id below depend on this.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }
    Context context;
    /**
     * Always this activity; it is the callback passed to the network calls, so their replies land
     * in onValue.
     */
    ValueCallback listener;
    /**
     * Shared handler taken from Constants when the activity is created; onValue calls it after a
     * successful refresh, and only when it is not null.
     */
    ActionCallback profileCallback;
    private ProgressDialog progressDialog;
    private Toolbar toolbar;
    private CoordinatorLayout coordinatorLayout;
    private TextInputLayout aadhaarLayout;
    private EditText aadhaarInput;
    private TextInputLayout panLayout;
    private EditText panInput;
    private TextInputLayout gstinLayout;
    private EditText gstinInput;
    private EditText usernameInput;
    private EditText numberInput;
    private EditText emailInput;
    private EditText firstNameInput;
    private EditText lastNameInput;
    private TextView usernameError;
    private TextView numberError;
    private TextView emailError;
    private TextView firstNameError;
    private TextView lastNameError;
    private EditText dobInput;
    private TextView dobError;
    private TextView aadhaarAttachmentLabel;
    private TextView panAttachmentLabel;
    /**
     * Set only in onActivityResult, from a photo picked during this visit; null means no new
     * Aadhaar image yet, even when the server already holds one.
     */
    private Bitmap aadhaarImage = null;
    /**
     * Same rule as aadhaarImage, for the PAN card photo under request code 102.
     */
    private Bitmap panImage = null;
    private UserSession userPrefs;
    /**
     * Used only by validateDob to check the date text after the length check has passed.
     */
    private LookupHelper dateValidator;
    private TextView skipButton;
    /**
     * True when the launching intent says this screen is a step in a flow. It then skips the fetch
     * on start, suppresses the update dialog, and sends the user to CustomMain after a successful
     * refresh.
     */
    private boolean fromIntent = false;
    /**
     * Plain file Uri of the file the camera app is asked to write. It is replaced on every chooser
     * launch and kept across recreation by onSaveInstanceState and onRestoreInstanceState.
     */
    private Uri fileUri;
    /**
     * Reassigned each time an image dialog is built, so it refers to the most recent dialog only.
     */
    private ImageView dialogImageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the keyboard closed when the screen opens; requestFocusOn later switches the mode
        // to always visible once a validation error moves focus to a field.
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.
                SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_profile);
        context = ProfileActivity.this;
        listener = this;
        profileCallback = Constants.primaryHandler;
        userPrefs = new UserSession(getApplicationContext());
        dateValidator = new LookupHelper(getApplicationContext());
        progressDialog = new ProgressDialog(ProfileActivity.this);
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
        aadhaarLayout = findViewById(R.id.input_layout_aadhaar);
        panLayout = findViewById(R.id.input_layout_pancard);
        gstinLayout = findViewById(R.id.input_layout_gstin);
        usernameError = findViewById(R.id.errorinputUsername);
        numberError = findViewById(R.id.errorinputNumber);
        emailError = findViewById(R.id.errorinputEmail);
        firstNameError = findViewById(R.id.errorinputFirst);
        lastNameError = findViewById(R.id.errorinputLast);
        dobError = findViewById(R.id.errorinputDBO);
        aadhaarInput = findViewById(R.id.input_aadhaar);
        panInput = findViewById(R.id.input_pancard);
        gstinInput = findViewById(R.id.input_gstin);
        aadhaarAttachmentLabel = findViewById(R.id.view_attachment_aadhaar);
        panAttachmentLabel = findViewById(R.id.view_attachment_pan);
        skipButton = findViewById(R.id.btn_skip);
        if (userPrefs.getAllowGstSkip().equals("true")) {
            skipButton.setVisibility(View.VISIBLE);
        } else {
            skipButton.setVisibility(View.GONE);
        }
        aadhaarInput.setText(userPrefs.getAadhaarNumber());
        aadhaarInput.setSelection(aadhaarInput.getText().length());
        // A verified number is locked by turning off focus, clicking and enabling together.
        // onClick and the text watcher test all three flags to decide whether a field still counts
        // as editable.
        if (userPrefs.getIsAadhaarVerified().equals("true")) {
            aadhaarInput.setFocusableInTouchMode(false);
            aadhaarInput.setClickable(false);
            aadhaarInput.setEnabled(false);
            aadhaarInput.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_check, 0);
            // A stored file path longer than one character means the server already holds a copy,
            // so the label is shown and, when tapped, loads that file from the domain.
            if (userPrefs.getAadhaarFilePath().length() > 1) {
                aadhaarAttachmentLabel.setVisibility(View.VISIBLE);
            } else {
                aadhaarAttachmentLabel.setVisibility(View.INVISIBLE);
            }
        } else {
            aadhaarInput.setFocusableInTouchMode(true);
            aadhaarInput.setClickable(true);
            aadhaarInput.setEnabled(true);
            // In onCreate this is always null, because aadhaarImage is assigned only in
            // onActivityResult, so an unverified field starts with the label hidden.
            if (aadhaarImage != null) {
                aadhaarAttachmentLabel.setVisibility(View.VISIBLE);
            } else {
                aadhaarAttachmentLabel.setVisibility(View.INVISIBLE);
            }
            // A stored 12-character number gets the active attachment icon; anything else gets the
            // transparent one. Every branch still sets a right-hand drawable, so the touch
            // listener's lookup of drawable slot 2 finds one.
            if (userPrefs.getAadhaarNumber().length() == 12) {
                aadhaarInput.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_attachment, 0);
            } else {
                aadhaarInput.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_attachment_transparent, 0);
            }

        }
        panInput.setText(userPrefs.getPanCard());
        panInput.setSelection(panInput.getText().length());
        // Same lock-or-edit rules as Aadhaar; here a stored PAN of exactly 10 characters is what
        // shows the active attachment icon.
        if (userPrefs.getIsPanVerified().equals("true")) {
            panInput.setFocusableInTouchMode(false);
            panInput.setClickable(false);
            panInput.setEnabled(false);
            panInput.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_check, 0);
            if (userPrefs.getPanCardFilePath().length() > 1) {
                panAttachmentLabel.setVisibility(View.VISIBLE);
            } else {
                panAttachmentLabel.setVisibility(View.INVISIBLE);
            }
        } else {
            panInput.setFocusableInTouchMode(true);
            panInput.setClickable(true);
            panInput.setEnabled(true);
            if (panImage != null) {
                panAttachmentLabel.setVisibility(View.VISIBLE);
            } else {
                panAttachmentLabel.setVisibility(View.INVISIBLE);
            }
            if (userPrefs.getPanCard().length() == 10) {
                panInput.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_attachment, 0);
            } else {
                panInput.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_attachment_transparent, 0);
            }

        }
        gstinInput.setText(userPrefs.getGstin());
        gstinInput.setSelection(gstinInput.getText().length());
        // GSTIN has no attachment action: it is either locked with a check mark or editable with
        // the transparent icon. It is sent with the update but never validated.
        if (userPrefs.getIsGstinVerified().equals("true")) {
            gstinInput.setFocusableInTouchMode(false);
            gstinInput.setClickable(false);
            gstinInput.setEnabled(false);
            gstinInput.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_check, 0);
        } else {
            gstinInput.setFocusableInTouchMode(true);
            gstinInput.setClickable(true);
            gstinInput.setEnabled(true);
            gstinInput.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_attachment_transparent, 0);
        }
        // Username and number are display-only: disabled, with no cursor, and neither value is put
        // into the update request by submitProfile.
        usernameInput = findViewById(R.id.input_username);
        usernameInput.setEnabled(false);
        usernameInput.setCursorVisible(false);
        usernameInput.setText(userPrefs.getUserName());
        numberInput = findViewById(R.id.input_number);
        numberInput.setCursorVisible(false);
        numberInput.setEnabled(false);
        // Fills the number field from the same stored user-name value as the username field.
        numberInput.setText(userPrefs.getUserName());
        emailInput = findViewById(R.id.input_email);
        emailInput.setText(userPrefs.getUserEmail());
        firstNameInput = findViewById(R.id.input_first);
        firstNameInput.setText(userPrefs.getFirst());
        lastNameInput = findViewById(R.id.input_last);
        lastNameInput.setText(userPrefs.getLast());
        dobInput = findViewById(R.id.input_dbo);
        dobInput.setText(userPrefs.getDbo());
        // The watchers are attached after the stored values are set, so the initial fill does not
        // trigger live validation. The setText calls in onValue do trigger it.
        aadhaarInput.addTextChangedListener(new FieldTextWatcher(aadhaarInput));
        panInput.addTextChangedListener(new FieldTextWatcher(panInput));
        try {
            // fromIntent comes from the extra whose key is the string returned by
            // userPrefs.getPanCardNo(); with no extras the field keeps its false default.
            Bundle bundle = getIntent().getExtras();
            if (bundle != null) {
                fromIntent = (Boolean) bundle.get(userPrefs.getPanCardNo());
            }
            // A normal visit re-logs in to refresh the stored profile and always hides skip,
            // whatever the GST-skip flag says.
            if (!fromIntent) {
                fetchProfile();
                skipButton.setVisibility(View.GONE);
            }
            // Treats a finger lifted over the right-hand icon as a request to attach an Aadhaar
            // photo; other touches fall through to normal EditText handling.
            aadhaarInput.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Index 2 of getCompoundDrawables() is the right-hand drawable; the array
                    // order is left, top, right, bottom.
                    final int DRAWABLE_RIGHT = 2;
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        // The release counts as on the icon when its raw X lies within the icon's
                        // width of the field's right edge. For example, right 1000 with a 48-pixel
                        // icon accepts X of 952 or more.
                        if (event.getRawX() >= (aadhaarInput.getRight() - aadhaarInput.getCompoundDrawables()[DRAWABLE_RIGHT].getBounds().width())) {
                            // The number must pass validation before a photo can be attached, so
                            // an invalid number shows its error instead of opening a picker.
                            if (validateAadhaar()) {
                                // When permissions are missing, checkPermissions asks for them and
                                // returns false; nothing reopens the picker afterwards, so the
                                // user taps the icon again.
                                if (checkPermissions()) {
                                    if (hasCamera()) {
                                        Intent intent = ProfileActivity.this.createImagePickerIntent(ProfileActivity.this);
                                        // Request code 101 is what routes the chosen photo into
                                        // aadhaarImage in onActivityResult.
                                        startActivityForResult(intent, 101);
                                    } else {
                                        // With no camera feature, only gallery apps are offered,
                                        // through a plain pick from external image storage.
                                        final Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                                        startActivityForResult(intent, 101);
                                    }
                                }
                                // Consumes the event once the number is valid, even when the
                                // picker did not open for lack of permission. An invalid number
                                // returns false so the field keeps its normal touch behaviour.
                                return true;
                            }
                        }
                    }
                    return false;
                }
            });
            // Mirror of the Aadhaar listener for the PAN field; it uses validatePan and request
            // code 102 so the result fills panImage.
            panInput.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    final int DRAWABLE_RIGHT = 2;
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        if (event.getRawX() >= (panInput.getRight() - panInput.getCompoundDrawables()[DRAWABLE_RIGHT].getBounds().width())) {
                            if (validatePan()) {
                                if (checkPermissions()) {
                                    if (hasCamera()) {
                                        Intent intent = ProfileActivity.this.createImagePickerIntent(ProfileActivity.this);
                                        startActivityForResult(intent, 102);
                                    } else {
                                        final Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                                        startActivityForResult(intent, 102);
                                    }
                                }
                                return true;
                            }
                        }
                    }
                    return false;
                }
            });
        } catch (Exception exception) {
            // Reading the extra, the optional fetch and both touch listeners share this one try.
            // An exception anywhere in it is recorded and leaves the later steps in the block
            // undone.
            exception.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(exception);
        }
        // Both attachment labels share the activity's onClick, which shows either the freshly
        // picked bitmap or the stored server file.
        findViewById(R.id.view_attachment_aadhaar).setOnClickListener(this);
        findViewById(R.id.view_attachment_pan).setOnClickListener(this);
        firstNameInput.addTextChangedListener(new FieldTextWatcher(firstNameInput));
        lastNameInput.addTextChangedListener(new FieldTextWatcher(lastNameInput));
        emailInput.addTextChangedListener(new FieldTextWatcher(emailInput));
        dobInput.addTextChangedListener(new FieldTextWatcher(dobInput));
        findViewById(R.id.btn_reg).setOnClickListener(this);
        findViewById(R.id.btn_skip).setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
        try {
            // Which checks submit needs depends on which ID fields are still editable (not locked
            // as verified) and on the stored Aadhaar-and-PAN validation flag. The personal fields
            // are always checked last.
            if (view.getId() == R.id.btn_reg) {
                // Editable means clickable, enabled and focusable in touch mode together, the
                // exact opposite of the lock applied to verified fields.
                if (aadhaarInput.isClickable() && aadhaarInput.isEnabled() && aadhaarInput.isFocusableInTouchMode()) {
                    if (panInput.isClickable() && panInput.isEnabled() && panInput.isFocusableInTouchMode()) {
                        // Flag "true" with both fields editable: both numbers and both photos are
                        // required.
                        if (userPrefs.getAadhaarAndPanValidation().equals("true")) {
                            // The && chain stops at the first failure. That check alone shows its
                            // error and takes focus, so the user sees one error at a time, in this
                            // order.
                            if (validateAadhaar() && validateAadhaarImage() && validatePan() && validatePanImage() && validateFirstName() && validateLastName() && validateEmail() && validateDob()) {
                                // Both bitmaps are passed even when one was not required; a null
                                // bitmap is sent as an empty string.
                                submitProfile(aadhaarImage, panImage);
                            }
                        } else if (userPrefs.getAadhaarAndPanValidation().equals("false")) {
                            // Aadhaar typed: when PAN is also typed, both sets are checked;
                            // otherwise PAN is skipped entirely.
                            if (aadhaarInput.getText().toString().trim().length() > 0) {
                                if (panInput.getText().toString().trim().length() > 0) {
                                    if (validateAadhaar() && validateAadhaarImage() && validatePan() && validatePanImage() && validateFirstName() && validateLastName() && validateEmail() && validateDob()) {
                                        submitProfile(aadhaarImage, panImage);
                                    }
                                } else {
                                    if (validateAadhaar() && validateAadhaarImage() && validateFirstName() && validateLastName() && validateEmail() && validateDob()) {
                                        submitProfile(aadhaarImage, panImage);
                                    }
                                }
                            } else {
                                // Aadhaar blank but PAN typed: only the PAN side and the personal
                                // fields are checked.
                                if (panInput.getText().toString().trim().length() > 0) {
                                    if (validatePan() && validatePanImage() && validateFirstName() && validateLastName() && validateEmail() && validateDob()) {
                                        submitProfile(aadhaarImage, panImage);
                                    }
                                } else {
                                    // Both blank under flag "false": this branch still runs every
                                    // check, so validateAadhaar fails first on the empty Aadhaar
                                    // field.
                                    if (validateAadhaar() && validateAadhaarImage() && validatePan() && validatePanImage() && validateFirstName() && validateLastName() && validateEmail() && validateDob()) {
                                        submitProfile(aadhaarImage, panImage);
                                    }
                                }
                            }
                        } else {
                            // A flag value other than "true" or "false" falls back to requiring
                            // both documents.
                            if (validateAadhaar() && validateAadhaarImage() && validatePan() && validatePanImage() && validateFirstName() && validateLastName() && validateEmail() && validateDob()) {
                                submitProfile(aadhaarImage, panImage);
                            }
                        }
                    } else {
                        // Only Aadhaar is editable here (PAN is locked); under flag "true" it
                        // needs a number and photo, otherwise just the personal fields.
                        if (userPrefs.getAadhaarAndPanValidation().equals("true")) {
                            if (validateAadhaar() && validateAadhaarImage() && validateFirstName() && validateLastName() && validateEmail() && validateDob()) {
                                submitProfile(aadhaarImage, panImage);
                            }
                        } else {
                            if (validateFirstName() && validateLastName() && validateEmail() && validateDob()) {
                                submitProfile(aadhaarImage, panImage);
                            }
                        }
                    }
                } else if (panInput.isClickable() && panInput.isEnabled() && panInput.isFocusableInTouchMode()) {
                    if (userPrefs.getAadhaarAndPanValidation().equals("true")) {
                        if (validatePan() && validatePanImage() && validateFirstName() && validateLastName() && validateEmail() && validateDob()) {
                            submitProfile(aadhaarImage, panImage);
                        }
                    } else {
                        if (validateFirstName() && validateLastName() && validateEmail() && validateDob()) {
                            submitProfile(aadhaarImage, panImage);
                        }
                    }
                } else {
                    // Both ID fields are locked as verified, so only the personal fields need
                    // checking.
                    if (validateFirstName() && validateLastName() && validateEmail() && validateDob()) {
                        submitProfile(aadhaarImage, panImage);
                    }
                }
            } else if (view.getId() == R.id.btn_skip) {
                // Skip leaves without saving and finishes, so back does not return to this screen.
                startActivity(new Intent(ProfileActivity.this, CustomMain.class));
                finish();
            }else if (view.getId() == R.id.view_attachment_aadhaar) {
                // A photo picked this visit wins over the stored copy; otherwise the stored path
                // is appended to the domain and loaded as a URL.
                if (aadhaarImage!=null){
                    showImageDialog(aadhaarImage);
                }else {
                    showImageDialogFromUrl(userPrefs.getDomain()+userPrefs.getAadhaarFilePath());
                }

            }
            else if (view.getId() == R.id.view_attachment_pan) {
                if (panImage!=null){
                    showImageDialog(panImage);
                }else {
                    showImageDialogFromUrl(userPrefs.getDomain()+userPrefs.getPanCardFilePath());
                }

            }
        } catch (Exception exception) {
            exception.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(exception);
        }
    }

    /**
     * Checks only the bitmap picked during this visit; a copy already on the server does not
     * satisfy it.
     */
    private boolean validateAadhaarImage() {
        if (aadhaarImage == null) {
            aadhaarLayout.setError(getString(R.string.err_msg_aadhaar_img));
            requestFocusOn(aadhaarInput);
            return false;
        } else {
            aadhaarLayout.setErrorEnabled(false);
        }
        return true;
    }

    /**
     * Checks the trimmed text in this order: empty, FieldValidator's Aadhaar rule, then length
     * under 12. Each failure sets the layout error and moves focus, and success clears the error.
     * Any value FieldValidator accepts that is shorter than 12 characters is still rejected by the
     * last test.
     */
    private boolean validateAadhaar() {
        if (aadhaarInput.getText().toString().trim().length() < 1) {
            aadhaarLayout.setError(getString(R.string.err_msg_aadhaar));
            requestFocusOn(aadhaarInput);
            return false;
        } else if (!FieldValidator.isValidAadhaar(aadhaarInput.getText().toString().trim())) {
            aadhaarLayout.setError(getString(R.string.err_msg_v_aadhaar));
            requestFocusOn(aadhaarInput);
            return false;
        } else if (aadhaarInput.getText().toString().trim().length() < 12) {
            aadhaarLayout.setError(getString(R.string.err_msg_v_aadhaar));
            requestFocusOn(aadhaarInput);
            return false;
        } else {
            aadhaarLayout.setErrorEnabled(false);
        }
        return true;
    }

    /**
     * Same rule as validateAadhaarImage: only a bitmap from this visit counts.
     */
    private boolean validatePanImage() {
        if (panImage == null) {
            panLayout.setError(getString(R.string.err_msg_pan_img));
            requestFocusOn(panInput);
            return false;
        } else {
            panLayout.setErrorEnabled(false);
        }
        return true;
    }

    /**
     * Checks empty, then FieldValidator's PAN rule. Unlike Aadhaar there is no separate length
     * test here; the length of 10 only decides which icon is shown.
     */
    private boolean validatePan() {
        if (panInput.getText().toString().trim().length() < 1) {
            panLayout.setError(getString(R.string.err_msg_pan));
            requestFocusOn(panInput);
            return false;
        } else if (!FieldValidator.isValidPan(panInput.getText().toString().trim())) {
            panLayout.setError(getString(R.string.err_msg_v_pan));
            requestFocusOn(panInput);
            return false;
        } else {
            panLayout.setErrorEnabled(false);
        }
        return true;
    }

    /**
     * Errors show in a separate TextView rather than on a TextInputLayout. Any exception is
     * recorded and counts as invalid.
     */
    private boolean validateEmail() {
        try {
            final String email = emailInput.getText().toString().trim();
            if (email.isEmpty() || !isValidEmail(email)) {
                emailError.setText(getString(R.string.err_v_msg_email));
                emailError.setVisibility(View.VISIBLE);
                requestFocusOn(emailInput);
                return false;
            } else {
                emailError.setVisibility(View.GONE);
            }
            return true;
        } catch (Exception exception) {
            exception.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(exception);
        }
        return false;
    }

    /**
     * Relies on Android's built-in EMAIL_ADDRESS pattern; the empty test also covers null.
     */
    private static boolean isValidEmail(String email) {
        return !TextUtils.isEmpty(email) && android.util.Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * Only requires non-blank text after trimming; no character or length rules apply. An
     * exception counts as invalid.
     */
    private boolean validateFirstName() {
        try {
            if (firstNameInput.getText().toString().trim().length() < 1) {
                firstNameError.setText(getString(R.string.err_msg_firsttname));
                firstNameError.setVisibility(View.VISIBLE);
                requestFocusOn(firstNameInput);
                return false;
            } else {
                firstNameError.setVisibility(View.GONE);
            }
        } catch (Exception exception) {
            exception.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(exception);
            return false;
        }
        return true;
    }

    /**
     * Same non-blank rule as validateFirstName, with its own error view.
     */
    private boolean validateLastName() {
        try {
            if (lastNameInput.getText().toString().trim().length() < 1) {
                lastNameError.setText(getString(R.string.err_msg_lastname));
                lastNameError.setVisibility(View.VISIBLE);
                requestFocusOn(lastNameInput);
                return false;
            } else {
                lastNameError.setVisibility(View.GONE);
            }
        } catch (Exception exception) {
            exception.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(exception);
            return false;
        }
        return true;
    }

    /**
     * Rejects empty text, then anything of 9 characters or fewer, then whatever
     * LookupHelper.isValidDate refuses. For example, "1/1/1990" has 8 characters and is rejected
     * before the date check runs.
     */
    private boolean validateDob() {
        if (dobInput.getText().toString().trim().length() < 1) {
            dobError.setText(getString(R.string.err_msg_date));
            dobError.setVisibility(View.VISIBLE);
            requestFocusOn(dobInput);
            return false;
        } else if (dobInput.getText().toString().trim().length() <= 9) {
            dobError.setText(getString(R.string.err_msg_datedob));
            dobError.setVisibility(View.VISIBLE);
            requestFocusOn(dobInput);
            return false;
        } else if (!dateValidator.isValidDate(dobInput.getText().toString().trim())) {
            dobError.setText(getString(R.string.err_msg_datedob));
            dobError.setVisibility(View.VISIBLE);
            requestFocusOn(dobInput);
            return false;
        } else {
            dobError.setVisibility(View.GONE);
        }
        return true;
    }

    /**
     * The keyboard is forced visible only when focus actually moved. Nothing in this class sets
     * the mode back, so it stays that way for the rest of the visit.
     */
    private void requestFocusOn(View view) {
        if (view.requestFocus()) {
            this.getWindow().setSoftInputMode(WindowManager.LayoutParams.
                    SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /**
     * Offline, it shows a notice and sends nothing. Online, it shows the progress dialog, which
     * onValue hides when the reply arrives. It then posts every field to domain + v5 + update
     * path, with the reply delivered to onValue through listener.
     */
    private void submitProfile(Bitmap AadhaarImage, Bitmap PanImage) {
        try {
            if (Holders.networkClient.isConnected(getApplicationContext())) {
                progressDialog.setMessage(getResources().getString(R.string.please_wait));
                showProgress();

                // A missing bitmap encodes to "", so the request always carries both image keys.
                String encodedImage_Aadhaar = encodeBitmapToBase64(AadhaarImage);
                String encodedImage_Pan = encodeBitmapToBase64(PanImage);

                // The parameter keys are strings read from UserSession getters, and the values are
                // the trimmed field texts, so server-side names live in UserSession.
                Map<String, String> params = new HashMap<>();
                params.put(userPrefs.getApi(), userPrefs.getUserApiToken());
                params.put(userPrefs.getFirstName(), firstNameInput.getText().toString().trim());
                params.put(userPrefs.getLastName(), lastNameInput.getText().toString().trim());
                params.put(userPrefs.getEmailId(), emailInput.getText().toString().trim());
                params.put(userPrefs.getDob(), dobInput.getText().toString().trim());
                params.put(userPrefs.getAadhaarNumber2(), aadhaarInput.getText().toString().trim());
                params.put(userPrefs.getPanCardNo(), panInput.getText().toString().trim());
                params.put(userPrefs.getGstin2(), gstinInput.getText().toString().trim());
                params.put(userPrefs.getAadhaarCopy(), encodedImage_Aadhaar);
                params.put(userPrefs.getPanCopy(), encodedImage_Pan);
                params.put(userPrefs.getFormat(), userPrefs.getJsonFile());
                // The reply comes back later through listener; a successful save is expected as
                // code "UPDATE" in onValue.
                UpdateRequest.getInstance(getApplicationContext()).request(listener, userPrefs.getDomain() + userPrefs.getV5() + userPrefs.getUserUpdatePro(), params);
            } else {
                // Both button listeners are empty, so this dialog only informs; the user has to
                // tap submit again once connected.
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
        } catch (Exception exception) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(exception);
            exception.printStackTrace();
        }
    }

    /**
     * Logs in again with the stored credentials and device id to refresh the profile. The
     * "SUCCESS" reply makes onValue reload every field from UserSession, so the screen shows
     * whatever that login call left stored there.
     */
    private void fetchProfile() {
        try {
            // Offline, it shows the same no-op notice as submitProfile and leaves the fields as
            // they are.
            if (Holders.networkClient.isConnected(context)) {
                Map<String, String> params = new HashMap<String, String>();
                params.put(userPrefs.getUserId(), userPrefs.getUserName());
                params.put(userPrefs.getPassword(), userPrefs.getUserPass());
                params.put(userPrefs.getIpAddress(), userPrefs.getDeviceId());
                params.put(userPrefs.getFormat(), userPrefs.getJsonFile());
                // Uses the same listener as the update call, so onValue tells the two replies
                // apart only by their code strings.
                LoginManager.getInstance(context).login(listener, userPrefs.getUserName(), userPrefs.getUserPass(), true, userPrefs.getDomain() + userPrefs.getV5() + userPrefs.getUserLogins(), params);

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
                        }).build();
            }
        } catch (Exception exc) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(exc);
        }
    }

    /**
     * Single entry point for both network replies. It hides any progress, then branches on the
     * exact code string: "UPDATE", "SUCCESS", "FAILED", "ERROR", or anything else. text is shown
     * as the dialog message.
     */
    @Override
    public void onValue(String code, String text) {
        try {
            hideProgress();
            // A saved update starts a fresh login so the stored profile, including any new
            // verification flags, is reloaded. That reload then arrives here as "SUCCESS".
            if (code.equals("UPDATE")) {
                fetchProfile();
                // Inside a flow the success dialog is skipped, because the "SUCCESS" that follows
                // navigates straight to CustomMain.
                if (!fromIntent) {
                    new PopupDialog.Builder(context)
                            .setBackgroundColor(Color.parseColor(Constants.colorLightGreen))
                            .setTitle(getString(R.string.success))
                            .setMessage(text)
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
                            }).build();

                }
            } else if (code.equals("SUCCESS")) {
                // These setText calls fire the text watchers attached in onCreate, so any
                // non-empty value is validated live and may show an error and take focus.
                emailInput.setText(userPrefs.getUserEmail());
                firstNameInput.setText(userPrefs.getFirst());
                lastNameInput.setText(userPrefs.getLast());
                dobInput.setText(userPrefs.getDbo());
                // Re-applies the same lock-or-edit rules as onCreate, so a number verified by the
                // server becomes read-only right after the refresh.
                aadhaarInput.setText(userPrefs.getAadhaarNumber());
                aadhaarInput.setSelection(aadhaarInput.getText().length());
                if (userPrefs.getIsAadhaarVerified().equals("true")) {
                    aadhaarInput.setFocusableInTouchMode(false);
                    aadhaarInput.setClickable(false);
                    aadhaarInput.setEnabled(false);
                    aadhaarInput.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_check, 0);
                    if (userPrefs.getAadhaarFilePath().length() > 1) {
                        aadhaarAttachmentLabel.setVisibility(View.VISIBLE);
                    } else {
                        aadhaarAttachmentLabel.setVisibility(View.INVISIBLE);
                    }
                } else {
                    aadhaarInput.setFocusableInTouchMode(true);
                    aadhaarInput.setClickable(true);
                    aadhaarInput.setEnabled(true);
                    // A bitmap picked earlier in this visit survives the refresh, so its label
                    // stays visible until the field becomes verified.
                    if (aadhaarImage != null) {
                        aadhaarAttachmentLabel.setVisibility(View.VISIBLE);
                    } else {
                        aadhaarAttachmentLabel.setVisibility(View.INVISIBLE);
                    }
                    if (userPrefs.getAadhaarNumber().length() == 12) {
                        aadhaarInput.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_attachment, 0);
                    } else {
                        aadhaarInput.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_attachment_transparent, 0);
                    }

                }
                panInput.setText(userPrefs.getPanCard());
                panInput.setSelection(panInput.getText().length());
                if (userPrefs.getIsPanVerified().equals("true")) {
                    panInput.setFocusableInTouchMode(false);
                    panInput.setClickable(false);
                    panInput.setEnabled(false);
                    panInput.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_check, 0);
                    if (userPrefs.getPanCardFilePath().length() > 1) {
                        panAttachmentLabel.setVisibility(View.VISIBLE);
                    } else {
                        panAttachmentLabel.setVisibility(View.INVISIBLE);
                    }
                } else {
                    panInput.setFocusableInTouchMode(true);
                    panInput.setClickable(true);
                    panInput.setEnabled(true);
                    if (panImage != null) {
                        panAttachmentLabel.setVisibility(View.VISIBLE);
                    } else {
                        panAttachmentLabel.setVisibility(View.INVISIBLE);
                    }
                    if (userPrefs.getPanCard().length() == 10) {
                        panInput.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_attachment, 0);
                    } else {
                        panInput.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_attachment_transparent, 0);
                    }
                }
                gstinInput.setText(userPrefs.getGstin());
                gstinInput.setSelection(gstinInput.getText().length());
                if (userPrefs.getIsGstinVerified().equals("true")) {
                    gstinInput.setFocusableInTouchMode(false);
                    gstinInput.setClickable(false);
                    gstinInput.setEnabled(false);
                    gstinInput.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_check, 0);
                } else {
                    gstinInput.setFocusableInTouchMode(true);
                    gstinInput.setClickable(true);
                    gstinInput.setEnabled(true);
                    gstinInput.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_attachment_transparent, 0);
                }
                // Notifies the shared handler from Constants, when one is set, after the stored
                // profile has been reloaded into the screen.
                if (profileCallback != null) {
                    profileCallback.onAction(userPrefs, null, "1", "2");
                }
                // In a flow, a successful refresh moves on to CustomMain and closes this screen.
                if (fromIntent) {
                    startActivity(new Intent(ProfileActivity.this, CustomMain.class));
                    finish();
                }
            } else if (code.equals("FAILED")) {
                // Rejections use a red dialog titled with the reply code itself, showing the
                // server's text.
                new PopupDialog.Builder(context)
                        .setBackgroundColor(Color.parseColor(Constants.colorRed))
                        .setTitle(code)
                        .setMessage(text)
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
            } else if (code.equals("ERROR")) {
                // "ERROR" and unknown codes get the same amber "oops" dialog with the reply text;
                // both branches are identical apart from the code that reaches them.
                new PopupDialog.Builder(context)
                        .setBackgroundColor(Color.parseColor(Constants.colorAmber))
                        .setTitle(getString(R.string.oops))
                        .setMessage(text)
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
                        .setMessage(text)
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
        } catch (Exception exc) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(exc);
            exc.printStackTrace();
        }
    }

    /**
     * Guarded so that repeated calls never stack a second show on the same dialog.
     */
    private void showProgress() {
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    /**
     * Safe to call when nothing is showing; onValue and onDestroy both rely on that.
     */
    private void hideProgress() {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        // Dismisses the progress dialog before the window goes away, so it is not left attached to
        // a destroyed activity.
        hideProgress();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Back simply closes the screen, and any unsaved edits and picked photos are dropped.
        finish();
    }

    /**
     * Below Android M, permissions are granted at install and it returns true. On newer versions,
     * a missing storage or camera permission shows a toast, requests both together under code 1,
     * and returns false. An exception also returns false.
     */
    private boolean checkPermissions() {
        try {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                if (ContextCompat.checkSelfPermission(context, android.Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(context, getString(R.string.sd), Toast.LENGTH_LONG).show();
                    ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.CAMERA}, 1);
                    return false;
                } else if (ContextCompat.checkSelfPermission(context, android.Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(context, getString(R.string.sd), Toast.LENGTH_LONG).show();
                    ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.CAMERA}, 1);
                    return false;
                }
            }
        } catch (Exception exception) {
            exception.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(exception);
            return false;
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only code 1, the request made by checkPermissions, is handled.
        if (requestCode == 1) {
            try {
                // Both permissions start as PERMISSION_GRANTED. A permission
                // missing from the result arrays therefore counts as granted, and a cancelled
                // request with empty arrays shows nothing.
                Map<String, Integer> perms = new HashMap<>();
                perms.put(Manifest.permission.READ_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
                perms.put(Manifest.permission.CAMERA, PackageManager.PERMISSION_GRANTED);
                // Overlays the actual results on the granted defaults, pairing permissions[i] with
                // grantResults[i].
                for (int i = 0; i < permissions.length; i++) {
                    perms.put(permissions[i], grantResults[i]);
                }
                // A denial of either permission shows a Snackbar that stays until dismissed. Its
                // "Show" action opens this app's system settings page, where the user can grant
                // the permission by hand.
                if (perms.get(android.Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                        || perms.get(android.Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    Snackbar
                            .make(coordinatorLayout, getString(R.string.deny), Snackbar.LENGTH_INDEFINITE)
                            .setAction("Show", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", getPackageName(), null)));
                                }
                            }).show();
                }
            } catch (Exception exception) {
                exception.printStackTrace();
                FirebaseCrashlytics.getInstance().recordException(exception);
            }
        }
    }

    /**
     * Each call makes a new timestamped output path and stores it in fileUri, replacing the
     * previous one. It then builds one package-specific intent for every gallery app, followed by
     * every camera app. The last entry becomes the chooser's main target and the rest are extra
     * choices. For example, two gallery apps and one camera app make the camera intent the target
     * with two gallery entries. When no app resolves, it returns null.
     */
    public Intent createImagePickerIntent(Context context) {
        fileUri = getOutputFileUri(1);
        Intent intent = null;
        List<Intent> intentList = new ArrayList<>();
        Intent pickIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        Intent takePhotoIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        takePhotoIntent.putExtra("return-data", true);
        // The camera app gets a content URI for the same file, with write access granted;
        // fileUri keeps the file's own path for onActivityResult to decode.
        takePhotoIntent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri == null ? null : FileProvider.getUriForFile(context,
                context.getPackageName() + ".imagepicker.provider", new File(fileUri.getPath())));
        // Lets the camera app write to the provider Uri, which it could not otherwise reach.
        takePhotoIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        intentList = addResolvedIntents(context, intentList, pickIntent);
        intentList = addResolvedIntents(context, intentList, takePhotoIntent);
        if (intentList.size() > 0) {
            // Removing the last entry keeps it from appearing twice: once as the chooser's target
            // and again among the initial intents.
            intent = Intent.createChooser(intentList.remove(intentList.size() - 1),
                    context.getString(R.string.app_name));
            intent.putExtra(Intent.EXTRA_INITIAL_INTENTS, intentList.toArray(new Parcelable[intentList.size()]));
        }

        return intent;
    }

    /**
     * Appends to the list it is given and returns that same list. Each copy is pinned to one
     * package so the chooser lists every app separately.
     */
    private List<Intent> addResolvedIntents(Context context, List<Intent> intentList, Intent intent) {
        List<ResolveInfo> resInfoList = context.getPackageManager().queryIntentActivities(intent, 0);
        for (ResolveInfo res : resInfoList) {
            String packageName = res.activityInfo.packageName;
            Intent intentToPut = new Intent(intent);
            intentToPut.setPackage(packageName);
            intentList.add(intentToPut);
            Log.d(TAG, "Intent: " + intent.getAction() + " package: " + packageName);
        }
        return intentList;
    }

    /**
     * FEATURE_CAMERA reports a back-facing camera; without one, the touch listeners offer only the
     * gallery.
     */
    private boolean hasCamera() {
        if (getApplicationContext().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // The camera app can cause this activity to be recreated. Saving fileUri lets
        // onActivityResult still find the photo file afterwards.
        savedInstanceState.putParcelable("file_uri", fileUri);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        fileUri = savedInstanceState.getParcelable("file_uri");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            // A result carrying a data Uri (usually the gallery) is loaded through MediaStore. A
            // successful result without one is treated as the camera having written to fileUri.
            // Anything else shows a retry toast and keeps the previous bitmap.
            if (requestCode == 101) {
                if (resultCode == RESULT_OK && data != null && data.getData() != null) {
                    Uri uri = data.getData();
                    try {
                        aadhaarImage = MediaStore.Images.Media.getBitmap(getContentResolver(), uri);
                        // Scaling straight to 700x500 ignores the photo's aspect ratio, so every
                        // upload has the same pixel size.
                        aadhaarImage = Bitmap.createScaledBitmap(aadhaarImage, 700, 500, false);
                        if (aadhaarImage != null) {
                            aadhaarAttachmentLabel.setVisibility(View.VISIBLE);
                        }
                    } catch (Exception exception) {
                        exception.printStackTrace();
                        FirebaseCrashlytics.getInstance().recordException(exception);
                    }
                } else if (resultCode == RESULT_OK) {
                    try {
                        BitmapFactory.Options opts = new BitmapFactory.Options();
                        // An inSampleSize of 8 decodes at one eighth of each dimension, so a
                        // 4000x3000 photo loads as 500x375 before scaling to 700x500. This keeps
                        // memory low.
                        opts.inSampleSize = 8;
                        aadhaarImage = BitmapFactory.decodeFile(fileUri.getPath(), opts);
                        // The full-size file is deleted once decoded; the bitmap is the only copy
                        // kept.
                        new File(fileUri.getPath()).delete();
                        aadhaarImage = Bitmap.createScaledBitmap(aadhaarImage, 700, 500, false);
                        if (aadhaarImage != null) {
                            aadhaarAttachmentLabel.setVisibility(View.VISIBLE);
                        }
                    } catch (Exception exception) {
                        exception.printStackTrace();
                        FirebaseCrashlytics.getInstance().recordException(exception);
                    }
                } else {
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.something_try), Toast.LENGTH_SHORT).show();
                }
            }else if (requestCode == 102) {
                if (resultCode == RESULT_OK && data != null && data.getData() != null) {
                    Uri uri = data.getData();
                    try {
                        panImage = MediaStore.Images.Media.getBitmap(getContentResolver(), uri);
                        panImage = Bitmap.createScaledBitmap(panImage, 700, 500, false);
                        if (panImage != null) {
                            panAttachmentLabel.setVisibility(View.VISIBLE);
                        }
                    } catch (Exception exception) {
                        exception.printStackTrace();
                        FirebaseCrashlytics.getInstance().recordException(exception);
                    }
                } else if (resultCode == RESULT_OK) {
                    try {
                        BitmapFactory.Options opts = new BitmapFactory.Options();
                        opts.inSampleSize = 8;
                        panImage = BitmapFactory.decodeFile(fileUri.getPath(), opts);
                        new File(fileUri.getPath()).delete();
                        panImage = Bitmap.createScaledBitmap(panImage, 700, 500, false);
                        if (panImage != null) {
                            panAttachmentLabel.setVisibility(View.VISIBLE);
                        }
                    } catch (Exception exception) {
                        exception.printStackTrace();
                        FirebaseCrashlytics.getInstance().recordException(exception);
                    }
                } else {
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.something_try), Toast.LENGTH_SHORT).show();
                }
            }
        } catch (Exception exception) {
            exception.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(exception);
        }
    }

    /**
     * Returns a plain file Uri, or null when no file path could be made. createImagePickerIntent
     * then passes a null EXTRA_OUTPUT.
     */
    public Uri getOutputFileUri(int mediaType) {
        File file = createImageFile(mediaType);
        return file != null ? Uri.fromFile(file) : null;
    }

    /**
     * Builds only a path and creates no file on disk. The name is the current time as
     * yyyyMMdd_HHmmss plus Constants.jpgExtension, so two calls within the same second give the
     * same name. Any type other than 1 returns null.
     */
    private File createImageFile(int type) {
        try {
            // This app's external files directory, which the app can write without a storage
            // permission.
            File dir = new File(getExternalFilesDir(null), ".recharge/Images");
            // A directory that is missing and cannot be created is recorded to Crashlytics, and no
            // path is returned.
            if (!dir.exists() && !dir.mkdirs()) { // Create the storage directory
                FirebaseCrashlytics.getInstance().recordException(new Exception(Constants.uploadDirErrorMessage));
                // The local debug log is written only while Constants.isFirstLaunch is set; the
                // Crashlytics record above is always made.
                if (Constants.isFirstLaunch)
                    Log.d(TAG, Constants.uploadDirErrorMessage);
                return null;
            }
            final String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
            if (type == 1) {
                return new File(dir.getPath() + File.separator + timeStamp + Constants.jpgExtension);
            }
            return null;
        } catch (Exception exception) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(exception);
        }
        return null;
    }

    /**
     * Compresses as JPEG at quality 80 and Base64-encodes the bytes. Null input or any failure
     * yields "", which submitProfile sends as is.
     */
    public String encodeBitmapToBase64(Bitmap image) {
        if (image != null) {
            try {
                ByteArrayOutputStream imageEncode = new ByteArrayOutputStream();
                image.compress(Bitmap.CompressFormat.JPEG, 80, imageEncode);
                // Base64.DEFAULT inserts line breaks into the output.
                return Base64.encodeToString(imageEncode.toByteArray(), Base64.DEFAULT);
            } catch (Exception exception) {
                exception.printStackTrace();
                FirebaseCrashlytics.getInstance().log(TAG);
                FirebaseCrashlytics.getInstance().recordException(exception);
                return "";
            }
        } else {
            return "";
        }
    }

    /**
     * Shows a picked bitmap in a simple image dialog with no buttons.
     */
    private void showImageDialog(Bitmap image) {
        AlertDialog.Builder alert_builder = new AlertDialog.Builder(ProfileActivity.this);
        LayoutInflater layoutInflater = LayoutInflater.from(ProfileActivity.this);
        View dialogView = layoutInflater.inflate(R.layout.alert_dialog_img, null);
        dialogImageView = dialogView.findViewById(R.id.dialog_imageview);
        dialogImageView.setImageBitmap(image);
        alert_builder.setView(dialogView);
        alert_builder.show();
    }

    /**
     * Same dialog, but the image is loaded from the given address through ImageLoader.
     */
    private void showImageDialogFromUrl(String image) {
        AlertDialog.Builder alert_builder = new AlertDialog.Builder(ProfileActivity.this);
        LayoutInflater layoutInflater = LayoutInflater.from(ProfileActivity.this);
        View dialogView = layoutInflater.inflate(R.layout.alert_dialog_img, null);
        dialogImageView = dialogView.findViewById(R.id.dialog_imageview);
        ImageLoader.load(dialogImageView, image, null);
        alert_builder.setView(dialogView);
        alert_builder.show();
    }

    /**
     * One instance is attached per field, and the switch on the watched view's id picks the live
     * check. Only onTextChanged does any work.
     */
    private class FieldTextWatcher implements TextWatcher {
        private View watchedView;

        private FieldTextWatcher(View view) {
            watchedView = view;
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            switch (watchedView.getId()) {
                case R.id.input_aadhaar:
                    try {
                        // Clearing Aadhaar removes its error, so an empty optional field is never
                        // flagged while typing.
                        if (aadhaarInput.getText().toString().trim().length() == 0) {
                            aadhaarLayout.setErrorEnabled(false);
                        }else{

                            // An empty PAN's error is cleared whenever Aadhaar text changes, so an
                            // earlier PAN error does not linger beside a field the user left
                            // blank.
                            if (panInput.getText().toString().trim().length() == 0) {
                                panLayout.setErrorEnabled(false);
                            }
                            // Validates on every keystroke, so partial input shows an error and
                            // the attachment icon turns active only once the whole number passes
                            // and the field is still editable. For example, typing the first digit
                            // already fails validateAadhaar and sets an error.
                            if (validateAadhaar()) {
                                if (aadhaarInput.isClickable() && aadhaarInput.isEnabled() && aadhaarInput.isFocusableInTouchMode()) {
                                    aadhaarInput.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_attachment, 0);
                                } else {
                                    aadhaarInput.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_attachment_transparent, 0);
                                }
                            } else {
                                aadhaarInput.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_attachment_transparent, 0);
                            }
                        }

                    } catch (Exception exception) {
                        exception.printStackTrace();
                        FirebaseCrashlytics.getInstance().recordException(exception);
                    }
                    break;
                case R.id.input_dbo:
                    // Empty fields only hide their error here; emptiness is caught at submit time
                    // by the full validate methods.
                    if (!dobInput.getText().toString().trim().isEmpty()) {
                        validateDob();
                    } else {
                        dobError.setVisibility(View.GONE);
                    }
                    break;
                case R.id.input_email:
                    if (!emailInput.getText().toString().trim().isEmpty()) {
                        validateEmail();
                    } else {
                        emailError.setVisibility(View.GONE);
                    }
                    break;
                case R.id.input_first:
                    if (!firstNameInput.getText().toString().trim().isEmpty()) {
                        validateFirstName();
                    } else {
                        firstNameError.setVisibility(View.GONE);
                    }
                    break;
                case R.id.input_last:
                    if (!lastNameInput.getText().toString().trim().isEmpty()) {
                        validateLastName();
                    } else {
                        lastNameError.setVisibility(View.GONE);
                    }
                    break;
                case R.id.input_pancard:
                    try {
                        // Mirror of the Aadhaar case for PAN: clearing removes the error, and
                        // otherwise the PAN is validated live and its icon is switched.
                        if (panInput.getText().toString().trim().length() == 0) {
                            panLayout.setErrorEnabled(false);
                        }else{
                            if (aadhaarInput.getText().toString().trim().length() == 0) {
                                aadhaarLayout.setErrorEnabled(false);
                            }
                            if (validatePan()) {
                                if (panInput.isClickable() && panInput.isEnabled() && panInput.isFocusableInTouchMode()) {
                                    panInput.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_attachment, 0);
                                } else {
                                    panInput.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_attachment_transparent, 0);
                                }
                            } else {
                                panInput.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_attachment_transparent, 0);
                            }
                        }

                    } catch (Exception exception) {
                        exception.printStackTrace();
                        FirebaseCrashlytics.getInstance().recordException(exception);
                    }
                    break;
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    }
}
