/*
 * Binds an audio section element by passing its url and user-control setting to the adapter
 * callback, which plays it; the holder shows nothing itself.
 */
package tech.seltabex.nbtraining.training.viewHolders

import android.view.View

import tech.seltabex.nbcommon.model.training.elements.NbSectionAudioElement
import tech.seltabex.nbcommon.model.widget.NbWidgetElement
import tech.seltabex.nbtraining.training.adapter.NbSectionWidgetAdapter

class NbSectionAudioElementViewHolder(itemView: View) : NbSectionBaseViewHolder(itemView) {

    override fun initViews(itemView: View) {}

    override fun bindHolder(element: NbWidgetElement, callback: NbSectionWidgetAdapter.SectionWidgetAdapterCallback) {
        if(element is NbSectionAudioElement){
            // Playback is requested each time this holder is bound.
            callback.playAudioFile(element.data.url,element.data.audioUserControl)
        }
    }

}
