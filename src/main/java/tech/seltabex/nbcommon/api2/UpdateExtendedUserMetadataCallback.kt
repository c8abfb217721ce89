/*
 * Posts the extended-metadata reply body to the bus on the handler when the HTTP call succeeds
 * with a body, then calls apiCallDone in every onResponse case.
 */
package tech.seltabex.nbcommon.api2

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import tech.seltabex.nbcommon.NbCommonApp
import tech.seltabex.nbcommon.events.done.NbUpdateExtendedMetadataDone

class UpdateExtendedUserMetadataCallback : Callback<NbUpdateExtendedMetadataDone> {

    override fun onResponse(call: Call<NbUpdateExtendedMetadataDone?>, response: Response<NbUpdateExtendedMetadataDone?>) {
        val body = response.body()
        // No status check or failure report is made here, so an unsuccessful reply only reaches
        // apiCallDone.
        if (response.isSuccessful && body != null) {
            NbCommonCoreApp.handler!!.post {
                NbCommonCoreApp.bus.post(body)
            }
        }
        NbCommonApp.apiCallDone()
    }

    /**
     * Transport failures produce no event.
     */
    override fun onFailure(call: Call<NbUpdateExtendedMetadataDone?>, t: Throwable) {}
}
