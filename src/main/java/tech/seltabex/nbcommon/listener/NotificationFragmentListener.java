/*
 * Lets a notification list update the home overflow with a payload, and report item clicks with
 * their type and any number of ids.
 */
package tech.seltabex.nbcommon.listener;

import tech.seltabex.nbcommon.model.enums.NbNotificationType;

public interface NotificationFragmentListener {
    void updateHomeOverflow(String payload);

    void inAppNotificationItemClick(NbNotificationType notificationType, long... args);
}
