/*
 * Hands the successful quick-post response to the app bus from the handler's thread.
 */
package tech.seltabex.nbhome.api

import tech.seltabex.nbcommon.events.done.NbQuickPostDone

class QuickPostSuccessRunnable(val callback: QuickPostCallback, val done: NbQuickPostDone) : Runnable {

	override fun run() {

		callback.app.bus?.post(done)
	}
}
