/*
 * Concrete NbTeamMemberDone that adds a setter for the inherited public members list.
 */
package tech.seltabex.nbcommon.events.done;

import androidx.annotation.Keep;

import java.util.List;

import tech.seltabex.nbcommon.model.NbTeamMember;

@Keep
public class NbUserCommunityMetadataDone extends NbTeamMemberDone {

  public void setMembers(List<NbTeamMember> members) {
    this.members = members;
  }
}
