/*
 * Turns an unsuccessful comment response into failure events on the app bus, run on the handler
 * that PostCommentCallback posts it to.
 */
package tech.seltabex.nbhome.api

import retrofit2.Response
import tech.seltabex.nbcommon.NbCommonApp
import tech.seltabex.nbcommon.events.done.NbPostCommentDone
import tech.seltabex.nbcommon.events.fails.NbApiCallFails
import tech.seltabex.nbcommon.events.fails.NbPostCommentFail
import tech.seltabex.nbhome.R

class PostCommentFailureRunnable(val callback: PostCommentCallback, val response: Response<NbPostCommentDone?>) : Runnable {

	override fun run() {

		// Carries the real HTTP status code, whereas the network-failure path in
		// PostCommentCallback sends zero.
		callback.app.bus.post(NbApiCallFails(response.raw().code, callback.comment))
		callback.app.bus.post(NbPostCommentFail(NbCommonApp.application.getString(R.string.error_occurred)))
	}

}
