// Stand-in for Firebase Performance Monitoring (not served by Maven Central): only the members the app calls; traces are kept locally, nothing is sent.
package com.google.firebase.perf.metrics;

import android.os.SystemClock;

/**
 * A named timer: start and stop record the elapsed real time.
 */
public class Trace {

    private final String name;
    private long startedAt;
    private long duration;

    public Trace(String name) {
        this.name = name;
    }

    public void start() {
        startedAt = SystemClock.elapsedRealtime();
    }

    public void stop() {
        duration = SystemClock.elapsedRealtime() - startedAt;
    }
}
