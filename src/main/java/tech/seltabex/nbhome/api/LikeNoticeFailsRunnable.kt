/*
 * Runnable that posts an NbApiCallFails event with the raw HTTP status code and the original like
 * request.
 */
package tech.seltabex.nbhome.api

import retrofit2.Response

import tech.seltabex.nbcommon.events.fails.NbApiCallFails

class LikeNoticeFailsRunnable(
    val callback: LikeNoticeCallback,
    val response: Response<*>
) : Runnable {
    override fun run() {
        callback.app.bus!!.post(NbApiCallFails(response.raw().code, callback.likeInit))
    }
}
