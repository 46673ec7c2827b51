/*
 * Bank entry with an id and a name, read from and written to JSON through the shared Gson from
 * Util, either singly or as a list.
 */
package com.cyvidor.app.data;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.cyvidor.app.util.Util;

import java.util.ArrayList;

public class DataBank
{
    @SerializedName("id")
    public String id;
    @SerializedName("name")
    public String name;

    public String getId()
    {
        return id;
    }

    public String getName()
    {
        return name;
    }

    public String toJson() {
        return Util.getGson().toJson(this);
    }

    public static DataBank fromJson(String p_json_string)
    {
        return Util.getGson().fromJson(p_json_string, DataBank.class);
    }

    /**
     * The TypeToken keeps the generic ArrayList<DataBank> type at runtime, so Gson builds DataBank
     * elements rather than generic maps.
     */
    public static ArrayList<DataBank> toList(String p_json_string)
    {
        Gson _gson = Util.getGson();
        return _gson.fromJson(p_json_string, new TypeToken<ArrayList<DataBank>>(){}.getType());
    }
}
