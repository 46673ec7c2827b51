/*
 * Keeps the app's init JSON as one string in SharedPreferences, plus a location flag and, in a
 * separate file, a permission status. UpdateInitData either replaces the stored text or, when the
 * new JSON's PanelClinics array is empty, splices the stored array into it, so clinics survive
 * updates that leave them out. The helpers find that array by text search, not by parsing.
 */
package com.cyvidor.app.data;

import android.content.Context;
import android.content.SharedPreferences;

import com.cyvidor.app.R;

import org.json.JSONException;
import org.json.JSONObject;

public class DataInit {
	private SharedPreferences prefs;
	private final String SHARED_KEY = "Data Init";
	private final String SHARED_Location = "Data Location";
	private static final String PERMISSION_CHECK_PREF = "permission_check";
	private JSONObject ob;
	
	public static final int PERMISSION_NOT_SET = 0;
	public static final int PERMISSION_ALLOWED = 1;
	public static final int PERMISSION_CANCELLED = 2;
	
	public DataInit(Context context) {
		super();
		// The app_name file is also used by DataPanelClinicHash, under a different key.
		prefs = context.getSharedPreferences(context.getResources().getString(R.string.app_name), Context.MODE_PRIVATE);
	}
	
	public void UpdateInitData(String newJson){
		String dataJson = getInitData();
		String json = "";
		// Both a Java null and the literal text "null" are ignored, leaving the stored data
		// unchanged.
		if (newJson != null && !newJson.equals("null")){
			// Replaces outright when nothing is stored, as after clear, or when the new
			// PanelClinics array has content; otherwise new {"A":1,"PanelClinics":[],"B":2} with
			// stored {"A":0,"PanelClinics":[{}],"B":0} becomes {"A":1,"PanelClinics":[{}],"B":2}.
			if (dataJson.equals("") || isUpdateClinicJson(newJson)){
				setInitData(newJson);
			}
			else{
				// The splice is done on the text and relies on "PanelClinics":[ being present in
				// both strings. Without that, indexOf
				// returns -1 and the substring calls fail.
				json = json + getClinicJsonBeforeText(newJson);
				json = json + getClinicJsonText(dataJson);
				json = json + getClinicJsonAfterText(newJson);
				
				setInitData(json);
			}
		}
	}
	
	public String getInitData() {
		return prefs.getString(SHARED_KEY, "");
	}
	
	public JSONObject getInitJson() throws JSONException {
		if(ob != null)
			ob = null;
		// Reparses the stored string on every call; an empty store makes JSONObject throw
		// JSONException.
		ob = new JSONObject(getInitData());
		return ob;
	}
	
	public void setPermissionChecked(Context context, int isCheckedStatus) {
		SharedPreferences permissionPrefs = context.getSharedPreferences(PERMISSION_CHECK_PREF, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = permissionPrefs.edit();
		editor.putInt(PERMISSION_CHECK_PREF, isCheckedStatus);
		editor.apply();
	}
	
	public int isPremissionChecked(Context context) {
		SharedPreferences permissionPrefs = context.getSharedPreferences(PERMISSION_CHECK_PREF, Context.MODE_PRIVATE);
		// Defaults to 0, which is PERMISSION_NOT_SET.
		return permissionPrefs.getInt(PERMISSION_CHECK_PREF, 0);
	}
	
	public boolean getLocation(){
		return prefs.getBoolean(SHARED_Location, false);
	}
	
	public void setLocation(boolean isLocation){
		SharedPreferences.Editor edit = prefs.edit();
		edit.putBoolean(SHARED_Location, isLocation);
		edit.apply();
	}
	
	public void clear() {
		SharedPreferences.Editor edit = prefs.edit();
		edit.putString(SHARED_KEY, "");
		edit.commit();
		ob = null;
	}
	
	private void setInitData(String json) {
		SharedPreferences.Editor edit = prefs.edit();
		edit.putString(SHARED_KEY, json);
		edit.commit();
	}

	// True when the PanelClinics array in the given JSON is not empty
	private boolean isUpdateClinicJson(String text){
		String c1 = "\"PanelClinics\":[";
		String c2 = "],\"";
		int text_star, text_end;
		String Text1, Text2, Text3;
		
		text_star = text.indexOf(c1);
		Text2 = text.substring(text_star);
		
		text_star = 0;
		// text_end lands two past the closing ']': for "PanelClinics":[],"B" the ']' is at 16, so
		// Text1 is "PanelClinics":[], of length 18, not above 19, and the result is false; with
		// [{}] Text1 has length 20 and the result is true.
		text_end = getClinicJsonEnd(Text2, text_star) + c2.length() - 1;
		Text1 = Text2.substring(0, text_end);
		Text3 = Text2.substring(text_end);
		if (Text1.length() > (c1.length() + c2.length()))
			return true;
		else
			return false;
	}
	
	// Index of the ']' closing the PanelClinics array, also when the array is the last member
	private int getClinicJsonEnd(String text, int from){
		// The first ']' followed by a comma and a quote after from is taken as the array end; with
		// no such text the array is taken to close at the last ']' in the string.
		int end = text.indexOf("],\"", from);
		if (end < 0)
			end = text.lastIndexOf(']');
		return end;
	}
	
	private String getClinicJsonBeforeText(String dataJson){
		String c1 = "\"PanelClinics\":[";
		int text_now;
		String Text1;

		text_now = dataJson.indexOf(c1);
		Text1 = dataJson.substring(0, text_now);
		
		return Text1;
	}
	
	private String getClinicJsonText(String dataJson){
		String c1 = "\"PanelClinics\":[";
		String c2 = "],\"";
		int text_star, text_end;
		String Text1;
		
		text_star = dataJson.indexOf(c1);
		
		// The +1 keeps the ']' in the clinic text, and getClinicJsonAfterText starts just past it,
		// so the three pieces join without losing or doubling a bracket.
		text_end = getClinicJsonEnd(dataJson, text_star) + 1;
		Text1 = dataJson.substring(text_star, text_end);
		
		return Text1;
	}
	
	private String getClinicJsonAfterText(String dataJson){
		String c1 = "\"PanelClinics\":[";
		String c2 = "],\"";
		int text_star, text_now;
		String Text1;

		text_star = dataJson.indexOf(c1);
		
		text_now = getClinicJsonEnd(dataJson, text_star) + 1;
		Text1 = dataJson.substring(text_now);

		return Text1;
	}
}
