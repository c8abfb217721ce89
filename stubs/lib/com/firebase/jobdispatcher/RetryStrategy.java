// Stand-in for Firebase JobDispatcher (not served by Maven Central): only the members the app calls; jobs run through WorkManager.
package com.firebase.jobdispatcher;

/**
 * How a failed job is retried; WorkManager backs off exponentially.
 */
public final class RetryStrategy {
    public static final RetryStrategy DEFAULT_EXPONENTIAL = new RetryStrategy();
}
