/*
 * Handles the reply to a new notice request, recording the created notice's id as the app's draft
 * id and posting the done event through app.handler, or posting NbApiCallFails with the HTTP code
 * and the init when the reply is not a full success.
 */
package tech.seltabex.nbhome.api

import retrofit2.Response
import retrofit2.Call
import retrofit2.Callback
import tech.seltabex.nbcommon.NbCommonApp
import tech.seltabex.nbcommon.events.done.NbNewNoticeDone
import tech.seltabex.nbcommon.events.fails.NbApiCallFails
import tech.seltabex.nbcommon.events.init.NbNewNoticeInit

class CreateNoticeCallback(private val app: NbHomeCoreApp, private val init: NbNewNoticeInit) : Callback<NbNewNoticeDone> {

	override fun onResponse(call: Call<NbNewNoticeDone>, response: Response<NbNewNoticeDone>) {
		val done = response.body()
		if (response.isSuccessful && done != null && done.status.isSuccess()) {
			app.draftId = done.notice.id
			// Copies the importance flag from the request into the event before it is posted, so
			// subscribers see the value that was sent.
			done.important = init.important
			app.handler?.post(object : Runnable {
				override fun run() {
					app.bus.post(done)
				}
			})
			NbCommonApp.apiCallDone()
		} else {
			NbCommonApp.apiCallFailed(call, response)
			app.handler?.post(object : Runnable {
				override fun run() {
					app.bus.post(NbApiCallFails(response.raw().code, init))
				}
			})
			NbCommonApp.apiCallDone()
		}
	}

	override fun onFailure(call: Call<NbNewNoticeDone>, t: Throwable) {
		app.handler?.post(object : Runnable {
			override fun run() {
				// No HTTP response was received, so no status code is available.
				app.bus.post(NbApiCallFails(0, init))
			}
		})
	}
}
