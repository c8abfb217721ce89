/*
 * Request for one element's geofences with optional community, position, enabled flag and radius,
 * plus a listener whose onFetched accepts a nullable NbGetLocationGeofenceDone.
 */
package tech.seltabex.nbcommon.events.init

import androidx.annotation.Keep

@Keep
class GetLocationGeofenceInit(val index: Int, val elementId: Long, val communityId: Long?,
                              val latitude: Double?, val longitude: Double?, val isGeofenceEnabled: Boolean?,
                              val radius: Double?, val listener: GetLocationInitListener)
