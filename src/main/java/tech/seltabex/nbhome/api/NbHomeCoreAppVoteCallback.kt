/*
 * Relays the result of a vote request to the event bus through app.handler. A 2xx body whose
 * status reports success is filled in from the NbVoteInit and then posted. Any other response
 * posts NbApiCallFails with its HTTP code, while onFailure uses code 0. Only the two response
 * branches call NbCommonApp.apiCallDone.
 */
package tech.seltabex.nbhome.api

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import tech.seltabex.nbcommon.NbCommonApp
import tech.seltabex.nbcommon.events.done.NbVoteDone
import tech.seltabex.nbcommon.events.fails.NbApiCallFails
import tech.seltabex.nbcommon.events.init.NbVoteInit

class NbHomeCoreAppVoteCallback(val app: NbHomeCoreApp, val init: NbVoteInit) : Callback<NbVoteDone> {
    override fun onFailure(call: Call<NbVoteDone>, t: Throwable) {
        app.handler?.post { app.bus.post(NbApiCallFails(0, init)) }
    }


    override fun onResponse(call: Call<NbVoteDone>, response: Response<NbVoteDone>) {

        if (response.isSuccessful && response.body()?.status?.isSuccess == true) {
            // Copies title, isCorrectAnswer and isQuiz from the init onto the response body before
            // posting it, so subscribers can read the vote's context from the event alone.
            response.body()?.let {
                it.title = init.title
                it.isCorrectAnswer = init.isCorrectAnswer
                it.isQuiz = init.isQuiz
                app.handler!!.post {
                    app.bus.post(it)
                }
            }

            NbCommonApp.apiCallDone()
        } else {
            NbCommonApp.apiCallFailed(call, response)

            app.handler?.post { app.bus.post(NbApiCallFails(response.raw().code, init)) }
            NbCommonApp.apiCallDone()

        }
    }
}
