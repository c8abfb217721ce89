/*
 * Publishes the removal result on the app bus after RemoveBoardMemberCallback has already saved
 * the member list locally.
 */
package tech.seltabex.nbhome.api

import tech.seltabex.nbcommon.events.done.NbRemoveBoardMemberTeamDone

class RemoveBoardMemberSuccessRunnable(val callback: RemoveBoardMemberCallback, val done: NbRemoveBoardMemberTeamDone) : Runnable {

	override fun run() {

		callback.app.bus.post(done)
	}
}
