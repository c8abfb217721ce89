package tech.seltabex.nbhome.api

import retrofit2.Response

import tech.seltabex.nbcommon.events.fails.NbApiCallFails

class NbHomeCoreAppLeaveBoard1OnResponse2(
    val callback: NbHomeCoreAppLeaveBoard1,
    val response: Response<*>
) : Runnable {
    /**
     * Throws if app.bus is null. It reports the leave request as the failed one.
     */
    override fun run() {
        callback.app.bus!!.post(NbApiCallFails(response.raw().code, callback.init))
    }
}
