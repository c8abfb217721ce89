/*
 * Handles the community fetch result. On success it saves the home team and community into
 * NbCommonApp.teamState, then, on NbCommonCoreApp.handler, updates liveTeam and posts the body to
 * the bus. On failure it posts NbApiCallFails with the HTTP code and the init event. Both paths
 * end with apiCallDone().
 */
package tech.seltabex.nbcommon.api2

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import tech.seltabex.nbcommon.NbCommonApp
import tech.seltabex.nbcommon.events.done.NbCommunityDone
import tech.seltabex.nbcommon.events.fails.NbApiCallFails
import tech.seltabex.nbcommon.events.init.NbGetCommunityInit

class CommunityCallback(private val communityInit: NbGetCommunityInit) : Callback<NbCommunityDone?> {
    override fun onResponse(call: Call<NbCommunityDone?>, response: Response<NbCommunityDone?>) {
        val body: NbCommunityDone? = response.body()
        if (response.isSuccessful && body != null && body.status!!.isSuccess) {
            // Both saves run before the handler block, so observers of liveTeam or the bus see
            // state that is already stored.
            NbCommonApp.teamState.saveTeam(NbCommonApp.application, body.homeTeam)
            NbCommonApp.teamState.saveCommunity(body.community)
            // The LiveData update and the bus event share one posted block, so they are delivered
            // together in that order.
            NbCommonCoreApp.handler.post {
                NbCommonApp.teamState.liveTeam.postValue(body.homeTeam)
                NbCommonCoreApp.bus.post(body)
            }
            NbCommonApp.apiCallDone()
            return
        }
        NbCommonApp.apiCallFailed(call, response)
        NbCommonCoreApp.handler.post { NbCommonCoreApp.bus.post(NbApiCallFails(response.raw().code, communityInit)) }
        NbCommonApp.apiCallDone()
    }

    override fun onFailure(call: Call<NbCommunityDone?>, t: Throwable) {
    }
}
