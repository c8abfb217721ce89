/*
 * Posts a LocationTrackignError to the bus when the geofence call fails in transport.
 */
package tech.seltabex.nbhome.api

import tech.seltabex.nbcommon.model.LocationTrackignError

internal class GeofenceFailureRunnable(
    private val callback: GeofenceCallback
) : Runnable {
    override fun run() {
        callback.app.bus.post(LocationTrackignError())
    }
}
