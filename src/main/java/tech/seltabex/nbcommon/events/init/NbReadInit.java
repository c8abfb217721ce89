/*
 * Event payload that hands NbActionInit the fixed strings "read" and "notice" together with the
 * given notice id.
 */
package tech.seltabex.nbcommon.events.init;

import androidx.annotation.Keep;

@Keep
public class NbReadInit extends NbActionInit {
    public NbReadInit(Long noticeId) {
        super("read", "notice", noticeId);
    }
}
