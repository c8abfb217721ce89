/*
 * Reports a failed member removal as NbApiCallFails with the HTTP status code and the removal
 * request; RemoveBoardMemberCallback changes no local member data on this path.
 */
package tech.seltabex.nbhome.api

import retrofit2.Response
import tech.seltabex.nbcommon.events.done.NbRemoveBoardMemberTeamDone
import tech.seltabex.nbcommon.events.fails.NbApiCallFails

class RemoveBoardMemberFailureRunnable(val callback: RemoveBoardMemberCallback, val response: Response<NbRemoveBoardMemberTeamDone?>) : Runnable {

	override fun run() {

		callback.app.bus.post(NbApiCallFails(response.raw().code, callback.removeInit))
	}
}
