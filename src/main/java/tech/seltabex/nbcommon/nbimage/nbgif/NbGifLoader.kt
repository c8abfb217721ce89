package tech.seltabex.nbcommon.nbimage.nbgif

import android.graphics.drawable.Drawable
import android.net.Uri
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.gif.GifDrawable
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import java.io.File

/**
 * Loads a GIF with Glide from a URL, drawable, Uri or file and reports the decoded GIF, or the
 * failure, to the callback.
 */
object NbGifLoader {

    interface NbGifLoaderCallback {
        fun onLoadSuccess(drawable: GifDrawable?)
        fun onLoadFailure()
    }

    fun loadGif(url: String, view: NbGifView, callback: NbGifLoaderCallback) = load(url, view, callback)

    fun loadGif(drawable: Drawable, view: NbGifView, callback: NbGifLoaderCallback) = load(drawable, view, callback)

    fun loadGif(uri: Uri, view: NbGifView, callback: NbGifLoaderCallback) = load(uri, view, callback)

    fun loadGif(file: File, view: NbGifView, callback: NbGifLoaderCallback) = load(file, view, callback)

    /**
     * Shows the loader animation while the real GIF is fetched.
     */
    fun loadPlaceholder(resId: Int, view: NbGifView) {
        Glide.with(view).asGif().load(resId).into(view)
    }

    private fun load(source: Any, view: NbGifView, callback: NbGifLoaderCallback) {
        Glide.with(view).asGif().load(source).into(object : CustomTarget<GifDrawable>() {
            override fun onResourceReady(resource: GifDrawable, transition: Transition<in GifDrawable>?) {
                callback.onLoadSuccess(resource)
            }

            override fun onLoadFailed(errorDrawable: Drawable?) {
                callback.onLoadFailure()
            }

            override fun onLoadCleared(placeholder: Drawable?) {
            }
        })
    }
}
