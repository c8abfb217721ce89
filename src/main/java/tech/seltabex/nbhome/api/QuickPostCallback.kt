package tech.seltabex.nbhome.api

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import tech.seltabex.nbcommon.NbCommonApp
import tech.seltabex.nbcommon.events.done.NbQuickPostDone
import tech.seltabex.nbcommon.events.fails.NbApiCallFails
import tech.seltabex.nbcommon.events.init.NbQuickPostInit

/**
 * Handles the reply to a quick post; results reach the bus through app.handler.
 */
class QuickPostCallback(val app: NbHomeCoreApp, val postInit: NbQuickPostInit) : Callback<NbQuickPostDone> {

	override fun onResponse(call: Call<NbQuickPostDone?>, response: Response<NbQuickPostDone?>) {

		val body = response.body()

		// Needs a 2xx status, a body and body.status success; anything else takes the failure
		// branch.
		if (response.isSuccessful && body != null && body.status.isSuccess) {

			// Ok. Post saved on web server.

			app.handler?.post(QuickPostSuccessRunnable(this, body))

			NbCommonApp.apiCallDone()
		} else { // no body or not success
			NbCommonApp.apiCallFailed(call, response)

			app.handler?.post(QuickPostFailureRunnable(this, response))

			// Runs in both branches, even when handler is null and nothing is posted.
			NbCommonApp.apiCallDone()
		}
	}

	/**
	 * Invoked when a network exception occurred talking to the server or when an unexpected
	 * exception occurred creating the request or processing the response.
	 */
	override fun onFailure(call: Call<NbQuickPostDone?>, t: Throwable) {
		// No HTTP response exists here, so the failure event carries no status code.
		app.handler?.post { app.bus.post(NbApiCallFails(0, postInit)) }
	}

} // end QuickPostCallback
