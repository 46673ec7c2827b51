/*
 * Turns the JSON object that sets up a claim submission into one DataClaimSubmission. It fills the
 * diagnosis and bank key/value lists, the eligible employee and dependents, plan settings, Y-coded
 * flags, the join date and the claim type details. getData and isConnection only mean something
 * after readJson; isConnection becomes true only when every field was read without an exception.
 * Destroy drops the data object, so getData then returns null, and a later readJson fails inside
 * its try and leaves the flag false.
 */
package com.cyvidor.app.data.json;

import com.cyvidor.app.data.DataClaimSubmission;
import com.cyvidor.app.util.Time;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

public class JsonClaimSubmission {

	private boolean _isConnection;
	
	/**
	 * Key names must match the incoming JSON exactly, including the capital L in EligibleCLaimant.
	 */
	private final String DIAGNOSIS_LIST = "DiagnosisList";
	private final String DIAGNOSIS_LIST_KEY = "Key";
	private final String DIAGNOSIS_LIST_VALUE= "Value";	
	private final String BANK_LIST = "BankList";
	private final String BANK_LIST_KEY = "Key";
	private final String BANK_LIST_VALUE= "Value";
	private final String ELIGIBLE_C_LAIMANT = "EligibleCLaimant";
	private final String ELIGIBLE_C_LAIMANT_EMPLOYEE = "Employee";
	private final String ELIGIBLE_C_LAIMANT_DEPENDENTS = "Dependents";
	private final String ERROR_MESSAGE = "ErrorMessage";
	private final String PLAN_CODE = "PlanCode";	
	private final String DEFAULT_BANK = "DefaultBank";
	private final String IS_BANK_ACC = "IsBankAcc";
	private final String ALLOW_LATE_CLAIM = "AllowLateClaim";
	private final String ALLOW_PRE_EMP_EHS = "AllowPreEmpEHS";
	private final String IS_DOC_COMPULSORY = "IsDocCompulsory";
	private final String IS_DOC_REQUIRED = "IsDocRequired";
	private final String CURRENCY_CODE = "CurrencyCode";
	private final String HAS_ACCOUNT_NO = "HasAccountNo";
	private final String JOIN_DATE = "JoinDate";
	private final String CLAIM_TYPE_DETAILS = "ClaimTypeDetails";
	
	private DataClaimSubmission data;
	public JsonClaimSubmission() {
		data = new DataClaimSubmission();
	}
	/**
	 * Every key is read with a throwing getter, so a missing key or wrong type jumps to the catch.
	 * The catch only prints the trace, so data keeps whatever was added before the failure and
	 * isConnection keeps its previous value. A null object is ignored the same way.
	 */
	public void readJson(JSONObject ob) {
		if(ob != null) {
			try {
				JSONArray arDiagnosis = ob.getJSONArray(DIAGNOSIS_LIST);
				for(int i=0; i<arDiagnosis.length(); i++) {
					JSONObject obDiagnosis = arDiagnosis.getJSONObject(i);
					data.addDiagnosis(obDiagnosis.getString(DIAGNOSIS_LIST_KEY), obDiagnosis.getString(DIAGNOSIS_LIST_VALUE));
				}
				JSONArray arBank = ob.getJSONArray(BANK_LIST);
				for(int i=0; i<arBank.length(); i++) {
					JSONObject obBank = arBank.getJSONObject(i);
					data.addBank(obBank.getString(BANK_LIST_KEY), obBank.getString(BANK_LIST_VALUE));
				}
				// EligibleCLaimant
				JSONObject obEligibleCLaimant = ob.getJSONObject(ELIGIBLE_C_LAIMANT);
				data.setEmployee(obEligibleCLaimant.getString(ELIGIBLE_C_LAIMANT_EMPLOYEE));
				JSONArray arDependents = obEligibleCLaimant.getJSONArray(ELIGIBLE_C_LAIMANT_DEPENDENTS);
				for(int j=0; j<arDependents.length(); j++) {
					data.addDependents(arDependents.getString(j));
				}
				data.setErrorMessage(ob.getString(ERROR_MESSAGE));
				data.setPlanCode(ob.getString(PLAN_CODE));
				data.setDefaultBank(ob.getString(DEFAULT_BANK));
				// Each flag is true only for the exact string Y; N, y, an empty string or any
				// other text gives false.
				data.setIsBankAcc(ob.getString(IS_BANK_ACC).equals("Y"));
				data.setAllowLateClaim(ob.getString(ALLOW_LATE_CLAIM).equals("Y"));
				data.setAllowPreEmpEHS(ob.getString(ALLOW_PRE_EMP_EHS).equals("Y"));
				data.setIsDocCompulsory(ob.getString(IS_DOC_COMPULSORY).equals("Y"));
				data.setIsDocRequired(ob.getString(IS_DOC_REQUIRED).equals("Y"));
				data.setCurrencyCode(ob.getString(CURRENCY_CODE));
				data.setHasAccountNo(ob.getString(HAS_ACCOUNT_NO).equals("Y"));
				data.setJoinDate(Time.JsonConverterToTimestamp(ob.getString(JOIN_DATE)));
				JSONObject obDetails = ob.getJSONObject(CLAIM_TYPE_DETAILS);				
				// Copies every key of ClaimTypeDetails with its value converted to text by
				// optString, so numbers and nested values are stored as strings.
				Iterator<String> it = obDetails.keys();
				while(it.hasNext()) {
					String key = it.next();
					data.addClaimTypeDetail(key, obDetails.optString(key));
				}								
				_isConnection = true;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	public void Destroy() {
		data = null;
		_isConnection = false;
	}	
	public boolean isConnection() {
		return this._isConnection;
	}
	public DataClaimSubmission getData() {
		return this.data;
	}
}
