/*
 * Converts a list of course-chapter associations to a JSON string and back with the shared Gson
 * instance.
 */
package tech.seltabex.nbcommon.model.training;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

import tech.seltabex.nbcommon.api.NbGsonProvider;

public class NbCourseChapterAssociationListConverter {

    public Object convertToDatabaseValue(Object associations) {
        // The cast makes this call pick the List overload; without it the call would resolve to
        // this same method and recurse.
        return convertToDatabaseValue((List) associations);
    }

    public Object convertToEntityProperty(Object associationsStr) {
        return convertToEntityProperty((String) associationsStr);
    }

    public String convertToDatabaseValue(List<NbCourseChapterAssociation> associations) {
        return NbGsonProvider.getGson().toJson(associations);
    }

    public List<NbCourseChapterAssociation> convertToEntityProperty(String associationsStr) {
        // The anonymous TypeToken subclass keeps the element type, so Gson builds
        // NbCourseChapterAssociation objects.
        Type type = new TypeToken<List<NbCourseChapterAssociation>>() {
        }.getType();
        return NbGsonProvider.getGson().fromJson(associationsStr, type);
    }
}
