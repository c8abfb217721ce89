/*
 * Adapter that shows draft notices with the shared card rendering, then makes a tap on the content
 * open the draft for editing through the listener, passing the notice id and its draft board id
 * instead of opening the notice.
 */
package tech.seltabex.nbhome.adapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import tech.seltabex.nbcommon.model.NbNotice;
import tech.seltabex.nbhome.listener.NbDraftListener;

public class NbDraftAdapter extends NbContentAdapter<NbNotice> {

    public NbDraftAdapter(NbDraftListener draftListener, List<NbNotice> draftList) {
        super(draftListener, draftList);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder_general, int position) {
        NoticeViewHolder holder = (NoticeViewHolder) holder_general;

        final NbNotice notice = contentList.get(position);

        // setNoticeContent sets the bottom bar's visibility again at its end, so the value it
        // leaves is the one shown.
        holder.llCTA.setVisibility(View.GONE);
        holder.icoEdit.setVisibility(View.GONE);
        setNoticeContent(holder, notice);

        // Set after setNoticeContent so it replaces the show-notice listener installed there.
        holder.llContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.editDraft(notice.getId(), notice.getDraftBoardId());
            }
        });
    }
}
