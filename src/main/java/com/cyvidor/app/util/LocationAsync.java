package com.cyvidor.app.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import com.cyvidor.app.interfaces.OnLocationCompleteListener;

import java.util.HashMap;

/**
 * Asks the platform LocationManager for the phone's position and hands it to the listener as a
 * HashMap with the keys "lat" and "lng"; both values are null when no position can be had.
 */
public class LocationAsync implements LocationListener {

	private OnLocationCompleteListener mOnLocationCompleteListener;
	private LocationManager locationManager;
	private int fixesLeft;

	public void setmOnLocationCompleteListener(OnLocationCompleteListener listener) {
		mOnLocationCompleteListener = listener;
	}

	/**
	 * Reports the last known position at once if there is one, and then the next count fresh
	 * fixes (getLocation(context, 1) reports one).
	 */
	@SuppressLint("MissingPermission")
	public void getLocation(Context context, int count) {
		// Drops any earlier request first, so this listener is never registered twice.
		destoryLocationManager();
		locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		fixesLeft = count;
		try {
			Location last = null;
			for (String provider : locationManager.getProviders(true)) {
				Location l = locationManager.getLastKnownLocation(provider);
				// Keeps the newest cached fix among the enabled providers.
				if (l != null && (last == null || l.getTime() > last.getTime())) {
					last = l;
				}
			}
			if (last != null) {
				// This cached fix does not count toward count.
				complete(last);
			}
			// The listener may have called destoryLocationManager from within complete; if so,
			// stop here.
			if (locationManager == null) {
				return;
			}
			if (locationManager.getProviders(true).isEmpty()) {
				// No enabled provider: the listener hears null values once.
				complete(null);
				destoryLocationManager();
				return;
			}
			for (String provider : locationManager.getProviders(true)) {
				// Asks every enabled provider, with no minimum time or distance. Fixes from each
				// provider count, and callbacks run on the main thread.
				locationManager.requestLocationUpdates(provider, 0, 0, this, Looper.getMainLooper());
			}
		} catch (SecurityException e) {
			// Without location permission, the listener hears null values.
			complete(null);
			destoryLocationManager();
		}
	}

	public void destoryLocationManager() {
		if (locationManager != null) {
			locationManager.removeUpdates(this);
			locationManager = null;
		}
	}

	private void complete(Location location) {
		HashMap<String, Double> result = new HashMap<String, Double>();
		result.put("lat", location == null ? null : location.getLatitude());
		result.put("lng", location == null ? null : location.getLongitude());
		if (mOnLocationCompleteListener != null) {
			mOnLocationCompleteListener.onLocationComplete(this, result);
		}
	}

	@Override
	public void onLocationChanged(Location location) {
		complete(location);
		// A count of zero or less still stops after the first fresh fix.
		if (--fixesLeft <= 0) {
			destoryLocationManager();
		}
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
}
