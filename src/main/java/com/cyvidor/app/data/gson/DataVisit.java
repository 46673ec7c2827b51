/*
 * Read-only record of one vaccine visit as Gson builds it from a JSON array element. Beyond the
 * purchase fields it carries a claim ID, the original visit date and a change status. All dates
 * stay as the raw JSON strings.
 */
package com.cyvidor.app.data.gson;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class DataVisit implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Boxed types here and for ChangeStatus, so a missing key yields null rather than 0 or false;
     * callers that unbox must check for null first.
     */
    @SerializedName("ClaimID") private Integer mClaimId;
    @SerializedName("RefNo") private String mRefNo;
    @SerializedName("VaccineName") private String mVaccineName;
    @SerializedName("TransDate") private String mTransDate;
    @SerializedName("VisitDate") private String mVisitDate;
    @SerializedName("OriginalDate") private String mOriginalDate;
    @SerializedName("ChangeStatus") private Boolean mChangeStatus;

    public Integer getClaimId() {
        return mClaimId;
    }

    public String getRefNo() {
        return mRefNo;
    }

    public String getVaccineName() {
        return mVaccineName;
    }

    public String getTransDate() {
        return mTransDate;
    }

    public String getVisitDate() {
        return mVisitDate;
    }

    public String getOriginalDate() {
        return mOriginalDate;
    }

    public Boolean getChangeStatus() {
        return mChangeStatus;
    }
}
