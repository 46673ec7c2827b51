/*
 * Stand-in for a class of the bracelet vendor's BLE SDK (not served anywhere): reads what the band
 * recorded, the steps (command 03) and then the sleep (command 07). The band's profile parses the
 * packets until the band says all is sent; 1003 brings both lists, 1001 a band that stopped
 * answering.
 */
package com.zenbeza.bracelet.bletask;

import android.content.Context;

import com.zenbeza.bracelet.bean.DeviceSportAndSleepData;

public class BleSyncNewDeviceDataTask extends BleTask {

	private static final int WAIT_MS = 10000;

	/** The app passes 1 as syncType; every sync reads steps and sleep. */
	public BleSyncNewDeviceDataTask(Context context, BleCallBack callBack, int syncType) {
		super(context, callBack);
	}

	@Override
	public void doWork() {
		bleCallBack.sendOnStartMessage();
		bleDeviceProfile.syncSportDataResult.clear();
		bleDeviceProfile.syncSleepDataResult.clear();
		if (!read((byte) 0x03)) {
			return;
		}
		bleCallBack.sendOnProgressMessage(50);
		if (!read((byte) 0x07)) {
			return;
		}
		bleCallBack.sendOnProgressMessage(100);
		bleCallBack.sendOnFinishMessage(new DeviceSportAndSleepData(bleDeviceProfile.syncSportDataResult,
				bleDeviceProfile.syncSleepDataResult));
	}

	private boolean read(byte cmd) {
		bleDeviceProfile.mAllDataOk = false;
		bleDeviceProfile.mOneDayDataOk = false;
		bleDeviceProfile.mTmpSportDataArrayOfByteIndex = 0;
		bleDeviceProfile.mTmpSleepDataArrayOfByteIndex = 0;
		mDeviceRespondOk = false;
		sendCmdToBleDevice(bleDeviceProfile.createCmdArrayOfByte(cmd));
		waitResponse(WAIT_MS);
		if (!mDeviceRespondOk) {
			bleCallBack.sendOnFialedMessage(null);
		}
		return mDeviceRespondOk;
	}

	@Override
	protected int parseData(byte[] value) {
		bleDeviceProfile.parseSportData(value);
		return bleDeviceProfile.mAllDataOk ? 0 : 1;
	}
}
