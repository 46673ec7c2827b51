/*
 * Holds the name, provider type, clinic ID and coordinates of one panel clinic as strings, the
 * element type of DataInit_v2.PanelClinics.
 */
package com.cyvidor.app.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class DataPanelClinics_v2 implements Serializable {
  private static final long serialVersionUID = 1L;

  @SerializedName("Name")
  public String Name;
  @SerializedName("providerType")
  public String ProviderType;
  @SerializedName("ClinicId")
  public String ClinicId;
  @SerializedName("CoordinateX")
  public String CoordinateX;
  @SerializedName("CoordinateY")
  public String CoordinateY;
}
