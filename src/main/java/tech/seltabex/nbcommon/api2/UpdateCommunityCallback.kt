/*
 * Handles the update-community reply. On success it saves the home team and the community to
 * teamState and, on the handler, updates liveTeam and posts the body. On any other reply it
 * reports the failure and posts NbApiCallFails with the HTTP code.
 */
package tech.seltabex.nbcommon.api2

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import tech.seltabex.nbcommon.NbCommonApp
import tech.seltabex.nbcommon.events.done.NbUpdateCommunityDone
import tech.seltabex.nbcommon.events.fails.NbApiCallFails
import tech.seltabex.nbcommon.events.init.NbUpdateCommunityInit

class UpdateCommunityCallback(private val updateCommunityInit: NbUpdateCommunityInit) : Callback<NbUpdateCommunityDone> {
    override fun onResponse(call: Call<NbUpdateCommunityDone?>, response: Response<NbUpdateCommunityDone?>) {
        val body = response.body()
        if (response.isSuccessful && body != null) {
            if (body.status.isSuccess) {
                NbCommonApp.teamState.saveTeam(NbCommonApp.application, body.homeTeam)
                NbCommonApp.teamState.saveCommunity(body.community)
                // The success path uses !!, so a null handler throws here. The failure paths below
                // use ?. and skip posting instead.
                NbCommonCoreApp.handler!!.post {
                    NbCommonApp.teamState.liveTeam.postValue(body.homeTeam)
                    NbCommonCoreApp.bus.post(body)
                }
                NbCommonApp.apiCallDone()
                return
            }
        }
        NbCommonApp.apiCallFailed(call, response)
        NbCommonCoreApp.handler?.post { NbCommonCoreApp.bus.post(NbApiCallFails(response.code(), updateCommunityInit)) }
        NbCommonApp.apiCallDone()
    }

    override fun onFailure(call: Call<NbUpdateCommunityDone?>, t: Throwable) {
        // On a transport failure only the fail event with code 0 is posted, and nothing is saved.
        NbCommonCoreApp.handler?.post { NbCommonCoreApp.bus.post(NbApiCallFails(0, updateCommunityInit)) }
    }
}
