/*
 * Turns a string list into JSON text for storage and back, using the shared Gson instance.
 */
package tech.seltabex.nbcommon.model;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

import tech.seltabex.nbcommon.api.NbGsonProvider;

public class NbStringListConverter {

    public String convertToDatabaseValue(List<String> entityProperty) {
        return NbGsonProvider.getGson().toJson(entityProperty);
    }

    public List<String> convertToEntityProperty(String databaseValue) {
        // The TypeToken keeps the List<String> element type, which a plain List.class would lose
        // to erasure.
        Type type = new TypeToken<List<String>>(){}.getType();
        return NbGsonProvider.getGson().fromJson(databaseValue, type);
    }
}
