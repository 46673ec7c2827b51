/*
 * Gson and Serializable model for one dated step count; StepsCount and isTodayHist are boxed, so
 * they stay null when the JSON omits them.
 */
package com.cyvidor.app.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class DataFitbitStepsCount
        implements Serializable
{
    private static final long serialVersionUID = 1L;

    @SerializedName("LogDate")
    public String LogDate;
    @SerializedName("StepsCount")
    public Integer StepsCount;
    @SerializedName("isTodayHist")
    public Boolean isTodayHist;
}
