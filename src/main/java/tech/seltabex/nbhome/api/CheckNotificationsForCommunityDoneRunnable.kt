/*
 * Posts the community notification result to the app bus when the handler runs the runnable that
 * the callback queued.
 */
package tech.seltabex.nbhome.api

import tech.seltabex.nbcommon.events.done.NbCheckNotificationsForCommunityDone

class CheckNotificationsForCommunityDoneRunnable(
    private val callback: CheckNotificationsForCommunityCallback,
    private val done: NbCheckNotificationsForCommunityDone
) : Runnable {

    override fun run() {
        callback.app.bus.post(done)
    }
}
