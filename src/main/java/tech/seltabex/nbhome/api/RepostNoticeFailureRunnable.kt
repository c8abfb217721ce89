/*
 * Reports an unsuccessful repost as NbApiCallFails, carrying the response's HTTP status code and
 * the original repost request.
 */
package tech.seltabex.nbhome.api

import retrofit2.Response
import tech.seltabex.nbcommon.events.done.NbRepostDone
import tech.seltabex.nbcommon.events.fails.NbApiCallFails

class RepostNoticeFailureRunnable(val callback: RepostNoticeCallback, val response: Response<NbRepostDone?>) : Runnable {

	override fun run() {

		callback.app.bus.post(NbApiCallFails(response.raw().code, callback.postInit))
	}

}
