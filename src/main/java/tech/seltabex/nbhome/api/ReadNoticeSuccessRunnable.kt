/*
 * Publishes the successful mark-as-read response on the app bus.
 */
package tech.seltabex.nbhome.api

import tech.seltabex.nbcommon.events.done.NbReadDone

class ReadNoticeSuccessRunnable(val callback: ReadNoticeCallback, val done: NbReadDone) : Runnable {

	override fun run() {

		callback.app.bus.post(done)
	}
}
