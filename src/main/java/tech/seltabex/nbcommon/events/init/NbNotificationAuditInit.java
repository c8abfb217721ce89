/*
 * Holds a list of NbNotificationAudit entries that stays null until setPushNotificationData
 * assigns one; the list reference is stored as given.
 */
package tech.seltabex.nbcommon.events.init;

import androidx.annotation.Keep;

import java.util.List;

import tech.seltabex.nbcommon.model.NbNotificationAudit;

@Keep
public class NbNotificationAuditInit {

    public List<NbNotificationAudit> pushNotificationData;

    public void setPushNotificationData(List<NbNotificationAudit> pushNotificationData) {
        this.pushNotificationData = pushNotificationData;
    }
}
