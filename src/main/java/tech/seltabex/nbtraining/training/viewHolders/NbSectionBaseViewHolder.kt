/*
 * Common base for section view holders, giving each one an init hook and a bind hook.
 */
package tech.seltabex.nbtraining.training.viewHolders

import android.view.View

import androidx.recyclerview.widget.RecyclerView

import tech.seltabex.nbcommon.model.widget.NbWidgetElement
import tech.seltabex.nbtraining.training.adapter.NbSectionWidgetAdapter

abstract class NbSectionBaseViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {

    /**
     * This runs in the base constructor, before any subclass field is assigned, so an override
     * cannot use subclass properties.
     */
    init {
        initViews(itemView)
    }

    abstract fun initViews(itemView: View)

    abstract fun bindHolder(element: NbWidgetElement, callback: NbSectionWidgetAdapter.SectionWidgetAdapterCallback)
}
