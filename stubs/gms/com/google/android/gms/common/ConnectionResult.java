/*
 * Stand-in for Google Play services' ConnectionResult (com.google.android.gms.common), which the
 * registry does not serve: the outcome of connecting a GoogleApiClient. The stand-in services
 * are always there, so a connection fails only with an error code and no resolution.
 */
package com.google.android.gms.common;

import android.app.Activity;
import android.content.IntentSender;

public final class ConnectionResult {

    public static final int SUCCESS = 0;
    public static final int SERVICE_MISSING = 1;

    private final int errorCode;

    public ConnectionResult(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }

    /** True when the user can fix the failure on a screen of the services; the stand-in has none. */
    public boolean hasResolution() {
        return false;
    }

    /** Opens the screen that fixes the failure; without one it has nothing to start. */
    public void startResolutionForResult(Activity activity, int requestCode) throws IntentSender.SendIntentException {
        // Throws when there is no resolution, where Play services' class just returns.
        if (!hasResolution()) {
            throw new IntentSender.SendIntentException("no resolution for error " + errorCode);
        }
    }
}
