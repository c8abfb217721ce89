/*
 * Holds the selected team and its community in memory, backed by shared preferences for the id and
 * by `NbCommonDao` for the objects. The stored community id is the single source of truth.
 * `getTeam` and `getCommunity` reload their cache whenever its id no longer matches that stored
 * id, so `selectTeam` only needs to write the id. The object registers itself on the Otto bus when
 * it is built, so `produceCommunity` can answer new subscribers. Team changes loaded from the DAO
 * are also pushed to `liveTeam`.
 */
package tech.seltabex.nbcommon.state.impl

import android.content.Context

import androidx.lifecycle.MutableLiveData

import com.squareup.otto.Bus
import com.squareup.otto.Produce

import tech.seltabex.nbcommon.NbBusProvider
import tech.seltabex.nbcommon.NbCommonApp
import tech.seltabex.nbcommon.core.NbSharedPreferenceProvider
import tech.seltabex.nbcommon.model.NbCommunity
import tech.seltabex.nbcommon.model.NbHomeTeam
import tech.seltabex.nbcommon.model.NbTeamHomeSummary
import tech.seltabex.nbcommon.model.enums.NbBuildType
import tech.seltabex.nbcommon.repository.NbCommonDao
import tech.seltabex.nbcommon.state.NbHomeTeamState

class NbHomeTeamStateImpl : NbHomeTeamState {
    private var userTeamIds: MutableList<Long> = ArrayList<Long>()
    private val bus: Bus = NbBusProvider.getInstance()
    private var team: NbHomeTeam? = null
    override val liveTeam: MutableLiveData<NbHomeTeam?> = MutableLiveData()
    override val liveTeamHome: MutableLiveData<NbTeamHomeSummary?> = MutableLiveData()
    private var community: NbCommunity? = null
    override fun getTeamId(
        context: Context?
    ): Long {
        // A stored 0 counts as "no team". In a TIGHT_SDK build the SDK's fixed team id is used
        // instead and written back. For example, stored 0 with sdkTeamId 42 writes 42 and returns
        // 42, and later calls read 42 directly.
        val teamId: Long = NbSharedPreferenceProvider.readCommunityId(context)
        if (teamId == 0L && NbCommonApp.buildType == NbBuildType.TIGHT_SDK) {
            val sdkId = NbCommonApp.sdkTeamId
            setTeamId(context, sdkId)
            return sdkId
        }
        return teamId
    }

    override fun setTeamId(context: Context?, commuityId: Long) {
        NbSharedPreferenceProvider.writeCommunityId(context, commuityId)
    }

    override val isSosDisabled: Boolean
        get() {
            return team?.run {
                // A missing setting gives a null string, which `toBoolean` turns into false. Only
                // the text "true", in any letter case, disables SOS.
                settings["DISABLE_SOS"].toBoolean()
            } ?: run {
                false
            }
        }

    /**
     * Returns the internal list itself, so a caller that changes it changes this state.
     */
    override fun getUserTeamIds(): MutableList<Long> {
        return userTeamIds
    }

    override fun setUserTeamIds(teams: List<NbHomeTeam>) {
        userTeamIds = teams.map{
            it.id
        }.toMutableList()
    }

    /**
     * A null community clears the cache but leaves the stored copy untouched.
     */
    override fun saveCommunity(community: NbCommunity?) {
        this.community = community
        community?.run {
            NbCommonDao.saveCommunity(this)
        }
    }

    /**
     * The in-memory team is changed only when its id matches. The database write runs on the disk
     * executor, so it may finish after this method returns.
     */
    override fun saveTeamSettings(teamId: Long, settings: java.util.HashMap<String, String>) {
        team?.run {
            if (this.id == teamId) {
                this.settings = settings
            }
        }

        NbCommonApp.appExecutors.diskIO().execute {
            NbCommonDao.saveTeamSettings(teamId, settings)
        }
    }

    override fun saveTeam(context: Context?, team: NbHomeTeam?) {
        this.team = team
        // Saving also makes this team the selected one, both in the DAO and in preferences, and
        // records its id once in the user's team list.
        team?.run {
            NbCommonDao.saveHomeTeam(this)
            NbCommonDao.setTeamId(this.id)
            NbSharedPreferenceProvider.writeCommunityId(context, this.id)
            if (!userTeamIds.contains(this.id)) {
                userTeamIds.add(this.id)
            }

        } ?: let {
            // A cleared team stores id 0. In a TIGHT_SDK build, `getTeamId` then falls back to the
            // SDK team id.
            NbCommonDao.setTeamId(0L)
            NbSharedPreferenceProvider.writeCommunityId(context, 0L)
        }
    }



    override fun getCommunity(
        context: Context?
    ): NbCommunity {

        val teamId = getTeamId(context)
        // The community is reloaded when nothing is cached or when the stored team id has changed
        // since the last load. If the DAO has nothing, an empty `NbCommunity` is returned instead
        // of null.
        if (community == null || community?.id != teamId) {
            community = NbCommonDao.getCommunity(NbCommonApp.application, teamId)
        }
        return community ?: NbCommunity()
    }

    /**
     * Hands the current community to each new subscriber of the bus.
     */
    @Produce
    fun produceCommunity(): NbCommunity = getCommunity(NbCommonApp.application)

    override fun getTeam(
        context: Context?
    ): NbHomeTeam {
        val teamId = getTeamId(context)
        // The team is reloaded when the cache is empty or stale. Only a reload notifies
        // `liveTeam`, through the main-thread executor, so repeated calls with the same selection
        // do not re-emit.
        if (team == null || team?.id != teamId) {
            team = NbCommonDao.getHomeTeam(context)
            NbCommonApp.appExecutors.mainThread().execute {
                liveTeam.postValue(team)
            }
        }
        return team ?: NbHomeTeam()
    }

    /**
     * Only the id is written and the cached team and community are kept. The next `getTeam` or
     * `getCommunity` call sees the id mismatch and loads the new team.
     */
    override fun selectTeam(context: Context?, teamId: Long) {
        NbCommonDao.setTeamId(teamId)
        NbSharedPreferenceProvider.writeCommunityId(context, teamId)
    }

    /**
     * Registration sits at the end so that every property, including `bus`, is set before the bus
     * can call `produceCommunity`.
     */
    init {
        bus.register(this)
    }
}
