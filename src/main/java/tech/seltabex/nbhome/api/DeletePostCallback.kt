/*
 * Handles the reply to a delete-post request: on full success it deletes the post by the request's
 * post id through NbHomeDaoProvider and posts the done event through app.handler; otherwise it
 * posts NbApiCallFails carrying the HTTP code, or 0 when no response arrived, and the init.
 */
package tech.seltabex.nbhome.api

import retrofit2.Response
import retrofit2.Call
import retrofit2.Callback
import tech.seltabex.nbcommon.NbCommonApp
import tech.seltabex.nbcommon.events.done.NbDeletePostDone
import tech.seltabex.nbcommon.events.fails.NbApiCallFails
import tech.seltabex.nbcommon.events.init.NbDeletePostInit
import tech.seltabex.nbhome.repository.NbHomeDaoProvider

class DeletePostCallback(private val app: NbHomeCoreApp, private val init: NbDeletePostInit) : Callback<NbDeletePostDone> {

	override fun onResponse(call: Call<NbDeletePostDone>, response: Response<NbDeletePostDone>) {
		val done = response.body()
		if (response.isSuccessful && done != null && done.status.isSuccess()) {
			NbHomeDaoProvider.deletePost(init.getPostId())
			app.handler?.post(object : Runnable {
				override fun run() {
					app.bus?.post(done)
				}
			})
			NbCommonApp.apiCallDone()
		} else {
			// apiCallFailed receives the call and response before the failure event is queued, and
			// apiCallDone is still called on this path.
			NbCommonApp.apiCallFailed(call, response)
			app.handler?.post(object : Runnable {
				override fun run() {
					app.bus.post(NbApiCallFails(response.raw().code, init))
				}
			})
			NbCommonApp.apiCallDone()
		}
	}

	override fun onFailure(call: Call<NbDeletePostDone>, t: Throwable) {
		app.handler?.post { app.bus.post(NbApiCallFails(0, init)) }
	}
}
