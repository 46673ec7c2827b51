/*
 * Stand-in for Google Play services' OnMapReadyCallback (com.google.android.gms.maps): gets the
 * map of a MapView once it is ready.
 */
package com.google.android.gms.maps;

public interface OnMapReadyCallback {

    void onMapReady(GoogleMap map);
}
