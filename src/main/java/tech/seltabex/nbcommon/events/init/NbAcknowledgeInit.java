/*
 * Builds an "ack" action whose key is "notice:" plus the id; for example, id 42 gives "notice:42".
 */
package tech.seltabex.nbcommon.events.init;

import androidx.annotation.Keep;

@Keep
public class NbAcknowledgeInit extends NbActionInit {
  public NbAcknowledgeInit(long noticeId) {
    super("ack", "notice", noticeId);
  }
}
