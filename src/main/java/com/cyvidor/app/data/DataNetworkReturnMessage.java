/*
 * Wraps a network reply made of a type, a data value and a show flag, which fromJson builds and
 * toJson writes with the Gson from Util.
 */
package com.cyvidor.app.data;

import com.google.gson.annotations.SerializedName;
import com.cyvidor.app.util.Util;

import java.io.Serializable;

public class DataNetworkReturnMessage implements Serializable {
  private static final long serialVersionUID = 1L;
  @SerializedName("type")
  private Integer returnType;
  @SerializedName("data")
  private Object returnValue;
  @SerializedName("show")
  private Boolean showDialogBox;

  public DataNetworkReturnMessage() {
    super();
  }

  public int getType() {
    // Unboxing throws NullPointerException when the JSON lacked "type"; isShow does the same for a
    // missing "show".
    return returnType;
  }

  public Object getValue() {
    return returnValue;
  }

  public boolean isShow() {
    return showDialogBox;
  }

  public String toJson() {
    return Util.getGson().toJson(this);
  }

  public static DataNetworkReturnMessage fromJson(String jsonString) {
    return Util.getGson().fromJson(jsonString, DataNetworkReturnMessage.class);
  }
}
