/*
 * Encodes outgoing bracelet commands and decodes the device's BLE notifications for sport, sleep,
 * device-info and firmware-upgrade exchanges. Command builders produce frames that start with
 * 0x5a, a command byte and a sequence byte, and most responses are checked for 0x5b plus a
 * matching command byte. During a sport or sleep sync, parseSportData runs once per notification:
 * packet 1 sizes a per-day buffer, later packets append payload, 0xfe closes a day and 0xff closes
 * the sync, each close turning the buffer into records. Progress is kept in the inherited
 * mPackageSn, mReceiveStaus bitmap and the mOneDayDataOk and mAllDataOk flags, which callers read
 * between packets.
 */
package com.zenbeza.hw.bledevice;

import android.content.Context;

import com.zenbeza.bracelet.bean.BaseRemindParam;
import com.zenbeza.bracelet.bean.DeviceSleepData;
import com.zenbeza.bracelet.bean.DeviceSportData;
import com.zenbeza.hw.bleservice.util.Debug;
import com.zenbeza.hw.bleservice.util.Helper;
import com.zenbeza.hw.bleservice.util.Keeper;

public class BraceletNewDevice extends BaseBleDevice {
	
	/**
	 * Tags which buffer parseSportData is filling; set from the command byte (0x03 sport, 0x07
	 * sleep) and again from byte 9 of a day's first packet.
	 */
	public static final int SPORT_DATA = 1;
	public static final int SLEEP_DATA = 2;
	protected int totalSmallPackage = 0;
	/**
	 * Only ever set to true in this class, so whoever reads it must reset it.
	 */
	public boolean isDeviceResponseError;
	/**
	 * Byte count of the current day, read from bytes 3-4 of its first packet; the small-packet
	 * count next to it is that length divided by 17 and rounded up.
	 */
	public int oneLongpackDataLength ;
	public int oneLongpackSmallPackCount ;
	public int dataType = SPORT_DATA;
	
	/**
	 * Stores the context on the inherited field, which every Keeper call below uses to read and
	 * persist device values.
	 */
	public BraceletNewDevice(Context mContext) {
		super();
		this.mContext = mContext;
	}
	/**
	 * Returns null when the device reports zero packets, -1000 when the header or command byte is
	 * wrong, and 0 otherwise, including after a buffer was closed and converted.
	 */
	@Override
	public Object parseSportData(byte[] value) {
		Integer result = 0;
		if(value.length >= 5 && value[0] == (byte)0x5b && (value[1] == (byte)0x03 || value[1] == (byte)0x07) && (value[2] & 0xff) <= 1){
			// A header packet with sequence 0 or 1 carries the total packet count big-endian in
			// bytes 3-4, e.g. 0x01,0x2c gives 300.
			totalPackDataNum = (value[3] << 8) & 0xff00 | value[4] & 0xff;
			
			if(value[1] == (byte)0x03){
				Debug.logBle("sportdata totalPackDataNum:"+totalPackDataNum);
			}
			if(value[1] == (byte)0x07){
				Debug.logBle("sleepdata totalPackDataNum:"+totalPackDataNum);
			}
			
			if(totalPackDataNum == 0){
				mOneDayDataOk = true;
				mAllDataOk = true;
				// the device has no data to send
				return null;
			}
		}
		// Sequence byte 0x0e flags a device error but parsing still continues below.
		if(value.length > 2 && value[2] == (byte)0x0e){
			isDeviceResponseError = true;
		}
		// Packets shorter than three bytes return 0, not -1000, so only the error flag reveals
		// them.
		if (value.length < 3) {
			result = 0;
			isDeviceResponseError = true;
		} else if(value[0] != (byte) 0x5a &&  value[0] != (byte) 0x5b ){
			result = -1000;
			Debug.logBle("value[0]###PACKAGE_HEAD_CMD_ERROR:");
			isDeviceResponseError = true;
		}else if(value[1] != (byte)0x03 &&  value[1] != (byte) 0x05 && value[1] != (byte)0x07){
			result = -1000;
		}else {
			result = 0;
			
			if(value[1] == (byte)0x03){
				dataType = SPORT_DATA;
			}
			if(value[1] == (byte)0x07){
				dataType = SLEEP_DATA;
			}
			// The sequence byte drives everything below: 1 opens a day, 0xfe ends it, 0xff ends
			// the sync, other values are data.
			mPackageSn = value[2] & 0xff;
			boolean onedayFirstPackage = (mPackageSn == 1 ? true:false);
			
			if(onedayFirstPackage){
				
				if(value.length > 6){
					mLengthPackageSnArray[0] = value[5];
					mLengthPackageSnArray[1] = value[6];
				}
				// A sport header gives the slot length in minutes at byte 13, 0 falling back to
				// 30, and the buffer holds two bytes per slot: 30 minutes gives 48 slots and 96
				// bytes.
				if(value.length > 13 && value[9] == (byte)0x03){
					dataType = SPORT_DATA;
					mStepTimeInterval = value[13]&0xff;
					if(mStepTimeInterval <= 0){
						mStepTimeInterval = 30;
					}
					if(value.length > 14){
						oneDataRecordCount = value[14]&0xff;
					}
					mTmpSportDataArrayOfByte = new byte[2*24*60/mStepTimeInterval];
				}
				// A sleep header gives the record count at byte 13 and each record takes four
				// bytes, so 12 records need 48 bytes.
				if(value.length > 9 && value[9] == (byte)0x07){
					dataType = SLEEP_DATA;
					if(value.length > 13){
						oneDataRecordCount = value[13]&0xff;
					}
					mTmpSleepDataArrayOfByte = new byte[oneDataRecordCount*4];
				}
			}
			
			// Clears the bit of this packet in the receive bitmap, packet n mapping to bit (n-1)%8
			// of byte (n-1)/8; packet 10 clears bit 1 of byte 1.
			int index = mPackageSn&0xff;
			int statusByteIndex = (index-1)/8;
			if(statusByteIndex >= 0 && statusByteIndex < mReceiveStaus.length){
				mReceiveStaus[statusByteIndex] &= ~ (1<<((index-1)%8));
			}
			// Payload starts at byte 3, and bytes past the buffer end are dropped; the 0xfe and
			// 0xff packets also pass here, so their payload is appended before conversion.
			if(mPackageSn > 1){
				if(dataType == SPORT_DATA && mTmpSportDataArrayOfByte != null){
					for (int i = 3; i < value.length; i++) {
						if(mTmpSportDataArrayOfByteIndex >= mTmpSportDataArrayOfByte.length){
							break;
						}
						mTmpSportDataArrayOfByte[mTmpSportDataArrayOfByteIndex] = value[i];
						mTmpSportDataArrayOfByteIndex++;
					}
				}
				if(dataType == SLEEP_DATA && mTmpSleepDataArrayOfByte != null){
					for (int i = 3; i < value.length; i++) {
						if(mTmpSleepDataArrayOfByteIndex >= mTmpSleepDataArrayOfByte.length){
							break;
						}
						mTmpSleepDataArrayOfByte[mTmpSleepDataArrayOfByteIndex] = value[i];
						mTmpSleepDataArrayOfByteIndex++;
					}
				}
				
			}
			// Writes 0xFE into mReceiveStaus[7], since index is 1 here.
			if(mPackageSn == 1){
				mAllDataOk = false;
				mReceiveStaus[index + 6]=(byte) -2; //11111110
				
				if(value.length > 12){
					mStepDataYear = value[10] & 0xff;
					mStepDataMonth = value[11] & 0xff;
					mStepDataDate = value[12] & 0xff;
				}
				int lowVaule = value.length > 4 ? value[4] & 0xff : 0;
				int highVaule = (value[3]<<8)&0xff00;
				int totalOnePackDataNum = highVaule | lowVaule;
				oneLongpackDataLength = totalOnePackDataNum ;
				// A 17-byte payload per small packet gives the count; 100 bytes gives 100/17 = 5
				// plus 1 for the remainder, so 6.
				oneLongpackSmallPackCount =  totalOnePackDataNum/17 + (totalOnePackDataNum%17 == 0?0:1);
				// Clears every bitmap bit from position count-1 up to 119, which reaches byte 14
				// of mReceiveStaus.
				for (int i = oneLongpackSmallPackCount-1; i < 120; i++) {
					mReceiveStaus[i/8] &= ~ (1<<(i%8));
				}
			}else if(mPackageSn == 0xff){
				Debug.logBle("allday over!");
				if(dataType == SPORT_DATA){
					convertSaveSportData();
					mTmpSportDataArrayOfByteIndex = 0;
					// Reset sizes differ: the sport buffer is rebuilt from the current slot
					// length, while the sleep buffer is reset to 192 bytes, room for 48 records.
					mTmpSportDataArrayOfByte = new byte[2*24*60/mStepTimeInterval];
					Debug.logBle("同步计步数据完成！");
				}
				if(dataType == SLEEP_DATA){
					converSleepData();
					mTmpSleepDataArrayOfByte = new byte[4*16*3];
					mTmpSleepDataArrayOfByteIndex = 0;
					Debug.logBle("同步睡眠数据完成！");
				}
				mOneDayDataOk = true;
				mAllDataOk = true;
			}else if((mPackageSn == 0xfe)){
				
				// Day string is year+2000 followed by two-digit month and day, used only for
				// logging here.
				String currentDate = String.valueOf((mStepDataYear+2000)) +
						intToString(mStepDataMonth)+
						intToString(mStepDataDate);
				Debug.logBle(currentDate +" oneday over!"+" recordNum:"+mTmpSportDataArrayOfByteIndex/2);
				if(dataType == SPORT_DATA){
					convertSaveSportData();
					mTmpSportDataArrayOfByteIndex = 0;
					mTmpSportDataArrayOfByte = new byte[2*24*60/mStepTimeInterval];
				}
				if(dataType == SLEEP_DATA){
					converSleepData();
					mTmpSleepDataArrayOfByte = new byte[4*16*3];
					mTmpSleepDataArrayOfByteIndex = 0;
				}
				
				// Only the day flag is set, so the caller continues with the next day while
				// mAllDataOk stays as it was.
				mOneDayDataOk = true;
			}
			
		}
		
		return result;
	}
	
	/**
	 * Turns the sleep buffer into DeviceSleepData entries appended to syncSleepDataResult, dated
	 * with the day from the last first-packet header.
	 */
	public void converSleepData(){
		int sleepByteCount = mTmpSleepDataArrayOfByte == null ? 0 : mTmpSleepDataArrayOfByte.length;
		// At least 48 rows, so unfilled rows stay all zero and are treated as no-data rows below.
		int [][] mTempSleepDataArray = new int[Math.max(4*16*3 / 4, sleepByteCount / 4)][3];
		int recordDataIndex = 0;
		// Reads only bytes actually received: each record is a big-endian start time, a duration
		// byte and a state byte, e.g. 0x01,0x02,0x1e,0x02 gives start 258, 30, state 2.
		for (int i = 0; i < mTmpSleepDataArrayOfByteIndex && i + 3 < sleepByteCount && recordDataIndex < mTempSleepDataArray.length; ) {
			mTempSleepDataArray[recordDataIndex][0] =((mTmpSleepDataArrayOfByte[i]<<8)&0xff00) | (mTmpSleepDataArrayOfByte[i+1]&0xff);
			mTempSleepDataArray[recordDataIndex][1] = mTmpSleepDataArrayOfByte[i+2]&0xff;
			mTempSleepDataArray[recordDataIndex][2] = mTmpSleepDataArrayOfByte[i+3]&0xff;
			recordDataIndex++;
			i = i + 3 + 1;
		}
		String deviceId = Keeper.getDeviceId(mContext);
		String currentDate = String.valueOf((mStepDataYear+2000)) +
				intToString(mStepDataMonth)+
				intToString(mStepDataDate);
		int noDataSleepTime = 0;
		int noDataState = -10;
				String currentYearMonthDay = currentDate;
				
				for (int j = 0; j < mTempSleepDataArray.length; j++) {
					
					int startTimeInt = mTempSleepDataArray[j][0];
					int sleepDurationInt = mTempSleepDataArray[j][1];
					int sleepState = mTempSleepDataArray[j][2];
					// Rows with zero start or zero duration are not emitted; their durations are
					// summed and the first such row's state is kept, -10 meaning none seen yet.
					if(sleepDurationInt == 0 || startTimeInt == 0){
						noDataSleepTime = noDataSleepTime + sleepDurationInt;
						if(noDataState == -10){
							noDataState = sleepState;
						}
						continue;
					}
					DeviceSleepData deviceSleepData = new DeviceSleepData();
					deviceSleepData.dateTime = currentYearMonthDay;
					deviceSleepData.deviceId = deviceId;
					deviceSleepData.sleepDuration = sleepDurationInt;
					deviceSleepData.sleepState = sleepState;
					deviceSleepData.startTime = startTimeInt;
					syncSleepDataResult.add(deviceSleepData);

				}

		// The summed no-data time becomes one extra record with start time 0, e.g. rows (0,15,1)
		// and (0,10,3) give one record of 25 with state 1.
		if(noDataSleepTime != 0){
			DeviceSleepData deviceSleepData = new DeviceSleepData();
			deviceSleepData.dateTime = currentDate;
			deviceSleepData.deviceId = deviceId;
			deviceSleepData.sleepDuration = noDataSleepTime;
			deviceSleepData.sleepState = noDataState;
			deviceSleepData.startTime = 0;
			syncSleepDataResult.add(deviceSleepData);
		}
	}
	
	
	
	
	
	/**
	 * Turns the sport buffer into DeviceSportData entries in syncSportDataResult, one per slot
	 * with a positive step count.
	 */
	public void convertSaveSportData(){
		
		
		
		// At least 48 rows, so a 30-minute or longer interval always has a row for each slot
		// indexed below.
		int [][] mTempSportDataArray = new int[Math.max(24*60 / mStepTimeInterval, 24*60 / 30)][1];
		StringBuilder sb = new StringBuilder();
		int tempSportDataArrayCount = 0;
		int i_add_one = 0;
		int onedaytotalstep = 0;
		
		// Each step value is a big-endian 16-bit pair, and the loop body advances i a second time
		// to skip the low byte; values past the row count are still summed but not stored.
		for(int i = 0; i + 1 < mTmpSportDataArrayOfByte.length; i++){
			int temp = ((mTmpSportDataArrayOfByte[i]<<8)&0xff00) | (mTmpSportDataArrayOfByte[i+1]&0xff);
			i++;
			sb.append(Integer.toHexString(temp));
			if(i_add_one < mTempSportDataArray.length){
				mTempSportDataArray[i_add_one][0] = temp;
			}
			
			i_add_one++;
			
			// Prints an empty line to standard output before every 17th value.
			if(tempSportDataArrayCount%17==0){
				System.out.println();
			}
			tempSportDataArrayCount++;
			onedaytotalstep += temp;
		}
		
		int timeInterval = mStepTimeInterval; 
		
		// Slot count for the day, e.g. 15-minute slots give 96; getHourMinute must fill the hour
		// and minute tables for that many slots first.
		int onedaydatanum =  24 * 60/ timeInterval;
		getHourMinute(onedaydatanum);
		String deviceId = Keeper.getDeviceId(mContext);
		String month = intToString(mStepDataMonth);
		String date = intToString(mStepDataDate);
		String hour = "";
		String minute = "";
		String second = "";
		String currentDate = "";
		// A year of 0 means no header date was decoded, and then no sport records are emitted.
		if(mStepDataYear == 0){
			
		}else{
		for (int j = 0; j < onedaydatanum; j++) {
			
			hour = intToString(mRecordDataHour[j]);
			minute = intToString(mRecordDataMinute[j]);
			
			// Timestamps are yyyyMMddHHmmss with seconds always 00, and slots with zero steps
			// produce no record.
			second = "00";
			currentDate = String.valueOf((mStepDataYear+2000)) +
					month+
					date +
					hour +
					minute +
					second;
			
			String stepType = "1";
			int stepCount = mTempSportDataArray[j][0]; 
				int step = stepCount;
				onedaytotalstep += step;
				if(step>0){
					DeviceSportData deviceSportData = new DeviceSportData();
					deviceSportData.deviceId = deviceId;
					deviceSportData.sportStep = step;
					deviceSportData.sportTime = currentDate;
					deviceSportData.sportType = stepType;
					syncSportDataResult.add(deviceSportData);
				}
		}
		
		}
		String oneDayTime = String.valueOf((mStepDataYear+2000)) +
				month+
				date;
	}
	
	/**
	 * Slot i starts at i*(1440/num) minutes past midnight; with num 48, slot 3 starts at 90
	 * minutes, stored as hour 1 and minute 30. Both tables must hold at least num entries.
	 */
	public void getHourMinute(int num){
		int mod = 0;
		for (int i = 0; i < num ;i++) {
			int hour = mod / 60;
			int minute = mod % 60;
			mRecordDataHour[i] = hour;
			mRecordDataMinute[i] = minute;
			mod = mod + 24 * 60 / num;
		}
	}
	/**
	 * Needs at least three bytes, since the log line reads them before any length check; short
	 * frames with the right header are zero-padded to 20 so the fixed offsets below can be read.
	 */
	@Override
	public int parseSyncParamsResponse(byte[] value) {
		 Debug.logBle("ParseSyncParameterRespond:" + value[0] + " " + value[1] + " " + value[2]);
		 int result = 0;
		 if(value[0] == (byte)0x5b && value[1] == (byte)0x01){
			 mPackageSn = value[2]&0xff ;
			 if(value.length < 20){
				 byte [] temp = new byte[20];
				 for (int i = 0; i < temp.length; i++) {
					 if(i < value.length){
						 temp[i] = value[i];
					 }else {
						 temp[i] = 0;
					}
				}
				 value = temp;
			 }
			 String deviceId = "";
			 // Only sequence 0 carries the info block: device id in bytes 3-10, protocol version
			 // in 11-12, firmware in 13-14, device type in 15-19.
			 if(value[2] == 0){
				 int mFirmWareVersion = (value[13] << 8) & 0xff00 | value[14] & 0xff;
				 byte[] deviceIdByteArray = new byte[8];
				 for (int i = 3; i < 11; i++) {
					deviceIdByteArray[i-3] = value[i];
					if(i == 10){
						deviceId = deviceId + Integer.toHexString(value[i] & 0xff);
					}else {
						deviceId = deviceId + Integer.toHexString(value[i] & 0xff)+"-";
					}
				}
				 // The dash-separated hex string built in the loop is replaced here by the
				 // helper's conversion of the eight id bytes.
				 deviceId = Helper.bytesToDeviceId(deviceIdByteArray);
				 Debug.logBle("SyncParams get deviceid success :deviceId："+deviceId);
				 Debug.logBle("SyncParams get deviceid mFirmWareVersion："+mFirmWareVersion);
				 // An empty id falls back to the bound MAC address in Keeper, while deviceInfo
				 // below still keeps the empty id.
				 if(!deviceId.equals("")){
					Keeper.setDeviceId(mContext, deviceId);
				 }else{
					 Keeper.setDeviceId(mContext, Keeper.getBindDeviceMacAddress(mContext));
				 }
				
				 Keeper.setDeviceRomVersion(mContext, String.valueOf(mFirmWareVersion));
				 int protolcol_version = (value[11] << 8) & 0xff00 | value[12] & 0xff;
				 Keeper.setProtocolVersion(mContext, String.valueOf(protolcol_version));
				 byte [] device_type_array = new byte[]{
						 value[15],
						 value[16],
						 value[17],
						 value[18],
						 value[19],
				 };
				 // Five device-type bytes decoded with the platform default charset; padded zero
				 // bytes become NUL characters.
				 String device_type = new String(device_type_array);
				 Keeper.setDeviceType(mContext, device_type);
				 deviceInfo.device_type = device_type;
				 
				 deviceInfo.deviceId = deviceId;
				 deviceInfo.firmware_version = mFirmWareVersion;
				 deviceInfo.protocol_version = protolcol_version;
			 }
		 }else {
			 result = -1000;
		}
		
		return result;
	}

	/**
	 * Accepts only 0x5b 0x02 and keeps the sequence byte; any other frame returns -1000.
	 */
	@Override
	public int parseSetTimeIntervalRespone(byte[] value) {
		int result = 0;
		Debug.logBle("ParseSetIntervalRespond:" + value[0] + " " + value[1] + " " + value[2]);
		if(value[0] == (byte)0x5b && value[1] == (byte)0x02){
			mPackageSn = value[2]&0xff ;
		}else{
			 result = -1000;
		}
		return result;
	}
	
	/**
	 * Sequence byte is stored signed here, and only sequence 0 is decoded; at least five bytes are
	 * needed for the firmware field.
	 */
	@Override
	public int pareseQueryFirmwareVersionResponse(byte[] value) {
		int result = 0;
		if(value[0] == (byte)0x5b && value[1] == (byte)0x10){
			mPackageSn = value[2];
			String deviceId="";
			if(value[2] == 0){
				// Frames of 20 or more bytes use the full layout: firmware 3-4, id 5-12, protocol
				// 13-14, type 15-19.
				if(value.length > 19){
					int mFirmWareVersion = (value[3] << 8) & 0xff00 | value[4] & 0xff;
					byte[] deviceIdByteArray = new byte[8];
					for (int i = 5; i < 13; i++) {
						deviceIdByteArray[i-5] = value[i];
					}
					deviceId = Helper.bytesToDeviceId(deviceIdByteArray);
					Debug.logBle("get deviceid success :deviceId："+deviceId);
					Debug.logBle("get deviceid mFirmWareVersion："+mFirmWareVersion);
					 if(!deviceId.equals("")){
						Keeper.setDeviceId(mContext, deviceId);
					 }else{
						 Keeper.setDeviceId(mContext, Keeper.getBindDeviceMacAddress(mContext));
					 }
					
					 Keeper.setDeviceRomVersion(mContext, String.valueOf(mFirmWareVersion));
					 byte [] device_type_array = new byte[]{
							 value[15],
							 value[16],
							 value[17],
							 value[18],
							 value[19],
					 };
					 String device_type = new String(device_type_array);
					 Keeper.setDeviceType(mContext, device_type);
					 deviceInfo.device_type = device_type;
					 int protolcol_version = (value[13] << 8) & 0xff00 | value[14] & 0xff;
					 deviceInfo.deviceId = deviceId;
					 deviceInfo.firmware_version = mFirmWareVersion;
					 deviceInfo.protocol_version = protolcol_version;
					 Keeper.setProtocolVersion(mContext, String.valueOf(protolcol_version));
					
				}else{
					 // Shorter frames keep only firmware and an id built from bytes 5-10 as
					 // unpadded hex joined by dashes, e.g. 0x0a,0x1b,... gives "a-1b-...".
					 int mFirmWareVersion = (value[3] << 8) & 0xff00 | value[4] & 0xff;
					 if(value.length >= 11){
						 for (int i = 5; i < 11; i++) {
							if(i == 10){
								deviceId = deviceId +Integer.toHexString(value[i] & 0xff);
							}else {
								deviceId = deviceId +Integer.toHexString(value[i] & 0xff)+"-";
							}
						}
					 }
					 Debug.logBle("get deviceid success :deviceId："+deviceId);
					 Debug.logBle("get deviceid mFirmWareVersion："+mFirmWareVersion);
					 if(!deviceId.equals("")){
						Keeper.setDeviceId(mContext, deviceId);
					 }else{
						 Keeper.setDeviceId(mContext, Keeper.getBindDeviceMacAddress(mContext));
					 }
					 deviceInfo.deviceId = deviceId;
					 deviceInfo.firmware_version = mFirmWareVersion;
					 // Protocol version is stored as 0 and the device type keeps whatever
					 // deviceInfo already held.
					 deviceInfo.protocol_version = 0;
					 Keeper.setDeviceRomVersion(mContext, String.valueOf(mFirmWareVersion));
					 Keeper.setProtocolVersion(mContext, String.valueOf(deviceInfo.protocol_version));
					 Keeper.setDeviceType(mContext, deviceInfo.device_type);
				}
			}
		}else{
			result = -1000;
		}
		return result;
	}
	
	
	/**
	 * Pads to two digits, so 7 becomes "07" and 123 stays "123".
	 */
	public String intToString(int value){
		return String.format("%02d", value);
	}
	
	//固件升级
		@Override
		public int parseUpdateResponseData(byte[] value) {
			int result = 0;
			// The expected response kind comes from the inherited pareseCmdResponseType, set
			// before the response arrives; unknown kinds return 0 without parsing.
			switch (pareseCmdResponseType) {
			case 80001:
				result = parseStartUpgradeResponse(value);
				break;
			case 80002:
				result = parseUpgradeSendPackageResponse(value);
				break;
			case 80003:
				result = parseUpgradeNextPackageResponse(value);
				break;

			default:
				break;
			}
			
			return result;
		}
		
		
		/**
		 * Accepts 0x5b 0x11, keeps byte 3 as the upgrade state and restarts the sent-package count
		 * at 0.
		 */
		public int parseStartUpgradeResponse(byte[] value){
			int result = 0;
			Debug.logBle("startRsp:" + Helper.bytesToHexString(value));
			if (value[0]==(byte)0x5b
					&& value[1]==(byte)0x11) {
				mPackageSn = value[2];
				mUpgradeState = value[3]&0xff;
				mSendPackageNum = 0;
			} else {
				result = -1000;
			}
			return result;
		}

		public int parseUpgradeSendPackageResponse(byte[] value){
			int result = 0;
			Debug.logBle("sendPackageRsp:" + Helper.bytesToHexString(value));
			// Cleared before the header check, so even a rejected frame resets the retransfer
			// flag.
			mReTransferDataFlag = false;
			if (value[0]==(byte)0x5b
					&& value[1]==(byte)0x05) {
				mPackageSn = value[2];
				mSendPackageNum = ((value[3]<<8) & 0xff00) | value[4]&0xff;
				Debug.logBle("--package num: " + mSendPackageNum);
				// A full 20-byte reply carries a 15-byte bitmap in bytes 5-19 for
				// convertRetransDataPackageNum; shorter replies return -100.
				if (value.length>=20) {
					for (int i = 0; i < 15; i++) {
						mReceiveStaus[i] = value[i+5];
					}
					convertRetransDataPackageNum();
				} else {
					result = -100;
				}
			} else {
				result = -1000;
			}
			return result;
		}

		public int parseUpgradeNextPackageResponse(byte[] value){
			int result = 0;
			Debug.logBle("nextPackageResponse:" + Helper.bytesToHexString(value));
			// This response is matched on 0x5a, not 0x5b.
			if (value[0]==(byte)0x5a
					&& value[1]==(byte)0x06) {
				mPackageSn = value[2];
				mSendPackageNum = (value[3]<<8 & 0xff00) | (value[4] & 0xff);
				// Package number 0 or 0xffff ends the upgrade; any other value asks for the next
				// package.
				if (mSendPackageNum==0) {
					mAllPackageReceivOver = true;
				} else if (value[3]==(byte)0xff && value[4]==(byte)0xff) {
					Debug.logBle("---:mAllPackageReceivOver = true");
					mAllPackageReceivOver = true;
				} else {
					Debug.logBle("---:mNextPackageRequest = true");
					mNextPackageRequest = true;
				}
			} else {
				result = -1000;
			}
			return result;
		}
		
		

	/**
	 * params[0] must be a Byte command; params[1] is a byte[] payload, except for 0x02 where it is
	 * an Integer interval and 0x5B where it is ignored.
	 */
	@Override
	public byte[] createCmdArrayOfByte(Object... params) {
		byte cmd = (Byte) params[0];
		
		byte[] paramArrayOfByte = null;
		if(cmd != (byte)0x5B && cmd != 0x02 && params.length > 1){
			paramArrayOfByte = (byte[]) params[1];
		}
		
		// Default frame is 20 bytes: 0x5a, command, sequence 0, then up to 17 payload bytes; an
		// unlisted command leaves byte 1 at 0.
		byte[] cmdArray = new byte[20];
		cmdArray[0] = (byte)0x5a;
		cmdArray[2] = 0x0;
		
		switch (cmd) {
		case 0x01:
			cmdArray[1] = (byte)0x01;
			break;
		// Interval frame is four bytes with the interval's low 8 bits at byte 3, e.g. 30 gives
		// 0x1e.
		case 0x02:
			int timeinterval = (Integer) params[1];
			cmdArray = new byte[4];
			cmdArray[0] = (byte)0x5a;
			cmdArray[1] = (byte)0x02;

			cmdArray[3] = (byte) timeinterval;
			break;
		case 0x03:
			cmdArray[1] = (byte)0x03;
			break;
		case 0x07:
			cmdArray[1] = (byte)0x07;
			break;
		// Three-byte frame, so the copy loop below has no room and any payload is dropped.
		case 0x10:
			cmdArray=new byte[3];
			cmdArray[0] = (byte)0x5a;
			cmdArray[1] = (byte)0x10;
			break;
		case 0x11:
			cmdArray[1] = (byte)0x11;
			break;
		}
		// copy the parameter bytes into the data area after the 3-byte header
		if(paramArrayOfByte != null && paramArrayOfByte.length > 0){
			// Payload longer than the data area is cut off; a 20-byte frame takes at most 17
			// bytes.
			for(int i =3 ;i< cmdArray.length;i++){
				if((i-3) < paramArrayOfByte.length)
				cmdArray[i] = paramArrayOfByte[i-3];
			}
		}
		
		return cmdArray;
	}
	
	
	/**
	 * Sub-codes for the remind and reset commands; among them, only CMD_REMIND, CMD_MSG_REMIND,
	 * CMD_APP_SET_REMIND and CMD_APP_QUERY_REMIND are used by the builders below.
	 */
	public static final byte CMD_APP_SET_REMIND=0x0;
	public static final byte CMD_APP_QUERY_REMIND=0x1;
	public static final byte CMD_REMIND = 0x14;
	
	public static final byte CMD_MSG_REMIND = 0x15;
	
	public static final byte CMD_REBOOT_OR_RESET_DEVICE = 0x0f;
	public static final byte RESET_ALL_CONTENT_AND_REBOOT = 0x0;// "重置所有内容并重启";
	public static final byte ONLY_REBOOT = 0x1; // "只重启";
	public static final byte QUERY_LAST_CMD_ACITON_RESULT = 0x2; // "查询上一个命令的处理情况";
	public static final byte CLEAN_SPORT_DATA = 0x03;
	public static final byte CLEAN_SLEEP_DATA = 0x04;
	
	
	public static final byte DRINGK_REMIND = 0x01;
	public static final byte LONG_SITTING_REMIND = 0x02;
	public static final byte ALARM_REMIND = 0x03;
	
	public static final byte CALL_REMIND_TYPE = 0x01;
	public static final byte SMS_REMIND_TYPE = 0x02;
	public static final byte QQ_MSG_REMIND_TYPE = 0x03;
	public static final byte WEIXIN_MSG_REMIND_TYPE = 0x04;
	public static final byte LONG_MSG_REMIND_TYPE = -1;
	
	public byte[] createSetRemindCmdArrayOfByte(BaseRemindParam baseRemindParam) {
		
		byte[] cmdArray = new byte[20];
		cmdArray[0] = (byte)0x5a;
		cmdArray[1] = CMD_REMIND;
		cmdArray[2] = 0x0;
		// Any querysetflag other than 0 is sent as a query.
		if(baseRemindParam.querysetflag == CMD_APP_SET_REMIND){
			cmdArray[3] = CMD_APP_SET_REMIND;
		}else{
			cmdArray[3] = CMD_APP_QUERY_REMIND;
		}
		// Parameter bytes start at index 4, so at most 16 fit in the 20-byte frame.
		byte[] paramArray = baseRemindParam.toByteArrayParam();
		for (int i = 0; i < paramArray.length; i++) {
			cmdArray[i+4] = paramArray[i];
		}
		
		return cmdArray;
	}
	
	public byte[] createQueryRemindCmdArrayOfByte(byte remindType,int remindSerialNumber){
		byte[] cmdArray = new byte[20];
		cmdArray[0] = (byte)0x5a;
		cmdArray[1] = CMD_REMIND;
		cmdArray[2] = 0x0;
		cmdArray[3] = CMD_APP_QUERY_REMIND;
		cmdArray[4] = remindType;
		// Only the low 8 bits of the serial number are sent, so 257 goes out as 1.
		cmdArray[5] = (byte) remindSerialNumber;
		return cmdArray;
	}
	
	/**
	 * Byte 3 holds the message type and byte 4 stays 0; content starts at byte 5, so at most 15
	 * bytes fit.
	 */
	public byte[] createSendShortRemindCmdArrayOfByte(byte msgRemindType , byte [] msgContentArray){
		byte[] cmdArray = new byte[20];
		cmdArray[0] = (byte)0x5a;
		//15
		cmdArray[1] = CMD_MSG_REMIND;
		cmdArray[2] = 0x0;
		cmdArray[3] = msgRemindType;
		for (int i = 0; i < msgContentArray.length; i++) {
			cmdArray[i+5] = msgContentArray[i];
		}
		return cmdArray;
	}
	
}
