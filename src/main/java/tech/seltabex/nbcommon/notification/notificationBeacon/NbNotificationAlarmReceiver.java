/*
 * Relays an alarm firing into the app as a local broadcast with action NBNotification, tagged as a
 * beacon-received notification, so receivers registered in this process with LocalBroadcastManager
 * can react.
 */
package tech.seltabex.nbcommon.notification.notificationBeacon;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public class NbNotificationAlarmReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Intent notificationRefine = new Intent("NBNotification");
        notificationRefine.putExtra("notification_type","notification_received");
        notificationRefine.putExtra("notification_received_type","notification_received_beacon");
        LocalBroadcastManager.getInstance(context).sendBroadcast(notificationRefine);
    }
}
