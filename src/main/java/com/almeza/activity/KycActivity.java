/*
 * Shows a KYC form prefilled from UserSession, sets how editable it is from the stored KYC status
 * string, lets the user pick an Aadhaar front photo and a shop photo, and uploads the numbers with
 * Base64 JPEG copies of both photos. onCreate renders the cached status at once and then calls
 * fetchKycStatus, which sends the stored credentials to a login URL. Each of the three request
 * methods passes this activity as the ValueCallback, so every server answer comes back through
 * onValue. onValue routes on a status word: "UPDATE" starts an OTP request, "SEND" opens
 * KycipayOTPActivity with the entered profile fields, "SUCCESS" re-renders the status, and any
 * other word shows a dialog. Picked photos are kept in bitmap fields from onActivityResult until
 * the upload click reads them.
 */
package com.almeza.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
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

import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.almeza.R;
import com.almeza.callback.ActionCallback;
import com.almeza.callback.ValueCallback;
import com.almeza.config.Constants;
import com.almeza.config.Holders;
import com.almeza.config.LookupHelper;
import com.almeza.dialog.DialogCallback;
import com.almeza.dialog.DialogStyle;
import com.almeza.dialog.IconVisibility;
import com.almeza.dialog.PopupDialog;
import com.almeza.imageutil.ImageExtensions;
import com.almeza.ipaydmr.request.MoneyTransfer;
import com.almeza.api.ProfileUpdater;
import com.almeza.api.LoginManager;
import com.almeza.prefs.UserSession;
import com.almeza.util.FieldValidator;
import com.almeza.utils.ImageLoader;
import com.imagepicker.ImagePicker;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Acts as its own click listener for the two photo tiles and the upload button, and as its own
 * ValueCallback for every network request it starts.
 */
public class KycActivity extends AppCompatActivity implements View.OnClickListener, ValueCallback {
    /**
     * Logged to Crashlytics just before each recorded exception, so crash reports show which
     * screen the exception came from.
     */
    private static final String TAG = KycActivity.class.getSimpleName();

    private CoordinatorLayout coordinatorLayout;
    private Toolbar toolbar;
    private TextView statusText, reasonText;
    private ImageView thumbImage;

    private TextInputLayout firstNameLayout, outletNameLayout, pincodeLayout, addressLayout, emailLayout;
    private TextInputLayout aadhaarLayout, panLayout, gstLayout;
    private EditText firstNameInput, outletNameInput, pincodeInput, addressInput, emailInput;
    private EditText aadhaarInput, panInput, gstInput;
    private ImageView aadhaarFrontImage, shopImage;
    /**
     * Holds the URI of the latest successful pick, whether it was for the Aadhaar tile or the shop
     * tile.
     */
    private Uri imageUri;

    /**
     * aadhaarFrontBitmap is filled only by a successful pick with request code 101, and
     * validateAadhaarImage blocks the upload while it is null.
     */
    private Bitmap aadhaarFrontBitmap = null, aadhaarBackBitmap = null, panBitmap = null;
    /**
     * Filled only by a successful pick with request code 104; validateShopImage blocks the upload
     * while it is null.
     */
    private Bitmap shopBitmap = null;

    /**
     * Both fields point at this activity. listener is the callback handed to the profile, login
     * and OTP clients, so their results reach onValue.
     */
    Context context;
    ValueCallback listener;

    private ProgressDialog progressDialog;

    /**
     * Copied from a shared static at creation time and may be null, which is why onValue checks it
     * before calling onAction.
     */
    ActionCallback kycService;

    /**
     * Supplies the prefilled values, the KYC status, the request parameter names and the pieces of
     * every request URL.
     */
    private UserSession userSession;
    private LookupHelper dataStore;

    static {
        // Runs once when the class is loaded, before any onCreate, so the compat vector setting is
        // in place before the layout inflates its drawables.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The keyboard starts hidden. requestFocusAndShowKeyboard switches this mode to always
        // visible when a validation fails.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_kyc);

        context = this;
        listener = this;
        // Read once here. If the shared handler is replaced later, this activity keeps the value
        // it copied.
        kycService = Constants.primaryHandler;

        userSession = new UserSession(getApplicationContext());
        dataStore = new LookupHelper(getApplicationContext());
        progressDialog = new ProgressDialog(KycActivity.this);
        // Not cancelable, so the user cannot dismiss the spinner while a submission is pending. It
        // is closed by hideProgress in onValue or onDestroy.
        progressDialog.setCancelable(false);

        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorprofile);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(context.getResources().getString(R.string.title_nav_kyc));
        setSupportActionBar(toolbar);

        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Goes through the overridden onBackPressed, which simply finishes the activity.
                onBackPressed();

            }
        });

        thumbImage = (ImageView) findViewById(R.id.thumb);
        statusText = (TextView) findViewById(R.id.kyc_status);
        reasonText = (TextView) findViewById(R.id.kyc_reason);

        firstNameLayout = (TextInputLayout) findViewById(R.id.input_layout_firstname);
        firstNameInput = (EditText) findViewById(R.id.input_firstname);
        // Only the five profile fields are prefilled here. The Aadhaar, PAN and GST fields are
        // filled by applyKycStatus, and only in the SCREENING, REJECTED and APPROVED branches.
        firstNameInput.setText(userSession.getFirst());

        outletNameLayout = (TextInputLayout) findViewById(R.id.input_layout_outletname);
        outletNameInput = (EditText) findViewById(R.id.input_outletname);
        outletNameInput.setText(userSession.getOutlet());

        pincodeLayout = (TextInputLayout) findViewById(R.id.input_layout_pincode);
        pincodeInput = (EditText) findViewById(R.id.input_pincode);
        pincodeInput.setText(userSession.getPincode());

        addressLayout = (TextInputLayout) findViewById(R.id.input_layout_address);
        addressInput = (EditText) findViewById(R.id.input_address);
        addressInput.setText(userSession.getAddress2());

        emailLayout = (TextInputLayout) findViewById(R.id.input_layout_email);
        emailInput = (EditText) findViewById(R.id.input_email);
        emailInput.setText(userSession.getUserEmail());

        aadhaarLayout = (TextInputLayout) findViewById(R.id.input_layout_aadhaar);
        aadhaarInput = (EditText) findViewById(R.id.input_aadhaarnumber);

        panLayout = (TextInputLayout) findViewById(R.id.input_layout_pan);
        panInput = (EditText) findViewById(R.id.input_pan);

        gstLayout = (TextInputLayout) findViewById(R.id.input_layout_gst);
        gstInput = (EditText) findViewById(R.id.input_gst);

        aadhaarFrontImage = (ImageView) findViewById(R.id.aadhaar_front_img);
        shopImage = (ImageView) findViewById(R.id.shop_img);

         // All three targets go to onClick, which tells them apart by view id.
         findViewById(R.id.aadhaar_front_click).setOnClickListener(this);
         findViewById(R.id.shop_click).setOnClickListener(this);
         findViewById(R.id.btn_upload).setOnClickListener(this);

        // One watcher class serves both fields and switches on the id of the view it was built
        // with.
        aadhaarInput.addTextChangedListener(new AadhaarPanTextWatcher(aadhaarInput));
        panInput.addTextChangedListener(new AadhaarPanTextWatcher(panInput));

        // The order matters: the cached status is drawn straight away, and fetchKycStatus then
        // starts a request whose answer arrives later through onValue.
        applyKycStatus();
        fetchKycStatus();
    }

    /**
     * Matches the stored status against four exact, case-sensitive strings. Any other value,
     * including an empty string, changes nothing, so the fields stay editable and the upload
     * button keeps its layout visibility. A null status throws inside the try, and the exception
     * is caught and recorded.
     */
    private void applyKycStatus(){
        try {
            // REQUIRED only shows the status and remark. All fields stay editable and the upload
            // button is shown so a first submission can be made.
            if(userSession.getKycStatus().equals("REQUIRED")) {
                thumbImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_fingerprint_black));
                statusText.setText(context.getResources().getString(R.string.your_kyc) + " "
                                + userSession.getKycStatus());
                reasonText.setText(userSession.getKycRemark());
                findViewById(R.id.btn_upload).setVisibility(View.VISIBLE);
            }else if(userSession.getKycStatus().equals("SCREENING")) {
                thumbImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_fingerprint_orange));
                statusText.setText(context.getResources().getString(R.string.your_kyc) + " "
                                + userSession.getKycStatus());
                statusText.setTextColor(Color.parseColor("#FF9900"));
                reasonText.setText(userSession.getKycRemark());
                firstNameInput.setText(userSession.getFirst());
                firstNameInput.setSelection(firstNameInput.length());
                // Together these calls make the field read only. setKeyListener(null) removes key
                // handling, so typing has no effect even if focus comes back.
                firstNameInput.setFocusable(false);
                firstNameInput.setEnabled(false);
                firstNameInput.setCursorVisible(false);
                firstNameInput.setKeyListener(null);
                firstNameInput.setBackgroundColor(Color.TRANSPARENT);
                outletNameInput.setText(userSession.getOutlet());
                outletNameInput.setSelection(outletNameInput.length());
                outletNameInput.setFocusable(false);
                outletNameInput.setEnabled(false);
                outletNameInput.setCursorVisible(false);
                outletNameInput.setKeyListener(null);
                outletNameInput.setBackgroundColor(Color.TRANSPARENT);
                pincodeInput.setText(userSession.getPincode());
                pincodeInput.setSelection(pincodeInput.length());
                pincodeInput.setFocusable(false);
                pincodeInput.setEnabled(false);
                pincodeInput.setCursorVisible(false);
                pincodeInput.setKeyListener(null);
                pincodeInput.setBackgroundColor(Color.TRANSPARENT);
                addressInput.setText(userSession.getAddress2());
                addressInput.setSelection(addressInput.length());
                addressInput.setFocusable(false);
                addressInput.setEnabled(false);
                addressInput.setCursorVisible(false);
                addressInput.setKeyListener(null);
                addressInput.setBackgroundColor(Color.TRANSPARENT);
                emailInput.setText(userSession.getUserEmail());
                emailInput.setSelection(emailInput.length());
                emailInput.setFocusable(false);
                emailInput.setEnabled(false);
                emailInput.setCursorVisible(false);
                emailInput.setKeyListener(null);
                emailInput.setBackgroundColor(Color.TRANSPARENT);
                // setText fires AadhaarPanTextWatcher, so validateAadhaar runs on the stored
                // number before the field is locked below.
                aadhaarInput.setText(userSession.getKycAadhaarNumber());
                aadhaarInput.setSelection(aadhaarInput.length());
                aadhaarInput.setFocusable(false);
                aadhaarInput.setEnabled(false);
                aadhaarInput.setCursorVisible(false);
                aadhaarInput.setKeyListener(null);
                aadhaarInput.setBackgroundColor(Color.TRANSPARENT);
                panInput.setText(userSession.getKycPanCard());
                panInput.setFocusable(false);
                panInput.setEnabled(false);
                panInput.setCursorVisible(false);
                panInput.setKeyListener(null);
                panInput.setBackgroundColor(Color.TRANSPARENT);
                gstInput.setText(userSession.getKycGstin());
                gstInput.setFocusable(false);
                gstInput.setEnabled(false);
                gstInput.setCursorVisible(false);
                gstInput.setKeyListener(null);
                gstInput.setBackgroundColor(Color.TRANSPARENT);

                // The image URL is the session domain followed by the stored relative path. With
                // an empty path the tile stays clickable and its placeholder stays visible.
                if (userSession.getKycAadhaarFrontPath().length() > 0) {
                    // The tile is made unclickable so a photo under review cannot be replaced.
                    // Loading the stored image does not fill aadhaarFrontBitmap.
                    findViewById(R.id.aadhaar_front_click).setClickable(false);
                    findViewById(R.id.aadhaar_front_hide).setVisibility(View.GONE);
                    ImageLoader.load(aadhaarFrontImage,
                            userSession.getDomain() + userSession.getKycAadhaarFrontPath(), null);
                }
                if (userSession.getKycShopPicturePath().length() > 0) {
                    findViewById(R.id.shop_click).setClickable(false);
                    findViewById(R.id.shop_hide).setVisibility(View.GONE);
                    ImageLoader.load(shopImage,
                            userSession.getDomain() + userSession.getKycShopPicturePath(), null);
                }
                // INVISIBLE rather than GONE keeps the button's space in the layout, so the screen
                // does not shift.
                findViewById(R.id.btn_upload).setVisibility(View.INVISIBLE);
            }else if(userSession.getKycStatus().equals("REJECTED")) {
                thumbImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_fingerprint_red));
                statusText.setText(context.getResources().getString(R.string.your_kyc) + " "
                        + userSession.getKycStatus());
                statusText.setTextColor(Color.parseColor(Constants.colorRed));
                reasonText.setText(userSession.getKycRemark());
                firstNameInput.setText(userSession.getFirst());
                firstNameInput.setSelection(firstNameInput.length());
                firstNameInput.setCursorVisible(false);
                outletNameInput.setText(userSession.getOutlet());
                outletNameInput.setSelection(outletNameInput.length());
                outletNameInput.setCursorVisible(false);
                pincodeInput.setText(userSession.getPincode());
                pincodeInput.setSelection(pincodeInput.length());
                pincodeInput.setCursorVisible(false);
                addressInput.setText(userSession.getAddress2());
                addressInput.setSelection(addressInput.length());
                addressInput.setCursorVisible(false);
                emailInput.setText(userSession.getUserEmail());
                emailInput.setSelection(emailInput.length());
                emailInput.setCursorVisible(false);
                aadhaarInput.setText(userSession.getKycAadhaarNumber());
                aadhaarInput.setSelection(aadhaarInput.length());
                aadhaarInput.setCursorVisible(false);
                panInput.setText(userSession.getKycPanCard());
                panInput.setSelection(panInput.length());
                panInput.setCursorVisible(false);
                gstInput.setText(userSession.getKycGstin());
                gstInput.setSelection(gstInput.length());
                gstInput.setCursorVisible(false);

                if (userSession.getKycAadhaarFrontPath().length() > 0) {
                    // The tile stays clickable so the rejected photo can be replaced. The shown
                    // image comes from the server and does not fill aadhaarFrontBitmap, so
                    // validateAadhaarImage still requires a new pick before upload.
                    findViewById(R.id.aadhaar_front_click).setClickable(true);
                    findViewById(R.id.aadhaar_front_hide).setVisibility(View.GONE);
                    ImageLoader.load(aadhaarFrontImage,
                            userSession.getDomain() + userSession.getKycAadhaarFrontPath(), null);
                }
                if (userSession.getKycShopPicturePath().length() > 0) {
                    // As with the Aadhaar tile, the shop bitmap is filled only by a new pick,
                    // never by this server image.
                    findViewById(R.id.shop_click).setClickable(true);
                    findViewById(R.id.shop_hide).setVisibility(View.GONE);
                    ImageLoader.load(shopImage,
                            userSession.getDomain() + userSession.getKycShopPicturePath(), null);
                }

                findViewById(R.id.btn_upload).setVisibility(View.VISIBLE);
            }else if(userSession.getKycStatus().equals("APPROVED")) {
                thumbImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_fingerprint_green));
                statusText.setText(context.getResources().getString(R.string.your_kyc) + " "
                        + userSession.getKycStatus());
                statusText.setTextColor(Color.parseColor(Constants.colorLightGreen));
                reasonText.setText(userSession.getKycRemark());
                firstNameInput.setText(userSession.getFirst());
                firstNameInput.setFocusable(false);
                firstNameInput.setEnabled(false);
                firstNameInput.setCursorVisible(false);
                firstNameInput.setKeyListener(null);
                firstNameInput.setBackgroundColor(Color.TRANSPARENT);
                outletNameInput.setText(userSession.getOutlet());
                outletNameInput.setFocusable(false);
                outletNameInput.setEnabled(false);
                outletNameInput.setCursorVisible(false);
                outletNameInput.setKeyListener(null);
                outletNameInput.setBackgroundColor(Color.TRANSPARENT);
                pincodeInput.setText(userSession.getPincode());
                pincodeInput.setFocusable(false);
                pincodeInput.setEnabled(false);
                pincodeInput.setCursorVisible(false);
                pincodeInput.setKeyListener(null);
                pincodeInput.setBackgroundColor(Color.TRANSPARENT);
                addressInput.setText(userSession.getAddress2());
                addressInput.setFocusable(false);
                addressInput.setEnabled(false);
                addressInput.setCursorVisible(false);
                addressInput.setKeyListener(null);
                addressInput.setBackgroundColor(Color.TRANSPARENT);
                emailInput.setText(userSession.getUserEmail());
                emailInput.setFocusable(false);
                emailInput.setEnabled(false);
                emailInput.setCursorVisible(false);
                emailInput.setKeyListener(null);
                emailInput.setBackgroundColor(Color.TRANSPARENT);
                aadhaarInput.setText(userSession.getKycAadhaarNumber());
                aadhaarInput.setFocusable(false);
                aadhaarInput.setEnabled(false);
                aadhaarInput.setCursorVisible(false);
                aadhaarInput.setKeyListener(null);
                aadhaarInput.setBackgroundColor(Color.TRANSPARENT);
                panInput.setText(userSession.getKycPanCard());
                panInput.setFocusable(false);
                panInput.setEnabled(false);
                panInput.setCursorVisible(false);
                panInput.setKeyListener(null);
                panInput.setBackgroundColor(Color.TRANSPARENT);
                gstInput.setText(userSession.getKycGstin());
                gstInput.setFocusable(false);
                gstInput.setEnabled(false);
                gstInput.setCursorVisible(false);
                gstInput.setKeyListener(null);
                gstInput.setBackgroundColor(Color.TRANSPARENT);

                if (userSession.getKycAadhaarFrontPath().length() > 0) {
                    findViewById(R.id.aadhaar_front_click).setClickable(false);
                    findViewById(R.id.aadhaar_front_hide).setVisibility(View.GONE);
                    ImageLoader.load(aadhaarFrontImage,
                            userSession.getDomain() + userSession.getKycAadhaarFrontPath(), null);
                }
                if (userSession.getKycShopPicturePath().length() > 0) {
                    findViewById(R.id.shop_click).setClickable(false);
                    findViewById(R.id.shop_hide).setVisibility(View.GONE);
                    ImageLoader.load(shopImage,
                            userSession.getDomain() + userSession.getKycShopPicturePath(), null);
                }

                // Once KYC is approved no further submission is offered from this screen.
                findViewById(R.id.btn_upload).setVisibility(View.INVISIBLE);
            }
        }catch (Exception e){
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Request codes 101 and 104 must match the checks in onActivityResult, or a pick would be
     * dropped without effect.
     */
    @Override
    public void onClick(View v) {
        try {
            switch (v.getId()) {
                case R.id.aadhaar_front_click:
                    openImagePicker(101);
                    break;
                case R.id.shop_click:
                    openImagePicker(104);
                    break;
                case R.id.btn_upload:
                    // && stops at the first check that fails, so only one error shows at a time,
                    // in this order: Aadhaar number, PAN, Aadhaar photo, shop photo. GST is not
                    // checked, and an empty GST field is sent as an empty string.
                    if (validateAadhaar() && validatePan()
                            && validateAadhaarImage() && validateShopImage()) {
                        submitKyc(aadhaarInput.getText().toString().trim(),
                                panInput.getText().toString().trim(),
                                gstInput.getText().toString().trim(),
                                aadhaarFrontBitmap, aadhaarBackBitmap, panBitmap, shopBitmap);
                    }
                    break;
            }
        }catch (Exception e){
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Checks length only, after trimming. Empty text gives the "required" error, 1 to 11
     * characters give the "valid" error, and 12 or more characters pass. For example, "12345678"
     * has length 8 and fails, while a 13-character string passes. On failure the field takes focus
     * and the keyboard is forced visible.
     */
    private boolean validateAadhaar() {
        if (aadhaarInput.getText().toString().trim().length() <1) {
            aadhaarLayout.setError(getString(R.string.err_msg_kyc_aadhaar));
            requestFocusAndShowKeyboard(aadhaarInput);
            return false;
        } else if (aadhaarInput.getText().toString().trim().length() <12) {
            aadhaarLayout.setError(getString(R.string.err_msg_kyc_valid_aadhaar));
            requestFocusAndShowKeyboard(aadhaarInput);
            return false;
        } else {
            // Turning the error off clears both the message and the space the layout keeps for it.
            aadhaarLayout.setErrorEnabled(false);
            return true;
        }
    }

    /**
     * The PAN format rule lives entirely in FieldValidator.isValidPan. This method adds only the
     * empty check and the error display.
     */
    private boolean validatePan() {
        if (panInput.getText().toString().trim().length() < 1) {
            panLayout.setError(getString(R.string.err_msg_kyc_pan));
            requestFocusAndShowKeyboard(panInput);
            return false;
        } else if (!FieldValidator.isValidPan(panInput.getText().toString().trim())) {
            panLayout.setError(getString(R.string.err_msg_kyc_valid_pan));
            requestFocusAndShowKeyboard(panInput);
            return false;
        } else {
            panLayout.setErrorEnabled(false);
            return true;
        }
    }

    /**
     * The photo tiles have no TextInputLayout, so the missing photo is reported with a long toast
     * instead of a field error.
     */
    private boolean validateAadhaarImage() {
        if (aadhaarFrontBitmap == null) {
            Toast.makeText(context, getString(R.string.err_msg_kyc_aadhaar_front_img), Toast.LENGTH_LONG).show();
            return false;
        }
        return true;
    }

    /**
     * Same rule as validateAadhaarImage, applied to the shop photo picked with request code 104.
     */
    private boolean validateShopImage() {
        if (shopBitmap == null) {
            Toast.makeText(context, getString(R.string.err_msg_kyc_shop_img), Toast.LENGTH_LONG).show();
            return false;
        }
        return true;
    }

    /**
     * The mode changes only if the view actually takes focus. Nothing in this class switches it
     * back to hidden afterwards.
     */
    private void requestFocusAndShowKeyboard(View view) {
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /**
     * Callers pass validated values, so both photos are non-null here. When offline it shows a
     * dialog and sends nothing. When online it shows the spinner, builds the form map and posts it
     * to domain + v5 + update-KYC path, and the result returns through onValue, which hides the
     * spinner.
     */
    private void submitKyc(String aadhaarNumber, String panNumber, String gstin, Bitmap aadhaarFrontPhoto, Bitmap aadhaarBackPhoto, Bitmap panPhoto, Bitmap shopPhoto) {
        try {
            if (Holders.networkClient.isConnected(
                    getApplicationContext())) {
                progressDialog.setMessage(getResources().getString(R.string.please_wait));
                showProgress();

                // Each photo becomes a JPEG at quality 80, then Base64 without line breaks.
                // encodeBitmap would return an empty string for a null bitmap, but validation
                // rules that out here.
                String encodedAadhaarFront = encodeBitmap(aadhaarFrontPhoto);
                String encodedShop = encodeBitmap(shopPhoto);

                // Parameter names are read from UserSession, except "gstin", which is a literal.
                // Only the Aadhaar front and shop photos are encoded and added; aadhaarBackPhoto
                // and panPhoto are accepted but never put in the map.
                Map<String, String> params = new HashMap<String, String>();
                // The map is a HashMap, so if two session getters returned the same parameter
                // name, the later put would overwrite the earlier value.
                params.put(userSession.getApi(), userSession.getUserApiToken());
                params.put(userSession.getAadhaarNumber2(), aadhaarNumber);
                params.put(userSession.getAadhaarFront(), encodedAadhaarFront);
                params.put(userSession.getShop(), encodedShop);
                params.put(userSession.getPanCardNo(), panNumber);
                params.put("gstin", gstin);
                params.put(userSession.getFormat(), userSession.getJsonFile());

                // The update client gets the activity's callback, so its outcome arrives in
                // onValue as a status word and a message.
                ProfileUpdater.getInstance(getApplicationContext()).updateProfile(listener,
                        (userSession.getDomain() + userSession.getV5() + userSession.getUserUpdateKyc()),
                        params);
            } else {
                // Both button callbacks are empty, so the dialog only informs the user. No retry
                // is scheduled.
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
        }catch (Exception e){
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Refreshes KYC data by sending the stored user name, password and device id to domain + v5 +
     * login path. No spinner is shown for this request, and its answer is handled by onValue like
     * any other.
     */
    private void fetchKycStatus(){
        try {
            if (Holders.networkClient.isConnected(
                    context)) {
                Map<String, String> params = new HashMap<String, String>();
                // Parameter names come from session getters, and the device id goes under the name
                // returned by getIpAddress.
                params.put(userSession.getUserId(), userSession.getUserName());
                params.put(userSession.getPassword(), userSession.getUserPass());
                params.put(userSession.getIpAddress(), userSession.getDeviceId());
                params.put(userSession.getFormat(), userSession.getJsonFile());

                LoginManager.getInstance(context).login(listener,
                        userSession.getUserName(),
                        userSession.getUserPass(),
                        true,
                        (userSession.getDomain() + userSession.getV5() + userSession.getUserLogins()),
                        params);
            } else {
                // Same offline dialog as submitKyc. The screen keeps the cached status drawn in
                // onCreate.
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
        }catch (Exception e){
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Called only from onValue when a result reports "UPDATE". It posts the API token to a fixed
     * path under the session domain, and the answer comes back through onValue again.
     */
    private void requestRegistrationOtp() {
        try {
            if (Holders.networkClient.isConnected(
                    context)) {
                Map<String, String> params = new HashMap<String, String>();
                params.put(userSession.getApi(), userSession.getUserApiToken());
                params.put(userSession.getFormat(), userSession.getJsonFile());

                MoneyTransfer.getInstance(context).send(listener,
                        ((userSession.getDomain()) + "/ws/ipaykyc/registrationOTP"), params);
            } else {
                // Offline here leaves the user on this screen with no OTP request sent.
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
        }catch (Exception e){
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * s is the status word that picks the branch, and s1 is the message shown in dialogs. A null s
     * throws inside the try and is recorded.
     */
    @Override
    public void onValue(String s, String s1) {
        try {
            // Runs first for every result, including ones from requests that never showed the
            // spinner. The isShowing check makes this harmless then.
            hideProgress();

            if (s.equals("UPDATE")) {
                // An "UPDATE" result leads directly into a second request, whose own result comes
                // back into this method.
                requestRegistrationOtp();
            } else if (s.equals("SUCCESS")) {
                if(kycService!=null){
                    // Notifies the shared handler with the session and two fixed arguments, then
                    // redraws from the session, so the screen shows whatever status the session
                    // now holds.
                    kycService.onAction(userSession,null,"1","2");
                }
                applyKycStatus();
            } else if (s.equals("SEND")) {
                // Extras are keyed by names read from the session. Their values are the current
                // trimmed texts of the five profile fields, not the stored session values.
                Intent sendIntent = new Intent(context, KycipayOTPActivity.class);
                sendIntent.putExtra(userSession.getFirstName(),firstNameInput.getText().toString().trim());
                sendIntent.putExtra(userSession.getOutletName(),outletNameInput.getText().toString().trim());
                sendIntent.putExtra(userSession.getIpayPincode(),pincodeInput.getText().toString().trim());
                sendIntent.putExtra(userSession.getParamAddress(),addressInput.getText().toString().trim());
                sendIntent.putExtra(userSession.getEmailId(),emailInput.getText().toString().trim());
                ((Activity) context).startActivity(sendIntent);
                ((Activity) context).finish();
                ((Activity) context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
            } else if (s.equals("FAILED")) {
                // The dialog title is the status word itself, so it reads "FAILED". The server
                // message is the body.
                new PopupDialog.Builder(context)
                        .setBackgroundColor(Color.parseColor(Constants.colorRed))
                        .setTitle(s)
                        .setMessage(s1)
                        .setNegativeText(getResources().getString(R.string.cancel))
                        .setPositiveColor(Color.parseColor(Constants.colorGrey))
                        .setPositiveText(getResources().getString(R.string.ok))
                        .setNegativeColor(Color.parseColor(Constants.colorRed))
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
            } else if (s.equals("ERROR")) {
                // Same amber dialog as the fallback branch below, with the server message as its
                // body.
                new PopupDialog.Builder(context)
                        .setBackgroundColor(Color.parseColor(Constants.colorAmber))
                        .setTitle(getString(R.string.oops))
                        .setMessage(s1)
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
            } else {
                // Any status word not matched above, including an empty one, gets the generic
                // amber dialog.
                new PopupDialog.Builder(context)
                        .setBackgroundColor(Color.parseColor(Constants.colorAmber))
                        .setTitle(getString(R.string.oops))
                        .setMessage(s1)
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
        }catch (Exception e){
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * The isShowing guard makes repeated calls harmless when several actions try to show the
     * spinner.
     */
    private void showProgress() {
        if (!progressDialog.isShowing())
            progressDialog.show();
    }

    private void hideProgress() {
        if (progressDialog.isShowing())
            progressDialog.dismiss();
    }

    @Override
    protected void onDestroy() {
        // Dismissing before the activity is destroyed stops the dialog window from outliving its
        // activity.
        hideProgress();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Finishes directly without calling super.onBackPressed, so back and the toolbar arrow
        // behave the same.
        finish();
    }

    // type is the request code: 101 for the Aadhaar front photo, 104 for the shop photo
    public void openImagePicker(int type) {
        // The picker compresses the result to about 1024 KB and limits it to 1080 by 1080 pixels.
        // Its result returns to onActivityResult with the request code passed in here.
        try {
            ImagePicker.with(this)
                    .galleryOnly()
                    .cameraOnly()
                    .compress(1024)
                    .maxResultSize(1080, 1080)
                    .saveDir(getExternalFilesDir(null))
                    .saveDir(getExternalFilesDir(Environment.DIRECTORY_DCIM))
                    .saveDir(getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS))
                    .saveDir(getExternalFilesDir(Environment.DIRECTORY_PICTURES))
                    .saveDir(new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), "ImagePicker"))
                    .saveDir(getExternalFilesDir("ImagePicker"))
                    .saveDir(new File(getExternalCacheDir(), "ImagePicker"))
                    .saveDir(new File(getCacheDir(), "ImagePicker"))
                    .saveDir(new File(getFilesDir(), "ImagePicker"))
                    .start(type);
        }catch (Exception e){
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any result code other than RESULT_OK and RESULT_ERROR leaves the bitmaps unchanged and
        // shows the cancel toast. RESULT_CANCELED is one such code.
        if (resultCode == RESULT_OK) {
            // On success the picker's Intent carries the URI of the saved image file.
            Uri uri = data.getData();
            if (requestCode == 101) {
                imageUri = uri;
                // setImageURI has to run first, because the bitmap is then read from the drawable
                // it creates. That cast expects the drawable to be a BitmapDrawable.
                aadhaarFrontImage.setImageURI(uri);
                findViewById(R.id.aadhaar_front_hide).setVisibility(View.GONE);
                aadhaarFrontBitmap = ((BitmapDrawable) aadhaarFrontImage.getDrawable()).getBitmap();
                // Redraws the tile through ImageExtensions after the bitmap has been captured, so
                // the shown image and the uploaded bitmap come from different loads of the same
                // URI.
                ImageExtensions.loadImage(aadhaarFrontImage, uri, false);
            } else if (requestCode == 104) {
                imageUri = uri;
                shopImage.setImageURI(uri);
                findViewById(R.id.shop_hide).setVisibility(View.GONE);
                shopBitmap = ((BitmapDrawable) shopImage.getDrawable()).getBitmap();
                // Same order as the Aadhaar branch: decode into the view, capture the bitmap, then
                // reload the display.
                ImageExtensions.loadImage(shopImage, uri, false);
            }
        } else if (resultCode == ImagePicker.RESULT_ERROR) {
            // The picker reports its own failure text, which is shown briefly. Neither bitmap
            // changes.
            Toast.makeText(KycActivity.this, ImagePicker.getError(data), Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(KycActivity.this, "Task Cancelled", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Returns an empty string for a null bitmap, and also when compression or encoding throws.
     * Base64 turns every 3 bytes into 4 characters, so a 30,000-byte JPEG becomes a
     * 40,000-character string. NO_WRAP keeps it on one line for the form field.
     */
    public String encodeBitmap(Bitmap bitmap) {

        if (bitmap != null) {
            String encodedImage = "";
            try {
                ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();

                // Quality 80 trades some image detail for a smaller upload than full quality would
                // give.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 80, byteArrayOutputStream);
                byte[] byteArray = byteArrayOutputStream.toByteArray();
                encodedImage = Base64.encodeToString(byteArray, Base64.NO_WRAP);
            } catch (Exception e) {
                e.printStackTrace();
                FirebaseCrashlytics.getInstance().log(TAG);
                FirebaseCrashlytics.getInstance().recordException(e);
            }

            return encodedImage;
        } else {
            return "";
        }
    }

    /**
     * Validates the Aadhaar and PAN fields as the user types. An emptied field has its error
     * cleared instead of getting the "required" message, which appears only on upload.
     */
    private class AadhaarPanTextWatcher implements TextWatcher {

        /**
         * The view this watcher was attached to. Its id picks which field to validate.
         */
        private View view;

        private AadhaarPanTextWatcher(View view) {
            this.view = view;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

            // Only the two ids below are handled. A watcher on any other view does nothing.
            switch (view.getId()) {
                case R.id.input_aadhaarnumber:
                    try {
                // Any non-empty text is checked at once, so each keystroke that leaves fewer than
                // 12 characters shows the "valid" error and keeps focus on the field.
                if (aadhaarInput.getText().toString().trim().length() == 0) {
                    aadhaarLayout.setErrorEnabled(false);
                } else {
                    validateAadhaar();
                }
            }catch (Exception e){
                e.printStackTrace();
                FirebaseCrashlytics.getInstance().recordException(e);
            }
                    break;

                case R.id.input_pan:
                    try {
                // Same pattern for PAN: cleared when empty, otherwise checked by validatePan on
                // every change.
                if (panInput.getText().toString().trim().length() == 0) {
                    panLayout.setErrorEnabled(false);
                } else {
                    validatePan();
                }
            }catch (Exception e){
                e.printStackTrace();
                FirebaseCrashlytics.getInstance().recordException(e);
            }
                    break;
            }
        }

        /**
         * Validation runs in onTextChanged, so nothing is needed once the edit has been applied.
         */
        @Override
        public void afterTextChanged(Editable s) {

        }
    }
}
