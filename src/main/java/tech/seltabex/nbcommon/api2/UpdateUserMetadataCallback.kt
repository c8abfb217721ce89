/*
 * Posts the metadata reply on the bus when its status is success, reports every other reply
 * through apiCallFailed, and calls apiCallDone after either branch.
 */
package tech.seltabex.nbcommon.api2

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import tech.seltabex.nbcommon.NbCommonApp
import tech.seltabex.nbcommon.events.done.NbUpdateMetadataDone

class UpdateUserMetadataCallback : Callback<NbUpdateMetadataDone> {

    override fun onResponse(call: Call<NbUpdateMetadataDone?>, response: Response<NbUpdateMetadataDone?>) {
        val body = response.body()
        if (response.isSuccessful && body != null) {
            if (body.status.isSuccess) {
                NbCommonCoreApp.handler!!.post { NbCommonCoreApp.bus.post(body) }
            } else {
                NbCommonApp.apiCallFailed(call, response)
            }
        } else {
            NbCommonApp.apiCallFailed(call, response)
        }
        NbCommonApp.apiCallDone()
    }

    /**
     * Transport failures produce no event.
     */
    override fun onFailure(call: Call<NbUpdateMetadataDone?>, t: Throwable) {}
}
