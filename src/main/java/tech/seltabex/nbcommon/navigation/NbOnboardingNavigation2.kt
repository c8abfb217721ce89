/*
 * Decides whether onboarding is finished for the current team and launches the onboarding
 * activity. Completion is read from recorded onboarding events keyed by the team id as a string,
 * and TIGHT_SDK builds skip the check entirely. The two launch methods share the
 * isCreatingTeamIntent field. Each one sets it before starting the activity, so its value always
 * reflects the most recent launch call.
 */
package tech.seltabex.nbcommon.navigation

import android.app.Activity
import android.content.Intent
import tech.seltabex.nbcommon.NbCommonApp
import tech.seltabex.nbcommon.model.enums.NbBuildType
import tech.seltabex.nbcommon.nbonboarding.NbOnboardingActivity
import tech.seltabex.nbcommon.util.NbOnboardingEventManager
import tech.seltabex.nbcommon.util.NbOnboardingEvents

object NbOnboardingNavigation2 {

    /**
     * Overwritten by every launch call before startActivity. The one-argument form sets it to
     * false, and the two-argument form copies its parameter.
     */
    var isCreatingTeamIntent = false

    fun areYouCompleted(): Boolean {
        return if (NbCommonApp.buildType == NbBuildType.TIGHT_SDK) {
            true
        } else if (NbCommonApp.teamState.getTeamId(NbCommonApp.application) > 0) {
            // Because && binds tighter than ||, this reads INVITE_SENT or INVITE_SKIP or
            // (MEMBER_ONBOARDING_INIT and PROFILE_SET). For example, a member with INIT recorded
            // but no PROFILE_SET gets false unless an invite event exists.
            val eventKey = NbCommonApp.teamState.getTeamId(NbCommonApp.application).toString()
            (NbOnboardingEventManager.hasCompletedEvent(NbOnboardingEvents.TEAM_INVITE_SENT, eventKey)
                    || NbOnboardingEventManager.hasCompletedEvent(NbOnboardingEvents.TEAM_INVITE_SKIP, eventKey)
                    || NbOnboardingEventManager.hasCompletedEvent(NbOnboardingEvents.MEMBER_ONBOARDING_INIT, eventKey)
                    && NbOnboardingEventManager.hasCompletedEvent(NbOnboardingEvents.PROFILE_SET, eventKey))

        } else {
            false
        }
    }

    fun launchNbOnboadring(activity: Activity) {
        try {
            isCreatingTeamIntent = false
            val intent = Intent(activity, NbOnboardingActivity::class.java)
            // TIGHT_SDK builds open onboarding on top of the current task, while every other build
            // clears the task first.
            if (NbCommonApp.buildType != NbBuildType.TIGHT_SDK) {
                intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
            }
            activity.startActivity(intent)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun launchNbOnboadring(activity: Activity, isCreatingTeamIntent: Boolean) {
        try {
            // The this. qualifier is needed because the parameter shadows the field of the same
            // name.
            this.isCreatingTeamIntent = isCreatingTeamIntent
            val intent = Intent(activity, NbOnboardingActivity::class.java)
            if (NbCommonApp.buildType != NbBuildType.TIGHT_SDK) {
                intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
            }
            activity.startActivity(intent)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

}
