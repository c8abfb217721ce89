/*
 * Keeps an in-memory record of which onboarding events are completed, loaded from a JSON object
 * whose keys are team ids, with "0" for events tied to no team, and whose values are arrays of
 * objects carrying a "name". setEvents fills the two collections, the hasCompletedEvent overloads
 * and isInviteFlowCompleted query them, and reSet empties both. isAdminFlow reads the current team
 * and user from NbCommonApp, not the stored events.
 */
package tech.seltabex.nbcommon.util

import android.text.TextUtils
import com.google.gson.JsonObject
import tech.seltabex.nbcommon.NbCommonApp
import java.util.HashMap
import java.util.HashSet

object NbOnboardingEventManager {
    /**
     * Team id string to that team's completed events; a team present with an empty set still
     * answers false.
     */
    private val teamSpecificEvents: HashMap<String, HashSet<NbOnboardingEvents>> = HashMap(10)
    private val teamIndependentEvents: HashSet<NbOnboardingEvents> = HashSet(10)

    fun setEvents(eventsJson: JsonObject?) {
        eventsJson ?: return

        for ((key, value) in eventsJson.entrySet()) {
            // key "0" holds the events that are independent of any team
            if(TextUtils.equals(key, "0")) {
                val listEvents = value.asJsonArray
                for (listEvent in listEvents) {
                    val eventName = listEvent.asJsonObject.get("name").asString
                    // A name that is not a constant is skipped.
                    // The entries after it are still loaded.
                    NbOnboardingEvents.values().firstOrNull { it.name == eventName }?.let { teamIndependentEvents.add(it) }
                }
            } else {
                val listEvents = value.asJsonArray
                val eventSet = HashSet<NbOnboardingEvents>(20)
                for (listEvent in listEvents) {
                    val eventName = listEvent.asJsonObject.get("name").asString
                    NbOnboardingEvents.values().firstOrNull { it.name == eventName }?.let { eventSet.add(it) }
                }
                // Assignment replaces any earlier set for this team, so a second setEvents call
                // keeps only the latest list for it, while team-independent events keep
                // accumulating until reSet.
                teamSpecificEvents[key] = eventSet
            }
        }
    }

    /**
     * An unknown team id gives false instead of throwing; the !! runs only after containsKey has
     * found the key.
     */
    fun hasCompletedEvent(event: NbOnboardingEvents, teamId: String): Boolean {
        if(teamSpecificEvents.containsKey(teamId)) {
            return teamSpecificEvents[teamId]!!.contains(event)
        }
        return false
    }

    fun hasCompletedEvent(event: NbOnboardingEvents): Boolean {
        return teamIndependentEvents.contains(event)
    }

    /**
     * True only when the team id is positive, the role id is at most 2 and the team was created by
     * the current user; getTeam is called once per condition.
     */
    fun isAdminFlow(): Boolean {
        return NbCommonApp.teamState.getTeam(NbCommonApp.application).id > 0
                && NbCommonApp.teamState.getTeam(NbCommonApp.application).roleId <= 2
                && NbCommonApp.teamState.getTeam(NbCommonApp.application).createdBy == NbCommonApp.userState.user.id
    }

    /**
     * Either skipping or sending invites counts as finishing the invite step for that team.
     */
    fun isInviteFlowCompleted(teamId: String) : Boolean {
        return NbOnboardingEventManager.hasCompletedEvent(NbOnboardingEvents.TEAM_INVITE_SKIP, teamId) || NbOnboardingEventManager.hasCompletedEvent(NbOnboardingEvents.TEAM_INVITE_SENT, teamId)
    }

    fun reSet() {
        teamSpecificEvents.clear()
        teamIndependentEvents.clear()
    }

}
