/*
 * Reports an unsuccessful quick post as one NbApiCallFails event holding the HTTP status code and
 * the original quick-post request.
 */
package tech.seltabex.nbhome.api

import retrofit2.Response
import tech.seltabex.nbcommon.events.done.NbQuickPostDone
import tech.seltabex.nbcommon.events.fails.NbApiCallFails

class QuickPostFailureRunnable(val callback: QuickPostCallback, val response: Response<NbQuickPostDone?>) : Runnable {

	override fun run() {

		callback.app.bus.post(NbApiCallFails(response.raw().code, callback.postInit))
	}
}
