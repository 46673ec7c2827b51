/*
 * Stand-in for a class of the bracelet vendor's BLE SDK (not served anywhere): one sleep record of
 * a day (dateTime "yyyyMMdd"). Turned into JSON as it is, so it holds only these fields.
 */
package com.zenbeza.bracelet.bean;

public class DeviceSleepData {
	public String dateTime;
	public String deviceId;
	public int sleepDuration;
	public int sleepState;
	public int startTime;
}
