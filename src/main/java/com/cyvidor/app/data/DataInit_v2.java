/*
 * Mirrors the init JSON as typed fields that Gson fills from each @SerializedName key, and toJson
 * writes the object back out with the Gson from Util. clear resets the two scalar fields and
 * empties each list in place.
 */
package com.cyvidor.app.data;

import com.google.gson.annotations.SerializedName;
import com.cyvidor.app.util.Util;

import java.io.Serializable;
import java.util.List;

public class DataInit_v2 implements Serializable {
  private static final long serialVersionUID = 1L;
  @SerializedName("Employee")
  public DataEmployee_v2 Employee;
  @SerializedName("Dependents")
  public List<DataDependents_v2> Dependents;
  @SerializedName("PanelClinics")
  public List<DataPanelClinics_v2> PanelClinics;
  @SerializedName("PanelClinicHash")
  public String PanelClinicHash;
  @SerializedName("Claims")
  public List<DataClaims_v2> Claims;
  @SerializedName("Utilizations")
  public List<DataUtilizations_v2> Utilizations;
  @SerializedName("GlList")
  public List<DataGlList_v2> GlList;
  @SerializedName("MobileModel")
  public Integer MobileModel;
  @SerializedName("ModelData")
  public String ModelData;

  public DataInit_v2() {
    super();
  }

  /**
   * Lists that are null stay null and ModelData keeps its value; MobileModel is boxed, so setting
   * 0 also replaces a null.
   */
  public void clear() {
    MobileModel = 0;
    PanelClinicHash = "";

    if (Employee != null) {
      // Employee is not set to null; only its own clear is called.
      Employee.clear();
    }
    if (Dependents != null) {
      Dependents.clear();
    }
    if (PanelClinics != null) {
      PanelClinics.clear();
    }
    if (Claims != null) {
      Claims.clear();
    }
    if (Utilizations != null) {
      Utilizations.clear();
    }
    if (GlList != null) {
      GlList.clear();
    }
  }

  public String toJson() {
    return Util.getGson().toJson(this);
  }
}
