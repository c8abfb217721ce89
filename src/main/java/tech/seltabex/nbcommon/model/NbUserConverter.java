/*
 * Converts a whole NbUser to and from JSON through the shared Gson instance.
 */
package tech.seltabex.nbcommon.model;

import tech.seltabex.nbcommon.api.NbGsonProvider;

public class NbUserConverter {
    public NbUser convertToEntityProperty(String databaseValue) {
        return NbGsonProvider.getGson().fromJson(databaseValue, NbUser.class);
    }

    public String convertToDatabaseValue(NbUser entityProperty) {
        return NbGsonProvider.getGson().toJson(entityProperty);
    }
}
