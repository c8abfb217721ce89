/*
 * Toggles a notice's pinned state on click, updating the local NbNotice and reporting the change
 * to the adapter's listener by noticeId.
 */
package app.home.listeners;

import android.view.View;

import java.util.Objects;

import tech.seltabex.nbcommon.model.NbNotice;
import tech.seltabex.nbhome.adapter.NbContentAdapter;
import tech.seltabex.nbhome.repository.NbHomeDaoProvider;

public final class NoticePinClickListener implements View.OnClickListener {


    public final NbContentAdapter adapter;
    public final NbNotice notice;
    public final long noticeId;

    @Override
    public final void onClick(View view) {
        NbContentAdapter adapter = this.adapter;
        NbNotice notice = this.notice;
        long noticeId = this.noticeId;
        Objects.requireNonNull(adapter);

            // Unpinning also removes the pin through NbHomeDaoProvider, using the adapter's
            // context, before the local flag changes. The pin branch only updates the notice and
            // the listener.
            if (notice.isPinned()) {
                NbHomeDaoProvider.unPinNotice(adapter.context, notice);
                notice.unpin();
                adapter.mListener.unpinNotice(noticeId);
            }
            else
            {
                notice.pin();
                adapter.mListener.pinNotice(noticeId);
            }

    }

    public NoticePinClickListener(NbContentAdapter adapter, NbNotice notice, long noticeId) {
        this.adapter = adapter;
        this.notice = notice;
        this.noticeId = noticeId;
    }

}
