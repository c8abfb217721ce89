// Stand-in for Firebase JobDispatcher (not served by Maven Central): only the members the app calls; jobs run through WorkManager.
package com.firebase.jobdispatcher;

import android.content.Context;

import androidx.work.Data;
import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;

import java.util.concurrent.TimeUnit;

/**
 * Runs jobs as WorkManager periodic work, one unique work per tag (WorkManager's shortest period
 * is 15 minutes).
 */
public class GooglePlayDriver implements Driver {
    private final Context context;

    public GooglePlayDriver(Context context) {
        this.context = context.getApplicationContext();
    }

    @Override
    public void schedule(Job job) {
        long minutes = Math.max(PeriodicWorkRequest.MIN_PERIODIC_INTERVAL_MILLIS / 60000, job.windowEnd / 60);
        PeriodicWorkRequest request = new PeriodicWorkRequest.Builder(JobWorker.class, minutes, TimeUnit.MINUTES)
                .setInputData(new Data.Builder().putString(JobWorker.SERVICE, job.service.getName())
                        .putString(JobWorker.TAG, job.tag).build())
                .build();
        WorkManager.getInstance(context).enqueueUniquePeriodicWork(job.tag,
                job.replaceCurrent ? ExistingPeriodicWorkPolicy.REPLACE : ExistingPeriodicWorkPolicy.KEEP, request);
    }
}
