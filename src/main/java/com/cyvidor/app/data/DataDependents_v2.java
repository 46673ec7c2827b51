/*
 * Maps one dependent to JSON through the shared Gson instance from Util.getGson(), so any adapters
 * or naming policy set up there apply to toJson, fromJson and toList alike. Most flags are Boolean
 * objects, so a missing key leaves null rather than false. CoPay is a string here, not a boolean.
 */
package com.cyvidor.app.data;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.cyvidor.app.util.Util;

import java.io.Serializable;
import java.util.ArrayList;

public class DataDependents_v2 implements Serializable
{
    private static final long serialVersionUID = 1L;

    /**
     * The key must match the incoming spelling exactly; correcting the annotation text would stop
     * this field from being filled.
     */
    @SerializedName("IsOutpatentGlRequiredRefLetter")
    public Boolean IsOutpatentGlRequiredRefLetter;
    @SerializedName("IsChronicCovered")
    public Boolean IsChronicCovered;
    @SerializedName("EntitlementDate")
    public String EntitlementDate;
    @SerializedName("IsIP")
    public Boolean IsIP;
    @SerializedName("IsOP")
    public Boolean IsOP;
    @SerializedName("PolicyNumber")
    public String PolicyNumber;
    @SerializedName("ResignDate")
    public String ResignDate;
    @SerializedName("IsECard")
    public Boolean IsECard;
    @SerializedName("IsSP")
    public Boolean IsSP;
    @SerializedName("IdentityCardNumber")
    public String IdentityCardNumber;
    @SerializedName("Relationship")
    public String Relationship;
    @SerializedName("CoPay")
    public String CoPay;
    @SerializedName("ShowGl")
    public Boolean ShowGl;
    @SerializedName("DependentId")
    public String DependentId;
    @SerializedName("ShowClaims")
    public Boolean ShowClaims;
    @SerializedName("ShortCode")
    public String ShortCode;
    @SerializedName("ShowUtilization")
    public Boolean ShowUtilization;
    @SerializedName("DependentNumber")
    public String DependentNumber;
    @SerializedName("Name")
    public String Name;

    /**
     * Primitive int, unlike the boxed fields, so a missing key leaves 0.
     */
    @SerializedName("ECardType")
    public int ECardType;

    public String toJson()
    {
        return Util.getGson().toJson(this);
    }
    public static DataDependents_v2 fromJson(String json)
    {
        // Gson returns null for null or empty input and throws JsonSyntaxException for malformed
        // JSON.
        return Util.getGson().fromJson(json, DataDependents_v2.class);
    }

    public static ArrayList<DataDependents_v2> toList(String json)
    {
        // The anonymous TypeToken subclass keeps the generic type ArrayList<DataDependents_v2>, so
        // Gson builds typed elements instead of maps; the input must be a JSON array.
        return Util.getGson().fromJson(json, new TypeToken<ArrayList<DataDependents_v2>>(){}.getType());
    }
}
