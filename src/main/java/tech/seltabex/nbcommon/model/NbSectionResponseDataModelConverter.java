package tech.seltabex.nbcommon.model;

import com.google.gson.Gson;

import tech.seltabex.nbcommon.api.NbGsonProvider;

/**
 * Stores one NbSectionResponseDataModel as JSON text and reads it back with the shared Gson.
 */
public class NbSectionResponseDataModelConverter {

  public String convertToDatabaseValue(NbSectionResponseDataModel entityProperty) {
    Gson gson = NbGsonProvider.getGson();
    return gson.toJson(entityProperty);
  }

  public NbSectionResponseDataModel convertToEntityProperty(String databaseValue) {
    Gson gson = NbGsonProvider.getGson();
    // A null column string yields a null object rather than an empty one.
    return gson.fromJson(databaseValue, NbSectionResponseDataModel.class);
  }
}
