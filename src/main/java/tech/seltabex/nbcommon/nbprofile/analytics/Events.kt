/*
 * Names of the analytics events that the profile module reports.
 */
package tech.seltabex.nbcommon.nbprofile.analytics

object Events {
    const val EVENT_LOGOUT_SUCCESS = "Logout"

    const val EVENT_PROFILE_UPDATED = "Profile_Updated"

    const val EVENT_VIEW_PROFILE = "View_Profile"
}
