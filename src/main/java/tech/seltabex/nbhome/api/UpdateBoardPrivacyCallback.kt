/*
 * Completes a board visibility change: on success it writes the app's current board id back and
 * posts the done event; otherwise it posts NbApiCallFails with the visibility init.
 */
package tech.seltabex.nbhome.api

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import tech.seltabex.nbcommon.NbCommonApp
import tech.seltabex.nbcommon.events.done.NbUpdateVisibilityDone
import tech.seltabex.nbcommon.events.fails.NbApiCallFails
import tech.seltabex.nbcommon.events.init.NbUpdateVisibilityInit

class UpdateBoardPrivacyCallback(private val app: NbHomeCoreApp, private val privacyInit: NbUpdateVisibilityInit) : Callback<NbUpdateVisibilityDone> {

	override fun onResponse(call: Call<NbUpdateVisibilityDone>, response: Response<NbUpdateVisibilityDone>) {

		val done = response.body()

		if (response.isSuccessful && done != null && done.status.isSuccess) {

			// This writes app.boardId, not an id taken from done or privacyInit, so the currently
			// held board id is what gets stored.
			app.writeBoardId(app.boardId)

			app.handler?.post { app.bus?.post(done) }

			NbCommonApp.apiCallDone()
		} else {

			NbCommonApp.apiCallFailed(call, response)

			// The failure event carries privacyInit and the raw HTTP code.
			app.handler?.post { app.bus.post(NbApiCallFails(response.raw().code, privacyInit)) }

			NbCommonApp.apiCallDone()
		}
	}

	override fun onFailure(call: Call<NbUpdateVisibilityDone>, t: Throwable) {

		// Code 0 because no HTTP response exists; apiCallFailed is not called on this path.
		app.handler?.post { app.bus.post(NbApiCallFails(0, privacyInit)) }
	}
}
