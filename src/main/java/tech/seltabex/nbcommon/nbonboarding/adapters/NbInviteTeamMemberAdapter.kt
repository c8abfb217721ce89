/*
 * Shows team-member invite rows in a RecyclerView and passes taps to its owner. Each holder gets
 * this adapter as its callback, so a tap goes from the holder to onClick and then to
 * callback.onItemClick. setUserList compares the old and new lists on a background executor, then
 * replaces the contents and dispatches the changes on the main thread. Call setRecyclerView
 * beforehand if the scroll position should be kept across updates.
 */
package tech.seltabex.nbcommon.nbonboarding.adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.AdapterListUpdateCallback
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import tech.seltabex.nbcommon.NbCommonApp
import tech.seltabex.nbcommon.R
import tech.seltabex.nbcommon.nbonboarding.dataModel.NbInviteTeamMemberDataModel
import tech.seltabex.nbcommon.nbonboarding.diffUtils.NbInviteListDiffUtils
import tech.seltabex.nbcommon.nbonboarding.viewHolders.NbInviteTeamMemberItemHolder

class NbInviteTeamMemberAdapter(val callback : AdapterCallback) : RecyclerView.Adapter<NbInviteTeamMemberItemHolder>(),
    NbInviteTeamMemberItemHolder.ViewHolderCallback {


    interface AdapterCallback {
        fun onItemClick(
            data: NbInviteTeamMemberDataModel,
            checkBox: ImageView,
            checked: ImageView)
    }


    /**
     * Owned by the adapter and changed only by setUserList, on the main thread, which copies the
     * new list's items into it.
     */
    private var userList = ArrayList<NbInviteTeamMemberDataModel>()
    private var recyclerView: RecyclerView? = null

    override fun onClick(data: NbInviteTeamMemberDataModel, ivChecked: ImageView, ivUnchecked: ImageView) {
        callback.onItemClick(data, ivChecked, ivUnchecked)
    }

    override fun getItemCount(): Int {
        return userList.size
    }

    fun setRecyclerView(recyclerView: RecyclerView) {
        this.recyclerView = recyclerView
    }

    fun setUserList(newList: ArrayList<NbInviteTeamMemberDataModel>){
            try {
                // Diff is computed off the main thread; the list, updates and scroll state are changed on the main thread
                NbCommonApp.appExecutors.diskIO().execute {

                    val diffResult = DiffUtil.calculateDiff(NbInviteListDiffUtils(userList, newList))

                    NbCommonApp.appExecutors.mainThread().execute {

                        // Saving and restoring the layout manager state around the dispatch keeps
                        // the scroll position when rows are inserted or removed; when no
                        // RecyclerView has been set, both calls are skipped.
                        val state = recyclerView?.layoutManager?.onSaveInstanceState()
                        userList.clear()
                        userList.addAll(newList)
                        diffResult.dispatchUpdatesTo(AdapterListUpdateCallback(this))
                        recyclerView?.layoutManager?.onRestoreInstanceState(state)

                    }

                };

            } catch (e: Exception) {
                // Only failures while submitting the background task reach this handler;
                // exceptions thrown inside the posted blocks are not caught here.
                e.printStackTrace()
            }
        }

    override fun onBindViewHolder(holder: NbInviteTeamMemberItemHolder, position: Int) {
        // Positions past the end of the list are ignored, so the holder keeps whatever it showed
        // before.
        if (position < userList.size) {
            holder.setData(userList[position])
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): NbInviteTeamMemberItemHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.nb_vh_team_member_invite_item, parent, false)
        return NbInviteTeamMemberItemHolder(
            view,
            this
        )
    }
}
