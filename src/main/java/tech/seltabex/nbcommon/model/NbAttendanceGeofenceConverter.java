/*
 * Turns an NbAttendanceGeofence into JSON text and back through the shared Gson instance, so it
 * fits in one text column. The Object overloads cast their argument and delegate to the typed
 * pair.
 */
package tech.seltabex.nbcommon.model;

import com.google.gson.internal.Primitives;

import tech.seltabex.nbcommon.api.NbGsonProvider;

public class NbAttendanceGeofenceConverter {
    public Object convertToDatabaseValue(Object value) {
        return convertToDatabaseValue((NbAttendanceGeofence) value);
    }

    public Object convertToEntityProperty(Object value) {
        return convertToEntityProperty((String) value);
    }

    public String convertToDatabaseValue(NbAttendanceGeofence nbAttendanceGeofence) {
        return NbGsonProvider.getGson().toJson(nbAttendanceGeofence);
    }

    /**
     * Primitives.wrap returns a non-primitive class unchanged, so this amounts to a checked cast
     * of the Gson result.
     */
    public NbAttendanceGeofence convertToEntityProperty(String json) {
        return Primitives.wrap(NbAttendanceGeofence.class).cast(NbGsonProvider.getGson().fromJson(json, NbAttendanceGeofence.class));
    }
}
