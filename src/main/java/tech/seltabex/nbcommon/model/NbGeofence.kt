/*
 * Mutable geofence record; every field is nullable, so callers must handle missing values.
 */
package tech.seltabex.nbcommon.model

class NbGeofence (
        var id: Int?,
        var communityId: Int?,
        var latitude: Double?,
        var longitude: Double?,
        var active: Boolean?,
        var name: String?,
        var address: String?
)
