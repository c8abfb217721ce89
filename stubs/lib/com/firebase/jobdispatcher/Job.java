// Stand-in for Firebase JobDispatcher (not served by Maven Central): only the members the app calls; jobs run through WorkManager.
package com.firebase.jobdispatcher;

/**
 * A job to schedule: its service, tag and trigger window (in seconds).
 */
public class Job {
    Class<? extends JobService> service;
    String tag;
    boolean replaceCurrent;
    int windowEnd;

    /**
     * Collects a job's settings; recurrence, lifetime and retry are WorkManager's own.
     */
    public static class Builder {
        private final Job job = new Job();

        public Builder setService(Class<? extends JobService> service) {
            job.service = service;
            return this;
        }

        public Builder setTag(String tag) {
            job.tag = tag;
            return this;
        }

        public Builder setRecurring(boolean recurring) {
            return this;
        }

        public Builder setLifetime(int lifetime) {
            return this;
        }

        public Builder setTrigger(JobTrigger trigger) {
            job.windowEnd = trigger.windowEnd;
            return this;
        }

        public Builder setReplaceCurrent(boolean replaceCurrent) {
            job.replaceCurrent = replaceCurrent;
            return this;
        }

        public Builder setRetryStrategy(RetryStrategy strategy) {
            return this;
        }

        public Job build() {
            return job;
        }
    }
}
