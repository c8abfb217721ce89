/*
 * Turns the deeplink-data call into exactly one bus event: the response body when there is one,
 * otherwise NbDeeplinkDataFails for a network failure, an HTTP error or an empty body.
 */
package tech.seltabex.nbcommon.api2

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import tech.seltabex.nbcommon.events.done.NbDeeplinkDataDone
import tech.seltabex.nbcommon.events.fails.NbDeeplinkDataFails

class DeeplinkDataCallback : Callback<NbDeeplinkDataDone?> {
    override fun onFailure(call: Call<NbDeeplinkDataDone?>, t: Throwable) {
        NbCommonCoreApp.handler.post { NbCommonCoreApp.bus.post(NbDeeplinkDataFails()) }
    }

    override fun onResponse(call: Call<NbDeeplinkDataDone?>, response: Response<NbDeeplinkDataDone?>) {
        val body: NbDeeplinkDataDone? = response.body()
        // A successful status with no body still counts as a failure. The null check runs inside
        // the posted block, so one event is always posted.
        if (response.isSuccessful) {
            NbCommonCoreApp.handler.post {
                if (body != null) {
                    NbCommonCoreApp.bus.post(body)
                } else {
                    NbCommonCoreApp.bus.post(NbDeeplinkDataFails())
                }
            }
        } else {
            NbCommonCoreApp.handler.post { NbCommonCoreApp.bus.post(NbDeeplinkDataFails()) }
        }
    }
}
