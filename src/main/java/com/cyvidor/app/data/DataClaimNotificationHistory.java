/*
 * One claim notification entry: creation date and message text, both kept as strings.
 */
package com.cyvidor.app.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class DataClaimNotificationHistory implements Serializable
{
	private static final long serialVersionUID = 1L;

	@SerializedName("CreateDate")
	public String CreateDate;
	@SerializedName("Message")
	public String Message;
}
