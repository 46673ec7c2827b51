package com.cyvidor.app.host;

import android.content.Context;
import android.content.Intent;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Host glue: under Robolectric, LocalActivityManager.startActivity (TabPage's children) fails
 * in this check; no intent of the app is an SDK sandbox activity.
 */
@Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority", isInAndroidSdk = false)
public class ShadowSdkSandboxActivityAuthority {

    /**
     * isInAndroidSdk = false lets Robolectric shadow this hidden class.
     */
    @Implementation
    protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
        // Always false, so every intent goes on as an ordinary activity start.
        return false;
    }
}
