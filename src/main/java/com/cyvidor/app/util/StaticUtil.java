package com.cyvidor.app.util;

/**
 * Converters for the flag strings the server sends.
 */
public class StaticUtil {

	/**
	 * True for "true", "1", "Y" and "yes" in any case; false for anything else, null included.
	 */
	public static boolean getboolean(String value) {
		if (value == null) {
			return false;
		}
		String v = value.trim();
		// Compared after trimming, so " Y " is true. "1" must match exactly, so "2" is false.
		return v.equalsIgnoreCase("true") || v.equals("1") || v.equalsIgnoreCase("Y")
				|| v.equalsIgnoreCase("yes");
	}
}
