/*
 * Lets greenDAO store an NbQuickTools value in a single text column. Writing serializes it with
 * the shared Gson from NbGsonProvider, and reading parses the text back into a new instance.
 */
package tech.seltabex.nbcommon.model;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

import org.greenrobot.greendao.converter.PropertyConverter;

import tech.seltabex.nbcommon.api.NbGsonProvider;

public class NbQuickToolsConverter implements PropertyConverter<NbQuickTools, String> {

    @Override
    public NbQuickTools convertToEntityProperty(String databaseValue) {
        // For this non-generic class the TypeToken's Type is just NbQuickTools.class.
        Type type = new TypeToken<NbQuickTools>() {}.getType();
        return NbGsonProvider.getGson().fromJson(databaseValue, type);
    }

    @Override
    public String convertToDatabaseValue(NbQuickTools tool) {
        return NbGsonProvider.getGson().toJson(tool);
    }
}
