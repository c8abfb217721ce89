/*
 * Sends the device registration request, with the app's auth token and the given init data,
 * through Retrofit's asynchronous enqueue each time this runnable runs. Both result callbacks are
 * empty.
 */
package tech.seltabex.nbcommon.api2

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import tech.seltabex.nbcommon.NbCommonApp
import tech.seltabex.nbcommon.events.init.NbUserDeviceRegisterInit

class PerformRegisterApiCallRunnable(private val registerInit: NbUserDeviceRegisterInit?) : Runnable {

    override fun run() {
        // registerInit may be null and is passed to the service unchanged.
        val call: Call<Void> = NbCommonCoreApp.nbCommonService.registerDevice(NbCommonApp.authToken, registerInit)
        // The outcome of the device registration is not handled
        call.enqueue(object: Callback<Void>{
            override fun onResponse(call: Call<Void>, response: Response<Void>) {}
            override fun onFailure(call: Call<Void>, t: Throwable) {}
        })
    }

}
