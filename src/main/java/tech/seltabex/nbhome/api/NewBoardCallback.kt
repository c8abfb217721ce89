/*
 * Handles the reply to a new-board request. On HTTP success with a body whose status is a success,
 * it stores the app's current board id and posts the body. Otherwise it reports the call as failed
 * and posts NbApiCallFails with the HTTP code and boardInit. All bus posts go through app.handler.
 */
package tech.seltabex.nbhome.api

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import tech.seltabex.nbcommon.NbCommonApp
import tech.seltabex.nbcommon.events.done.NbNewBoardDone
import tech.seltabex.nbcommon.events.fails.NbApiCallFails
import tech.seltabex.nbcommon.events.init.NbNewBoardInit

class NewBoardCallback(val app : NbHomeCoreApp, val boardInit: NbNewBoardInit) : Callback<NbNewBoardDone> {
    override fun onResponse(call: Call<NbNewBoardDone>, response: Response<NbNewBoardDone>) {
        val body = response.body()
        if(response.isSuccessful && body != null && body.status.isSuccess) {
            // The id written is app.boardId as it already stands, not a value read from the
            // response body.
            app.writeBoardId(app.boardId)
            app.handler?.post(object : Runnable {
                override fun run() {
                    app.bus?.post(body)
                }
            })
            NbCommonApp.apiCallDone()
            return
        }

        NbCommonApp.apiCallFailed(call, response)
        app.handler?.post(object : Runnable {
            override fun run() {
                // Carrying boardInit lets listeners match the failure to the request that caused
                // it.
                app.bus.post(NbApiCallFails(response.raw().code, boardInit))
            }
        })
        NbCommonApp.apiCallDone()
    }

    override fun onFailure(call: Call<NbNewBoardDone>, t: Throwable) {
        // No response exists on a transport failure, so 0 stands in for the HTTP code.
        app.handler?.post { app.bus.post(NbApiCallFails(0, boardInit)) }
    }
}
