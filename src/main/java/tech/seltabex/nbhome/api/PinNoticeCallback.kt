package tech.seltabex.nbhome.api

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import tech.seltabex.nbcommon.NbCommonApp
import tech.seltabex.nbcommon.events.done.NbPinDone
import tech.seltabex.nbcommon.events.fails.NbApiCallFails
import tech.seltabex.nbcommon.events.init.NbPinInit

/**
 * Handles the reply to a pin or unpin request; results reach the bus through app.handler.
 */
class PinNoticeCallback(val app: NbHomeCoreApp, val pinInit: NbPinInit): Callback<NbPinDone> {

	override fun onResponse(call: Call<NbPinDone?>, response: Response<NbPinDone?>) {

		val body = response.body()

		// Needs a 2xx status, a body and body.status success; anything else takes the failure
		// branch.
		if (response.isSuccessful && body != null && body.status.isSuccess) {

			// Ok. Notice pinned (or unpinned) on community web server.

			app.handler?.post(PinNoticeDoneTask(this, body))

			// Runs in both branches, even when handler is null and nothing is posted.
			NbCommonApp.apiCallDone()

		} else { // no body or not success
			NbCommonApp.apiCallFailed(call, response)

			app.handler?.post(PinNoticeFailTask(this, response))

			NbCommonApp.apiCallDone()
		}
	}

	/**
	 * Invoked when a network exception occurred talking to the server or when an unexpected
	 * exception occurred creating the request or processing the response.
	 */
	override fun onFailure(call: Call<NbPinDone?>, t: Throwable) {
		// No HTTP response exists here, so the failure event carries no status code.
		app.handler?.post { app.bus.post(NbApiCallFails(0, pinInit)) }
	}

} // end PinNoticeCallback
