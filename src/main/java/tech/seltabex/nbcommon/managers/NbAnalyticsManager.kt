/*
 * Enriches an analytics event's property map in layers: pushNoticeLevelEvents adds notice fields,
 * pushBoardLevelEvents adds board fields, pushTeamLevelEvents adds team and user fields, and
 * pushEvents adds the platform, events version and network type. Each layer mutates the caller's
 * HashMap in place and then calls the next, so a value the caller put under a Properties key can
 * be overwritten. Each layer catches and prints exceptions rather than throwing them.
 */
package tech.seltabex.nbcommon.managers

import android.app.Application
import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import tech.seltabex.nbcommon.NbCommonApp
import tech.seltabex.nbcommon.NbHelper
import tech.seltabex.nbcommon.core.NbUtil
import tech.seltabex.nbcommon.model.NbBoard
import tech.seltabex.nbcommon.model.NbNotice

object NbAnalyticsManager {
    // Analytics constants
    private const val CHANNEL_ID = "example.analytics"
    private const val CHANNEL_NAME = "Analytics"
    private const val CHANNEL_DESCRIPTION = "Example analytics notification channel"

    private const val ACCOUNT_ID = "YOUR_ACCOUNT_ID"
    private const val ACCOUNT_TOKEN = "YOUR_ACCOUNT_TOKEN"

    private const val SOURCE_PLATFORM = "Android"
    private const val EVENTS_VERSION = "V2"



    fun initialize(context: Context) {

    }

    fun initializeApplicationLifecycle(application: Application) {
    }

    /**
     * Starts from a fresh map, so the event carries only the properties the layers add.
     */
    fun pushNoticeLevelEvents(eventName: String, notice: NbNotice?, board: NbBoard?) {
        pushNoticeLevelEvents(eventName, hashMapOf(), notice, board)
    }

    /**
     * A null notice skips straight to the board layer; if an accessor throws, the keys already
     * written stay and the chain still continues.
     */
    fun pushNoticeLevelEvents(eventName: String, data: HashMap<String, Any>, notice: NbNotice?, board: NbBoard?) {
        if (notice != null) {
            try {
                data[Properties.PROPERTY_NOTICE_TYPE] = NbHelper.getContentType(notice.contentType, false, false)
                data[Properties.PROPERTY_NOTICE_STATE] = if (notice.isRead) "Read" else "Unread"
                data[Properties.PROPERTY_NOTICE_ID] = notice.id.toString()
                data[Properties.PROPERTY_NOTICE_TITLE] = notice.getTitle()
            } catch (exception: Exception) {
                exception.printStackTrace()
            }
        }

        pushBoardLevelEvents(eventName, data, board)
    }

    /**
     * Uses the board held by NbCommonApp at call time; when it is null, no board fields are added.
     */
    fun pushBoardLevelEvents(eventName: String, data: HashMap<String, Any>) {
        pushBoardLevelEvents(eventName, data, NbCommonApp.board)
    }

    fun pushBoardLevelEvents(eventName: String, data: HashMap<String, Any>, board: NbBoard?) {
        // Same rule as the notice layer: a throw keeps the board keys written before it and does
        // not stop the chain.
        if (board != null) {
            try {
                data[Properties.PROPERTY_BOARD_NAME] = board.displayName
                data[Properties.PROPERTY_BOARD_TYPE] = board.contentType
                data[Properties.PROPERTY_BOARD_ROLE] = board.role.toString()
                data[Properties.PROPERTY_BOARD_VISIBILITY] = board.visibility
            } catch (exception: Exception) {
                exception.printStackTrace()
            }
        }

        pushTeamLevelEvents(eventName, data)
    }

    fun pushTeamLevelEvents(eventName: String, data: HashMap<String, Any>) {
        // pushEvents sits inside this try, so any failure here, including the !! on a null user
        // id, means the global properties are never added.
        try {
            val nbCommonApp = NbCommonApp
            val team = nbCommonApp.teamState.getTeam(nbCommonApp.application)

            // TextUtils.isEmpty treats null and "" alike, so a team with an empty display name
            // gets no TeamName key.
            if (!TextUtils.isEmpty(team.displayName)) {
                data[Properties.PROPERTY_TEAM_NAME] = team.displayName
            }

            if (!TextUtils.isEmpty(team.role.toString())) {
                data[Properties.PROPERTY_TEAM_ROLE] = team.role.toString()
            }

            data[Properties.PROPERTY_USER_PROFILE_NAME] = nbCommonApp.userState.user.name
            data[Properties.PROPERTY_USER_ID] = nbCommonApp.userState.user.id!!

            pushEvents(eventName, data)
        } catch (exception: Exception) {
            exception.printStackTrace()
        }
    }

    /**
     * Last step of the chain, and also callable directly; the three keys it sets always overwrite
     * whatever the caller supplied.
     */
    fun pushEvents(eventName: String, data: HashMap<String, Any>) {
        // Global Source Platform property
        data[Properties.PROPERTY_SOURCE_PLATFORM] = SOURCE_PLATFORM
        data[Properties.PROPERTY_EVENT_VERSION] = EVENTS_VERSION

        data[Properties.PROPERTIES_NETWORK_TYPE] = NbCommonApp.systemState.networkType
    }

    /**
     * Sets a few basic user profile properties
     */
    fun pushUserProfile(
        displayName: String?, identity: String, email: String?, phone: String?,
        isDrawOverAppEnabled: String?
    ) {
        // Only non-empty inputs become keys; LoginMode is set by email and then by phone, so when
        // both are given it ends as "Phone".
        val userProfiles = hashMapOf<String, Any>()
        if (!TextUtils.isEmpty(displayName)) {
            userProfiles["Name"] = displayName.orEmpty()
        }
        if (!TextUtils.isEmpty(identity)) {
            userProfiles["Identity"] = identity
        }
        if (!TextUtils.isEmpty(email)) {
            userProfiles["Email"] = email.orEmpty()
            userProfiles["LoginMode"] = "Email"
        }
        if (!TextUtils.isEmpty(phone)) {
            userProfiles["Phone"] = phone.orEmpty()
            userProfiles["LoginMode"] = "Phone"
        }
        if (!TextUtils.isEmpty(isDrawOverAppEnabled)) {
            userProfiles["DrawOverApp_UserProp "] = isDrawOverAppEnabled.orEmpty()
        }
        // Unlike the fields above, this key and the two below are written on every call, whatever
        // the inputs.
        userProfiles["DefaultDrawPermission_UserProp "] = "N"

        // Set the flag as Y if its SDK user
        userProfiles["SDKUser"] = if (NbUtil.isSdk()) "Y" else "N"
        userProfiles["HasUsedAndroid"] = "Y"
    }

    fun pushNotification(application: Application, bundle: Bundle): Boolean {
        return false
    }

    fun trackPushNotification(bundle: Bundle?) {

    }
}
