/*
 * Stand-in for Google Play services' LocationListener (com.google.android.gms.location): receives
 * the fixes asked for through FusedLocationApi.requestLocationUpdates, on the main thread.
 */
package com.google.android.gms.location;

import android.location.Location;

public interface LocationListener {

    void onLocationChanged(Location location);
}
