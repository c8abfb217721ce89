/*
 * Display-only notice widget holding one Gif, synced with a gif_uri element. getGifUrl re-reads
 * the elements whenever unparsed is set.
 */
package tech.seltabex.nbcommon.model.widget

import tech.seltabex.nbcommon.model.enums.NbElementType
import tech.seltabex.nbcommon.model.enums.NbWidgetType

class NbGifWidget: NbNoticeWidget(NbWidgetType.gif) {

    var gif: Gif? = null

    fun getGifUrl(): String? {
        if (unparsed) update()
        return gif?.url
    }

    override fun populateElements() {
        elements.clear()
        gif?.let {
            elements.add(GifElement(NbElementType.gif_uri, it, 0))
        }
    }

    override fun update() {
        elements?.forEach {
            it.type ?: return@forEach
            when (it.type) {
                NbElementType.gif_uri ->
                    gif = (it as GifElement).data
                else -> {}
            }
        }
        unparsed = false
    }
}
