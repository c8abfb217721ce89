// Stand-in for Firebase JobDispatcher (not served by Maven Central): only the members the app calls; jobs run through WorkManager.
package com.firebase.jobdispatcher;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

/**
 * Runs one scheduled job: creates its JobService and calls onStartJob.
 */
public class JobWorker extends Worker {
    static final String SERVICE = "service";
    static final String TAG = "tag";

    public JobWorker(@NonNull Context context, @NonNull WorkerParameters params) {
        super(context, params);
    }

    @NonNull
    @Override
    public Result doWork() {
        String tag = getInputData().getString(TAG);
        try {
            JobService service = (JobService) Class.forName(getInputData().getString(SERVICE)).newInstance();
            return service.onStartJob(() -> tag) ? Result.retry() : Result.success();
        } catch (ReflectiveOperationException e) {
            return Result.failure();
        }
    }
}
