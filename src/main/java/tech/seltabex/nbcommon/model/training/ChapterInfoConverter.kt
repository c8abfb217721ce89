/*
 * Round-trips ChapterInfo through JSON with NbGsonProvider's Gson; status, unlocksAt and score,
 * declared in the class body, are serialized along with the constructor fields.
 */
package tech.seltabex.nbcommon.model.training

import tech.seltabex.nbcommon.api.NbGsonProvider

class ChapterInfoConverter {
    fun convertToDatabaseValue(entity: ChapterInfo?): String {
        return NbGsonProvider.getGson().toJson(entity)
    }

    fun convertToEntityProperty(databaseValue: String?): ChapterInfo? {
        return NbGsonProvider.getGson().fromJson(databaseValue, ChapterInfo::class.java)
    }
}
