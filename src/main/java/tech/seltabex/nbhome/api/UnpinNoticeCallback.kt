/*
 * Handles the unpin-notice reply, copying the notice id onto the done event before posting it, or
 * posting NbApiCallFails on error.
 */
package tech.seltabex.nbhome.api

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import tech.seltabex.nbcommon.NbCommonApp
import tech.seltabex.nbcommon.events.done.NbUnpinDone
import tech.seltabex.nbcommon.events.fails.NbApiCallFails
import tech.seltabex.nbcommon.events.init.NbUnpinInit

class UnpinNoticeCallback(private val app: NbHomeCoreApp, private val init: NbUnpinInit) : Callback<NbUnpinDone> {

	override fun onResponse(call: Call<NbUnpinDone>, response: Response<NbUnpinDone>) {

		val done = response.body()

		if (response.isSuccessful && done != null && done.status.isSuccess) {

			// The id is copied from init so subscribers know which notice was unpinned; it is set
			// before the post, so the posted event carries it.
			done.noticeId = init.noticeId

			app.handler?.post { app.bus?.post(done) }

			NbCommonApp.apiCallDone()
		} else {

			// This branch covers an HTTP error, a null body, or a body whose status is not
			// success.
			NbCommonApp.apiCallFailed(call, response)

			app.handler?.post { app.bus.post(NbApiCallFails(response.raw().code, init)) }

			NbCommonApp.apiCallDone()
		}
	}

	override fun onFailure(call: Call<NbUnpinDone>, t: Throwable) {

		// No HTTP response was received, so there is no status code to report.
		app.handler?.post { app.bus.post(NbApiCallFails(0, init)) }

	}


}
