/*
 * Holds one claim record as read by Gson, with the same data as DataClaims.ClaimValue but with
 * JSON keys and boxed types. Amounts are Double, so a missing value stays null where ClaimValue's
 * double fields default to 0. The patient key is "PatientId", while ClaimValue names its field
 * PatientID, and there is no numeric ID here.
 */
package com.cyvidor.app.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class DataClaims_v2 implements Serializable
{
    private static final long serialVersionUID = 1L;

    /**
     * Boxed, so an absent amount stays null; unboxing EmployeePay, CompanyPay or TotalAmount into
     * double arithmetic throws NullPointerException.
     */
    @SerializedName("EmployeePay")
    public Double EmployeePay;
    @SerializedName("CompletedDate")
    public String CompletedDate;
    @SerializedName("CompanyPay")
    public Double CompanyPay;
    @SerializedName("PaymentDate")
    public String PaymentDate;
    @SerializedName("PatientName")
    public String PatientName;
    @SerializedName("SubmissionDate")
    public String SubmissionDate;
    @SerializedName("EmployeeName")
    public String EmployeeName;
    /**
     * The key must be spelt exactly "PatientId"; a response using "PatientID" would leave this
     * null.
     */
    @SerializedName("PatientId")
    public String PatientId;
    @SerializedName("Remarks")
    public String Remarks;
    @SerializedName("ClaimType")
    public String ClaimType;
    @SerializedName("DependentName")
    public String DependentName;
    @SerializedName("ConsultationDate")
    public String ConsultationDate;
    @SerializedName("Diagnosis")
    public String Diagnosis;
    @SerializedName("TotalAmount")
    public Double TotalAmount;
    @SerializedName("Status")
    public String Status;
    @SerializedName("ClinicHospitalName")
    public String ClinicHospitalName;
    @SerializedName("ReceiptNumber")
    public String ReceiptNumber;
    @SerializedName("RejectDescription")
    public String RejectDescription;
}
