/*
 * Turns a server response holding an "Employee" object into one DataEmployee record. readJson
 * reads each key named by the constants below and hands every value to a single data.add call. It
 * sets the connection flag only once that call has gone through, so callers should check
 * isConnection before trusting getData. Destroy drops the record and clears the flag, after which
 * getData returns null.
 */
package com.cyvidor.app.data.json;

import com.cyvidor.app.controller.Debugging;
import com.cyvidor.app.data.DataEmployee;
import com.cyvidor.app.util.StaticUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonEmployee {
	/**
	 * JSON key names. Each "Is…", "Button…" and "Show…" value, plus CoPay, goes through
	 * StaticUtil.getboolean. CompInfo, PolicyNumber and the identity, date and contact fields are
	 * kept as text, and ECardType is read as an int.
	 */
	private final String EMPLOYEE = "Employee";
	private final String NAME = "Name";
	private final String SHORT_CODE = "ShortCode";
	private final String IC_NO = "IdentityCardNumber";
	private final String NO = "EmployeeNumber";
	private final String COMPANY_NAME = "CompanyName";
	private final String COMPANY_ID = "CompanyId";
	private final String CO_PAY = "CoPay";
	private final String ID = "EmployeeId";
	private final String CURRENCY_CODE = "CurrencyCode";
	private final String CHRONIC_COVERED = "IsChronicCovered";
	private final String ENTITLEMENT_DATE = "EntitlementDate";
	private final String RESIGN_DATE = "ResignDate";
	private final String OUTPATENT_GL_REQUIRED_REF_LETTER = "IsOutpatentGlRequiredRefLetter";
	private final String PHONE = "Phone";
	private final String EMAIL = "Email";
	private final String OP = "IsOP";
	private final String IP = "IsIP";
	private final String SP = "IsSP";
	private final String IsClaim = "IsClaim";
	private final String ButtonUtilization = "ButtonUtilization";
	private final String ShowUtilization = "ShowUtilization";
	private final String ShowClaims = "ShowClaims";
	private final String ShowGl = "ShowGl";
	private final String ButtonRequestGL = "ButtonRequestGL";
	private final String ButtonRequestGLStatus = "ButtonRequestGLStatus";
	private final String CompInfo = "CompInfo";
	private final String IsMoreButton = "IsMoreButton";
	private final String IsHealthButton = "IsHealthButton";
	private final String IsWellnessButton = "IsWellnessButton";
	private final String IsPedometerButton = "IsPedometerButton";
	private final String ButtonOutpatientClinical = "ButtonOutpatientClinical";
	private final String ButtonOutpatientSpecialist = "ButtonOutpatientSpecialist";
	private final String ButtonDental = "ButtonDental";
	private final String IsMyInfoUpdate = "IsMyInfoUpdate";
	private final String PolicyNumber = "PolicyNumber";
	private final String IsECard = "IsECard";
	private final String ECardType = "ECardType";
	private final String IsUtilization = "IsUtilization";
	
	/**
	 * The record being filled; it is created once in the constructor and set to null by Destroy.
	 */
	private DataEmployee data;
	/**
	 * Set true only after a parse reaches its end; readJson never clears it, so only Destroy turns
	 * it back to false.
	 */
	private boolean _isConnection;
	
	public JsonEmployee()
	{
		this.data = new DataEmployee();
	}
	
	/**
	 * Every argument to data.add is evaluated before the call, so a missing key or a non-numeric
	 * ECardType throws before anything is stored. When a Debugging flag is on, the conditional
	 * short-circuits and its guarded key is never read, so that key's absence cannot throw. A null
	 * ob does nothing. Only JSONException is caught, so this must run before Destroy, whose null
	 * record would throw uncaught.
	 */
	public void readJson(JSONObject ob) {
		try{
			if(ob!=null){
				JSONObject obEmployee = ob.getJSONObject(EMPLOYEE);
				// Debugging flags override fields that older server versions may report wrongly
				data.add(obEmployee.getString(COMPANY_NAME),obEmployee.getString(NAME),
						obEmployee.getString(NO),obEmployee.getString(SHORT_CODE),
						obEmployee.getString(IC_NO),StaticUtil.getboolean(obEmployee.getString(CO_PAY)),obEmployee.getString(ENTITLEMENT_DATE),
						obEmployee.getString(COMPANY_ID),obEmployee.getString(ID),obEmployee.getString(CURRENCY_CODE),
						obEmployee.getString(RESIGN_DATE),obEmployee.getString(PHONE),obEmployee.getString(EMAIL)
						,StaticUtil.getboolean(obEmployee.getString(CHRONIC_COVERED)),
						Debugging.AppVersion1Json_bug?false:StaticUtil.getboolean(obEmployee.getString(OUTPATENT_GL_REQUIRED_REF_LETTER)),
						Debugging.AppVersion2Json_bug?true:StaticUtil.getboolean(obEmployee.getString(OP)),
						Debugging.AppVersion2Json_bug?true:StaticUtil.getboolean(obEmployee.getString(IP)),
						StaticUtil.getboolean(obEmployee.getString(SP)),
						StaticUtil.getboolean(obEmployee.getString(IsClaim)),
						StaticUtil.getboolean(obEmployee.getString(ButtonUtilization)),
						StaticUtil.getboolean(obEmployee.getString(ShowUtilization)),
						StaticUtil.getboolean(obEmployee.getString(ShowClaims)),
						StaticUtil.getboolean(obEmployee.getString(ShowGl)),
						StaticUtil.getboolean(obEmployee.getString(ButtonRequestGL)),
						StaticUtil.getboolean(obEmployee.getString(ButtonRequestGLStatus)),
						obEmployee.getString(CompInfo),
						StaticUtil.getboolean(obEmployee.getString(IsMoreButton)),
						StaticUtil.getboolean(obEmployee.getString(IsHealthButton)),
						StaticUtil.getboolean(obEmployee.getString(IsWellnessButton)),
						StaticUtil.getboolean(obEmployee.getString(IsPedometerButton)),
						StaticUtil.getboolean(obEmployee.getString(ButtonOutpatientClinical)),
						StaticUtil.getboolean(obEmployee.getString(ButtonOutpatientSpecialist)),
						StaticUtil.getboolean(obEmployee.getString(ButtonDental)),
						StaticUtil.getboolean(obEmployee.getString(IsMyInfoUpdate)),
						StaticUtil.getboolean(obEmployee.getString(IsECard)),
						obEmployee.getInt(ECardType),
						obEmployee.getString(PolicyNumber),
						StaticUtil.getboolean(obEmployee.getString(IsUtilization)));
				
				// Reached only when data.add returned normally.
				_isConnection = true;
			}
		}catch(JSONException e){ 
			// The error is only printed; callers see the failure only through isConnection.
			e.printStackTrace();
		}
	}
	
	/**
	 * After this getData returns null, and readJson would fail on the null record.
	 */
	public void Destroy(){
		_isConnection = false;
		data = null ;
	}

	public boolean isConnection(){
		return _isConnection;
	}
	
	public DataEmployee getData(){
		return data;
	}
}
