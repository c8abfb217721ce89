/*
 * Editable gif widget view that wraps an optional existing NbGifWidget, shows its gif, and lets
 * the user remove it or upload a new one. setUri shows the local file, starts an NbUploadGifTask
 * with this view as listener and marks the widget present. fileUploadDone then stores the returned
 * url, shows it, and posts NbGifUploadDone on the bus through the app handler. getWidget builds a
 * fresh NbGifWidget from the view's cloudinaryId on every call.
 */
package tech.seltabex.nbhome.notice.widgets

import android.content.Context
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import tech.seltabex.nbcommon.NbCommonApp
import tech.seltabex.nbcommon.events.done.NbGifUploadDone
import tech.seltabex.nbcommon.model.enums.NbWidgetType
import tech.seltabex.nbcommon.model.widget.Gif
import tech.seltabex.nbcommon.model.widget.NbFile
import tech.seltabex.nbcommon.model.widget.NbGifWidget
import tech.seltabex.nbcommon.model.widget.NbNoticeWidget
import tech.seltabex.nbcommon.nbimage.image.NbUploadFileListener
import tech.seltabex.nbcommon.nbimage.nbgif.NbGifView
import tech.seltabex.nbcommon.nbimage.nbgif.NbUploadGifTask
import tech.seltabex.nbhome.R

/**
 * Editable layout for the gif widget
 */
class NbEditGifWidgetLayout(
        context: Context,
        widget: NbNoticeWidget?
) : FrameLayout(context), NbEditWidgetLayout, NbUploadFileListener {

    var data: NbGifWidget? = null

    var layout: View? = null
    var gifView: NbGifView? = null
    var closeButton: View? = null
    /**
     * Stays true until setUri starts an upload or an existing gif is shown, and becomes true again on close; getWidget returns
     * null while it is true.
     */
    var removed = true

    init {
        if (widget != null) {
            // Throws unless the widget is both typed gif and an NbGifWidget instance.
            if (widget.type != NbWidgetType.gif || widget !is NbGifWidget) {
                throw RuntimeException("Widget type mismatch, expecting ${NbWidgetType.gif} recieved: ${widget.type}")
            }

            this.data = widget
        }
        // Setup the view
        layout = LayoutInflater.from(context).inflate(R.layout.nb_wc_gif, this, true)
        gifView = layout?.findViewById(R.id.gif_view)
        closeButton = layout?.findViewById(R.id.close)
        closeButton?.setOnClickListener {
            (layout?.parent as ViewGroup).removeView(layout)
            removed = true
        }
        // Start with empty data, or show the existing gif
        if (data == null) {
            data = NbGifWidget()
        } else {
            gifView?.setCloudinaryId(data?.getGifUrl())
            removed = false
        }
    }

    /**
     * The bus event goes through the handler, so it is delivered on that handler's thread rather
     * than on the thread that calls this method.
     */
    override fun fileUploadDone(file: NbFile?) {
        data?.gif?.url = file?.url
        gifView?.setCloudinaryId(file?.url)
        NbCommonApp.handler?.post {
            NbCommonApp.bus.post(NbGifUploadDone())
        }
    }

    override fun getWidget(): NbNoticeWidget? {
        // Returns null while removed is true or while the view has no cloudinaryId.
        if (removed || gifView?.cloudinaryId == null) return null

        // Replaces data with a new widget built only from the view's id, so no other fields of the
        // original widget carry over.
        data = NbGifWidget()
        data?.gif = Gif(gifView?.cloudinaryId)
        data?.populateElements()
        return this.data
    }

    fun setUri(uri: Uri) {
        gifView?.localUri = uri

        NbUploadGifTask(this).execute(uri)
        gifView?.showLoader()
        // removed is cleared as soon as the upload starts, so getWidget returns null until the
        // view has a cloudinaryId.
        removed = false
    }
}
