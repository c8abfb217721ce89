/*
 * Handles an appoint-admin reply, stored and announced only when the HTTP call succeeded, a body
 * arrived and its status reports success; otherwise a failure event is posted. Both paths end with
 * apiCallDone.
 */
package tech.seltabex.nbcommon.api2

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import tech.seltabex.nbcommon.NbCommonApp
import tech.seltabex.nbcommon.events.done.NbMakeAdminDone
import tech.seltabex.nbcommon.events.fails.NbApiCallFails
import tech.seltabex.nbcommon.events.init.NbMakeAdminInit
import tech.seltabex.nbcommon.repository.NbCommonDao

class AppointAdminCallback(private val appointAdmin: NbMakeAdminInit) : Callback<NbMakeAdminDone> {
    override fun onFailure(call: Call<NbMakeAdminDone>, t: Throwable) {
    }

    override fun onResponse(call: Call<NbMakeAdminDone>, response: Response<NbMakeAdminDone>) {
        val body = response.body()
        if (response.isSuccessful && body != null &&
                body.status.isSuccess) {

            NbCommonDao.saveTeamMember(body.members, body.toDelete)

            NbCommonCoreApp.handler?.post(AppointAdminDoneTask(body))
            NbCommonApp.apiCallDone()

            return
        }

        // An HTTP 200 whose status is not a success also lands here, so the failure event then
        // carries code 200 along with the original request.
        NbCommonApp.apiCallFailed(call, response)
        NbCommonCoreApp.handler?.post(object : Runnable {
            override fun run() {
                NbCommonCoreApp.bus.post(NbApiCallFails(response.raw().code,
                        appointAdmin))
            }
        })
        NbCommonApp.apiCallDone()
    }
}
