/*
 * Static entry points that parse a JSON string into the gson data classes. Each call builds a
 * fresh Gson, so no parser state is shared between calls.
 */
package com.cyvidor.app.data.gson;

import com.google.gson.Gson;

public class GsonManager {

    public static DataVisit[] readDataVisit(String jsonString) {
        Gson g = new Gson();
        return g.fromJson(jsonString, DataVisit[].class);
    }

    public static DataMessage readDataMessage(String jsonString) {
        Gson g = new Gson();
        return g.fromJson(jsonString, DataMessage.class);
    }

    public static DataPurchaseHistory[] readPurchaseHistory(String jsonString) {
        Gson g = new Gson();
        return g.fromJson(jsonString, DataPurchaseHistory[].class);
    }

    /**
     * Parses a JSON array into DataFile records; Gson returns null for a null or empty string, so
     * callers may get null instead of an empty array.
     */
    public static DataFile[] readHistoryMoreInfo(String jsonString) {
        Gson g = new Gson();
        return g.fromJson(jsonString, DataFile[].class);
    }

}
