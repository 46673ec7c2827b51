/*
 * Stand-in for a class of the bracelet vendor's BLE SDK (not served anywhere): keeps the bound
 * band and what it told about itself in the app's SharedPreferences.
 */
package com.zenbeza.hw.bleservice.util;

import android.content.Context;
import android.content.SharedPreferences;

public class Keeper {

	private static final String FILE = "ble_keeper";
	private static final String MAC = "bind_device_mac", NAME = "bind_device_name", BOUND = "user_has_bind_band",
			DEVICE_ID = "device_id", ROM = "device_rom_version", PROTOCOL = "protocol_version", TYPE = "device_type";

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
	}

	public static void setBindDeviceMacAddress(Context context, String mac) {
		prefs(context).edit().putString(MAC, mac).commit();
	}

	public static String getBindDeviceMacAddress(Context context) {
		return prefs(context).getString(MAC, "");
	}

	public static void setBindDeviceName(Context context, String name) {
		prefs(context).edit().putString(NAME, name).commit();
	}

	public static void setUserHasBindBand(Context context, boolean bound) {
		prefs(context).edit().putBoolean(BOUND, bound).commit();
	}

	public static boolean getUserHasBindBand(Context context) {
		return prefs(context).getBoolean(BOUND, false);
	}

	/** Forgets the bound band: its address, its name and the bound flag. */
	public static void clearBindDeviceMessage(Context context) {
		prefs(context).edit().remove(MAC).remove(NAME).remove(BOUND).commit();
	}

	public static void setDeviceId(Context context, String id) {
		prefs(context).edit().putString(DEVICE_ID, id).commit();
	}

	public static String getDeviceId(Context context) {
		return prefs(context).getString(DEVICE_ID, "");
	}

	public static void setDeviceRomVersion(Context context, String version) {
		prefs(context).edit().putString(ROM, version).commit();
	}

	public static void setProtocolVersion(Context context, String version) {
		prefs(context).edit().putString(PROTOCOL, version).commit();
	}

	public static void setDeviceType(Context context, String type) {
		prefs(context).edit().putString(TYPE, type).commit();
	}

	public static String getDeviceType(Context context) {
		return prefs(context).getString(TYPE, "");
	}
}
