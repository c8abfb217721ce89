/*
 * Turns app actions into analytics pushes. Each method builds a new HashMap that maps keys from
 * Properties to the caller's values, then passes it with one name from Events to
 * NbAnalyticsManager's team, notice or board method. The methods share no state, so they can be
 * called in any order. All methods except pushUrgentNoticeErrorEvent wrap their work in try/catch
 * and print any Exception instead of throwing it.
 */
package tech.seltabex.nbcommon.analytics

import tech.seltabex.nbcommon.managers.NbAnalyticsManager
import tech.seltabex.nbcommon.model.NbBoard
import tech.seltabex.nbcommon.model.NbNotice

object NbCommonAnalytics {

	/**
	 * The member's login type and value go under the member-login-type and member-value keys.
	 */
	fun pushAppointAsAdminEvent(memberLoginType: String, memberLoginValue: String) {
		try {
			val eventProps = HashMap<String, Any>()
			eventProps[Properties.PROPERTY_MEMBER_LOGIN_TYPE] = memberLoginType
			eventProps[Properties.PROPERTY_MEMBER_VALUE] = memberLoginValue
			NbAnalyticsManager.pushTeamLevelEvents(Events.EVENT_APPOINT_ADMIN, eventProps)
		} catch (e: Exception) {
			e.printStackTrace()
		}
	}

	/**
	 * Sends the create-team-abandon event with the login mode and, when present, the login value.
	 */
	fun pushCreateTeamEvent(loginMode: String, loginValue: String?) {
		try {
			val eventProps = HashMap<String, Any>()
			eventProps[Properties.PROPERTY_LOGIN_MODE] = loginMode
			// The map holds non-null Any values, so a null loginValue leaves the key out. For
			// example, pushCreateTeamEvent("email", null) sends only LoginMode.
			if (loginValue != null)
				eventProps[Properties.PROPERTY_LOGIN_VALUE] = loginValue
			NbAnalyticsManager.pushTeamLevelEvents(Events.EVENT_CREATE_TEAM_ABANDON, eventProps)
		} catch (e: Exception) {
			e.printStackTrace()
		}
	}

	/**
	 * Has the same property shape as pushAppointAsAdminEvent and differs only in the event name.
	 */
	fun pushDemoteToMemberEvent(memberLoginType: String, memberLoginValue: String) {
		try {
			val eventProps = HashMap<String, Any>()
			eventProps[Properties.PROPERTY_MEMBER_LOGIN_TYPE] = memberLoginType
			eventProps[Properties.PROPERTY_MEMBER_VALUE] = memberLoginValue
			NbAnalyticsManager.pushTeamLevelEvents(Events.EVENT_DEMOTE_MEMBER, eventProps)
		} catch (e: Exception) {
			e.printStackTrace()
		}
	}

	/**
	 * Pushes an empty map, so no event-specific properties go with this event.
	 */
	fun pushNewTeamCreatedEvent() {
		try {
			val eventProps = HashMap<String, Any>()
			NbAnalyticsManager.pushTeamLevelEvents(Events.EVENT_NEW_TEAM_CREATED, eventProps)
		} catch (e: Exception) {
			e.printStackTrace()
		}
	}

	fun pushRemoveFromTeamEvent(memberLoginType: String, memberLoginValue: String) {
		try {
			val eventProps = HashMap<String, Any>()
			eventProps[Properties.PROPERTY_MEMBER_LOGIN_TYPE] = memberLoginType
			eventProps[Properties.PROPERTY_MEMBER_VALUE] = memberLoginValue
			NbAnalyticsManager.pushTeamLevelEvents(Events.EVENT_REMOVE_FROM_TEAM, eventProps)
		} catch (e: Exception) {
			e.printStackTrace()
		}
	}

	fun pushTeamInviteEvent(inviteType: String, inviteValue: String) {
		try {
			val eventProps = HashMap<String, Any>()
			eventProps[Properties.PROPERTY_INVITE_TYPE] = inviteType
			eventProps[Properties.PROPERTY_INVITE_VALUE] = inviteValue
			NbAnalyticsManager.pushTeamLevelEvents(Events.EVENT_TEAM_INVITE, eventProps)
		} catch (e: Exception) {
			e.printStackTrace()
		}
	}

	/**
	 * The change flags arrive as strings, not booleans, and are sent unchanged under the team-name
	 * and team-logo keys.
	 */
	fun pushTeamUpdateEvent(hasTeamNameChanged: String, hasTeamLogoChanged: String) {
		try {
			val eventProps = HashMap<String, Any>()
			eventProps[Properties.PROPERTY_TEAM_NAME_CHANGED] = hasTeamNameChanged
			eventProps[Properties.PROPERTY_TEAM_LOGO_CHANGED] = hasTeamLogoChanged
			NbAnalyticsManager.pushTeamLevelEvents(Events.EVENT_TEAM_UPDATED, eventProps)
		} catch (e: Exception) {
			e.printStackTrace()
		}
	}

	/**
	 * The new role is recorded under the board-creation-new-value key.
	 */
	fun pushUpdateTeamSettingEvent(newRole: String) {
		try {
			val eventProps = HashMap<String, Any>()
			eventProps[Properties.PROPERTY_BOARD_CREATION_NEW_VALUE] = newRole
			NbAnalyticsManager.pushTeamLevelEvents(Events.EVENT_TEAM_SETTINGS_UPDATED, eventProps)
		} catch (e: Exception) {
			e.printStackTrace()
		}
	}

	/**
	 * This method has no try/catch, so an exception from building the map or from the manager
	 * reaches the caller. Notice and board may be null and are passed straight to the notice-level
	 * push along with the two flag strings.
	 */
	fun pushUrgentNoticeErrorEvent(notice: NbNotice?, board: NbBoard?, hasOverlayPermission: String, hasNotificationExpires: String) {
		val eventProps = HashMap<String, Any>()
		eventProps[Properties.PROPERTY_IS_URGENT_EXPIRES] = hasNotificationExpires
		eventProps[Properties.PROPERTY_HAS_OVERLAY_PERMISSION] = hasOverlayPermission
		NbAnalyticsManager.pushNoticeLevelEvents(Events.EVENT_URGENT_NOTICE_ERROR, eventProps, notice, board)
	}

	/**
	 * The only board-level push in this object. Its properties are the icon type and source page.
	 */
	fun pushViewBoardEvent(iconType: String, sourcePage: String) {
		try {
			val eventProps = HashMap<String, Any>()
			eventProps[Properties.PROPERTY_ICON_TYPE] = iconType
			eventProps[Properties.PROPERTY_SOURCE_PAGE] = sourcePage
			NbAnalyticsManager.pushBoardLevelEvents(Events.EVENT_VIEW_BOARD, eventProps)
		} catch (e: Exception) {
			e.printStackTrace()
		}
	}

	/**
	 * Both view methods below carry only the source page and differ just in event name.
	 */
	fun pushViewTeamDetailsEvent(sourcePage: String) {
		try {
			val eventProps = HashMap<String, Any>()
			eventProps[Properties.PROPERTY_SOURCE_PAGE] = sourcePage
			NbAnalyticsManager.pushTeamLevelEvents(Events.EVENT_VIEW_TEAM_DETAILS, eventProps)
		} catch (e: Exception) {
			e.printStackTrace()
		}
	}

	fun pushViewTeamDirEvent(sourcePage: String) {
		try {
			val eventProps = HashMap<String, Any>()
			eventProps[Properties.PROPERTY_SOURCE_PAGE] = sourcePage
			NbAnalyticsManager.pushTeamLevelEvents(Events.EVENT_VIEW_TEAM_DIRECTORY, eventProps)
		} catch (e: Exception) {
			e.printStackTrace()
		}
	}
}
