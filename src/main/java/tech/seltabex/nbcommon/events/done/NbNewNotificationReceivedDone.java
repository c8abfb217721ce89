/*
 * Wraps a JSONObject payload given at construction; the getter returns that same object, without
 * parsing or copying it.
 */
package tech.seltabex.nbcommon.events.done;

import androidx.annotation.Keep;

import org.json.JSONObject;

/**
 * New Notification received
 */
@Keep
public class NbNewNotificationReceivedDone {

    private JSONObject contain;

    public NbNewNotificationReceivedDone(JSONObject contain) {
        this.contain = contain;
    }

    public JSONObject getContain() {
        return contain;
    }

}
