/*
 * Handles the reply to a community-deactivation request. On success the saved team and community
 * are cleared, and a main-handler task sets liveTeam to null and reposts the reply. Any other
 * reply posts a failure event with the HTTP code and the request. Both paths call apiCallDone.
 */
package tech.seltabex.nbcommon.api2

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import tech.seltabex.nbcommon.NbCommonApp
import tech.seltabex.nbcommon.events.done.NbDeactivateCommunityDone
import tech.seltabex.nbcommon.events.fails.NbApiCallFails
import tech.seltabex.nbcommon.events.init.NbDeactivateCommunityInit

class DeactivateCommunityCallback(private val init: NbDeactivateCommunityInit) : Callback<NbDeactivateCommunityDone> {
    override fun onFailure(call: Call<NbDeactivateCommunityDone>, t: Throwable) {
    }

    override fun onResponse(call: Call<NbDeactivateCommunityDone>,
                            response: Response<NbDeactivateCommunityDone>) {

        val body = response.body()
        if (response.isSuccessful && body != null &&
                body.status.isSuccess) {

            // Cleared here, before the task is posted, so the clearing precedes both the liveTeam
            // update and the bus event.
            NbCommonApp.teamState.saveTeam(NbCommonApp.application, null)
            NbCommonApp.teamState.saveCommunity(null)

            NbCommonCoreApp.handler!!.post(object:Runnable{
                override fun run() {
                    NbCommonApp.teamState.liveTeam.postValue(null)
                    NbCommonCoreApp.bus.post(body)
                }
            })
            NbCommonApp.apiCallDone()
            return
        }

        // A 200 reply with a failed status also lands here.
        NbCommonApp.apiCallFailed(call, response)
        NbCommonCoreApp.handler!!.post(object : Runnable {
            override fun run() {
                NbCommonCoreApp.bus.post(NbApiCallFails(response.raw().code,
                        init))
            }
        })
        NbCommonApp.apiCallDone()
    }
}
