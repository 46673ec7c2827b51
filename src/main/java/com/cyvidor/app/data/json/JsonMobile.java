/*
 * Parses a JSON string and stores its integer "MobileModel" value into the DataMobile created with
 * the instance.
 */
package com.cyvidor.app.data.json;

import com.cyvidor.app.data.DataMobile;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonMobile {
	private final String MODEL = "MobileModel";
	
	private DataMobile data;
		
	public JsonMobile(){
		this.data = new DataMobile();
	}
	
	/**
	 * Bad JSON, a missing key or a non-integer value throws JSONException to the caller and leaves
	 * data.Model unchanged.
	 */
	public void readJson(String str) throws JSONException
	{
		 JSONObject ob = null; 
	        try { 
	        	ob = new JSONObject(str);
	        	data.Model = ob.getInt(MODEL);
	        } finally{ 
	        	ob = null;
	        } 
	}
	
	public DataMobile getData(){
		return data;
	}
}
