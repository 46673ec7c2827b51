/*
 * Persists the panel clinic hash under its own key in the same app_name SharedPreferences file
 * that DataInit uses. Each get rereads the file with an empty-string default, and clear stores an
 * empty string rather than removing the key, so a cleared and a never-set hash read back the same.
 */
package com.cyvidor.app.data;

import android.content.Context;
import android.content.SharedPreferences;

import com.cyvidor.app.R;

public class DataPanelClinicHash {
	private SharedPreferences prefs;
	private final String SHARED_KEY_PANEL_CLINIC_HASH = "PanelClinicHash";
	private String _panel_clinic_hash;
	
	public DataPanelClinicHash(Context context) {
		super();
		prefs = context.getSharedPreferences(context.getResources().getString(R.string.app_name), Context.MODE_PRIVATE);
		_panel_clinic_hash = "";
	}
	
	public void clear() {
		SharedPreferences.Editor edit = prefs.edit();
		edit.putString(SHARED_KEY_PANEL_CLINIC_HASH, "");
		edit.commit();
	}
	
	public String getPanelClinicHash() {
		_panel_clinic_hash = prefs.getString(SHARED_KEY_PANEL_CLINIC_HASH, "");
		return _panel_clinic_hash;
	}
	
	public void setPanelClinicHash(String panel_clinic_hash) {
		SharedPreferences.Editor edit = prefs.edit();
		edit.putString(SHARED_KEY_PANEL_CLINIC_HASH, panel_clinic_hash);
		edit.commit();
	}

}
