/*
 * Passes "pin", "notice" and the notice id to NbActionInit.
 */
package tech.seltabex.nbcommon.events.init;

import androidx.annotation.Keep;

@Keep
public class NbPinInit extends NbActionInit {

    public NbPinInit(long noticeId) {
        super("pin", "notice", noticeId);
    }
}
