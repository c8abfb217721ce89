/*
 * Converts a list of NbUserCommunityMetadata to and from a JSON string through the shared Gson
 * instance.
 */
package tech.seltabex.nbcommon.model;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

import tech.seltabex.nbcommon.api.NbGsonProvider;

public class NbUserCommunityMetadataListConverter {
    public List<NbUserCommunityMetadata> convertToEntityProperty(String databaseValue) {
        // The TypeToken subclass keeps the generic element type so Gson builds
        // NbUserCommunityMetadata items.
        Type type = new TypeToken<List<NbUserCommunityMetadata>>() {}.getType();
        return NbGsonProvider.getGson().fromJson(databaseValue, type);
    }

    public String convertToDatabaseValue(List<NbUserCommunityMetadata> entityProperty) {
        return NbGsonProvider.getGson().toJson(entityProperty);
    }
}
