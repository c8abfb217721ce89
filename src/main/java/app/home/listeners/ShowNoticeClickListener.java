/*
 * On every click of the attached View, asks the adapter's listener to show the notice whose id was
 * fixed at construction. Because the id is final, each notice needs its own listener instance.
 */
package app.home.listeners;

import android.view.View;

import tech.seltabex.nbhome.adapter.NbContentAdapter;

public final class ShowNoticeClickListener implements View.OnClickListener {

    public final NbContentAdapter adapter;

    public final long noticeId;

    @Override
    public final void onClick(View view) {
            NbContentAdapter adapter = this.adapter;
            long noticeId = this.noticeId;
            adapter.mListener.showNotice(noticeId);
    }

    public ShowNoticeClickListener(NbContentAdapter adapter, long noticeId) {
        this.adapter = adapter;
        this.noticeId = noticeId;
    }

}
