/*
 * Stand-in for a class of the bracelet vendor's BLE SDK (not served anywhere): after the wearer
 * tapped the band to accept a bind request, tells the band the phone took it. The app's code does
 * not show these bytes; this SDK stand-in and its band (device.Bracelet) use 5A 0B 00 02, answered
 * by 5B 0B 00 02.
 */
package com.zenbeza.bracelet.bletask;

import android.content.Context;

public class BleAppConfirmBindSuccess extends BleTask {

	public BleAppConfirmBindSuccess(Context context, BleCallBack callBack) {
		super(context, callBack);
	}

	@Override
	public void doWork() {
		byte[] cmd = new byte[20];
		cmd[0] = 0x5A;
		cmd[1] = 0x0B;
		cmd[3] = 0x02;
		mDeviceRespondOk = false;
		sendCmdToBleDevice(cmd);
		waitResponse(5000);
		if (mDeviceRespondOk) {
			bleCallBack.sendOnFinishMessage(null);
		} else {
			bleCallBack.sendOnFialedMessage(null);
		}
	}

	@Override
	protected int parseData(byte[] value) {
		return value.length >= 4 && value[0] == 0x5B && value[1] == 0x0B && value[2] == 0x00 && value[3] == 0x02 ? 0 : -1;
	}
}
