/*
 * Sends a fixed 20-byte bind request, waits with waitResponse(5000), then sends exactly one
 * callback: finish if mDeviceRespondOk is set, failure otherwise; parseData accepts only one exact
 * 6-byte reply.
 */
package com.zenbeza.bracelet.bletask;

import android.content.Context;

import com.zenbeza.hw.bleservice.util.Debug;
import com.zenbeza.hw.bleservice.util.Helper;

public class BleRequestBindDevice extends BleTask {

    public BleRequestBindDevice(Context context, BleCallBack callBack) {
        super(context, callBack);
    }

    @Override
    public void doWork() {
        // Only the first four bytes are set; bytes 4 to 19 stay zero from array initialization.
        byte[] requestCmdArray = new byte[20];
        requestCmdArray[0] = 0x5A;
        requestCmdArray[1] = 0x0B;
        requestCmdArray[2] = 0x00;
        requestCmdArray[3] = 0x01;
        Debug.logBleByTag("BleRequestBindDevice", Helper.bytesToHexString(requestCmdArray));
        // Cleared before sending so a flag left from an earlier run cannot report success.
        mDeviceRespondOk = false;
        sendCmdToBleDevice(requestCmdArray);
        waitResponse(5000);
        if (mDeviceRespondOk) {
            bleCallBack.sendOnFinishMessage(null);
        } else {
            bleCallBack.sendOnFialedMessage(null);
        }
    }

    @Override
    protected int parseData(byte[] byteArray) {
        // Only the exact 6-byte bind acknowledgement is accepted
        if ((byteArray.length != 6) || byteArray[0] != 0x5B || (byteArray[1] != 0x0B) || (byteArray[2] != 0x00)
                || (byteArray[3] != 0x01) || (byteArray[4] != 0x00) || (byteArray[5] != 0x1E)) {
            // Any other packet gets -99, including a longer one that begins with the same six
            // bytes.
            return -99;
        }
        return 0;
    }

}
