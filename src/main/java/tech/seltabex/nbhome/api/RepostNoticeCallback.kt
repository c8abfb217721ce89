package tech.seltabex.nbhome.api

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import tech.seltabex.nbcommon.NbCommonApp
import tech.seltabex.nbcommon.events.done.NbRepostDone
import tech.seltabex.nbcommon.events.fails.NbApiCallFails
import tech.seltabex.nbcommon.events.init.NbRepostInit

/**
 * Handles the reply to a repost request; results reach the bus through app.handler.
 */
class RepostNoticeCallback(val app: NbHomeCoreApp, val postInit: NbRepostInit) : Callback<NbRepostDone> {

	override fun onResponse(call: Call<NbRepostDone?>, response: Response<NbRepostDone?>) {

		val body = response.body()
		// Needs a 2xx status, a body and body.status success; anything else takes the failure
		// branch.
		if (response.isSuccessful && body != null && body.status.isSuccess) {

			// Ok. Repost done on web server.

			// mark as isRepost
			body.isRepost = postInit.isRepost

			// isRepost is copied from postInit before this post, so the event carries the
			// requested flag.
			app.handler?.post(RepostNoticeSuccessRunnable(this, body))
			NbCommonApp.apiCallDone()
		} else { // no body or not success
			NbCommonApp.apiCallFailed(call, response)

			app.handler?.post(RepostNoticeFailureRunnable(this, response))

			// Runs in both branches, even when handler is null.
			NbCommonApp.apiCallDone()
		}
	}

	/**
	 * Invoked when a network exception occurred talking to the server or when an unexpected
	 * exception occurred creating the request or processing the response.
	 */
	override fun onFailure(call: Call<NbRepostDone?>, t: Throwable) {
		app.handler?.post { app.bus.post(NbApiCallFails(0, postInit)) }
	}

} // end RepostNoticeCallback
