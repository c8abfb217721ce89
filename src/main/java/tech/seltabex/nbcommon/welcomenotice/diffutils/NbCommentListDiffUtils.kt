package tech.seltabex.nbcommon.welcomenotice.diffutils

import android.text.TextUtils
import androidx.recyclerview.widget.DiffUtil
import tech.seltabex.nbcommon.welcomenotice.dataModels.Comment

/**
 * Items are matched by id and compared only by text, so a change to any other field of a comment
 * with the same id and text is not dispatched as a change.
 */
class NbCommentListDiffUtils(
                                  private val oldList: ArrayList<Comment>,
                                  private val newList: ArrayList<Comment>

                              ) :DiffUtil.Callback(){
    /* returns true if two items are the same or not */
    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        return oldList[oldItemPosition].id == newList[newItemPosition].id
    }


    /* returns true if the items is same to the item in oldItemPosition. check for comment text*/
    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        // TextUtils.equals treats two null texts as equal, so null to null is not reported as a
        // change.
        return TextUtils.equals(
            oldList[oldItemPosition].text,
            newList[newItemPosition].text
        )
    }


    override fun getNewListSize(): Int {
        return newList.size
    }

    override fun getOldListSize(): Int {
        return oldList.size
    }
}
