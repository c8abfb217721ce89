/*
 * Binds one team row in a selection list, showing the team's display name, logo and member count.
 * A click passes that row's team summary to the callback. The click listener is replaced on each
 * setData call, so it always refers to the most recently bound team. For example, members 3 is
 * shown as "3 members".
 */
package tech.seltabex.nbcommon.nbonboarding.viewHolders

import android.text.TextUtils
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import tech.seltabex.nbcommon.R
import tech.seltabex.nbcommon.nbimage.NbImageView
import tech.seltabex.nbcommon.nbonboarding.dataModel.NbTeamSummary

class NbSelectTeamItemHolder(itemView: View, val callback: ItemHolderCallback) : RecyclerView.ViewHolder(itemView) {

    private val ivTeamLogo: NbImageView = itemView.findViewById(R.id.iv_team_logo)
    private val tvTeamName: TextView = itemView.findViewById(R.id.tv_team_name)
    private val tvMemberCount: TextView = itemView.findViewById(R.id.tv_member_count)

    interface ItemHolderCallback {
        fun onItemSelect(team: NbTeamSummary)
    }

    fun setData(data: NbTeamSummary) {
        // An empty display name clears both the label and the logo name.
        if (!TextUtils.isEmpty(data.displayName)) {
            tvTeamName.text = data.displayName
            ivTeamLogo.setName(data.displayName)
        } else {
            tvTeamName.text = ""
            ivTeamLogo.setName("")
        }

        // Without a logo URL the Cloudinary id is not set, so the logo view keeps only the name
        // set above.
        if (!TextUtils.isEmpty(data.logoImageUrl)) {
            ivTeamLogo.setCloudinaryId(data.logoImageUrl)
        }

        tvMemberCount.text = String.format("%d members", data.members)
        // Setting the listener on every bind replaces any listener captured for a team this holder
        // showed before.
        itemView.setOnClickListener {
            callback.onItemSelect(data)
        }
    }
}
