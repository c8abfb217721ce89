/*
 * Handles the reply to a location geofence lookup. A non-null body gets the request's geofence
 * flag, coordinates, index and element id plus the server time, and is passed to
 * GeofenceDoneRunnable. A null body or a transport failure posts a LocationTrackignError instead.
 */
package tech.seltabex.nbhome.api

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import tech.seltabex.nbcommon.NbCommonApp
import tech.seltabex.nbcommon.events.done.NbGetLocationGeofenceDone
import tech.seltabex.nbcommon.events.init.GetLocationGeofenceInit
import java.util.Date

internal class GeofenceCallback(
    val app: NbHomeCoreApp,
    val initData: GetLocationGeofenceInit
)
    : Callback<NbGetLocationGeofenceDone> {
    override fun onFailure(call: Call<NbGetLocationGeofenceDone>, t: Throwable) {
        app.handler?.post(GeofenceFailureRunnable(this))
    }

    override fun onResponse(call: Call<NbGetLocationGeofenceDone>,
                            response: Response<NbGetLocationGeofenceDone>) {
        val done = response.body()
        // Only the body is checked, not the HTTP status, so any reply with a parsed body takes
        // this branch.
        if (done != null) {
            done.isGeofenceEnabled = initData.isGeofenceEnabled
            done.latitude = initData.latitude
            done.longitude = initData.longitude
            done.index = initData.index
            done.elementId = initData.elementId

            // Time taken from the "date" header of the raw response
            try {
                // A missing or unparsable header throws, and the exception is swallowed, so time
                // keeps its earlier value.
                done.time = Date(response.headers().get("date")).time
            } catch (e: Exception) {
            }

            app.handler?.post(GeofenceDoneRunnable(this, done))

        } else {
            app.handler?.post(GeofenceNullRunnable(this))
        }
        NbCommonApp.apiCallDone()

    }

}
