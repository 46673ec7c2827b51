/*
 * Stand-in for a class of the bracelet vendor's BLE SDK (not served anywhere): the service that
 * keeps the connection to the bound band (Keeper's address) and owns its profile, a
 * BraceletNewDevice. In place of a GATT connection it talks to the stand-in band of
 * device.Bracelet: commands are written to it and its notifications go to the running task, on one
 * connection thread. It tells the app by broadcasts: ACTION_GATT_CONNECTED, then
 * ACTION_GATT_SERVICES_DISCOVERED; ACTION_GATT_DISCONNECTED when the band cannot be reached or is
 * lost; ACTION_USER_HAD_CLICK_DEVICE when the wearer tapped the band to accept a bind. With
 * auto-reconnect the service waits for the band to come in range instead of giving up.
 */
package com.zenbeza.hw.bleservice;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.zenbeza.hw.bledevice.BraceletNewDevice;
import com.zenbeza.hw.bleservice.profile.BraceletGattAttributes;
import com.zenbeza.hw.bleservice.util.Keeper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import device.Bracelet;

public class VLBleServiceManager implements Bracelet.Link {

	public static final String ACTION_GATT_CONNECTED = "ACTION_GATT_CONNECTED";
	public static final String ACTION_GATT_DISCONNECTED = "ACTION_GATT_DISCONNECTED";
	public static final String ACTION_GATT_SERVICES_DISCOVERED = "ACTION_GATT_SERVICES_DISCOVERED";
	public static final String ACTION_USER_HAD_CLICK_DEVICE = "ACTION_USER_HAD_CLICK_DEVICE";

	/** What a running task is given: each notification of the band. */
	public interface NotifyListener {
		void onNotify(byte[] value);
	}

	private static VLBleServiceManager instance;
	private static volatile boolean autoReConnect;

	private final ExecutorService connection = Executors.newSingleThreadExecutor(daemon("ble-connection"));
	private final ExecutorService tasks = Executors.newSingleThreadExecutor(daemon("ble-task"));
	private final List<NotifyListener> listeners = new CopyOnWriteArrayList<NotifyListener>();

	private Application application;
	private BraceletNewDevice device;
	private volatile Bracelet band;
	/** Counts binds; a connect attempt of an earlier bind stops. */
	private volatile int session;
	private volatile boolean bound;

	public static synchronized VLBleServiceManager getInstance() {
		if (instance == null) {
			instance = new VLBleServiceManager();
		}
		return instance;
	}

	public static void setAutoReConnect(boolean on) {
		autoReConnect = on;
	}

	public synchronized BraceletNewDevice getBleDevice(Context context) {
		if (device == null) {
			device = new BraceletNewDevice(context.getApplicationContext());
		}
		return device;
	}

	/** Connects to the bound band in the background; nothing to do without a bound band or when bound already. */
	public synchronized void bindService(Application application, BraceletGattAttributes attributes) {
		if (bound) {
			return;
		}
		this.application = application;
		device = new BraceletNewDevice(application);
		bound = true;
		final int mine = ++session;
		final String address = Keeper.getBindDeviceMacAddress(application);
		if (address.length() == 0) {
			return;
		}
		connection.execute(new Runnable() {
			@Override
			public void run() {
				connect(mine, address);
			}
		});
	}

	/** Drops the connection; may be called more than once. */
	public synchronized void unBindService(Application application) {
		if (!bound) {
			return;
		}
		bound = false;
		session++;
		Bracelet was = band;
		band = null;
		if (was != null) {
			was.disconnect();
		}
	}

	private void connect(int mine, String address) {
		while (bound && session == mine) {
			Bracelet found = Bracelet.inRange(address);
			if (found != null) {
				band = found;
				found.connect(this);
				broadcast(ACTION_GATT_CONNECTED);
				broadcast(ACTION_GATT_SERVICES_DISCOVERED);
				return;
			}
			if (!autoReConnect) {
				broadcast(ACTION_GATT_DISCONNECTED);
				return;
			}
			try {
				Thread.sleep(200);
			} catch (InterruptedException e) {
				return;
			}
		}
	}

	/** False without a connected band. */
	public boolean writeCharacteristic(final byte[] value) {
		final Bracelet to = band;
		if (to == null) {
			return false;
		}
		connection.execute(new Runnable() {
			@Override
			public void run() {
				to.receive(value);
			}
		});
		return true;
	}

	public void runTask(Runnable task) {
		tasks.execute(task);
	}

	public void addNotifyListener(NotifyListener listener) {
		listeners.add(listener);
	}

	public void removeNotifyListener(NotifyListener listener) {
		listeners.remove(listener);
	}

	@Override
	public void onNotify(byte[] frame) {
		for (NotifyListener listener : listeners) {
			listener.onNotify(frame);
		}
	}

	@Override
	public void onTapped() {
		broadcast(ACTION_USER_HAD_CLICK_DEVICE);
	}

	@Override
	public void onLost() {
		band = null;
		broadcast(ACTION_GATT_DISCONNECTED);
		final int mine = session;
		final String address = Keeper.getBindDeviceMacAddress(application);
		if (autoReConnect && bound) {
			connection.execute(new Runnable() {
				@Override
				public void run() {
					connect(mine, address);
				}
			});
		}
	}

	private void broadcast(String action) {
		final Application to = application;
		final Intent intent = new Intent(action).setPackage(to.getPackageName());
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				to.sendBroadcast(intent);
			}
		});
	}

	private static ThreadFactory daemon(final String name) {
		return new ThreadFactory() {
			@Override
			public Thread newThread(Runnable r) {
				Thread t = new Thread(r, name);
				t.setDaemon(true);
				return t;
			}
		};
	}
}
