/*
 * Typed message with a title and body. It is either filled by Gson from the Type, Title and
 * Message keys or built directly with the three-argument constructor.
 */
package com.cyvidor.app.data.gson;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class DataMessage implements Serializable {
	
	private static final long serialVersionUID = 1L;

	/**
	 * Boxed Integer, so JSON without a Type key leaves this null and getType can return null.
	 */
	@SerializedName("Type") private Integer mType;
	@SerializedName("Title") private String mTitle;
	@SerializedName("Message") private String mMessage;

	public DataMessage(){}
	
	public DataMessage(int type, String title, String message) {
		this.mType = type;
		this.mTitle = title;
		this.mMessage = message;
	}

	public Integer getType() {
		return this.mType;
	}
	public String getTitle(){
		return this.mTitle;
	}
	public String getMessage(){
		return this.mMessage;
	}
}
