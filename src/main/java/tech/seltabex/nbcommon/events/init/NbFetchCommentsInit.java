/*
 * Holds a notice id and an int start value, both fixed at construction and returned unchanged by
 * their getters.
 */
package tech.seltabex.nbcommon.events.init;

import androidx.annotation.Keep;

@Keep
public class NbFetchCommentsInit {
  private long noticeId;
  private int start;

  public NbFetchCommentsInit(long noticeId, int start) {
    this.noticeId = noticeId;
    this.start = start;
  }

  public long getNoticeId() {
    return noticeId;
  }

  public int getStart() {
    return start;
  }
}
