/*
 * Stand-in for a class of the bracelet vendor's BLE SDK (not served anywhere): byte helpers.
 */
package com.zenbeza.hw.bleservice.util;

public class Helper {

	/** "5A 03 00" for {0x5A, 0x03, 0x00}. */
	public static String bytesToHexString(byte[] bytes) {
		StringBuilder out = new StringBuilder();
		for (byte b : bytes) {
			if (out.length() > 0) {
				out.append(' ');
			}
			out.append(String.format("%02X", b & 0xff));
		}
		return out.toString();
	}

	/** The band's 8 id bytes as 16 hex digits; "" when the band sent none (all zero). */
	public static String bytesToDeviceId(byte[] bytes) {
		StringBuilder out = new StringBuilder();
		boolean any = false;
		for (byte b : bytes) {
			any |= b != 0;
			out.append(String.format("%02X", b & 0xff));
		}
		return any ? out.toString() : "";
	}
}
