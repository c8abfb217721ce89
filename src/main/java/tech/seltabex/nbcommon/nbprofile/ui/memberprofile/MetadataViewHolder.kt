/*
 * Fills one metadata row with an entry's display name as its label and the entry's value as its
 * text. NbUserMetadataRecyclerAdapter creates it from the row layout and calls bindData for each
 * position.
 */
package tech.seltabex.nbcommon.nbprofile.ui.memberprofile

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import tech.seltabex.nbcommon.R
import tech.seltabex.nbcommon.nbprofile.repository.models.NbUserCommunityMetadataR

internal class MetadataViewHolder constructor(thisView: View) : RecyclerView.ViewHolder(thisView) {
    private val tvName: TextView


    private val tvValue: TextView

    init {
        tvName = thisView.findViewById(R.id.tv_metadata_label)
        tvValue = thisView.findViewById(R.id.tv_metadata_value)
    }

    fun bindData(metadata: NbUserCommunityMetadataR) {
        tvName.text = metadata.displayName
        tvValue.text = metadata.value
    }
}
