/*
 * Stand-in for a class of the bracelet vendor's BLE SDK (not served anywhere): the result of a
 * data sync. The app sends its JSON to the server and keeps it as the history, so it holds only
 * the two lists.
 */
package com.zenbeza.bracelet.bean;

import java.util.ArrayList;
import java.util.List;

public class DeviceSportAndSleepData {
	public List<DeviceSportData> syncSportDataResult;
	public List<DeviceSleepData> syncSleepDataResult;

	public DeviceSportAndSleepData(List<DeviceSportData> sport, List<DeviceSleepData> sleep) {
		syncSportDataResult = new ArrayList<DeviceSportData>(sport);
		syncSleepDataResult = new ArrayList<DeviceSleepData>(sleep);
	}
}
