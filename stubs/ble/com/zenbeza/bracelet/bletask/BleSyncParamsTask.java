/*
 * Stand-in for a class of the bracelet vendor's BLE SDK (not served anywhere): sends the wearer's
 * profile (command 01) and reads the band's answer, which names its id, versions and type
 * (BraceletNewDevice keeps them in Keeper). 1003 on the answer, 1001 without one.
 */
package com.zenbeza.bracelet.bletask;

import android.content.Context;

import com.zenbeza.bracelet.bean.BleUserInfoBean;

public class BleSyncParamsTask extends BleTask {

	private final BleUserInfoBean userInfo;

	public BleSyncParamsTask(Context context, BleCallBack callBack, BleUserInfoBean userInfo) {
		super(context, callBack);
		this.userInfo = userInfo;
	}

	@Override
	public void doWork() {
		mDeviceRespondOk = false;
		sendCmdToBleDevice(bleDeviceProfile.createCmdArrayOfByte((byte) 0x01, userInfo.toByteArray()));
		waitResponse(5000);
		if (mDeviceRespondOk) {
			bleCallBack.sendOnFinishMessage(bleDeviceProfile.deviceInfo);
		} else {
			bleCallBack.sendOnFialedMessage(null);
		}
	}

	@Override
	protected int parseData(byte[] value) {
		return bleDeviceProfile.parseSyncParamsResponse(value);
	}
}
