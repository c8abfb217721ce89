/*
 * Posts NbApiCallFails with the raw status code and the NbRecentPostInit. The code is 2xx when the
 * body was absent or its status was not a success.
 */
package tech.seltabex.nbhome.api

import retrofit2.Response

import tech.seltabex.nbcommon.events.done.NbRecentPostDone
import tech.seltabex.nbcommon.events.fails.NbApiCallFails

class RecentPostsErrorRunnable(
    private val callback: RecentPostsCallback,
    private val response: Response<NbRecentPostDone?>
) : Runnable {
    override fun run() {
        callback.app.bus.post(
            NbApiCallFails(
                response.raw().code, callback.postInit
            )
        )
    }
}
