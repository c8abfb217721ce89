/*
 * Holds a list of notices and a pending flag. It can wrap each notice in an NbNoticePost tagged
 * with a board id and append the results to a caller's list.
 */
package tech.seltabex.nbcommon.events.done;

import androidx.annotation.Keep;

import java.util.List;

import tech.seltabex.nbcommon.model.NbNotice;
import tech.seltabex.nbcommon.model.NbNoticePost;

@Keep
public class NbTasksDone extends NbAbstractDone {
  public boolean isPending;
  public List<NbNotice> notices;

  /**
   * Appends one post per notice, in the order of notices, and returns the same targetList. Neither
   * list may be null, because the loop dereferences both. Example: two notices with boardId 5 add
   * two posts whose board id is 5.
   */
  public List<NbNoticePost> convertToNoticePost(long boardId, List<NbNoticePost> targetList) {
    NbNoticePost listNbNoticePost;
    for (NbNotice nbNotice : notices) {
      listNbNoticePost = new NbNoticePost();
      listNbNoticePost.setBoardId(boardId);
      listNbNoticePost.setNotice(nbNotice);
      targetList.add(listNbNoticePost);
    }
    return targetList;
  }

  public List<NbNotice> getNotices() {
    return notices;
  }

  public boolean isPending() {
    return isPending;
  }

  public void setPending(boolean pending) {
    isPending = pending;
  }
}
