/*
 * Runs once per process when the app starts: after the framework's own setup it starts the common
 * layer with the APP build type, then the home, profile, notification and image parts, registers
 * the notification receivers and sets up training navigation, always in this fixed order.
 */
package tech.seltabex;

import android.app.Application;

import tech.seltabex.nbcommon.NbCommonApp;
import tech.seltabex.nbcommon.model.enums.NbBuildType;
import tech.seltabex.nbcommon.nbimage.cloudinary.NbImageProvider;
import tech.seltabex.nbcommon.nbnotification.NbNotificationApp;
import tech.seltabex.nbcommon.nbprofile.NbProfileApp;
import tech.seltabex.nbcommon.navigation.NbTrainingNavigation;
import tech.seltabex.nbcommon.notification.NBNotificationManager;
import tech.seltabex.nbhome.NbHomeApp;

/**
 * The app's Application: starts the common layer as a standalone app, then each part's own
 * initialiser.
 */
public class NbApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        NbCommonApp.INSTANCE.initialize(this, NbBuildType.APP);
        NbHomeApp.INSTANCE.initialize(this);
        NbProfileApp.INSTANCE.init(this);
        NbNotificationApp.INSTANCE.init(this);
        NbImageProvider.init(this);
        new NBNotificationManager(this).registerReceivers();
        NbTrainingNavigation.INSTANCE.initTraining(this);
    }
}
