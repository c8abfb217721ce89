/*
 * Handles the Retrofit result of a tasks request. On a successful response with a success status,
 * it saves body.notices through NbHomeDaoProvider.saveTasks, stamps the result with the request's
 * pending flag and queues TasksSuccessRunnable, all under app.lock. Any other response goes to
 * NbCommonApp.apiCallFailed and TasksErrorRunnable.
 */
package tech.seltabex.nbhome.api

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import tech.seltabex.nbcommon.NbCommonApp
import tech.seltabex.nbcommon.events.done.NbTasksDone
import tech.seltabex.nbcommon.events.fails.NbApiCallFails
import tech.seltabex.nbcommon.events.init.NbTasksInit
import tech.seltabex.nbhome.repository.NbHomeDaoProvider

class TasksCallback(
    val app: NbHomeCoreApp,
    val init: NbTasksInit
) :
    Callback<NbTasksDone> {

    override fun onResponse(call: Call<NbTasksDone>, response: Response<NbTasksDone>) {
        if (response.isSuccessful) {
            val body: NbTasksDone? = response.body()
            if (body != null && body.status.isSuccess) {
                // Saving and queuing inside one app.lock block keeps these steps from interleaving
                // with any other block that holds the same lock.
                synchronized(app.lock) {
                    NbHomeDaoProvider.saveTasks(body.notices, init.isPending, init.commId)
                    // The pending flag is copied from the request, so subscribers can tell which
                    // kind of tasks request this result answers.
                    body.isPending = init.isPending
                    // The post result is required here, so a missing handler throws
                    app.handler?.post(TasksSuccessRunnable(this, body))!!
                }
                NbCommonApp.apiCallDone()
                return
            }
        }

        NbCommonApp.apiCallFailed(call, response)
        app.handler?.post(TasksErrorRunnable(this, response))
        NbCommonApp.apiCallDone()
    }

    override fun onFailure(call: Call<NbTasksDone>, t: Throwable) {
        // A transport failure has no HTTP response, so the failure event carries code 0.
        app.handler?.post { app.bus.post(NbApiCallFails(0, init)) }
    }
}
