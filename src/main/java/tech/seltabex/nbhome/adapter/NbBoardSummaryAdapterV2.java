/*
 * Lists the presenter's board summaries plus one trailing row that opens all boards of the
 * community. Board rows show the name and the unread count. A tap reports the board's id, type,
 * name, community id and unread count to the listener. The click lambdas read communityId when
 * tapped, so setCommunityId also changes rows that are already bound.
 */
package tech.seltabex.nbhome.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import tech.seltabex.nbcommon.model.NbBoardSummary;
import tech.seltabex.nbhome.R;
import tech.seltabex.nbhome.homeFragment.NbHomeFragmentPresenter;
import tech.seltabex.nbhome.homeFragment.NbHomeFragmentV2;

/**
 * Home board list: one row per board summary with the board name and its unread count. A tap
 * opens the board through the listener; the last row opens all the team's boards.
 */
public class NbBoardSummaryAdapterV2 extends RecyclerView.Adapter<NbBoardSummaryAdapterV2.ViewHolder> {

    private final NbHomeFragmentPresenter presenter;
    private final NbHomeFragmentV2.Listener listener;
    private long communityId;

    public NbBoardSummaryAdapterV2(NbHomeFragmentPresenter presenter, NbHomeFragmentV2.Listener listener, long communityId) {
        this.presenter = presenter;
        this.listener = listener;
        this.communityId = communityId;
    }

    public void setCommunityId(long communityId) {
        this.communityId = communityId;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(android.R.layout.simple_list_item_2, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The extra row sits at index size; with no summaries it is the only row.
        if (position == presenter.getBoardSummaries().size()) {
            holder.title.setText(R.string.label_all_boards);
            // Cleared because a recycled board row may still show a count.
            holder.count.setText("");
            holder.itemView.setOnClickListener(v -> listener.showAllBoards(communityId));
            return;
        }
        NbBoardSummary summary = presenter.getBoardSummaries().get(position);
        String title = summary.getDisplayName();
        int unread = summary.getUnservedPostsCount();
        holder.title.setText(title);
        // Example: 3 unread shows "3"; 0 or less shows nothing.
        holder.count.setText(unread > 0 ? String.valueOf(unread) : "");
        // The name and unread count are fixed at bind time, while communityId is read at click
        // time.
        holder.itemView.setOnClickListener(v -> listener.boardSelected(summary.getId(),
                summary.getContentType(), null, title, communityId, unread));
    }

    @Override
    public int getItemCount() {
        // One more than the summary count, to make room for the all-boards row.
        return presenter.getBoardSummaries().size() + 1;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        final TextView title;
        final TextView count;

        ViewHolder(View view) {
            super(view);
            title = view.findViewById(android.R.id.text1);
            count = view.findViewById(android.R.id.text2);
        }
    }
}
