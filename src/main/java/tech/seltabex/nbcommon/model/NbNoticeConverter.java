/*
 * Turns an NbNotice into a JSON string through the shared Gson instance and back, with Object
 * overloads that cast and delegate.
 */
package tech.seltabex.nbcommon.model;

import com.google.gson.internal.Primitives;

import tech.seltabex.nbcommon.api.NbGsonProvider;

public class NbNoticeConverter {
	public Object convertToDatabaseValue(Object o) {
		return convertToDatabaseValue((NbNotice) o);
	}

	public Object convertToEntityProperty(Object o) {
		return convertToEntityProperty((String) o);
	}

	public String convertToDatabaseValue(NbNotice notice) {
		return NbGsonProvider.getGson().toJson(notice);
	}
	/**
	 * Wrapping a non-primitive class returns it unchanged, so this only type-checks the cast.
	 */
	public NbNotice convertToEntityProperty(String json) {
		return Primitives.wrap(NbNotice.class)
			.cast(NbGsonProvider.getGson().fromJson(json, NbNotice.class));
	}
}
