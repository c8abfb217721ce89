/*
 * Binds a list of boards into rows showing the logo, name, member count and one role marker. Each
 * row is either a join button or a muted icon or a moderator or publisher badge, depending on the
 * user's role on that board. Row taps and join taps go back through the board listener with the
 * board's id and content type. The context captured when a view holder is created is reused when
 * rows are bound.
 */
package tech.seltabex.nbcommon.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import tech.seltabex.nbcommon.NbCommonApp;
import tech.seltabex.nbcommon.R;
import tech.seltabex.nbcommon.listener.NbBoardListener;
import tech.seltabex.nbcommon.model.NbBoard;
import tech.seltabex.nbcommon.nbimage.NbImageView;

public class NbBoardJoinAdapter extends RecyclerView.Adapter<NbBoardJoinAdapter.ViewHolder> {

    /**
     * Set in onCreateViewHolder; onBindViewHolder needs it for plural strings and the team lookup,
     * so a row can only be bound after a holder has been created.
     */
    private Context context;
    private List<NbBoard> boardList = new ArrayList<>();
    private NbBoardListener mListener;

    public class ViewHolder extends RecyclerView.ViewHolder {

        private NbImageView boardLogo;
        private TextView name;
        private TextView activity;
        private View joinBoard;
        private View modRole;
        private View pubRole;
        private View vMuted;
        private View view;

        public ViewHolder(View view) {
            super(view);

            this.view = view;
            boardLogo = view.findViewById(R.id.board_logo);
            name = view.findViewById(R.id.name);
            activity = view.findViewById(R.id.activity);
            joinBoard = view.findViewById(R.id.join_board);
            modRole = view.findViewById(R.id.role_moderator);
            pubRole = view.findViewById(R.id.role_publisher);
            vMuted = view.findViewById(R.id.iv_muted);
        }
    }

    public NbBoardJoinAdapter(NbBoardListener listener) {
        this.mListener = listener;
    }

    @Override
    public int getItemCount() {
        return boardList.size();
    }

    /**
     * Stores the given list reference as is and does not notify the RecyclerView.
     */
    public void setBoardList(List<NbBoard> boardList) {
        this.boardList = boardList;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Binding is skipped for position -1, leaving the row with whatever it showed before.
        if (position != -1) {
            final NbBoard board = boardList.get(position);
            holder.name.setText(board.getDisplayName());
            holder.boardLogo.setUrlIdName(board.getLogoImageUrl(), board.getId(), board.getDisplayName());
            int count = board.getNoOfMembers();
            // The member count selects the plural form and also fills the format argument, so a
            // count of 1 and a count of 5 can produce different wording.
            String text = context.getResources().getQuantityString(R.plurals.label_member_count_var, count, count);
            holder.activity.setText(text);
            // All four markers are hidden first because rows are recycled, so only the branch
            // chosen below can show one.
            holder.modRole.setVisibility(View.GONE);
            holder.vMuted.setVisibility(View.GONE);
            holder.joinBoard.setVisibility(View.GONE);
            holder.pubRole.setVisibility(View.GONE);

            // The activity line is only made visible here when the current team role is admin; it
            // is never hidden in this method.
            if (NbCommonApp.INSTANCE.getTeamState().getTeam(context).getRole().isAdmin()) {
                holder.activity.setVisibility(View.VISIBLE);
            }

            // The checks run in order, so a moderator role wins over publisher and member. Only a
            // board with none of these three roles gets a join button.
            if (board.getRole().isModerator()) {
                holder.modRole.setVisibility(View.VISIBLE);
            } else if (board.getRole().isPublisher()) {
                holder.pubRole.setVisibility(View.VISIBLE);
            } else if (board.getRole().isMember()) {
                // Members get no badge, only the muted icon, and only when the board is muted.
                if (board.isMuted())
                    holder.vMuted.setVisibility(View.VISIBLE);
            } else {
                holder.joinBoard.setVisibility(View.VISIBLE);
                holder.joinBoard.setOnClickListener((v) -> {
                    mListener.joinBoard(board.getId(), board.getContentType());
                });
            }

            // The whole row selects the board whatever its role, including boards that still show
            // a join button.
            holder.view.setOnClickListener((v) -> {
                mListener.boardSelected(board.getId(), board.getContentType());
            });
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();
        View view = LayoutInflater.from(context).inflate(R.layout.nb_c_board_join, parent, false);
        return new ViewHolder(view);
    }

}
