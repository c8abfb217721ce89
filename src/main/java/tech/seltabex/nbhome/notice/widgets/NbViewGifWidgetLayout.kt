/*
 * Shows a GIF widget by inflating a layout and passing the model's GIF URL to an NbGifView through
 * setCloudinaryId.
 */
package tech.seltabex.nbhome.notice.widgets

import android.content.Context
import android.view.LayoutInflater
import android.widget.FrameLayout

import tech.seltabex.nbcommon.model.enums.NbWidgetType
import tech.seltabex.nbcommon.model.widget.NbGifWidget
import tech.seltabex.nbcommon.model.widget.NbNoticeWidget
import tech.seltabex.nbcommon.nbimage.nbgif.NbGifView
import tech.seltabex.nbhome.R

class NbViewGifWidgetLayout(context: Context, widget: NbNoticeWidget?, yesToClick: Boolean, preview: Boolean): FrameLayout(context) {
    var gifView: NbGifView? = null

    var gifData: NbGifWidget? = null
    init {
        // A null widget leaves gifData null and shows an empty view; any other non-null type
        // throws.
        if (widget != null && (widget.type == NbWidgetType.gif) && (widget is NbGifWidget)) {
            gifData = widget
        } else {
            if (widget != null) {
                throw RuntimeException("Widget type mismatch, expecting ${NbWidgetType.image} recieved: ${widget.type}")
            }
        }
        val inflater = LayoutInflater.from(context)
        val view = inflater.inflate(R.layout.nb_wv_gif, this, true)
        gifView = view.findViewById(R.id.gif_view)
        // An empty click listener makes the view clickable while doing nothing, so taps are
        // consumed here instead of reaching parent views.
        if (!yesToClick) {
            gifView?.setOnClickListener {  }
        }
        if (gifData != null && gifView != null) {
            gifView?.setCloudinaryId(gifData?.getGifUrl())
        }
    }
}
