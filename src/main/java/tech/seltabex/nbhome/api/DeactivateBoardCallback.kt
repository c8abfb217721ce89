/*
 * Handles the reply to a board deactivation request: on full success it resets the board id to 0L
 * in memory and through writeBoardId, then posts the done event through app.handler; otherwise it
 * reports NbApiCallFails with the HTTP code, or 0 when no response arrived, for the init.
 */
package tech.seltabex.nbhome.api

import retrofit2.Response
import retrofit2.Call
import retrofit2.Callback
import tech.seltabex.nbcommon.NbCommonApp
import tech.seltabex.nbcommon.events.done.NbDeactivateBoardDone
import tech.seltabex.nbcommon.events.fails.NbApiCallFails
import tech.seltabex.nbcommon.events.init.NbDeactivateBoardInit

class DeactivateBoardCallback(private val app: NbHomeCoreApp, private val init: NbDeactivateBoardInit) : Callback<NbDeactivateBoardDone> {

	override fun onResponse(call: Call<NbDeactivateBoardDone>, response: Response<NbDeactivateBoardDone>) {
		val done = response.body()
		if (response.isSuccessful && done != null && done.status.isSuccess()) {
			// Both the field and the written value are reset before the event is queued, so
			// subscribers already see the reset id.
			app.boardId = 0L
			app.writeBoardId(0L)
			app.handler?.post(object : Runnable {
				override fun run() {
					app.bus?.post(done)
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

	override fun onFailure(call: Call<NbDeactivateBoardDone>, t: Throwable) {
		app.handler?.post { app.bus.post(NbApiCallFails(0, init)) }
	}
}
