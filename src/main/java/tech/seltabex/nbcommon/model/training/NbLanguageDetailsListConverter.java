/*
 * Converts an ArrayList of NbLanguageDetails to a JSON array string and back with the shared Gson
 * from NbGsonProvider. The Object overloads cast to the raw ArrayList or to String and call the
 * typed methods, so a value of another type throws a ClassCastException; @Keep stops shrinking
 * from removing or renaming the class.
 */
package tech.seltabex.nbcommon.model.training;

import androidx.annotation.Keep;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

import tech.seltabex.nbcommon.api.NbGsonProvider;

@Keep
public class NbLanguageDetailsListConverter {

    public Object convertToDatabaseValue(Object o) {
        return convertToDatabaseValue((ArrayList) o);
    }

    public Object convertToEntityProperty(Object o) {
        return convertToEntityProperty((String) o);
    }

    public String convertToDatabaseValue(ArrayList<NbLanguageDetails> languageDetailsList) {
        Gson gson = NbGsonProvider.getGson();
        return gson.toJson(languageDetailsList);
    }

    public ArrayList<NbLanguageDetails> convertToEntityProperty(String databaseValue) {
        // The TypeToken carries the element type, so Gson builds NbLanguageDetails elements
        // instead of generic maps; a null string returns null.
        Type type = new TypeToken<ArrayList<NbLanguageDetails>>() {
        }.getType();
        Gson gson = NbGsonProvider.getGson();
        return gson.fromJson(databaseValue, type);
    }

}
