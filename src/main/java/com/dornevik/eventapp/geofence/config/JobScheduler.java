/*
 * Registers a recurring background job that runs ConfigJobService when any network is available,
 * within the window given below in seconds. The fixed tag and replace-current setting mean a
 * second call swaps the existing job instead of adding another one. The dispatcher's result code
 * is only logged.
 */
package com.dornevik.eventapp.geofence.config;

import android.content.Context;

import com.firebase.jobdispatcher.Constraint;
import com.firebase.jobdispatcher.FirebaseJobDispatcher;
import com.firebase.jobdispatcher.GooglePlayDriver;
import com.firebase.jobdispatcher.Job;
import com.firebase.jobdispatcher.Lifetime;
import com.firebase.jobdispatcher.Trigger;

import timber.log.Timber;

public class JobScheduler {
    public static void scheduleConfigJob(Context context) {
        FirebaseJobDispatcher dispatcher = new FirebaseJobDispatcher(new GooglePlayDriver(context));
        Job myJob = dispatcher.newJobBuilder()
                .setService(ConfigJobService.class)
                .setLifetime(Lifetime.FOREVER)
                .setTag("configJob")
                .setReplaceCurrent(true)
                .setConstraints(Constraint.ON_ANY_NETWORK)
                .setRecurring(true)
                // run every 6 to 8 hours
                .setTrigger(Trigger.executionWindow(
                        6 * 60 * 60,
                        8 * (60 * 60)))
                .build();

        int result = dispatcher.schedule(myJob);
        Timber.i("Scheduled configjob? %s", result);
    }
}
