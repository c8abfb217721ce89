/*
 * Handles the reply to a community-creation request. On success the home team and community are
 * saved and the home team is selected, then a main-handler task publishes the team to liveTeam and
 * reposts the reply. Any other reply posts a failure event with the HTTP code and the request.
 * Both paths call apiCallDone.
 */
package tech.seltabex.nbcommon.api2

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import tech.seltabex.nbcommon.NbCommonApp
import tech.seltabex.nbcommon.events.done.NbNewCommunityDone
import tech.seltabex.nbcommon.events.fails.NbApiCallFails
import tech.seltabex.nbcommon.events.init.NbNewCommunityInit

internal class CreateCommunityCallback(private val newCommunityInit: NbNewCommunityInit) : Callback<NbNewCommunityDone> {


    override fun onFailure(call: Call<NbNewCommunityDone>, t: Throwable) {
    }

    override fun onResponse(call: Call<NbNewCommunityDone>, response: Response<NbNewCommunityDone>) {
        val body = response.body()
        if (response.isSuccessful && body != null &&
                body.status.isSuccess) {

            // The team is saved before selectTeam is called with its id, and both happen before
            // the task is posted.
            NbCommonApp.teamState.saveTeam(NbCommonApp.application, body.homeTeam)
            NbCommonApp.teamState.saveCommunity(body.community)
            NbCommonApp.teamState.selectTeam(NbCommonApp.application, body.homeTeam.id)

            NbCommonCoreApp.handler!!.post(object:Runnable{
                override fun run() {
                    NbCommonApp.teamState.liveTeam.postValue(body.homeTeam)
                    NbCommonCoreApp.bus.post(body)
                }
            })
            NbCommonApp.apiCallDone()
            return
        }

        // Also reached for an HTTP 200 whose status is not a success; the failure event then
        // carries 200.
        NbCommonApp.apiCallFailed(call, response)
        NbCommonCoreApp.handler!!.post(object : Runnable {
            override fun run() {
                NbCommonCoreApp.bus.post(NbApiCallFails(response.raw().code,
                        newCommunityInit))
            }
        })
        NbCommonApp.apiCallDone()
    }


}
