/*
 * JSON model for a claim-edit response, holding an error message, presubmission data and a list of
 * pending claim headers read from the key PendingClaimsHeader.
 */
package com.cyvidor.app.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class DataClaimEdit implements Serializable
{
	private static final long serialVersionUID = 1L;

	@SerializedName("ErrorMessage")
	public String ErrorMessage;
	@SerializedName("PresubmissionData")
	public DataClaimSubmission_v2 PresubmissionData;
	@SerializedName("PendingClaimsHeader")
	public List<PendingClaimsHeader> PendingClaimsHeaderList;

	/**
	 * As a non-static inner class, each header holds a reference to its enclosing DataClaimEdit,
	 * which is also Serializable, so serializing a header carries the outer object along.
	 */
	public class PendingClaimsHeader implements Serializable
	{
		private static final long serialVersionUID = 1L;
		@SerializedName("EmpId")
		public String EmpId;
		@SerializedName("DepId")
		public String DepId;
		@SerializedName("ClaimId")
		public String ClaimId;
		@SerializedName("ConsultationDate")
		public String ConsultationDate;
		@SerializedName("ProviderName")
		public String ProviderName;
		@SerializedName("ClaimType")
		public String ClaimType;
		@SerializedName("ClaimTypeDetail")
		public String ClaimTypeDetail;
		@SerializedName("SubmissionDate")
		public String SubmissionDate;
		@SerializedName("TotalIncurredString")
		public String TotalIncurredString;
	}
}
