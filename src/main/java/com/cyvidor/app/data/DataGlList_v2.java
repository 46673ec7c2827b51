/*
 * Carries one GlList entry, the element type of DataInit_v2.GlList, with Gson filling each field
 * from the JSON key in its @SerializedName. Every value, both dates included, stays a raw string,
 * and a key absent from the JSON leaves its field null.
 */
package com.cyvidor.app.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class DataGlList_v2 implements Serializable {
  private static final long serialVersionUID = 1L;
  @SerializedName("DepId")
  public String DepId;
  @SerializedName("EmpId")
  public String EmpId;
  @SerializedName("Diagnosis")
  public String Diagnosis;
  @SerializedName("EventDate")
  public String EventDate;
  @SerializedName("Doctor")
  public String Doctor;
  @SerializedName("GlType")
  public String GlType;
  @SerializedName("GLRef")
  public String GLRef;
  @SerializedName("IssuedBy")
  public String IssuedBy;
  @SerializedName("IssuedDate")
  public String IssuedDate;
  @SerializedName("CancelRemarks")
  public String CancelRemarks;
  @SerializedName("Remarks")
  public String Remarks;
  @SerializedName("HospitalName")
  public String HospitalName;

}
