/*
 * Handles the reply to a board request. A successful board is stored through NbCommonDao and then
 * posted through GetBoardDoneRunnable. An unsuccessful reply goes to apiCallFailed and
 * GetBoardFailRunnable, and a transport failure goes to GetBoardFailureRunnable, each queued on
 * the app handler.
 */
package tech.seltabex.nbhome.api

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import tech.seltabex.nbcommon.NbCommonApp
import tech.seltabex.nbcommon.events.done.NbGetBoardDone
import tech.seltabex.nbcommon.events.init.NbGetBoardInit
import tech.seltabex.nbcommon.repository.NbCommonDao

internal class GetBoardCallback(
    val app: NbHomeCoreApp,
    val boardInit: NbGetBoardInit
) : Callback<NbGetBoardDone> {

    override fun onFailure(call: Call<NbGetBoardDone>, t: Throwable) {
        app.handler!!.post(GetBoardFailureRunnable(this))

    }

    override fun onResponse(call: Call<NbGetBoardDone>, response: Response<NbGetBoardDone>) {
        val done = response.body()
        if (response.isSuccessful && done != null && done.status.isSuccess) {
            // The board is saved before the done event is queued for the handler.
            NbCommonDao.saveBoard(NbCommonApp.application, done.board)
            app.handler!!.post(GetBoardDoneRunnable(this, done))
            NbCommonApp.apiCallDone()
            return
        }
        NbCommonApp.apiCallFailed(call, response)
        app.handler!!.post(GetBoardFailRunnable(this, response))
        NbCommonApp.apiCallDone()

    }

}
