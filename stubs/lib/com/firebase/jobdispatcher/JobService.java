// Stand-in for Firebase JobDispatcher (not served by Maven Central): only the members the app calls; jobs run through WorkManager.
package com.firebase.jobdispatcher;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * A job's code: onStartJob runs when the job is due, onStopJob when it is stopped early.
 */
public abstract class JobService extends Service {

    public abstract boolean onStartJob(JobParameters job);

    public abstract boolean onStopJob(JobParameters job);

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
