/*
 * Converts entity values to and from JSON strings using the Gson instance from NbGsonProvider, so
 * a subclass only has to name T. The Object overloads cast their argument and delegate to the
 * typed ones, and reading back relies on the subclass's declared type argument.
 */
package tech.seltabex.nbcommon.model.util;

import androidx.annotation.Keep;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import tech.seltabex.nbcommon.api.NbGsonProvider;

@Keep
public abstract class NbGenericConverter<T> {
    /**
     * The cast to T is unchecked because of erasure, so a value of the wrong type is not caught
     * here.
     */
    public Object convertToDatabaseValue(Object tObject) {
        return convertToDatabaseValue_2((T) tObject);
    }

    public String convertToDatabaseValue_2(T entityProperty) {
        return NbGsonProvider.getGson().toJson(entityProperty);
    }

    public Object convertToEntityProperty(Object databaseValue) {
        return convertToEntityProperty((String) databaseValue);
    }

    /**
     * Requires getClass() to extend this class directly with a concrete T; otherwise the
     * ParameterizedType cast fails.
     */
    public T convertToEntityProperty(String databaseValue) {
        // The subclass names T, e.g. NbCourseConverter extends NbGenericConverter<NbCourse>.
        Type genericType = ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
        return NbGsonProvider.getGson().fromJson(databaseValue, genericType);
    }


}
