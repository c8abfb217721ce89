/*
 * Turns a list of NbHomeQuickTools into a JSON string for storage and parses it back, using the
 * shared Gson from NbGsonProvider in both directions.
 */
package tech.seltabex.nbcommon.model;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import tech.seltabex.nbcommon.api.NbGsonProvider;

public class NbHomeQuickToolsListConverter {

  public String convertToDatabaseValue(List<NbHomeQuickTools> entityProperty) {
    Gson gson = NbGsonProvider.getGson();
    return gson.toJson(entityProperty);
  }

  public ArrayList<NbHomeQuickTools> convertToEntityProperty(String databaseValue) {
    Type listType = new TypeToken<List<NbHomeQuickTools>>(){}.getType();
    Gson gson = NbGsonProvider.getGson();
    // The raw ArrayList cast depends on Gson's default of building an ArrayList for a List type.
    return (ArrayList) gson.fromJson(databaseValue, listType);
  }

}
