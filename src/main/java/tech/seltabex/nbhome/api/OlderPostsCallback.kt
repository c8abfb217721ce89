/*
 * Completes a request for an older page of posts described by init. For a 2xx response with a
 * body, it saves the notice posts for app.boardId at init.lastSeenId and init.batchSize, merges
 * the response entries into the responses list, then queues a success runnable. A 2xx without a
 * body, or a save that throws, goes to OlderPostsErrorRunnable, and a non-2xx status goes to
 * OlderPostsNotOkRunnable. A transport failure goes to OlderPostsFailureRunnable.
 */
package tech.seltabex.nbhome.api

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import tech.seltabex.nbcommon.NbCommonApp
import tech.seltabex.nbcommon.events.done.NbOlderPostDoneWithResponses
import tech.seltabex.nbcommon.events.init.NbOlderPostInit
import tech.seltabex.nbhome.repository.NbHomeDaoProvider

class OlderPostsCallback(
    val app: NbHomeCoreApp,
    val init: NbOlderPostInit
) : Callback<NbOlderPostDoneWithResponses> {
    override fun onFailure(call: Call<NbOlderPostDoneWithResponses>, t: Throwable) {
        app.handler.post(OlderPostsFailureRunnable(this))
    }

    override fun onResponse(call: Call<NbOlderPostDoneWithResponses>, response: Response<NbOlderPostDoneWithResponses>) {
        val code = response.raw().code
        // Checks the raw status code directly, so a 204, for example, passes this test and then
        // takes the no-body branch below.
        if (code in 200..299) {
            if(response.body() != null) {
                try {
                    NbHomeDaoProvider.saveNoticePosts(app.boardId,
                        init.lastSeenId,
                        init.batchSize,
                        response.body()!!.noticePosts)
                    NbHomeDaoProvider.updateResponsesList(response.body()!!.responseEntries,
                        app.boardId,
                        true
                    )
                    app.handler.post(OlderPostsSuccessRunnable(this,
                        response.body()!!
                    ))
                } catch (ex: Exception) {
                    ex.printStackTrace()
                    app.handler.post(OlderPostsErrorRunnable(this,
                        response
                    ))
                }
            } else {
                NbCommonApp.apiCallFailed(call, response)
                app.handler.post(OlderPostsErrorRunnable(this,
                    response
                ))
            }
        } else {
            NbCommonApp.apiCallFailed(call, response)
            app.handler.post(OlderPostsNotOkRunnable(this,
                response
            ))
        }
        NbCommonApp.apiCallDone()
    }
}
