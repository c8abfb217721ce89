/*
 * Reports an unsuccessful mark-as-read call as NbApiCallFails, pairing the response's HTTP status
 * code with the original read request.
 */
package tech.seltabex.nbhome.api

import retrofit2.Response
import tech.seltabex.nbcommon.events.done.NbReadDone
import tech.seltabex.nbcommon.events.fails.NbApiCallFails

class ReadNoticeFailureRunnable(val callback: ReadNoticeCallback, val response: Response<NbReadDone?>) : Runnable {

	override fun run() {
		callback.app.bus.post(NbApiCallFails(response.raw().code, callback.readInit))
	}
}
