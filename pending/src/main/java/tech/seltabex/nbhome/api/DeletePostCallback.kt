package tech.seltabex.nbhome.api

import o.x
import o.d_2
import o.f_2
import tech.seltabex.nbcommon.NbCommonApp
import tech.seltabex.nbcommon.events.done.NbDeletePostDone
import tech.seltabex.nbcommon.events.fails.NbApiCallFails
import tech.seltabex.nbcommon.events.init.NbDeletePostInit
import tech.seltabex.nbhome.repository.NbHomeDaoProvider

/**
 * Removes the post locally once the server confirms, then posts the result.
 */
class DeletePostCallback(private val app: NbHomeCoreApp, private val init: NbDeletePostInit) : f_2<NbDeletePostDone> {

	override fun onResponse(call: d_2<NbDeletePostDone>, response: x<NbDeletePostDone>) {
		val done = response.b
		if (response.a() && done != null && done.status.isSuccess()) {
			// Only runs after a confirmed success; a failed response keeps the local post.
			NbHomeDaoProvider.deletePost(init.getPostId())
			// With a null handler the event is dropped, but the call still ends.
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
					app.bus.post(NbApiCallFails(response.a.q, init))
				}
			})
			NbCommonApp.apiCallDone()
		}
	}

	override fun onFailure(call: d_2<NbDeletePostDone>, t: Throwable) {
	}
}
