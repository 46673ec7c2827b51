/*
 * Submits a sign-up by loading a prepared URL as a queued, network-dependent job at Priority.HIGH,
 * and reports the server's reply on EventBus. The reply is parsed as a DataNetworkReturnMessage,
 * whose type picks success or refusal and whose value supplies the message text. A reply without a
 * value, or a cancellation by the queue, posts OnPostFailed. Its retry rules differ from the other
 * jobs here: a longer base delay, one more run and a different action for unmatched throwables.
 */
package com.cyvidor.app.network.v3;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.birbit.android.jobqueue.Params;
import com.birbit.android.jobqueue.RetryConstraint;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.Response;
import com.cyvidor.app.data.DataNetworkReturnMessage;
import com.cyvidor.app.event.AccountEvent;

import org.greenrobot.eventbus.EventBus;

public class SignUpNetwork extends BaseNetwork {
    private final int controllerId;
    private final String url;

    public SignUpNetwork(int controllerId, String url) {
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
        // Sets a 30000 ms timeout on this request before get() blocks the job thread for the
        // reply.
        Response<String> response = Ion.with(context)
                .load(this.url)
                .setTimeout(30000)
                .addHeader("Content-Type" , "application/json")
                .asString()
                .withResponse()
                .get();

        // A cancelled job posts nothing here, because onCancel already posts OnPostFailed.
        if(!isCancelled()) {
            DataNetworkReturnMessage baseObject = DataNetworkReturnMessage.fromJson(response.getResult());
            // With a value present, type 1 posts OnPost(true, value) and any other type posts
            // OnPost(false, value). The value must be a String in either branch, so a non-null
            // value of another kind posts no event at all.
            if(baseObject.getValue() != null) {
                if(baseObject.getType() == 1) {
                    if(baseObject.getValue() instanceof String) {
                        String message = (String) baseObject.getValue();
                        AccountEvent.OnPost event = new AccountEvent.OnPost(true , message);
                        EventBus.getDefault().post(event);
                    }
                } else {
                    if(baseObject.getValue() instanceof String) {
                        String data = (String) baseObject.getValue();
                        AccountEvent.OnPost event = new AccountEvent.OnPost(false , data);
                        EventBus.getDefault().post(event);
                    }
                }
            } else {
                AccountEvent.OnPostFailed event = new AccountEvent.OnPostFailed();
                EventBus.getDefault().post(event);
            }
        }
    }

    @Override
    protected void onCancel(int cancelReason, @Nullable Throwable throwable) {
        super.onCancel(cancelReason, throwable);
        AccountEvent.OnPostFailed event = new AccountEvent.OnPostFailed();
        EventBus.getDefault().post(event);
    }

    @Override
    protected RetryConstraint shouldReRunOnThrowable(@NonNull Throwable throwable, int runCount, int maxRunCount) {

        // Throwables that BaseNetwork's shouldRetry accepts back off from 2000 ms, doubling to
        // 4000 ms on the next run. Any other throwable returns RETRY, so it is rerun as well,
        // without that backoff.
        RetryConstraint constraint = shouldRetry(throwable) ?
                RetryConstraint.createExponentialBackoff(runCount , 2000) :
                RetryConstraint.RETRY;
        return constraint;
    }

    @Override
    protected int getRetryLimit() {
        // Allows three runs in total before the queue cancels the job and onCancel posts
        // OnPostFailed.
        return 3;
    }
}
