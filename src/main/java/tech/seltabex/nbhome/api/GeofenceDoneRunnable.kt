/*
 * Delivers a geofence result from the app handler, first to the request's own listener and then to
 * the bus.
 */
package tech.seltabex.nbhome.api

import tech.seltabex.nbcommon.events.done.NbGetLocationGeofenceDone

internal class GeofenceDoneRunnable(private val callback: GeofenceCallback,
                                   private val done: NbGetLocationGeofenceDone) : Runnable {
    override fun run() {
        callback.initData.listener.onFetched(done)
        callback.app.bus.post(done)
    }
}
