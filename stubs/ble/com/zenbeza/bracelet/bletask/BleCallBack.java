/*
 * Stand-in for a class of the bracelet vendor's BLE SDK (not served anywhere): hands a task's
 * progress to the screen's handler as messages 1000 start, 1001 failed, 1002 progress (a found
 * device in a scan, a percentage in a sync) and 1003 finished (the result). Posted from the task's
 * thread; the handler runs them on its own.
 */
package com.zenbeza.bracelet.bletask;

import android.os.Handler;

public class BleCallBack {

	public static final int ON_START = 1000;
	public static final int ON_FAILED = 1001;
	public static final int ON_PROGRESS = 1002;
	public static final int ON_FINISH = 1003;

	private final Handler handler;

	public BleCallBack(Handler handler) {
		this.handler = handler;
	}

	public void sendOnStartMessage() {
		handler.obtainMessage(ON_START).sendToTarget();
	}

	/** The SDK's spelling. */
	public void sendOnFialedMessage(Object reason) {
		handler.obtainMessage(ON_FAILED, reason).sendToTarget();
	}

	public void sendOnProgressMessage(Object progress) {
		handler.obtainMessage(ON_PROGRESS, progress).sendToTarget();
	}

	public void sendOnFinishMessage(Object result) {
		handler.obtainMessage(ON_FINISH, result).sendToTarget();
	}
}
