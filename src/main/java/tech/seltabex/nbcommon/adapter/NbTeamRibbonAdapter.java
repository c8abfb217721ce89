/*
 * Binds teams into a navigation ribbon with a logo, a name, an unread posts badge and a darker
 * background on the selected team. Selection is held by team id and set from outside, and a tap
 * hands the team to the navigation listener with the switch flag set. Only one kind of view holder
 * is created, and binding checks for it before filling it in.
 */
package tech.seltabex.nbcommon.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import tech.seltabex.nbcommon.R;
import tech.seltabex.nbcommon.model.NbHomeTeam;
import tech.seltabex.nbcommon.nbimage.NbImageView;

public class NbTeamRibbonAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Supplied by the constructor or setDataset and read directly, so a null list makes
     * getItemCount throw.
     */
    private List<NbHomeTeam> teams;
    private NavigationTeamListener listener;

    private Context context;
    /**
     * Id of the highlighted team; it starts at 0 until setSelected is called.
     */
    private long selected;

    public NbTeamRibbonAdapter(NavigationTeamListener communityListener, List<NbHomeTeam> communityList) {
        this.listener = communityListener;
        this.teams = communityList;
    }

    @Override
    public int getItemCount() {
        return teams.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // onCreateViewHolder only makes HomeTeamViewHolder instances, so this check passes for
        // every row created here.
        if (holder instanceof HomeTeamViewHolder) {
            HomeTeamViewHolder tHolder = (HomeTeamViewHolder) holder;
            NbHomeTeam team = teams.get(position);
            tHolder.image.setImageProperties(team.getLogoImageUrl(), team.getId(), team.getDisplayName());
            tHolder.name.setText(team.getDisplayName());
            // A count of 0 or less hides the badge. Counts from 1 to 30 are shown as numbers and
            // anything above 30 shows the max label string, so 30 shows "30" and 31 shows the
            // label.
            if (team.getUnservedPostsCount() > 0) {
                tHolder.count.setVisibility(View.VISIBLE);
                String value = null;
                if (team.getUnservedPostsCount() > 30) {
                    value = tHolder.layout.getContext().getResources().getString(R.string.label_navigation_notification_max);
                } else {
                    value = String.valueOf(team.getUnservedPostsCount());
                }
                tHolder.count.setText(value);
            } else {
                tHolder.count.setVisibility(View.GONE);
            }

            // A color of 0 is fully transparent, and it is applied on every bind, so a recycled
            // row loses a highlight it had before.
            int color = 0x0;
            if (team.getId() == selected) {
                color = tHolder.layout.getContext().getResources().getColor(R.color.black_26);
            }

            tHolder.layout.setBackgroundColor(color);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();
        return new HomeTeamViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.nb_c_community_nav, parent, false));
    }

    /**
     * Swaps the list reference only; callers must refresh the RecyclerView themselves.
     */
    public void setDataset(List<NbHomeTeam> communityList) {
        this.teams = communityList;
    }

    /**
     * Only changes which row is drawn highlighted on its next bind; nothing is redrawn here.
     */
    public void setSelected(long teamId) {
        selected = teamId;
    }

    public class HomeTeamViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private NbImageView image;
        private TextView name;
        private TextView count;
        private View layout;

        public HomeTeamViewHolder(View itemView) {
            super(itemView);

            image = itemView.findViewById(R.id.community_logo);
            name = itemView.findViewById(R.id.ci_name);
            count = itemView.findViewById(R.id.unreadCount);
            layout = itemView.findViewById(R.id.ll_nav_community);

            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // The tap is ignored when the row has no adapter position or no listener is set.
            // Otherwise the team at that position is passed with switchTeam set to true.
            int position = getAdapterPosition();
            if (position != RecyclerView.NO_POSITION && listener != null) {
                listener.selectTeam(teams.get(position), true);
            }
        }
    }

    /**
     * Callback for ribbon taps, receiving the tapped team and whether to switch to it.
     */
    public interface NavigationTeamListener {
        void selectTeam(NbHomeTeam team, boolean switchTeam);
    }

}
