/*
 * Turns a string-to-string HashMap into JSON text and back through the shared Gson instance. The
 * Object overloads cast their argument and delegate to the typed pair, so an argument of another
 * type throws ClassCastException.
 */
package tech.seltabex.nbcommon.model;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;

import tech.seltabex.nbcommon.api.NbGsonProvider;

public class HashMapConverter {
    public Object convertToDatabaseValue(Object value) {
        return convertToDatabaseValue((HashMap) value);
    }

    public Object convertToEntityProperty(Object value) {
        return convertToEntityProperty((String) value);
    }

    public String convertToDatabaseValue(HashMap<String, String> hashMap) {
        return NbGsonProvider.getGson().toJson(hashMap);
    }

    /**
     * The anonymous TypeToken keeps the generic map type at runtime for Gson.
     */
    public HashMap<String, String> convertToEntityProperty(String json) {
        return (HashMap) NbGsonProvider.getGson().fromJson(json, new TypeToken<HashMap<String, String>>() {
        }.getType());
    }
}
