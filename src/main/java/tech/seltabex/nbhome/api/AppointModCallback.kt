/*
 * Handles the reply to a make-moderator request. A successful reply updates the stored board
 * members, then queues the result for the bus. A rejected reply queues an NbApiCallFails with its
 * HTTP code, and a transport failure posts one with code 0; both carry the request's init.
 */
package tech.seltabex.nbhome.api

import retrofit2.Call
import retrofit2.Response

import tech.seltabex.nbcommon.NbCommonApp
import tech.seltabex.nbcommon.events.done.NbMakeModDone
import tech.seltabex.nbcommon.events.fails.NbApiCallFails
import tech.seltabex.nbcommon.events.init.NbMakeModInit
import tech.seltabex.nbcommon.repository.NbCommonDao

   class AppointModCallback(val app: NbHomeCoreApp, val init: NbMakeModInit)
    : retrofit2.Callback<NbMakeModDone> {

    override fun onResponse(call: Call<NbMakeModDone>, response: Response<NbMakeModDone>) {
        val done = response.body()
        if (!response.isSuccessful || done == null || !done.status.isSuccess) {
            NbCommonApp.apiCallFailed(call, response)
            app.handler?.run { post(AppointModFailsRunnable(this@AppointModCallback, response)) }

        } else {
            // The members and the removals are written before the done event is queued, so
            // subscribers that read the store see the new state.
            NbCommonDao.saveBoardMember(done.members, done.toDelete)
            app.handler?.run { post(AppointModDoneRunnable(this@AppointModCallback, done)) }
        }

        NbCommonApp.apiCallDone()
    }

    override fun onFailure(call: Call<NbMakeModDone>, t: Throwable) {
        app.handler?.post { app.bus.post(NbApiCallFails(0, init)) }
    }
}
