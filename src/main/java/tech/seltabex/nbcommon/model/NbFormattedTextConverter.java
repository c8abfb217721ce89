/*
 * Converts NbFormattedText to a JSON string and back using the shared Gson from NbGsonProvider.
 */
package tech.seltabex.nbcommon.model;

import com.google.gson.internal.Primitives;

import tech.seltabex.nbcommon.api.NbGsonProvider;

public class NbFormattedTextConverter {

    /**
     * The Object overloads cast and delegate to the typed ones, so an argument of any other type
     * fails with ClassCastException.
     */
    public Object convertToDatabaseValue(Object formattedText) {
        return convertToDatabaseValue((NbFormattedText) formattedText);
    }

    public Object convertToEntityProperty(Object databaseValue) {
        return convertToEntityProperty((String) databaseValue);
    }

    public String convertToDatabaseValue(NbFormattedText formattedText) {
        return NbGsonProvider.getGson().toJson(formattedText);
    }

    public NbFormattedText convertToEntityProperty(String databaseValue) {
        // Primitives.wrap returns NbFormattedText.class unchanged because it is not primitive, so
        // the cast only checks Gson's result type.
        return Primitives.wrap(NbFormattedText.class).cast(NbGsonProvider.getGson().fromJson(databaseValue,
            NbFormattedText.class));
    }

}
