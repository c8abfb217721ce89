/*
 * Runnable that posts an NbApiCallFails event with the raw HTTP status code and the original
 * make-publisher request.
 */
package tech.seltabex.nbhome.api

import retrofit2.Response

import tech.seltabex.nbcommon.events.fails.NbApiCallFails

class MakePublisherFailsRunnable(
    val callback: MakePublisherCallback,
    val response: Response<*>
) : Runnable {
    override fun run() {
        callback.app.bus!!.post(NbApiCallFails(response.raw().code, callback.makePub))
    }
}
