/*
 * Holds a read-only corporate identifier and name, filled from the JSON keys "corpId" and
 * "corpName". With no setters and no constructor taking them, the values are set only through
 * deserialization.
 */
package com.cyvidor.app.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class DataCorporate implements Serializable
{
    private static final long serialVersionUID = 1L;

    @SerializedName("corpId")
    private String Id;
    @SerializedName("corpName")
    private String Name;

    public String getId() {
        return Id;
    }
    public String getName() {
        return Name;
    }
}
