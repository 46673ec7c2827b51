/*
 * Stand-in for Google Play services' PendingResult (com.google.android.gms.common.api): an answer
 * of the services that the callback gets on the main thread, as on a phone, once it is set.
 */
package com.google.android.gms.common.api;

import android.os.Handler;
import android.os.Looper;

public class PendingResult<R extends Result> {

    private final R result;

    public PendingResult(R result) {
        this.result = result;
    }

    public void setResultCallback(final ResultCallback<? super R> callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onResult(result);
            }
        });
    }

    /** The answer at once (on a phone this waits for it). */
    public R await() {
        return result;
    }
}
