/*
 * Tracks the selected team. Its id lives in shared preferences and is copied into NbCommonDao's
 * team id. The team record is loaded from the DAO when asked for and cached until the stored id
 * changes. saveTeam and selectTeam write the id to both places, while setTeamId writes preferences
 * only.
 */
package tech.seltabex.nbcommon.state.impl;

import android.content.Context;

import com.squareup.otto.Bus;

import tech.seltabex.nbcommon.NbBusProvider;
import tech.seltabex.nbcommon.NbCommonApp;
import tech.seltabex.nbcommon.core.NbSharedPreferenceProvider;
import tech.seltabex.nbcommon.model.NbCommunity;
import tech.seltabex.nbcommon.repository.NbCommonDao;
import tech.seltabex.nbcommon.state.NbTeamState;

public class NbTeamStateImpl implements NbTeamState {

  private Bus bus;
  @SuppressWarnings("FieldCanBeLocal")
  private NbCommunity team;

  public NbTeamStateImpl(Context context) {
    bus = NbBusProvider.getInstance();
    bus.register(this);

    // Gives the DAO the stored id so that its queries follow the saved team from construction on.
    NbCommonDao.setTeamId(getTeamId(context));
  }

  @Override
  public NbCommunity getTeam(Context context) {
    final long teamId = getTeamId(context);
    // Reloads when nothing is cached or when the id was changed elsewhere; for example, a cached
    // team 5 and a stored id of 7 after selectTeam(7) forces a reload.
    if (null == team || team.getId() != teamId) {
      team = NbCommonDao.getCommunity(NbCommonApp.application, teamId);
    }
    // Never returns null; a missing team yields an empty NbCommunity.
    return null == team ? new NbCommunity() : team;
  }

  @Override
  public long getTeamId(Context context) {
    return NbSharedPreferenceProvider.readCommunityId(context);
  }

  @Override
  public void saveTeam(Context context, NbCommunity team) {
    this.team = team;
    if (null != team) {
      NbCommonDao.saveCommunity(team);
      NbCommonDao.setTeamId(team.getId());
      NbSharedPreferenceProvider.writeCommunityId(context, team.getId());
    } else {
      // A null team clears the selection by writing id 0 to both the DAO and preferences.
      NbCommonDao.setTeamId(0L);
      NbSharedPreferenceProvider.writeCommunityId(context, 0);
    }
  }

  @Override
  public void selectTeam(Context context, long communityId) {
    NbCommonDao.setTeamId(communityId);
    NbSharedPreferenceProvider.writeCommunityId(context, communityId);
  }

  @Override
  public void setTeamId(Context context, long teamId) {
    NbSharedPreferenceProvider.writeCommunityId(context, teamId);
  }
}
