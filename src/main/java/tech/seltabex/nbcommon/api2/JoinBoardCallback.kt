/*
 * Completes a join board request. On success it first stores joinBoardId in shared preferences. It
 * then fills the body with the board id and content type from the init event and posts it from the
 * core handler. Other responses post NbApiCallFails with the HTTP code. apiCallDone follows both
 * branches, and a network failure posts a code 0 fail event without it.
 */
package tech.seltabex.nbcommon.api2

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import tech.seltabex.nbcommon.NbCommonApp
import tech.seltabex.nbcommon.core.NbSharedPreferenceProvider
import tech.seltabex.nbcommon.events.done.NbJoinBoardDone
import tech.seltabex.nbcommon.events.fails.NbApiCallFails
import tech.seltabex.nbcommon.events.init.NbJoinBoardInit

class JoinBoardCallback(private val joinBoardInit: NbJoinBoardInit, private val joinBoardId: Long) : Callback<NbJoinBoardDone> {

    override fun onResponse(call: Call<NbJoinBoardDone>, response: Response<NbJoinBoardDone>) {
        val body = response.body()
        if (response.isSuccessful && body != null && body.status.isSuccess) {
            // The stored id is joinBoardId, not joinBoardInit.boardId, which the body receives on
            // the next line.
            NbSharedPreferenceProvider.writeBoardId(joinBoardInit.context, joinBoardId)
            body.boardId = joinBoardInit.boardId
            body.contentType = joinBoardInit.contentType
            NbCommonCoreApp.handler.post(JoinBoardDoneRunnable(body))
            NbCommonApp.apiCallDone()
        } else {
            NbCommonApp.apiCallFailed(call, response)
            NbCommonCoreApp.handler.post { NbCommonCoreApp.bus.post(NbApiCallFails(response.raw().code, joinBoardInit)) }
            NbCommonApp.apiCallDone()
        }
    }

    override fun onFailure(call: Call<NbJoinBoardDone>, t: Throwable) {
        // No HTTP response exists here, so the fail event carries no status code (0).
        NbCommonCoreApp.handler.post { NbCommonCoreApp.bus.post(NbApiCallFails(0, joinBoardInit)) }
    }

}
