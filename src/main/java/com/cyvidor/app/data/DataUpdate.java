/*
 * Reads and writes an update time and a login flag in the "Data Shared Preferences Micare" file
 * shared with DataLogIn.
 */
package com.cyvidor.app.data;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Date;

public class DataUpdate {
	private SharedPreferences prefs;

	public DataUpdate(Context context) {
		super();
		prefs = context.getSharedPreferences("Data Shared Preferences Micare", Context.MODE_PRIVATE);
	}
	
	public void setUpdateDate() {
		SharedPreferences.Editor edit = prefs.edit();
		// Stores the current time plus 3,600,000 ms, one hour ahead, not the moment of the call.
		edit.putLong("App Update Time", new Date().getTime() + (1000 * 60 * 60));
		edit.commit();
	}
	
	public long getUpdateDate() {
		// Returns 0 when setUpdateDate has never run.
		return prefs.getLong("App Update Time", 0);
	}
	
	public boolean getAppAccept(){
		// This class never writes "Login Status"; the default is false.
		boolean accept = prefs.getBoolean("Login Status", false);
		return accept;
	}
}
