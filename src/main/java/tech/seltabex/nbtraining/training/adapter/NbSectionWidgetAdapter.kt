/*
 * Turns a section widget's element list into RecyclerView rows and picks a layout and holder for
 * each element type. getItemViewType maps each element's NbElementType to an ElementViewType
 * constant, and onCreateViewHolder inflates the matching layout and holder for that constant.
 * onBindViewHolder pushes the isLesson flag into the element and then hands the element, with the
 * shared callback, to the holder. trainingWidget must be assigned before RecyclerView first asks
 * for the item count, and isLesson reaches an element only when that element is bound.
 */
package tech.seltabex.nbtraining.training.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.google.android.exoplayer2.ui.PlayerView

import tech.seltabex.nbcommon.model.enums.NbElementType
import tech.seltabex.nbcommon.model.training.elements.NbSectionBaseElement
import tech.seltabex.nbcommon.model.widget.NbSectionWidget
import tech.seltabex.nbcommon.model.widget.NbWidgetElement
import tech.seltabex.nbtraining.R
import tech.seltabex.nbtraining.training.viewHolders.NbSectionAudioElementViewHolder
import tech.seltabex.nbtraining.training.viewHolders.NbSectionBaseViewHolder
import tech.seltabex.nbtraining.training.viewHolders.NbSectionGifElementViewHolder
import tech.seltabex.nbtraining.training.viewHolders.NbSectionImageElementViewHolder
import tech.seltabex.nbtraining.training.viewHolders.NbSectionPollImageGridViewHolder
import tech.seltabex.nbtraining.training.viewHolders.NbSectionPollImageVerticalViewHolder
import tech.seltabex.nbtraining.training.viewHolders.NbSectionPollTextElementViewHolder
import tech.seltabex.nbtraining.training.viewHolders.NbSectionTextElementViewHolder
import tech.seltabex.nbtraining.training.viewHolders.NbSectionVideoElementViewHolder
import tech.seltabex.nbtraining.training.viewHolders.NbSectionWebPageElementViewHolder
import tech.seltabex.nbtraining.training.viewHolders.NbUnknownElementViewHolder

/**
 * The same callback instance is given to every holder on each bind.
 */
class NbSectionWidgetAdapter(var callback: SectionWidgetAdapterCallback) : RecyclerView.Adapter<NbSectionBaseViewHolder>()  {

    lateinit var context: Context
    /**
     * As a lateinit, reading it before assignment throws UninitializedPropertyAccessException, and
     * getItemCount reads it on the first layout pass; after replacing it, the list refreshes only
     * after a notify call.
     */
    lateinit var trainingWidget: NbSectionWidget
    /**
     * Copied into each element at bind time, so a change reaches rows already on screen only after
     * they are rebound.
     */
    var isLesson = false

    override fun getItemCount(): Int {
        return trainingWidget.elements.size
    }
    /**
     * Any type not listed returns 0, which matches no ElementViewType value, so it gets the
     * unknown-element layout and holder.
     */
    override fun getItemViewType(position: Int): Int {
        // Example: an element of type section_poll_text yields 5, which onCreateViewHolder turns
        // into the poll text layout and NbSectionPollTextElementViewHolder.
        return when((trainingWidget.elements[position]).type){
            NbElementType.section_image ->  ElementViewType.IMAGE_ELEMENT

            NbElementType.section_gif -> ElementViewType.GIF_ELEMENT

            NbElementType.section_text -> ElementViewType.TEXT_ELEMENT

            NbElementType.section_video -> ElementViewType.VIDEO_ELEMENT

            NbElementType.section_poll_image_grid -> ElementViewType.POLL_IMAGE_GRID_ELEMENT

            NbElementType.section_poll_image_vertical -> ElementViewType.POLL_IMAGE_VERTICAL_ELEMENT

            NbElementType.section_poll_text -> ElementViewType.POLL_TEXT_ELEMENT

            NbElementType.web_view -> ElementViewType.WEB_PAGE_ELEMENT

            NbElementType.section_audio -> ElementViewType.AUDIO_ELEMENT

            else -> 0
        }
    }

    /**
     * Every element must be an NbWidgetElement, or the cast below throws ClassCastException; the
     * lesson flag is set on the element before bindHolder runs.
     */
    override fun onBindViewHolder(holder: NbSectionBaseViewHolder, position: Int) {

        (trainingWidget.elements[position] as NbWidgetElement).setLesson(isLesson)

        // Elements that are not NbSectionBaseElement get no bindHolder call, so their holder keeps
        // whatever it showed when inflated or last bound.
        if (trainingWidget.elements[position] is NbSectionBaseElement)
            holder.bindHolder((trainingWidget.elements[position] as NbSectionBaseElement), callback)

    }

    /**
     * The view type alone decides the layout, so RecyclerView reuses a holder only for elements
     * that map to the same constant.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) : NbSectionBaseViewHolder {
        var holder : NbSectionBaseViewHolder
        context = parent.context

        val inflater = LayoutInflater.from(parent.context)
        // Every branch assigns holder, so it is always initialized at the return.
        when (viewType) {
            ElementViewType.TEXT_ELEMENT ->{
                val view = inflater.inflate(R.layout.nb_wv_traning_text_element, parent, false)
                holder = NbSectionTextElementViewHolder(view)
            }
            ElementViewType.IMAGE_ELEMENT ->{
                val view = inflater.inflate(R.layout.nb_wv_training_image_element, parent, false)
                holder = NbSectionImageElementViewHolder(view)
            }
            ElementViewType.VIDEO_ELEMENT ->{
                val view = inflater.inflate(R.layout.nb_wv_traning_video_element, parent, false)
                holder = NbSectionVideoElementViewHolder(view)
            }
            ElementViewType.GIF_ELEMENT -> {
                val view = inflater.inflate(R.layout.nb_wv_training_gif_element, parent, false)
                holder = NbSectionGifElementViewHolder(view)
            }
            ElementViewType.POLL_TEXT_ELEMENT -> {
                val view = inflater.inflate(R.layout.nb_wv_traning_poll_text_element, parent, false)
                holder = NbSectionPollTextElementViewHolder(view)
            }
            ElementViewType.POLL_IMAGE_GRID_ELEMENT -> {
                val view = inflater.inflate(R.layout.nb_wv_training_poll_image_grid_element, parent, false)
                holder = NbSectionPollImageGridViewHolder(view)
            }
            ElementViewType.POLL_IMAGE_VERTICAL_ELEMENT -> {
                val view = inflater.inflate(R.layout.nb_wv_training_poll_image_vertical_element, parent, false)
                holder = NbSectionPollImageVerticalViewHolder(view)
            }

            ElementViewType.WEB_PAGE_ELEMENT -> {
                val view = inflater.inflate(R.layout.nb_wv_traning_web_page_element, parent, false)
                holder = NbSectionWebPageElementViewHolder(view)
            }

            ElementViewType.AUDIO_ELEMENT -> {
                val view = inflater.inflate(R.layout.nb_wv_traning_audio_element, parent, false)
                holder = NbSectionAudioElementViewHolder(view)
            }

            else ->{
                val view = inflater.inflate(R.layout.nb_wv_unkmown_element, parent, false)
                holder = NbUnknownElementViewHolder(view)
            }

        }

        return holder
    }

    /**
     * NbSectionPollTextElementAdapter takes a callback of this type and calls enableNextButton,
     * showPopUp, increaseNoOfAttempt and setUserResponse on it; holders receive the rest of these
     * methods through bindHolder.
     */
    interface SectionWidgetAdapterCallback {
        fun enableNextButton(isEnable : Boolean)
        fun showPopUp(hint : String, isCorrect : Boolean)
        fun increaseNoOfAttempt(elementId: Long)
        fun setUserResponse(seqNo: Int, elementId: Long)
        fun displayImageInFullScreen(url : String)
        fun playVideo(play : Boolean)
        fun playAudioFile(fileName: String, isAudioPlayedInSection: Boolean)
        fun hasAudioElement() : Boolean
        fun isSectionVisited() : Boolean
        fun playVideoInFullScreen(playerView: PlayerView, flContainer: FrameLayout, layController: ConstraintLayout)
        fun playVideoFile(videoUri: String, exoPlayerView: PlayerView, mainMediaFrame: FrameLayout, tvNoVideoAvaliable: TextView? , mainContentLayout: ConstraintLayout)
    }

    /**
     * The values 1 to 9 are each used once and 0 is left free, because getItemViewType returns 0
     * for unlisted types. A new constant must be distinct and nonzero, or it would share a layout
     * with another type or with unknown elements.
     */
    class ElementViewType {
        companion object {
            const val TEXT_ELEMENT = 6
            const val IMAGE_ELEMENT = 2
            const val GIF_ELEMENT = 1
            const val VIDEO_ELEMENT = 7
            const val AUDIO_ELEMENT = 9
            const val POLL_TEXT_ELEMENT = 5
            const val POLL_IMAGE_GRID_ELEMENT = 3
            const val POLL_IMAGE_VERTICAL_ELEMENT = 4
            const val WEB_PAGE_ELEMENT = 8
        }
    }
}
