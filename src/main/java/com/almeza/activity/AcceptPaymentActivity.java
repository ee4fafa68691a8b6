/*
 * Shows a UPI QR code for the user's outlet, fetched from the server and delivered back through
 * onValue. requestQrCode picks the endpoint and request class from the native flag and the first
 * matching isUpiNativeApi key, sending the current tab ("main" or "dmr") as the type. onValue
 * loads the returned image into qrCodeView and keeps the data in upiId, or shows any other
 * response as a popup. The download button draws either the whole card layout or just the QR view
 * into a bitmap and hands it to ImageSharer. A single non-cancelable progress dialog is shown
 * while a request is pending and is hidden on reply or destroy.
 */
package com.almeza.activity;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.almeza.R;
import com.almeza.api.QrCodeRequest;
import com.almeza.api.QrImageRequest;
import com.almeza.callback.ValueCallback;
import com.almeza.config.Constants;
import com.almeza.config.Holders;
import com.almeza.dialog.DialogCallback;
import com.almeza.dialog.DialogStyle;
import com.almeza.dialog.IconVisibility;
import com.almeza.dialog.PopupDialog;
import com.almeza.prefs.UserSession;
import com.almeza.utils.ImageLoader;

import java.util.HashMap;
import java.util.Map;

import share.ImageSharer;

public class AcceptPaymentActivity extends AppCompatActivity implements View.OnClickListener, ValueCallback {
    private Toolbar toolbar;
    static {
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }
    Context context;
    private ProgressDialog progressDialog;

    private RelativeLayout captureLayout;
    private UserSession prefs;
    private ImageView qrCodeView;
    private ImageView iciciLogoView;
    private LinearLayout dmrView;
    TextView outletView;
    TextView callView;
    TextView webView;
    /**
     * Set to this activity in onCreate and passed to the request singletons, so their replies
     * arrive in onValue.
     */
    private ValueCallback callback;

    /**
     * Holds the data of the last QR reply; it stays empty until a reply with non-empty data
     * arrives and is used only in the caption that shareQrImage builds.
     */
    private String upiId = "";

    /**
     * Either "main" or "dmr"; the click handlers set it just before requesting a QR code for that
     * tab.
     */
    private  String selectedTab = "main";
    private Button mainButton;
    private Button dmrButton;
    private LinearLayout saveViewLayout;

    public static final String TAG = AcceptPaymentActivity.class.getSimpleName();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_acceptpayment);
        context = this;
        callback = this;
        prefs = new UserSession(getApplicationContext());
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(context.getResources().getString(R.string.title_nav_accept_payment));
        setSupportActionBar(toolbar);

        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        captureLayout = (RelativeLayout) findViewById(R.id.file);
        // The card layout is drawn into a bitmap when shared, so drawing cache is turned on up
        // front.
        captureLayout.setDrawingCacheEnabled(true);
        saveViewLayout =(LinearLayout) findViewById(R.id.idForSaveView);
        qrCodeView = (ImageView) findViewById(R.id.QR_CODE);
        iciciLogoView = (ImageView) findViewById(R.id.icici);
        outletView = (TextView) findViewById(R.id.outlet);
        outletView.setText(prefs.getOutlet());
        callView = (TextView) findViewById(R.id.call);
        callView.setText("Customer Care Number "+prefs.getContact());
        webView = (TextView) findViewById(R.id.web);
        webView.setText(prefs.getWebsite());
        dmrView = (LinearLayout) findViewById(R.id.dmr_view);
        mainButton = (Button) findViewById(R.id.main);
        dmrButton = (Button) findViewById(R.id.dmr);
        // Initial styling marks the main tab as selected (black text on the edittext background)
        // and dmr as unselected; the click handlers swap these two styles.
        mainButton.setTextColor(Color.BLACK);
        mainButton.setBackground(ContextCompat.getDrawable(context, R.drawable.abc_android_edittext_icon));
        dmrButton.setTextColor(Color.WHITE);
        dmrButton.setBackground(ContextCompat.getDrawable(context, R.drawable.abc_android_selector_iconcolor));

        // Only the exact string "true" shows the tab buttons; any other value hides them, leaving
        // only the main QR code.
        if(prefs.getSeparatedMrBalance().equals("true"))
            dmrView.setVisibility(View.VISIBLE);
        else
            dmrView.setVisibility(View.GONE);

        findViewById(R.id.main).setOnClickListener(this);
        findViewById(R.id.dmr).setOnClickListener(this);
        // The logo follows the same key order as requestQrCode. When the native flag is not "true"
        // or no key matches, the last branch sets the logo as a background instead of as the image
        // drawable.
        if(prefs.getNativeFlag().equals("true") && prefs.isUpiNativeApi("iciciqr")) {
            iciciLogoView.setImageDrawable(ContextCompat.getDrawable(context,R.drawable.icici_bank_logo));
        }
        else if(prefs.getNativeFlag().equals("true") && prefs.isUpiNativeApi("razorpayqr")) {
            iciciLogoView.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_razorpay_logo));
        }
        else if(prefs.getNativeFlag().equals("true") && prefs.isUpiNativeApi("clareinfotechqr")){
            iciciLogoView.setImageDrawable(ContextCompat.getDrawable(context,R.drawable.upi_logo));
        }
        else if(prefs.getNativeFlag().equals("true") && prefs.isUpiNativeApi("hdfcqr")){
            iciciLogoView.setImageDrawable(ContextCompat.getDrawable(context,R.drawable.ic_hdfc_bank));
        }
        else
            iciciLogoView.setBackgroundResource(R.drawable.icici_bank_logo);
        // The first request always uses the main tab; the reply fills qrCodeView later through
        // onValue.
        requestQrCode(selectedTab);
        findViewById(R.id.download).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        try {
            switch (v.getId()) {

                case R.id.download:
                    // Only the key checked second shares the bare QR image with upiId in its
                    // caption; every other case, including the first key and no match, shares the
                    // whole captured card.
                    if(prefs.getNativeFlag().equals("true") && prefs.isUpiNativeApi("iciciqr"))
                        shareCapturedLayout();
                    else if(prefs.getNativeFlag().equals("true") && prefs.isUpiNativeApi("razorpayqr"))
                        shareQrImage();
                    else
                        shareCapturedLayout();
                    break;
                case R.id.dmr:
                    try {
                        // The tab is recorded and its request is started before the buttons are
                        // restyled. The inner try keeps a styling failure from reaching the outer
                        // handler, and the error is still sent to Crashlytics.
                        selectedTab = "dmr";
                        requestQrCode("dmr");
                        mainButton.setTextColor(Color.WHITE);
                        findViewById(R.id.main).setBackground(ContextCompat.getDrawable(context, R.drawable.abc_android_selector_iconcolor));
                        dmrButton.setTextColor(Color.BLACK);
                        findViewById(R.id.dmr).setBackground(ContextCompat.getDrawable(context, R.drawable.abc_android_edittext_icon));

                    }catch (Exception e){
                        e.printStackTrace();
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                    break;
                case R.id.main:
                    try {
                        selectedTab = "main";
                        requestQrCode("main");
                        mainButton.setTextColor(Color.BLACK);
                        findViewById(R.id.main).setBackground(ContextCompat.getDrawable(context, R.drawable.abc_android_edittext_icon));
                        dmrButton.setTextColor(Color.WHITE);
                        findViewById(R.id.dmr).setBackground(ContextCompat.getDrawable(context, R.drawable.abc_android_selector_iconcolor));
                    }catch (Exception e){
                        e.printStackTrace();
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }

                    break;
            }
        }catch (Exception e){
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }

    }

    /**
     * The file name starts with the current time in milliseconds followed by the app name, so
     * repeated shares get distinct names.
     */
    private void shareCapturedLayout(){
        try {
            captureLayout.buildDrawingCache();
            Bitmap bm = captureViewToBitmap(captureLayout);
            ImageSharer.shareImage(this, bm, System.currentTimeMillis() + "_" + context.getResources().getString(R.string.app_name), "QR Code", "Scan this QR Code Any UPI ID ");
        }catch (Exception e){
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    private void shareQrImage(){
        try {
            qrCodeView.buildDrawingCache();
            Bitmap bm = captureViewToBitmap(qrCodeView);
            ImageSharer.shareImage(this, bm, System.currentTimeMillis() + "_" + context.getResources().getString(R.string.app_name), "QR Code", "Scan this QR Code Any UPI ID : "+upiId);
        }catch (Exception e){
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    /**
     * Builds the request map from three pairs whose keys come from prefs or Constants: API key to
     * user token, type to the given tab, format key to its value. The URL is domain + v5 + a path
     * picked by the first matching provider key, with pathQrIcici used when nothing matches. The
     * progress dialog is shown before sending and stays up until onValue hides it. When offline,
     * nothing is sent and no progress is shown; the popup's buttons only close it.
     */
    private void requestQrCode(String type){
        try {
            if (Holders.networkClient.isConnected(getApplicationContext())) {
                progressDialog.setMessage(context.getString(R.string.please_wait));
                showProgress();
                Map<String, String> requestParams = new HashMap<>();
                requestParams.put(prefs.getApi(), prefs.getUserApiToken());
                requestParams.put(Constants.keyTypeUpper, type);
                requestParams.put(prefs.getFormat(), prefs.getJsonFile());

                if(prefs.getNativeFlag().equals("true") && prefs.isUpiNativeApi("iciciqr"))
                    QrCodeRequest.getInstance(getApplicationContext()).send(callback, prefs.getDomain() + prefs.getV5() + Constants.pathQrIcici, requestParams);
                else if(prefs.getNativeFlag().equals("true") && prefs.isUpiNativeApi("razorpayqr"))
                    QrImageRequest.getInstance(getApplicationContext()).send(callback, prefs.getDomain() + prefs.getV5() + Constants.pathQrRazorpay, requestParams);
                else if(prefs.getNativeFlag().equals("true") && prefs.isUpiNativeApi("clareinfotechqr"))
                    QrCodeRequest.getInstance(getApplicationContext()).send(callback, prefs.getDomain() + prefs.getV5() + Constants.pathQrDynamic, requestParams);
                else if(prefs.getNativeFlag().equals("true") && prefs.isUpiNativeApi("hdfcqr"))
                    QrCodeRequest.getInstance(getApplicationContext()).send(callback, prefs.getDomain() + prefs.getV5() + Constants.pathQrHdfc, requestParams);
                else
                    QrCodeRequest.getInstance(getApplicationContext()).send(callback, prefs.getDomain() + prefs.getV5() + Constants.pathQrIcici, requestParams);
            } else {
                new PopupDialog.Builder(context).setBackgroundColor(Color.parseColor(Constants.colorAmber))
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
        }catch (Exception e){
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }
    /**
     * Hides progress first in every case. For type "QR", non-empty data is stored in upiId and
     * passed to ImageLoader as the image source; empty data leaves the previous image in place.
     * Any other type is treated as an error, with type as the title and data as the message.
     */
    @Override
    public void onValue(String type, String data) {
        try {
            hideProgress();
            if (type.equals("QR")) {
                if (data.length() > 0) {
                    upiId = data;
                    ImageLoader.load(qrCodeView, data, null);
                }
            }
            else {
                new PopupDialog.Builder(context).setBackgroundColor(Color.parseColor(Constants.colorAmber))
                        .setTitle(type)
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
     * Checking isShowing first avoids showing the dialog twice when a second request starts before
     * the first reply arrives.
     */
    private void showProgress() {
        if(!progressDialog.isShowing())
            progressDialog.show();
    }

    private void hideProgress(){
        if(progressDialog.isShowing())
            progressDialog.dismiss();
    }

    @Override
    protected void onDestroy() {
        // Dismissing before super.onDestroy keeps the dialog from staying attached to a window
        // that is being destroyed.
        hideProgress();
        super.onDestroy();
    }

    /**
     * Sizes the bitmap from the view's current width and height, at 4 bytes per pixel for
     * ARGB_8888. A 600 by 800 view therefore takes 1,920,000 bytes. The view's background, or
     * plain white if it has none, is painted first so transparent areas do not come out
     * transparent in the shared image. If the view has not been laid out, its size is 0 and
     * createBitmap throws; the catch logs the error and null is returned.
     */
    private Bitmap captureViewToBitmap(View view){
        Bitmap returnedBitmap = null;
        try{
            returnedBitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(returnedBitmap);
            Drawable bgDrawable = view.getBackground();
            if (bgDrawable != null) {
                bgDrawable.draw(canvas);
            }else {
                canvas.drawColor(Color.WHITE);
            }
            view.draw(canvas);
        }catch (Exception e){
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
        return returnedBitmap;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 1 is handled; results for any other code are passed to super and
        // nothing more.
        if (requestCode == 1) {
            try {
                // Storage read starts out as granted, then each reported result overwrites the
                // entry for its permission, matched to permissions by array index.
                Map<String, Integer> perms = new HashMap<String, Integer>();
                // Initial
                perms.put(Manifest.permission.READ_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);

                // Fill with results
                for (int i = 0; i < permissions.length; i++)
                    perms.put(permissions[i], grantResults[i]);
            }catch (Exception e){
                e.printStackTrace();
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        }
    }
}
