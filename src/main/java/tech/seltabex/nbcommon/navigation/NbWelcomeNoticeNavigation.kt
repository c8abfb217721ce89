/*
 * Decides whether the welcome-notice step is done for the current team and launches its activity.
 * TIGHT_SDK builds always count as done. Otherwise the step needs a positive team id and any one
 * of the WELCOME_POST_SET, WELCOME_POST_READ or WELCOME_POST_SKIP events recorded under that id.
 */
package tech.seltabex.nbcommon.navigation

import android.app.Activity
import android.content.Intent
import tech.seltabex.nbcommon.NbCommonApp
import tech.seltabex.nbcommon.model.enums.NbBuildType
import tech.seltabex.nbcommon.util.NbOnboardingEventManager
import tech.seltabex.nbcommon.util.NbOnboardingEvents
import tech.seltabex.nbcommon.welcomenotice.NbWelcomeNoticeActivity

object NbWelcomeNoticeNavigation {

    /**
     * The extra key that carries the isAdminFlow value into the welcome notice activity.
     */
    const val IS_ADMIN_FLOW = "tech.seltabex.nbcommon.navigation.IS_ADMIN_ONBOARDING_FLOW"

    fun areYouCompleted(): Boolean {
        return if (NbCommonApp.buildType == NbBuildType.TIGHT_SDK) {
            true
        } else if (NbCommonApp.teamState.getTeamId(NbCommonApp.application) > 0) {
            val eventKey = NbCommonApp.teamState.getTeamId(NbCommonApp.application).toString()
            NbOnboardingEventManager.hasCompletedEvent(NbOnboardingEvents.WELCOME_POST_SET, eventKey)
                    || NbOnboardingEventManager.hasCompletedEvent(NbOnboardingEvents.WELCOME_POST_READ, eventKey)
                    || NbOnboardingEventManager.hasCompletedEvent(NbOnboardingEvents.WELCOME_POST_SKIP, eventKey)
        } else {
            false
        }
    }



    fun launchModule(activity: Activity, isAdminFlow: Boolean?) {
        try {
            val intent = Intent(activity, NbWelcomeNoticeActivity::class.java)
            // isAdminFlow may be null, and it is passed through as given.
            intent.putExtra(IS_ADMIN_FLOW, isAdminFlow)
            // Unlike the onboarding launcher, the flags are set for every build type, including
            // TIGHT_SDK, so the current task is always cleared.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)
            activity!!.startActivity(intent)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
