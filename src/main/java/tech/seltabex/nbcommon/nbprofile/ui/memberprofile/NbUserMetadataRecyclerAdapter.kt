/*
 * Shows community metadata entries in a RecyclerView, one inflated row per entry. It reads
 * metadataArrayList directly on every count and bind, so callers fill or replace that list
 * themselves.
 */
package tech.seltabex.nbcommon.nbprofile.ui.memberprofile

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import tech.seltabex.nbcommon.R
import tech.seltabex.nbcommon.nbprofile.repository.models.NbUserCommunityMetadataR

internal class NbUserMetadataRecyclerAdapter : RecyclerView.Adapter<MetadataViewHolder>() {

    /**
     * Changing this list does not refresh the RecyclerView, so callers must call one of the
     * adapter's notify methods afterwards.
     */
    var metadataArrayList: MutableList<NbUserCommunityMetadataR> = ArrayList()

    override fun getItemCount(): Int {
        return metadataArrayList.size
    }

    override fun onBindViewHolder(holder: MetadataViewHolder, position: Int) {
        holder.bindData(metadataArrayList[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MetadataViewHolder {
        val v = LayoutInflater.from(parent.context).inflate(R.layout.nb_c_user_metadata, parent, false)
        return MetadataViewHolder(v)
    }
}
