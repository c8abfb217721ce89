/*
 * Handles the reply to a vote-deletion request. A 2xx reply whose body reports success is updated
 * from the request's voteInit and passed to DeleteVoteDoneTask; anything else goes to
 * apiCallFailed and DeleteVoteFailTask. A transport failure posts NbApiCallFails with code 0,
 * since no HTTP status exists.
 */
package tech.seltabex.nbhome.api

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import tech.seltabex.nbcommon.NbCommonApp
import tech.seltabex.nbcommon.events.done.NbDeleteVoteDone
import tech.seltabex.nbcommon.events.fails.NbApiCallFails
import tech.seltabex.nbcommon.events.init.NbDeleteVoteInit

class DeleteVoteCallback(
    val app: NbHomeCoreApp,
    val initData: NbDeleteVoteInit
) : Callback<NbDeleteVoteDone> {

    override fun onFailure(call: Call<NbDeleteVoteDone>, t: Throwable) {
        app.handler?.post { app.bus.post(NbApiCallFails(0, initData)) }
    }

    override fun onResponse(call: Call<NbDeleteVoteDone>, response: Response<NbDeleteVoteDone>) {
        val done = response.body()
        // A 2xx reply whose body is null or reports no success still takes the failure path below.
        if (response.isSuccessful && done != null && done.status.isSuccess) {
            done.update(initData.voteInit)
            app.handler!!.post(DeleteVoteDoneTask(this, done))
            NbCommonApp.apiCallDone()
            return

        }
        NbCommonApp.apiCallFailed(call, response)
        app.handler?.post(DeleteVoteFailTask(this, response))
        NbCommonApp.apiCallDone()

    }

}
