package tech.seltabex.nbhome.api

import retrofit2.Response

import tech.seltabex.nbcommon.events.fails.NbApiCallFails

class NbHomeCoreAppMakePublisher1OnResponse2(
    val callback: NbHomeCoreAppMakePublisher1,
    val response: Response<*>
) : Runnable {
    /**
     * Throws if app.bus is null. It reports makePub as the failed request.
     */
    override fun run() {
        callback.app.bus!!.post(NbApiCallFails(response.raw().code, callback.makePub))
    }
}
