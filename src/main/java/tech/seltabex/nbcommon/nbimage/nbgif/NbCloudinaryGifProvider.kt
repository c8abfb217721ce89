/*
 * Wraps Cloudinary's MediaManager to build delivery URLs for GIF ids. initialize must run before
 * getUrl, because getUrl reads the MediaManager instance. initialize also records a width bucket
 * based on the device screen width.
 */
package tech.seltabex.nbcommon.nbimage.nbgif

import android.content.Context
import com.cloudinary.Transformation
import com.cloudinary.android.MediaManager

object NbCloudinaryGifProvider {

    private fun initializeMediaManager(context: Context) {
        // A MediaManager.get call that throws IllegalStateException is taken to mean that init has
        // not run yet.
        val initialized = try { MediaManager.get() != null } catch (e: IllegalStateException) { false }
        if (!initialized) {
            MediaManager.init(context)
        }
    }

    private var maxWidth = 0
    /**
     * The width is computed only once. For example, a 1000 px wide screen is below 1080 but not
     * below 720, so maxWidth becomes 720.
     */
    private fun setScreenWidth(context: Context) {
        if (maxWidth == 0) {
            val displayMetrics = context.resources.displayMetrics
            val screenWidth = displayMetrics.widthPixels
            maxWidth = if (screenWidth < 720) {
                480
            } else if (screenWidth < 1080) {
                720
            } else {
                1080
            }

        }
    }

    fun initialize(context: Context) {
        initializeMediaManager(context)
        setScreenWidth(context)
    }

    fun getUrl(id: String): String {
        val transformation = Transformation<Transformation<out Any?>?>()
        // Asks Cloudinary to deliver the asset at quality 80.
        transformation.param("quality", 80)
        return MediaManager.get().url().transformation(transformation).generate(id)
    }
}
