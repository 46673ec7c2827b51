/*
 * Stand-in for a class of the bracelet vendor's BLE SDK (not served anywhere): a scan for bands.
 * It needs Bluetooth on (and, from Android 12, the scan permission); then it reports 1000, one
 * 1002 per band in range (the stand-in bands of device.Bracelet that are switched on), and 1003
 * when the scan time is over, unless stopped first. Fails with 1001.
 */
package com.zenbeza.bracelet.bletask;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.pm.PackageManager;

import com.zenbeza.bracelet.bean.BluetoothDeviceBean;

import java.util.HashSet;
import java.util.Set;

import device.Bracelet;

public class BleScanDeviceTask {

	private static final int DEFAULT_SCAN_MS = 3000;

	private final Context mContext;
	private final BleCallBack callBack;
	private volatile boolean stopped;

	public BleScanDeviceTask(Context context, BleCallBack callBack) {
		mContext = context;
		this.callBack = callBack;
	}

	/** Scans for the given seconds; 0 takes the SDK's scan time. */
	public void execute(int seconds) {
		final BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		final long ms = seconds > 0 ? seconds * 1000L : DEFAULT_SCAN_MS;
		new Thread(new Runnable() {
			@Override
			public void run() {
				scan(adapter, ms);
			}
		}, "ble-scan").start();
	}

	public void stopScanTask() {
		stopped = true;
	}

	private void scan(BluetoothAdapter adapter, long ms) {
		if (adapter == null || !adapter.isEnabled() || (mContext.getApplicationInfo().targetSdkVersion >= 31 && mContext.checkCallingOrSelfPermission(
				"android.permission.BLUETOOTH_SCAN") != PackageManager.PERMISSION_GRANTED)) {
			callBack.sendOnFialedMessage(null);
			return;
		}
		callBack.sendOnStartMessage();
		Set<String> seen = new HashSet<String>();
		long end = System.currentTimeMillis() + ms;
		while (!stopped && System.currentTimeMillis() < end) {
			for (Bracelet band : Bracelet.inRange()) {
				if (seen.add(band.getAddress())) {
					callBack.sendOnProgressMessage(new BluetoothDeviceBean(band.getName(), band.getAddress()));
				}
			}
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				return;
			}
		}
		if (!stopped) {
			callBack.sendOnFinishMessage(null);
		}
	}
}
