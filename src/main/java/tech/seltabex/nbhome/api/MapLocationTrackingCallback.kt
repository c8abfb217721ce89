/*
 * Handles the reply to the location-tracking request by posting an event on app.bus through
 * app.handler: a fresh NbAddUserLocationIdDone when the response has a body, otherwise a
 * LocationTrackignError. Every path only hands work to the handler, so nothing is posted while
 * app.handler is null.
 */
package tech.seltabex.nbhome.api

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import tech.seltabex.nbcommon.events.done.NbAddUserLocationIdDone
import tech.seltabex.nbcommon.model.LocationTrackignError

class MapLocationTrackingCallback(val app : NbHomeCoreApp) : Callback<NbAddUserLocationIdDone> {
    override fun onResponse(call: Call<NbAddUserLocationIdDone>, response: Response<NbAddUserLocationIdDone>) {
        // Only the body's presence is checked, not a status flag, and a new empty event is posted
        // rather than the body itself.
        if(response.body() != null) {
            app.handler?.post(object : Runnable {
                override fun run() {
                    app.bus.post(NbAddUserLocationIdDone())
                }
            })
        } else {
            app.handler?.post(object : Runnable {
                override fun run() {
                    app.bus.post(LocationTrackignError())
                }
            })
        }
    }

    /**
     * A network or conversion failure is reported the same way as a missing body.
     */
    override fun onFailure(call: Call<NbAddUserLocationIdDone>, t: Throwable) {
        app.handler?.post(object : Runnable {
            override fun run() {
                app.bus.post(LocationTrackignError())
            }
        })
    }
}
