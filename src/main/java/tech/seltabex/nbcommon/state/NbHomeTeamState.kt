/*
 * Defines the app-wide state of the selected team, also called a community. The selected team id
 * is persisted, the current team and community objects are cached, and the list of the user's team
 * ids is kept. Teams are exposed through plain getters, bus producers and LiveData.
 */
package tech.seltabex.nbcommon.state

import android.content.Context

import androidx.lifecycle.MutableLiveData

import com.squareup.otto.Produce

import tech.seltabex.nbcommon.model.NbCommunity
import tech.seltabex.nbcommon.model.NbHomeTeam
import tech.seltabex.nbcommon.model.NbTeamHomeSummary

interface NbHomeTeamState {
    fun getTeamId(context: Context?): Long

    fun setTeamId(context: Context?, commuityId: Long)
    fun getUserTeamIds(): List<Long>?

    fun setUserTeamIds(teams: List<NbHomeTeam>)

    fun selectTeam(context: Context?, teamId: Long)
    fun saveCommunity(community: NbCommunity?)
    fun saveTeamSettings(teamId: Long, settings: HashMap<String, String>)
    fun saveTeam(context: Context?, team: NbHomeTeam?)
    /**
     * Clearing is simply saving a null team, so implementations must treat null in `saveTeam` as
     * "no team selected".
     */
    fun clearSelectedTeam(context: Context?) = saveTeam(context, null)
    @Produce
    fun getTeam(context: Context?): NbHomeTeam
    @Produce
    fun getCommunity(context: Context?): NbCommunity
    /**
     * Observers get team changes here rather than by polling `getTeam`.
     */
    val liveTeam: MutableLiveData<NbHomeTeam?>
    val liveTeamHome: MutableLiveData<NbTeamHomeSummary?>
    val isSosDisabled: Boolean
}
