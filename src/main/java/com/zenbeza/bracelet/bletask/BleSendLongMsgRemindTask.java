/*
 * Sends a message-reminder command that the device profile builds from a type byte and content
 * bytes, then waits for the device's reply. Results are reported on two paths: parseData sends a
 * finish or failure callback for each reply it handles, while doWork sends a failure only when
 * neither mDeviceRespondOk nor mReplied is set after the wait. mReplied is volatile, so
 * parseData's write is visible to doWork's check.
 */
package com.zenbeza.bracelet.bletask;

import android.content.Context;

import com.zenbeza.hw.bledevice.BraceletNewDevice;
import com.zenbeza.hw.bleservice.util.Debug;
import com.zenbeza.hw.bleservice.util.Helper;

public class BleSendLongMsgRemindTask extends BleTask {

    private byte[] msgContentByteArray;
    private byte msgRemindType;

    private BraceletNewDevice braceletNewDevice;
    private volatile boolean mReplied;

    public BleSendLongMsgRemindTask(Context context, BleCallBack callBack, byte msgRemindType, byte[] msgContentByteArray) {
        super(context, callBack);
        this.msgContentByteArray = msgContentByteArray;
        this.msgRemindType = msgRemindType;
        // The cast throws ClassCastException if the inherited bleDeviceProfile is not a
        // BraceletNewDevice.
        braceletNewDevice = (BraceletNewDevice) bleDeviceProfile;

    }


    @Override
    public void doWork() {
        mDeviceRespondOk = false;
        mReplied = false;

        byte[] sendMsgCmdArray = braceletNewDevice.createSendShortRemindCmdArrayOfByte(msgRemindType, msgContentByteArray);
        Debug.logBle("发送短消息指令：" + Helper.bytesToHexString(sendMsgCmdArray));
        sendCmdToBleDevice(sendMsgCmdArray);

        mDeviceRespondOk = false;
        waitResponse(5000);
        Debug.logBle("sync wait for device response syncparams cmd");
        // A reply that parseData rejected still sets mReplied, so it skips this failure callback
        // and is not reported twice.
        if (!mDeviceRespondOk && !mReplied) {
            Debug.logBle("设备无相应，发送短消息任务执行失败");
            bleCallBack.sendOnFialedMessage("device no response");
        } else {
            Debug.logBle("发送短消息   任务执行成功");
        }

    }

    @Override
    protected int parseData(byte[] byteArray) {
        Debug.logBle("设备回应发送短消息：" + Helper.bytesToHexString(byteArray));
        mReplied = true;
        int rtn = 0;
        // Byte 4 holds the result code, so at least 5 bytes are needed before it is read; shorter
        // packets are reported as failures with their hex dump.
        if (byteArray.length >= 5) {
            if ((byteArray[0] == 0X5B) && (byteArray[1] == 0X15) && (byteArray[2] == 0X00)) {
                byte setRemindResult = byteArray[4];
                if (setRemindResult == 0x00) {
                    // A reply's callback is sent from here; doWork reports a device that never replies.
                    bleCallBack.sendOnFinishMessage(setRemindResult);
                } else {
                    bleCallBack.sendOnFialedMessage(setRemindResult);
                    // Only a nonzero result changes the return value: for 5B 15 00 xx 03, failure
                    // is sent with 3 and -100 is returned, while a wrong header sends failure yet
                    // returns 0.
                    rtn = -100;
                }
            } else {
                bleCallBack.sendOnFialedMessage(Helper.bytesToHexString(byteArray));
            }
        } else {
            bleCallBack.sendOnFialedMessage(Helper.bytesToHexString(byteArray));
        }

        return rtn;
    }

}
