/*
 * Shows one comment in a list row: the author's avatar and name, the comment text and its time,
 * and a long press that passes the comment to the callback. setData sets the text first. After
 * layout, it checks whether the text was cut short. If it was, the text becomes a short preview
 * ending in a tinted, bold "more", and a tap shows the full text. The view holder is reused for
 * different comments, so each bind first clears the expand state left by the previous comment.
 */
package tech.seltabex.nbcommon.welcomenotice.viewHolders

import android.content.Context
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import java.util.Date

import tech.seltabex.nbcommon.NbHelper
import tech.seltabex.nbcommon.R
import tech.seltabex.nbcommon.nbimage.NbImageView
import tech.seltabex.nbcommon.welcomenotice.dataModels.Comment

class NbCommentViewHolder(itemView: View, val callback: ViewHolderCallback) :
    RecyclerView.ViewHolder(itemView) {
    private val ivUserProfilePicComment: NbImageView =
        itemView.findViewById(R.id.iv_user_profile_pic_comment)
    private val tvUserName: TextView = itemView.findViewById(R.id.tv_user_name)
    internal val tvUserComment: TextView = itemView.findViewById(R.id.tv_user_comment)
    /**
     * Read once from the inflated layout. A tap raises maxLines to 100, so each bind sets it back
     * to this value.
     */
    private val defaultMaxLines: Int = tvUserComment.maxLines
    private val tvTime: TextView = itemView.findViewById(R.id.tv_time)

    /**
     * Keeps at most the first 45 characters and always adds the 9-character suffix "...  more". A
     * 60-character comment gives 45 + 9 = 54 characters. The color and bold spans cover the last 4
     * characters, 50 to 54, which spell "more". A 10-character comment gives 19 characters and
     * still ends in "...  more".
     */
    internal fun getSpannableText(context: Context, text: String): SpannableString {
        val preview = if (text.length > 45) {
            val substring = text.substring(0, 45)
            "${substring}...  more"
        } else {
            "$text...  more"
        }

        val span = SpannableString(preview)

        // With SPAN_INCLUSIVE_EXCLUSIVE, text inserted at the start of the span is styled and text
        // appended at its end is not.
        span.setSpan(
            ForegroundColorSpan(context.getColor(R.color.primary)),
            preview.length - 4,
            preview.length,
            Spannable.SPAN_INCLUSIVE_EXCLUSIVE
        )

        span.setSpan(
            StyleSpan(android.graphics.Typeface.BOLD),
            preview.length - 4,
            preview.length,
            Spannable.SPAN_INCLUSIVE_EXCLUSIVE
        )

        return span
    }

    fun setData(data: Comment) {
        // The name, picture, text and time are each set only when present. A missing value leaves
        // whatever the reused view showed before.
        if (!TextUtils.isEmpty(data.name)) {
            ivUserProfilePicComment.setName(data.name)
            tvUserName.text = data.name
        }

        if (!TextUtils.isEmpty(data.profilePic)) {
            ivUserProfilePicComment.setCloudinaryId(data.profilePic)
        }

        if (!TextUtils.isEmpty(data.text)) {
            // Removes the limit, listener and clickability that a previous comment's expansion may
            // have left on this reused view.
            tvUserComment.maxLines = defaultMaxLines
            tvUserComment.setOnClickListener(null)
            tvUserComment.isClickable = false
            tvUserComment.text = data.text

            // Runs after the next layout pass, so the line layout and its ellipsis counts exist
            // for the text set just above.
            tvUserComment.post {
                val layout = tvUserComment.layout
                // Skips the work if no layout exists yet, or if the holder was bound to another
                // comment before this ran.
                if (layout != null && tvUserComment.text.toString() == data.text) {
                    val lines = layout.lineCount
                    if (lines > 0) {
                        // A count above zero on the last line means the text was cut at maxLines.
                        // Only then are the preview and tap listener installed.
                        val ellipsisCount = layout.getEllipsisCount(lines - 1)
                        if (ellipsisCount > 0) {
                            //initially ellipsized
                            tvUserComment.setOnClickListener {
                                //now on click we make it visible
                                tvUserComment.maxLines = 100
                                tvUserComment.text = data.text
                            }
                            // Set after the listener so the preview is clickable as soon as it
                            // appears.
                            tvUserComment.setText(
                                getSpannableText(
                                    tvUserComment.context,
                                    data.text
                                ), TextView.BufferType.SPANNABLE
                            )
                        }
                    }
                }
            }
        }

        if (data.createdOn != null) {
            // Date(Long) reads the value as milliseconds since the epoch.
            tvTime.text = NbHelper.getTimeString(Date(data.createdOn!!))
        }

        // Returning true consumes the long press, so no ordinary click follows it.
        itemView.setOnLongClickListener {
            callback.onItemLongPressed(data)
            true
        }
    }


    interface ViewHolderCallback {
        fun onItemLongPressed(comment: Comment)
    }
}
