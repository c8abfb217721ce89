package tech.seltabex.nbhome.api

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import tech.seltabex.nbcommon.NbCommonApp
import tech.seltabex.nbcommon.events.done.NbReadDone
import tech.seltabex.nbcommon.events.fails.NbApiCallFails
import tech.seltabex.nbcommon.events.init.NbReadInit

/**
 * Handles the reply to marking a notice read; results reach the bus through app.handler.
 */
class ReadNoticeCallback(val app: NbHomeCoreApp, val readInit: NbReadInit): Callback<NbReadDone> {

	override fun onResponse(call: Call<NbReadDone?>, response: Response<NbReadDone?>) {

		val body = response.body()

		// Needs a 2xx status, a body and body.status success; anything else takes the failure
		// branch.
		if (response.isSuccessful && body != null && body.status.isSuccess) {

			// Ok. Notice marked as read for user on community web server.

			app.handler?.post(ReadNoticeSuccessRunnable(this, body))

			NbCommonApp.apiCallDone()
		} else { // no body or not success
			NbCommonApp.apiCallFailed(call, response)

			app.handler?.post(ReadNoticeFailureRunnable(this, response))

			// Runs in both branches, even when handler is null and nothing is posted.
			NbCommonApp.apiCallDone()
		}
	}

	/**
	 * Invoked when a network exception occurred talking to the server or when an unexpected
	 * exception occurred creating the request or processing the response.
	 */
	override fun onFailure(call: Call<NbReadDone?>, t: Throwable) {
		// No HTTP response exists here, so the failure event carries no status code.
		app.handler?.post { app.bus.post(NbApiCallFails(0, readInit)) }
	}

} // end ReadNoticeCallback
