/*
 * Converts a JSON object holding a Claims array into a DataClaims list, one ClaimValue per
 * element, and reverses the array order as it goes. Dates go through Time.JsonConverterToDate, and
 * amounts are read as doubles. isConnection is true only after a read that finished without an
 * exception; Destroy releases the data and clears the flag, after which getData returns null.
 */
package com.cyvidor.app.data.json;

import com.cyvidor.app.data.DataClaims;
import com.cyvidor.app.util.Time;

import org.json.JSONArray;
import org.json.JSONObject;

public class JsonClaims {

	private boolean _isConnection;
	
	private final String CLAIMS = "Claims";
	private final String EMPLOYEE_NAME = "EmployeeName";
	private final String DEPENDENT_NAME = "DependentName";
	private final String PATIENT_NAME = "PatientName";
	private final String RECEIPT_NUMBER = "ReceiptNumber";
	private final String CLINIC_HOSPITAL_NAME = "ClinicHospitalName";
	private final String SUBMISSION_DATE = "SubmissionDate";
	private final String CONSULTATION_DATE = "ConsultationDate";
	private final String COMPLETED_DATE = "CompletedDate";
	private final String DIAGNOSIS = "Diagnosis";
	private final String STATUS = "Status";
	private final String TOTAL_AMOUNT = "TotalAmount";
	private final String COMPANY_PAY = "CompanyPay";
	private final String EMPLOYEE_PAY = "EmployeePay";
	private final String CLAIM_TYPE = "ClaimType";
	private final String PAYMENT_DATE = "PaymentDate";
	private final String REMARKS = "Remarks";
	private final String REJECT_DESCRIPTION = "RejectDescription";
	private final String PATIENT_ID = "PatientId";
	
	private DataClaims data;
	public JsonClaims() {
		data = new DataClaims();
	}
	/**
	 * A missing key or an unparsable value inside the loop throws. The catch prints the trace,
	 * keeps the claims already added and leaves isConnection as it was. A null object is skipped
	 * silently.
	 */
	public void readJson(JSONObject ob) {
		if(ob != null) {
			try {
				JSONArray arClaims = ob.getJSONArray(CLAIMS);
				// show descending order
				for(int i = arClaims.length() - 1; i>=0; i--) {
					JSONObject obClaims = arClaims.getJSONObject(i);					
					DataClaims.ClaimValue value = data.initValue();
					value.ID = i+1;
					value.EmployeeName = obClaims.getString(EMPLOYEE_NAME);
					value.DependentName = obClaims.getString(DEPENDENT_NAME);
					value.PatientName = obClaims.getString(PATIENT_NAME);
					value.ReceiptNumber = obClaims.getString(RECEIPT_NUMBER);
					value.ClinicHospitalName = obClaims.getString(CLINIC_HOSPITAL_NAME);					
					value.SubmissionDate = Time.JsonConverterToDate(obClaims.getString(SUBMISSION_DATE));
					value.ConsultationDate = Time.JsonConverterToDate(obClaims.getString(CONSULTATION_DATE));
					value.CompletedDate = Time.JsonConverterToDate(obClaims.getString(COMPLETED_DATE));					
					value.Diagnosis = obClaims.getString(DIAGNOSIS);
					value.Status = obClaims.getString(STATUS);
					// getDouble accepts a JSON number or a numeric string and throws otherwise,
					// which aborts the rest of the read.
					value.TotalAmount = obClaims.getDouble(TOTAL_AMOUNT);
					value.CompanyPay = obClaims.getDouble(COMPANY_PAY);
					value.EmployeePay = obClaims.getDouble(EMPLOYEE_PAY);
					value.ClaimType = obClaims.getString(CLAIM_TYPE);					
					value.PaymentDate = Time.JsonConverterToDate(obClaims.getString(PAYMENT_DATE));
					value.Remarks = obClaims.getString(REMARKS);
					value.RejectDescription = obClaims.getString(REJECT_DESCRIPTION);
					value.PatientID = obClaims.getString(PATIENT_ID);					
					data.add(value);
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
	public DataClaims getData() {
		return data;
	}
}
