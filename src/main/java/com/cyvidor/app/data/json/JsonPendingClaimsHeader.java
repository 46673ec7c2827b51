/*
 * Collects the pending claim headers that belong to one dependent, plus the table of claim type
 * details, into a DataClaimSubmission. For each matching header it appends the provider name, the
 * consultation date and the claim id. The date passes through Time.JsonConverterToTimestamp and
 * then Time.TimestampConverterToDatetime. These three lists therefore grow together, one entry
 * each per header.
 */
package com.cyvidor.app.data.json;

import com.cyvidor.app.data.DataClaimSubmission;
import com.cyvidor.app.util.Time;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonPendingClaimsHeader {
	private final String PENDING_CLAIMS_HEADER = "PendingClaimsHeader";
	private final String PRESUBMISSION_DATA = "PresubmissionData";
	private final String DEPENDENTS_ID = "DepId";
	
	private final String PROVIDER_NAME = "ProviderName";
	
	private final String CLAIM_ID = "ClaimId";
	private final String CONSULTATION_DATE = "ConsultationDate";
	private final String ERROR_MESSAGE = "ErrorMessage";
	private final String CLAIM_TYPE_DETAILS = "ClaimTypeDetails";
	private boolean _isConnection;
	
	private DataClaimSubmission data;
	
	public JsonPendingClaimsHeader(){
		data = new DataClaimSubmission();
	}

	/**
	 * DepId must be non-null, since its equals call would otherwise throw an exception that
	 * JSONException does not catch. Headers with DepId "A", "B", "A" and an argument of "A" add
	 * two entries.
	 */
	public void readJson(JSONObject ob,String DepId) {

		if( ob != null){
			try{
				JSONArray arHeader = ob.getJSONArray(PENDING_CLAIMS_HEADER);
				for(int i=0; i<arHeader.length(); i++){
					JSONObject obHeader= arHeader.getJSONObject(i);
					if(DepId.equals(obHeader.getString(DEPENDENTS_ID))){ 
						data.addProviderNameList(obHeader.getString(PROVIDER_NAME));
						data.addConsultationDateList(Time.TimestampConverterToDatetime(Time.JsonConverterToTimestamp(obHeader.getString(CONSULTATION_DATE))));
						data.addDependents(obHeader.getString(CLAIM_ID));
					}
				}
				JSONObject obDetails = ob.getJSONObject(PRESUBMISSION_DATA).getJSONObject(CLAIM_TYPE_DETAILS);
				// Every key of ClaimTypeDetails is copied together with its value as text,
				// whatever the dependent.
				Iterator<?> it = obDetails.keys();
				while(it.hasNext()){
					String key = (String) it.next();
					data.addClaimTypeDetail(key, obDetails.optString(key));
				}
				// Headers and details are already stored before this line, so a missing
				// ErrorMessage keeps them but leaves the flag false.
				data.setErrorMessage(ob.getString(ERROR_MESSAGE));
				_isConnection = true;
			}catch(JSONException e){ 
				e.printStackTrace();
			}
		}
	}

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
