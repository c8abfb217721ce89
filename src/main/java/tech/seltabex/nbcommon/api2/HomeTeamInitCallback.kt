/*
 * Handles the home-team list fetched after authentication. When the user has no team yet, the
 * first returned team becomes the current one, except in SDK mode. The team ids are recorded and
 * the whole list is stored. The init event's authDone is posted whether or not the call succeeded,
 * then apiCallDone() runs.
 */
package tech.seltabex.nbcommon.api2


import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import tech.seltabex.nbcommon.NbCommonApp
import tech.seltabex.nbcommon.core.NbUtil
import tech.seltabex.nbcommon.events.init.NbGetHomeTeamInit
import tech.seltabex.nbcommon.model.NbHomeTeam
import tech.seltabex.nbcommon.repository.NbCommonDao

class HomeTeamInitCallback(private val homeTeamInit: NbGetHomeTeamInit) : Callback<List<NbHomeTeam>?> {
    override fun onResponse(call: Call<List<NbHomeTeam>?>, response: Response<List<NbHomeTeam>?>) {
        val homeTeams = response.body()
        if (response.isSuccessful && homeTeams != null) {
            // Team id 0 means nothing is selected yet. An already chosen team is never
            // overwritten, and an empty list selects nothing.
            if (NbCommonApp.teamState.getTeamId(NbCommonApp.application) == 0L && !homeTeams.isEmpty()) {
                NbCommonApp.teamState.setUserTeamIds(homeTeams)
                val handler = NbCommonCoreApp.handler
                // With a null handler, the current team is not saved or published, but the ids set
                // above stay.
                handler?.post {
                    // In SDK mode the ids are still recorded, but no team is saved or published as
                    // current.
                    if (!NbUtil.isSdk()) {
                        NbCommonApp.teamState.saveTeam(NbCommonApp.application, homeTeams[0])
                        NbCommonApp.teamState.liveTeam.postValue(homeTeams[0])
                    }
                }
            }
            // authDone is posted on both branches, so the auth flow continues even when the team
            // list cannot be loaded.
            NbCommonCoreApp.handler.post { NbCommonCoreApp.bus.post(homeTeamInit.authDone) }
            NbCommonDao.saveAllHomeTeams(homeTeams)
        } else {
            NbCommonCoreApp.handler.post { NbCommonCoreApp.bus.post(homeTeamInit.authDone) }
        }
        NbCommonApp.apiCallDone()
    }

    override fun onFailure(call: Call<List<NbHomeTeam>?>, t: Throwable) {
    }
}
