/*
 * Holds one process-wide Room database of team members and its DAO, for storing a member, reading
 * one by id, or emptying every table. The save and get calls open the database on first use.
 * doCleanUp throws unless that first use or init has already happened.
 */
package tech.seltabex.nbcommon.nbprofile.repository

import android.content.Context
import androidx.room.Room
import tech.seltabex.nbcommon.nbprofile.repository.dao.NbTeamMemberRDao
import tech.seltabex.nbcommon.nbprofile.repository.models.NbTeamMemberR

object NbProfileDaoR {
    private lateinit var profileDb: NbProfileDatabase
    private var teamMemberRDao: NbTeamMemberRDao? = null

    private const val NB_PROFILE_DB = "NoticeboardRoomDatabase"

    /**
     * Uses the application context so the cached database never keeps an Activity alive.
     */
    fun init(context: Context) {
        profileDb = Room.databaseBuilder(
            context.applicationContext,
            NbProfileDatabase::class.java, NB_PROFILE_DB
        ).enableMultiInstanceInvalidation().build()

        teamMemberRDao = profileDb.teamMemberDao()
    }

    fun saveTeamMember(context: Context, member: NbTeamMemberR) {
        if (teamMemberRDao == null) {
            init(context)
        }
        teamMemberRDao?.insertTeamMember(member)
    }

    fun getTeamMember(context: Context, id: Long): NbTeamMemberR? {
        if (teamMemberRDao == null) {
            init(context)
        }
        return teamMemberRDao!!.getMember(id)
    }

    fun doCleanUp() {
        profileDb.clearAllTables()
    }
}
