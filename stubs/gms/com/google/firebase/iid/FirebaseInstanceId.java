/*
 * Stand-in for Firebase's FirebaseInstanceId (a sign-in service of Google's that cannot be had
 * here): it hands out one random registration id per run of the app, as if Firebase had issued
 * it. No push message ever arrives through it.
 */
package com.google.firebase.iid;

import java.util.UUID;

public class FirebaseInstanceId {

    private static final FirebaseInstanceId instance = new FirebaseInstanceId();

    /**
     * New per run; Firebase keeps it.
     */
    private final String token = UUID.randomUUID().toString();

    public static FirebaseInstanceId getInstance() {
        return instance;
    }

    public String getToken() {
        return token;
    }
}
