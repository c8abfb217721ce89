/*
 * Reaches the training module purely through reflection. Class names are kept as strings and
 * loaded with Class.forName at call time. hasTraining and getTrainingHomeClass probe for the home
 * activity, initTraining calls a static initTraining(Application) method on the module's app
 * class, and the two builders fill extras keyed by private string constants. Every failure is
 * caught and becomes false, null or a silent no-op, so callers learn that the module is absent
 * only through those return values.
 */
package tech.seltabex.nbcommon.navigation

import android.app.Application
import android.content.Context
import android.content.Intent

object NbTrainingNavigation {

    private val mTrainingHomeClassPath = "tech.seltabex.nbtraining.training.NbTrainingHomeActivity"
    private val mTrainingCourseActivityClassPath = "tech.seltabex.nbtraining.training.NbTrainingCourseActivity"
    private val mTrainingAppClassPath = "tech.seltabex.nbtraining.NbTrainingApp"
    private val mLanguageActivityClassPath = "tech.seltabex.nbtraining.training.language.NbLanguageSelectActivity"
    /**
     * Both intent builders use COURSE_ID, PROGRESS_ID, SOURCE_PAGE and TEAM_ID, while each of the
     * other keys appears in only one builder.
     */
    private val COURSE_ID = "COURSE_ID"
    private val PROGRESS_ID = "PROGRESS_ID"
    private val COURSE_TITLE = "COURSE_TITLE"
    private val SOURCE_PAGE = "SOURCE_PAGE"
    private val CURRENT_LANGUAGE = "CURRENT_LANGUAGE"
    private val LANGUAGE_CODE = "LANGUAGE_CODE"
    private val TEAM_ID = "TEAM_ID"
    private val IS_COMPLETE = "IS_COMPLETE"


    /**
     * The only test is whether the home activity class loads. The course, language and app classes
     * are not checked.
     */
    fun hasTraining(): Boolean {
        var hasTraining = true

        try {
            Class.forName(mTrainingHomeClassPath)
        } catch (e: Exception) {
            hasTraining = false
        }

        return hasTraining
    }


    fun getTrainingHomeClass(): Class<*>? {
        var mTrainingHomeClass: Class<*>? = null

        try {
            mTrainingHomeClass = Class.forName(mTrainingHomeClassPath)
        } catch (e: Exception) {
        }

        return mTrainingHomeClass
    }


    fun initTraining(application: Application) {

        try {
            val trainingModuleClass = Class.forName(mTrainingAppClassPath)
            // getMethod finds only a public method whose single parameter is exactly Application.
            // invoke with a null receiver works only for a static method. Otherwise it throws, and
            // the exception is swallowed.
            val trainingInitMethod = trainingModuleClass.getMethod("initTraining", Application::class.java)
            trainingInitMethod.invoke(null, application)
        } catch (e: Exception) {
        }

    }


    fun createTrainingHomeIntent(context: Context): Intent? {
        var intent: Intent? = null

        try {
            intent = Intent(context, Class.forName(mTrainingHomeClassPath))
        } catch (e: Exception) {
        }

        return intent
    }

    fun createNbTrainingCourseActivityIntent(context: Context, courseInfoId: Long, courseProgressId: Long, entityId: Long, languageCode: String?, sourcePage: String, isCompleted: Boolean): Intent? {
        var intent: Intent? = null

        try {
            intent = Intent(context, Class.forName(mTrainingCourseActivityClassPath))
            intent.putExtra(COURSE_ID, courseInfoId)
            intent.putExtra(PROGRESS_ID, courseProgressId)
            // The entityId parameter is stored under the TEAM_ID key.
            intent.putExtra(TEAM_ID, entityId)
            // A null languageCode is still put, so the extra is present even without a language.
            intent.putExtra(LANGUAGE_CODE, languageCode)
            intent.putExtra(SOURCE_PAGE, sourcePage)
            intent.putExtra(IS_COMPLETE, isCompleted)
        } catch (e: Exception) {
            // Null replaces the partly filled Intent if any step throws.
            intent = null
        }

        return intent
    }

    fun createLanguageSelectIntent(context: Context, courseInfoId: Long, courseProgressId: Long, courseTitle: String, sourcePage: String, currentLanguageCode: String?, entityId: Long): Intent? {
        var intent: Intent? = null

        try {
            intent = Intent(context, Class.forName(mLanguageActivityClassPath))
            intent.putExtra(COURSE_ID, courseInfoId)
            intent.putExtra(PROGRESS_ID, courseProgressId)
            intent.putExtra(COURSE_TITLE, courseTitle)
            intent.putExtra(SOURCE_PAGE, sourcePage)
            // This language value goes under CURRENT_LANGUAGE, whereas the course builder stores
            // its language under LANGUAGE_CODE.
            intent.putExtra(CURRENT_LANGUAGE, currentLanguageCode)
            intent.putExtra(TEAM_ID, entityId)
        } catch (e: Exception) {
            intent = null
        }

        return intent
    }
}
