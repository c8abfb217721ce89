/*
 * Holds the string keys NbAnalyticsManager uses in event property maps; notice and board keys are
 * set only for non-null objects, team and user keys in the team layer, and platform, version and
 * network keys in pushEvents.
 */
package tech.seltabex.nbcommon.managers

object Properties {

    // Global Events properties
    const val PROPERTY_SOURCE_PLATFORM = "SourcePlatform"
    const val PROPERTY_TEAM_NAME = "TeamName"
    const val PROPERTY_TEAM_ROLE = "TeamRole"
    const val PROPERTY_USER_PROFILE_NAME = "UserProfileName"
    const val PROPERTY_USER_ID = "UserId"

    // Global properties
    const val PROPERTY_BOARD_VISIBILITY = "BoardVisibility"
    const val PROPERTY_BOARD_ROLE = "BoardRole"
    const val PROPERTY_BOARD_TYPE = "BoardType"
    const val PROPERTY_BOARD_NAME = "BoardName"
    const val PROPERTY_NOTICE_STATE = "NoticeState"
    const val PROPERTY_NOTICE_TYPE = "NoticeType"
    const val PROPERTIES_NETWORK_TYPE = "Network"
    const val PROPERTY_EVENT_VERSION = "EventsVersion"
    const val PROPERTY_NOTICE_ID = "NoticeId"
    const val PROPERTY_NOTICE_TITLE = "NoticeTitle"
}
