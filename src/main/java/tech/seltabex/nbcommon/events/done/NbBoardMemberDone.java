/*
 * Abstract result exposing a member list and a list of ids to delete. Neither field has a setter
 * here, so both start as null.
 */
package tech.seltabex.nbcommon.events.done;

import androidx.annotation.Keep;

import java.util.List;

import tech.seltabex.nbcommon.model.NbBoardMember;

@Keep
public abstract class NbBoardMemberDone extends NbAbstractDone {

  private List<NbBoardMember> members;

  private List<Long> toDelete;

  public List<NbBoardMember> getMembers() {
    return members;
  }

  public List<Long> getToDelete() {
    return toDelete;
  }
}
