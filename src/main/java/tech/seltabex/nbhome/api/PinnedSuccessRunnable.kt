/*
 * Posts the pinned-notices body on the app bus after PinnedCallback has saved its notices.
 */
package tech.seltabex.nbhome.api

import tech.seltabex.nbcommon.events.done.NbGetPinnedDone

class PinnedSuccessRunnable(private val callback: PinnedCallback, private val done: NbGetPinnedDone) :
    Runnable {
    override fun run() {
        callback.app.bus.post(done)
    }
}
