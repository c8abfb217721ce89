package tech.seltabex.nbcommon.model;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

import tech.seltabex.nbcommon.api.NbGsonProvider;

/**
 * Stores the board summaries of a team home as one JSON text value and reads them back with the
 * shared Gson.
 */
public class NbBoardSummaryListConverter {
    public ArrayList<NbBoardSummary> convertToEntityProperty(String databaseValue) {
        Type type = new TypeToken<ArrayList<NbBoardSummary>>() {}.getType();
        return NbGsonProvider.getGson().fromJson(databaseValue, type);
    }

    public String convertToDatabaseValue(ArrayList<NbBoardSummary> entityProperty) {
        return NbGsonProvider.getGson().toJson(entityProperty);
    }
}
