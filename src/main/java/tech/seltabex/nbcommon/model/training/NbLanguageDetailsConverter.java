/*
 * Converts an NbLanguageDetails object to a JSON string and back with the shared Gson from
 * NbGsonProvider. The Object overloads cast their argument and hand it to the typed methods, so a
 * value of another type fails with a ClassCastException; @Keep stops code shrinking from removing
 * or renaming the class.
 */
package tech.seltabex.nbcommon.model.training;

import androidx.annotation.Keep;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

import tech.seltabex.nbcommon.api.NbGsonProvider;

@Keep
public class NbLanguageDetailsConverter {

    public Object convertToDatabaseValue(Object o) {
        return convertToDatabaseValue((NbLanguageDetails) o);
    }

    public Object convertToEntityProperty(Object o) {
        return convertToEntityProperty((String) o);
    }

    public String convertToDatabaseValue(NbLanguageDetails languageDetails) {
        Gson gson = NbGsonProvider.getGson();
        return gson.toJson(languageDetails);
    }

    public NbLanguageDetails convertToEntityProperty(String databaseValue) {
        // The TypeToken supplies the target type to Gson; a null input string yields null.
        Type type = new TypeToken<NbLanguageDetails>() {
        }.getType();
        Gson gson = NbGsonProvider.getGson();
        return gson.fromJson(databaseValue, type);
    }

}
