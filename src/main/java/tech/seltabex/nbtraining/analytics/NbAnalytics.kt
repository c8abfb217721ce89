/*
 * Builds analytics events for training screens as string-keyed maps and enriches them in two
 * stages before they leave this class. Each push method fills its own properties, then calls
 * pushTeamLevelEvents, which adds the team name, team role, user profile name and user id from
 * NbCommonApp state, and finally pushEvents, which stamps the source platform and events version.
 * The same HashMap is mutated in place along that chain. Every public entry point except
 * pushEvents wraps its work in try/catch and only prints the stack trace, so a failure drops the
 * event without reaching the caller. All behaviour lives in the companion object; the class
 * instance holds nothing.
 */
package tech.seltabex.nbtraining.analytics

import android.app.Application
import android.content.Context
import android.os.Build
import android.text.TextUtils
import tech.seltabex.nbcommon.NbCommonApp
import tech.seltabex.nbcommon.core.NbSharedPreferenceProvider
import tech.seltabex.nbcommon.nbimage.cloudinary.NbImageProvider

class NbAnalytics {

    constructor(app: Application) : super()

    companion object {
        private const val CHANNEL_ID = "tech.seltabex.analytics"
        private const val CHANNEL_NAME = "Analytics"
        private const val CHANNEL_DESCRIPTION = "Acme analytics notification channel"
        private const val ACCOUNT_ID = "YOUR_ACCOUNT_ID"
        private const val ACCOUNT_TOKEN = "YOUR_ACCOUNT_TOKEN"
        // Written into every event by pushEvents as the EventsVersion property, next to
        // SOURCE_PLATFORM.
        private const val EVENTS_VERSION = "V1"

        private const val SOURCE_PLATFORM = "Android"

        fun pushPauseTrainingEvent(
            trainingName: String?,
            exitPageType: String,
            exitChapterType: String,
            exitChapterName: String,
            exitPageCount: Int,
            exitChapterCount: Int
        ) {
            try {
                val data: HashMap<String, Any> = HashMap()
                data.put(Properties.PROPERTY_EXIT_PAGE_TYPE, exitPageType)
                // HashMap<String, Any> cannot hold null values, so a missing training name leaves
                // the key out instead of storing null.
                if (trainingName != null) {
                    data.put(Properties.PROPERTY_TRAINING_NAME, trainingName)
                }
                data.put(Properties.PROPERTY_EXIT_CHAPTER_TYPE, exitChapterType)
                data.put(Properties.PROPERTY_EXIT_CHAPTER_NAME, exitChapterName)
                data.put(Properties.PROPERTY_EXIT_PAGE_COUNT, exitPageCount)
                data.put(Properties.PROPERTY_EXIT_CHAPTER_COUNT, exitChapterCount)
                pushTeamLevelEvents(Events.EVENT_PAUSE_TRAINING, data)
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
            }
        }

        // Carries the same four properties as pushStartTrainingEvent and differs only in the event
        // name; time left and chapter count are passed through as already formatted strings.
        fun pushResumeTrainingEvent(
            sourcePage: String,
            trainingName: String,
            timeLeft: String,
            chapterCount: String
        ) {
            try {
                val data: HashMap<String, Any> = HashMap()
                data.put(Properties.PROPERTY_SOURCE_OF_START, sourcePage)
                data.put(Properties.PROPERTY_TRAINING_NAME, trainingName)
                data.put(Properties.PROPERTY_TIME_LEFT, timeLeft)
                data.put(
                    Properties.PROPERTY_COUNT_OF_CHAPTERS,
                    chapterCount
                )
                pushTeamLevelEvents(Events.EVENT_RESUME_TRAINING, data)
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
            }
        }

        fun pushSetLanguageEvent(
            courseTitle: String,
            selectedLanguage: String,
            isPreferred: Boolean,
            sourcePage: String
        ) {
            try {
                val data: HashMap<String, Any> = HashMap()
                data.put(Properties.PROPERTY_COURSE_TITLE, courseTitle)
                data.put(
                    Properties.PROPERTY_SELECTED_LANGUAGE,
                    selectedLanguage
                )
                // The flag is sent as the text "Y" or "N", not as a boolean;
                // pushSwitchLanguageEvents uses the same encoding.
                data.put(
                    Properties.PROPERTY_IS_PREFERRED,
                    if (isPreferred) "Y" else "N"
                )
                data.put(Properties.PROPERTY_SOURCE_PAGE, sourcePage)

                pushTeamLevelEvents(Events.EVENT_SET_LANGUAGE, data)
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
            }
        }

        fun pushSwitchLanguageEvents(
            courseTitle: String,
            selectedLanguage: String,
            isPreferred: Boolean,
            oldLanguage: String
        ) {
            try {
                val data: HashMap<String, Any> = HashMap()
                data.put(Properties.PROPERTY_COURSE_TITLE, courseTitle)
                data.put(
                    Properties.PROPERTY_SELECTED_LANGUAGE,
                    selectedLanguage
                )
                data.put(
                    Properties.PROPERTY_IS_PREFERRED,
                    if (isPreferred) "Y" else "N"
                )
                // The switch event differs from the set event only by carrying the previous
                // language here in place of the source page.
                data.put(Properties.PROPERTY_OLD_LANGUAGE, oldLanguage)

                pushTeamLevelEvents(Events.EVENT_SWITCH_LANGUAGE, data)
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
            }
        }

        // The training name is optional as in the pause event, while totalTimeTaken is always
        // stored as a boxed Long.
        fun pushCompleteTrainingEvents(trainingName: String?, totalTimeTaken: Long) {
            try {
                val data: HashMap<String, Any> = HashMap()
                if (trainingName != null) {
                    data.put(Properties.PROPERTY_TRAINING_NAME, trainingName)
                }
                data.put(Properties.PROPERTY_TOTAL_TIME_TAKEN, totalTimeTaken)
                pushTeamLevelEvents(Events.EVENT_COMPLETE_TRAINING, data)
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
            }
        }

        fun pushTeamLevelEvents(
            eventName: String,
            data: java.util.HashMap<String, Any>
        ) {

            try {
                // Anything that throws from here on, such as reading team or user state, is caught
                // below and the whole event is dropped, because pushEvents is reached only after
                // all these fields are added.
                val team = NbCommonApp.teamState.getTeam(NbCommonApp.application)
                // TextUtils.isEmpty is true for null as well as "", so a team without a display
                // name simply has no TeamName key.
                if (!TextUtils.isEmpty(team.displayName)) {
                    data.put(Properties.PROPERTY_TEAM_NAME, team.displayName)
                }

                // The role is checked in its string form, so it is skipped only when that text is
                // empty.
                if (!TextUtils.isEmpty(team.role.toString())) {
                    data.put(Properties.PROPERTY_TEAM_ROLE, team.role.toString())
                }
                data.put(Properties.PROPERTY_USER_PROFILE_NAME, NbCommonApp.userState.user.name)
                // If userId is null or is not a Long, the cast throws, the catch below prints it
                // and the event goes no further.
                data.put(Properties.PROPERTY_USER_ID, NbCommonApp.userState.userId as Long)

                NbAnalytics.pushEvents(
                    eventName,
                    data
                )
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
            }
        }

        fun pushEvents(
            eventName: String,
            data: java.util.HashMap<String, Any>
        ) {
            // Added last, so these two entries overwrite any same-named values a caller put in.
            // This method has no catch of its own; when reached through pushTeamLevelEvents, its
            // failures are caught there.
            data.put(Properties.PROPERTY_SOURCE_PLATFORM, SOURCE_PLATFORM)
            data.put(Properties.PROPERTY_EVENT_VERSION, EVENTS_VERSION)
        }

        fun pushPlayTrainingVideo(context: Context?) {
            // Without a context neither the screen width nor the stored screen size can be read,
            // so no event is built at all.
            if (context == null) {
                return;
            }
            try {
                val data: HashMap<String, Any> = HashMap()
                data.put(
                    Properties.PROPERTY_RESOLUTION_PLAYED,
                    NbImageProvider.getInstance().getScreenEffectiveWidth(context).toString()
                )
                // On Android the os.version system property is the Linux kernel version, which is
                // why the platform release is recorded separately below.
                data.put(
                    Properties.PROPERTY_OSVERSION,
                    System.getProperty("os.version").toString()
                )
                data.put(Properties.PROPERTY_RELEASE, Build.VERSION.RELEASE)
                data.put(Properties.PROPERTY_DEVICE, Build.DEVICE)
                data.put(Properties.PROPERTY_MODEL, Build.MODEL)
                data.put(Properties.PROPERTY_PRODUCT, Build.PRODUCT)
                data.put(Properties.PROPERTY_BRAND, Build.BRAND)
                data.put(Properties.PROPERTY_DISPLAY, Build.DISPLAY)
                data.put(Properties.PROPERTY_HARDWARE, Build.HARDWARE)
                data.put(Properties.PROPERTY_ID, Build.ID)
                data.put(Properties.PROPERTY_MANUFACTURER, Build.MANUFACTURER)
                data.put(Properties.PROPERTY_USER, Build.USER)
                data.put(Properties.PROPERTY_HOST, Build.HOST)
                // Screen width and height come from values stored earlier in shared preferences,
                // not from a measurement taken here.
                data.put(
                    Properties.PROPERTY_SCREEN_WIDTH,
                    NbSharedPreferenceProvider.readScreenWidth(context)
                )
                data.put(
                    Properties.PROPERTY_SCREEN_HEIGHT,
                    NbSharedPreferenceProvider.readScreenHeight(context)
                )
                pushTeamLevelEvents(Events.EVENT_TRAINING_PLAY_VIDEO, data)
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
            }
        }

        fun pushViewTrainingEvent(
            sourcePage: String,
            trainingName: String,
            timeLeft: String,
            isNewStart: Boolean,
            chapterCount: String
        ) {
            try {
                val data: HashMap<String, Any> = HashMap()
                data.put(
                    Properties.PROPERTY_SOURCE_OF_START,
                    sourcePage
                )
                data.put(Properties.PROPERTY_TRAINING_NAME, trainingName)
                data.put(Properties.PROPERTY_TIME_LEFT, timeLeft)
                data.put(
                    Properties.PROPERTY_COUNT_OF_CHAPTERS,
                    chapterCount
                )
                // The boolean is reported as the text "New" for a fresh start and "Resume"
                // otherwise.
                data.put(Properties.PROPERTY_TRANING_STATUS, if (isNewStart) "New" else "Resume")
                pushTeamLevelEvents(Events.EVENT_VIEW_TRAINING, data)
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
            }
        }

        // Same payload as the resume event: source page, training name, time left and chapter
        // count, all as strings.
        fun pushStartTrainingEvent(
            sourcePage: String,
            trainingName: String,
            timeLeft: String,
            chapterCount: String
        ) {
            try {
                val data: HashMap<String, Any> = HashMap()
                data.put(
                    Properties.PROPERTY_SOURCE_OF_START,
                    sourcePage
                )
                data.put(Properties.PROPERTY_TRAINING_NAME, trainingName)
                data.put(Properties.PROPERTY_TIME_LEFT, timeLeft)
                data.put(Properties.PROPERTY_COUNT_OF_CHAPTERS, chapterCount)
                pushTeamLevelEvents(Events.EVENT_START_TRAINING, data)
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
            }
        }

        // The completion view always includes the training name, unlike
        // pushCompleteTrainingEvents, where it is optional.
        fun pushViewCompletedTraining(
            trainingName: String,
            chapterCount: String,
            totalTimeTaken: Long
        ) {
            try {
                val data: HashMap<String, Any> = HashMap()
                data.put(Properties.PROPERTY_TRAINING_NAME, trainingName)
                data.put(Properties.PROPERTY_COUNT_OF_CHAPTERS, chapterCount)
                data.put(Properties.PROPERTY_TOTAL_TIME_TAKEN, totalTimeTaken)
                pushTeamLevelEvents(Events.EVENT_VIEW_COMPLETED_TRAINING, data)
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
            }
        }

        fun pushTrainingLowSpaceEvent(
            trainingName: String,
            chapterName: String,
            availableSpace: String,
            requiredSpace: String
        ) {
            try {
                val data: HashMap<String, Any> = HashMap()
                // Available and required space arrive as preformatted strings and are reported
                // unchanged, so no unit conversion happens here.
                data.put(Properties.PROPERTY_TRAINING_NAME, trainingName)
                data.put(Properties.PROPERTY_CHAPTER_NAME, chapterName)
                data.put(
                    Properties.PROPERTY_TIME_AVAILABLE_SPACE,
                    availableSpace
                )
                data.put(
                    Properties.PROPERTY_TIME_REQUIRED_SPACE,
                    requiredSpace
                )
                pushTeamLevelEvents(Events.EVENT_TRAINING_LOW_SPACE_IN_MOBILE, data)

            } catch (e: java.lang.Exception) {
                e.printStackTrace()
            }
        }

        fun pushTrainingPrefetchContentEvent(
            trainingName: String,
            chapterName: String,
            timeTaken: String
        ) {
            try {
                val data: HashMap<String, Any> = HashMap()
                data.put(Properties.PROPERTY_TRAINING_NAME, trainingName)
                data.put(Properties.PROPERTY_CHAPTER_NAME, chapterName)
                // This uses the TimeTaken key, not TotalTimeTaken, which the completion events
                // use.
                data.put(Properties.PROPERTY_TIME_TAKEN, timeTaken)
                pushTeamLevelEvents(Events.EVENT_PAUSE_TRAINING, data)
            } catch (e: java.lang.Exception) {
                e.printStackTrace()

            }
        }
    }


}
