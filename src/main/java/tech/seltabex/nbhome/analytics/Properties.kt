/*
 * Holds the property keys for the maps built by NbHomeAnalytics; each value is the literal key
 * sent to NbAnalyticsManager, so changing a value changes the recorded key. Several keys are
 * shared across events. For example, SourcePage is used by the view, like, unlike, repost, remove
 * and board-member events, and DrawOverAppPermissionGiven by both the urgent-error and
 * permission-result events.
 */
package tech.seltabex.nbhome.analytics

object Properties {
    const val PROPERTY_ICON_TYPE = "IconType"
    const val PROPERTY_IS_URGENT = "IsUrgent"
    const val PROPERTY_IS_URGENT_EXPIRES = "IsUrgentExpires"
    const val PROPERTY_HAS_OVERLAY_PERMISSION = "DrawOverAppPermissionGiven"
    const val PROPERTY_NOTICE_TYPE = "NoticeType"
    /**
     * These four board keys are filled by pushBoardLevelEvents from the board's display name,
     * content type, role and visibility.
     */
    const val PROPERTY_BOARD_NAME = "BoardName"
    const val PROPERTY_BOARD_TYPE = "BoardType"
    const val PROPERTY_BOARD_ROLE = "BoardRole"
    const val PROPERTY_BOARD_VISIBILITY = "BoardVisibility"
    const val PROPERTY_FIRST_COMMENT_ON_POST = "FirstCommentOnPost"
    const val PROPERTY_POLL_TITLE = "PollTitle"
    const val PROPERTY_QUIZ_TITLE = "QuizTitle"
    const val PROPERTY_CORRECT_ANSWER = "CorrectAnswer"
    const val PROPERTY_SOURCE_PAGE = "SourcePage"
    /**
     * PendingCount, TrainingCardCount and NoticeCardCount carry Int values rather than strings.
     */
    const val PROPERTY_PENDING_COUNT = "PendingCount"
    const val PROPERTY_TRAINING_CARD_COUNT = "TrainingCardCount"
    const val PROPERTY_IS_DRAFT = "IsDraft"
    const val PROPERTY_CHECKLIST_STATE = "ChecklistState"
    const val PROPERTY_TASK_TITLE = "TaskTitle"
    const val PROPERTY_TASK_ID = "TaskId"
    const val PROPERTY_TASK_STATUS = "TaskStatus"
    const val PROPERTY_CHECKLIST_ID = "ChecklistId"
    const val PROPERTY_CHECKLIST_TITLE = "ChecklistTitle"
    const val PROPERTY_WIDGET_TYPE = "WdigetType"
    const val PROPERTY_HAS_IMPORTANT_CARDS = "HasImportantCards"
    const val PROPERTY_NOTICE_CARD_COUNT = "NoticeCardCount"
    /**
     * These three values repeat their constant names instead of following the CamelCase form of
     * the other keys; the literal string is what is sent.
     */
    const val PROPERTY_CPU_ABI = "PROPERTY_CPU_ABI"
    const val PROPERTY_CPU_ABI2 = "PROPERTY_CPU_ABI2"
    const val PROPERTY_DEVICE_DENSITY = "PROPERTY_DEVICE_DENSITY"
    const val PROPERTY_NOTIFICATION_INDICATOR = "NotificationIndicator"
}
