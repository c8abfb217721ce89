/*
 * Result carrying a boxed notification id, null until set, exposed both as a public field and
 * through accessors.
 */
package tech.seltabex.nbcommon.events.done;

import androidx.annotation.Keep;

@Keep
public class NbReadInAppNotificationDone extends NbAbstractDone {

    public Long notificationId;

    public Long getNotificationId() {
        return notificationId;
    }

    public void setNotificationId(Long notificationId) {
        this.notificationId = notificationId;
    }

}
