/*
 * Runnable that posts NbApiCallFails, built from the response's raw HTTP code and the callback's
 * pinInit, on the callback's app bus.
 */
package tech.seltabex.nbhome.api

import retrofit2.Response
import tech.seltabex.nbcommon.events.fails.NbApiCallFails

/**
 * Pin failed so post error
 */
class PinNoticeFailTask(val callback : PinNoticeCallback, val response : Response<*>) : Runnable {
    override fun run() {
        callback.app.bus.post(NbApiCallFails(response.raw().code, callback.pinInit))
    }
}
