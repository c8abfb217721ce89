/*
 * Wraps a list of notice ids; the reference is stored and returned unchanged, with no null check.
 */
package tech.seltabex.nbcommon.events.init;

import androidx.annotation.Keep;

import java.util.List;

@Keep
public class NbArchiveNoticeInit {

  public List<Long> noticeList;

  public NbArchiveNoticeInit(List<Long> noticeList) {

    this.noticeList = noticeList;
  }

  public List<Long> getNoticeList() {
    return noticeList;
  }
}
