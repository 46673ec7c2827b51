/*
 * Stand-in for a class of the bracelet vendor's BLE SDK (not served anywhere): one exchange with
 * the connected band. work() queues it on the service's task thread, so tasks run one after
 * another, off the UI thread. While it runs, each notification of the band goes to parseData; a
 * 0 from there marks the band's answer as complete and ends waitResponse.
 */
package com.zenbeza.bracelet.bletask;

import android.content.Context;

import com.zenbeza.hw.bledevice.BaseBleDevice;
import com.zenbeza.hw.bleservice.VLBleServiceManager;
import com.zenbeza.hw.bleservice.util.Debug;
import com.zenbeza.hw.bleservice.util.Helper;

public abstract class BleTask implements VLBleServiceManager.NotifyListener {

	protected Context mContext;
	protected BleCallBack bleCallBack;
	/** The service's band profile (a BraceletNewDevice), which parses what the band sends. */
	protected BaseBleDevice bleDeviceProfile;
	protected volatile boolean mDeviceRespondOk;

	private volatile boolean mSendFailed;
	private final Object lock = new Object();

	public BleTask(Context context, BleCallBack callBack) {
		mContext = context;
		bleCallBack = callBack;
		bleDeviceProfile = VLBleServiceManager.getInstance().getBleDevice(context);
	}

	public abstract void doWork();

	protected abstract int parseData(byte[] value);

	public void work() {
		final VLBleServiceManager manager = VLBleServiceManager.getInstance();
		manager.runTask(new Runnable() {
			@Override
			public void run() {
				manager.addNotifyListener(BleTask.this);
				try {
					doWork();
				} finally {
					manager.removeNotifyListener(BleTask.this);
				}
			}
		});
	}

	/** Writes the command to the band; without a connection nothing is sent and waitResponse returns at once. */
	protected void sendCmdToBleDevice(byte[] cmd) {
		Debug.logBle("send " + Helper.bytesToHexString(cmd));
		mSendFailed = !VLBleServiceManager.getInstance().writeCharacteristic(cmd);
	}

	protected void waitResponse(int ms) {
		long end = System.currentTimeMillis() + ms;
		synchronized (lock) {
			long left;
			while (!mDeviceRespondOk && !mSendFailed && (left = end - System.currentTimeMillis()) > 0) {
				try {
					lock.wait(left);
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
					return;
				}
			}
		}
	}

	@Override
	public void onNotify(byte[] value) {
		int result;
		try {
			result = parseData(value);
		} catch (RuntimeException e) {
			Debug.logBle("unreadable reply " + Helper.bytesToHexString(value) + ": " + e);
			result = -1;
		}
		if (result == 0) {
			synchronized (lock) {
				mDeviceRespondOk = true;
				lock.notifyAll();
			}
		}
	}
}
