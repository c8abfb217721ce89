/*
 * Holds the event names that NbHomeAnalytics passes to NbAnalyticsManager as the eventName of its
 * team-level and notice-level pushes. Each constant's value is the literal string that gets sent.
 * Changing a value changes what is recorded, while renaming a constant only affects the code that
 * refers to it.
 */
package tech.seltabex.nbhome.analytics

object Events {
    const val EVENT_VIEW_TASK = "View_Task"
    const val EVENT_TASK_SUBMIT = "Task_Submitted"
    const val EVENT_ABANDON_TASK_SUBMISSION = "Abandon_Task_Submission"

    const val EVENT_VIEW_NOTICE = "View_Notice"
    /**
     * Sent by pushDrawOverAppPermissionResult as a team-level event, with no board or notice
     * attached.
     */
    const val EVENT_DRAW_OVER_APP_PERMISSION_RESULT = "Draw_Over_App_Permission_Result"
    const val EVENT_MEDIA_VIEW = "Media_Viewed"
    const val EVENT_COMMENTS_VIEWED = "Comments_Viewed"
    const val EVENT_COMMENT_POSTED = "Comment_Posted"
    const val EVENT_LIKE = "Like_Post"
    const val EVENT_UNLIKE = "Unlike_Post"
    const val EVENT_QUIZ_ANSWERED = "Quiz_Answered"
    const val EVENT_VOTE_DONE = "Poll_Voted"
    const val EVENT_POST_REMOVED = "Post_Removed"
    const val EVENT_REPOST = "Repost"

    // Notice/Shift posted
    const val EVENT_CREATE_NOTICE = "New_Notice_Posted"
    /**
     * Sent by both pushCreateNoticeEvent overloads, with the notice type and, in one of them, the
     * urgent flag.
     */
    const val EVENT_CREATE_NOTICE_ABANDON = "Create_Notice_Abandon"

    // Board related events
    const val EVENT_BOARD_CREATED = "Board_Created"
    const val EVENT_VIEW_BOARD = "View_Board"
    const val EVENT_VIEW_BOARD_MEMBERS = "View_Board_Members"
    const val EVENT_VIEW_ALL_BOARDS = "View_All_Boards"
    const val EVENT_VIEW_QUICK_TOOL = "View_Quick_Tool"
    /**
     * Sent by pushCreateBoardEvent with an empty property map and no board keys.
     */
    const val EVENT_CREATE_BOARD_ABANDON = "Create_Board_Abandon"
    const val EVENT_LEAVE_BOARD = "Leave_Board"
    const val EVENT_BOARD_PRIVACY_SETTINGS_UPDATED = "Board_Privacy_Settings_Updated"

    // Urgent Shift Notice
    const val EVENT_URGENT_NOTICE_PRESENTED = "Urgent_Notice_Presented"
    const val EVENT_URGENT_NOTICE_ACKNOWLEDGE = "Urgent_Notice_Acknowledged"
    const val EVENT_URGENT_NOTICE_DISMISSED = "Urgent_Notice_Dismissed"
    const val EVENT_URGENT_NOTICE_ERROR = "Urgent_Notice_Error"

    const val EVENT_READ_STATS = "Read_Stats"
    const val EVENT_ATTACHMENT_DOWNLOADED = "Attachment_Downloaded"

    // HomePage Analytics
    const val EVENT_CHECKLIST_STATUS = "Checklist_Status"
    const val EVENT_CHECKLIST_PENDING = "Checklist_Pending"
    const val EVENT_CHECKLIST_RETRY = "Checklist_Retry_Pending"
    const val EVENT_CHECKLIST_SUBMITTED = "Checklist_Submitted"
    const val EVENT_DRAFT_CHECKLIST_CREATED = "Draft_Checklist_Created"
    /**
     * These two page constants are also pushed as event names: PAGE_HOME_PAGE by
     * pushPageHomePageEvent and PAGE_NOTIFICATIONS by pushPageNotificationEvent.
     */
    const val PAGE_HOME_PAGE = "Page_Homepage"
    const val PAGE_NOTIFICATIONS = "Page_Notifications"
}
