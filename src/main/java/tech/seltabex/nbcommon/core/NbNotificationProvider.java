package tech.seltabex.nbcommon.core;

import android.app.NotificationManager;
import android.content.Context;

import tech.seltabex.nbcommon.NbTAG;
import tech.seltabex.nbcommon.repository.NbCommonDao;

/**
 * Removes the app's system notifications: one team's, or all of them.
 */
public class NbNotificationProvider {

    /**
     * Drops the team's stored notifications and its grouped notification in the tray.
     */
    public static void removeNotification(Context context, long teamId) {
        NbCommonDao.removeCommunityNotifications(context, teamId, false);
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            manager.cancel(NbTAG.TRANS, (int) teamId);
        }
    }

    public static void clearAll(Context context) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            manager.cancelAll();
        }
    }
}
