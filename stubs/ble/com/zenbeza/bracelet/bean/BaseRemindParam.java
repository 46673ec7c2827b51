/*
 * Stand-in for a class of the bracelet vendor's BLE SDK (not served anywhere): a reminder to set on
 * the band or to ask it about. The app never sends reminders; the band's command builder reads
 * these two members.
 */
package com.zenbeza.bracelet.bean;

public abstract class BaseRemindParam {
	/** 0 sets the reminder, 1 asks the band for it. */
	public byte querysetflag;

	/** The reminder's parameter bytes, at most 16. */
	public abstract byte[] toByteArrayParam();
}
