/*
 * Shows poll answer options as image tiles in a RecyclerView and styles the tile the user picks.
 * onCreateViewHolder inflates one row per option, and onBindViewHolder loads that option's image
 * from a local file or by name. The same bind also restores the highlight for selectedAnsSeqNo and
 * wires the tap and retry listeners. Selection state is kept in selectedAnsSeqNo and
 * lastSelectedViewHolder, so a new pick can un-style the previous tile. In lesson mode the pick is
 * judged against correctAnswerSeqNo; otherwise it is reported through callback.setUserResponse.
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

/**
 * selectedAnsSeqNo is changed by both binding and taps, so it always holds the seqNo of the latest
 * highlighted option. A value of -100 or below keeps the previous tile from being un-styled.
 */
class NbSectionPollImageVerticalElementAdapter(
    var options: ArrayList<NbSectionPollElementOptionData>,
    var correctAnswerSeqNo: Int,
    var isLesson: Boolean,
    var id: Long,
    var selectedAnsSeqNo: Int,
    var callback: NbSectionWidgetAdapter.SectionWidgetAdapterCallback,
    var isInPreviewMode: Boolean
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Set in onCreateViewHolder, so it is ready before any bind reads it for the primary colour.
     */
    lateinit var context: Context
    /**
     * Holds the holder styled as selected most recently, so the next selection can reset its
     * background and seq-no colour. It stays null until the first selection.
     */
    var lastSelectedViewHolder: ElementsViews? = null
    override fun getItemCount(): Int {
        return options.size
    }

    /**
     * Each bind resets the row to its loading state, then starts the image load. If this row's
     * seqNo equals selectedAnsSeqNo, the selection styling is applied again.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val data = options[position]
        if (holder is ElementsViews) {
            // This is a local of this bind, so taps on this row are ignored until this bind's
            // image load succeeds.
            var canSelect = false
            val layoutParams = holder.llPollImage.layoutParams
            // Every tile gets the fixed vertical-poll size, whatever its image is.
            layoutParams.height = NbTrainingConstant.IMAGE_SIZE.VERTICAL_POLL_HEIGHT.toInt()
            layoutParams.width = NbTrainingConstant.IMAGE_SIZE.VERTICAL_POLL_WIDTH.toInt()
            holder.llPollImage.layoutParams = layoutParams
            holder.llPollImage.requestLayout()
            holder.pbImage.visibility = View.VISIBLE
            holder.llContentLayout.visibility = View.VISIBLE
            holder.rlRetryLayout.visibility = View.GONE
            val callbackImageLoader = object : NbImageView.NbImageViewCallback {
                override fun onFailure() {
                    holder.pbImage.visibility = View.GONE
                    holder.llContentLayout.visibility = View.VISIBLE
                    holder.rlRetryLayout.visibility = View.VISIBLE
                }

                override fun onSuccess() {
                    canSelect = true
                    holder.rlRetryLayout.visibility = View.GONE
                    holder.pbImage.visibility = View.GONE
                    holder.llContentLayout.visibility = View.VISIBLE
                }
            }
            val file =
                NbTrainingFileManager.with(holder.ivQuestionImage.context).getMainFile(data.name)
            // A main file that exists and is not empty is shown directly. A missing or zero-length
            // file falls back to loading by option name and element id.
            if (file!= null && file.length() > 0) {
                holder.ivQuestionImage.setImageFile(file, callbackImageLoader)
            } else {
                holder.ivQuestionImage.setImageProperties(
                    data.name, id, "Quiz Image", callbackImageLoader
                )
            }
            // Rebinding the selected row redraws its selected state. It also moves
            // lastSelectedViewHolder onto this holder, after the previously stored holder is
            // un-styled.
            if (data.seqNo == selectedAnsSeqNo) {
                if (selectedAnsSeqNo > -100) {
                    if (lastSelectedViewHolder != null) {
                        if (lastSelectedViewHolder != null) {
                            if (lastSelectedViewHolder!!.llPollImage != null)
                                lastSelectedViewHolder!!.llPollImage
                                .setBackgroundResource(R.drawable.nb_training_section_poll_text_element_background_unselected)
                        }
                        if (lastSelectedViewHolder != null) {
                            if(lastSelectedViewHolder!!.tvSeqNo != null )
                                lastSelectedViewHolder!!.tvSeqNo.setTextColor(Color.parseColor("#484848"))
                        }
                    }
                }
                // In lesson mode only the correct option turns Next on. For example, with
                // correctAnswerSeqNo 2, binding selected option 3 calls enableNextButton(false).
                if (isLesson) {
                    if (correctAnswerSeqNo == data.seqNo) {
                        callback.enableNextButton(true)
                        holder.llPollImage.setBackgroundResource(R.drawable.nb_training_section_poll_text_element_background_selected)
                        holder.tvSeqNo.setTextColor(Color.parseColor("#16ad56"))
                    } else {
                        callback.enableNextButton(false)
                        holder.llPollImage.setBackgroundResource(R.drawable.nb_training_section_poll_text_element_background_selected_error)
                        holder.tvSeqNo.setTextColor(Color.parseColor("#cc4959"))
                    }
                } else {
                    holder.llPollImage.setBackgroundResource(R.drawable.nb_training_section_poll_text_element_background_selected_challenge)
                    holder.tvSeqNo.setTextColor(context.resources.getColor(R.color.design_default_color_primary))
                    callback.enableNextButton(true)
                }
                selectedAnsSeqNo = data.seqNo
                lastSelectedViewHolder = holder
            }
            holder.tvSeqNo.text = (NbNChar.charFor(position).toString())
            // In preview mode no tap listener is attached, so options cannot be picked. The retry
            // listener below is still attached.
            if (!isInPreviewMode) {
                holder.itemView.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View?) {
                        if (!canSelect) return
                        // The previous tile is reset first, so only one tile shows as selected at
                        // a time.
                        if (selectedAnsSeqNo > -100 && lastSelectedViewHolder != null) {
                            if (lastSelectedViewHolder != null) {
                                if (lastSelectedViewHolder!!.llPollImage != null)
                                    lastSelectedViewHolder!!.llPollImage
                                    .setBackgroundResource(R.drawable.nb_training_section_poll_text_element_background_unselected)
                            }
                            if (lastSelectedViewHolder != null) {
                                if(lastSelectedViewHolder!!.tvSeqNo != null )
                                    lastSelectedViewHolder!!.tvSeqNo.setTextColor(Color.parseColor("#484848"))
                            }
                        }
                        // Unlike binding, a tap in lesson mode also shows the option's hint. It
                        // reports correctness through showPopUp and counts an attempt for this
                        // element on every tap, right or wrong. For example, with options 1 to 3
                        // and correct answer 2, tapping 3 gives enableNextButton(false),
                        // showPopUp(hint, false) and increaseNoOfAttempt(id).
                        if (isLesson) {
                            if (correctAnswerSeqNo == data.seqNo) {
                                callback.showPopUp(data.hint, true)
                                callback.enableNextButton(true)
                                holder.llPollImage.setBackgroundResource(R.drawable.nb_training_section_poll_text_element_background_selected)
                                holder.tvSeqNo.setTextColor(Color.parseColor("#16ad56"))
                            } else {
                                callback.enableNextButton(false)
                                callback.showPopUp(data.hint, false)
                                holder.llPollImage.setBackgroundResource(R.drawable.nb_training_section_poll_text_element_background_selected_error)
                                holder.tvSeqNo.setTextColor(Color.parseColor("#cc4959"))

                            }
                            callback.increaseNoOfAttempt(id)
                        } else {
                            holder.llPollImage.setBackgroundResource(R.drawable.nb_training_section_poll_text_element_background_selected_challenge)
                            holder.tvSeqNo.setTextColor(context.resources.getColor(R.color.design_default_color_primary))
                            callback.enableNextButton(true)
                            // Outside lesson mode the choice is reported as the user's response
                            // and no attempt is counted.
                            callback.setUserResponse(seqNo = data.seqNo, elementId = id)
                        }
                        selectedAnsSeqNo = data.seqNo
                        if(selectedAnsSeqNo == correctAnswerSeqNo){

                        }
                        // This holder becomes the one to reset on the next tap or selected-row
                        // bind.
                        lastSelectedViewHolder = holder
                    }
                })
            }
            holder.rlRetryLayout.setOnClickListener(object :View.OnClickListener{
                override fun onClick(view: View?) {
                    // Retrying rebinds every row, so every row's image load restarts.
                    notifyDataSetChanged()
                }
            })

        }
    }
    /**
     * Looks up the row's child views once, when the holder is created, so binds can reuse them.
     */
    class ElementsViews(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvSeqNo: TextView = itemView.findViewById(R.id.tv_seq_no)
        val ivQuestionImage: NbImageView = itemView.findViewById(R.id.iv_question_image)
        val cvPollImage: CardView = itemView.findViewById(R.id.cv_poll_image)
        val llPollImage: LinearLayout = itemView.findViewById(R.id.ll_poll_image)
        val pbImage = itemView.findViewById<ProgressBar>(R.id.pb_image)
        val llContentLayout: LinearLayout = itemView.findViewById(R.id.ll_content_layout)
        val rlRetryLayout : RelativeLayout = itemView.findViewById(R.id.rl_retry_layout)
    }


    /**
     * Captures the parent's context for later colour lookups before inflating the row layout.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        this.context = parent.context
        return ElementsViews(
            LayoutInflater.from(context).inflate(
                R.layout.nb_wv_training_poll_image_elements,
                parent,
                false
            )
        )
    }
    /**
     * Returning the position gives each row its own view type. A holder is therefore only reused
     * for the same position.
     */
    override fun getItemViewType(position: Int): Int = position
}
