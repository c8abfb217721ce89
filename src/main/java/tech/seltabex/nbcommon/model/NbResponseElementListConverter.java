package tech.seltabex.nbcommon.model;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

import org.greenrobot.greendao.converter.PropertyConverter;

import tech.seltabex.nbcommon.api.NbGsonProvider;

/**
 * Lets greenDAO keep a whole list of NbResponseElement in one text column, written as a JSON array
 * with the shared Gson and parsed back on read.
 */
public class NbResponseElementListConverter implements PropertyConverter<List<NbResponseElement>, String> {
    @Override
    public List<NbResponseElement> convertToEntityProperty(String databaseValue) {
        // The anonymous TypeToken keeps the element type at runtime, so Gson builds
        // NbResponseElement objects rather than generic maps.
        Type type =  new TypeToken<List<NbResponseElement>>() { }.getType();
        return NbGsonProvider.getGson().fromJson(databaseValue, type);
    }

    @Override
    public String convertToDatabaseValue(List<NbResponseElement> elements) {
        return NbGsonProvider.getGson().toJson(elements);
    }
}
