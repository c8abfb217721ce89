/*
 * Identifies a comment by both its notice id and comment id. The constructor takes the notice id
 * first, then the comment id.
 */
package tech.seltabex.nbcommon.events.init;

import androidx.annotation.Keep;

@Keep
public class NbDeleteCommentInit {
  private long noticeId;
  private long commentId;

  public NbDeleteCommentInit(long noticeId, long commentId) {
    this.noticeId = noticeId;
    this.commentId = commentId;
  }

  public long getCommentId() {
    return commentId;
  }

  public long getNoticeId() {
    return noticeId;
  }
}
