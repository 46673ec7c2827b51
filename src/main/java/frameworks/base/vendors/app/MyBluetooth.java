/*
 * Lazily created single instance around the default BluetoothAdapter that reports its state,
 * switches it on or off, asks the user to enable it, and reports paired devices by name and MAC
 * through a ConnectingDevices listener. The adapter is read once when the instance is built and is
 * null on devices without Bluetooth, which Type, isEnabled, setEnable and getDevices check for.
 */
package frameworks.base.vendors.app;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import java.util.Set;

public class MyBluetooth {
	private static MyBluetooth Init;
	interface ConnectingDevices {
		public void Connecting(String name, String MAC);
	}

	private ConnectingDevices devices;
	private BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

	private MyBluetooth() {

	}

	/**
	 * The first call creates the instance and every later call returns that same one.
	 */
	public static MyBluetooth Init() {
		if (Init == null) {
			Init = new MyBluetooth();
		}
		return Init;
	}
	/**
	 * Returns the shared instance so calls can chain, as in
	 * Init().setConnectingDevices(listener).getDevices().
	 */
	public MyBluetooth setConnectingDevices(ConnectingDevices connectingDevices) {
		this.devices = connectingDevices;
		return Init;
	}
	/**
	 * Three-state code: -1 with no adapter, 1 when enabled, 0 when disabled.
	 */
	public int Type() {
		return bluetoothAdapter != null ? bluetoothAdapter.isEnabled() ? 1 : 0 : -1;
	}
	public boolean isEnabled() {
		boolean isEnabled = false;
		if (bluetoothAdapter != null) {
			isEnabled = bluetoothAdapter.isEnabled();
		}
		return isEnabled;
	}
	/**
	 * Returns true when the adapter is already in the requested state, otherwise the result of
	 * enable() or disable(); false when there is no adapter.
	 */
	public boolean setEnable(boolean isEnable) {
		boolean current = false;
		if (bluetoothAdapter != null) {
			current = bluetoothAdapter.isEnabled();
			if (isEnable && !current)
				current = bluetoothAdapter.enable();
			else if (!isEnable && current)
				current = bluetoothAdapter.disable();
			else
				// already in the requested state
				current = true;
		}
		return current;
	}

	public void showAction(Activity activity, int requestCode) {
		Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
		activity.startActivityForResult(enableBtIntent, requestCode);
	}
	public void showAction(Fragment fragment, int requestCode) {
		Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
		fragment.startActivityForResult(enableBtIntent, requestCode);
	}
	/**
	 * Reports each bonded device once to the listener; does nothing when Bluetooth is off or no
	 * listener is set.
	 */
	public void getDevices() {
		if (isEnabled()) {
			Set<BluetoothDevice> pairedDevices = bluetoothAdapter.getBondedDevices();

			if (pairedDevices.size() > 0) {
				for (BluetoothDevice device : pairedDevices) {
					if (devices != null)
						devices.Connecting(device.getName(), device.getAddress());
				}
			}
		}
	}
	private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (BluetoothDevice.ACTION_FOUND.equals(action)) {
				BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
				devices.Connecting(device.getName(), device.getAddress());
			}
		}
	};

}
