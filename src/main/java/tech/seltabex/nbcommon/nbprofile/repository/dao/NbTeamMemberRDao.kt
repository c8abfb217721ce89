/*
 * Room generates this access to the nb_team_member table: inserts, deletes matched by primary key,
 * and reads of one row by id or of all rows.
 */
package tech.seltabex.nbcommon.nbprofile.repository.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query
import tech.seltabex.nbcommon.nbprofile.repository.models.NbTeamMemberR

@Dao
interface NbTeamMemberRDao {
    /**
     * The default conflict strategy aborts, so inserting an id that is already stored throws a
     * constraint exception.
     */
    @Insert
    fun insertTeamMember(member: NbTeamMemberR)

    @Insert
    fun insertTeamMembers(vararg members: NbTeamMemberR)

    @Delete
    fun deleteMember(member: NbTeamMemberR)

    @Delete
    fun deleteMembers(vararg members: NbTeamMemberR)

    @Query("Select * from nb_team_member where id = :id Limit 1")
    fun getMember(id: Long): NbTeamMemberR?

    @Query("Select * from nb_team_member")
    fun getAllMembers(): Array<NbTeamMemberR>?
}
