/*
 * Posts a LocationTrackignError to the bus when a geofence reply has no body.
 */
package tech.seltabex.nbhome.api

import tech.seltabex.nbcommon.model.LocationTrackignError

internal class GeofenceNullRunnable(
    private val callback: GeofenceCallback
) : Runnable {
    override fun run() {
        callback.app.bus.post(LocationTrackignError())
    }
}
