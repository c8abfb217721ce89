/*
 * Holds the event-name strings passed to the analytics manager, grouped as team, notice and board
 * events. NbCommonAnalytics picks one name per push method, and each group goes to the manager
 * method of the same level.
 */
package tech.seltabex.nbcommon.analytics

object Events {

    /* Team Level Events */
    const val EVENT_APPOINT_ADMIN         = "Appoint_As_Admin"
    const val EVENT_CREATE_TEAM_ABANDON   = "Create_Team_Abandon"
    const val EVENT_DEACTIVATE_TEAM       = "Team_Deactivated"
    const val EVENT_DEMOTE_MEMBER         = "Demote_To_Member"
    const val EVENT_NEW_TEAM_CREATED      = "New_Team_Created"
    const val EVENT_REMOVE_FROM_TEAM      = "Remove_From_Team"
    const val EVENT_TEAM_INVITE           = "Team_Invite"
    const val EVENT_TEAM_UPDATED          = "Team_Updated"
    const val EVENT_TEAM_SETTINGS_UPDATED = "Team_Settings_Updated"
    const val EVENT_VIEW_TEAM_DIRECTORY   = "View_Team_Directory"
    const val EVENT_VIEW_TEAM_DETAILS     = "View_Team_Details"

    /* Notice Level Events */
    const val EVENT_URGENT_NOTICE_ERROR   = "Urgent_Notice_Error"

    /* Board Level Events */
    const val EVENT_VIEW_BOARD            = "View_Board"
}
