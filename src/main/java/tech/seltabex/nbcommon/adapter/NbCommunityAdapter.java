/*
 * Binds communities into rows with a logo, a name and an optional "N members" line, and sends a
 * row tap to the listener to open that community's details. Whether the member count appears
 * depends on the community role and on a shared list of community ids whose directory is turned
 * off.
 */
package tech.seltabex.nbcommon.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import tech.seltabex.nbcommon.NBConstants;
import tech.seltabex.nbcommon.R;
import tech.seltabex.nbcommon.listener.NbCommunityListener;
import tech.seltabex.nbcommon.model.NbCommunity;
import tech.seltabex.nbcommon.nbimage.NbImageView;

public class NbCommunityAdapter extends RecyclerView.Adapter<NbCommunityAdapter.ViewHolder> {

    /**
     * Supplied by the constructor and read directly; a null list makes getItemCount throw.
     */
    private List<NbCommunity> communityList;
    private NbCommunityListener listener;

    public class ViewHolder extends RecyclerView.ViewHolder {

        private NbImageView communityLogo;
        private TextView communityName;
        private TextView memberCount;
        private View view;

        public ViewHolder(View view) {
            super(view);

            communityLogo = view.findViewById(R.id.community_logo);
            communityName = view.findViewById(R.id.ci_name);
            memberCount = view.findViewById(R.id.tv_directory);
            this.view = view;
        }
    }

    public NbCommunityAdapter(NbCommunityListener listener, List<NbCommunity> list) {
        this.listener = listener;
        this.communityList = list;
    }


    @Override
    public int getItemCount() {
        return communityList.size();
    }

    /**
     * Replaces the list reference without notifying the RecyclerView.
     */
    public void setCommunityList(List<NbCommunity> communityList) {
        this.communityList = communityList;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final NbCommunity community = communityList.get(position);
        holder.communityLogo.setUrlIdName(community.getLogoImageUrl(), community.getId(), community.getDisplayName());
        holder.communityName.setText(community.getDisplayName());
        // Admins always see the count. Members see it unless the id is in
        // NBConstants.directoryDisableList. Any other role hides it, so a non-member of a
        // community with 40 members sees no count line.
        if (community.getRole().isAdmin()) {
            holder.memberCount.setVisibility(View.VISIBLE);
            // The count is joined to a fixed English suffix, so 12 becomes "12 members" with no
            // plural form.
            holder.memberCount.setText(community.getMemberCount() + " members");
        } else if (community.getRole().isMember()) {
            if (!NBConstants.directoryDisableList.contains(community.getId())) {
                holder.memberCount.setVisibility(View.VISIBLE);
                holder.memberCount.setText(community.getMemberCount() + " members");
            } else {
                holder.memberCount.setVisibility(View.GONE);
            }
        } else {
            holder.memberCount.setVisibility(View.GONE);
        }
        holder.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Always passes true as the second argument along with the community id.
                listener.showCommunityDetails(community.getId(), true);
            }
        });
    }

    @Override
    public NbCommunityAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.nb_c_community, parent, false);
        return new NbCommunityAdapter.ViewHolder(view);
    }

}
