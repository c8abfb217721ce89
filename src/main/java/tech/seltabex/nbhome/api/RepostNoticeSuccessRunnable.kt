/*
 * Publishes the repost result on the app bus, already tagged with the request's isRepost flag.
 */
package tech.seltabex.nbhome.api

import tech.seltabex.nbcommon.events.done.NbRepostDone

class RepostNoticeSuccessRunnable(val callback: RepostNoticeCallback, val done: NbRepostDone) : Runnable {

	override fun run() {

		callback.app.bus.post(done)
	}
}
