/*
 * Fixes the strings "init_chat" and "notice" and forwards them with a notice id to NbActionInit.
 */
package tech.seltabex.nbcommon.events.init;

import androidx.annotation.Keep;

@Keep
public class NbInitChatInit extends NbActionInit {

    public NbInitChatInit(long noticeId) {
        super("init_chat", "notice", noticeId);
    }
}
