/*
 * Callback type that receives a geofence result which may be null, so implementers must check it
 * before use.
 */
package tech.seltabex.nbcommon.events.init

import androidx.annotation.Keep

import tech.seltabex.nbcommon.events.done.NbGetLocationGeofenceDone

@Keep
interface GetLocationInitListener {
    fun onFetched(done: NbGetLocationGeofenceDone?)
}
