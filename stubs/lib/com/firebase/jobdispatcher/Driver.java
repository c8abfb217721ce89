// Stand-in for Firebase JobDispatcher (not served by Maven Central): only the members the app calls; jobs run through WorkManager.
package com.firebase.jobdispatcher;

/**
 * The backend that runs scheduled jobs.
 */
public interface Driver {
    void schedule(Job job);
}
