/*
 * Reads one pending claim from the "PendingClaim" object of a response into a DataClaimSubmission
 * by calling one setter per key, then takes the response-level ErrorMessage. The Data_ constants
 * are the key names, all looked up inside PendingClaim except ERROR_MESSAGE, which sits at the top
 * level. The connection flag is set only after every key has been read.
 */
package com.cyvidor.app.data.json;

import com.cyvidor.app.data.DataClaimSubmission;
import com.cyvidor.app.util.Time;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonPendingClaim {
	
	private final String Data_00 = "PendingClaim";
	private final String Data_03 = "EmpId";
	private final String Data_05 = "ProviderName";
	private final String Data_06 = "Diagnosis";
	private final String Data_07 = "ClaimId";
	private final String Data_08 = "PanelType";
	private final String Data_10 = "ConsultationDate";
	private final String Data_12 = "ReceiptNum";
	private final String Data_13 = "Doctor";
	private final String Data_14 = "ClaimType";
	private final String Data_15 = "McDaysString";
	private final String Data_17 = "McStartDate";
	private final String Data_18 = "TotalIncurredString";
	private final String Data_20 = "DiagnosisCodeString";
	private final String Data_22 = "Remarks";
	private final String Data_23 = "ReferralLetterObtained";
	private final String Data_24 = "ClaimTypeDetail";
	private final String Data_25 = "Filename";
	private final String ERROR_MESSAGE = "ErrorMessage";
	
	private boolean _isConnection;
	private DataClaimSubmission data;
	
	public JsonPendingClaim(){
		this.data = new DataClaimSubmission();
	}
	
	public void readJson(JSONObject ob) {

		if( ob != null){
			try{
				// Setters run in order, so a missing key part way through leaves the earlier
				// fields set and the later ones untouched, with the flag still false.
				JSONObject arHeader = ob.getJSONObject(Data_00);
				data.setEmployee(arHeader.getString(Data_03));
				data.setProviderName(arHeader.getString(Data_05));
				data.setDiagnosisText(arHeader.getString(Data_06));
				data.setClaimId(arHeader.getString(Data_07));
				data.setPanelType(arHeader.getString(Data_08));
				data.setReferralLetterObtaied(arHeader.getString(Data_23));
				// An empty ConsultationDate skips the setter rather than passing it to
				// Time.getJsonDate, so this call leaves the date unset. The key itself must still
				// be present, or getString throws.
				if(arHeader.getString(Data_10)!=null&&!arHeader.getString(Data_10).equals(""))
					data.setConsultationDate(Time.getJsonDate(arHeader.getString(Data_10)));
				data.setReceiptNo(arHeader.getString(Data_12));
				data.setDoctor(arHeader.getString(Data_13));
				data.setClaimType(arHeader.getString(Data_14));
				data.setMcDays(arHeader.getString(Data_15));
				// The same empty-value skip applies to McStartDate.
				if(arHeader.getString(Data_17)!=null&&!arHeader.getString(Data_17).equals(""))
					data.setMcStartDate(Time.getJsonDate(arHeader.getString(Data_17)));
				data.setTotalIncurred(arHeader.getString(Data_18));
				data.setDiagnosisCode(arHeader.getString(Data_20));
				data.setRemarks(arHeader.getString(Data_22));
				data.setClaimTypeDetailCode(arHeader.getString(Data_24));
				data.setImageName(arHeader.getString(Data_25));
		
				// ErrorMessage is read last, so a response missing it still leaves every claim
				// field filled but the flag false.
				data.setErrorMessage(ob.getString(ERROR_MESSAGE));
				_isConnection = true;
	
			}catch(JSONException e){ 
				e.printStackTrace();
			}
		}
	}

	/**
	 * After this getData returns null.
	 */
	public void Destroy(){
		_isConnection = false;
		data = null ;
	}

	public boolean isConnection(){
		return _isConnection;
	}
	
	public DataClaimSubmission getData(){
		return data;
	}
}
