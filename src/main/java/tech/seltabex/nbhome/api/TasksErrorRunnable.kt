/*
 * Runs on a handler and posts NbApiCallFails built from the response's raw HTTP status code and
 * the init held by the given TasksCallback.
 */
package tech.seltabex.nbhome.api

import retrofit2.Response

import tech.seltabex.nbcommon.events.done.NbTasksDone
import tech.seltabex.nbcommon.events.fails.NbApiCallFails

class TasksErrorRunnable(
    private val callback: TasksCallback,
    private val response: Response<NbTasksDone>
) : Runnable {
    override fun run() {
        callback.app.bus.post(
            NbApiCallFails(
                response.raw().code, callback.init
            )
        )
    }
}
