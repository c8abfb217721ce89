/*
 * Handles the reply to a delete-comment request: on full success it removes the comment through
 * NbHomeDaoProvider and then posts the done event through app.handler; otherwise it posts
 * NbApiCallFails with the HTTP code and the init.
 */
package tech.seltabex.nbhome.api

import retrofit2.Response
import retrofit2.Call
import retrofit2.Callback
import tech.seltabex.nbcommon.NbCommonApp
import tech.seltabex.nbcommon.events.done.NbDeleteCommentDone
import tech.seltabex.nbcommon.events.fails.NbApiCallFails
import tech.seltabex.nbcommon.events.init.NbDeleteCommentInit
import tech.seltabex.nbhome.repository.NbHomeDaoProvider

class DeleteCommentCallback(private val app: NbHomeCoreApp, private val init: NbDeleteCommentInit) : Callback<NbDeleteCommentDone> {

	override fun onResponse(call: Call<NbDeleteCommentDone>, response: Response<NbDeleteCommentDone>) {
		val done = response.body()
		if (response.isSuccessful && done != null && done.status.isSuccess()) {
			// Removes the comment, keyed by both the notice id and the comment id from the
			// request, before the event is queued, so subscribers reading the store no longer find
			// it.
			NbHomeDaoProvider.deleteComment(init.getNoticeId(), init.getCommentId())
			app.handler!!.post(object : Runnable {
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

	override fun onFailure(call: Call<NbDeleteCommentDone>, t: Throwable) {
		// No HTTP response was received, so the failure event carries no status code (0).
		app.handler?.post(object : Runnable {
			override fun run() {
				app.bus.post(NbApiCallFails(0, init))
			}
		})
	}
}
