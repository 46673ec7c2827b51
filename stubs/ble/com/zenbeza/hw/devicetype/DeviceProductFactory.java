/*
 * Stand-in for a class of the bracelet vendor's BLE SDK (not served anywhere): the product for the
 * device type a band reported in the parameter sync. Never null.
 */
package com.zenbeza.hw.devicetype;

import com.zenbeza.hw.devicetype.pojo.BaseDeviceProduct;

public class DeviceProductFactory {

	/** A band that named its type takes the bind request and the wearer's tap; one that named none is bound as it is. */
	public static BaseDeviceProduct createDeviceProduct(String deviceType) {
		BaseDeviceProduct product = new BaseDeviceProduct();
		product.bindDeviceWay = deviceType != null && deviceType.trim().length() > 0 ? 1 : 0;
		return product;
	}
}
