/*
 * Result holding a notification count; getCommunityActivity returns that count, which stays 0
 * until the public field is assigned.
 */
package tech.seltabex.nbcommon.events.done;

import androidx.annotation.Keep;

@Keep
public class NbCheckNotificationsForCommunityDone extends NbAbstractDone {
    public long notificationCount;

    public long getCommunityActivity() {
        return notificationCount;
    }
}
