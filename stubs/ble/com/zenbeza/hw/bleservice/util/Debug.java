/*
 * Stand-in for a class of the bracelet vendor's BLE SDK (not served anywhere): its log lines.
 */
package com.zenbeza.hw.bleservice.util;

import android.util.Log;

public class Debug {

	public static void logBle(String message) {
		Log.d("ble", message);
	}

	public static void logBleByTag(String tag, String message) {
		Log.d(tag, message);
	}
}
