/*
 * Handles the broadcast fired when a community notification is dismissed and resends it as a local
 * "NBNotification" broadcast. The new broadcast has type notification_dismiss, with dismiss_all
 * false and the community id and promo flag in a bundle. A missing id arrives as 0 and a missing
 * promo flag as false.
 */
package tech.seltabex.nbcommon.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public class NbNotificationDismissedBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        long communityId = intent.getLongExtra("COMMUNITY_ID", 0);
        boolean promo = intent.getBooleanExtra("PROMO", false);

        //Forward the dismissed community notification as a local broadcast
        Intent intentNotification = new Intent("NBNotification");
        intentNotification.putExtra("notification_type", "notification_dismiss");
        intentNotification.putExtra("dismiss_all", false);
        Bundle data = new Bundle();
        data.putLong("community_id", communityId);
        data.putBoolean("promo", promo);
        intentNotification.putExtra("bundle", data);

        LocalBroadcastManager.getInstance(context).sendBroadcast(intentNotification);
    }
}
