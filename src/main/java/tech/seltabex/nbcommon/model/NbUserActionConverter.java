/*
 * Converts a list of NbActions to and from a JSON string for database storage, using the shared
 * Gson instance from NbGsonProvider.
 */
package tech.seltabex.nbcommon.model;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

import tech.seltabex.nbcommon.api.NbGsonProvider;
import tech.seltabex.nbcommon.model.widget.NbActions;

public class NbUserActionConverter {
    public ArrayList<NbActions> convertToEntityProperty(String databaseValue) {
        // The anonymous TypeToken subclass keeps the element type that erasure drops, so Gson
        // builds NbActions items.
        Type type = new TypeToken<ArrayList<NbActions>>() {}.getType();
        return NbGsonProvider.getGson().fromJson(databaseValue, type);
    }

    public String convertToDatabaseValue(ArrayList<NbActions> entityProperty) {
        return NbGsonProvider.getGson().toJson(entityProperty);
    }
}
