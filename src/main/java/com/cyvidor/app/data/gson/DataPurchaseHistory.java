/*
 * Read-only record of one vaccine purchase as Gson builds it from a JSON array element: reference
 * number, vaccine, transaction and visit dates, and clinic name. Dates stay as the raw JSON
 * strings.
 */
package com.cyvidor.app.data.gson;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class DataPurchaseHistory implements Serializable {

    private static final long serialVersionUID = 1L;

    @SerializedName("RefNo") private String mRefNo;
    @SerializedName("VaccineName") private String mVaccineName;
    @SerializedName("TransDate") private String mTransDate;
    @SerializedName("VisitDate") private String mVisitDate;
    /**
     * Bound to the PanelClinicName key, while the field and getter use the shorter name.
     */
    @SerializedName("PanelClinicName") private String mClinicName;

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

    public String getClinicName() {
        return mClinicName;
    }

}
