/*
 * Binds search results into notice rows that only display a notice: the action area and edit icon
 * are hidden, and each notice is marked read as it is bound.
 */
package tech.seltabex.nbhome.adapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import tech.seltabex.nbcommon.listener.NbContentListener;
import tech.seltabex.nbcommon.model.NbNotice;

public class NbSearchNoticeAdapter extends NbContentAdapter<NbNotice> {
    
    public NbSearchNoticeAdapter(NbContentListener contentListener, List<NbNotice> contentList) {
        super(contentListener, contentList);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        NoticeViewHolder viewHolder = (NoticeViewHolder) holder;
        NbNotice notice = contentList.get(position);

        // Both views are hidden on every bind because recycled holders may come from rows where
        // they were shown.
        viewHolder.llCTA.setVisibility(View.GONE);
        viewHolder.icoEdit.setVisibility(View.GONE);
        // Called before setNoticeContent, so the row is drawn with the notice already in its read
        // state.
        notice.read();

        setNoticeContent(viewHolder, notice);
    }
}
