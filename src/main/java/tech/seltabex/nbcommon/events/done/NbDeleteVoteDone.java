/*
 * Action result that stores one vote request object. update replaces it, and getVoteInit returns
 * the last one stored, or null before any is stored.
 */
package tech.seltabex.nbcommon.events.done;

import androidx.annotation.Keep;

import tech.seltabex.nbcommon.events.init.NbVoteInit;

@Keep
public class NbDeleteVoteDone extends NbActionDone {

  public NbVoteInit init;

  public NbVoteInit getVoteInit() {
    return init;
  }

  public void update(NbVoteInit init) {
    this.init = init;
  }
}
