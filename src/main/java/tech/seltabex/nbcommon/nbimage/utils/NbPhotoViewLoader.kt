/*
 * loadIntoPhotoView asks NbCloudinaryImageProvider for the address of the FULL variant, hands it
 * to Glide and attaches a listener whose only job is to report to the optional callback.
 */
package tech.seltabex.nbcommon.nbimage.utils

import android.graphics.drawable.Drawable
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.github.chrisbanes.photoview.PhotoView
import tech.seltabex.nbcommon.model.widget.NbImageTextTransformData

/**
 * Loads a full-size image, with its text overlay if any, from its Cloudinary address into a
 * zoomable PhotoView, and reports the result.
 */
object NbPhotoViewLoader {

    interface NbPhotoLoaderCallback {
        fun onSuccess(resource: Drawable?)
        fun onFailure()
    }

    fun loadIntoPhotoView(view: PhotoView, url: String?, transformData: NbImageTextTransformData?, callback: NbPhotoLoaderCallback?) {
        val address = NbCloudinaryImageProvider.getInstance(view.context).getUrl(url, transformData, NbCustomDrawableType.FULL)
        Glide.with(view).load(address).listener(object : RequestListener<Drawable> {
            override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>?, isFirstResource: Boolean): Boolean {
                callback?.onFailure()
                // Returning false lets Glide go on with its normal failure handling on the view;
                // true would mark the failure as handled by the listener.
                return false
            }

            override fun onResourceReady(resource: Drawable, model: Any?, target: Target<Drawable>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
                callback?.onSuccess(resource)
                // Returning false lets Glide still set the drawable on the PhotoView; the callback
                // only observes it.
                return false
            }
        }).into(view)
    }
}
