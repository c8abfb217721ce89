/*
 * Toggles a notice's like state on click. It tells the adapter's listener first, then flips the
 * local NbNotice, then refreshes the like button text from the notice, so the label shows the
 * updated local state.
 */
package app.home.listeners;

import android.view.View;

import java.util.Objects;

import tech.seltabex.nbcommon.model.NbNotice;
import tech.seltabex.nbhome.adapter.NbContentAdapter;

public final class NoticeLikeClickListener implements View.OnClickListener {
    public final NbContentAdapter adapter;
    public final NbNotice notice;
    public final long noticeId;
    public final NbContentAdapter.NoticeViewHolder holder;

    @Override
    public final void onClick(View view) {
        NbContentAdapter adapter = this.adapter;
        NbNotice notice = this.notice;
        long noticeId = this.noticeId;
        NbContentAdapter.NoticeViewHolder holder = this.holder;
        Objects.requireNonNull(adapter);
        // The current state picks the direction: a liked notice is unliked, otherwise it is liked.
        // The stored noticeId is what gets sent to the listener, not a value read from the notice.
        if (notice.isLiked()) {
            adapter.mListener.unlikeNotice(noticeId);
            notice.unlike();
        }else
        {
            adapter.mListener.likeNotice(noticeId);
            notice.like();
        }
        holder.cbLike.setText(notice.getLikeStr());
    }

    public NoticeLikeClickListener(NbContentAdapter adapter, NbNotice notice, long noticeId, NbContentAdapter.NoticeViewHolder holder) {
        this.adapter = adapter;
        this.notice = notice;
        this.noticeId = noticeId;
        this.holder = holder;
    }
}
