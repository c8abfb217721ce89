/*
 * Lists team summaries in a RecyclerView. Each holder reports a selection to this adapter, which
 * passes it straight to the owner's AdapterCallback.
 */
package tech.seltabex.nbcommon.nbonboarding.adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import tech.seltabex.nbcommon.R
import tech.seltabex.nbcommon.nbonboarding.dataModel.NbTeamSummary
import tech.seltabex.nbcommon.nbonboarding.viewHolders.NbSelectTeamItemHolder

class NbSelectTeamAdapter(val callback : AdapterCallback) : RecyclerView.Adapter<NbSelectTeamItemHolder>() , NbSelectTeamItemHolder.ItemHolderCallback{


    interface AdapterCallback {
        fun onItemSelect(data: NbTeamSummary)
    }

    /**
     * Read directly for the count and for binding; callers that change it must notify the adapter
     * themselves, since nothing here does.
     */
    var teamList = ArrayList<NbTeamSummary>()

    override fun onItemSelect(data: NbTeamSummary) {
       callback.onItemSelect(data)
    }

    override fun getItemCount(): Int {
        return teamList.size
    }

    override fun onBindViewHolder(holder: NbSelectTeamItemHolder, position: Int) {
        // There is no bounds check here, so teamList must not shrink without a matching notify
        // call.
        holder.setData(teamList[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): NbSelectTeamItemHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.nb_vh_select_team_item, parent, false)
        return NbSelectTeamItemHolder(
            view,
            this
        )
    }
}
