/*
 * Forwards an existing notice id and title to NbNoticeInit without adding fields.
 */
package tech.seltabex.nbcommon.events.init;

import androidx.annotation.Keep;

@Keep
public class NbUpdateNoticeInit extends NbNoticeInit {

    public NbUpdateNoticeInit(long id, String title) {
        super(id, title);
    }

}
