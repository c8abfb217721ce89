/*
 * Holds the property-key strings that NbCommonAnalytics uses as map keys when it builds event
 * properties. A key's string can differ from its constant name. For example,
 * PROPERTY_HAS_OVERLAY_PERMISSION sends DrawOverAppPermissionGiven, and the string is what
 * analytics records.
 */
package tech.seltabex.nbcommon.analytics

object Properties {

	const val PROPERTY_BOARD_CREATION_NEW_VALUE = "BoardCreationNewValue"
	const val PROPERTY_HAS_OVERLAY_PERMISSION = "DrawOverAppPermissionGiven"
	const val PROPERTY_INVITE_TYPE = "InviteType"
	const val PROPERTY_INVITE_VALUE = "InviteValue"
	const val PROPERTY_LOGIN_MODE = "LoginMode"
	const val PROPERTY_LOGIN_VALUE = "LoginValue"
	const val PROPERTY_MEMBER_LOGIN_TYPE = "MemberLoginType"
	const val PROPERTY_MEMBER_VALUE = "MemberType"
	const val PROPERTY_TEAM_LOGO_CHANGED = "TeamLogoChanged"
	const val PROPERTY_TEAM_NAME_CHANGED = "TeamNameChanged"

	/* Notice Level Properties */
	const val PROPERTY_IS_URGENT_EXPIRES = "IsUrgentExpires"

	/* Other */
	const val PROPERTY_TEAM_NAME = "TeamName"
	const val PROPERTY_TEAM_ROLE = "TeamRole"
	const val PROPERTY_SOURCE_PAGE = "SourcePage"
	const val PROPERTY_ICON_TYPE = "IconType"
}
