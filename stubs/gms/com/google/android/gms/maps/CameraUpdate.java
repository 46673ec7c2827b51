/*
 * Stand-in for Google Play services' CameraUpdate (com.google.android.gms.maps): a move of the
 * map's camera, made by CameraUpdateFactory. A null target keeps the camera's centre.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdate {

    private final LatLng target;
    private final float zoom;

    CameraUpdate(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }

    CameraPosition from(CameraPosition current) {
        return new CameraPosition(target != null ? target : current.target, zoom);
    }
}
