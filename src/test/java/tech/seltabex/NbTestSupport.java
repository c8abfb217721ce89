package tech.seltabex;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Waits and screen changes for tests that run the app against the stand-in server: network
 * answers arrive on other threads, so the main looper is idled in real time, with a bound.
 */
public final class NbTestSupport {

    private NbTestSupport() {
    }

    /**
     * Runs the main looper for the given real time, letting network callbacks arrive meanwhile.
     */
    public static void idle(long millis) {
        for (long waited = 0; waited <= millis; waited += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
    }

    /**
     * Idles until the condition holds, at most 20 s; returns whether it held.
     */
    public static boolean await(BooleanSupplier condition) {
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
            idle(50);
        }
        return condition.getAsBoolean();
    }

    /**
     * Starts the screen that the activity asked for, as the system would, or returns null.
     */
    public static Activity next(Activity activity) throws ClassNotFoundException {
        Intent next = shadowOf(activity).getNextStartedActivity();
        if (next == null) {
            return null;
        }
        Activity started = Robolectric.buildActivity(
                Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        idle(300);
        return started;
    }
}
