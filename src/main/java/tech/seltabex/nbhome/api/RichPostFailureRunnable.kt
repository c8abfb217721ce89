/*
 * Reports an unsuccessful rich post with its HTTP status code; RichPostCallback clears app.draftId
 * only on success.
 */
package tech.seltabex.nbhome.api

import retrofit2.Response
import tech.seltabex.nbcommon.events.done.NbNewPostDone
import tech.seltabex.nbcommon.events.fails.NbApiCallFails

class RichPostFailureRunnable(val callback: RichPostCallback, val response: Response<NbNewPostDone?>) : Runnable {

	override fun run() {

		callback.app.bus.post(NbApiCallFails(response.raw().code, callback.postInit))
	}
}
