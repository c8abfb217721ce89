/*
 * Placeholder holder for element types without a dedicated view. Binding and view initialisation
 * both do nothing, so the row shows only its inflated layout.
 */
package tech.seltabex.nbtraining.training.viewHolders

import android.view.View
import tech.seltabex.nbcommon.model.widget.NbWidgetElement
import tech.seltabex.nbtraining.training.adapter.NbSectionWidgetAdapter

/*
* NbUnknownElementViewHolder is an empty view holder for unsupported elements
*
*/

class NbUnknownElementViewHolder(itemView: View) : NbSectionBaseViewHolder(itemView) {

    override fun bindHolder(
        element: NbWidgetElement,
        callback: NbSectionWidgetAdapter.SectionWidgetAdapterCallback
    ) {
    }

    override fun initViews(itemView: View) {
    }

}
