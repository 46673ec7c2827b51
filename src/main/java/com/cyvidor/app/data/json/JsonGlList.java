/*
 * Builds a DataGlList from the "GlList" array of a response, turning each array element into one
 * GlListValue whose two dates are converted with Time.JsonConverterToDate. readJson marks the
 * connection only when the whole array has been read, and Destroy empties and drops the list.
 */
package com.cyvidor.app.data.json;

import com.cyvidor.app.data.DataGlList;
import com.cyvidor.app.util.Time;

import org.json.JSONArray;
import org.json.JSONObject;

public class JsonGlList {
	private final String GL_LIST = "GlList";
	private final String REF = "GLRef";
	private final String TYPE = "GlType";
	private final String HOSPITAL_NAME = "HospitalName";
	private final String EVENT_DATE = "EventDate";
	private final String ISSUED_DATE = "IssuedDate";
	private final String DIAGNOSIS = "Diagnosis";
	private final String DOCTOR = "Doctor";
	private final String REMARKS = "Remarks";
	private final String ISSUED_BY = "IssuedBy";
	private final String CANCEL_REMARKS = "CancelRemarks";
	private final String EMP_ID = "EmpId";
	private final String DEP_ID = "DepId";
		
	private DataGlList data;
	private boolean _isConnection;

	public JsonGlList(){
		this.data = new DataGlList();
	}
	
	public void readJson(JSONObject ob) {
		if(ob!=null){
			try{
				JSONArray ar = ob.getJSONArray(GL_LIST);
				// read in reverse order so the newest entries come first
				for(int i = ar.length()-1; i >= 0; i--){
					// ID keeps the element's original 1-based position, not the insertion order:
					// for three elements the values are added with IDs 3, 2, 1.
					JSONObject obGlList = ar.getJSONObject(i);
					DataGlList.GlListValue value = data.initValue();
					value.ID = i+1;
					value.Ref = obGlList.getString(REF);
					value.Type = obGlList.getString(TYPE);
					value.HospitalName = obGlList.getString(HOSPITAL_NAME);
					value.EventDate = Time.JsonConverterToDate(obGlList.getString(EVENT_DATE));
					value.IssuedDate = Time.JsonConverterToDate(obGlList.getString(ISSUED_DATE));
					value.Diagnosis = obGlList.getString(DIAGNOSIS);
					value.Doctor = obGlList.getString(DOCTOR);
					value.Remarks = obGlList.getString(REMARKS);
					value.IssuedBy = obGlList.getString(ISSUED_BY);
					value.CancelRemarks = obGlList.getString(CANCEL_REMARKS);
					value.EmpId = obGlList.getString(EMP_ID);
					value.DepId = obGlList.getString(DEP_ID);
					// Each value is added as soon as it is built, so an exception on a later
					// element leaves the earlier ones in data while _isConnection stays false.
					data.add(value);
				}
				_isConnection = true;
			}catch(Exception e){
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Call this once; a second call would reach clear() on the null data.
	 */
	public void Destroy(){
		data.clear();
		data =  null;
		_isConnection = false;
	}
	
	public boolean isConnection(){
		return _isConnection;
	}

	public DataGlList getData(){
		return data;
	}

}
