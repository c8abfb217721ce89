/*
 * Builds property maps for home-screen analytics events and forwards them to NbAnalyticsManager,
 * either as team-level events or as notice-level events that carry a notice and a board.
 * Board-scoped methods go through the private pushBoardLevelEvents overloads, which add the
 * board's name, type, role and visibility to the map before the team-level push; the two-argument
 * overload takes the board from NbCommonApp.board. Most public methods wrap their work in
 * try/catch and only print the stack trace, so an exception there does not reach the caller. The
 * methods without try/catch let exceptions from NbAnalyticsManager propagate.
 */
package tech.seltabex.nbhome.analytics

import android.os.Build
import tech.seltabex.nbcommon.NbCommonApp
import tech.seltabex.nbcommon.managers.NbAnalyticsManager
import tech.seltabex.nbcommon.model.NbBoard
import tech.seltabex.nbcommon.model.NbNotice

object NbHomeAnalytics {

    /**
     * Starts from an empty map, so the event carries only the board keys, or no properties at all
     * when board is null.
     */
    private fun pushBoardLevelEvents(eventName: String, board: NbBoard?) {
        pushBoardLevelEvents(eventName, HashMap(), board)
    }

    /**
     * Writes the board keys into the map the caller passed, and that same map is what gets pushed.
     * A null board skips the keys, but the event is still pushed. If reading or storing one
     * property throws, the keys already written stay and the later ones are skipped; for example,
     * a failure on role leaves only BoardName and BoardType. The push itself sits outside this
     * try, so its exceptions go to the caller.
     */
    private fun pushBoardLevelEvents(eventName: String, map: HashMap<String, Any>, board: NbBoard?) {
        board?.let {
            try {
                map[Properties.PROPERTY_BOARD_NAME] = it.displayName
                map[Properties.PROPERTY_BOARD_TYPE] = it.contentType
                map[Properties.PROPERTY_BOARD_ROLE] = it.role.toString()
                map[Properties.PROPERTY_BOARD_VISIBILITY] = it.visibility
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        NbAnalyticsManager.pushTeamLevelEvents(eventName, map)
    }

    // Uses the app's current board
    private fun pushBoardLevelEvents(eventName: String, map: HashMap<String, Any>) {
        // NbCommonApp.board is read at call time; when it is null, the event goes out without
        // board keys.
        pushBoardLevelEvents(eventName, map, NbCommonApp.board)
    }

    /**
     * Task events are pushed team-level with only the task keys; no board or notice is attached.
     */
    fun pushTaskSubmissionEvent(taskTitle : String, taskId : String){
        try {
            val map = HashMap<String, Any>()
            map[Properties.PROPERTY_TASK_TITLE] = taskTitle
            map[Properties.PROPERTY_TASK_ID] = taskId
            NbAnalyticsManager.pushTeamLevelEvents(Events.EVENT_TASK_SUBMIT, map)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun pushTaskSubmissionAbandonEvent(taskTitle : String, taskId : String){
        try {
            val map = HashMap<String, Any>()
            map[Properties.PROPERTY_TASK_TITLE] = taskTitle
            map[Properties.PROPERTY_TASK_ID] = taskId
            NbAnalyticsManager.pushTeamLevelEvents(Events.EVENT_ABANDON_TASK_SUBMISSION, map)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * taskStatus is passed through unchanged as TaskStatus, alongside the same title and id keys
     * as the submit events.
     */
    fun pushViewTaskEvent(taskTitle : String, taskId : String, taskStatus : String){
        try {
            val map = HashMap<String, Any>()
            map[Properties.PROPERTY_TASK_TITLE] = taskTitle
            map[Properties.PROPERTY_TASK_ID] = taskId
            map[Properties.PROPERTY_TASK_STATUS] = taskStatus
            NbAnalyticsManager.pushTeamLevelEvents(Events.EVENT_VIEW_TASK, map)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Both branches end in the same team-level push; only the non-null branch adds board keys. A
     * null board is not replaced by NbCommonApp.board, unlike in pushViewBoardEvent.
     */
    fun pushViewQuickToolsEvents(board: NbBoard?, widgetType: String){
        try {
            val map = HashMap<String, Any>()
            map[Properties.PROPERTY_WIDGET_TYPE] = widgetType
            if(board != null){
                pushBoardLevelEvents(Events.EVENT_VIEW_QUICK_TOOL, map, board)
            }else{
                NbAnalyticsManager.pushTeamLevelEvents(Events.EVENT_VIEW_QUICK_TOOL, map)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Notice-level events hand the extra map, the notice and the board to
     * NbAnalyticsManager.pushNoticeLevelEvents, passing any nulls on as given.
     */
    fun pushPostRemovedEvent(notice: NbNotice?, board: NbBoard?, sourcePage: String){
        try {
            val map = HashMap<String, Any>()
            map[Properties.PROPERTY_SOURCE_PAGE] = sourcePage
            NbAnalyticsManager.pushNoticeLevelEvents(Events.EVENT_POST_REMOVED, map, notice, board)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun pushViewNoticeEvent(notice: NbNotice?, board: NbBoard?, sourcePage: String) {
        try {
            val map = HashMap<String, Any>()
            map[Properties.PROPERTY_SOURCE_PAGE] = sourcePage
            NbAnalyticsManager.pushNoticeLevelEvents(Events.EVENT_VIEW_NOTICE, map, notice, board)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Uses the overload without an extra map and has no try/catch, so an exception from
     * NbAnalyticsManager reaches the caller. The same holds for the other one-line notice-level
     * methods below.
     */
    fun pushAttachmentDownloadEvent(notice: NbNotice?, board: NbBoard?){
        NbAnalyticsManager.pushNoticeLevelEvents(Events.EVENT_ATTACHMENT_DOWNLOADED, notice, board)
    }

    /**
     * Always records IsUrgent as "N"; the overload below stores whatever string the caller gives
     * instead.
     */
    fun pushNewNoticePostedEvent(notice: NbNotice?, board: NbBoard?) {
        val map = HashMap<String, Any>()
        map[Properties.PROPERTY_IS_URGENT] = "N"
        NbAnalyticsManager.pushNoticeLevelEvents(Events.EVENT_CREATE_NOTICE, map, notice, board)
    }

    fun pushNewNoticePostedEvent(notice: NbNotice?, board: NbBoard?, isUrgent: String) {
        val map = HashMap<String, Any>()
        map[Properties.PROPERTY_IS_URGENT] = isUrgent
        NbAnalyticsManager.pushNoticeLevelEvents(Events.EVENT_CREATE_NOTICE, map, notice, board)
    }

    /**
     * Sends Create_Notice_Abandon with the notice type. The board goes to the explicit-board
     * overload, so a null board means no board keys rather than the app's current board.
     */
    fun pushCreateNoticeEvent(type: String, board: NbBoard?) {
        try {
            val map = HashMap<String, Any>()
            map[Properties.PROPERTY_NOTICE_TYPE] = type
            pushBoardLevelEvents(Events.EVENT_CREATE_NOTICE_ABANDON, map, board)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Same as the overload above, plus IsUrgent set to the caller's string.
     */
    fun pushCreateNoticeEvent(type: String, board: NbBoard?, isUrgent: String) {
        try {
            val map = HashMap<String, Any>()
            map[Properties.PROPERTY_NOTICE_TYPE] = type
            map[Properties.PROPERTY_IS_URGENT] = isUrgent
            pushBoardLevelEvents(Events.EVENT_CREATE_NOTICE_ABANDON, map, board)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * firstComment is stored as given under FirstCommentOnPost; no Y/N conversion is done here.
     */
    fun pushCommentPostedEvent(notice: NbNotice?, board: NbBoard?, firstComment : String) {
        try {
            val map = HashMap<String, Any>()
            map[Properties.PROPERTY_FIRST_COMMENT_ON_POST] = firstComment
            NbAnalyticsManager.pushNoticeLevelEvents(Events.EVENT_COMMENT_POSTED, map, notice, board)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun pushMediaViewedEvent(notice: NbNotice?, board: NbBoard?){
        NbAnalyticsManager.pushNoticeLevelEvents(Events.EVENT_MEDIA_VIEW, notice, board)
    }

    fun pushPostLikeEvent(notice: NbNotice?, board: NbBoard?, sourcePage: String){
        try {
            val map = HashMap<String, Any>()
            map[Properties.PROPERTY_SOURCE_PAGE] = sourcePage
            NbAnalyticsManager.pushNoticeLevelEvents(Events.EVENT_LIKE, map, notice, board)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun pushPostUnLikeEvent(notice: NbNotice?, board: NbBoard?, sourcePage: String){
        try {
            val map = HashMap<String, Any>()
            map[Properties.PROPERTY_SOURCE_PAGE] = sourcePage
            NbAnalyticsManager.pushNoticeLevelEvents(Events.EVENT_UNLIKE, map, notice, board)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun pushVoteDoneEvent(notice: NbNotice?, board: NbBoard?, pollTitle: String){
        try {
            val map = HashMap<String, Any>()
            map[Properties.PROPERTY_POLL_TITLE] = pollTitle
            NbAnalyticsManager.pushNoticeLevelEvents(Events.EVENT_VOTE_DONE, map, notice, board)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * quizAnswer is stored under the CorrectAnswer key exactly as passed in.
     */
    fun pushQuizAnsweredEvent(notice: NbNotice?, board: NbBoard?, quizTitle: String, quizAnswer: String){
        try {
            val map = HashMap<String, Any>()
            map[Properties.PROPERTY_QUIZ_TITLE] = quizTitle
            map[Properties.PROPERTY_CORRECT_ANSWER] = quizAnswer
            NbAnalyticsManager.pushNoticeLevelEvents(Events.EVENT_QUIZ_ANSWERED, map, notice, board)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun pushRepostEvent(notice: NbNotice?, board: NbBoard?, sourcePage: String){
        try {
            val map = HashMap<String, Any>()
            map[Properties.PROPERTY_SOURCE_PAGE] = sourcePage
            NbAnalyticsManager.pushNoticeLevelEvents(Events.EVENT_REPOST, map, notice, board)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Board-only events go through the one-board overload with an empty map, so they carry just
     * the board keys. Only property reading is guarded there, so an exception from the push
     * reaches the caller.
     */
    fun pushBoardCreatedEvent(board: NbBoard?){
        pushBoardLevelEvents(Events.EVENT_BOARD_CREATED, board)
    }

    fun pushViewBoardMembers(board: NbBoard?, sourcePage: String){
        try {
            val map = HashMap<String, Any>()
            map[Properties.PROPERTY_SOURCE_PAGE] = sourcePage
            pushBoardLevelEvents(Events.EVENT_VIEW_BOARD_MEMBERS, map, board)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Takes no board argument: the two-argument overload fills the board keys from
     * NbCommonApp.board at the moment of the call, next to IconType and SourcePage.
     */
    fun pushViewBoardEvent(iconType: String, sourcePage: String){
        try {
            val map = HashMap<String, Any>()
            map[Properties.PROPERTY_ICON_TYPE] = iconType
            map[Properties.PROPERTY_SOURCE_PAGE] = sourcePage
            pushBoardLevelEvents(Events.EVENT_VIEW_BOARD, map)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun pushViewAllBoardsEvent(){
        NbAnalyticsManager.pushTeamLevelEvents(Events.EVENT_VIEW_ALL_BOARDS, HashMap())
    }

    /**
     * Sends Create_Board_Abandon with an empty map and no board keys.
     */
    fun pushCreateBoardEvent(){
        NbAnalyticsManager.pushTeamLevelEvents(Events.EVENT_CREATE_BOARD_ABANDON, HashMap())
    }


    fun pushLeaveBoardEvent(board: NbBoard?){
        pushBoardLevelEvents(Events.EVENT_LEAVE_BOARD, board)
    }

    fun pushBoardPrivacySettingUpdatedEvent(board: NbBoard?){
        pushBoardLevelEvents(Events.EVENT_BOARD_PRIVACY_SETTINGS_UPDATED, board)
    }

    fun pushUrgentNoticePresentedEvent(notice: NbNotice?, board: NbBoard?){
        NbAnalyticsManager.pushNoticeLevelEvents(Events.EVENT_URGENT_NOTICE_PRESENTED, notice, board)
    }

    fun pushUrgentNoticeAcknowledgedEvent(notice: NbNotice?, board: NbBoard?){
        NbAnalyticsManager.pushNoticeLevelEvents(Events.EVENT_URGENT_NOTICE_ACKNOWLEDGE, notice, board)
    }

    fun pushUrgentNoticeDismissedEvent(notice: NbNotice?, board: NbBoard?){
        NbAnalyticsManager.pushNoticeLevelEvents(Events.EVENT_URGENT_NOTICE_DISMISSED, notice, board)
    }

    /**
     * The argument order differs from the key order: hasOverlayPermission goes to
     * DrawOverAppPermissionGiven and hasNotificationExpires to IsUrgentExpires. There is no
     * try/catch, so failures reach the caller.
     */
    fun pushUrgentNoticeErrorEvent(notice: NbNotice?, board: NbBoard?, hasOverlayPermission: String, hasNotificationExpires: String){
        val map = HashMap<String, Any>()
        map[Properties.PROPERTY_IS_URGENT_EXPIRES] = hasNotificationExpires
        map[Properties.PROPERTY_HAS_OVERLAY_PERMISSION] = hasOverlayPermission
        NbAnalyticsManager.pushNoticeLevelEvents(Events.EVENT_URGENT_NOTICE_ERROR, map, notice, board)
    }

    /**
     * Uses the same DrawOverAppPermissionGiven key as pushUrgentNoticeErrorEvent, but as a
     * team-level event with no notice or board.
     */
    fun pushDrawOverAppPermissionResult(isPermissionGiven: String){
        try {
            val map = HashMap<String, Any>()
            map.put(Properties.PROPERTY_HAS_OVERLAY_PERMISSION, isPermissionGiven)
            NbAnalyticsManager.pushTeamLevelEvents(
                Events.EVENT_DRAW_OVER_APP_PERMISSION_RESULT,
                map
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun pushReadStateEvent(notice: NbNotice?, board: NbBoard?) {
        NbAnalyticsManager.pushNoticeLevelEvents(Events.EVENT_READ_STATS, notice, board)
    }

    fun pushCommentViewedEvents(notice: NbNotice?, board: NbBoard?) {
        NbAnalyticsManager.pushNoticeLevelEvents(Events.EVENT_COMMENTS_VIEWED, notice, board)
    }

    fun pushChecklistStatusEvent(board: NbBoard?, checklistTitle: String, checklistState: String){
        try {
            val map = HashMap<String, Any>()
            map[Properties.PROPERTY_CHECKLIST_TITLE] = checklistTitle
            map[Properties.PROPERTY_CHECKLIST_STATE] = checklistState
            pushBoardLevelEvents(
                Events.EVENT_CHECKLIST_STATUS,
                map,
                board
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * pendingCount is stored as an Int, not a string, so the manager receives a numeric value,
     * e.g. 3 rather than "3".
     */
    fun pushChecklistPendingEvent(board: NbBoard?, pendingCount: Int){
        try {
            val map = HashMap<String, Any>()
            map[Properties.PROPERTY_PENDING_COUNT] = pendingCount
            pushBoardLevelEvents(
                Events.EVENT_CHECKLIST_PENDING,
                map,
                board
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun pushChecklistRetryEvent(board: NbBoard?, checklistTitle: String, checklistId: String){
        try {
            val map = HashMap<String, Any>()
            map[Properties.PROPERTY_CHECKLIST_TITLE] = checklistTitle
            map[Properties.PROPERTY_CHECKLIST_ID] = checklistId
            pushBoardLevelEvents(
                Events.EVENT_CHECKLIST_RETRY,
                map,
                board
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * isDraft is turned into "Y" or "N"; for example, true gives IsDraft = "Y".
     * pushDraftCreatedEvent below builds the same keys under a different event name.
     */
    fun pushChecklistSubmittedEvent(board: NbBoard?, checklistTitle: String, checklistId: String, isDraft: Boolean){
        try {
            val map = HashMap<String, Any>()
            map[Properties.PROPERTY_CHECKLIST_TITLE] = checklistTitle
            map[Properties.PROPERTY_CHECKLIST_ID] = checklistId
            map[Properties.PROPERTY_IS_DRAFT] = if(isDraft) "Y" else "N"
            pushBoardLevelEvents(
                Events.EVENT_CHECKLIST_SUBMITTED,
                map,
                board
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun pushDraftCreatedEvent(board: NbBoard?, checklistTitle: String, checklistId: String, isDraft: Boolean){
        try {
            val map = HashMap<String, Any>()
            map[Properties.PROPERTY_CHECKLIST_TITLE] = checklistTitle
            map[Properties.PROPERTY_CHECKLIST_ID] = checklistId
            map[Properties.PROPERTY_IS_DRAFT] = if(isDraft) "Y" else "N"
            pushBoardLevelEvents(
                Events.EVENT_DRAFT_CHECKLIST_CREATED,
                map,
                board
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Uses the page constant PAGE_NOTIFICATIONS as the event name, pushed team-level with no
     * board.
     */
    fun pushPageNotificationEvent(notificationIndicator: String){
        try {
            val map = HashMap<String, Any>()
            map[Properties.PROPERTY_NOTIFICATION_INDICATOR] = notificationIndicator
            NbAnalyticsManager.pushTeamLevelEvents(
                Events.PAGE_NOTIFICATIONS,
                map
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Unlike the checklist methods, hasImportantCards and the two counts are stored as raw Boolean
     * and Int values. The CPU ABI fields are read from android.os.Build on each call, and density
     * is stored as given.
     */
    fun pushPageHomePageEvent(hasImportantCards: Boolean, trainingCardCount: Int, noticeCardCount: Int, density: String){
        try {
            val map = HashMap<String, Any>()
            map[Properties.PROPERTY_HAS_IMPORTANT_CARDS] = hasImportantCards
            map[Properties.PROPERTY_TRAINING_CARD_COUNT] = trainingCardCount
            map[Properties.PROPERTY_NOTICE_CARD_COUNT] = noticeCardCount
            map[Properties.PROPERTY_CPU_ABI] = Build.CPU_ABI
            map[Properties.PROPERTY_CPU_ABI2] = Build.CPU_ABI2
            map[Properties.PROPERTY_DEVICE_DENSITY] = density
            NbAnalyticsManager.pushTeamLevelEvents(
                Events.PAGE_HOME_PAGE,
                map
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
