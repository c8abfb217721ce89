/*
 * Binds plain notices into the rows of the shared content list, using the base adapter's list and
 * its setNoticeContent step.
 */
package tech.seltabex.nbhome.adapter;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import tech.seltabex.nbcommon.listener.NbContentListener;
import tech.seltabex.nbcommon.model.NbNotice;

public class NbNoticeListAdapter extends NbContentAdapter<NbNotice> {
    public NbNoticeListAdapter(NbContentListener contentListener, List<NbNotice> contentList) {
        super(contentListener, contentList);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        NoticeViewHolder viewHolder = (NoticeViewHolder) holder;
        NbNotice notice = contentList.get(position);
        // A null entry in the list leaves the recycled row as it was, with no content set.
        if (notice != null){
            setNoticeContent(viewHolder, notice);
        }
    }
}
