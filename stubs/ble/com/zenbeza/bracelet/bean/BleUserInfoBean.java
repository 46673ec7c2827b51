/*
 * Stand-in for a class of the bracelet vendor's BLE SDK (not served anywhere): the wearer's
 * profile that the parameter sync sends to the band, as the parameter bytes of command 01.
 */
package com.zenbeza.bracelet.bean;

public class BleUserInfoBean {

	private final int target_step, wear_location, sport_mode, sex, age, distance_unit, keep_onoff;
	private final float weight, height;

	public BleUserInfoBean(int target_step, int wear_location, int sport_mode, int sex, int age, float weight,
			float height, int distance_unit, int keep_onoff) {
		this.target_step = target_step;
		this.wear_location = wear_location;
		this.sport_mode = sport_mode;
		this.sex = sex;
		this.age = age;
		this.weight = weight;
		this.height = height;
		this.distance_unit = distance_unit;
		this.keep_onoff = keep_onoff;
	}

	/** 11 bytes: target steps (3, high first), wear location, sport mode, sex, age, kg, cm, unit, keep-on. */
	public byte[] toByteArray() {
		return new byte[] { (byte) (target_step >> 16), (byte) (target_step >> 8), (byte) target_step,
				(byte) wear_location, (byte) sport_mode, (byte) sex, (byte) age, (byte) Math.round(weight),
				(byte) Math.round(height), (byte) distance_unit, (byte) keep_onoff };
	}
}
