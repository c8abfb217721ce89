/*
 * Reports profile analytics events. Each push method builds a fresh property map keyed by names
 * from Properties and sends it with the matching name from Events through NbAnalyticsManager. Any
 * exception is caught, so a failed report only prints a stack trace and never reaches the caller.
 */
package tech.seltabex.nbcommon.nbprofile.analytics

import tech.seltabex.nbcommon.managers.NbAnalyticsManager

object NbProfileAnalytics {

    fun pushLogoutSuccessEvent(loginMode: String, loginValue: String?) {
        try {
            val props = HashMap<String, Any>()
            props[Properties.PROPERTY_LOGIN_MODE] = loginMode
            // A null login value is left out of the map, since the map only accepts non-null
            // values.
            if (loginValue != null) props[Properties.PROPERTY_LOGIN_VALUE] = loginValue
            NbAnalyticsManager.pushTeamLevelEvents(Events.EVENT_LOGOUT_SUCCESS, props)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * The two change flags are sent exactly as the strings given, not as booleans.
     */
    fun pushProfileUpdateEvent(newName: String, picChanged: String, nameChanged: String) {
        try {
            val props = HashMap<String, Any>()
            props[Properties.PROPERTY_NEW_USER_PROFILE_NAME] = newName
            props[Properties.PROPERTY_PIC_CHANGED] = picChanged
            props[Properties.PROPERTY_PROFILE_NAME_CHANGED] = nameChanged
            NbAnalyticsManager.pushTeamLevelEvents(Events.EVENT_PROFILE_UPDATED, props)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun pushViewProfileEvent(memberName: String) {
        try {
            val props = HashMap<String, Any>()
            props[Properties.PROPERTY_MEMBER_NAME] = memberName
            NbAnalyticsManager.pushTeamLevelEvents(Events.EVENT_VIEW_PROFILE, props)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
