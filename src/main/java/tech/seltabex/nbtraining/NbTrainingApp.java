/*
 * Starts the training SDK for the given application and skips a null application.
 */
package tech.seltabex.nbtraining;

import android.app.Application;

public class NbTrainingApp {

    public static void initTraining(Application application) {
        if (application != null) {
            NbNoticeboardLmsSDK.Companion.init(application);
        }
    }
}
