/*
 * Extends NbNoticePostDone with a single public isRepost flag, false until set.
 */
package tech.seltabex.nbcommon.events.done;

import androidx.annotation.Keep;

@Keep
public class NbRepostDone extends NbNoticePostDone {
  public boolean isRepost;
}
