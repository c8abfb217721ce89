/*
 * An ImageView that loads a GIF through NbGifLoader from a Cloudinary URL, a drawable, a Uri or a
 * file. It listens for the loader's result itself. On success it forwards the drawable to an
 * optional callback and sizes itself to the screen width. On failure it shows a loader GIF and
 * retries. Call setCloudinaryId, or set a local source and then call loadGif. playGif only works
 * once a GifDrawable has arrived.
 */
package tech.seltabex.nbcommon.nbimage.nbgif

import android.app.Activity
import android.content.Context
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Handler
import android.text.TextUtils
import android.util.AttributeSet
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import com.bumptech.glide.load.resource.gif.GifDrawable
import tech.seltabex.nbcommon.NbCommonApp
import tech.seltabex.nbcommon.R
import java.io.File

class NbGifView : AppCompatImageView, NbGifLoader.NbGifLoaderCallback {
    val attrs: AttributeSet?
    private val defStyleAttr: Int
    var loadFirstFrame = false
    /**
     * Allows at most 3 reloads after failures. retryCount counts the reloads already scheduled.
     */
    val MAX_RETRY_COUNT = 3
    var retryCount = 0
    var gifType = NbGifType.FULL
    var callback: NbGifLoaderCallback? = null
    var downloadedGifDrawable: GifDrawable? = null
    private var url: String? = ""

    var cloudinaryId: String? = ""
        private set
    private var loaderGif = R.drawable.nb_loader_gif
    var localDrawable: Drawable? = null
    var localUri: Uri? = null
    var localFile: File? = null
    var firstFrame: BitmapDrawable? = null

    constructor(context: Context) : this(context, null) {}
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0) {}
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        this.attrs = attrs
        this.defStyleAttr = defStyleAttr

        // Must run before any setCloudinaryId call, because getUrl builds the URL through
        // MediaManager.
        NbCloudinaryGifProvider.initialize(context)

        if (attrs != null) {
            val t = context.theme.obtainStyledAttributes(attrs, R.styleable.NbGifView, 0, 0)

            try {

                val typeInt = t.getInteger(R.styleable.NbGifView_customGifType, 0)
                // The customGifType attribute is read as an index into NbGifType.values(), with 0
                // (FULL) as the default.
                gifType = NbGifType.values().get(typeInt)
                localDrawable = t.getDrawable(R.styleable.NbGifView_customGifSrc)


            } finally {
                t.recycle()
            }
        }
        // Starts loading right away. With no source set, the empty url is passed to the loader.
        loadGif()
    }

    private fun updateImageLayoutLengthWidth(drawable: Drawable) {
        // Only the first GifDrawable sets the size and is kept for playGif; later successful loads
        // leave the layout as it is.
        if (downloadedGifDrawable != null) {
            return
        }
        if (drawable is GifDrawable) {
            this.downloadedGifDrawable = drawable



            val height = drawable.intrinsicHeight
            val width = drawable.intrinsicWidth

            val displayMetrics = context.resources.displayMetrics

            val screenWidth = displayMetrics.widthPixels

            var params: ViewGroup.LayoutParams = layoutParams
            // Keeps the aspect ratio at full screen width. For example, a 540 x 300 GIF on a 1080
            // px screen gets height (1080 / 540) * 300 = 600.
            params.height = ((screenWidth.toDouble() / width) * height).toInt()
            params.width = screenWidth
            setLayoutParams(params)
            requestLayout()
            // When loadOnlyFirstFrame was called before the load finished, the static first frame
            // is shown as the background.
            if (loadFirstFrame) {
                firstFrame = BitmapDrawable(context.resources, downloadedGifDrawable!!.firstFrame)
                setBackground(firstFrame)
                setImageResource(R.drawable.nb_gif_drawble)
            }

        }
    }

    fun loadGif() {
        // Without a live Activity nothing is loaded, and retryCount is set to the maximum so that
        // onLoadFailure schedules no retries.
        if (context !is Activity || (context as Activity).isFinishing || (context as Activity).isDestroyed) {
            retryCount = MAX_RETRY_COUNT
            return
        }
        // Sources are tried in order: url, then localDrawable, localUri and localFile.
        if (!TextUtils.isEmpty(url)) {
            NbGifLoader.loadGif(url!!, this, this)
        } else if (localDrawable != null) {
            NbGifLoader.loadGif(localDrawable!!, this, this)
        } else if (localUri != null) {
            NbGifLoader.loadGif(localUri!!, this, this)
        } else if (localFile != null) {
            NbGifLoader.loadGif(this.localFile!!, this, this)
        } else {
            NbGifLoader.loadGif(url!!, this, this)
        }

    }

    /**
     * If the first frame already exists it is applied now; otherwise it is applied when the GIF
     * arrives.
     */
    fun loadOnlyFirstFrame() {
        loadFirstFrame = true
        if (firstFrame != null) {
            setBackground(firstFrame)
            setImageResource(R.drawable.nb_gif_drawble)
        }

    }

    override fun onLoadSuccess(drawable: GifDrawable?) {
        if (callback != null && callback != null) {
            callback!!.onSuccess(drawable)
        }
        if (drawable != null && gifType == NbGifType.FULL) {
            updateImageLayoutLengthWidth(drawable)
        }

    }

    override fun onLoadFailure() {
        if (callback != null && callback != null) {
            callback!!.onFailure()
        }
        // Try to load again.
        if (retryCount < MAX_RETRY_COUNT) {
            showLoader()
            val handler = Handler()
            handler.postDelayed({ loadGif() }, 2000)
            retryCount += 1
        }

    }

    fun playGif() {
        if (downloadedGifDrawable != null) {
            // Makes the kept drawable loop forever and shows it. Before a successful load, this
            // method does nothing.
            downloadedGifDrawable?.setLoopCount(GifDrawable.LOOP_FOREVER)
            setImageDrawable(downloadedGifDrawable)
            downloadedGifDrawable?.start()
        }
    }

    /**
     * A null id leaves the earlier sources as they are but still reloads.
     */
    fun setCloudinaryId(cloudinaryId: String?) {
        if (cloudinaryId != null) {
            this.cloudinaryId = cloudinaryId
            // Ids starting with "tech.seltabex" are parsed as local Uris. All others are
            // treated as Cloudinary public ids.
            if (cloudinaryId.startsWith("tech.seltabex")) {
                localUri = Uri.parse(this.cloudinaryId)
            } else {
                this.url = NbCloudinaryGifProvider.getUrl(cloudinaryId)
            }

        }
        loadGif()
    }

    interface NbGifLoaderCallback {
        fun onSuccess(drawable: GifDrawable?)
        fun onFailure()
    }

    /**
     * The placeholder is loaded on the main thread, since this method may be called from another
     * thread.
     */
    fun showLoader() {
        NbCommonApp.appExecutors.mainThread().execute {
            NbGifLoader.loadPlaceholder(
                    loaderGif
                    , this
            )
        }

    }
}
