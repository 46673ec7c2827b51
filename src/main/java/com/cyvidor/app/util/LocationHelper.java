package com.cyvidor.app.util;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.cyvidor.app.controller.DataManager;
import com.cyvidor.app.interfaces.ResolvedErrorListener;

/**
 * Keeps LocationUtil's position fresh through the location service of Play services. attach
 * connects to it, checks the location permission and asks for fixes, then checks the location
 * settings. The listener hears whether the permission is held (isPermissionSatisfied) and, when
 * the settings check ends, whether a position can be had (isResolved), which is also kept as the
 * app's location setting (DataInit.getLocation) that the screens read. If the settings need the
 * user, their screen is opened from the activity; its answer comes through onActivityResult.
 */
public class LocationHelper {

	/**
	 * Activities must pass results with this code on to onActivityResult below.
	 */
	public static final int CHECK_LOCATION_REQUESTCODE = 999;

	private static GoogleApiClient client;
	private static LocationRequest request;
	private static ResolvedErrorListener waiting;

	private static final LocationListener feed = new LocationListener() {
		@Override
		public void onLocationChanged(Location location) {
			LocationUtil.setLocation(location);
		}
	};

	public static void attach(final FragmentActivity activity, @Nullable final ResolvedErrorListener listener) {
		// A new attach drops the previous client and its updates, so only the latest attach's
		// client is kept.
		if (client != null) {
			if (client.isConnected()) {
				LocationServices.FusedLocationApi.removeLocationUpdates(client, feed);
			}
			client.disconnect();
		}
		client = new GoogleApiClient.Builder(activity)
				.addApi(LocationServices.API)
				.addConnectionCallbacks(new GoogleApiClient.ConnectionCallbacks() {
					@Override
					public void onConnected(@Nullable Bundle bundle) {
						connected(activity, listener);
					}

					@Override
					public void onConnectionSuspended(int cause) {
					}
				})
				.addOnConnectionFailedListener(new GoogleApiClient.OnConnectionFailedListener() {
					@Override
					public void onConnectionFailed(@NonNull ConnectionResult result) {
						// A failed connection reports an unresolved result without ever calling
						// isPermissionSatisfied.
						if (listener != null) listener.isResolved(false);
					}
				})
				.build();
		client.connect();
	}

	private static void connected(final FragmentActivity activity, final ResolvedErrorListener listener) {
		// Either fine or coarse permission is enough.
		boolean permitted = ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
				|| ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
		if (listener != null) listener.isPermissionSatisfied(permitted);
		// Without permission, no updates are requested and the settings are not checked.
		if (!permitted) {
			if (listener != null) listener.isResolved(false);
			return;
		}

		// Asks for a fix every 10 seconds, and accepts fixes at most every 8 seconds.
		request = LocationRequest.create()
				.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY)
				.setInterval(10000)
				.setFastestInterval(8000);
		// Updates start before the settings check, so fixes flow at once if location is already
		// on.
		LocationServices.FusedLocationApi.requestLocationUpdates(client, request, feed);

		LocationSettingsRequest settings = new LocationSettingsRequest.Builder().addLocationRequest(request).build();
		LocationServices.SettingsApi.checkLocationSettings(client, settings).setResultCallback(new ResultCallback<LocationSettingsResult>() {
			@Override
			public void onResult(@NonNull LocationSettingsResult result) {
				Status status = result.getStatus();
				// Opens the settings screen only while the activity is alive. The listener waits
				// in waiting until onActivityResult answers.
				if (status.getStatusCode() == LocationSettingsStatusCodes.RESOLUTION_REQUIRED && !activity.isFinishing()) {
					try {
						waiting = listener;
						status.startResolutionForResult(activity, CHECK_LOCATION_REQUESTCODE);
						// Returns without telling the listener now; its isResolved call is
						// deferred to onActivityResult.
						return;
					} catch (IntentSender.SendIntentException e) {
						// The screen could not be opened, so fall through and report the actual
						// status.
						waiting = null;
					}
				}
				// Only SUCCESS sets the stored setting; any other status leaves it as it was.
				if (status.getStatusCode() == LocationSettingsStatusCodes.SUCCESS)
					DataManager.getInstance(activity).getInitData().setLocation(true);
				if (listener != null) listener.isResolved(status.getStatusCode() == LocationSettingsStatusCodes.SUCCESS);
			}
		});
	}

	/**
	 * Ends a settings resolution started by attach: on OK the fixes are asked for again, now that
	 * the location is on.
	 */
	public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		// A null client means attach has never run.
		if (requestCode != CHECK_LOCATION_REQUESTCODE || client == null) {
			return;
		}
		boolean resolved = resultCode == Activity.RESULT_OK;
		// Unlike the check in connected, both outcomes are written here.
		DataManager.getInstance(activity).getInitData().setLocation(resolved);
		if (resolved) {
			// Asks for fixes again now that location is on.
			LocationServices.FusedLocationApi.requestLocationUpdates(client, request, feed);
		}
		// Clears waiting before the call, so a new attach started by the listener is not wiped.
		ResolvedErrorListener listener = waiting;
		waiting = null;
		if (listener != null) listener.isResolved(resolved);
	}
}
