/*
 * Fetches the panel clinic list from a given URL as a queued, network-dependent background job at
 * Priority.HIGH, and posts a list or failure event on EventBus. Unlike the bank fetch, the raw
 * body is handed straight to PanelClinicValue.toList with no BaseObject wrapper. Cancellation by
 * the queue also posts the failure event.
 */
package com.cyvidor.app.network.v3;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.birbit.android.jobqueue.Params;
import com.birbit.android.jobqueue.RetryConstraint;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.Response;
import com.cyvidor.app.data.DataPanelClinics;
import com.cyvidor.app.event.ClinicEvent;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class PanelClinicNetwork extends BaseNetwork {
    private final int controllerId;
    private final String url;

    public PanelClinicNetwork(int controllerId, String url) {
        super(new Params(Priority.HIGH).requireNetwork());
        this.controllerId = controllerId;
        this.url = url;
    }

    @Override
    public void onAdded() {
    }

    @Override
    public void onRun() throws Throwable {
        Context context = getApplicationContext();
        // get() blocks until Ion completes; a thrown error skips the events below and goes to
        // shouldReRunOnThrowable.
        Response<String> response = Ion.with(context)
                .load(this.url)
                .addHeader("Content-Type" , "application/json")
                .asString()
                .withResponse()
                .get();

        // After cancellation nothing is posted here, since onCancel already posts
        // OnGetDetailFailed.
        if(!isCancelled()) {
            String data = response.getResult();
            // A null or zero-length body counts as failure, so toList only ever receives some
            // text.
            if(!TextUtils.isEmpty(data)) {
                ArrayList<DataPanelClinics.PanelClinicValue> panelClinics = DataPanelClinics.PanelClinicValue.toList(data);
                ClinicEvent.OnGetList event = new ClinicEvent.OnGetList(panelClinics , 1);
                EventBus.getDefault().post(event);
            } else {
                ClinicEvent.OnGetDetailFailed event = new ClinicEvent.OnGetDetailFailed();
                EventBus.getDefault().post(event);
            }
        }
    }

    @Override
    protected void onCancel(int cancelReason, @Nullable Throwable throwable) {
        super.onCancel(cancelReason, throwable);
        ClinicEvent.OnGetDetailFailed event = new ClinicEvent.OnGetDetailFailed();
        EventBus.getDefault().post(event);
    }

    @Override
    protected RetryConstraint shouldReRunOnThrowable(@NonNull Throwable throwable, int runCount, int maxRunCount) {

        // Only throwables that BaseNetwork's shouldRetry accepts are retried, after 1000 ms and
        // then 2000 ms; others cancel immediately.
        RetryConstraint constraint = shouldRetry(throwable) ?
                RetryConstraint.createExponentialBackoff(runCount , 1000) :
                RetryConstraint.CANCEL;
        return constraint;
    }

    @Override
    protected int getRetryLimit() {
        // Two runs at most, after which the queue cancels the job and onCancel posts the failure
        // event.
        return 2;
    }
}
