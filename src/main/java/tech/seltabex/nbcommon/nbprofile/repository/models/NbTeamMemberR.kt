/*
 * Room entity that maps one team member to one row of nb_team_member, keyed by id. Most fields go
 * into columns of the same name.
 */
package tech.seltabex.nbcommon.nbprofile.repository.models

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * roleId is stored in the column named role. metadata is saved as one JSON text column through the
 * database's type converter and defaults to an empty list when it is not passed.
 */
@Entity(tableName = "nb_team_member")
data class NbTeamMemberR(
    @PrimaryKey @ColumnInfo(name = "id") val id: Long,
    @ColumnInfo(name = "userId") val userId: Long,
    @ColumnInfo(name = "communityId") val communityId: Long,
    @ColumnInfo(name = "boardId") val boardId: Long,
    @ColumnInfo(name = "name") val name: String?,
    @ColumnInfo(name = "role") val roleId: Long,
    @ColumnInfo(name = "enabled") val enabled: Boolean,
    @ColumnInfo(name = "avatar") val avatar: String?,
    @ColumnInfo(name = "email") val email: String?,
    @ColumnInfo(name = "phone") val phone: String?,
    @ColumnInfo(name = "empId") val empId: String?,
    @ColumnInfo(name = "doj") val doj: String?,
    @ColumnInfo(name = "dob") val dob: String?,
    @ColumnInfo(name = "location") val location: String?,
    @ColumnInfo(name = "department") val department: String?,
    @ColumnInfo(name = "designation") val designation: String?,
    @ColumnInfo(name = "metadata") val metadata: List<NbUserCommunityMetadataR> = listOf(),
)
