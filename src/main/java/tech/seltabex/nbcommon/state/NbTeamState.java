/*
 * Interface for the selected team (community): reading it or its id, saving a team, and selecting
 * or storing an id, each given a Context.
 */
package tech.seltabex.nbcommon.state;

import android.content.Context;

import com.squareup.otto.Produce;

import tech.seltabex.nbcommon.model.NbCommunity;

public interface NbTeamState {
  @Produce
  NbCommunity getTeam(Context context);

  long getTeamId(Context context);

  void saveTeam(Context context, NbCommunity team);

  void selectTeam(Context context, long communityId);

  void setTeamId(Context context, long teamId);
}
