/*
 * Carries one notice id set in the constructor; the field is public, so it can also be changed
 * after construction.
 */
package tech.seltabex.nbcommon.events.init;

import androidx.annotation.Keep;

@Keep
public class NbGetNoticeUserActionInit {

    public long noticeId;

    public NbGetNoticeUserActionInit(long noticeId) {
        this.noticeId = noticeId;
    }

    public long getNoticeId() {
        return noticeId;
    }
}
