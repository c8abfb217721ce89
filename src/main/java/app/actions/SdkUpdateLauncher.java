/*
 * Starts the SDK update screen by looking up its activity class by name at run time, so this code
 * compiles without referring to that class.
 */
package app.actions;

import android.app.Activity;

public final class SdkUpdateLauncher implements Runnable {

    public final Activity activity;

    public SdkUpdateLauncher(Activity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        String activityClassName = "tech.seltabex.nbsdk.NbSdkUpdateActivity";
        // If the class cannot be found or the start fails, the exception is caught and only its
        // stack trace is printed; the caller never sees it.
        try {

            activity.startActivity(new android.content.Intent(activity, Class.forName(activityClassName)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
