/*
 * Persists one registration id string in private SharedPreferences named by the app_name resource.
 * getRegistrationId returns an empty string when none is stored, and clear stores an empty string
 * instead of removing the key.
 */
package com.cyvidor.app.data;

import android.content.Context;
import android.content.SharedPreferences;

import com.cyvidor.app.R;

public class DataGCM {
    private SharedPreferences prefs;
    private final String SHARED_KEY_REGISTRATION_ID = "RegistrationId";

    public DataGCM(Context context) {
        prefs = context.getSharedPreferences(context.getResources().getString(R.string.app_name),
                Context.MODE_PRIVATE);
    }

    public String getRegistrationId() {

        return prefs.getString(SHARED_KEY_REGISTRATION_ID, "");

    }

    public void setRegistrationId(String regId) {

        SharedPreferences.Editor edit = prefs.edit();
        edit.putString(SHARED_KEY_REGISTRATION_ID, regId);
        // commit writes synchronously on the calling thread.
        edit.commit();
    }

    public void clear() {
        SharedPreferences.Editor edit = prefs.edit();
        edit.putString(SHARED_KEY_REGISTRATION_ID, "");
        edit.commit();
    }


}
