// Stand-in for Firebase Performance Monitoring (not served by Maven Central): only the members the app calls; traces are kept locally, nothing is sent.
package com.google.firebase.perf;

import com.google.firebase.perf.metrics.Trace;

/**
 * Hands out named traces.
 */
public class FirebasePerformance {

    private static final FirebasePerformance INSTANCE = new FirebasePerformance();

    public static FirebasePerformance getInstance() {
        return INSTANCE;
    }

    public Trace newTrace(String name) {
        return new Trace(name);
    }
}
