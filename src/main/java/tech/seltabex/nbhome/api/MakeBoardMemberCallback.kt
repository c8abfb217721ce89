/*
 * Handles the Retrofit result of a make-board-member request. On a successful response with a
 * success status, the returned members and toDelete lists are passed to
 * NbCommonDao.saveBoardMember before MakeBoardMemberDoneRunnable is queued. Any other response is
 * reported to NbCommonApp.apiCallFailed and queued as MakeBoardMemberFailsRunnable. Both branches
 * end with NbCommonApp.apiCallDone.
 */
package tech.seltabex.nbhome.api

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import tech.seltabex.nbcommon.NbCommonApp
import tech.seltabex.nbcommon.events.done.NbMakeBoardMemberDone
import tech.seltabex.nbcommon.events.fails.NbApiCallFails
import tech.seltabex.nbcommon.events.init.NbMakeBoardMemberInit
import tech.seltabex.nbcommon.repository.NbCommonDao

class MakeBoardMemberCallback(
    val app: NbHomeCoreApp,
    val makeMember: NbMakeBoardMemberInit
) :
    Callback<NbMakeBoardMemberDone> {

    override fun onResponse(
        call: Call<NbMakeBoardMemberDone>,
        response: Response<NbMakeBoardMemberDone>
    ) {
        if (response.isSuccessful) {
            val body: NbMakeBoardMemberDone? = response.body()
            if (body != null && body.status.isSuccess) {
                NbCommonDao.saveBoardMember(body.members, body.toDelete)
                val handler = app.handler
                if (handler != null) {
                    handler.post(MakeBoardMemberDoneRunnable(this, body))
                }
                NbCommonApp.apiCallDone()
                return
            }
        }

        // Reached for non-2xx responses and for 2xx responses with a null body or a failed status.
        NbCommonApp.apiCallFailed(call, response)
        val handler = app.handler
        if (handler != null) {
            handler.post(MakeBoardMemberFailsRunnable(this, response))
        }
        NbCommonApp.apiCallDone()
    }

    override fun onFailure(call: Call<NbMakeBoardMemberDone>, t: Throwable) {
        // A transport failure has no HTTP status, so the failure event carries code 0 and the
        // original request.
        app.handler?.post { app.bus.post(NbApiCallFails(0, makeMember)) }
    }
}
