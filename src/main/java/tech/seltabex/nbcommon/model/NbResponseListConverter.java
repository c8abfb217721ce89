/*
 * Stores a list of NbResponses as one JSON string using the shared Gson, and each response's
 * element list is nested inside it.
 */
package tech.seltabex.nbcommon.model;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

import org.greenrobot.greendao.converter.PropertyConverter;

import tech.seltabex.nbcommon.api.NbGsonProvider;

public class NbResponseListConverter implements PropertyConverter<List<NbResponses>, String> {
    @Override
    public List<NbResponses> convertToEntityProperty(String databaseValue) {
        // A null column value makes Gson return null, not an empty list.
        Type type =  new TypeToken<List<NbResponses>>() { }.getType();
        return NbGsonProvider.getGson().fromJson(databaseValue, type);
    }

    @Override
    public String convertToDatabaseValue(List<NbResponses> responses) {
        return NbGsonProvider.getGson().toJson(responses);
    }
}
