/*
 * Carries one pending claim, wrapped under the "PendingClaim" key beside an error text, for
 * conversion to and from JSON through Gson's @SerializedName keys. Several values appear twice, as
 * a display string and a typed value: DiagnosisCodeString with DiagnosisCodeVal,
 * TotalIncurredString with TotalIncurredValue, and McDaysString with McDays. Nothing in these
 * classes keeps each pair in step, so whoever fills one must fill the other.
 */
package com.cyvidor.app.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class DataClaimSubmit implements Serializable
{
    private static final long serialVersionUID = 1L;

    @SerializedName("PendingClaim")
    public PendingClaim PendingClaim = new PendingClaim();
    @SerializedName("ErrorMessage")
    public String ErrorMessage;

    public class PendingClaim implements Serializable
    {
        private static final long serialVersionUID = 1L;

        @SerializedName("ClaimId")
        public String ClaimId;
        @SerializedName("EmpId")
        public String EmpId;
        @SerializedName("DepId")
        public String DepId;
        @SerializedName("SubmissionDate")
        public String SubmissionDate;
        @SerializedName("ProviderName")
        public String ProviderName;
        @SerializedName("ClaimType")
        public String ClaimType;
        @SerializedName("ClaimTypeDetail")
        public String ClaimTypeDetail;
        @SerializedName("PanelType")
        public String PanelType;
        @SerializedName("Diagnosis")
        public String Diagnosis;
        @SerializedName("DiagnosisCodeString")
        public String DiagnosisCodeString;
        @SerializedName("McStartDate")
        public String McStartDate;
        /**
         * Boxed Integer, so an absent value stays null rather than 0; unboxing it in arithmetic
         * throws NullPointerException.
         */
        @SerializedName("DiagnosisCodeVal")
        public Integer DiagnosisCodeVal;
        @SerializedName("TotalIncurredString")
        public String TotalIncurredString;
        /**
         * Declared as Number, so the concrete subclass depends on how the Gson instance in use
         * reads numbers; read it through methods such as doubleValue() rather than casting.
         */
        @SerializedName("TotalIncurredValue")
        public Number TotalIncurredValue;
        @SerializedName("ReceiptNum")
        public String ReceiptNum;
        @SerializedName("ConsultationDate")
        public String ConsultationDate;
        @SerializedName("McDays")
        public Integer McDays;
        @SerializedName("McDaysString")
        public String McDaysString;
        @SerializedName("Doctor")
        public String Doctor;
        @SerializedName("BankKey")
        public String BankKey;
        @SerializedName("BankAccNum")
        public String BankAccNum;
        @SerializedName("Remarks")
        public String Remarks;
        @SerializedName("Filename")
        public String Filename;
        /**
         * Boolean objects, so null means the flag was absent, distinct from false; testing one
         * directly in an if throws on null.
         */
        @SerializedName("IsPanel")
        public Boolean IsPanel;
        @SerializedName("IsReferralLetter")
        public Boolean IsReferralLetter;
        @SerializedName("ReferralLetterObtained")
        public String ReferralLetterObtained;
        @SerializedName("Mode")
        public String Mode;

        public String Single;
    }
}
