package com.cyvidor.app.util;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.google.android.gms.location.LocationListener;

import java.util.ArrayList;
import java.util.List;

/**
 * The phone's last position, shared by the screens that need one. LocationHelper feeds it from
 * the location service; each registered listener hears of every new fix.
 */
public class LocationUtil {

	private static Location location;
	private static final List<LocationListener> listeners = new ArrayList<LocationListener>();

	/**
	 * True when the phone's location is switched on (its GPS or network provider is enabled).
	 */
	public static boolean isLocationServiceOn(Context context) {
		LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		// A missing manager counts as off.
		return manager != null && (manager.isProviderEnabled(LocationManager.GPS_PROVIDER)
				|| manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER));
	}

	/**
	 * The last fix, or null before the first one.
	 */
	public static Location getLocation() {
		return location;
	}

	public static void setLocation(Location fix) {
		location = fix;
		// Iterates over a copy, so listeners may add or remove themselves during the call.
		for (LocationListener listener : new ArrayList<LocationListener>(listeners)) {
			listener.onLocationChanged(fix);
		}
	}

	public static void addLocationListener(LocationListener listener) {
		// Duplicates are ignored, so a single removeLocationListener call always drops the
		// listener.
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public static void removeLocationListener(LocationListener listener) {
		listeners.remove(listener);
	}
}
