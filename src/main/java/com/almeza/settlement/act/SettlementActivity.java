/*
 * Shows the user's settlement accounts and settlement balance from the server, and lets the user
 * add a new account (account number and IFSC) tagged with the device location. Loading runs
 * through loadSettlement, then SettlementListRequestSender, then onValue("SETTLEMENT"), then
 * setupList, which reads the balance from UserSession and the accounts from AppData. Adding runs
 * through the add button, startLocationUpdates, the Dexter permission check, checkLocationSettings
 * and showAddAccountDialog, then submitAccount, StatusRequestSender and onValue with SUCCESS or
 * FAILED. Location fixes reach the server only through UserSession's stored device location, which
 * submitAccount reads at submit time. The activity registers itself in Constants.secondaryHandler
 * and clears that slot in onDestroy only if it still points here.
 */
package com.almeza.settlement.act;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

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
import com.almeza.callback.ResultCallback;
import com.almeza.callback.RecyclerItemClickListener;
import com.almeza.callback.ValueCallback;
import com.almeza.config.Constants;
import com.almeza.config.Holders;
import com.almeza.dialog.DialogCallback;
import com.almeza.dialog.DialogStyle;
import com.almeza.dialog.IconVisibility;
import com.almeza.dialog.PopupDialog;
import com.almeza.prefs.UserSession;
import com.almeza.settlement.adapter.SettlementAdapter;
import com.almeza.settlement.request.SettlementListRequestSender;
import com.almeza.settlement.request.StatusRequestSender;
import com.almeza.utils.AppData;

import java.util.HashMap;
import java.util.Map;

/**
 * Acts as its own click handler, as the ResultCallback whose onResult reloads the list, and as the
 * ValueCallback that both request senders report into.
 */
public class SettlementActivity extends AppCompatActivity implements View.OnClickListener, ResultCallback, ValueCallback {

    public static final String TAG = SettlementActivity.class.getSimpleName();
    Context context;


    /**
     * The same object as this, kept as a ValueCallback so both request senders deliver their
     * status and message to onValue.
     */
    ValueCallback callback;
    private Toolbar toolbar;
    private CoordinatorLayout coordinatorLayout;
    private ProgressDialog progressDialog;
    private RecyclerItemClickListener itemTouchListener;
    private SwipeRefreshLayout swipeRefreshLayout;
    private SettlementAdapter adapter;
    private UserSession sessionManager;
    private LinearLayout settlementAmountLayout;
    private TextView balanceText;

    private FusedLocationProviderClient fusedLocationClient;
    private SettingsClient settingsClient;
    private LocationRequest locationRequest;
    private LocationSettingsRequest locationSettingsRequest;
    private LocationCallback locationCallback;
    /**
     * Most recent fix from the fused provider; it stays null until the first location result
     * arrives and is kept across repeated taps on add.
     */
    private Location lastLocation;

    /**
     * Trimmed values from the last accepted submit, used to prefill the add dialog, so a FAILED
     * reply can reopen it with the user's input intact.
     */
    private String accountNumber,ifscCode;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the keyboard closed when the screen opens, since no field on the main layout needs
        // input at start.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_settlement);
        context=this;
        callback=this;
        // Publishes this activity in the shared Constants slot; onDestroy clears it only if no
        // later screen has replaced it.
        Constants.secondaryHandler=this;
        sessionManager= new UserSession(getApplicationContext());
        coordinatorLayout=(CoordinatorLayout) findViewById(R.id.coordinator);
        swipeRefreshLayout=(SwipeRefreshLayout)findViewById(R.id.swirefersh);
        swipeRefreshLayout.setColorSchemeResources(R.color.swipe_orange, R.color.swipe_green, R.color.swipe_blue);


        toolbar=(Toolbar)findViewById(R.id.toolbar);
        toolbar.setTitle(Constants.settlementLabel);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        settlementAmountLayout=(LinearLayout)findViewById(R.id.settlement_amt);
        balanceText=(TextView)findViewById(R.id.bal);

        findViewById(R.id.add).setOnClickListener(this);

        // Non-cancelable, so a back press cannot dismiss the spinner while a request is in flight;
        // only hideProgress in onValue or onDestroy removes it.
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);


        // The first load shows the blocking spinner; later reloads from swipe or onResult pass
        // false because the swipe indicator or an open dialog already gives feedback.
        loadSettlement(true);
        try {
            swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // No blocking spinner here, because the SwipeRefreshLayout shows its own
                    // indicator until onValue calls setRefreshing(false).
                    loadSettlement(false);
                }
            });
        } catch (Exception ex) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(ex);
            ex.printStackTrace();
        }

    }

    @Override
    public void onClick(View view) {
        try {
            switch (view.getId()) {
                case R.id.add:
                    // Adding an account starts with the location chain; the entry dialog appears
                    // only after the fine location permission is granted.
                    startLocationUpdates();
                    break;
            }
        } catch (Exception ex) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(ex);
            ex.printStackTrace();
        }
    }

    @Override
    public void onResult(String status, String url, String source) {
        // Any result reported through the ResultCallback interface triggers a quiet reload of the
        // account list, whatever the status, url and source values are.
        loadSettlement(false);
    }



    /**
     * Sends the list request only when the network client reports a connection; otherwise it stops
     * the swipe indicator and shows an offline popup whose buttons do nothing but close it. The
     * reply reaches onValue, not this method.
     */
    private void loadSettlement(boolean isProgressShow){
        try {
            if (Holders.networkClient.isConnected(getApplicationContext())) {
                if (isProgressShow) {
                    progressDialog.setMessage(Constants.waitMessage);
                    showProgress();
                }
                Map<String, String> params = new HashMap<String, String>();
                // Parameter keys as well as values come from UserSession, so the request carries
                // whatever names the session supplies: the API token under the api key and the
                // JSON format under the format key.
                params.put(sessionManager.getApi(), sessionManager.getUserApiToken());
                params.put(sessionManager.getFormat(), sessionManager.getJsonFile());
               // The endpoint is domain plus the v5 segment plus the accounts path, all joined
               // with no separator added here, so any slashes must already be part of those
               // strings.
               SettlementListRequestSender.getInstance(getApplicationContext())
                        .sendRequest(callback, sessionManager.getDomain() + sessionManager.getV5() + Constants.pathGetSettlementAccounts, params);
            } else {
                // Clears a swipe indicator started by onRefresh; without this it would spin
                // forever, since no reply will come to onValue.
                swipeRefreshLayout.setRefreshing(false);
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
        }catch (Exception ex) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(ex);
            ex.printStackTrace();
        }
    }


    /**
     * Posts a new settlement account with the token, account number, IFSC, the stored device
     * location and the format. The location is whatever the session holds when submit is pressed,
     * possibly empty if no fix has been saved yet. The reply arrives in onValue as SUCCESS, FAILED
     * or another status.
     */
    public void submitAccount(final String accountNo, final String ifsc){
        try {
            if (Holders.networkClient.isConnected(context)) {

                progressDialog.setMessage("Please wait...");
                showProgress();
                Map<String, String> params = new HashMap<>();
                params.put(sessionManager.getApi(), sessionManager.getUserApiToken());
                params.put(Constants.keyAccountNoField, accountNo);
                params.put(Constants.keyIfscField, ifsc);
                // Reads the session value at call time; saveLocation and checkLocationSettings
                // write it, and the failure branches there may have set it to an empty string.
                params.put(sessionManager.getLocation(), sessionManager.getDeviceLocation());
                params.put(sessionManager.getFormat(), sessionManager.getJsonFile());

                //submit settlement account to the server
                StatusRequestSender.getInstance(context)
                        .sendRequest(callback, sessionManager.getDomain() + sessionManager.getV5() + Constants.pathAddSettlementAccount, params);

            } else {
                // Offline case: no spinner was shown yet, so there is nothing to hide before the
                // popup.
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

        } catch (Exception ex) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(ex);
        }
    }


    /**
     * Receives replies from both the list request and the add request. It hides the spinner and
     * stops the swipe indicator first, whatever the status, so no path leaves either one running.
     * A null status throws on equals and lands in the catch after that cleanup.
     */
    @Override
    public void onValue(String status, String message) {
        try {
            hideProgress();
            swipeRefreshLayout.setRefreshing(false);
            // The list sender reports SETTLEMENT after it has stored its data; the balance and the
            // accounts are then read from UserSession and AppData, and the message argument is not
            // used on this branch.
            if(status.equals("SETTLEMENT")) {
                //show balance
                balanceText.setText(sessionManager.getStBalStr());
                setupList();
            }else if(status.equals("SUCCESS")){

                // Success only shows the server message; it does not reload the list here.
                new PopupDialog.Builder(context)
                        .setBackgroundColor(Color.parseColor(Constants.colorLightGreen))
                        .setTitle(status)
                        .setMessage(message)
                        .setNegativeText(context.getResources().getString(R.string.cancel))
                        .setPositiveColor(Color.parseColor(Constants.colorGrey))
                        .setPositiveText(context.getResources().getString(R.string.ok))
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
            }else if(status.equals("FAILED")){

                // On FAILED both buttons reopen the entry dialog, which is prefilled with the
                // values just rejected so the user can correct them.
                new PopupDialog.Builder(context)
                        .setBackgroundColor(Color.parseColor(Constants.colorAmber))
                        .setTitle(status)
                        .setMessage(message)
                        .setNegativeText(context.getResources().getString(R.string.cancel))
                        .setPositiveColor(Color.parseColor(Constants.colorGrey))
                        .setPositiveText(context.getResources().getString(R.string.ok))
                        .setNegativeColor(Color.parseColor(Constants.colorAmber))
                        .setStyle(DialogStyle.POP)
                        .setCancelable(false)
                        .setIcon(ContextCompat.getDrawable(context, R.drawable.ic_warning_black_24dp), IconVisibility.Visible)
                        .setPositiveListener(new DialogCallback() {
                            @Override
                            public void onClick() {
                                showAddAccountDialog();
                            }
                        })
                        .setNegativeListener(new DialogCallback() {
                            @Override
                            public void onClick() {
                                showAddAccountDialog();
                            }
                        })
                        .build();
            }else {
                // Any other status, such as an unknown string from the server, is shown as a
                // warning with the server's message and no follow-up action.
                new PopupDialog.Builder(context)
                        .setBackgroundColor(Color.parseColor(Constants.colorAmber))
                        .setTitle(status)
                        .setMessage(message)
                        .setNegativeText(context.getResources().getString(R.string.cancel))
                        .setPositiveColor(Color.parseColor(Constants.colorGrey))
                        .setPositiveText(context.getResources().getString(R.string.ok))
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
        } catch (Exception ex) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(ex);
            ex.printStackTrace();
        }
    }

    /**
     * The isShowing guard makes repeated calls harmless, for example a reload started while an
     * earlier spinner is still up.
     */
    private void showProgress() {
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }
    /**
     * Safe to call whether or not the spinner is visible; onValue and onDestroy both rely on that.
     */
    private void hideProgress() {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Stops fused location updates so the callback no longer writes into the session after the
     * screen is gone, and dismisses the spinner so it is not left attached to a destroyed window.
     */
    @Override
    protected void onDestroy() {
        if (fusedLocationClient != null && locationCallback != null) {
            fusedLocationClient.removeLocationUpdates(locationCallback);
        }
        if (Constants.secondaryHandler == this) {
            Constants.secondaryHandler = null;
        }
        hideProgress();
        super.onDestroy();
    }


    /**
     * Rebuilds the list from AppData.settlementAccounts on every SETTLEMENT reply, with a new
     * adapter each time rather than updating the old one.
     */
    public  void setupList(){
        try{
            Constants.isAutoRefresh=true;
            final RecyclerView listview = (RecyclerView)findViewById(R.id.activity_listview);


            adapter=new SettlementAdapter(SettlementActivity.this,AppData.settlementAccounts);

            listview.setHasFixedSize(true);
            listview.setLayoutManager(new LinearLayoutManager(context));
            listview.setItemAnimator(new DefaultItemAnimator());

            listview.setAdapter(adapter);

            // The old touch listener is removed before a new one is added; otherwise each reload
            // would stack another listener on the same RecyclerView.
            if (itemTouchListener != null)
                listview.removeOnItemTouchListener(itemTouchListener);
            // Both item handlers are empty, so taps and long presses on an account have no effect
            // for now.
            itemTouchListener = new RecyclerItemClickListener(context,listview, new RecyclerItemClickListener.ItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                }

                @Override
                public void onItemLongClick(View view, int position) {

                }
            });
            listview.addOnItemTouchListener(itemTouchListener);

        } catch (Exception ex) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(ex);
            ex.printStackTrace();
        }
    }



    /**
     * Closes the screen directly; the toolbar's back arrow also routes here.
     */
    @Override
    public void onBackPressed() {
        finish();
    }



    /**
     * Prepares the location clients, the location request and the
     * location settings request, then asks for the location permission
     */

    private void startLocationUpdates() {
        try {
            // Clients, callback and requests are recreated on every call, so each tap on add
            // uses fresh objects after removing the earlier updates. lastLocation persists
            // across calls.
            if (fusedLocationClient != null && locationCallback != null) {
                fusedLocationClient.removeLocationUpdates(locationCallback);
            }
            fusedLocationClient = LocationServices.getFusedLocationProviderClient(context);
            settingsClient = LocationServices.getSettingsClient(context);
            // initialize location callback object
            locationCallback = new LocationCallback() {
                @Override
                public void onLocationResult(LocationResult locationResult) {
                    super.onLocationResult(locationResult);
                    // Each delivered batch updates lastLocation with its newest fix and writes it
                    // to the session at once, so a later submit picks up the latest coordinates.
                    lastLocation = locationResult.getLastLocation();
                    saveLocation();
                }
            };
            // initialize location request object
            locationRequest = new LocationRequest();
            // Asks for a fix every 300000 ms (5 minutes) and accepts them no faster than every
            // 180000 ms (3 minutes), at high accuracy.
            locationRequest.setInterval(300000L);
            locationRequest.setFastestInterval(180000L);
            locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);

            // initialize location settings request object
            LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder();
            builder.addLocationRequest(locationRequest);
            locationSettingsRequest = builder.build();

            //request location updates
            requestLocationPermission();

        } catch (Exception ex) {
            ex.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(ex);
        }
    }

    /**
     * check for location permission
     * Manifest.permission.ACCESS_FINE_LOCATION
     */
    public void requestLocationPermission() {
        try {
            // Dexter runs the runtime prompt; the grant result, not this call, decides whether the
            // entry dialog is shown.
            Dexter.withActivity(this)
                    .withPermission(Manifest.permission.ACCESS_FINE_LOCATION)
                    .withListener(new PermissionListener() {

                        @Override
                        public void onPermissionGranted(PermissionGrantedResponse response) {
                            //check for location settings
                            checkLocationSettings();
                            // checkLocationSettings works asynchronously, so the dialog opens
                            // before any fix arrives and the user can submit while the session
                            // location is still empty or stale.
                            showAddAccountDialog();
                        }

                        @Override
                        public void onPermissionDenied(PermissionDeniedResponse response) {
                            // check for permanent denial of permission
                            if (response.isPermanentlyDenied()) {
                                //navigate user to app settings
                                openAppSettings();
                            }
                        }

                        @Override
                        public void onPermissionRationaleShouldBeShown(PermissionRequest permission, PermissionToken token) {
                            // Continues straight to the system prompt without showing any
                            // explanation first.
                            token.continuePermissionRequest();
                        }
                    }).check();
        } catch (Exception ex) {
            ex.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(ex);
        }
    }


    //check location settings
    private void checkLocationSettings() {
        try {
            settingsClient
                    .checkLocationSettings(locationSettingsRequest)
                    .addOnSuccessListener(this, new OnSuccessListener<LocationSettingsResponse>() {
                        @Override
                        public void onSuccess(LocationSettingsResponse locationSettingsResponse) {
                            // Runs on the main thread, so Looper.myLooper() is the main looper and
                            // locationCallback is also invoked there.
                            fusedLocationClient.requestLocationUpdates(locationRequest, locationCallback, Looper.myLooper());
                            // Saves any earlier fix right away, since the new request may not
                            // produce its first result for a while; if lastLocation is still null
                            // this writes nothing.
                            saveLocation();
                        }
                    })
                    .addOnFailureListener(this, new OnFailureListener() {
                        @Override
                        public void onFailure(Exception e) {
                            int statusCode = ((ApiException) e).getStatusCode();
                            switch (statusCode) {
                                case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                                    try {
                                        ResolvableApiException rae = (ResolvableApiException) e;
                                        // Shows the system dialog that lets the user turn location
                                        // on; the outcome comes back to onActivityResult with the
                                        // same request code 100.
                                        rae.startResolutionForResult(SettlementActivity.this, 100);
                                    } catch (IntentSender.SendIntentException sie) {
                                    }
                                    // Until the user resolves the prompt, the stored location is
                                    // cleared so a submit does not send coordinates from an
                                    // earlier session; the saveLocation call below restores them
                                    // if this activity already holds a fix.
                                    sessionManager.setDeviceLocation("");
                                    break;
                                // Settings cannot be fixed from inside the app, so the location is
                                // cleared; any other status code leaves the stored value
                                // untouched.
                                case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                                    sessionManager.setDeviceLocation("");
                            }
                            // Runs after every failure branch, so an existing lastLocation
                            // overwrites the empty string just stored; for example a held fix of
                            // 12.5 and 77.25 leaves "12.5,77.25" in the session.
                            saveLocation();
                        }
                    });

        } catch (Exception ex) {
            ex.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(ex);
        }
    }

    //save device location in user session
    private void saveLocation() {
        try {
            if (lastLocation != null) {
                sessionManager.setDeviceLocation(lastLocation.getLatitude() + "," + lastLocation.getLongitude());
            }

        } catch (Exception ex) {
            ex.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(ex);
        }
    }



    /**
     * Opens the system app-details screen for the package named "com.almeza" so a user who
     * permanently denied location can grant it by hand.
     */
    private void openAppSettings() {
        try {
            Intent intent = new Intent();
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            Uri uri = Uri.fromParts("package", "com.almeza", null);
            intent.setData(uri);
            // NEW_TASK starts the settings screen in its own task rather than on top of this
            // activity's back stack.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);

        } catch (Exception ex) {
            ex.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(ex);
        }
    }
    /**
     * Handles the answer to the location-settings prompt started with request code 100; other
     * request codes fall through to the superclass only.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            // Check for the integer request code originally supplied to startResolutionForResult().
            case 100:
                // RESULT_OK checks the settings again only while fine location permission is
                // still held. RESULT_CANCELED leaves the declined prompt alone.
                switch (resultCode) {
                    case Activity.RESULT_OK:
                        try {
                            // The permission may have been revoked while the prompt was open, so
                            // the settings check, and through it the update request, runs only if
                            // fine location is still granted.
                            if (hasLocationPermission())
                                checkLocationSettings();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            FirebaseCrashlytics.getInstance().log(TAG);
                            FirebaseCrashlytics.getInstance().recordException(ex);
                        }
                        break;
                    case Activity.RESULT_CANCELED:
                        break;
                }
                break;
        }
    }


    /**
     * Reports true only when ACCESS_FINE_LOCATION is granted right now; coarse-only access counts
     * as false.
     */
    private boolean hasLocationPermission() {
        return ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }



    /**
     * Builds the add-account dialog. It is non-cancelable, so only the cancel and submit buttons
     * close it. Its fields are prefilled from the last accepted values, and the cursor is placed
     * at the end of each field.
     */
    private void showAddAccountDialog(){
        try {
            Dialog dialog = new Dialog(SettlementActivity.this.context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(false);
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            dialog.setContentView(R.layout.settlement_add);


            TextView title=(TextView)dialog.findViewById(R.id.title);


            final EditText ac_no=(EditText)dialog.findViewById(R.id.ac_no);
            ac_no.setText(accountNumber);
            // Moves the cursor to the end of the prefilled text; on a first open the fields are
            // empty and the cursor sits at position 0.
            ac_no.setSelection(ac_no.length());

            final TextView errorAC_NO=(TextView)dialog.findViewById(R.id.errorac_no);


            final EditText ifsc=(EditText)dialog.findViewById(R.id.ifsc);
            ifsc.setText(ifscCode);
            ifsc.setSelection(ifsc.length());


            final TextView errorIFSC=(TextView)dialog.findViewById(R.id.errorifsc);


            Button cancel=(Button)dialog.findViewById(R.id.cancel);
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Cancel only closes the dialog; the remembered account number and IFSC are
                    // kept for the next open.
                    dialog.dismiss();
                }
            });


            Button submit=(Button)dialog.findViewById(R.id.btn_submit);
            submit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {


                    // Each field is checked on its own, so both errors can show together; input of
                    // only spaces trims to length 0 and counts as empty.
                    if(ac_no.getText().toString().trim().length()<1){
                        errorAC_NO.setVisibility(View.VISIBLE);
                    }else{
                        errorAC_NO.setVisibility(View.GONE);
                    }

                    if(ifsc.getText().toString().trim().length()<1){
                        errorIFSC.setVisibility(View.VISIBLE);
                    }else{
                        errorIFSC.setVisibility(View.GONE);
                    }

                    // Submission goes ahead only when both trimmed fields are non-empty. The
                    // values are remembered first, so a FAILED reply can reopen the dialog with
                    // what was sent, then submitAccount sends them.
                    if(ac_no.getText().toString().trim().length()>0 && ifsc.getText().toString().trim().length()>0){

                        dialog.dismiss();
                        accountNumber=ac_no.getText().toString().trim();
                        ifscCode=ifsc.getText().toString().trim();

                        submitAccount(ac_no.getText().toString().trim(), ifsc.getText().toString().trim());


                    }



                }
            });
            dialog.show();

        }catch (Exception ex) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(ex);
            ex.printStackTrace();
        }
    }




}
