/*
 * Stand-in for a class of the bracelet vendor's BLE SDK (not served anywhere): one device seen by
 * a scan, its advertised name and its address. Rows of the device list are sorted by address.
 */
package com.zenbeza.bracelet.bean;

public class BluetoothDeviceBean implements Comparable<BluetoothDeviceBean> {

	private final String device_name;
	private final String device_address;

	public BluetoothDeviceBean(String device_name, String device_address) {
		this.device_name = device_name;
		this.device_address = device_address;
	}

	public String getDevice_name() {
		return device_name;
	}

	public String getDevice_address() {
		return device_address;
	}

	@Override
	public int compareTo(BluetoothDeviceBean other) {
		return device_address.compareTo(other.device_address);
	}
}
