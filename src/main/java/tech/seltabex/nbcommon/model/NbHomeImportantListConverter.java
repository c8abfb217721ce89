/*
 * Turns a list of NbHomeImportant objects into a JSON string for a database column and parses it
 * back, with the shared Gson from NbGsonProvider on both sides.
 */
package tech.seltabex.nbcommon.model;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import tech.seltabex.nbcommon.api.NbGsonProvider;

public class NbHomeImportantListConverter {

  public String convertToDatabaseValue(List<NbHomeImportant> entityProperty) {
    Gson gson = NbGsonProvider.getGson();
    return gson.toJson(entityProperty);
  }

  public ArrayList<NbHomeImportant> convertToEntityProperty(String databaseValue) {
    Type listType = new TypeToken<List<NbHomeImportant>>(){}.getType();
    Gson gson = NbGsonProvider.getGson();
    // The raw ArrayList cast relies on Gson building an ArrayList for a List type by default, and
    // a null string yields null.
    return (ArrayList) gson.fromJson(databaseValue, listType);
  }
}
