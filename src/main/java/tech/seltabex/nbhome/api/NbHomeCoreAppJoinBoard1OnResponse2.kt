package tech.seltabex.nbhome.api

import retrofit2.Response

import tech.seltabex.nbcommon.events.fails.NbApiCallFails

class NbHomeCoreAppJoinBoard1OnResponse2(
    val callback: NbHomeCoreAppJoinBoard1,
    val response: Response<*>
) : Runnable {
    override fun run() {
        // Throws if app.bus is null. It reports joinBoardInit as the failed request.
        callback.app.bus!!.post(NbApiCallFails(response.raw().code, callback.joinBoardInit))
    }
}
