/*
 * Stand-in for a class of the bracelet vendor's BLE SDK (not served anywhere): names the band
 * profile the service connects to. Here the service talks to the stand-in band (device.Bracelet)
 * in place of a GATT connection, so it carries nothing more.
 */
package com.zenbeza.hw.bleservice.profile;

public class BraceletGattAttributes {
}
