/*
 * Stand-in for Google Play services' BitmapDescriptor (com.google.android.gms.maps.model): the
 * picture of a marker. The stand-in draws nothing; it keeps the hue of the default marker
 * picture it stands for, so that what a phone would show can be read back.
 */
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {

    private final float hue;

    BitmapDescriptor(float hue) {
        this.hue = hue;
    }

    /** Stand-in only: the hue (0-360) of the marker picture. */
    public float getHue() {
        return hue;
    }
}
