package tech.seltabex.nbhome.api

import o.x
import tech.seltabex.nbcommon.events.fails.NbApiCallFails

/**
 * Builds the failure event only when run, from the response and the callback's request.
 */
class DeleteVoteFailTask(private val callback: DeleteVoteCallback, private val response: x<*>) : Runnable {
	override fun run() {
		callback.app.bus.post(NbApiCallFails(response.a.q, callback.init))
	}

}
