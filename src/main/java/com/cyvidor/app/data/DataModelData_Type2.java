/*
 * Holds a single Message string that Gson fills from the "Message" key.
 */
package com.cyvidor.app.data;

import com.google.gson.annotations.SerializedName;

public class DataModelData_Type2 {
  @SerializedName("Message")
  public String Message;

  public DataModelData_Type2() {
    super();
  }
}
