/*
 * Handles the Retrofit result of a join-board request. A successful response with a success status
 * stores the joined board id, copies the board id and content type from the request event into the
 * result, and queues BoardJoinDoneRunnable. Any other response goes to NbCommonApp.apiCallFailed
 * and queues BoardJoinFailsRunnable. Both branches of onResponse end with NbCommonApp.apiCallDone.
 */
package tech.seltabex.nbhome.api

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import tech.seltabex.nbcommon.NbCommonApp
import tech.seltabex.nbcommon.events.done.NbJoinBoardDone
import tech.seltabex.nbcommon.events.fails.NbApiCallFails
import tech.seltabex.nbcommon.events.init.NbJoinBoardInit

class BoardJoinCallback(
    val app: NbHomeCoreApp,
    val joinBoardId: Long,
    val joinBoardInit: NbJoinBoardInit
) :
    Callback<NbJoinBoardDone> {

    override fun onResponse(call: Call<NbJoinBoardDone>, response: Response<NbJoinBoardDone>) {
        if (response.isSuccessful) {
            val body: NbJoinBoardDone? = response.body()
            if (body != null && body.status.isSuccess) {
                app.writeBoardId(joinBoardId)
                // The body's board id and content type are overwritten with the request's values,
                // so subscribers receive the values that were asked for whatever the server
                // returned.
                body.boardId = joinBoardInit.boardId
                body.contentType = joinBoardInit.contentType

                val handler = app.handler
                if (handler != null) {
                    handler.post(BoardJoinDoneRunnable(this, body))
                }
                NbCommonApp.apiCallDone()
                return
            }
        }

        NbCommonApp.apiCallFailed(call, response)
        val handler = app.handler
        if (handler != null) {
            handler.post(BoardJoinFailsRunnable(this, response))
        }
        NbCommonApp.apiCallDone()
    }

    override fun onFailure(call: Call<NbJoinBoardDone>, t: Throwable) {
        // A transport failure has no HTTP response, so the failure event carries code 0 with the
        // original request.
        app.handler?.post { app.bus.post(NbApiCallFails(0, joinBoardInit)) }
    }
}
