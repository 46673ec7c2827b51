/*
 * Holds an employee ID, plan code and policy number that Gson fills through their @SerializedName
 * keys; the fields are private and readable only through the getters.
 */
package com.cyvidor.app.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class DataPolicy implements Serializable {
  private static final long serialVersionUID = 1L;

  @SerializedName("EmpId")
  private String EmpId;
  @SerializedName("PlanCode")
  private String PlanCode;
  @SerializedName("PolicyNo")
  private String PolicyNo;

  public DataPolicy() {
    super();
  }

  public String getEmpId() {
    return EmpId;
  }

  public String getPlanCode() {
    return PlanCode;
  }

  public String getPolicyNo() {
    return PolicyNo;
  }
}
