/*
 * Wraps an NbUserDetails whose id comes from the constructor; the no-argument form leaves
 * userDetails null.
 */
package tech.seltabex.nbcommon.events.init;

import androidx.annotation.Keep;

@Keep
public class NbReadInAppNotificationInitRequest {

    public NbUserDetails userDetails;

    public NbReadInAppNotificationInitRequest() {
    }

    public NbReadInAppNotificationInitRequest(long id) {
        userDetails = new NbUserDetails();
        userDetails.id = id;
    }
}
