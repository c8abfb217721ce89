/*
 * Stores one NbHomeNotificationCount as a JSON string and restores it, with the shared Gson from
 * NbGsonProvider on both sides.
 */
package tech.seltabex.nbcommon.model;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

import tech.seltabex.nbcommon.api.NbGsonProvider;

public class NbHomeNotificationConverter {

  public String convertToDatabaseValue(NbHomeNotificationCount entityProperty) {
    Gson gson = NbGsonProvider.getGson();
    return gson.toJson(entityProperty);
  }

  public NbHomeNotificationCount convertToEntityProperty(String databaseValue) {
    // TypeToken gives Gson the target type, and a null input string comes back as null.
    Type type = new TypeToken<NbHomeNotificationCount>(){}.getType();
    Gson gson = NbGsonProvider.getGson();
    return gson.fromJson(databaseValue, type);
  }
}
