/*
 * Shows a text element: bindHolder renders the element's data through NbMarkDown into a single
 * TextView, and does nothing for any element that is not an NbSectionTextElement.
 */
package tech.seltabex.nbtraining.training.viewHolders

import android.view.View
import android.widget.TextView
import tech.seltabex.nbcommon.model.training.elements.NbSectionTextElement
import tech.seltabex.nbcommon.model.widget.NbWidgetElement
import tech.seltabex.nbtraining.R
import tech.seltabex.nbtraining.training.adapter.NbSectionWidgetAdapter
import tech.seltabex.nbtraining.training.utils.NbMarkDown

class NbSectionTextElementViewHolder(itemView: View) : NbSectionBaseViewHolder(itemView) {

    val tvTextviewElement: TextView = itemView.findViewById(R.id.tv_textview_element)

    override fun initViews(itemView: View) {

    }

    override fun bindHolder(
        element: NbWidgetElement,
        callback: NbSectionWidgetAdapter.SectionWidgetAdapterCallback
    ) {

        // If the element does not match, the TextView keeps whatever text an earlier bind left in
        // it.
        if (element is NbSectionTextElement) {
            tvTextviewElement.text = NbMarkDown.fromMarkDown(element.data)
        }
    }
}
