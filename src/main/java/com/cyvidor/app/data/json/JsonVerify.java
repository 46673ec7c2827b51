/*
 * Reads a single verification result from a JSON object into fields that the getters then return.
 * Until readJson succeeds, the getters return null or false and isConnection is false. The two
 * date fields go through setTime, which turns a "/Date(millis)/" style value into an English
 * weekday, month, day, year and 12-hour time string. The other text fields are copied as given,
 * and flag fields are converted with StaticUtil.getboolean. Destroy sets the flag and most fields
 * back to null or false.
 */
package com.cyvidor.app.data.json;

import android.annotation.SuppressLint;

import com.cyvidor.app.util.StaticUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonVerify 
{
	private final String VERIFY_DATE							= "VerificationDate";
	private final String VERIFY_NAME							= "PatientName";
	private final String VERIFY_IC_NO							= "PatientIc";
	private final String VERIFY_CO_PAY							= "CoPayment";
	private final String VERIFY_VERIFICATION					= "IsVerificationSuccessful";
	private final String VERIFY_CLINIC_NAME						= "ClinicName";
	private final String VERIFY_FAIL_REASON						= "FailReason";
	private final String VERIFY_CHRONIC_COVERED					= "IsChronicCovered";
	private final String VERIFY_RELATION_SHIP					= "RelationShip";
	private final String VERIFY_COMPANY_NAME					= "CompanyName";
	private final String VERIFY_EMPLOYEE_NAME					= "EmployeeName";
	private final String VERIFY_EMPLOYEE_IC						= "EmployeeIc";
	private final String VERIFY_ENTITLEMENT_DATE				= "EntitlementDate";
	private final String VERIFY_RESIGN_DATE						= "ResignDate";
	private final String VERIFY_OUTPATIENT_GL_REQUIRED_REF_LETTER = "IsOutpatientGlRequiredRefLetter";
	private final String VERIFY_VERIFICATION_CODE				= "VerificationCode";
	
	private String		_VerifyDate;
	private String		_VerifyName;
	private String		_VerifyICNo;
	private boolean		_VerifyCoPay;
	private boolean		_IsVerification;
	private String		_VerifyClinicName;
	private String		_VerifyFailReason;
	private boolean		_IsChronicCovered;
	private String		_VerifyRelationShip;
	private String		_VerifyCompanyName;
	private String		_VerifyEmployeeName;
	private String		_VerifyEmployeeIC;
	private String		_VerifyEntitlementDate;
	private String		_VerifyResignDate;
	private boolean		_IsOutpatientGlRequiredRefLetter;
	private String		_VerificationCode;
	
	/**
	 * Becomes true only after readJson has read every key; a failed read does not reset it.
	 */
	private boolean		_isConnection;
	
	public JsonVerify()
	{
		
	}
	
	public void readJson(JSONObject ob)
	{
		try 
		{
			if(ob!=null)
			{
				// This runs before any field is set, so a missing CoPayment key throws here and
				// leaves every field unchanged.
				System.out.println(ob.getString(VERIFY_CO_PAY));
				
				// setTime gives an empty string for a value without "(digits)".
				_VerifyDate		=setTime(ob.getString(VERIFY_DATE));
				_VerifyName		=ob.getString(VERIFY_NAME);
				_VerifyICNo		=ob.getString(VERIFY_IC_NO);
				// A missing key throws JSONException part way through. Fields assigned above it
				// keep their new values, fields below keep their old ones, and _isConnection is
				// not set.
				_VerifyCoPay	=StaticUtil.getboolean(ob.getString(VERIFY_CO_PAY));
				_IsVerification	=StaticUtil.getboolean(ob.getString(VERIFY_VERIFICATION));
				_VerifyClinicName=ob.getString(VERIFY_CLINIC_NAME);
				_VerifyFailReason=ob.getString(VERIFY_FAIL_REASON);
				_IsChronicCovered=StaticUtil.getboolean(ob.getString(VERIFY_CHRONIC_COVERED));
				_VerifyRelationShip=ob.getString(VERIFY_RELATION_SHIP);
				_VerifyCompanyName	=ob.getString(VERIFY_COMPANY_NAME);
				_VerifyEmployeeName	=ob.getString(VERIFY_EMPLOYEE_NAME);
				_VerifyEmployeeIC	=ob.getString(VERIFY_EMPLOYEE_IC);
				_VerifyEntitlementDate=setTime(ob.getString(VERIFY_ENTITLEMENT_DATE));
				// Unlike the two other dates, ResignDate is stored as received, without setTime.
				_VerifyResignDate	  =ob.getString(VERIFY_RESIGN_DATE);
				_IsOutpatientGlRequiredRefLetter = StaticUtil.getboolean(ob.getString(VERIFY_OUTPATIENT_GL_REQUIRED_REF_LETTER));
				_VerificationCode 	  =ob.getString(VERIFY_VERIFICATION_CODE);
				
				_isConnection = true;
			}
		}
		catch (JSONException e) 
		{
			e.printStackTrace();
			
		}
	}
	
	public void Destroy()
	{
		_isConnection	=false;
		_VerifyDate		=null;
		_VerifyName		=null;
		_VerifyICNo		=null;
		_IsVerification	=false;
		_VerifyClinicName=null;
		_VerifyFailReason=null;
		_IsChronicCovered=false;
		_VerifyRelationShip=null;
		_VerifyCompanyName	=null;
		_VerifyEmployeeName	=null;
		_VerifyEmployeeIC	=null;
		_VerifyEntitlementDate=null;
		_VerifyResignDate	  =null;
		_IsOutpatientGlRequiredRefLetter = false;
		_VerificationCode 	  =null;
	}
	
	public boolean isConnection()
	{
		return _isConnection;
	}
	
	public String getDate()
	{
		return _VerifyDate;
	}
	
	public String getName()
	{
		return _VerifyName;
	}
	
	public String getICNumber()
	{
		return _VerifyICNo;
	}
	
	public boolean getCoPay()
	{
		return _VerifyCoPay;
	}

	public boolean getVerification() 
	{
		return _IsVerification;
	}
	
	public String getClinicName()
	{
		return _VerifyClinicName;
	}
	
	public String getFailReason()
	{
		return _VerifyFailReason;
	}
	
	public boolean getChronicCovered()
	{
		return _IsChronicCovered;
	}
	
	public String getRelationShip()
	{
		return _VerifyRelationShip;
	}

	public String getCompanyName() 
	{
		return _VerifyCompanyName;
	}

	public String getEmployeeName() 
	{
		return _VerifyEmployeeName;
	}

	public String getEmployeeIC() 
	{
		return _VerifyEmployeeIC;
	}

	public String getEntitlementDate() 
	{
		return _VerifyEntitlementDate;
	}
	
	public String getResignDate()
	{
		return _VerifyResignDate;
	}
	
	public boolean getOutpatientGlRequiredRefLetter(){
		return _IsOutpatientGlRequiredRefLetter;
	}
	
	public String getVerificationCode(){
		return _VerificationCode;
	}
	
	// Converts a "/Date(millis)/" value into a readable date string
	@SuppressLint("SimpleDateFormat")
	private String setTime(String time)
	{
		String date="";
		// Only the first "(" and the first ")" are used; if there is no "(" or the ")" comes
		// before it, the empty string is returned.
		int idx1 = time.indexOf("(");
		int idx2 = time.indexOf(")");
		
		if(idx1<0 || idx2<=idx1)
			return date;
		// For "/Date(1500)/", idx1 is 5 and idx2 is 10, so l is "1500", read as milliseconds since
		// the epoch.
		String l = time.substring(idx1+1, idx2);
		Date d;
		try
		{
			d = new Date(Long.valueOf(l));
		}
		catch (NumberFormatException e)
		{
			return date;
		}
        // The pattern gives the full weekday name, the short month name, a 12-hour hh and an AM/PM
        // marker, with English names, formatted in the device's default time zone.
        SimpleDateFormat dateFormat = new SimpleDateFormat("EEEE, MMM dd, yyyy, hh:mm aa", Locale.ENGLISH);
        date = dateFormat.format(d);
        
        return date;
	}
}
