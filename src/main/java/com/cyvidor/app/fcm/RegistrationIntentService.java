/*
 * Fetches the current Firebase Instance ID token on the IntentService worker thread, logs it, and
 * passes it to DataManager.RecordDeviceRegistrationId.
 */
package com.cyvidor.app.fcm;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.cyvidor.app.controller.DataManager;

public class RegistrationIntentService extends IntentService {

    private static final String TAG = "RegIntentService";

    public RegistrationIntentService() {
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        String registrationId = getRegistrationId();
        Log.i(TAG, "FCM Registration Token: " + registrationId);
        DataManager.getInstance(RegistrationIntentService.this).RecordDeviceRegistrationId(
                registrationId);
    }

    /**
     * Static, so the token can be read without starting the service. FirebaseInstanceId.getToken()
     * returns null until a token has been generated, and onHandleIntent passes that null on
     * unchanged.
     */
    public static String getRegistrationId() {
        String registrationId = FirebaseInstanceId.getInstance().getToken();
        return registrationId;
    }
}
