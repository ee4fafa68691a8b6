// Stand-in for Google Play services' com.google.android.gms.location.LocationRequest: how often
// and how precisely locations are wanted.
package com.google.android.gms.location;

public class LocationRequest {

    public static final int PRIORITY_HIGH_ACCURACY = 100;

    int priority = 102;
    long interval = 3600000L;
    long fastestInterval = 600000L;

    public static LocationRequest create() {
        return new LocationRequest();
    }

    public LocationRequest setPriority(int priority) {
        this.priority = priority;
        return this;
    }

    public LocationRequest setInterval(long millis) {
        this.interval = millis;
        return this;
    }

    public LocationRequest setFastestInterval(long millis) {
        this.fastestInterval = millis;
        return this;
    }

    // High accuracy needs the GPS provider; the other priorities take the network provider.
    String provider() {
        return priority == PRIORITY_HIGH_ACCURACY ? android.location.LocationManager.GPS_PROVIDER
                : android.location.LocationManager.NETWORK_PROVIDER;
    }
}
