/*
 * Stand-in for Google Play services' SettingsApi (com.google.android.gms.location), reached as
 * LocationServices.SettingsApi: checks Android's location settings against the requests. SUCCESS
 * when a provider each request needs is enabled; else RESOLUTION_REQUIRED, resolved on the phone's
 * location settings screen; SETTINGS_CHANGE_UNAVAILABLE when the phone has no such provider.
 */
package com.google.android.gms.location;

import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

public class SettingsApi {

    public PendingResult<LocationSettingsResult> checkLocationSettings(GoogleApiClient client,
                                                                      LocationSettingsRequest request) {
        LocationManager manager = (LocationManager) client.getContext().getSystemService(Context.LOCATION_SERVICE);
        int code = LocationSettingsStatusCodes.SUCCESS;
        for (LocationRequest wanted : request.getLocationRequests()) {
            if (!FusedLocationProviderApi.providers(manager, wanted).isEmpty()) {
                continue;
            }
            boolean exists = manager.getAllProviders().contains(LocationManager.GPS_PROVIDER)
                    || (wanted.getPriority() != LocationRequest.PRIORITY_HIGH_ACCURACY
                    && manager.getAllProviders().contains(LocationManager.NETWORK_PROVIDER));
            code = exists ? LocationSettingsStatusCodes.RESOLUTION_REQUIRED : LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE;
            break;
        }
        // Here the resolution opens Android's location settings screen; Play services resolves it
        // with its own dialog.
        Status status = code == LocationSettingsStatusCodes.RESOLUTION_REQUIRED
                ? new Status(code, new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS))
                : new Status(code);
        return new PendingResult<LocationSettingsResult>(new LocationSettingsResult(status));
    }
}
