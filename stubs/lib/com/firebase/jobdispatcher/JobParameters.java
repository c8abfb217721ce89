// Stand-in for Firebase JobDispatcher (not served by Maven Central): only the members the app calls; jobs run through WorkManager.
package com.firebase.jobdispatcher;

/**
 * What a running job was scheduled with.
 */
public interface JobParameters {
    String getTag();
}
