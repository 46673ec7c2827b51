/*
 * Holds the user details from a login reply in private fields that Gson fills through their
 * @SerializedName keys, read back through getters. Token alone has no @SerializedName and is the
 * only field with a setter.
 */
package com.cyvidor.app.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class DataLogIn2 implements Serializable {
  private static final long serialVersionUID = 1L;
  private String Token;
  @SerializedName("UserName")
  private String UserName;
  @SerializedName("UserType")
  private String UserType;
  @SerializedName("UserId")
  private String UserId;
  @SerializedName("UserIc")
  private String UserIc;
  @SerializedName("GroupRef")
  private String GroupRef;

  public void setToken(String token) {
    this.Token = token;
  }

  public String getToken() {
    return Token;
  }

  public String getUserType() {
    return UserType;
  }

  public String getUserName() {
    return UserName;
  }

  public String getUserIc() {
    return UserIc;
  }

  public String getGroupRef() {
    return GroupRef;
  }

  public String getUserID() {
    return UserId;
  }
}
