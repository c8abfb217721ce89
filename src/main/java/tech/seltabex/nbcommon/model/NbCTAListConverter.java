package tech.seltabex.nbcommon.model;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

import tech.seltabex.nbcommon.api.NbGsonProvider;

/**
 * Stores a notice's action counts as one JSON text value and reads them back with the shared Gson.
 */
public class NbCTAListConverter {
    public List<NbCallToAction> convertToEntityProperty(String databaseValue) {
        Type type = new TypeToken<List<NbCallToAction>>() {}.getType();
        return NbGsonProvider.getGson().fromJson(databaseValue, type);
    }

    public String convertToDatabaseValue(List<NbCallToAction> entityProperty) {
        return NbGsonProvider.getGson().toJson(entityProperty);
    }
}
