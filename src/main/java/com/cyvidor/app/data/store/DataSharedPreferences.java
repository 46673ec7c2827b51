/*
 * Reads and writes small app settings in Android SharedPreferences. The two static country methods
 * use the default preferences file, while every instance method opens the private file named by
 * SHARED_FILE_NAME. Each getter returns a fixed default when its key was never written. Setters
 * save with commit, except setPanelClinicJson and setServerCountry, which use apply.
 */
package com.cyvidor.app.data.store;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.Date;

public class DataSharedPreferences {

    /**
     * This key lives in the default preferences file rather than SHARED_FILE_NAME, so it is kept
     * apart from the other settings.
     */
    private static final String SHARED_KEY_COUNTRY = "COUNTRY";
    /**
     * Each method reloads this field, so it only holds whichever file the last call opened.
     */
    private SharedPreferences sharedPre;
    private final String SHARED_FILE_NAME = "Data Shared Preferences Micare";
    private final String SHARED_KEY_TOKEN = "Token";
    private final String SHARED_KEY_REMEMBER_USERNAME = "Remember Username";
    private final String SHARED_KEY_LoginStatus = "Login Status";
    private final String SHARED_KEY_PanelClinicHash = "Panel Clinic Hash";
    private final String SHARED_KEY_DeviceRegistrationId = "Device Registration Id";
    private final String SHARED_KEY_PanelClinicJson = "Panel Clinic Json";
    private final String SHARED_KEY_UpdateTime = "App Update Time";
    private final String SHARED_KEY_FitbitUserID = "Fitbit User ID";

    public static void setServerCountry(Context context, String country) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // apply updates memory at once and writes to storage in the background.
        prefs.edit().putString(SHARED_KEY_COUNTRY, country).apply();
    }

    public static String getServerCountry(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(SHARED_KEY_COUNTRY, "");
    }

    public void setFitbitUserID(Context context, String fitbitId)
    {
        System.out.println("Fitbit User ID");
        sharedPre = context.getSharedPreferences(SHARED_FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPre.edit();
        editor.putString(SHARED_KEY_FitbitUserID, fitbitId);
        // commit blocks until the value is written to storage.
        editor.commit();
    }

    public String getFitbitUserID(Context context)
    {
        sharedPre = context.getSharedPreferences(SHARED_FILE_NAME, Context.MODE_PRIVATE);
        return sharedPre.getString(SHARED_KEY_FitbitUserID, "");
    }

    public void setUpdateTime(Context context) {
        System.out.println("Update Date Time");
        sharedPre = context.getSharedPreferences(SHARED_FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPre.edit();
        // The stored time is one hour ahead: for a current time t in milliseconds, t + 3600000 is
        // saved.
        editor.putLong(SHARED_KEY_UpdateTime, new Date().getTime() + 3600000);
        editor.commit();
    }

    public long getUpdateTime(Context context) {
        sharedPre = context.getSharedPreferences(SHARED_FILE_NAME, Context.MODE_PRIVATE);
        // Returns 0 if setUpdateTime was never called.
        return sharedPre.getLong(SHARED_KEY_UpdateTime, 0);
    }

    public void setToken(Context context, String token)
    {
        sharedPre = context.getSharedPreferences(SHARED_FILE_NAME, Context.MODE_PRIVATE);
        System.out.println("setToken");

        SharedPreferences.Editor editor = sharedPre.edit();
        editor.putString(SHARED_KEY_TOKEN, token);
        editor.commit();
    }

    public String getToken(Context context)
    {
        sharedPre = context.getSharedPreferences(SHARED_FILE_NAME, Context.MODE_PRIVATE);
        System.out.println("getToken");

        // Returns "" when no token has been saved.
        return sharedPre.getString(SHARED_KEY_TOKEN, "");
    }

    public void setRememberUserName(Context context, String rememberUserName) {
        sharedPre = context.getSharedPreferences(SHARED_FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPre.edit();
        editor.putString(SHARED_KEY_REMEMBER_USERNAME, rememberUserName);
        editor.commit();
    }

    public String getRememberUserName(Context context) {
        sharedPre = context.getSharedPreferences(SHARED_FILE_NAME, Context.MODE_PRIVATE);
        return sharedPre.getString(SHARED_KEY_REMEMBER_USERNAME, "");
    }

    public void setLoginStatus(Context context, Boolean status) {
        sharedPre = context.getSharedPreferences(SHARED_FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPre.edit();
        // status is unboxed to a primitive for putBoolean, so passing null throws
        // NullPointerException.
        editor.putBoolean(SHARED_KEY_LoginStatus, status);
        editor.commit();
    }

    public boolean getLoginStatus(Context context) {
        sharedPre = context.getSharedPreferences(SHARED_FILE_NAME, Context.MODE_PRIVATE);
        // Returns false until a status has been saved.
        return sharedPre.getBoolean(SHARED_KEY_LoginStatus, false);
    }

    public void setPanelClinicHash(Context context, String PanelClinicHash) {
        sharedPre = context.getSharedPreferences(SHARED_FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPre.edit();
        editor.putString(SHARED_KEY_PanelClinicHash, PanelClinicHash);
        editor.commit();
    }

    public String getPanelClinicHash(Context context) {
        sharedPre = context.getSharedPreferences(SHARED_FILE_NAME, Context.MODE_PRIVATE);
        return sharedPre.getString(SHARED_KEY_PanelClinicHash, "");
    }

    public void setDeviceRegistrationId(Context context, String DeviceRegistrationId) {
        sharedPre = context.getSharedPreferences(SHARED_FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPre.edit();
        editor.putString(SHARED_KEY_DeviceRegistrationId, DeviceRegistrationId);
        editor.commit();
    }

    public String getDeviceRegistrationId(Context context) {
        sharedPre = context.getSharedPreferences(SHARED_FILE_NAME, Context.MODE_PRIVATE);
        return sharedPre.getString(SHARED_KEY_DeviceRegistrationId, "");
    }

    public void setPanelClinicJson(Context context, String DeviceRegistrationId) {
        sharedPre = context.getSharedPreferences(SHARED_FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPre.edit();
        // The argument is stored under the Panel Clinic Json key.
        editor.putString(SHARED_KEY_PanelClinicJson, DeviceRegistrationId);
        editor.apply();
    }

    public String getPanelClinicJson(Context context) {
        sharedPre = context.getSharedPreferences(SHARED_FILE_NAME, Context.MODE_PRIVATE);
        return sharedPre.getString(SHARED_KEY_PanelClinicJson, "");
    }
}
