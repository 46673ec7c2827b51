/*
 * Provides debug logging gated by AppDebugging, plus a progress marker kept in the app's private
 * SharedPreferences. The marker lets a later check spot an unfinished data refresh and clear the
 * stored init data.
 */
package com.cyvidor.app.controller;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.cyvidor.app.R;

public class Debugging {
	private final static String TAG = Debugging.class.getSimpleName();
	
	/**
	 * Off by default, so bug() writes nothing.
	 */
	public static boolean AppDebugging = false;

	public static boolean AppVersion1Json_bug = false;
	public static boolean AppVersion2Json_bug = false;
	
	private static final String SHARED_KEY_DATA_ERROR = "Error";
	
	public static void bug(String bug) {
		if (AppDebugging)
			Log.e(TAG, bug);
	}
	
	/**
	 * Stores location as the marker, and an empty string clears it. commit() writes synchronously.
	 */
	public static void login(Context context, String location) {
		 SharedPreferences _preference = context
	                .getSharedPreferences(context.getResources().getString(R.string.app_name),
	                        Context.MODE_PRIVATE);
	        SharedPreferences.Editor _edit = _preference.edit();
	        _edit.putString(SHARED_KEY_DATA_ERROR, location);
	        _edit.commit();
	}
	
	/**
	 * Returns true and clears the init data when a non-empty marker remains. An absent key counts
	 * as empty, and this method does not reset the marker.
	 */
	public static boolean Data(Context context) {
		SharedPreferences _preference = context
                .getSharedPreferences(context.getResources().getString(R.string.app_name),
                        Context.MODE_PRIVATE);
		if (!_preference.getString(SHARED_KEY_DATA_ERROR, "").equals(""))
		{
			Debugging.bug("Logon SQL Data is not fulling");
			/* clean info data. */
			DataManager.getInstance(context).getInitData().clear();
			
			return true;
		}
		
		return false;
	}
}
