/*
 * Converts one NbUserContact to and from JSON through the shared Gson instance; NbUserDao uses it
 * to store a contact in one text column.
 */
package tech.seltabex.nbcommon.model;

import tech.seltabex.nbcommon.api.NbGsonProvider;

public class NbUserContactConverter {
    public NbUserContact convertToEntityProperty(String databaseValue) {
        return NbGsonProvider.getGson().fromJson(databaseValue, NbUserContact.class);
    }

    public String convertToDatabaseValue(NbUserContact entityProperty) {
        return NbGsonProvider.getGson().toJson(entityProperty);
    }
}
