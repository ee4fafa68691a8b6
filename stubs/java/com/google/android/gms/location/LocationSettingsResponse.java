// Stand-in for Google Play services' com.google.android.gms.location.LocationSettingsResponse:
// the answer of a passed settings check.
package com.google.android.gms.location;

public class LocationSettingsResponse {

    LocationSettingsResponse() {
    }
}
