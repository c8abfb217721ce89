/*
 * Completes a pinned-notices request. Only a successful HTTP response whose body reports
 * status.isSuccess is saved at init.start and queued as PinnedSuccessRunnable. Anything else goes
 * through apiCallFailed and becomes PinnedErrorRunnable, and both branches call apiCallDone after
 * queuing.
 */
package tech.seltabex.nbhome.api

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import tech.seltabex.nbcommon.NbCommonApp
import tech.seltabex.nbcommon.events.done.NbGetPinnedDone
import tech.seltabex.nbcommon.events.fails.NbApiCallFails
import tech.seltabex.nbcommon.events.init.NbGetPinnedInit
import tech.seltabex.nbhome.repository.NbHomeDaoProvider

class PinnedCallback(
    val app: NbHomeCoreApp,
    val init: NbGetPinnedInit
) : Callback<NbGetPinnedDone?> {
    override fun onResponse(call: Call<NbGetPinnedDone?>, response: Response<NbGetPinnedDone?>) {
        // A missing status counts as failure, because null == true is false.
        if (response.isSuccessful && response.body() != null && (response.body()!!.status?.isSuccess == true)) {
            NbHomeDaoProvider.savePinnedNotices(init.start, response.body()!!.notices)
            app.handler.post(PinnedSuccessRunnable(this, response.body()!!))
            NbCommonApp.apiCallDone()
        } else {
            NbCommonApp.apiCallFailed(call, response)
            app.handler.post(PinnedErrorRunnable(this, response))
            NbCommonApp.apiCallDone()
        }
    }

    override fun onFailure(call: Call<NbGetPinnedDone?>, t: Throwable) {
        // A transport failure posts NbApiCallFails with code 0 and init, from an inline lambda run
        // on the handler.
        app.handler.post { app.bus.post(NbApiCallFails(0, init)) }
    }
}
