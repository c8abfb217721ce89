/*
 * Shows the options of a text poll as a list, where each row holds a label derived from its
 * position and the option name, and keeps one row highlighted as the chosen answer. The selection
 * lives in selectedAnsSeqNo and lastSelectedViewHolder. Binding re-applies the highlight to the
 * row whose seqNo matches selectedAnsSeqNo, and a tap moves the highlight and grays the previous
 * row. In lesson mode the chosen row turns green or red by comparison with correctAnswerSeqNo, and
 * the callback shows the hint, toggles the next button and counts an attempt. Otherwise the row
 * takes the primary color and the choice is reported through setUserResponse.
 */
package tech.seltabex.nbtraining.training.adapter

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import tech.seltabex.nbcommon.model.training.elements.NbSectionPollElementOptionData
import tech.seltabex.nbtraining.R
import tech.seltabex.nbtraining.training.utils.NbNChar

/**
 * correctAnswerSeqNo and selectedAnsSeqNo are compared with each option's seqNo, not with its list
 * position, and id is passed unchanged to increaseNoOfAttempt and setUserResponse.
 */
class NbSectionPollTextElementAdapter(
    var options : ArrayList<NbSectionPollElementOptionData>,
    var correctAnswerSeqNo : Int,
    var isLesson : Boolean,
    var id : Long,
    var selectedAnsSeqNo : Int,
    var callback : NbSectionWidgetAdapter.SectionWidgetAdapterCallback,
    var isInPreviewMode : Boolean,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Set in onCreateViewHolder, which RecyclerView runs before a holder is first bound; the
     * non-lesson branches read their colors through it.
     */
    lateinit var context: Context
    /**
     * The row currently painted as selected; when another row becomes selected, this one is reset
     * to the gray text and unselected background.
     */
    var lastSelectedViewHolder: ElementsViews? = null
    class ElementsViews (itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvSeqNo : TextView = itemView.findViewById(R.id.tv_seq_no)
        val tvQuestion : TextView = itemView.findViewById(R.id.tv_question)
    }
    override fun getItemCount(): Int {
        return options.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val data = options[position]
        if(holder is ElementsViews){
            holder.tvQuestion.text = data.name
            // The label depends only on position, so reordering options changes the labels but not
            // which seqNo counts as selected.
            holder.tvSeqNo.text = NbNChar.charFor(position)
            // Restores the highlight each time the row holding the stored answer is bound.
            // Example: with selectedAnsSeqNo = 2, isLesson true and correctAnswerSeqNo = 2, the
            // row with seqNo 2 turns green and the next button is enabled; with correctAnswerSeqNo
            // = 3 the same row turns red and the button is disabled.
            if(data.seqNo == selectedAnsSeqNo){

                // Grays the previously tracked row before painting this one; if
                // lastSelectedViewHolder is this same holder, the colors set below overwrite the
                // gray.
                if(selectedAnsSeqNo >= -100) {
                    if (lastSelectedViewHolder != null) {
                        lastSelectedViewHolder?.tvQuestion?.setTextColor(Color.parseColor("#484848"))
                    }
                    if (lastSelectedViewHolder != null) {
                        lastSelectedViewHolder?.tvQuestion?.setBackgroundResource(R.drawable.nb_training_section_poll_text_element_background_unselected)
                    }
                    if (lastSelectedViewHolder != null) {
                        lastSelectedViewHolder?.tvSeqNo?.setTextColor(Color.parseColor("#484848"))
                    }
                }

                // The bind path grades the answer but shows no popup and counts no attempt; those
                // happen only on a tap.
                if(isLesson){
                    if(correctAnswerSeqNo == data.seqNo){
                        holder.tvQuestion.setTextColor(Color.parseColor("#16ad56"))
                        holder.tvQuestion.setBackgroundResource(R.drawable.nb_training_section_poll_text_element_background_selected)
                        holder.tvSeqNo.setTextColor(Color.parseColor("#16ad56"))
                        callback.enableNextButton(isEnable = true)
                    }else {
                        holder.tvQuestion.setTextColor(Color.parseColor("#cc4959"))
                        holder.tvQuestion.setBackgroundResource(R.drawable.nb_training_section_poll_text_element_background_selected_error)
                        holder.tvSeqNo.setTextColor(Color.parseColor("#cc4959"))
                        callback.enableNextButton(isEnable = false)
                    }
                } else {
                    holder.tvQuestion.setTextColor(context.resources.getColor(R.color.design_default_color_primary))
                    holder.tvQuestion.setBackgroundResource(R.drawable.nb_training_section_poll_text_element_background_selected_challenge)
                    holder.tvSeqNo.setTextColor(context.resources.getColor(R.color.design_default_color_primary))
                    callback.enableNextButton(isEnable = true)
                }
                // Rebinding the same row leaves these values as they were, so restoring a
                // selection can run any number of times.
                selectedAnsSeqNo = data.seqNo
                lastSelectedViewHolder = holder
            }

            // In preview mode no listener is set, so rows only show the state restored during
            // bind.
            if(!isInPreviewMode) {
                holder.itemView.setOnClickListener {

                    // The previous row is grayed on tap only once a seqNo of 0 or more has been
                    // stored, a tighter bound than the -100 check used during bind.
                    if (selectedAnsSeqNo >= 0) {
                        if (lastSelectedViewHolder != null) {
                            lastSelectedViewHolder?.tvQuestion?.setTextColor(Color.parseColor("#484848"))
                        }
                        if (lastSelectedViewHolder != null) {
                            lastSelectedViewHolder?.tvQuestion?.setBackgroundResource(R.drawable.nb_training_section_poll_text_element_background_unselected)
                        }
                        if (lastSelectedViewHolder != null) {
                            lastSelectedViewHolder?.tvSeqNo?.setTextColor(Color.parseColor("#484848"))
                        }
                    }

                    // Example: with correctAnswerSeqNo = 2, a tap on seqNo 3 shows that option's
                    // hint with isCorrect false, turns the row red, disables next and counts an
                    // attempt; a later tap on seqNo 2 grays the seqNo 3 row and turns the new one
                    // green.
                    if (isLesson) {
                        if (correctAnswerSeqNo == data.seqNo) {
                            callback.showPopUp(data.hint, isCorrect = true)
                            holder.tvQuestion.setTextColor(Color.parseColor("#16ad56"))
                            holder.tvQuestion.setBackgroundResource(R.drawable.nb_training_section_poll_text_element_background_selected)
                            holder.tvSeqNo.setTextColor(Color.parseColor("#16ad56"))
                            callback.enableNextButton(isEnable = true)
                        } else {
                            callback.showPopUp(data.hint, isCorrect = false)
                            holder.tvQuestion.setTextColor(Color.parseColor("#cc4959"))
                            holder.tvQuestion.setBackgroundResource(R.drawable.nb_training_section_poll_text_element_background_selected_error)
                            holder.tvSeqNo.setTextColor(Color.parseColor("#cc4959"))
                            callback.enableNextButton(isEnable = false)
                        }
                        // Runs on every lesson-mode tap, including a repeated tap on the already
                        // selected option, so each tap counts as one attempt.
                        callback.increaseNoOfAttempt(id)
                    } else {
                        holder.tvQuestion.setTextColor(context.resources.getColor(R.color.design_default_color_primary))
                        holder.tvQuestion.setBackgroundResource(R.drawable.nb_training_section_poll_text_element_background_selected_challenge)
                        holder.tvSeqNo.setTextColor(context.resources.getColor(R.color.design_default_color_primary))
                        // Only the tap path reports the response; a selection restored during bind
                        // is not reported again.
                        callback.setUserResponse(data.seqNo, id)
                        callback.enableNextButton(isEnable = true)
                    }
                    // Storing these lets the next tap gray this row and lets a later bind
                    // re-highlight it.
                    selectedAnsSeqNo = data.seqNo
                    selectedAnsSeqNo
                    correctAnswerSeqNo
                    lastSelectedViewHolder = holder
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        context = parent.context
        val view = LayoutInflater.from(context).inflate(R.layout.nb_wv_training_poll_text_elements,parent, false)
        return ElementsViews(view)
    }

    // Each option gets its own view type, so holders are not recycled between positions
    override fun getItemViewType(position: Int): Int {
        return position
    }
}
