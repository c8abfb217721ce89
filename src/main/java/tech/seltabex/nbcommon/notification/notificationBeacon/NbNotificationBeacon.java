/*
 * Schedules a repeating, inexact wall-clock alarm that fires NbNotificationAlarmReceiver about
 * five hours after the user's last recorded visit and about every five hours after that. One
 * instance is kept in a static field. The constructor builds the AlarmManager and the broadcast
 * PendingIntent once, and both setup and cancel reuse them.
 */
package tech.seltabex.nbcommon.notification.notificationBeacon;

import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import java.util.Date;
import java.util.Random;

import tech.seltabex.nbcommon.NbCommonApp;
import tech.seltabex.nbcommon.core.NbSharedPreferenceProvider;

public class NbNotificationBeacon implements NbBeaconManagerInterface {


    private static NbNotificationBeacon beacon;
    private Random randomDeltaTime;

    private AlarmManager alarmMgr;
    private PendingIntent alarmIntent;

    private NbNotificationBeacon(Application application){
        setupAlarmManager(application);
        this.randomDeltaTime = new Random();
    }

    /**
     * Later calls return the first instance, whatever application they pass.
     */
    public static NbBeaconManagerInterface getNotificationBeacon(Application application){
        if (beacon == null){
            beacon = new NbNotificationBeacon(application);
        }
        return beacon;
    }

    private void setupAlarmManager(Application application){
        // Request code 0 and the same target give a matching PendingIntent each time, so cancel
        // finds the alarm set earlier. A failure leaves the fields null, and setupBeacon then does
        // nothing.
        try{
            alarmMgr = (AlarmManager)application.getSystemService(Context.ALARM_SERVICE);
            Intent intent = new Intent(application, NbNotificationAlarmReceiver.class);
            intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
            alarmIntent = PendingIntent.getBroadcast(application, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void cancelBeacon(){
        try {
            if (alarmMgr != null) {
                alarmMgr.cancel(alarmIntent);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void setupBeacon(){
        try{
            if(alarmMgr == null || alarmIntent == null){
                return;
            }

            // Clearing any earlier schedule keeps a single alarm.
            cancelBeacon();

            // five hours plus up to fifteen minutes of random delay
            long msInterval = randomDeltaTime.nextInt(900001) + 18000000L;
            Date firingDate = new Date(NbSharedPreferenceProvider.readLastUserVisitedTime(NbCommonApp.application)+msInterval);
            // For example, a draw of 300000 gives 18,300,000 ms. The first firing is that long
            // after the last visit, and repeats use the same spacing. A start time already past
            // fires promptly.
            alarmMgr.setInexactRepeating(AlarmManager.RTC_WAKEUP, firingDate.getTime(), msInterval, alarmIntent);

        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
