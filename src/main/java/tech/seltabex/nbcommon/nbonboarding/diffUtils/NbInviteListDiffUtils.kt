/*
 * Gives RecyclerView's DiffUtil the rules for comparing two invite lists: rows are the same item
 * when their contact values match, and matched rows are unchanged only when their Gson JSON text
 * is equal.
 */
package tech.seltabex.nbcommon.nbonboarding.diffUtils

import android.text.TextUtils
import androidx.recyclerview.widget.DiffUtil
import com.google.gson.Gson
import tech.seltabex.nbcommon.nbonboarding.dataModel.NbInviteTeamMemberDataModel

class NbInviteListDiffUtils(private val oldList: List<NbInviteTeamMemberDataModel>?, private val newList: List<NbInviteTeamMemberDataModel>?) : DiffUtil.Callback() {
    val gson = Gson()

    override fun getOldListSize(): Int {
        // A null list counts as empty, so DiffUtil treats every row of the other list as inserted
        // or removed.
        return oldList?.size ?: 0
    }

    override fun getNewListSize(): Int {
        return newList?.size ?: 0
    }

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        return TextUtils.equals(oldList!![oldItemPosition].contact, newList!![newItemPosition].contact)
    }

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        // Compares the full item contents through their JSON representation
        return TextUtils.equals(gson.toJson(oldList!![oldItemPosition]), gson.toJson(newList!![newItemPosition]))
    }
}
