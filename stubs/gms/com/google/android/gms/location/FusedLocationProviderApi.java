/*
 * Stand-in for Google Play services' FusedLocationProviderApi (com.google.android.gms.location),
 * reached as LocationServices.FusedLocationApi. The fixes come from Android's LocationManager:
 * the latest last-known fix of the enabled providers at once, then each new fix, all delivered on
 * the main thread. The priority picks the providers (high accuracy: GPS, else network and GPS).
 */
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FusedLocationProviderApi {

    private final Map<LocationListener, android.location.LocationListener> listening =
            new HashMap<LocationListener, android.location.LocationListener>();

    static List<String> providers(LocationManager manager, LocationRequest request) {
        List<String> wanted = new ArrayList<String>();
        if (request.getPriority() != LocationRequest.PRIORITY_HIGH_ACCURACY) {
            wanted.add(LocationManager.NETWORK_PROVIDER);
        }
        wanted.add(LocationManager.GPS_PROVIDER);
        List<String> enabled = new ArrayList<String>();
        for (String provider : wanted) {
            if (manager.getAllProviders().contains(provider) && manager.isProviderEnabled(provider)) {
                enabled.add(provider);
            }
        }
        return enabled;
    }

    private static LocationManager manager(GoogleApiClient client) {
        return (LocationManager) client.getContext().getSystemService(Context.LOCATION_SERVICE);
    }

    /** The newest last-known fix of the enabled providers, or null. Needs the location permission. */
    public Location getLastLocation(GoogleApiClient client) {
        // Nothing checks that the client is connected, here or in requestLocationUpdates, whereas
        // Play services throws IllegalStateException on a client that is not yet connected.
        LocationManager manager = manager(client);
        Location last = null;
        for (String provider : manager.getProviders(true)) {
            Location l = manager.getLastKnownLocation(provider);
            if (l != null && (last == null || l.getTime() > last.getTime())) {
                last = l;
            }
        }
        return last;
    }

    /** Needs the location permission (throws SecurityException without it, as on a phone). */
    public PendingResult<Status> requestLocationUpdates(GoogleApiClient client, LocationRequest request,
                                                        final LocationListener listener) {
        removeLocationUpdates(client, listener);
        LocationManager manager = manager(client);
        android.location.LocationListener bridge = new android.location.LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                listener.onLocationChanged(location);
            }

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {
            }

            @Override
            public void onProviderEnabled(String provider) {
            }

            @Override
            public void onProviderDisabled(String provider) {
            }
        };
        for (String provider : providers(manager, request)) {
            // Passes the fastest interval to the platform as the minimum time between fixes, and
            // never reads the request's interval. Play services aims at the interval and delivers
            // sooner, never faster than the fastest interval, only when fixes are there anyway.
            manager.requestLocationUpdates(provider, request.getFastestInterval(), request.getSmallestDisplacement(),
                    bridge, Looper.getMainLooper());
        }
        listening.put(listener, bridge);
        final Location last = getLastLocation(client);
        if (last != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (listening.containsKey(listener)) {
                        listener.onLocationChanged(last);
                    }
                }
            });
        }
        return new PendingResult<Status>(new Status(LocationSettingsStatusCodes.SUCCESS));
    }

    public PendingResult<Status> removeLocationUpdates(GoogleApiClient client, LocationListener listener) {
        android.location.LocationListener bridge = listening.remove(listener);
        if (bridge != null) {
            manager(client).removeUpdates(bridge);
        }
        return new PendingResult<Status>(new Status(LocationSettingsStatusCodes.SUCCESS));
    }
}
