/*
 * Reports the outcome of asking the server to notify users who have not read a notice. A reply
 * that is HTTP-successful and carries a success status is posted unchanged; anything else is
 * logged through NbCommonApp.apiCallFailed and posted as NbApiCallFails with the HTTP code and
 * init. Both response paths end with apiCallDone.
 */
package tech.seltabex.nbhome.api

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import tech.seltabex.nbcommon.NbCommonApp
import tech.seltabex.nbcommon.events.done.NbNotifyUnreadUserDone
import tech.seltabex.nbcommon.events.fails.NbApiCallFails
import tech.seltabex.nbcommon.events.init.NbNotifyUnreadUserInit

class NotifyUsersNoticeUnreadCallback(val app : NbHomeCoreApp, val init : NbNotifyUnreadUserInit) : Callback<NbNotifyUnreadUserDone> {
    override fun onResponse(call: Call<NbNotifyUnreadUserDone>, response: Response<NbNotifyUnreadUserDone>) {
        val done = response.body()
        if(response.isSuccessful && done != null && done.status.isSuccess) {
            // Posting through the handler delivers the event on the handler's thread, not on the
            // Retrofit callback thread.
            app.handler.post(object: Runnable {
                override fun run() {
                    app.bus.post(done)
                }

            })
            NbCommonApp.apiCallDone()
            return
        }

        // This path is reached for a non-2xx code, a null body, or a body whose status is not a
        // success.
        NbCommonApp.apiCallFailed(call, response)
        app.handler.post(object: Runnable {
            override fun run() {
                app.bus.post(NbApiCallFails(response.raw().code, init))
            }

        })
        NbCommonApp.apiCallDone()
    }

    override fun onFailure(call: Call<NbNotifyUnreadUserDone>, t: Throwable) {
    }
}
