/*
 * RecyclerView adapter that shows each language as an image tile drawn by
 * NbTrainingLanguageCustomDrawable, sized from the static imageWidth and imageHeight on
 * NbLanguageSelectActivity. The drawable's boolean flag is true for the only language when the
 * list has one entry, or for the entry whose code equals selected's code, and false otherwise.
 * Taps are forwarded to listener.select. The adapter never changes selected itself, so the owner
 * must update selected and rebind the items for the highlight to move.
 */
package tech.seltabex.nbtraining.training.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import androidx.recyclerview.widget.RecyclerView
import tech.seltabex.nbcommon.model.training.NbLanguageDetails
import tech.seltabex.nbtraining.R
import tech.seltabex.nbtraining.training.language.NbLanguageSelectActivity
import tech.seltabex.nbtraining.training.language.NbLanguageSelectListener
import tech.seltabex.nbtraining.training.language.NbTrainingLanguageCustomDrawable

/**
 * The constructor's selected value is copied into the mutable property in init; a null value
 * leaves every tile unhighlighted unless the list has exactly one language.
 */
class NbLanguagesAdapter(var languages: List<NbLanguageDetails>, val listener: NbLanguageSelectListener, selected:NbLanguageDetails?) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    var selected: NbLanguageDetails? = null

    init {
        this.selected = selected
    }

    override fun getItemCount(): Int {
        return languages.size
    }

    // Binds the views & assigns values
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val course = languages[position]
        // The cast relies on onCreateViewHolder always creating a LanguageItemViewHolder. The
        // LinearLayout.LayoutParams cast requires the image's parent in nb_c_language_item to be a
        // LinearLayout.
        val params = (holder as LanguageItemViewHolder).languageImage.layoutParams as LinearLayout.LayoutParams
        // The size is reapplied on every bind because holders are recycled; requestLayout makes
        // the new size take effect.
        params.height = NbLanguageSelectActivity.imageHeight
        params.width = NbLanguageSelectActivity.imageWidth
        holder.languageImage.layoutParams = params
        holder.languageImage.requestLayout()


        // A single language is always drawn with the flag true, whatever selected holds.
        if (languages.size == 1) {
            holder.languageImage.setImageDrawable(NbTrainingLanguageCustomDrawable(holder.languageImage.context,
                    course.code.hashCode(), course.displayName, course.name,
                    NbLanguageSelectActivity.imageWidth, NbLanguageSelectActivity.imageHeight, true
            ))
        } else if (selected?.code == course.code) {
            // Compares by code, so a different NbLanguageDetails instance with the same code still
            // counts as selected.
            holder.languageImage.setImageDrawable(
                    NbTrainingLanguageCustomDrawable(
                            holder.languageImage.context,
                            course.code.hashCode(),
                            course.displayName,
                            course.name,
                            NbLanguageSelectActivity.imageWidth,
                            NbLanguageSelectActivity.imageHeight,
                            true
                    )
            )
        } else {
            holder.languageImage.setImageDrawable(
                    NbTrainingLanguageCustomDrawable(
                            holder.languageImage.context,
                            course.code.hashCode(),
                            course.displayName,
                            course.name,
                            NbLanguageSelectActivity.imageWidth,
                            NbLanguageSelectActivity.imageHeight,
                            false
                    )
            )
        }

        // The listener is replaced on each bind, so a recycled view reports the language it
        // currently shows.
        holder.languageImage.setOnClickListener{
            listener.select(course)
        }


    }

    // Called when RecyclerView needs a new {@link ViewHolder} of the given type to represent an item.
    // This new ViewHolder should be constructed with a new View that can represent the items
    // of the given type.
    // You can either create a new View manually or inflate it from an XML layout file.
    // A ViewHolder describes an item view and metadata about its place within the RecyclerView.
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // attachToRoot is false because RecyclerView adds the item view to itself.
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.nb_c_language_item, parent, false)
        return LanguageItemViewHolder(itemView)
    }

    class LanguageItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val languageImage = itemView.findViewById<ImageView>(R.id.language_image)
        val progressBar = itemView.findViewById<ProgressBar>(R.id.progress_bar)
    }

}
