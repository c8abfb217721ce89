/*
 * Defines the property keys that NbAnalytics writes into event maps. Only the string values reach
 * the event data, so a constant's Kotlin name can change freely, but a changed value changes the
 * key that is reported. Being internal, these keys can be used only inside this module.
 */
package tech.seltabex.nbtraining.analytics

internal object Properties {
    /**
     * These four keys are added to every team-level event by pushTeamLevelEvents, so a per-event
     * property must not reuse them or it will be overwritten.
     */
    const val PROPERTY_TEAM_NAME = "TeamName"
    const val PROPERTY_TEAM_ROLE = "TeamRole"
    const val PROPERTY_USER_PROFILE_NAME = "UserProfileName"
    const val PROPERTY_USER_ID = "UserId"
    /**
     * These two are set last by pushEvents and override any caller value under the same key.
     */
    const val PROPERTY_EVENT_VERSION = "EventsVersion"
    const val PROPERTY_SOURCE_PLATFORM = "SourcePlatform"
    /**
     * The keys from here through OsVersion are filled only by pushPlayTrainingVideo, from Build
     * fields and the os.version system property.
     */
    const val PROPERTY_USER = "User"
    const val PROPERTY_HOST = "Host"
    const val PROPERTY_MANUFACTURER = "Manufacturer"
    const val PROPERTY_ID = "Id"
    const val PROPERTY_HARDWARE = "Hardware"
    const val PROPERTY_DISPLAY = "Display"
    const val PROPERTY_BRAND = "Brand"
    const val PROPERTY_PRODUCT = "Product"
    const val PROPERTY_MODEL = "Model"
    const val PROPERTY_DEVICE = "Device"
    const val PROPERTY_RELEASE = "Release"
    const val PROPERTY_OSVERSION = "OsVersion"
    const val PROPERTY_RESOLUTION_PLAYED = "ResolutionPlayed"
    /**
     * View, start and resume events report their source under "Source", while the set-language
     * event uses the separate "SourcePage" key below.
     */
    const val PROPERTY_SOURCE_OF_START = "Source"
    /**
     * Values mix underscore and CamelCase styles, and each must match its reported key exactly,
     * including case.
     */
    const val PROPERTY_TRAINING_NAME = "Training_Name"
    const val PROPERTY_TIME_LEFT = "Time_Left"
    const val PROPERTY_EXIT_PAGE_COUNT = "ExitPageCount"
    const val PROPERTY_EXIT_CHAPTER_COUNT = "ExitChapterCount"
    const val PROPERTY_SCREEN_WIDTH = "ScreenWidth"
    const val PROPERTY_SCREEN_HEIGHT = "ScreenHeight"
    const val PROPERTY_COUNT_OF_CHAPTERS = "Count_Of_Chapters"
    const val PROPERTY_TRANING_STATUS = "Training_Status"
    const val PROPERTY_TIME_TAKEN = "TimeTaken"
    const val PROPERTY_EXIT_PAGE_TYPE = "ExitPageType"
    const val PROPERTY_EXIT_CHAPTER_TYPE = "ExitChapterType"
    const val PROPERTY_EXIT_CHAPTER_NAME = "ExitChapterName"
    const val PROPERTY_CHAPTER_NAME = "ChapterName"
    const val PROPERTY_TIME_AVAILABLE_SPACE = "AvailableSpace"
    const val PROPERTY_TIME_REQUIRED_SPACE = "RequiredSpace"
    const val PROPERTY_TOTAL_TIME_TAKEN = "TotalTimeTaken"
    const val PROPERTY_SELECTED_LANGUAGE = "SelectedLanguage"
    const val PROPERTY_SOURCE_PAGE = "SourcePage"
    const val PROPERTY_COURSE_TITLE = "CourseTitle"
    const val PROPERTY_IS_PREFERRED = "IsPreferred"
    const val PROPERTY_OLD_LANGUAGE = "OldLanguage"
}
