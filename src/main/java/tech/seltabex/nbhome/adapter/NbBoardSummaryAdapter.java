/*
 * Lists the presenter's board summaries and reads them fresh on each call, so rows and counts
 * follow whatever list the presenter currently holds. Each row's content type picks a holder
 * class, and that class sets its own click listener. The title comes from the stored board, with
 * the content type as a fallback. The base holder opens the screen that NbUtil chooses for the
 * type and passes the board and community ids.
 */
package tech.seltabex.nbhome.adapter;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.home.listeners.LocationTrackingClickListener;
import app.home.listeners.ReportChecklistClickListener;
import app.home.listeners.WeatherClickListener;
import tech.seltabex.nbcommon.core.NbUtil;
import tech.seltabex.nbcommon.model.NbBoard;
import tech.seltabex.nbcommon.model.NbBoardSummary;
import tech.seltabex.nbhome.board.locationtracking.NbLocationTrackingActivity;
import tech.seltabex.nbhome.homeFragment.NbHomeFragment;
import tech.seltabex.nbhome.homeFragment.NbHomeFragmentPresenter;
import tech.seltabex.nbhome.repository.NbHomeDaoProvider;

/**
 * Board list of the first home screen. Location, checklist and weather boards get their own
 * holders; a tap on any row opens its board.
 */
public class NbBoardSummaryAdapter extends RecyclerView.Adapter<NbBoardSummaryAdapter.BoardView> {

    private final NbHomeFragmentPresenter presenter;
    private final NbHomeFragment.Listener listener;
    private final long communityId;

    public NbBoardSummaryAdapter(NbHomeFragmentPresenter presenter, NbHomeFragment.Listener listener, long communityId) {
        this.presenter = presenter;
        this.listener = listener;
        this.communityId = communityId;
    }

    @Override
    public int getItemViewType(int position) {
        String type = presenter.getBoardSummaries().get(position).getContentType();
        // Example: "RECORD" gives 2 and a ReportChecklistView. Any other type, null included,
        // gives 0 and the plain holder, because equals is called on the literal.
        return "LOCATION".equals(type) ? 1 : "RECORD".equals(type) ? 2 : "WEATHER".equals(type) ? 3 : 0;
    }

    @Override
    public BoardView onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every view type shares this one-line layout; only the click handling differs.
        View view = LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_list_item_1, parent, false);
        switch (viewType) {
            case 1: return new LocationTrackingView(view);
            case 2: return new ReportChecklistView(view);
            case 3: return new WeatherView(view);
            default: return new BoardView(view);
        }
    }

    @Override
    public void onBindViewHolder(BoardView holder, int position) {
        // Kept on the holder so a later click uses the summary of the row it was last bound to,
        // even after recycling.
        holder.summary = presenter.getBoardSummaries().get(position);
        NbBoard board = NbHomeDaoProvider.getBoard(listener.getContext(), holder.summary.getId());
        // When no board is stored for the id, the row shows the raw content type instead of a
        // name.
        holder.title.setText(board != null ? board.getDisplayName() : holder.summary.getContentType());
    }

    @Override
    public int getItemCount() {
        return presenter.getBoardSummaries().size();
    }

    public class BoardView extends RecyclerView.ViewHolder {
        final TextView title;
        NbBoardSummary summary;

        BoardView(View view) {
            super(view);
            title = view.findViewById(android.R.id.text1);
            // A view keeps one click listener, so a subclass that sets its own replaces this one.
            view.setOnClickListener(v -> onClick());
        }

        /**
         * Opens the board screen that fits the content type.
         */
        public void onClick() {
            Intent intent = NbUtil.generateBoardIntent(listener.getContext(), summary.getContentType());
            intent.putExtra("BOARD_ID", summary.getId());
            // This is the community id given at construction; this adapter has no way to change
            // it.
            intent.putExtra("COMMUNITY_ID", communityId);
            listener.getContext().startActivity(intent);
        }
    }

    public class LocationTrackingView extends BoardView {
        LocationTrackingView(View view) {
            super(view);
            view.setOnClickListener(new LocationTrackingClickListener(this));
        }

        @Override
        public void onClick() {
            // Goes straight to the location screen and, unlike the base click, adds no community
            // id.
            Intent intent = new Intent(listener.getContext(), NbLocationTrackingActivity.class);
            intent.putExtra("BOARD_ID", summary.getId());
            listener.getContext().startActivity(intent);
        }
    }

    public class ReportChecklistView extends BoardView {
        ReportChecklistView(View view) {
            super(view);
            view.setOnClickListener(new ReportChecklistClickListener(this));
        }
    }

    public class WeatherView extends BoardView {
        WeatherView(View view) {
            super(view);
            view.setOnClickListener(new WeatherClickListener(this));
        }
    }
}
