/*
 * Turns a list of NbAttendanceShiftSummary into JSON text and back through the shared Gson
 * instance for the SHIFTS column. The Object overloads cast their argument and delegate to the
 * typed pair.
 */
package tech.seltabex.nbcommon.model;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

import tech.seltabex.nbcommon.api.NbGsonProvider;

public class NbAttendanceShiftSummaryConverter {
    public Object convertToDatabaseValue(Object value) {
        return convertToDatabaseValue((List) value);
    }

    public Object convertToEntityProperty(Object value) {
        return convertToEntityProperty((String) value);
    }

    public String convertToDatabaseValue(List<NbAttendanceShiftSummary> shifts) {
        return NbGsonProvider.getGson().toJson(shifts);
    }

    /**
     * The TypeToken carries the element type at runtime, so Gson builds NbAttendanceShiftSummary
     * objects rather than generic maps.
     */
    public List<NbAttendanceShiftSummary> convertToEntityProperty(String json) {
        return (List) NbGsonProvider.getGson().fromJson(json, new TypeToken<List<NbAttendanceShiftSummary>>() {
        }.getType());
    }
}
