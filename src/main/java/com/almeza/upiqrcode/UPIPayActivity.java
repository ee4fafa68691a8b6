package com.almeza.upiqrcode;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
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

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.location.SettingsClient;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.single.PermissionListener;
import com.almeza.R;
import com.almeza.activity.AcceptPaymentActivity;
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

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class UPIPayActivity extends AppCompatActivity implements View.OnClickListener, ValueCallback {

    /**
     * Holds this activity itself; the code casts it back to Activity to start screens and set
     * transition animations.
     */
    Context context;

    /**
     * The location pieces below are rebuilt on every initLocation call, and onDestroy uses
     * locationClient and locationCallback to stop updates.
     */
    private FusedLocationProviderClient locationClient;
    private SettingsClient settingsClient;
    private LocationRequest locationRequest;
    private LocationSettingsRequest settingsRequest;
    private LocationCallback locationCallback;
    /**
     * Most recent fix from the callback; saveLocation writes only when this is non-null, so before
     * the first fix the stored session location is left as it was.
     */
    private Location lastLocation;

    /**
     * Breadcrumb text logged to Crashlytics before most recorded exceptions.
     */
    private final String logTag = "QRCScanner-MainActivity";

    /**
     * Extra name read from the scanner's result intent; if it does not match the name the scanner
     * writes, getStringExtra returns null and the error toast is shown.
     */
    private final String resultExtraKey = "got_qr_scan_relult";
    private final String decodeErrorKey = "error_decoding_image";
    private UserSession sessionManager;
    private LookupHelper appHelper;
    private Toolbar toolbar;
    private EditText upiIdInput;
    private TextView payToView;
    private TextView errorView;
    private ProgressDialog progressDialog;

    /**
     * Set either from a parsed QR payload or from the field after a SUCCESS verify reply; both
     * must be non-empty before UPIQRScanActivity is started.
     */
    private String upiId;
    private String payeeName;
    /**
     * Points at this activity and is handed to the network client, so verify replies are delivered
     * to onValue.
     */
    private ValueCallback responseListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_upiscan);
        this.context = this;
        // Must be assigned before any verify request, because verifyUpi passes responseListener to
        // UpiFallbackClient.
        this.responseListener = this;

        this.sessionManager = new UserSession(this);
        this.appHelper = new LookupHelper(context);

        // Non-cancelable so the user cannot dismiss it while a verify request is pending; onValue
        // or onDestroy closes it through hideProgress.
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);

        this.toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(context.getResources().getString(R.string.UPI_SCAN));

        setSupportActionBar(toolbar);
        // getSupportActionBar is non-null here only because setSupportActionBar ran on the line
        // before.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        payToView = findViewById(R.id.payto);
        upiIdInput = findViewById(R.id.input_upiid);

        // focusInput may set the keyboard to always visible, but the ALWAYS_HIDDEN mode set a few
        // steps later replaces it, so the screen opens with the keyboard hidden.
        focusInput(upiIdInput);
        errorView = findViewById(R.id.errorNumber);
        View successIcon = findViewById(R.id.success_tick);
        // The tick stays hidden until onValue receives a SUCCESS status.
        successIcon.setVisibility(View.GONE);

        findViewById(R.id.verify).setOnClickListener(this);
        findViewById(R.id.QRCODE_IMG).setOnClickListener(this);
        findViewById(R.id.my_QRCode).setOnClickListener(this);

        // The watcher reruns validation on each edit, so the error label clears as soon as the
        // user types.
        upiIdInput.addTextChangedListener(new UpiInputWatcher(upiIdInput));
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        // Location is started at creation so a fix can be stored before the user taps verify.
        initLocation();

        // Opens the scanner right away only when both permissions are already held; otherwise
        // hasStoragePermissions asks for them and nothing here opens the scanner later, so the
        // user taps the QR image again.
        if (hasStoragePermissions()) {
            startActivityForResult(new Intent(this, QrCodeActivity.class), 101);
        }
    }

    @Override
    public void onClick(View view) {
        try {
            // Dispatches on the clicked view's id; each branch has its own try so a failure is
            // logged to Crashlytics without reaching the outer handler.
            switch (view.getId()) {
                case R.id.QRCODE_IMG:

                    try {
                        if (hasStoragePermissions()) {
                            // Request code 101 sends the scanner's result to the parsing branch of
                            // onActivityResult.
                            startActivityForResult(new Intent(this, QrCodeActivity.class), 101);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        FirebaseCrashlytics.getInstance().log(logTag);
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }

                    break;
                case R.id.my_QRCode:
                    try {
                        // Opens the screen that shows the user's own payment QR code.
                        startActivity(new Intent(context, AcceptPaymentActivity.class));
                        ((Activity) context).overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                    } catch (Exception e) {
                        e.printStackTrace();
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }

                    break;
                case R.id.verify:
                    try {
                        // verifyUpi runs only when the field is non-empty, and it receives the
                        // trimmed text.
                        if (validateInput()) {
                            String upiId = upiIdInput.getText().toString().trim();
                            verifyUpi(upiId);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        FirebaseCrashlytics.getInstance().log(logTag);
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }

                    break;

            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(logTag);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    // Validate Input
    private boolean validateInput() {
        // Returns false and shows err_msg_upi only when the trimmed text is empty, for example "
        // " trims to length 0; otherwise it hides the label and returns true.
        try {
            if (this.upiIdInput.getText().toString().trim().length() < 1) {
                this.errorView.setText(getString(R.string.err_msg_upi));
                this.errorView.setVisibility(View.VISIBLE);
                focusInput(upiIdInput);
                return false;
            } else {
                this.errorView.setVisibility(View.GONE);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(logTag);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        // Reached only after an exception, which is logged; the method then returns true and the
        // caller treats the input as valid.
        return true;
    }

    // Focus
    private void focusInput(View v) {
        // The keyboard mode is changed only if focus actually moved to the view.
        if (v.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /**
     * Sends the handle for server verification; without a connection it shows an amber dialog and
     * sends nothing.
     */
    public void verifyUpi(String upiId) {
        try {
            if (Holders.networkClient.isConnected(context)) {
                // The spinner stays up until onValue hides it.
                progressDialog.setMessage(getResources().getString(R.string.please_wait));
                showProgress();

                Map<String, String> map = new HashMap<>();
                // The parameter names for the token and the format come from UserSession rather
                // than Constants, so they change with the stored session values.
                map.put(sessionManager.getApi(), sessionManager.getUserApiToken());
                map.put(Constants.keyTransferer, sessionManager.getUserName());
                map.put(Constants.keyUpiHandle, upiId);
                // Sends whatever saveLocation last stored, or an empty string after the location
                // settings check has failed and no fix is held.
                map.put(Constants.keyLatLong, sessionManager.getDeviceLocation());
                map.put(sessionManager.getFormat(), sessionManager.getJsonFile());

                // The URL is built by plain concatenation of domain, service path and verify path
                // with no separator added, so the stored parts must carry their own slashes.
                UpiFallbackClient.getInstance(context).sendRequest(responseListener, sessionManager.getDomain() + sessionManager.getClareWs() + Constants.pathVerifyUpi, map);
            } else {
                // Both button listeners below are empty; the dialog only tells the user there is
                // no connection.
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
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(logTag);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    @Override
    public void onValue(String type, String data) {

        String status;
        String remarks;
        String accountHolderName = "";

        try {
            // Done first so every outcome, including a parse exception, dismisses the spinner.
            hideProgress();
            JSONObject response;
            if (type.equals("UPI")) {
                // Bodies of "null", "" or "[]" are ignored with no message shown to the user.
                if(!data.equals("null") && !data.equals("") && !data.equals("[]")) {
                    response = new JSONObject(data);
                    // A missing field becomes "", so a reply without status counts as not
                    // successful and shows remark, possibly empty, in a toast.
                    status = (response.has("status")) ? response.getString("status") : "";
                    remarks = (response.has("remark")) ? response.getString("remark") : "";
                    accountHolderName = (response.has("acname")) ? response.getString("acname") : "";

                    if (status.equals("SUCCESS")) {
                        // The handle is read from the field at reply time, not from the reply, so
                        // edits made after tapping verify are what get forwarded.
                        upiId = upiIdInput.getText().toString().trim();
                        payeeName = accountHolderName;
                        payToView.setText("Pay to " + payeeName);
                        // Show the success icon
                        View successIcon = findViewById(R.id.success_tick);
                        successIcon.setVisibility(View.VISIBLE);

                        // Navigation happens only when both values are non-empty; a SUCCESS
                        // without acname shows the tick and "Pay to " but stays on this screen.
                        if (!(upiId.length() > 0) || !(payeeName.length() > 0)) {
                        } else {
                            Intent intent = new Intent(context, UPIQRScanActivity.class);
                            intent.putExtra(Constants.keyAccountNameLower, payeeName);
                            intent.putExtra(Constants.keyUpiHandle, upiId);
                            intent.putExtra(Constants.keyUpiData, upiId);
                            ((Activity) context).startActivity(intent);
                            ((Activity) context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        }
                    } else {
                        // Any status other than SUCCESS shows the server remark as a long toast.
                        Toast.makeText(context, remarks, Toast.LENGTH_LONG).show();
                    }
                }
            } else if (type.equals("FAILED")) {
                // A FAILED reply shows its text in the same amber dialog used for no connection.
                new PopupDialog.Builder(context)
                        .setBackgroundColor(Color.parseColor(Constants.colorAmber))
                        .setTitle(getString(R.string.oops))
                        .setMessage(data)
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
            } else {
                // Any other reply type is shown the same way as FAILED, with data as the message.
                new PopupDialog.Builder(context)
                        .setBackgroundColor(Color.parseColor(Constants.colorAmber))
                        .setTitle(getString(R.string.oops))
                        .setMessage(data)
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
        } catch (Exception e) {
            // JSON errors from a malformed UPI body land here and are only recorded; the spinner
            // is already hidden by then.
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    private void showProgress() {
        // The guard keeps a second request from showing the dialog again while it is already up.
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    private void hideProgress() {
        // Dismissing only when showing makes this safe to call from both onValue and onDestroy.
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        // Stops updates so the callback does not keep writing to the session after this screen is
        // gone.
        if (locationClient != null && locationCallback != null) {
            locationClient.removeLocationUpdates(locationCallback);
        }
        // A dialog still showing when the activity is destroyed would leak its window, so it is
        // closed before super.onDestroy.
        hideProgress();
        super.onDestroy();
    }

    /**
     * Keeps the watched view so onTextChanged can switch on its id; only input_upiid has a case.
     */
    private class UpiInputWatcher implements TextWatcher {
        private View view;

        private UpiInputWatcher(View view) {
            this.view = view;
        }

        public void afterTextChanged(Editable editable) {
        }

        public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
        }

        public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            switch (this.view.getId()) {

                case R.id.input_upiid:
                    try {
                        // Non-empty text reruns validateInput, which hides the error; emptied text
                        // also hides it rather than showing err_msg_upi, so clearing the field is
                        // flagged only when verify is tapped.
                        if (!upiIdInput.getText().toString().trim().isEmpty()) {
                            validateInput();
                        } else {
                            errorView.setVisibility(View.GONE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        FirebaseCrashlytics.getInstance().log(logTag);
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                    return;
                default:
                    return;
            }
        }
    }

    /**
     * Below API 23 runtime permissions do not exist, so it returns true without checking.
     */
    private boolean hasStoragePermissions() {
        try {
            if (Build.VERSION.SDK_INT >= 23) {
                // Each missing permission shows the sd toast and requests both
                // READ_EXTERNAL_STORAGE and CAMERA with code 1, returning false; the answer
                // arrives in onRequestPermissionsResult.
                int readStoragePermission = ContextCompat.checkSelfPermission(this.context, android.Manifest.permission.READ_EXTERNAL_STORAGE);
                if (readStoragePermission != PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(context, getString(R.string.sd), Toast.LENGTH_LONG).show();
                    ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.CAMERA}, 1);
                    return false;
                }

                int cameraPermission = ContextCompat.checkSelfPermission(this.context, android.Manifest.permission.CAMERA);
                if (cameraPermission != PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(context, getString(R.string.sd), Toast.LENGTH_LONG).show();
                    ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.CAMERA}, 1);
                    return false;
                }
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        // Reached only after an exception, so the scanner is not launched.
        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // For code 1 it builds a map that starts both permissions as granted and overwrites them
        // with the real results; nothing here opens the scanner afterwards.
        switch (requestCode) {
            case 1: {
                try {
                    Map<String, Integer> perms = new HashMap<>();
                    perms.put(android.Manifest.permission.READ_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
                    perms.put(android.Manifest.permission.CAMERA, PackageManager.PERMISSION_GRANTED);

                    // Pairs each permission with the grant result at the same index.
                    for (int i = 0; i < permissions.length; i++) {
                        perms.put(permissions[i], grantResults[i]);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
                return;
            }
        }
    }

    private void initLocation() {
        try {
            // Removes updates from the previous client before it is replaced, so calls repeated
            // from onActivityResult do not leave two callbacks running.
            if (locationClient != null && locationCallback != null) {
                locationClient.removeLocationUpdates(locationCallback);
            }
            locationClient = LocationServices.getFusedLocationProviderClient(context);
            settingsClient = LocationServices.getSettingsClient(context);

            locationCallback = new LocationCallback() {
                @Override
                public void onLocationResult(LocationResult locationResult) {
                    super.onLocationResult(locationResult);
                    // getLastLocation is the newest fix in the delivered batch; it is stored at
                    // once through saveLocation.
                    lastLocation = locationResult.getLastLocation();
                    saveLocation();
                }
            };

            locationRequest = new LocationRequest();
            // 300000 ms is a five-minute preferred interval, and 180000 ms lets updates arrive as
            // often as every three minutes.
            locationRequest.setInterval(300000L);
            locationRequest.setFastestInterval(180000L);
            locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);

            LocationSettingsRequest.Builder locationBuilder = new LocationSettingsRequest.Builder();
            locationBuilder.addLocationRequest(locationRequest);
            // Built from the same request so checkLocationSettings tests whether device settings
            // can satisfy these exact parameters.
            settingsRequest = locationBuilder.build();

            // The rest of the setup continues asynchronously through the permission listener.
            requestLocationPermission();
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(logTag);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    public void requestLocationPermission() {
        try {
            // When granted it goes on to checkLocationSettings; a permanent denial opens the app's
            // settings screen, and an ordinary denial does nothing, so no location is stored.
            Dexter.withActivity(this).withPermission(Manifest.permission.ACCESS_FINE_LOCATION).withListener(new PermissionListener() {
                public void onPermissionGranted(PermissionGrantedResponse response) {
                    checkLocationSettings();
                }

                public void onPermissionDenied(PermissionDeniedResponse response) {
                    if (response.isPermanentlyDenied()) {
                        openAppSettings();
                    }
                }

                public void onPermissionRationaleShouldBeShown(PermissionRequest permission, PermissionToken token) {
                    // Continues the request at once without showing any rationale to the user.
                    token.continuePermissionRequest();
                }
            }).check();
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(logTag);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    private void checkLocationSettings() {
        try {
            // Passing the activity binds these Tasks listeners to its lifecycle, so they are
            // removed when it stops.
            settingsClient.checkLocationSettings(settingsRequest).addOnSuccessListener(this, new OnSuccessListener() {
                public void onSuccess(Object object) {
                    onLocationSettings((LocationSettingsResponse) object);
                }

                public void onLocationSettings(LocationSettingsResponse response) {
                    // Updates are delivered on the looper of the thread running this listener,
                    // which is the main thread for these Tasks callbacks.
                    locationClient.requestLocationUpdates(locationRequest, locationCallback, Looper.myLooper());
                    // Writes any fix already held; right after the first request lastLocation may
                    // still be null and nothing is stored.
                    saveLocation();
                }
            }).addOnFailureListener(this, new OnFailureListener() {
                public void onFailure(Exception e) {
                    // The failure is cast to ApiException to read its status code.
                    switch (((ApiException) e).getStatusCode()) {
                        case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                            try {
                                ((ResolvableApiException) e).startResolutionForResult(UPIPayActivity.this, 100);
                            } catch (IntentSender.SendIntentException sio) {
                            }
                            // Clears the stored location so verifyUpi sends an empty value until a
                            // new fix arrives.
                            sessionManager.setDeviceLocation("");
                            break;
                        case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                            sessionManager.setDeviceLocation("");
                            break;
                        default:
                            break;
                    }
                    // Rewrites the stored location from lastLocation when a fix is held, so the
                    // clearing above sticks only when no fix has arrived yet.
                    saveLocation();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(logTag);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    private void saveLocation() {
        try {
            if (lastLocation != null) {
                // Uses the default text form of each double, so 12.97 and 77.59 give
                // "12.97,77.59".
                String lat = "" + lastLocation.getLatitude();
                String lng = "" + lastLocation.getLongitude();

                sessionManager.setDeviceLocation(lat + "," + lng);
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(logTag);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    private void openAppSettings() {
        try {
            Intent intent = new Intent();
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            // Opens the system details screen for the package com.almeza so the user can grant
            // location there.
            intent.setData(Uri.fromParts("package", "com.almeza", null));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(logTag);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            switch (requestCode) {
                // Request 100 is the location settings dialog: OK restarts setup only when fine
                // location is held, while cancel restarts it unconditionally and reruns the
                // permission and settings checks, so the dialog can appear again.
                case 100:
                    switch (resultCode) {
                        case Activity.RESULT_OK:
                            try {
                                if (hasLocationPermission()) {
                                    initLocation();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                FirebaseCrashlytics.getInstance().log(logTag);
                                FirebaseCrashlytics.getInstance().recordException(e);
                            }
                            break;
                        case Activity.RESULT_CANCELED:
                            initLocation();
                            break;
                        default:
                            break;
                    }
                    break;

                // Request 101 is the scanner; results other than OK and a null intent are ignored.
                case 101:
                    if (resultCode == RESULT_OK) {

                        if (data == null) {
                            return;
                        }

                        try {
                            //Getting the passed result
                            String result = data.getStringExtra(resultExtraKey);
                            try {
                                if (result != null) {
                                    // Get the string after upi://pay?
                                    if (result.contains("upi://pay?")) {
                                        String query = result.replace("upi://pay?", "");
                                        String[] params = query.split("&");

                                        // Matching uses contains rather than a prefix check, so
                                        // any param with "pa=" or "pn=" anywhere in it matches,
                                        // and a later match overwrites an earlier one.
                                        for (String param : params) {
                                            // Payee UPI address
                                            if (param.contains("pa=")) {
                                                // Replace the pa with nothing
                                                upiId = param.replaceFirst("pa=", "");
                                            }
                                            // Replace the pn with nothing and then replace %20 by space
                                            if (param.contains("pn=")) {
                                                payeeName = param.replaceFirst("pn=", "");
                                                // Only %20 is turned into a space; any other percent
                                                // escape stays as it is, so "Corner%20Store" becomes
                                                // "Corner Store".
                                                payeeName = payeeName.replace("%20", " ");
                                            }
                                        }
                                        // Fields are overwritten only when a matching param
                                        // exists, so a QR code without pa or pn keeps the values
                                        // left by an earlier scan or verify.
                                        if (upiId != null && upiId.length() > 0) {
                                            upiIdInput.setText(upiId);
                                            upiIdInput.setSelection(upiIdInput.length());
                                        }
                                        if (payeeName != null && payeeName.length() > 0) {
                                            payToView.setText("Pay to " + payeeName);
                                        }

                                        // Navigation needs both values non-empty; otherwise the
                                        // screen only fills the field and the "Pay to" label.
                                        if (upiId == null || payeeName == null || !(upiId.length() > 0) || !(payeeName.length() > 0) || !(result.length() > 0)) {

                                        } else {
                                            Intent qrScanIntent = new Intent(context, UPIQRScanActivity.class);
                                            qrScanIntent.putExtra(Constants.keyAccountNameLower, payeeName);
                                            qrScanIntent.putExtra(Constants.keyUpiHandle, upiId);
                                            // The whole scanned string is forwarded here, not only
                                            // the handle.
                                            qrScanIntent.putExtra(Constants.keyUpiData, result);
                                            ((Activity) context).startActivity(qrScanIntent);
                                            ((Activity) context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                                        }
                                    }
                                } else {
                                    // A null result shows the generic something toast; a non-null
                                    // string without the UPI prefix is ignored with no message.
                                    String errormsg = context.getResources().getString(R.string.something);
                                    Toast.makeText(context, errormsg, Toast.LENGTH_LONG).show();
                                }
                            } catch (Exception e) {
                                // Parsing errors show the same toast and, unlike the outer
                                // handler, are not recorded to Crashlytics.
                                String errormsg = context.getResources().getString(R.string.something);
                                Toast.makeText(context, errormsg, Toast.LENGTH_LONG).show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            FirebaseCrashlytics.getInstance().log(logTag);
                            FirebaseCrashlytics.getInstance().recordException(e);
                        }
                    }
                    break;
                default:
                    break;
            }

        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(logTag);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    private boolean hasLocationPermission() {
        // Only fine location is checked, because that is the permission requestLocationPermission
        // asks for.
        return ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }
}
