package tech.seltabex.nbhome.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import tech.seltabex.nbcommon.model.NbBoard;
import tech.seltabex.nbcommon.model.NbBoardSummary;
import tech.seltabex.nbhome.homeFragment.NbHomeFragmentPresenter;
import tech.seltabex.nbhome.homeFragment.NbHomeFragmentV2;
import tech.seltabex.nbhome.repository.NbHomeDaoProvider;

/**
 * Home board list: one row per board summary with the board name and its unread count. A tap
 * opens the board through the listener.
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
        NbBoardSummary summary = presenter.getBoardSummaries().get(position);
        // Boards not stored yet show their content type and no count.
        NbBoard board = NbHomeDaoProvider.getBoard(listener.getContext(), summary.getId());
        String title = board != null ? board.getDisplayName() : summary.getContentType();
        int unread = board != null ? board.getUnservedPostsCount() : 0;
        holder.title.setText(title);
        holder.count.setText(unread > 0 ? String.valueOf(unread) : "");
        holder.itemView.setOnClickListener(v -> listener.boardSelected(summary.getId(),
                summary.getContentType(), null, title, communityId, unread));
    }

    @Override
    public int getItemCount() {
        return presenter.getBoardSummaries().size();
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
