/*
 * Stand-in for Google Play services' LocationSettingsStatusCodes (com.google.android.gms.location):
 * the status codes of a location settings check.
 */
package com.google.android.gms.location;

/**
 * Play services codes the last two as 6 and 8502.
 */
public final class LocationSettingsStatusCodes {

    /** The settings allow the requests. */
    public static final int SUCCESS = 0;
    /** They do not, and the location settings screen can change that. */
    public static final int RESOLUTION_REQUIRED = 1;
    /** They do not, and the phone has no provider that could. */
    public static final int SETTINGS_CHANGE_UNAVAILABLE = 2;

    private LocationSettingsStatusCodes() {
    }
}
