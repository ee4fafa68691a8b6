/*
 * Checks whether GPS is on and, if it is off, runs a Play services location-settings check so the
 * user can be asked to turn it on. The constructor builds one high-accuracy location request and a
 * settings request that wraps it, and ensureGpsEnabled reuses both on every call. On the settings
 * path the context must be an Activity, because the listeners and the resolution dialog use it
 * through a cast. A successful check reports true to the callback. A failed one goes to
 * handleResolvableException, which does not call the callback.
 */
package com.lordafen.aepssdk.util;

import android.app.Activity;
import android.content.Context;
import android.content.IntentSender;
import android.location.LocationManager;
import android.util.Log;
import android.widget.Toast;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.location.SettingsClient;

public class LocationHelper {
    /**
     * Kept for the Activity casts in the listeners and the resolution call, and for the toast.
     */
    private Context context;
    private LocationManager locationManager;
    private SettingsClient settingsClient;
    private LocationRequest locationRequest;
    private LocationSettingsRequest settingsRequest;

    public interface SettingsCallback {
        void onResult(boolean isEnabled);
    }

    public LocationHelper(Context context) {
        this.context = context;
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        settingsClient = LocationServices.getSettingsClient(context);

        // Setup Location Request
        locationRequest = LocationRequest.create();
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        // Intervals are in milliseconds: updates every 10 seconds, never faster than every 2
        // seconds. Here they only shape the settings check, since this class requests no location
        // updates.
        locationRequest.setInterval(10000L);
        locationRequest.setFastestInterval(2000L);

        // Setup Settings Request
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder().addLocationRequest(locationRequest);
        settingsRequest = builder.build();
        builder.setAlwaysShow(true);
    }

    public void ensureGpsEnabled(SettingsCallback callback) {
        // Check if GPS is already enabled
        if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            if (callback != null) {
                callback.onResult(true);
            }
            return;
        }

        // If not enabled, show the system dialog to enable GPS
        settingsClient.checkLocationSettings(settingsRequest)
                .addOnSuccessListener((Activity) context, locationSettingsResponse -> {
                    notifyLocationEnabled(callback, locationSettingsResponse);
                })
                .addOnFailureListener((Activity) context, exception -> {
                    handleResolvableException(exception);
                });
    }

    /**
     * Reports true whenever the settings check succeeds.
     */
    private static void notifyLocationEnabled(SettingsCallback callback, LocationSettingsResponse locationSettingsResponse) {
        if (callback != null) {
            callback.onResult(true);
        }
    }

    private void handleResolvableException(Exception e) {
        // The failure is cast to ApiException to read its status code, so any other exception type throws
        // ClassCastException here.
        int statusCode = ((ApiException) e).getStatusCode();
        // Only the two status codes below are handled; any other code ends the method without
        // action.
        switch (statusCode) {
            // Resolution required
            case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                try {
                    ResolvableApiException rae = (ResolvableApiException) e;
                    rae.startResolutionForResult((Activity) context, IntentKeys.gpsRequestCode);
                } catch (IntentSender.SendIntentException sie) {
                    Log.i("ContentValues", "PendingIntent unable to execute request.");
                }
                break;
            // Settings change unavailable
            case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                String errorMessage = "Location settings are inadequate, and cannot be fixed here. Fix in Settings.";
                Log.e("ContentValues", errorMessage);
                Toast.makeText(context, errorMessage, Toast.LENGTH_LONG).show();
                break;
        }
    }
}
