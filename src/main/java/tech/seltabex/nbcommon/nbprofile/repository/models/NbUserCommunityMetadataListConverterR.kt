/*
 * Turns the member metadata list into a JSON string with the shared Gson instance and back again,
 * so Room can keep it in one text column.
 */
package tech.seltabex.nbcommon.nbprofile.repository.models

import androidx.room.TypeConverter
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type
import tech.seltabex.nbcommon.api.NbGsonProvider

internal object NbUserCommunityMetadataListConverterR {

    @TypeConverter
    @JvmStatic
    fun convertToDatabaseValue(list: List<NbUserCommunityMetadataR?>?): String {
        return NbGsonProvider.getGson().toJson(list)
    }

    @TypeConverter
    @JvmStatic
    fun convertToEntityProperty(json: String?): List<NbUserCommunityMetadataR>? {
        val type: Type = object : TypeToken<List<NbUserCommunityMetadataR?>?>() {}.type
        // Gson yields null for null or empty input, and that comes back as an empty list.
        return NbGsonProvider.getGson().fromJson<List<NbUserCommunityMetadataR>>(json, type) ?: listOf()
    }

}
