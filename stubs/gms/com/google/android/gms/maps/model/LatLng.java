/*
 * Stand-in for Google Play services' LatLng (com.google.android.gms.maps.model), which the
 * registry does not serve: a latitude/longitude pair in degrees, only the members the app uses.
 */
package com.google.android.gms.maps.model;

public final class LatLng {

    public final double latitude;
    public final double longitude;

    /**
     * Unlike Play services, no clamping or wrapping.
     */
    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
