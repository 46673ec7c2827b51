/*
 * Reads a login response into a DataLogIn built with the given Android Context, storing its Token
 * and ErrorMessage strings together through data.add.
 */
package com.cyvidor.app.data.json;

import android.content.Context;

import com.cyvidor.app.data.DataLogIn;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonLogIn {
	private final String TOKEN = "Token";
	private final String ERROR_MESSAGE = "ErrorMessage";

	private DataLogIn data;
	private boolean _isConnection;
	
	public JsonLogIn(Context context){
		this.data = new DataLogIn(context);
	}
	
	/**
	 * Both keys must be present; if either is missing the exception is printed, nothing is stored,
	 * and isConnection stays as it was.
	 */
	public void readJson(JSONObject ob) {
		if( ob != null){
			try{
				data.add(ob.getString(TOKEN), ob.getString(ERROR_MESSAGE));
				_isConnection = true;
			} catch (Exception e){
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Unlike the JSONObject overload, this one lets parse and missing-key errors reach the caller
	 * and never sets _isConnection, so isConnection says nothing about strings read here.
	 */
	public void readJson(String json) throws JSONException 
    { 
		JSONObject ob = null;
        try { 
        	ob = new JSONObject(json);
        	if (ob != null ){ 
        		data.add(ob.getString(TOKEN), ob.getString(ERROR_MESSAGE));
        	} 
        } finally{ 
        	ob = null;
        }
        
     } 

	public void Destroy(){
		data = null;
		_isConnection = false;
	}
	
	public DataLogIn getData(){
		return data;
	}
	
	public boolean isConnection(){
		return _isConnection;
	}
}
