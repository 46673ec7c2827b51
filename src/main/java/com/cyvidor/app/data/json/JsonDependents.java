/*
 * Converts a JSON object holding a Dependents array into a DataDependents list, one DependentValue
 * per element, in array order. Flag fields pass through StaticUtil.getboolean, and dates go
 * through Time.JsonConverterToDate. isConnection becomes true only after a full read without
 * exceptions. Destroy clears the flag and releases the data, after which getData returns null and
 * a later readJson fails inside its try.
 */
package com.cyvidor.app.data.json;

import com.cyvidor.app.data.DataDependents;
import com.cyvidor.app.util.StaticUtil;
import com.cyvidor.app.util.Time;

import org.json.JSONArray;
import org.json.JSONObject;

public class JsonDependents {
	
	private boolean _isConnection;
	
	private final String DEPENDENTS = "Dependents";
	private final String NAME = "Name";
	private final String RELATIONSHIP = "Relationship";
	private final String SHORT_CODE = "ShortCode";
	private final String IC_NO = "IdentityCardNumber";
	private final String CO_PAY = "CoPay";
	private final String ID = "DependentId";
	private final String ENTITLEMENT_DATE = "EntitlementDate";
	private final String RESIGN_DATE = "ResignDate";
	private final String CHRONIC_COVERED = "IsChronicCovered";
	/**
	 * Key spellings, including Outpatent, must match the JSON exactly, or the lookup throws.
	 */
	private final String OUTPATENT_GL_REQUIRED_REF_LETTER = "IsOutpatentGlRequiredRefLetter";
	private final String OP = "IsOP";
	private final String IP = "IsIP";
	private final String SP = "IsSP";
	private final String ShowUtilization = "ShowUtilization";
	private final String ShowClaims = "ShowClaims";
	private final String ShowGl = "ShowGl";

	private DataDependents data;
	public JsonDependents() {
		data = new DataDependents();
	}
	/**
	 * Every key is required. A missing one throws, and the catch prints the trace, keeps the
	 * dependents already added and leaves isConnection unchanged. A null object is skipped
	 * silently.
	 */
	public void readJson(JSONObject ob) {
		if(ob != null) {
			try {
				JSONArray arDependents = ob.getJSONArray(DEPENDENTS);
				for(int i=0; i<arDependents.length(); i++) {
					JSONObject obDependents = arDependents.getJSONObject(i);
					DataDependents.DependentValue _data = data.initValue();
					// ID is the 1-based position in the array, separate from DependentsID, which
					// holds the DependentId value from the JSON; the third element gets ID 3.
					_data.ID = i+1;
					_data.DependentsID = obDependents.getString(ID);
					_data.Name = obDependents.getString(NAME);
					_data.Relationship = obDependents.getString(RELATIONSHIP);
					_data.ShortCode = obDependents.getString(SHORT_CODE);
					_data.IcNumber = obDependents.getString(IC_NO);
					// Each flag is read as a string and converted by StaticUtil.getboolean, so a
					// missing flag key ends the whole read rather than defaulting.
					_data.Copay = StaticUtil.getboolean(obDependents.getString(CO_PAY));
					_data.EntitlementDate = Time.JsonConverterToDate(obDependents.getString(ENTITLEMENT_DATE));
					_data.ResignDate = Time.JsonConverterToDate(obDependents.getString(RESIGN_DATE));
					_data.ChronicCovered = StaticUtil.getboolean(obDependents.getString(CHRONIC_COVERED));
					_data.Letter = StaticUtil.getboolean(obDependents.getString(OUTPATENT_GL_REQUIRED_REF_LETTER));
					_data.OP = StaticUtil.getboolean(obDependents.getString(OP));
					_data.IP = StaticUtil.getboolean(obDependents.getString(IP));
					_data.SP = StaticUtil.getboolean(obDependents.getString(SP));
					_data.ShowUtilization = StaticUtil.getboolean(obDependents.getString(ShowUtilization));
					_data.ShowClaims = StaticUtil.getboolean(obDependents.getString(ShowClaims));
					_data.ShowGL = StaticUtil.getboolean(obDependents.getString(ShowGl));
					data.add(_data);
				}				
				_isConnection = true;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	public void Destroy() {
		_isConnection = false;
		data = null;
	}
	public boolean isConnection() {
		return this._isConnection;
	}
	public DataDependents getData() {
		return this.data;
	}
}
