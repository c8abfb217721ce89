/*
 * Carries an id and a notification id; the no-argument constructor leaves both at 0, and there are
 * no setters, so such instances keep 0.
 */
package tech.seltabex.nbcommon.events.init;

import androidx.annotation.Keep;

@Keep
public class NbReadInAppNotificationInit {

    private long id;
    private long notificationId;

    public NbReadInAppNotificationInit() {
    }

    public long getId() {
        return id;
    }

    public long getNotificationId() {
        return notificationId;
    }

    public NbReadInAppNotificationInit(long id, long notificationId) {
        this.id = id;
        this.notificationId = notificationId;
    }

}
