/*
 * Runnable that posts a finished delete-vote event on the bus of the callback's app when run.
 */
package tech.seltabex.nbhome.api

import tech.seltabex.nbcommon.events.done.NbDeleteVoteDone

class DeleteVoteDoneTask(private val callback: DeleteVoteCallback, private val done: NbDeleteVoteDone) : Runnable {
	override fun run() {
		callback.app.bus.post(done)
	}

}
