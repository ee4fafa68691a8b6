package com.lordafen.aepssdk.util;

import android.app.Activity;
import android.content.Context;
import android.content.IntentSender;
import android.location.LocationManager;
import android.util.Log;
import android.widget.Toast;

import com.google.android.gms.common.api.b_2;
import com.google.android.gms.common.api.j;
import com.google.android.gms.j.e_2;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.f_2;
import com.google.android.gms.location.g_2;
import com.google.android.gms.location.h;
import com.google.android.gms.location.l;

public class LocationHelper {
    private Context context;
    private LocationManager locationManager;
    private l settingsClient;
    private LocationRequest locationRequest;
    private g_2 settingsRequest;

    public interface SettingsCallback {
        void onResult(boolean isEnabled);
    }

    public LocationHelper(Context context) {
        this.context = context;
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        settingsClient = f_2.a(context);

        // Setup Location Request
        locationRequest = LocationRequest.a();
        locationRequest.a(100);
        locationRequest.a(10000L);
        locationRequest.b(2000L);

        // Setup Settings Request
        g_2.a_2 builder = new g_2.a_2().a(locationRequest);
        settingsRequest = builder.a();
        builder.a(true);
    }

    /**
     * Only success is reported: the callback gets true when GPS is already on or the settings
     * check passes, and is never called on failure. A null callback is allowed. When GPS is off,
     * context must be an Activity, since the listeners and the resolution dialog are bound to it.
     */
    public void ensureGpsEnabled(SettingsCallback callback) {
        // Check if GPS is already enabled
        if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            if (callback != null) {
                callback.onResult(true);
            }
            return;
        }

        // If not enabled, show the system dialog to enable GPS
        settingsClient.a(settingsRequest)
                .a((Activity) context, (com.google.android.gms.j.f_2<h>) locationSettingsResponse -> {
                    notifyLocationEnabled(callback, locationSettingsResponse);
                })
                .a((Activity) context, (e_2) exception -> {
                    handleResolvableException(exception);
                });
    }

    private static void notifyLocationEnabled(SettingsCallback callback, h locationSettingsResponse) {
        if (callback != null) {
            callback.onResult(true);
        }
    }

    private void handleResolvableException(Exception e) {
        // The failure is cast to b_2 to read its status code, so any other exception type throws
        // ClassCastException here.
        int statusCode = ((b_2) e).b();
        switch (statusCode) {
            // Resolution required
            case 6:
                try {
                    j rae = (j) e;
                    rae.a((Activity) context, Constants.REQUEST_CHECK_SETTINGS);
                } catch (IntentSender.SendIntentException sie) {
                    Log.i("ContentValues", "PendingIntent unable to execute request.");
                }
                break;
            // Settings change unavailable
            case 8502:
                // Only this case tells the user; any status code other than the two handled ones
                // is dropped without a log entry.
                String errorMessage = "Location settings are inadequate, and cannot be fixed here. Fix in Settings.";
                Log.e("ContentValues", errorMessage);
                Toast.makeText((Activity)context, errorMessage, Toast.LENGTH_LONG).show();
                break;
        }
    }
}
