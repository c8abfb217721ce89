/*
 * Shows an image section element from a prefetched local file or, failing that, from its url, and
 * posts a done event on success. Tapping it opens the image full screen unless the section has an
 * audio element.
 */
package tech.seltabex.nbtraining.training.viewHolders

import android.view.View

import tech.seltabex.nbcommon.NbBusProvider
import tech.seltabex.nbcommon.events.done.NbLoadingImageDone
import tech.seltabex.nbcommon.model.training.elements.NbSectionImageElement
import tech.seltabex.nbcommon.model.widget.NbWidgetElement
import tech.seltabex.nbcommon.nbimage.NbImageView
import tech.seltabex.nbtraining.R
import tech.seltabex.nbtraining.training.adapter.NbSectionWidgetAdapter
import tech.seltabex.nbtraining.training.prefetch.NbTrainingFileManager

class NbSectionImageElementViewHolder(itemView: View) : NbSectionBaseViewHolder(itemView) {

    private val ivImageElement: NbImageView

    init {
        ivImageElement = itemView.findViewById(R.id.iv_image_element)
    }

    override fun initViews(itemView: View) {}

    override fun bindHolder(element: NbWidgetElement, callback: NbSectionWidgetAdapter.SectionWidgetAdapterCallback) {
        if(element is NbSectionImageElement){
            var imageViewCallback = object : NbImageView.NbImageViewCallback {
                override fun onSuccess() {
                    NbBusProvider.getInstance().post(NbLoadingImageDone())
                }
                // Failure posts nothing, so a listener waiting for NbLoadingImageDone gets no
                // event for a failed image.
                override fun onFailure() { }
            }
            val mainFile = NbTrainingFileManager.with(ivImageElement.context).getMainFile(element.data.url)
            // A zero-length cached file is treated the same as no file.
            if(mainFile!=null && mainFile.length() > 0){
                ivImageElement.setImageFile(mainFile, imageViewCallback)
            } else {
                // itemId is RecyclerView's stable id for this holder, which is RecyclerView.NO_ID
                // when the adapter has no stable ids.
                ivImageElement.setImageProperties(element.data.url, itemId, "Training", imageViewCallback)
            }
            if(!callback.hasAudioElement()) {
                itemView.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View?) {
                        callback.displayImageInFullScreen(element.data.url)
                    }
                })
            }
        }
    }
}
