/*
 * Holds one post id, set in the constructor and read through getPostId.
 */
package tech.seltabex.nbcommon.events.init;

import androidx.annotation.Keep;

@Keep
public class NbDeletePostInit {
  private long postId;

  public NbDeletePostInit(long postId) {
    this.postId = postId;
  }

  public long getPostId() {
    return postId;
  }
}
