/*
 * Gson-mapped, Serializable form of an employee profile: each public field carries a
 * SerializedName equal to its own name, so JSON keys map one to one, and the object can also pass
 * through Java serialization. It holds most of the profile and feature-flag values DataEmployee
 * has, plus IsGL, IsReward and IsFitnessToWork, but as public fields with no accessors. The only
 * method, clear, blanks every field in place so an instance can be reused.
 */
package com.cyvidor.app.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class DataEmployee_v2
        implements Serializable
{
    /**
     * Kept at 1. Java deserialization compares it with the value in the stream, so changing it
     * makes objects written earlier fail to load.
     */
    private static final long serialVersionUID = 1L;

    @SerializedName("Name")
    public String Name;
    @SerializedName("ShortCode")
    public String ShortCode;
    @SerializedName("IdentityCardNumber")
    public String IdentityCardNumber;
    @SerializedName("EmployeeNumber")
    public String EmployeeNumber;
    @SerializedName("CompanyName")
    public String CompanyName;
    @SerializedName("CompanyId")
    public String CompanyId;
    /**
     * This is a String here, whereas DataEmployee keeps copay as a boolean; this class does no
     * conversion between the two.
     */
    @SerializedName("CoPay")
    public String CoPay;
    @SerializedName("EmployeeId")
    public String EmployeeId;
    @SerializedName("CurrencyCode")
    public String CurrencyCode;
    /**
     * The Boolean fields are boxed, so Gson leaves any key absent from the JSON as null, and
     * unboxing such a value into a boolean throws NullPointerException.
     */
    @SerializedName("IsChronicCovered")
    public Boolean IsChronicCovered;
    @SerializedName("EntitlementDate")
    public String EntitlementDate;
    @SerializedName("ResignDate")
    public String ResignDate;
    @SerializedName("IsOutpatentGlRequiredRefLetter")
    public Boolean IsOutpatentGlRequiredRefLetter;
    @SerializedName("Phone")
    public String Phone;
    @SerializedName("Email")
    public String Email;
    @SerializedName("IsOP")
    public Boolean IsOP;
    @SerializedName("IsIP")
    public Boolean IsIP;
    @SerializedName("IsSP")
    public Boolean IsSP;
    @SerializedName("IsClaim")
    public Boolean IsClaim;
    @SerializedName("ButtonUtilization")
    public Boolean ButtonUtilization;
    @SerializedName("ShowUtilization")
    public Boolean ShowUtilization;
    @SerializedName("ShowClaims")
    public Boolean ShowClaims;
    @SerializedName("ShowGl")
    public Boolean ShowGl;
    @SerializedName("ButtonRequestGL")
    public Boolean ButtonRequestGL;
    @SerializedName("ButtonRequestGLStatus")
    public Boolean ButtonRequestGLStatus;
    @SerializedName("CompInfo")
    public String CompInfo;
    @SerializedName("IsMoreButton")
    public Boolean IsMoreButton;
    @SerializedName("IsHealthButton")
    public Boolean IsHealthButton;
    @SerializedName("IsWellnessButton")
    public Boolean IsWellnessButton;
    @SerializedName("IsPedometerButton")
    public Boolean IsPedometerButton;
    @SerializedName("IsFitbitButton")
    public Boolean IsFitbitButton;
    @SerializedName("IseMyVacsButton")
    public Boolean IseMyVacsButton;
    @SerializedName("ButtonOutpatientClinical")
    public Boolean ButtonOutpatientClinical;
    @SerializedName("ButtonOutpatientSpecialist")
    public Boolean ButtonOutpatientSpecialist;
    @SerializedName("ButtonDental")
    public Boolean ButtonDental;
    @SerializedName("IsVerifyButton")
    public Boolean IsVerifyButton;
    /**
     * IsGL, IsReward and IsFitnessToWork have no counterpart among DataEmployee's fields.
     */
    @SerializedName("IsGL")
    public Boolean IsGL;
    @SerializedName("IsReward")
    public Boolean IsReward;
    @SerializedName("IsFitnessToWork")
    public Boolean IsFitnessToWork;
    @SerializedName("IsMyInfoUpdate")
    public Boolean IsMyInfoUpdate;
    @SerializedName("IsECard")
    public Boolean IsECard;
    /**
     * This is the only primitive field: an absent key leaves it at 0 instead of null.
     */
    @SerializedName("ECardType")
    public int ECardType;
    @SerializedName("PolicyNumber")
    public String PolicyNumber;
    @SerializedName("IsUtilization")
    public Boolean IsUtilization;


    /**
     * Resets strings to empty and flags to false rather than null, so after clear no field is
     * null. A freshly deserialized object differs, because its missing keys stay null.
     */
    public void clear()
    {
        Name = "";
        ShortCode = "";
        IdentityCardNumber = "";
        EmployeeNumber = "";
        CompanyName = "";
        CompanyId = "";
        CoPay = "";
        EmployeeId = "";
        CurrencyCode = "";
        IsChronicCovered = false;
        EntitlementDate = "";
        ResignDate = "";
        IsOutpatentGlRequiredRefLetter = false;
        Phone = "";
        Email = "";
        IsIP = false;
        IsOP = false;
        IsSP = false;
        IsClaim = false;
        ButtonUtilization = false;
        ShowUtilization = false;
        ShowClaims = false;
        ShowGl = false;
        ButtonRequestGL = false;
        ButtonRequestGLStatus = false;
        CompInfo = "";
        IsMoreButton = false;
        IsHealthButton = false;
        IsWellnessButton = false;
        IsPedometerButton = false;
        IsFitbitButton = false;
        IseMyVacsButton = false;
        ButtonOutpatientClinical = false;
        ButtonOutpatientSpecialist = false;
        ButtonDental = false;
        IsVerifyButton = false;
        IsGL = false;
        IsReward = false;
        IsFitnessToWork = false;
        IsMyInfoUpdate = false;
        IsECard = false;
        ECardType = 0;
        PolicyNumber = "";
        IsUtilization = false;
    }
}
