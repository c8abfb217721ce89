/*
 * Stores a list of community summaries in one text column as JSON, using the shared Gson instance.
 */
package tech.seltabex.nbcommon.model;

import com.google.gson.reflect.TypeToken;

import org.greenrobot.greendao.converter.PropertyConverter;

import java.lang.reflect.Type;
import java.util.List;

import tech.seltabex.nbcommon.api.NbGsonProvider;

public class NbCommunitySummaryListConverter
		implements PropertyConverter<List<NbCommunitySummary>, String> {
	@Override
	public List<NbCommunitySummary> convertToEntityProperty(
			String databaseValue) {
		// The anonymous TypeToken subclass keeps the generic element type, which Gson needs to
		// build NbCommunitySummary elements instead of generic maps.
		Type listType = new TypeToken<List<NbCommunitySummary>>() {
		}.getType();
		return NbGsonProvider.getGson().fromJson(databaseValue, listType);
	}

	@Override
	public String convertToDatabaseValue(List<NbCommunitySummary> entityProperty) {
		return NbGsonProvider.getGson().toJson(entityProperty);
	}
}
