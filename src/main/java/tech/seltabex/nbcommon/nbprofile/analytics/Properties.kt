/*
 * Property keys for the profile analytics events: one for a profile view, three for a profile
 * update and two for a logout.
 */
package tech.seltabex.nbcommon.nbprofile.analytics

object Properties {

    const val PROPERTY_MEMBER_NAME = "MemberName"

    const val PROPERTY_NEW_USER_PROFILE_NAME = "NewUserProfileName"
    const val PROPERTY_PIC_CHANGED = "PicChanged"
    const val PROPERTY_PROFILE_NAME_CHANGED = "ProfileNameChanged"

    const val PROPERTY_LOGIN_MODE = "LoginMode"
    const val PROPERTY_LOGIN_VALUE = "LoginValue"
}
