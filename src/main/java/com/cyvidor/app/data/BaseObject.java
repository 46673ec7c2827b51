/*
 * Holds a numeric type, a data string and a show flag, converted to and from JSON through the
 * shared Gson from Util under the keys type, data and show.
 */
package com.cyvidor.app.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.cyvidor.app.util.Util;

public class BaseObject
{
	@SerializedName("type")
	@Expose
	private int type;
	@SerializedName("data")
	@Expose
	private String data;
	@SerializedName("show")
	@Expose
	private boolean show;


	public int getType() {
		return type;
	}

	public String getData() {
		return data;
	}

	public boolean isShow()
	{
		return show;
	}

	public String toJson() {
		return Util.getGson().toJson(this);
	}

	public static BaseObject fromJson(String p_json_string)
	{
		return Util.getGson().fromJson(p_json_string, BaseObject.class);
	}
}
