package com.almeza.util;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

/**
 * Requests updates from whichever location providers are enabled, but only keeps the fix read in
 * getLocation; the listener callbacks store nothing.
 */
public class GpsTracker extends Service implements LocationListener {

    private final Context context;
    boolean gpsEnabled = false;
    boolean networkEnabled = false;
    boolean providerAvailable = false;
    Location location;
    double latitude, longitude;
    float accuracy;
    protected LocationManager locationManager;

    /**
     * Reads a location at once, so canGetLocation and the getters hold values right after
     * construction.
     */
    public GpsTracker(Context context) {
        this.context = context;
        getLocation();
    }

    /**
     * Prefers the network provider's last known fix and asks GPS only when that gave none. Returns
     * null when no fix is known.
     */
    public Location getLocation() {
        try {
            locationManager = (LocationManager) this.context.getSystemService(LOCATION_SERVICE);
            gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            networkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
            // With both providers off nothing is registered and the location fields keep their
            // earlier values.
            if (!gpsEnabled && !networkEnabled) {
                this.providerAvailable = false;
            } else {
                this.providerAvailable = true;
                if (networkEnabled) {
                    // Updates at most every 10000 ms (10 s) and only after 10 m of movement.
                    locationManager.requestLocationUpdates(
                            LocationManager.NETWORK_PROVIDER,
                            10000,
                            10, this);
                    Log.d("Network", "Network");
                    if (locationManager != null) {
                        location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                        if (location != null) {
                            latitude = location.getLatitude();
                            longitude = location.getLongitude();
                        }
                    }
                }
                // Fall back to GPS only when the network provider gave no location
                if (gpsEnabled) {
                    if (!networkEnabled || location == null) {
                        locationManager.requestLocationUpdates(
                                LocationManager.GPS_PROVIDER,
                                10000,
                                10, this);
                        Log.d("GPS Enabled", "GPS Enabled");
                        if (locationManager != null) {
                            location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                            if (location != null) {
                                latitude = location.getLatitude();
                                longitude = location.getLongitude();
                            }
                        }
                    }
                }
            }

        } catch (Exception e) {
            // Any failure, such as missing location permission, is only printed; the stored
            // location, possibly null, is still returned.
            e.printStackTrace();
        }

        return location;
    }

    /**
     * Falls back to the last stored value, 0.0 until a fix has been read.
     */
    public double getLatitude() {
        if (location != null) {
            latitude = location.getLatitude();
        }
        return latitude;
    }


    public double getLongitude() {
        if (location != null) {
            longitude = location.getLongitude();
        }
        return longitude;
    }


    public float getAccuracy() {
        if (location != null) {
            accuracy = location.getAccuracy();
        }
        return accuracy;
    }

    /**
     * Removes the location updates this tracker asked for, so the providers and this tracker with
     * its context are released.
     */
    public void stopUsingGps() {
        if (locationManager != null)
            locationManager.removeUpdates(this);
    }

    public boolean canGetLocation() {
        return providerAvailable;
    }

    /**
     * Updates are not stored here; the location changes only when getLocation runs again.
     * The first update leaves the provider a fresh last known fix for the next getLocation, so
     * the updates are then removed, releasing the providers and this tracker with its context.
     */
    @Override
    public void onLocationChanged(Location location) {
        stopUsingGps();
    }

    @Override
    public void onProviderDisabled(String provider) {

    }

    @Override

    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    /**
     * Not bindable.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
