/*
 * Forwards the saved-comment response to the app bus, after PostCommentCallback has stored the
 * comment locally.
 */
package tech.seltabex.nbhome.api

import tech.seltabex.nbcommon.events.done.NbPostCommentDone

class PostCommentSuccessRunnable(val callback: PostCommentCallback, val done: NbPostCommentDone) : Runnable {

	override fun run() {

		callback.app.bus.post(done)
	}
}
