/*
 * Creates Intents for home-module screens whose classes are loaded by fully qualified name at
 * runtime instead of by class reference, so none of those classes are imported here. Each of the
 * nine create methods wraps Intent construction in a try block and returns null if anything
 * throws, so callers must null-check before starting an activity. Three screens go through helper
 * lookups. The home and notice helpers return null for a missing class, while the report checklist
 * helper rethrows ClassNotFoundException and leaves the caller's catch to absorb it. The object
 * holds no state, so the methods can be called in any order.
 */
package tech.seltabex.nbcommon.navigation

import android.content.Context
import android.content.Intent

object NbHomeNavigation {


    /****************************************************************************
     *      activity intents
     ****************************************************************************/
    fun createHomeActivityIntent(activity: Context): Intent? {
        var intent: Intent? = null
        try {
            // getHomeActivityClass yields null rather than throwing when the class is absent, so
            // this call relies on how the Intent constructor treats a null class. Any exception it
            // raises is swallowed, and null is returned.
            intent = Intent(activity, getHomeActivityClass())
        } catch (e: Exception) {
        }

        return intent
    }

    fun createNoticeActivityIntent(context: Context): Intent? {
        var intent: Intent? = null

        try {
            intent = Intent(context, getNoticeActivityClass())
        } catch (e: Exception) {
        }

        return intent
    }

    fun createTaskItemActivityIntent(context: Context): Intent? {
        var intent: Intent? = null

        try {
            intent = Intent(context, Class.forName("tech.seltabex.nbhome.notice.taskItemActivity.NbTaskItemActivity"))
        } catch (e: Exception) {
        }

        return intent
    }

    fun createWebviewActivityIntent(context: Context): Intent? {
        var intent: Intent? = null

        try {
            intent = Intent(context, Class.forName("tech.seltabex.nbhome.board.webview.NbWebViewActivity2"))
        } catch (e: Exception) {
        }

        return intent
    }

    fun createReportChecklistActivityIntent(context: Context): Intent? {
        var intent: Intent? = null

        try {
            // getReportChecklistClass throws ClassNotFoundException for a missing class, and that
            // exception ends here, leaving intent null.
            intent = Intent(context, getReportChecklistClass())
        } catch (e: Exception) {
        }

        return intent
    }

    fun createBlankHomeActivityIntent(activity: Context): Intent? {
        var intent: Intent? = null

        try {
            intent = Intent(activity, Class.forName("tech.seltabex.nbhome.blankHomeActivity.NbBlankHomeActivity"))
        } catch (e: Exception) {
        }

        return intent
    }

    fun createTaskActivityIntent(context: Context): Intent? {
        var intent: Intent? = null

        try {
            intent = Intent(context, Class.forName("tech.seltabex.nbhome.board.taskActivity.NbTaskActivity"))
        } catch (e: Exception) {
        }

        return intent
    }

    fun createBoardActivityIntent(context: Context): Intent? {
        var intent: Intent? = null
        try {
            intent = Intent(context, Class.forName("tech.seltabex.nbhome.board.boardActivity.NbBoardActivity"))
        } catch (e: Exception) {
        }
        return intent
    }

    fun createNoticeTaskActivityIntent(context: Context): Intent? {
        var intent: Intent? = null

        try {
            intent = Intent(context, Class.forName("tech.seltabex.nbhome.notice.noticeTaskActivity.NbNoticeTaskActivity"))
        } catch (e: Exception) {
        }

        return intent
    }

    fun createBoardCreateActivityIntent(activity: Context): Intent? {
        var intent: Intent? = null

        try {
            intent = Intent(activity, Class.forName("tech.seltabex.nbhome.board.NbBoardCreateActivity"))
        } catch (e: Exception) {
        }

        return intent
    }




    /****************************************************************************
     *      others
     ****************************************************************************/
    @Throws(ClassNotFoundException::class)
    fun getReportChecklistClass(): Class<*> {
        var reportChecklistClass: Class<*>
        // The catch only rethrows the same exception, so a missing class reaches the caller
        // unchanged, and @Throws declares it for Java callers.
        try {
            reportChecklistClass = Class.forName("tech.seltabex.nbhome.board.reportActivity.NbReportChecklistActivity")

        } catch (e: Exception) {
            throw e
        }
        return reportChecklistClass
    }


    /**
     * Public, unlike the notice helper, and it returns null instead of throwing when the class
     * cannot be loaded.
     */
    fun getHomeActivityClass(): Class<*>? {
        try {
            return Class.forName("tech.seltabex.nbhome.NbHomeActivity2")
        } catch (e: Exception) {
        }
        return null
    }


    /**
     * Within this object only createNoticeActivityIntent calls it, and it turns a failed lookup
     * into null.
     */
    private fun getNoticeActivityClass(): Class<*>? {
        try {
            return Class.forName("tech.seltabex.nbhome.notice.NbNoticeActivity")
        } catch (e: Exception) {
        }
        return null
    }


}
