/*
 * Abstract base exposing a public members list and a private toDelete id list through getters;
 * toDelete has no setter here.
 */
package tech.seltabex.nbcommon.events.done;

import androidx.annotation.Keep;

import java.util.List;

import tech.seltabex.nbcommon.model.NbTeamMember;

@Keep
public abstract class NbTeamMemberDone extends NbAbstractDone {

  public List<NbTeamMember> members;
  private List<Long> toDelete;

  public List<NbTeamMember> getMembers() {
    return members;
  }

  public List<Long> getToDelete() {
    return toDelete;
  }
}
