/*
 * Shows a list of response elements, one preview row each, delegating all per-row display to the
 * item holder.
 */
package tech.seltabex.nbtraining.training.feedback

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import tech.seltabex.nbcommon.model.NbResponseElement
import tech.seltabex.nbtraining.R

class NbLmsFeedbackPreviewAdapter : RecyclerView.Adapter<NbLmsFeedbackPreviewItemHolder>() {
    /**
     * Assigning a new list does not refresh the view by itself; the adapter only reads its size
     * and items when RecyclerView asks.
     */
    var responseClasses: List<NbResponseElement> = ArrayList()

    override fun getItemCount(): Int = responseClasses.size

    override fun onBindViewHolder(holder: NbLmsFeedbackPreviewItemHolder, position: Int) {
        holder.bindData(responseClasses[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): NbLmsFeedbackPreviewItemHolder {
        // attachToRoot is false because RecyclerView attaches the row view itself.
        val v = LayoutInflater.from(parent.context).inflate(R.layout.nb_feedbac_preview_item_layout,parent,false)
        return NbLmsFeedbackPreviewItemHolder(v)
    }
}
