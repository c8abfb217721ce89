/*
 * Result event holding the fetched geofence list; the element, time, position, flag and index
 * fields start at zero, false or -1 until assigned after construction.
 */
package tech.seltabex.nbcommon.events.done

import androidx.annotation.Keep

import tech.seltabex.nbcommon.model.NbGeofence

@Keep
class NbGetLocationGeofenceDone(val geofences: List<NbGeofence>) : NbAbstractDone() {
    var elementId: Long = 0
    var time: Long = 0
    var isGeofenceEnabled: Boolean? = false
    var latitude: Double? = 0.0
    var longitude: Double? = 0.0
    var index: Int = -1
}
