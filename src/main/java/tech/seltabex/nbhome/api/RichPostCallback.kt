package tech.seltabex.nbhome.api

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import tech.seltabex.nbcommon.NbCommonApp
import tech.seltabex.nbcommon.events.done.NbNewPostDone
import tech.seltabex.nbcommon.events.fails.NbApiCallFails
import tech.seltabex.nbcommon.events.init.NbNewPostInit

/**
 * Handles the reply to a rich post; results reach the bus through app.handler.
 */
class RichPostCallback(val app: NbHomeCoreApp, val postInit: NbNewPostInit) : Callback<NbNewPostDone> {

	override fun onResponse(call: Call<NbNewPostDone?>, response: Response<NbNewPostDone?>) {

		val body = response.body()
		// Needs a 2xx status, a body and body.status success; anything else takes the failure
		// branch.
		if (response.isSuccessful && body != null && body.status.isSuccess) {

			// Ok. Post saved on web server, so the current draft is done with.

			// clear draftId
			app.draftId = 0

			// draftId is reset only on success, before the event; a failed post keeps its draft.
			app.handler?.post(RichPostSuccessRunnable(this, body))

			NbCommonApp.apiCallDone()
		} else { // no body or not success
			NbCommonApp.apiCallFailed(call, response)

			app.handler?.post(RichPostFailureRunnable(this, response))

			NbCommonApp.apiCallDone()
		}
	}

	/**
	 * Invoked when a network exception occurred talking to the server or when an unexpected
	 * exception occurred creating the request or processing the response.
	 */
	override fun onFailure(call: Call<NbNewPostDone?>, t: Throwable) {
		app.handler?.post { app.bus.post(NbApiCallFails(0, postInit)) }
	}

}// end RichPostCallback
