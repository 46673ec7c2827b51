/*
 * Flat record of one benefit's utilization for a user, filled by Gson from JSON keys that match
 * the field names. The limit, balance and amount-used figures arrive and stay as strings, not
 * numbers.
 */
package com.cyvidor.app.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class DataUtilizations_v2 implements Serializable {

    private static final long serialVersionUID = 1L;

    @SerializedName("UserEmpId") public String UserEmpId;
    @SerializedName("UserDepId") public String UserDepId;
    @SerializedName("UserIdentity") public String UserIdentity;
    @SerializedName("BenefitType") public String BenefitType;
    @SerializedName("BenefitDescription") public String BenefitDescription;
    @SerializedName("Limit") public String Limit;
    @SerializedName("Balance") public String Balance;
    @SerializedName("AmountUsed") public String AmountUsed;

}
