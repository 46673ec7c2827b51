package com.cyvidor.app;

import android.app.Application;
import android.content.Intent;

import com.birbit.android.jobqueue.Job;
import com.birbit.android.jobqueue.JobManager;
import com.birbit.android.jobqueue.config.Configuration;
import com.cyvidor.app.controller.DataManager;
import com.cyvidor.app.controller.SQLManager;
import com.cyvidor.app.fcm.RegistrationIntentService;

/**
 * The application: runs the background network jobs and registers the device for push.
 */
public class MyApplication extends Application {

    private static JobManager jobManager;

    @Override
    public void onCreate() {
        super.onCreate();
        // The singletons keep the first context they get: give them this one, not an activity.
        DataManager.getInstance(this);
        SQLManager.getInstance(this);
        // At least one consumer thread and at most three; more start as waiting jobs pass three
        // per consumer, and an idle consumer stops after 120 seconds.
        jobManager = new JobManager(new Configuration.Builder(this)
                .minConsumerCount(1)
                .maxConsumerCount(3)
                .loadFactor(3)
                .consumerKeepAlive(120)
                .build());
        startService(new Intent(this, RegistrationIntentService.class));
    }

    /**
     * Usable only after onCreate has run, since jobManager is null until then.
     */
    public static void addJobInBackground(Job job) {
        jobManager.addJobInBackground(job);
    }
}
