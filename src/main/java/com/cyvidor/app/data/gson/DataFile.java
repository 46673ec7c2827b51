/*
 * Gson-bound record pairing a file's description with its link, exposed only through getters;
 * instances come from JSON arrays parsed by GsonManager.
 */
package com.cyvidor.app.data.gson;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class DataFile implements Serializable {

    private static final long serialVersionUID = 1L;

    @SerializedName("FileDesc") private String mFileDesc;
    @SerializedName("FileLink") private String mFileLink;

    public String getFileDesc() {
        return mFileDesc;
    }

    public String getFileLink() {
        return mFileLink;
    }

}
