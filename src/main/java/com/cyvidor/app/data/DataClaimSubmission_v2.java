/*
 * Holds the settings returned for starting a claim submission, read from JSON by Gson. Each
 * @SerializedName value must match the incoming key exactly, including the mixed case of
 * "EligibleCLaimant". Flag-like fields such as IsDocCompulsory and IsBankAcc are plain strings, so
 * callers compare text rather than booleans. Bank and diagnosis lists stay as untyped key/value
 * maps, and ErrorMessage can arrive beside the data.
 */
package com.cyvidor.app.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class DataClaimSubmission_v2 implements Serializable
{
    private static final long serialVersionUID = 1L;

    @SerializedName("PlanCode")
    public String PlanCode;
    @SerializedName("IsDocCompulsory")
    public String IsDocCompulsory;
    @SerializedName("IsDocRequired")
    public String IsDocRequired;
    @SerializedName("JoinDate")
    public String JoinDate;
    @SerializedName("IsWithOptical")
    public String IsWithOptical;
    @SerializedName("HasAccountNo")
    public String HasAccountNo;
    @SerializedName("AllowPreEmpEHS")
    public String AllowPreEmpEHS;
    @SerializedName("IsBankAcc")
    public String IsBankAcc;
    @SerializedName("AllowLateClaim")
    public String AllowLateClaim;
    @SerializedName("CurrencyCode")
    public String CurrencyCode;
    @SerializedName("EligibleCLaimant")
    public DataEligibleCLaimant EligibleCLaimant;
    /**
     * Untyped string map whose keys come straight from the JSON object, so a misspelt lookup key
     * simply returns null.
     */
    @SerializedName("ClaimTypeDetails")
    public Map<String,String> ClaimTypeDetails;
    @SerializedName("BankList")
    public List<Map<String,String>> BankList;
    @SerializedName("DiagnosisList")
    public List<Map<String,String>> DiagnosisList;
    @SerializedName("DefaultBank")
    public String DefaultBank;
    @SerializedName("ErrorMessage")
    public String ErrorMessage;

    /**
     * Non-static inner class, so each instance holds a hidden reference to an enclosing
     * DataClaimSubmission_v2, and Java serialization of it writes that outer object too.
     */
    public class DataEligibleCLaimant implements Serializable
    {
        private static final long serialVersionUID = 1L;

        @SerializedName("Employee")
        public String Employee;
        @SerializedName("Dependents")
        public List<String> Dependents;
    }
}
