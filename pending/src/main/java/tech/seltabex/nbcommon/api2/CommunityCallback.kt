package tech.seltabex.nbcommon.api2

import o.d_2
import o.f_2
import o.x

import tech.seltabex.nbcommon.NbCommonApp
import tech.seltabex.nbcommon.events.done.NbCommunityDone
import tech.seltabex.nbcommon.events.fails.NbApiCallFails
import tech.seltabex.nbcommon.events.init.NbGetCommunityInit

/**
 * Saves the home team and community on success and posts the body; any other response posts
 * NbApiCallFails carrying communityInit.
 */
class CommunityCallback(private val communityInit: NbGetCommunityInit) : f_2<NbCommunityDone?> {
    override fun onResponse(call: d_2<NbCommunityDone?>, response: x<NbCommunityDone?>) {
        val body: NbCommunityDone? = response.b
        if (response.a() && body != null && body.status!!.isSuccess) {
            NbCommonApp.teamState.saveTeam(NbCommonApp.application, body.homeTeam)
            NbCommonApp.teamState.saveCommunity(body.community)
            // Both save calls return before this block is queued, and liveTeam is updated before
            // the bus post inside it.
            NbCommonCoreApp.handler.post {
                NbCommonApp.teamState.liveTeam.i(body.homeTeam)
                NbCommonCoreApp.bus.post(body)
            }
            NbCommonApp.apiCallDone()
            return
        }
        NbCommonApp.apiCallFailed(call, response)
        NbCommonCoreApp.handler.post { NbCommonCoreApp.bus.post(NbApiCallFails(response.a.q, communityInit)) }
        NbCommonApp.apiCallDone()
    }

    override fun onFailure(call: d_2<NbCommunityDone?>, t: Throwable) {
    }
}
