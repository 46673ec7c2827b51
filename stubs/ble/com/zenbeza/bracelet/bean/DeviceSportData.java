/*
 * Stand-in for a class of the bracelet vendor's BLE SDK (not served anywhere): the steps of one
 * interval, sportTime "yyyyMMddHHmm00". Turned into JSON as it is, so it holds only these fields.
 */
package com.zenbeza.bracelet.bean;

public class DeviceSportData {
	public String deviceId;
	public int sportStep;
	public String sportTime;
	public String sportType;
}
