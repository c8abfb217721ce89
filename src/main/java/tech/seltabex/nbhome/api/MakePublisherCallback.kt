/*
 * Handles the Retrofit result of a make-publisher request. On a successful response with a success
 * status, the returned members and toDelete lists are saved through NbCommonDao.saveBoardMember
 * before MakePublisherDoneRunnable is queued. Any other response is reported to
 * NbCommonApp.apiCallFailed and queued as MakePublisherFailsRunnable. Both branches end with
 * NbCommonApp.apiCallDone.
 */
package tech.seltabex.nbhome.api

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import tech.seltabex.nbcommon.NbCommonApp
import tech.seltabex.nbcommon.events.done.NbMakePublisherDone
import tech.seltabex.nbcommon.events.fails.NbApiCallFails
import tech.seltabex.nbcommon.events.init.NbMakePublisherInit
import tech.seltabex.nbcommon.repository.NbCommonDao

class MakePublisherCallback(
    val app: NbHomeCoreApp,
    val makePub: NbMakePublisherInit
) :
    Callback<NbMakePublisherDone> {

    override fun onResponse(
        call: Call<NbMakePublisherDone>,
        response: Response<NbMakePublisherDone>
    ) {
        if (response.isSuccessful) {
            val body: NbMakePublisherDone? = response.body()
            if (body != null && body.status.isSuccess) {
                NbCommonDao.saveBoardMember(body.members, body.toDelete)
                val handler = app.handler
                if (handler != null) {
                    handler.post(MakePublisherDoneRunnable(this, body))
                }
                NbCommonApp.apiCallDone()
                return
            }
        }

        // Reached for non-2xx responses and for 2xx responses with a null body or a failed status.
        NbCommonApp.apiCallFailed(call, response)
        val handler = app.handler
        if (handler != null) {
            handler.post(MakePublisherFailsRunnable(this, response))
        }
        NbCommonApp.apiCallDone()
    }

    override fun onFailure(call: Call<NbMakePublisherDone>, t: Throwable) {
        // A transport failure has no HTTP status, so the failure event carries code 0 and the
        // original request.
        app.handler?.post { app.bus.post(NbApiCallFails(0, makePub)) }
    }
}
