package com.cyvidor.app.network.v3;

import android.support.annotation.Nullable;

import com.birbit.android.jobqueue.Job;
import com.birbit.android.jobqueue.Params;

import java.io.IOException;
import java.util.concurrent.TimeoutException;

/**
 * Base of the background network jobs run by MyApplication's JobManager.
 */
public abstract class BaseNetwork extends Job {

    protected BaseNetwork(Params params) {
        super(params);
    }

    /**
     * Left empty: a cancelled job has nothing to undo.
     */
    @Override
    protected void onCancel(int cancelReason, @Nullable Throwable throwable) {
    }

    /**
     * True for failures worth another try: network errors and timeouts.
     */
    protected boolean shouldRetry(Throwable throwable) {
        // Walks the whole cause chain, so an IOException wrapped inside another exception still
        // counts as worth a retry.
        Throwable cause = throwable;
        while (cause != null) {
            if (cause instanceof IOException || cause instanceof TimeoutException) {
                return true;
            }
            cause = cause.getCause();
        }
        return false;
    }
}
