/*
 * Handles the Retrofit result of a leave-board request. On success it clears the stored board id
 * if the board left is the current one, then queues LeaveBoardDoneRunnable. Any other response is
 * reported to NbCommonApp.apiCallFailed and queues LeaveBoardFailsRunnable.
 */
package tech.seltabex.nbhome.api

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import tech.seltabex.nbcommon.NbCommonApp
import tech.seltabex.nbcommon.events.done.NbLeaveBoardDone
import tech.seltabex.nbcommon.events.fails.NbApiCallFails
import tech.seltabex.nbcommon.events.init.NbLeaveBoardInit

class LeaveBoardCallback(
    val app: NbHomeCoreApp,
    val init: NbLeaveBoardInit
) :
    Callback<NbLeaveBoardDone> {

    override fun onResponse(call: Call<NbLeaveBoardDone>, response: Response<NbLeaveBoardDone>) {
        if (response.isSuccessful) {
            val body: NbLeaveBoardDone? = response.body()
            if (body != null && body.status.isSuccess) {
                // The stored id is reset to 0 only when it matches the board being left. For
                // example, if init.id is 7 and app.boardId is 3, the stored id stays 3.
                if (init.id == app.boardId) {
                    app.writeBoardId(0)
                }
                val handler = app.handler
                if (handler != null) {
                    handler.post(LeaveBoardDoneRunnable(this, body))
                }
                NbCommonApp.apiCallDone()
                return
            }
        }

        NbCommonApp.apiCallFailed(call, response)
        val handler = app.handler
        if (handler != null) {
            handler.post(LeaveBoardFailsRunnable(this, response))
        }
        NbCommonApp.apiCallDone()
    }

    override fun onFailure(call: Call<NbLeaveBoardDone>, t: Throwable) {
        app.handler?.post { app.bus.post(NbApiCallFails(0, init)) }
    }
}
