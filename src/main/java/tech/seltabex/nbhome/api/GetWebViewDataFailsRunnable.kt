/*
 * Runnable that posts an NbApiCallFails event built from the raw HTTP status code and the original
 * web-view data request.
 */
package tech.seltabex.nbhome.api

import retrofit2.Response

import tech.seltabex.nbcommon.events.fails.NbApiCallFails

class GetWebViewDataFailsRunnable(
    val callback: GetWebViewDataCallback,
    val response: Response<*>
) : Runnable {
    override fun run() {
        callback.app.bus!!.post(NbApiCallFails(response.raw().code, callback.init))
    }
}
