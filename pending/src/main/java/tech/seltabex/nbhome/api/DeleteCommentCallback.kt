package tech.seltabex.nbhome.api

import o.x
import o.d_2
import o.f_2
import tech.seltabex.nbcommon.NbCommonApp
import tech.seltabex.nbcommon.events.done.NbDeleteCommentDone
import tech.seltabex.nbcommon.events.fails.NbApiCallFails
import tech.seltabex.nbcommon.events.init.NbDeleteCommentInit
import tech.seltabex.nbhome.repository.NbHomeDaoProvider

/**
 * Removes the comment locally once the server confirms, then posts the result.
 */
class DeleteCommentCallback(private val app: NbHomeCoreApp, private val init: NbDeleteCommentInit) : f_2<NbDeleteCommentDone> {

	override fun onResponse(call: d_2<NbDeleteCommentDone>, response: x<NbDeleteCommentDone>) {
		val done = response.b
		if (response.a() && done != null && done.status.isSuccess()) {
			// Only runs after a confirmed success; a failed response keeps the local comment.
			NbHomeDaoProvider.deleteComment(init.getNoticeId(), init.getCommentId())
			// Requires app.handler to be set; a null handler throws here.
			app.handler!!.post(object : Runnable {
				override fun run() {
					app.bus.post(done)
				}
			})
			NbCommonApp.apiCallDone()
		} else {
			// The failure event carries the request so subscribers can match it.
			NbCommonApp.apiCallFailed(call, response)
			app.handler?.post(object : Runnable {
				override fun run() {
					app.bus.post(NbApiCallFails(response.a.q, init))
				}
			})
			NbCommonApp.apiCallDone()
		}
	}

	override fun onFailure(call: d_2<NbDeleteCommentDone>, t: Throwable) {
	}
}
