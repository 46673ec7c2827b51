/*
 * Stand-in for a class of the bracelet vendor's BLE SDK (not served anywhere): the state a band
 * profile (BraceletNewDevice) keeps while it parses the band's replies, and the parsers and command
 * builder each profile supplies. The method names keep the SDK's spelling, which the profile
 * overrides.
 */
package com.zenbeza.hw.bledevice;

import android.content.Context;

import com.zenbeza.bracelet.bean.DeviceSleepData;
import com.zenbeza.bracelet.bean.DeviceSportData;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseBleDevice {

	/** What the band said about itself in the parameter sync. */
	public static class DeviceInfo {
		public String device_type;
		public String deviceId;
		public int firmware_version;
		public int protocol_version;
	}

	protected Context mContext;

	// packet counting of a transfer
	public int totalPackDataNum;
	public int mPackageSn;
	public int oneDataRecordCount;
	public byte[] mLengthPackageSnArray = new byte[2];
	/** One bit per packet of a transfer (120 packets), set while the packet is still missing. */
	public byte[] mReceiveStaus = new byte[15];

	// the day of the data being received
	public int mStepTimeInterval = 30;
	public int mStepDataYear, mStepDataMonth, mStepDataDate;
	public byte[] mTmpSportDataArrayOfByte = new byte[2 * 24 * 60 / 30];
	public int mTmpSportDataArrayOfByteIndex;
	public byte[] mTmpSleepDataArrayOfByte = new byte[4 * 16 * 3];
	public int mTmpSleepDataArrayOfByteIndex;
	public int[] mRecordDataHour = new int[24 * 60];
	public int[] mRecordDataMinute = new int[24 * 60];

	public volatile boolean mOneDayDataOk;
	public volatile boolean mAllDataOk;

	// firmware upgrade
	public int pareseCmdResponseType;
	public int mUpgradeState;
	public int mSendPackageNum;
	public boolean mReTransferDataFlag;
	public boolean mAllPackageReceivOver;
	public boolean mNextPackageRequest;

	public List<DeviceSportData> syncSportDataResult = new ArrayList<DeviceSportData>();
	public List<DeviceSleepData> syncSleepDataResult = new ArrayList<DeviceSleepData>();
	public DeviceInfo deviceInfo = new DeviceInfo();

	/** After the band reported which upgrade packets it got: a packet still missing asks for a resend. */
	public void convertRetransDataPackageNum() {
		mReTransferDataFlag = false;
		for (byte status : mReceiveStaus) {
			if (status != 0) {
				mReTransferDataFlag = true;
			}
		}
	}

	public abstract Object parseSportData(byte[] value);

	public abstract int parseSyncParamsResponse(byte[] value);

	public abstract int parseSetTimeIntervalRespone(byte[] value);

	public abstract int pareseQueryFirmwareVersionResponse(byte[] value);

	public abstract int parseUpdateResponseData(byte[] value);

	public abstract byte[] createCmdArrayOfByte(Object... params);
}
