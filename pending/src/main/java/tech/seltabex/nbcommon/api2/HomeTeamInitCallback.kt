package tech.seltabex.nbcommon.api2

import d.q.p_2

import o.d_2
import o.f_2
import o.x

import tech.seltabex.nbcommon.NbCommonApp
import tech.seltabex.nbcommon.core.NbUtil
import tech.seltabex.nbcommon.events.init.NbGetHomeTeamInit
import tech.seltabex.nbcommon.model.NbHomeTeam
import tech.seltabex.nbcommon.repository.NbCommonDao

class HomeTeamInitCallback(private val homeTeamInit: NbGetHomeTeamInit) : f_2<List<*>?> {
    override fun onResponse(call: d_2<List<*>?>, response: x<List<*>?>) {
        val body = response.b

        // The cast is unchecked: elements are not verified as NbHomeTeam until they are read.
        @Suppress("UNCHECKED_CAST")
        val homeTeams = body as List<NbHomeTeam>?
        if (response.a() && homeTeams != null) {
            // The first team is adopted only when no team id is stored yet and the list is
            // non-empty, so an existing selection is kept.
            if (NbCommonApp.teamState.getTeamId(NbCommonApp.application) == 0L && !homeTeams.isEmpty()) {
                NbCommonApp.teamState.setUserTeamIds(homeTeams)
                val handler = NbCommonCoreApp.handler
                handler?.post {
                    // When NbUtil.isSdk() is true, the first team is neither saved nor published;
                    // user team ids are still set above.
                    if (!NbUtil.isSdk()) {
                        NbCommonApp.teamState.saveTeam(NbCommonApp.application, homeTeams[0])
                        @Suppress("UNCHECKED_CAST")
                        (NbCommonApp.teamState.liveTeam as p_2<NbHomeTeam>).i(homeTeams[0])
                    }
                }
            }
            // authDone is posted whether or not a team list arrives.
            NbCommonCoreApp.handler.post { NbCommonCoreApp.bus.post(homeTeamInit.authDone) }
            NbCommonDao.saveAllHomeTeams(homeTeams)
        } else {
            NbCommonCoreApp.handler.post { NbCommonCoreApp.bus.post(homeTeamInit.authDone) }
        }
        NbCommonApp.apiCallDone()
    }

    override fun onFailure(call: d_2<List<*>?>, t: Throwable) {
    }
}
