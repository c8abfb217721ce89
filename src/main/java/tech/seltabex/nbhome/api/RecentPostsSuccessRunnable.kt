/*
 * Posts the recent-posts body, already saved by RecentPostsCallback, on the bus if bus is not
 * null.
 */
package tech.seltabex.nbhome.api

import tech.seltabex.nbcommon.events.done.NbRecentPostDone

class RecentPostsSuccessRunnable
   (
    private val callback: RecentPostsCallback,
    private val done: NbRecentPostDone
) : Runnable {
    override fun run() {
        callback.app.bus?.post(done)
    }
}
