package tech.seltabex.nbhome.api

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import tech.seltabex.nbcommon.NbCommonApp
import tech.seltabex.nbcommon.events.done.NbRemoveBoardMemberTeamDone
import tech.seltabex.nbcommon.events.fails.NbApiCallFails
import tech.seltabex.nbcommon.events.init.NbRemoveBoardMemberTeamInit
import tech.seltabex.nbcommon.repository.NbCommonDao

/**
 * Handles the reply to removing a board member; the returned members are saved locally before any
 * event is posted.
 */
class RemoveBoardMemberCallback(val app: NbHomeCoreApp, val removeInit: NbRemoveBoardMemberTeamInit) : Callback<NbRemoveBoardMemberTeamDone> {

	override fun onResponse(call: Call<NbRemoveBoardMemberTeamDone?>, response: Response<NbRemoveBoardMemberTeamDone?>) {

		val body = response.body()

		if (response.isSuccessful && body != null && body.status.isSuccess) {

			// Ok. We got whole list of board members from remote server. Save complete list locally

			var toDelete = body.toDelete
			// without a delete list from the server, delete only the removed member
			if (toDelete == null) {
				// Example: removing member 7 with no server list gives saveBoardMember a delete
				// list of [7].
				toDelete = mutableListOf()
				toDelete.add(removeInit.memberId)
			}

			// Saved before the success event is posted, and only on success.
			NbCommonDao.saveBoardMember(body.members, toDelete)

			app.handler?.post(RemoveBoardMemberSuccessRunnable(this, body))

			NbCommonApp.apiCallDone()

		} else { // no body or not success
			NbCommonApp.apiCallFailed(call, response)

			app.handler?.post(RemoveBoardMemberFailureRunnable(this, response))

			// Runs in both branches, even when handler is null and nothing is posted.
			NbCommonApp.apiCallDone()
		}
	}

	/**
	 * Invoked when a network exception occurred talking to the server or when an unexpected
	 * exception occurred creating the request or processing the response.
	 */
	override fun onFailure(call: Call<NbRemoveBoardMemberTeamDone?>, t: Throwable) {
		// No HTTP response exists here, so the failure event carries no status code.
		app.handler?.post { app.bus.post(NbApiCallFails(0, removeInit)) }
	}

} // end RemoveBoardMemberCallback
