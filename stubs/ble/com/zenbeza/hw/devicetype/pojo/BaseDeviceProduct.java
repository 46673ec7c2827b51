/*
 * Stand-in for a class of the bracelet vendor's BLE SDK (not served anywhere): how a kind of band
 * is bound to the phone.
 */
package com.zenbeza.hw.devicetype.pojo;

public class BaseDeviceProduct {
	/** 1: the app asks the band to bind and the wearer confirms with a tap on it; 0: bound as it is. */
	public int bindDeviceWay;
}
