package tech.seltabex.nbcommon.nbprofile.repository

import androidx.room.Database
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import tech.seltabex.nbcommon.nbprofile.repository.dao.NbTeamMemberRDao
import tech.seltabex.nbcommon.nbprofile.repository.models.NbTeamMemberR
import tech.seltabex.nbcommon.nbprofile.repository.models.NbUserCommunityMetadataListConverterR

/**
 * Schema version 2 with no exported schema; changing NbTeamMemberR columns needs a version bump
 * and a migration, or opening fails.
 */
@Database(entities = [NbTeamMemberR::class], version = 2, exportSchema = false)
@TypeConverters(NbUserCommunityMetadataListConverterR::class)
abstract class NbProfileDatabase : RoomDatabase() {
    abstract fun teamMemberDao(): NbTeamMemberRDao
}
