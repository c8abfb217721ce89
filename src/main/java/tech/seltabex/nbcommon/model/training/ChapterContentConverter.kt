/*
 * Round-trips ChapterContent through JSON with NbGsonProvider's Gson; a null entity is written as
 * the text null, and a null column value reads back as null.
 */
package tech.seltabex.nbcommon.model.training

import tech.seltabex.nbcommon.api.NbGsonProvider

class ChapterContentConverter {
    fun convertToDatabaseValue(entity: ChapterContent?): String {
        return NbGsonProvider.getGson().toJson(entity)
    }

    fun convertToEntityProperty(databaseValue: String?): ChapterContent? {
        return NbGsonProvider.getGson().fromJson(databaseValue, ChapterContent::class.java)
    }
}
