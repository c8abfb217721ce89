/*
 * Binds a poll question row whose answers are listed by NbSectionPollTextElementAdapter, with the
 * same steps as the image poll row: a markdown title, an optional picture loaded from a local file
 * or its URL, and options sorted by seqNo. bindHolder does the work only for an
 * NbSectionPollTextElement; any other element leaves the row as it was. A successful image load
 * posts NbLoadingImageDone on the shared bus. A tap on the row opens the image full screen only
 * while the callback reports no audio element.
 */
package tech.seltabex.nbtraining.training.viewHolders

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import tech.seltabex.nbcommon.NbBusProvider
import tech.seltabex.nbcommon.NbHelper
import tech.seltabex.nbcommon.events.done.NbLoadingImageDone
import tech.seltabex.nbcommon.model.training.elements.NbSectionPollTextElement
import tech.seltabex.nbcommon.model.widget.NbWidgetElement
import tech.seltabex.nbcommon.nbimage.NbImageView
import tech.seltabex.nbtraining.R
import tech.seltabex.nbtraining.training.adapter.NbSectionPollTextElementAdapter
import tech.seltabex.nbtraining.training.adapter.NbSectionWidgetAdapter
import tech.seltabex.nbtraining.training.prefetch.NbTrainingFileManager
import tech.seltabex.nbtraining.training.utils.NbMarkDown

class NbSectionPollTextElementViewHolder(itemView: View) : NbSectionBaseViewHolder(itemView) {

    var rvPollVertical: RecyclerView = itemView.findViewById(R.id.rv_poll_vertical)
    private val tvQuestion: TextView = itemView.findViewById(R.id.tv_question)
    private val ivImageElementFull: NbImageView = itemView.findViewById(R.id.iv_image_element_full)

    override fun initViews(itemView: View) {

    }

    override fun bindHolder(
        element: NbWidgetElement,
        callback: NbSectionWidgetAdapter.SectionWidgetAdapterCallback
    ) {
        if (element is NbSectionPollTextElement) {
            ArrayList<Any>()
            tvQuestion.text = NbMarkDown.fromMarkDown(element.data.title)

            // Both imageType and imageUrl must be non-null to show the picture, and the !! on
            // imageUrl further down relies on this check.
            if (element.data.imageType != null && element.data.imageUrl != null) {
                ivImageElementFull.visibility = View.VISIBLE
                val callbackImageLoader = object : NbImageView.NbImageViewCallback {
                    override fun onSuccess() {
                        // Notify that the image has finished loading
                        NbBusProvider.getInstance().post(NbLoadingImageDone())
                    }

                    override fun onFailure() {}
                }

                if (element.data.imageType == "portrait") {
                    // Portrait images wrap their width
                    val layoutParams = ivImageElementFull.layoutParams
                    layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT
                    ivImageElementFull.layoutParams = layoutParams
                    ivImageElementFull.requestLayout()
                }

                // Caps the picture's height at 320 dp, converted to pixels for the current
                // context, whatever the image's own size.
                ivImageElementFull.customImage.maxHeight =
                    NbHelper.dpToPx(ivImageElementFull.context, 320f)

                val file = NbTrainingFileManager.with(ivImageElementFull.context)
                    .getMainFile(element.data.imageUrl!!)

                // The local copy from NbTrainingFileManager is used only if it exists and is
                // non-empty; otherwise the URL is passed together with itemId and the "Training"
                // label.
                if (file != null && file.length() > 0) {
                    ivImageElementFull.setImageFile(file, callbackImageLoader)
                } else {
                    ivImageElementFull.setImageProperties(
                        element.data.imageUrl,
                        itemId,
                        "Training",
                        callbackImageLoader
                    )
                }
                if (!callback.hasAudioElement()) {
                    itemView.setOnClickListener { callback.displayImageInFullScreen(element.data.imageUrl!!) }
                } else {
                    itemView.setOnClickListener(null)
                }
            } else {
                // Hiding the picture and dropping the listener resets a reused row that showed a
                // picture earlier.
                ivImageElementFull.visibility = View.GONE
                itemView.setOnClickListener(null)
            }
            // Sorting in place changes the element's own options, so seqNo 2, 1 become 1, 2; an
            // empty list or a single option is left alone.
            if (element.data.options.size > 1) {
                element.data.options.sortBy { it.seqNo }
            }

            // The layout manager and adapter are rebuilt on each bind, so the list shows this
            // element's options, selected answer and preview flag.
            rvPollVertical.layoutManager = LinearLayoutManager(rvPollVertical.context)
            val adapter = NbSectionPollTextElementAdapter(
                element.data.options,
                element.data.answerSeqNo,
                element.isLesson,
                element.data.id,
                element.data.selectedAnswer,
                callback,
                element.data.isInPreviewMode
            )
            rvPollVertical.adapter = adapter
            adapter.notifyDataSetChanged()
        }

    }

}
