/*
 * Parses a search result given as a bare JSON array of clinic objects into DataPanelClinics. Each
 * record gets name, address, phone, coordinates, id, state code and the opening-hours text for
 * weekdays, Saturday, Sunday and public holidays. Unlike JsonPanelClinics it keeps no connection
 * flag and lets every JSONException reach the caller.
 */
package com.cyvidor.app.data.json;

import android.text.TextUtils;

import com.cyvidor.app.data.DataPanelClinics;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonPanelClinicsSearch {
	private final String CLINICS_NAME = "Name";
	private final String CLINICS_ADDRESS = "Address";
	private final String CLINICS_PHONE = "PhoneNumber";
	private final String CLINICS_COORDINATE_X = "CoordinateX";
	private final String CLINICS_COORDINATE_Y = "CoordinateY";
	private final String CLINICS_ID = "ClinicId";
	private final String CLINICS_STATE_CODE = "StateCode";
	private final String CLINICS_MON_TO_FRI = "MonToFri";
	private final String CLINICS_SATURDAY = "Saturday";
	private final String CLINICS_SUNDAY = "Sunday";
	private final String CLINICS_PUBLIC_HOLIDAY = "PublicHoliday";

	private DataPanelClinics data;
	
	public JsonPanelClinicsSearch(){
		this.data = new DataPanelClinics();
	}
	
	public void readJson(String str) throws JSONException {
		// b is true only for a non-null, non-empty string; otherwise readJson returns without
		// touching data.
		boolean b = str!=null&!TextUtils.isEmpty(str);
		if(b){
				// The top level must be an array; a JSON object here throws JSONException.
				JSONArray ar  = new JSONArray(str);
				if(ar.length() > 0){
					for(int i = 0; i < ar.length() ;i++){
							JSONObject obPanelClinics = ar.getJSONObject(i);
							DataPanelClinics.PanelClinicValue value = data.initValue();
							value.Name = obPanelClinics.getString(CLINICS_NAME);
							value.Address = obPanelClinics.getString(CLINICS_ADDRESS);
							value.PhoneNumber = obPanelClinics.getString(CLINICS_PHONE);
							value.CoordinateX = obPanelClinics.getString(CLINICS_COORDINATE_X);
							value.CoordinateY = obPanelClinics.getString(CLINICS_COORDINATE_Y);
							value.ClinicID = obPanelClinics.getString(CLINICS_ID);
							value.StateCode = obPanelClinics.getString(CLINICS_STATE_CODE);
							value.MonToFri = obPanelClinics.getString(CLINICS_MON_TO_FRI);
							value.Saturday = obPanelClinics.getString(CLINICS_SATURDAY);
							value.Sunday = obPanelClinics.getString(CLINICS_SUNDAY);
							value.Holiday = obPanelClinics.getString(CLINICS_PUBLIC_HOLIDAY);
							// Values are added as they are built, so an exception on element i
							// leaves elements 0 to i-1 in data.
							data.add(value);
					}
				}
		}
	}
	
	
	public DataPanelClinics getData(){
		return data;
	}
	
}
