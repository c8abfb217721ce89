/*
 * Hands a comment request for the stored noticeId to the adapter's listener when the comment
 * button is clicked.
 */
package app.home.listeners;

import android.view.View;

import tech.seltabex.nbhome.adapter.NbContentAdapter;

public final class PostCommentClickListener implements View.OnClickListener {


    public final NbContentAdapter adapter;
    public final long noticeId;
    public final NbContentAdapter.NoticeViewHolder holder;


    @Override
    public final void onClick(View view) {
            NbContentAdapter adapter = this.adapter;
            long noticeId = this.noticeId;
            NbContentAdapter.NoticeViewHolder holder = this.holder;
            // second argument tells whether the comment field is empty
            adapter.mListener.postComment(noticeId, holder.cbComment.getText() == null || holder.cbComment.getText().toString().isEmpty());
            }

    public PostCommentClickListener(NbContentAdapter adapter, long noticeId, NbContentAdapter.NoticeViewHolder holder) {
        this.adapter = adapter;
        this.noticeId = noticeId;
        this.holder = holder;
    }



}
