/*
 * Opens a chapter's secure web page in a Chrome custom tab and then closes itself. onCreate sets a
 * full-screen window, reads the course, chapter, progress, team and preview extras, and looks up
 * the course through NbTrainingDaoProvider. From the first widget's elements of the matching
 * chapter it collects the URL, the signing secret and the token payload. buildUrl then fills
 * placeholders in the payload and the URL, and prepareChromeTabs hands the result to
 * NbChromeCustomTabsJwt. The activity finishes whether or not a URL was produced.
 */
package tech.seltabex.nbtraining.training.customChromeTab

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Window
import android.view.WindowManager
import io.jsonwebtoken.Jwts
import io.jsonwebtoken.security.Keys
import org.json.JSONObject
import tech.seltabex.nbcommon.NbAbstractActivity
import tech.seltabex.nbcommon.NbCommonApp
import tech.seltabex.nbcommon.events.NbApiError
import tech.seltabex.nbcommon.model.enums.NbElementType
import tech.seltabex.nbcommon.model.training.ChapterContentAndInfo
import tech.seltabex.nbcommon.model.training.NbCourseWithProgress
import tech.seltabex.nbcommon.model.widget.NbMapElement
import tech.seltabex.nbcommon.model.widget.NbNoticeWidget
import tech.seltabex.nbcommon.model.widget.NbStringElement
import tech.seltabex.nbtraining.repository.NbTrainingDaoProvider
import java.util.Date
import javax.crypto.SecretKey

class NbTrainingChromeTabActivity : NbAbstractActivity() {
    private val chromeCustomTabs = NbChromeCustomTabsJwt()
    /**
     * Stays empty unless buildUrl completes; prepareChromeTabs treats empty as nothing to open.
     */
    private var chromeTabUrl: String = ""
    private var secureUrl: String = ""
    private var jwtSecret: String = ""
    /**
     * Filled from jwt_payload elements, with every key and value stored as a string; a repeated
     * key keeps the last value put.
     */
    private var jwtPayload: JSONObject = JSONObject()
    private var jwtPayloadString: String = ""
    var fullCourseData: NbCourseWithProgress? = null
    var teamId: Long = 0
    var chapterId: Long = 0
    var courseId: Long = 0
    var progressId: Long = 0
    private var isInPreviewMode: Boolean = false

    companion object {
        val TAG: String = NbTrainingChromeTabActivity::class.java.getSimpleName()
        const val CHAPTER_ID_KEY = "tech.seltabex.nbcore.nbui.training.CHAPTER_ID"
        const val COURSE_ID_KEY = "tech.seltabex.nbcore.nbui.training.COURSE_ID_KEY"
        const val COURSE_PROGRESS_ID_KEY =
                "tech.seltabex.nbcore.nbui.training.COURSE_PROGRESS_ID_KEY"
        const val TEAM_ID_KEY = "tech.seltabex.nbcore.nbui.TEAM_ID_KEY"
        const val KEY_PREVIEW_MODE = "tech.seltabex.nbcore.nbui.KEY_PREVIEW_MODE"

        /**
         * Packs the ids and preview flag under the keys above. initIntent reads them back with 0
         * and false as defaults, so an intent built without these extras looks up course 0 and
         * chapter 0.
         */
        fun getIntent(
                context: Context,
                courseId: Long,
                chapterId: Long,
                progressId: Long,
                teamId: Long,
                isPreviewMode: Boolean
        ): Intent {
            val intent = Intent(context, NbTrainingChromeTabActivity::class.java)
            intent.putExtra(CHAPTER_ID_KEY, chapterId)
            intent.putExtra(COURSE_ID_KEY, courseId)
            intent.putExtra(COURSE_PROGRESS_ID_KEY, progressId)
            intent.putExtra(TEAM_ID_KEY, teamId)
            intent.putExtra(KEY_PREVIEW_MODE, isPreviewMode)
            return intent
        }
    }

    override fun apiError(error: NbApiError) {}

    private fun buildUrl() {
        try {
            jwtPayloadString = jwtPayload.toString()
            // Payload placeholders are filled before the URL, so the {{jwt}} token placed in the
            // URL by the next call signs a payload that already has uid, uuid, tid and now
            // substituted.
            jwtPayloadString = replacedWithRunTime(jwtPayloadString)
            secureUrl = replacedWithRunTime(secureUrl)
            chromeTabUrl = secureUrl
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun initIntent() {
        teamId = intent.getLongExtra(TEAM_ID_KEY, 0L)
        chapterId = intent.getLongExtra(CHAPTER_ID_KEY, 0L)
        courseId = intent.getLongExtra(COURSE_ID_KEY, 0L)
        progressId = intent.getLongExtra(COURSE_PROGRESS_ID_KEY, 0L)
        isInPreviewMode = intent.getBooleanExtra(KEY_PREVIEW_MODE, false)
        // If the course or chapter is not found, the fields keep their defaults and buildUrl still
        // runs.
        fullCourseData = NbTrainingDaoProvider.getCourseWithProgress(courseId)
        val chapterContent: ChapterContentAndInfo? =
                fullCourseData?.chapters?.find { e -> e.chapterId == chapterId }
        if (chapterContent != null) {
            // Expects at least one widget; an empty list throws here, because this lookup sits
            // outside buildUrl's try.
            val widget: NbNoticeWidget = chapterContent.content.widgets.get(0)
            for (element in widget.elements) {
                when (element.type) {
                    // When an element type appears more than once, the later element overwrites
                    // the earlier value.
                    NbElementType.secure_url -> {
                        secureUrl = (element as NbStringElement).data
                    }
                    NbElementType.jwt_secret -> {
                        jwtSecret = (element as NbStringElement).data
                    }
                    NbElementType.jwt_payload -> {
                        val dataMap = (element as NbMapElement<Map<String, String>>).data
                        for ((keys, values) in dataMap) {
                            jwtPayload.put(keys.toString(), values.toString())
                        }
                    }
                    else -> {}
                }
            }
        }
        buildUrl()
    }

    private fun prepareChromeTabs() {
        // With no URL there is nothing to open, so the activity closes immediately.
        if (chromeTabUrl.isEmpty()) {
            finish()
            return
        }
        chromeCustomTabs.initialize(chromeTabUrl, this)
        chromeCustomTabs.launch()
        // Closes right after launching, since the activity shows no screen of its own.
        finish()
    }

    // Fills the {{...}} placeholders with the signed token and the current user, team and time.
    private fun replacedWithRunTime(content: String): String {
        val uid = NbCommonApp.userState.userId.toString()
        val uuid = NbCommonApp.userState.user.uuid.toString()
        val tid =
                NbCommonApp.teamState
                        .getTeam(context = this@NbTrainingChromeTabActivity)
                        .id
                        .toString()
        // {{now}} is milliseconds since the epoch, taken afresh on each call.
        val now = Date().getTime().toString()
        val keyBytes: ByteArray = jwtSecret.toByteArray(Charsets.UTF_8)
        val key: SecretKey = Keys.hmacShaKeyFor(keyBytes)
        // Signs jwtPayloadString as it stands at call time, using a key built from the UTF-8 bytes
        // of jwtSecret.
        val jwt: String = Jwts.builder().setPayload(jwtPayloadString).signWith(key).compact()
        return content.replace("{{jwt}}", jwt)
                .replace("{{uid}}", uid)
                .replace("{{uuid}}", uuid)
                .replace("{{tid}}", tid)
                .replace("{{now}}", now)
    }

    private fun setWindow() {
        // requestWindowFeature has to come before any content view is set, which is why onCreate
        // calls setWindow first.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window.setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setWindow()
        // Must run before prepareChromeTabs, which only reads the chromeTabUrl this call produces.
        initIntent()
        prepareChromeTabs()
    }
}
