/*
 * Result holding a community list; its single-item views are built from the first entry.
 * getCommunity returns that entry or a new empty community, and getHomeTeam copies the entry's id,
 * display name, logo URL and role id into a new home team.
 */
package tech.seltabex.nbcommon.events.done;

import androidx.annotation.Keep;

import java.util.List;

import tech.seltabex.nbcommon.model.NbCommunity;
import tech.seltabex.nbcommon.model.NbHomeTeam;

@Keep
public class NbCommunityDone extends NbAbstractDone {

  public List<NbCommunity> communities;

  public List<NbCommunity> getCommunities() {
    return communities;
  }

  public NbCommunity getCommunity(){

    NbCommunity result = new NbCommunity();

    if (this.communities != null && this.communities.size() > 0) {
      result = this.communities.get(0);
    }

    return result;
  }

  /**
   * With a null or empty list the returned home team is new and left unset, so callers get an
   * object rather than null.
   */
  public NbHomeTeam getHomeTeam(){

    NbHomeTeam result = new NbHomeTeam();

    if (this.communities != null && this.communities.size() > 0) {
      NbCommunity community = this.communities.get(0);
      result.setId(community.getId());
      result.setDisplayName(community.getDisplayName());
      result.setLogoImageUrl(community.getLogoImageUrl());
      result.setRoleId(community.getRole().getIntId());
      // The unserved posts count is set to 0 here and is not taken from the community.
      result.setUnservedPostsCount(0);
    }

    return result;
  }

  public void setCommunities(List<NbCommunity> communities) {
    this.communities = communities;
  }
}
