/*
 * Compares an old and a new snapshot of notice posts for DiffUtil, which asks for both sizes and
 * then runs the two item checks by position. Posts match when their ids are equal. A matched post
 * counts as unchanged when six notice counters and flags are equal.
 */
package tech.seltabex.nbhome.adapter

import androidx.recyclerview.widget.DiffUtil

import tech.seltabex.nbcommon.model.NbNoticePost

class NbPostListDiffCallback( private val oldList: List<NbNoticePost>,private val newList: List<NbNoticePost>) : DiffUtil.Callback() {

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        val oldPost = oldList[oldItemPosition]
        val newPost = newList[newItemPosition]
        return oldPost.id == newPost.id
    }

    override fun getNewListSize(): Int {
        return  newList.size
    }

    override fun getOldListSize(): Int {
        return  oldList.size
    }

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        val oldPost = oldList[oldItemPosition]
        val newPost = newList[newItemPosition]
        // Any notice field not listed here is ignored, so a change only there does not rebind the
        // row.
        return oldPost.notice.readCount == newPost.notice.readCount

                && oldPost.notice.likeCount == newPost.notice.likeCount
                && oldPost.notice.commentCount == newPost.notice.commentCount
                && oldPost.notice.finalAllowComment ==  newPost.notice.finalAllowComment
                && oldPost.notice.allowLike ==  newPost.notice.allowLike
                && oldPost.notice.allowRepost == newPost.notice.allowRepost
    }

}
