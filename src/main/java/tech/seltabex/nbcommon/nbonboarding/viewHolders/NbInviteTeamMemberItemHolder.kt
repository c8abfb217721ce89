/*
 * Binds one invitable team member row, showing a picture, name and contact plus a state indicator.
 * The indicator is "invited" for members already invited, otherwise a checked or unchecked mark.
 * Clicking a row that is not invited flips isSelected on the model object itself and updates the
 * marks. The callback is told about every selection change, and it also fires while binding any
 * row that is already selected.
 */
package tech.seltabex.nbcommon.nbonboarding.viewHolders

import android.net.Uri
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import kotlin.random.Random
import tech.seltabex.nbcommon.R
import tech.seltabex.nbcommon.nbimage.NbImageView
import tech.seltabex.nbcommon.nbonboarding.dataModel.NbInviteTeamMemberDataModel

class NbInviteTeamMemberItemHolder(itemView: View, private val callback: ViewHolderCallback) : RecyclerView.ViewHolder(itemView) {

    /**
     * Receives the model and both mark views so the listener can read or change the row's
     * selection display outside the holder.
     */
    interface ViewHolderCallback {
        fun onClick(model: NbInviteTeamMemberDataModel, ivCheck: ImageView, ivUncheck: ImageView)
    }

    private val ivUserPic: NbImageView = itemView.findViewById(R.id.iv_user_pic)
    private val tvUserName: TextView = itemView.findViewById(R.id.tv_user_name)
    private val tvUserContact: TextView = itemView.findViewById(R.id.tv_user_contact)
    private val ivUncheck: ImageView = itemView.findViewById(R.id.iv_uncheck)
    private var ivCheck: ImageView = itemView.findViewById(R.id.iv_check)
    private var tvInvited: TextView = itemView.findViewById(R.id.tv_invited)

    fun setData(data: NbInviteTeamMemberDataModel) {

        if (!TextUtils.isEmpty(data.photoUri)) {
            ivUserPic.setImageURI(Uri.parse(data.photoUri))
        }

        if (!TextUtils.isEmpty(data.name)) {
            // A fresh random id goes with every bind, so two binds of the same member pass
            // different ids.
            ivUserPic.setUrlIdName(null, Random.nextInt().toLong(), data.name)
            tvUserName.visibility = View.VISIBLE
            tvUserName.text = data.name
        } else {
            tvUserName.text = ""
            tvUserName.visibility = View.GONE
            // With no name, the picture gets its name from the contact instead.
            ivUserPic.setName(data.contact)
        }

        // An empty contact clears the contact text.
        if (!TextUtils.isEmpty(data.contact)) {
            tvUserContact.text = data.contact
        } else {
            tvUserContact.text = ""
        }

        //related to already invited/about to invite section
        ivUncheck.visibility = View.GONE
        ivCheck.visibility = View.GONE
        tvInvited.visibility = View.GONE

        // All three indicators were hidden just above, so a recycled holder shows only the one
        // chosen here. isInvited takes priority over isSelected.
        if (data.isInvited) {
            //if the member already is in the workspace
            tvInvited.visibility = View.VISIBLE
        } else {
            //handle for the selected workspace

            if (data.isSelected) {
                ivCheck.visibility = View.VISIBLE
                // Firing during binding means the callback hears about selected rows again each
                // time they are rebound, not only on clicks.
                callback.onClick(data, ivCheck, ivUncheck)
            } else {
                ivUncheck.visibility = View.VISIBLE
            }
        }

        // Rows that are not invited get a new listener that captures this data. For example,
        // clicking a row with isSelected false sets it true, shows ivCheck, hides ivUncheck and
        // then calls the callback.
        if (!data.isInvited) {
            //for not allowing if the user is already invited
            itemView.setOnClickListener {
                //toggle selection and display
                data.isSelected = !data.isSelected

                if (data.isSelected) {
                    ivCheck.visibility = View.VISIBLE
                    ivUncheck.visibility = View.GONE
                } else {
                    ivCheck.visibility = View.GONE
                    ivUncheck.visibility = View.VISIBLE
                }

                callback.onClick(data, ivCheck, ivUncheck)
            }
        } else {
            // Clearing is needed because holders are recycled. Without it an invited row would
            // keep an earlier row's toggle listener.
            itemView.setOnClickListener(null)
        }

    }

}
