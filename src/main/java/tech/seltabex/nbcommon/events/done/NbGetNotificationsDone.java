/*
 * Result carrying in-app notification entries; the list is stored and returned by reference and is
 * null until setNotificationData is called.
 */
package tech.seltabex.nbcommon.events.done;

import androidx.annotation.Keep;

import java.util.List;

import tech.seltabex.nbcommon.model.NbInAppNotification;

@Keep
public class NbGetNotificationsDone extends NbAbstractDone {

    private List<NbInAppNotification> notificationData;

    public List<NbInAppNotification> getNotificationData() {
        return notificationData;
    }

    public void setNotificationData(List<NbInAppNotification> notificationData) {
        this.notificationData = notificationData;
    }

}
