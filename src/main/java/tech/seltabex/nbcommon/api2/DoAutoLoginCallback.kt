/*
 * Handles an automatic-login reply. Unlike the other callbacks here, success needs only a
 * successful HTTP call and a body, with no status check. In that case the auth data is written,
 * the device is registered, and the home-team request and the reply are posted. Otherwise an empty
 * NbAuthDone is posted, and a transport failure posts NbUserAuthFails instead.
 */
package tech.seltabex.nbcommon.api2

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import tech.seltabex.nbcommon.NbCommonApp
import tech.seltabex.nbcommon.events.done.NbAuthDone
import tech.seltabex.nbcommon.events.fails.NbUserAuthFails
import tech.seltabex.nbcommon.events.init.NbGetHomeTeamInit
import tech.seltabex.nbcommon.events.init.NbUserDeviceRegisterInit
import tech.seltabex.nbcommon.events.init.NbUserSdkLoginInit

class DoAutoLoginCallback(private val login: NbUserSdkLoginInit?) : Callback<NbAuthDone> {

    override fun onResponse(call: Call<NbAuthDone>, response: Response<NbAuthDone>) {
        val body = response.body()
        if (response.isSuccessful && body != null) {
            NbCommonCoreApp.writeAuthDoneData(login?.context, body)
            // login may be null, so the context passed here and above may be null too.
            NbCommonCoreApp.registerDevice(NbUserDeviceRegisterInit(NbCommonApp.getDeviceId(login?.context)))
            val init = NbGetHomeTeamInit(body)
            NbCommonApp.appExecutors.mainThread().execute(object:Runnable{
                override fun run() {
                    // The home-team request is posted before the auth reply, within the same task.
                    NbCommonCoreApp.bus.post(init)
                    NbCommonCoreApp.bus.post(body)
                }
            })
        } else {
            NbCommonApp.appExecutors.mainThread().execute(object:Runnable{
                override fun run() {
                    NbCommonCoreApp.bus.post(NbAuthDone())
                }
            })
            NbCommonApp.apiCallFailed(call, response)
        }
        NbCommonApp.apiCallDone()
    }

    override fun onFailure(call: Call<NbAuthDone>, t: Throwable) {
        NbCommonCoreApp.handler!!.post(object : Runnable {
            override fun run() {
                NbCommonCoreApp.bus.post(NbUserAuthFails(t.message))
            }
        })
    }
}
