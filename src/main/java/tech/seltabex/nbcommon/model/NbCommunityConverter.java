/*
 * Lets greenDAO store a whole NbCommunity in one text column by serializing it to JSON with the
 * shared Gson instance from NbGsonProvider, and parsing it back on read.
 */
package tech.seltabex.nbcommon.model;

import org.greenrobot.greendao.converter.PropertyConverter;

import tech.seltabex.nbcommon.api.NbGsonProvider;

public class NbCommunityConverter
		implements PropertyConverter<NbCommunity, String> {
	@Override
	public NbCommunity convertToEntityProperty(String databaseValue) {
		return NbGsonProvider.getGson().fromJson(databaseValue,
				NbCommunity.class);
	}

	@Override
	public String convertToDatabaseValue(NbCommunity entityProperty) {
		return NbGsonProvider.getGson().toJson(entityProperty);
	}

}
