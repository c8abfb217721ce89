/*
 * Binds a poll element by rendering its markdown title as the question, optionally showing a
 * header image, and filling a two-column grid of answer options through a nested adapter. The
 * header image follows the same path as in the image holder: the local prefetched file first, the
 * remote url second, and a done event posted on success. Click handling and header visibility are
 * set again on every bind, because a recycled holder may still carry state from a different poll.
 */
package tech.seltabex.nbtraining.training.viewHolders

import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import tech.seltabex.nbcommon.NbBusProvider
import tech.seltabex.nbcommon.NbHelper
import tech.seltabex.nbcommon.events.done.NbLoadingImageDone
import tech.seltabex.nbcommon.model.training.elements.NbSectionPollImageGridElement
import tech.seltabex.nbcommon.model.widget.NbWidgetElement
import tech.seltabex.nbcommon.nbimage.NbImageView
import tech.seltabex.nbtraining.R
import tech.seltabex.nbtraining.training.adapter.NbSectionPollImageGridElementAdapter
import tech.seltabex.nbtraining.training.adapter.NbSectionWidgetAdapter
import tech.seltabex.nbtraining.training.prefetch.NbTrainingFileManager
import tech.seltabex.nbtraining.training.utils.NbMarkDown

class NbSectionPollImageGridViewHolder(itemView: View) : NbSectionBaseViewHolder(itemView) {

    private val rvPollGrid: RecyclerView
    private val tvQuestion: TextView
    private val ivImageElementFull: NbImageView

    init {
        rvPollGrid = itemView.findViewById(R.id.rv_poll_grid)
        tvQuestion = itemView.findViewById(R.id.tv_question)
        ivImageElementFull = itemView.findViewById(R.id.iv_image_element_full)
    }

    override fun initViews(itemView: View) {}

    override fun bindHolder(element: NbWidgetElement, callback: NbSectionWidgetAdapter.SectionWidgetAdapterCallback) {
        if (element is NbSectionPollImageGridElement) {
            tvQuestion.text = NbMarkDown.fromMarkDown(element.data.title)
            rvPollGrid.layoutManager = GridLayoutManager(rvPollGrid.context, 2)
            // Both the type and the url must be present; if either is null, the header image is
            // hidden and the item is not clickable.
            if (element.data.imageType != null && element.data.imageUrl != null) {
                ivImageElementFull.visibility = View.VISIBLE
                var imageViewCallback = object : NbImageView.NbImageViewCallback {
                    override fun onSuccess() {
                        NbBusProvider.getInstance().post(NbLoadingImageDone())
                    }

                    override fun onFailure() {}
                }
                // Only "portrait" narrows the view to wrap its content; any other type keeps the
                // width set by the layout.
                if (element.data.imageType == "portrait") {
                    val layoutParams = ivImageElementFull.layoutParams
                    layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT
                    ivImageElementFull.layoutParams = layoutParams
                    ivImageElementFull.requestLayout()
                }
                // Caps the inner image height at 320 dp, converted to pixels for the current
                // display density.
                ivImageElementFull.customImage.maxHeight = NbHelper.dpToPx(ivImageElementFull.context, 320f)
                // The non-null assertion holds because the enclosing check has already ruled out a
                // null imageUrl.
                val mainFile = NbTrainingFileManager.with(ivImageElementFull.context).getMainFile(element.data.imageUrl!!)
                if (mainFile != null && mainFile.length() > 0) {
                    ivImageElementFull.setImageFile(mainFile, imageViewCallback)
                } else {
                    ivImageElementFull.setImageProperties(element.data.imageUrl, itemId, "Training", imageViewCallback)
                }
                if (!callback.hasAudioElement()) {
                    itemView.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(view: View?) {
                            callback.displayImageInFullScreen(element.data.imageUrl!!)
                        }
                    })
                } else {
                    // Clearing the listener stops a recycled holder from opening an image that
                    // belongs to an earlier element.
                    itemView.setOnClickListener(null)
                }
            } else {
                ivImageElementFull.visibility = View.GONE
                itemView.setOnClickListener(null)
            }
            val options = element.data.options
            // Sorts the element's own option list in place by seqNo, so the adapter below receives
            // the ordered list; lists with zero or one option are left unchanged.
            if(options.size > 1) { options.sortBy{ it.seqNo } }
            val imgAdapter = NbSectionPollImageGridElementAdapter(element.data.options,
                    element.data.answerSeqNo, element.isLesson, element.id,element.data.selectedAnswer,
                    callback, element.data.isInPreviewMode)
            rvPollGrid.adapter = imgAdapter
            // A new adapter is created and attached on every bind.
            imgAdapter.notifyDataSetChanged()
        }
    }
}
