/*
 * Publishes the saved rich-post response on the app bus.
 */
package tech.seltabex.nbhome.api

import tech.seltabex.nbcommon.events.done.NbNewPostDone

class RichPostSuccessRunnable(val callback: RichPostCallback, val done: NbNewPostDone) : Runnable {

	override fun run() {

		callback.app.bus.post(done)
	}
}
