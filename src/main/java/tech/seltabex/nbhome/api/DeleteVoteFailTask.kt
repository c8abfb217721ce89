/*
 * Runnable that, when run, posts NbApiCallFails built from the response's raw HTTP code and the
 * callback's initData.
 */
package tech.seltabex.nbhome.api

import retrofit2.Response
import tech.seltabex.nbcommon.events.fails.NbApiCallFails

class DeleteVoteFailTask(private val callback: DeleteVoteCallback, private val response: Response<*>) : Runnable {
	override fun run() {
		callback.app.bus.post(NbApiCallFails(response.raw().code, callback.initData))
	}

}
