/*
 * Fills a DataPanelClinics from the "PanelClinics" array of a response, keeping each clinic's
 * name, coordinates and id as strings in array order.
 */
package com.cyvidor.app.data.json;

import com.cyvidor.app.data.DataPanelClinics;

import org.json.JSONArray;
import org.json.JSONObject;

public class JsonPanelClinics {
	private final String PANEL_CLINICS = "PanelClinics";
	private final String CLINICS_NAME = "Name";
	private final String CLINICS_COORDINATE_X = "CoordinateX";
	private final String CLINICS_COORDINATE_Y = "CoordinateY";
	private final String CLINICS_ID = "ClinicId";

	private boolean _isConnection;
	private DataPanelClinics data;
	
	public JsonPanelClinics(){
		this.data = new DataPanelClinics();
	}
	
	public void readJson(JSONObject ob) {
		if(ob!=null){
			// Elements are added one by one, so an error on a later element keeps the earlier
			// clinics while the flag stays false.
			try{
				JSONArray arPanelClinics = ob.getJSONArray(PANEL_CLINICS);
				for(int i=0; i<arPanelClinics.length(); i++){
					JSONObject obPanelClinics = arPanelClinics.getJSONObject(i);
					DataPanelClinics.PanelClinicValue value = data.initValue();
					value.Name = obPanelClinics.getString(CLINICS_NAME);
					value.CoordinateX = obPanelClinics.getString(CLINICS_COORDINATE_X);
					value.CoordinateY = obPanelClinics.getString(CLINICS_COORDINATE_Y);
					value.ClinicID = obPanelClinics.getString(CLINICS_ID);
					data.add(value);
				}
				// Set once the whole array has been read; readJson never resets it.
				_isConnection = true;
			}catch(Exception e){
				e.printStackTrace();
			}
		}
	}

	/**
	 * Only the flag is cleared; the clinic list stays reachable through getData.
	 */
	public void Destroy(){
		_isConnection = false;
	}
	
	public boolean isConnection(){
		return _isConnection;
	}
	
	public DataPanelClinics getData(){
		return data;
	}
}
