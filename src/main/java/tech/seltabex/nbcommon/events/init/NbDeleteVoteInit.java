/*
 * A "poll.vote" action keyed "poll:" plus objectId that also keeps an action data id and a new
 * action id.
 */
package tech.seltabex.nbcommon.events.init;

import androidx.annotation.Keep;

@Keep
public class NbDeleteVoteInit extends NbActionInit {
  private long actionDataId;
  private long objectId;
  private long newActionId;

  public NbDeleteVoteInit(long objectId, long actionDataId, long newActionId) {
    super("poll.vote", "poll", objectId);
    this.objectId = objectId;
    this.actionDataId = actionDataId;
    this.newActionId = newActionId;
  }

  /**
   * Each call builds a new NbVoteInit from objectId and newActionId; actionDataId is not passed.
   */
  public NbVoteInit getVoteInit() {
    return new NbVoteInit(objectId, newActionId);
  }
}
