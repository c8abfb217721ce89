/*
 * Handles the reply to a can-post-board check. On success it stamps the current team id onto the
 * result and queues it for the bus. Otherwise it queues an NbApiCallFails with the HTTP code, or
 * with 0 when the call itself failed.
 */
package tech.seltabex.nbhome.api

import retrofit2.Call
import retrofit2.Response

import tech.seltabex.nbcommon.NbCommonApp
import tech.seltabex.nbcommon.events.done.NbCanPostBoardDone
import tech.seltabex.nbcommon.events.fails.NbApiCallFails
import tech.seltabex.nbcommon.events.init.NbCanPostBoardInit

class CanPostBoardInitCallback(val app: NbHomeCoreApp, val init: NbCanPostBoardInit) :
    retrofit2.Callback<NbCanPostBoardDone> {

    override fun onResponse(call: Call<NbCanPostBoardDone>, response: Response<NbCanPostBoardDone>) {
        val done = response.body()
        if(!response.isSuccessful || done == null || !done.status.isSuccess) {
            NbCommonApp.apiCallFailed(call, response)
            app.handler.post(CanPostBoardInitFailsRunnable(this, response))
        } else {
            // Replaces whatever communityId the body carried with the team id that teamState
            // reports when the reply arrives. Subscribers therefore receive that id.
            done.communityId = NbCommonApp.teamState.getTeamId(NbCommonApp.application)
            app.handler.post(CanPostBoardInitDoneRunnable(this, done))
        }

        NbCommonApp.apiCallDone()
    }

    override fun onFailure(call: Call<NbCanPostBoardDone>, t: Throwable) {
        app.handler.post { app.bus.post(NbApiCallFails(0, init)) }
    }
}
