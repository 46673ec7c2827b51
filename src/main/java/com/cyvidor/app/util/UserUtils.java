package com.cyvidor.app.util;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

/**
 * Checks that Google Play services (maps and location) are on the phone, and shows their error
 * dialog when they are not.
 */
public class UserUtils {

	/**
	 * The request code that onActivityResult sees after the error dialog closes.
	 */
	public static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;

	/**
	 * True when Play services can be used; else false, after showing the dialog that lets the
	 * user fix it when the context is an activity and the error can be fixed.
	 */
	public static boolean checkPlayServices(Context context) {
		GoogleApiAvailability availability = GoogleApiAvailability.getInstance();
		int result = availability.isGooglePlayServicesAvailable(context);
		if (result == ConnectionResult.SUCCESS) {
			return true;
		}
		// For a non-activity context or an error that cannot be fixed, returns false without
		// showing a dialog.
		if (context instanceof Activity && availability.isUserResolvableError(result)) {
			getErrorDialogWithResultCode((Activity) context, result);
		}
		return false;
	}

	public static void getErrorDialogWithResultCode(Activity activity, int errorCode) {
		GoogleApiAvailability.getInstance().getErrorDialog(activity, errorCode, PLAY_SERVICES_RESOLUTION_REQUEST).show();
	}
}
