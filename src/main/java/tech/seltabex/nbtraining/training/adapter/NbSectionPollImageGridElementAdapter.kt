/*
 * Shows poll options as an image grid in a RecyclerView and lets the user pick one of them. Each
 * image comes from a prefetched local file when one exists, and is loaded by its name otherwise.
 * The selection is shared across bindings through selectedAnsSeqNo and lastSelectedViewHolder:
 * binding the matching option restores its highlight, and a click clears the previous holder's
 * highlight before it marks the new one. In lesson mode a choice is graded against
 * correctAnswerSeqNo and reported through the callback; otherwise it is recorded as the user's
 * response. onCreateViewHolder must run before any challenge-mode styling, because that styling
 * reads context.
 */
package tech.seltabex.nbtraining.training.adapter

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView

import java.util.ArrayList

import tech.seltabex.nbcommon.model.training.elements.NbSectionPollElementOptionData
import tech.seltabex.nbcommon.nbimage.NbImageView
import tech.seltabex.nbtraining.R
import tech.seltabex.nbtraining.training.prefetch.NbTrainingFileManager
import tech.seltabex.nbtraining.training.section.NbTrainingConstant
import tech.seltabex.nbtraining.training.utils.NbNChar

class NbSectionPollImageGridElementAdapter(
    var options: ArrayList<NbSectionPollElementOptionData>,
    var correctAnswerSeqNo: Int,
    var isLesson: Boolean,
    var id: Long,
    var selectedAnsSeqNo: Int,
    var callback: NbSectionWidgetAdapter.SectionWidgetAdapterCallback,
    var isInPreviewMode: Boolean
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Assigned from the parent in onCreateViewHolder, so reading it before the first holder is
     * created throws UninitializedPropertyAccessException.
     */
    lateinit var context : Context
    /**
     * Holds the cell highlighted last, so the next selection can reset its background and letter
     * color. It refers to a holder, not a position.
     */
    var lastSelectedViewHolder: ElementsViews? = null
    var loadImage :Boolean = false
    /**
     * One cell per option, so an empty list shows an empty grid.
     */
    override fun getItemCount(): Int {
        return options.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        val item = options[position]
        if (holder is ElementsViews) {
            // An option can only be selected once its image has loaded
            var imageLoaded = false
            // Forces every cell to the fixed grid poll size from NbTrainingConstant, whatever size
            // the inflated layout declares.
            holder.llPollImage.layoutParams.let {
                it.height = NbTrainingConstant.IMAGE_SIZE.GRID_POLL_HEIGHT.toInt()
                it.width = NbTrainingConstant.IMAGE_SIZE.GRID_POLL_WIDTH.toInt()
                holder.llPollImage.layoutParams = it
            }
            holder.llPollImage.requestLayout()

            // Each bind starts in the loading state, because the image callbacks arrive later and
            // a result from an earlier bind must not stay on screen.
            holder.pbImage.visibility = View.VISIBLE
            holder.llContentLayout.visibility = View.VISIBLE
            holder.rlRetryLayout.visibility = View.GONE
            // onFailure shows the retry layout and keeps the content visible. onSuccess hides both
            // indicators and sets imageLoaded, which the click listener made in this same bind
            // captures.
            val callbackImage = object : NbImageView.NbImageViewCallback {


                override fun onFailure() {
                    holder.pbImage.visibility = View.GONE
                    holder.llContentLayout.visibility = View.VISIBLE
                    holder.rlRetryLayout.visibility = View.VISIBLE
                }

                override fun onSuccess() {
                    imageLoaded= true
                    holder.rlRetryLayout.visibility = View.GONE
                    holder.pbImage.visibility = View.GONE
                    holder.llContentLayout.visibility = View.VISIBLE
                }

            }
            // Uses the prefetched main file for item.name. When that file is null or has zero
            // length, it falls back to setImageProperties with the name and the element id.
            NbTrainingFileManager.with(holder.ivQuestionImage.context).getMainFile(item.name)
                .let {
                    if (it == null || it.length() <= 0) {
                        holder.ivQuestionImage.setImageProperties(
                            item.name,
                            id,
                            "Quiz Image",
                            callbackImage
                        )
                    } else {
                        holder.ivQuestionImage.setImageFile(it, callbackImage)
                    }
                }

            // Restores a saved choice when its option is bound. For example, with selectedAnsSeqNo
            // 2 and item.seqNo 2, the old highlight is cleared, this cell is styled and the Next
            // button state is set. No pop-up is shown and no attempt is counted, since only clicks
            // do that.
            if (item.seqNo == selectedAnsSeqNo) {

                if (selectedAnsSeqNo > -100 && lastSelectedViewHolder!= null) {
                    if (lastSelectedViewHolder != null){
                        lastSelectedViewHolder?.llPollImage?.setBackgroundResource(
                            R.drawable.nb_training_section_poll_text_element_background_unselected)
                    }
                    if (lastSelectedViewHolder != null){
                        lastSelectedViewHolder?.tvSeqNo?.setTextColor(Color.parseColor("#484848"))
                    }

                }
                // In lesson mode, an option is correct only when its seqNo equals
                // correctAnswerSeqNo, and Next is enabled only for the correct one.
                if (isLesson) {
                    if (correctAnswerSeqNo == item.seqNo) {
                        callback.enableNextButton(true)
                        holder.llPollImage.setBackgroundResource(
                            R.drawable.nb_training_section_poll_text_element_background_selected
                        )

                        holder.tvSeqNo.setTextColor(Color.parseColor("#16ad56"))
                    } else {
                        callback.enableNextButton(false)
                        holder.llPollImage.setBackgroundResource(
                            R.drawable.nb_training_section_poll_text_element_background_selected_error
                        )
                        holder.tvSeqNo.setTextColor(Color.parseColor("#cc4959"))

                    }
                } else {
                    // Challenge mode shows no right or wrong styling and always enables Next.
                    holder.llPollImage.setBackgroundResource(
                        R.drawable.nb_training_section_poll_text_element_background_selected_challenge
                    )
                    holder.tvSeqNo.setTextColor(
                        this.context.getResources().getColor(R.color.design_default_color_primary)
                    )
                    callback.enableNextButton(true)

                }
                // Storing the seqNo and holder lets a later click or bind clear this cell's
                // highlight.
                selectedAnsSeqNo = item.seqNo
                lastSelectedViewHolder = holder

            }
            // The label comes from the position through NbNChar, not from seqNo, so labels follow
            // list order.
            holder.tvSeqNo.text = (NbNChar.charFor(position).toString())
            // In preview mode no click listener is set, so nothing can be selected.
            if (!isInPreviewMode){
                holder.itemView.setOnClickListener {
                    // Clicks are ignored until onSuccess has run, so an option whose image is
                    // still loading or has failed cannot be chosen.
                    if (!imageLoaded) {
                        return@setOnClickListener
                    }
                    if (selectedAnsSeqNo > -100 && lastSelectedViewHolder!= null) {
                        if (lastSelectedViewHolder != null){
                            lastSelectedViewHolder?.llPollImage?.setBackgroundResource(
                                R.drawable.nb_training_section_poll_text_element_background_unselected)
                        }
                        if (lastSelectedViewHolder != null){
                            lastSelectedViewHolder?.tvSeqNo?.setTextColor(Color.parseColor("#484848"))
                        }
                    }
                    // Every lesson click shows the option's hint in a pop-up, flagged correct or
                    // incorrect, and counts one attempt for this element id whether the choice was
                    // right or wrong.
                    if (isLesson) {
                        if (correctAnswerSeqNo == item.seqNo) {
                            callback.enableNextButton(true)
                            callback.showPopUp(item.hint, true)

                            holder.llPollImage.setBackgroundResource(
                                R.drawable.nb_training_section_poll_text_element_background_selected)
                            holder.tvSeqNo.setTextColor(
                                Color.parseColor("#16ad56")
                            )
                        } else {
                            callback.enableNextButton(false)
                            callback.showPopUp(item.hint, false)
                            holder.llPollImage.setBackgroundResource(
                                R.drawable.nb_training_section_poll_text_element_background_selected_error
                            )
                            holder.tvSeqNo.setTextColor(
                                Color.parseColor("#cc4959")
                            )
                        }
                        callback.increaseNoOfAttempt(id)

                    } else {
                        holder.llPollImage.setBackgroundResource(
                            R.drawable.nb_training_section_poll_text_element_background_selected_challenge
                        )
                        holder.tvSeqNo.setTextColor(
                            this.context.getResources().getColor(R.color.design_default_color_primary)
                        )
                        // Records the chosen seqNo against the element id before enabling Next.
                        callback.setUserResponse(item.seqNo, id)
                        callback.enableNextButton(true)
                    }

                    selectedAnsSeqNo = item.seqNo

                    lastSelectedViewHolder = holder

                }
            }

            // Retry rebinds every item, which restarts every image load through onBindViewHolder
            // and resets the loading state of all cells.
            holder.rlRetryLayout.setOnClickListener {
                notifyDataSetChanged()
            }
        }
    }



    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        // Takes the context from the parent so that later binds can resolve colors.
        context = parent.context
        val view =
            LayoutInflater.from(context)
                .inflate(
                    R.layout.nb_wv_training_poll_image_elements_grid,
                    parent,
                    false
                )
        return ElementsViews(view)
    }

    /**
     * Looks up the cell's views by id once per holder from the grid layout, so binds reuse them
     * without searching again.
     */
    class ElementsViews(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        val tvSeqNo: TextView = itemView.findViewById(R.id.tv_seq_no)
        val ivQuestionImage: NbImageView = itemView.findViewById(R.id.iv_question_image)
        val cvPollImage: CardView = itemView.findViewById(R.id.cv_poll_image)
        val llPollImage: LinearLayout = itemView.findViewById(R.id.ll_poll_image)
        val pbImage = itemView.findViewById<ProgressBar>(R.id.pb_image)
        val llContentLayout: LinearLayout = itemView.findViewById(R.id.ll_content_layout)
        val rlRetryLayout: RelativeLayout = itemView.findViewById(R.id.rl_retry_layout)
    }

    private fun loadImage(
        holder: ElementsViews,
        imageUrl: String,
    ) {

         }

    /**
     * Returning the position as the view type gives each position its own type, so RecyclerView
     * reuses a holder only for the same position.
     */
    override fun getItemViewType(position: Int): Int {
        return position
    }
}
