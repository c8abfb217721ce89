/*
 * On each click, sends a repost request to the adapter's listener for the notice id captured at
 * construction. The id is fixed per listener, so a rebound row needs a new instance.
 */
package app.home.listeners;

import android.view.View;

import tech.seltabex.nbhome.adapter.NbContentAdapter;

public final class RepostClickListener implements View.OnClickListener {

    public final NbContentAdapter adapter;
    public final long noticeId;

    @Override
    public final void onClick(View view) {
        NbContentAdapter adapter = this.adapter;
        long noticeId = this.noticeId;
        adapter.mListener.repostNotice(noticeId);
    }

    public RepostClickListener(NbContentAdapter adapter, long noticeId) {
        this.adapter = adapter;
        this.noticeId = noticeId;
    }
}
