/*
 * Turns a list of NbUserNotificationData into a JSON string and back, using the shared Gson from
 * NbGsonProvider. The Object-typed overloads cast and delegate to the typed ones, so an argument
 * that is not a List, or not a String, fails with ClassCastException.
 */
package tech.seltabex.nbcommon.model;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

import tech.seltabex.nbcommon.api.NbGsonProvider;

public class NbUserNotificationDataConverter {
    
    public Object convertToDatabaseValue(Object entityProperty) {
        return convertToDatabaseValue((List<NbUserNotificationData>) entityProperty);
    }
    
    public Object convertToEntityProperty(Object databaseValue) {
        return convertToEntityProperty((String) databaseValue);
    }
    
    public String convertToDatabaseValue(List<NbUserNotificationData> entityProperty) {
        return NbGsonProvider.getGson().toJson(entityProperty);
    }

    public List<NbUserNotificationData> convertToEntityProperty(String dbData) {
        // The anonymous TypeToken subclass keeps the element type, so Gson builds
        // NbUserNotificationData objects instead of generic maps.
        Type type = new TypeToken<List<NbUserNotificationData>>(){}.getType();
        return NbGsonProvider.getGson().fromJson(dbData, type);
    }

}
