package tech.seltabex.nbcommon.api2

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import tech.seltabex.nbcommon.NbCommonApp
import tech.seltabex.nbcommon.events.done.NbCheckNotificationsDone

/**
 * Posts the beacon's answer on the bus, where NBNotificationManager shows the "catch up"
 * notification when it carries activity.
 */
class CheckNotificationsCallback : Callback<NbCheckNotificationsDone> {

    override fun onResponse(call: Call<NbCheckNotificationsDone>, response: Response<NbCheckNotificationsDone>) {
        val done = response.body()
        if (response.isSuccessful && done != null && done.status.isSuccess) {
            NbCommonCoreApp.handler.post { NbCommonCoreApp.bus.post(done) }
        } else {
            NbCommonApp.apiCallFailed(call, response)
        }
        NbCommonApp.apiCallDone()
    }

    override fun onFailure(call: Call<NbCheckNotificationsDone>, t: Throwable) {}
}
