/*
 * Holds a single id fixed at construction, readable only through getId.
 */
package tech.seltabex.nbcommon.events.init;

import androidx.annotation.Keep;

@Keep
public class NbGetOpenInviteInit {

    private long id;

    public NbGetOpenInviteInit(long id) {
        this.id = id;
    }

    public long getId() {
        return id;
    }
}
