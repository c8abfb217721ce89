/*
 * Binds team members into contact rows with an avatar, a name, an optional data line and at most
 * one role badge. The member list and the super flag are set from outside and read on every bind,
 * and tapping a row hands that member to the team listener's popup. Members are generic, so any
 * NbMember subtype can be listed.
 */
package tech.seltabex.nbcommon.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import tech.seltabex.nbcommon.R;
import tech.seltabex.nbcommon.listener.NbTeamListener;
import tech.seltabex.nbcommon.model.NbMember;
import tech.seltabex.nbcommon.model.NbRole;
import tech.seltabex.nbcommon.nbimage.NbImageView;

public class NbTeamAdapter<T extends NbMember> extends RecyclerView.Adapter<NbTeamAdapter<T>.ViewHolder> {

    private NbTeamListener mListener;
    /**
     * Stays null until setMemberList is called; getItemCount treats null as empty.
     */
    private List<T> memberList;
    private boolean isSuper;

    public NbTeamAdapter(NbTeamListener listener) {
        mListener = listener;
    }

    @Override
    public int getItemCount() {
        return memberList == null ? 0 : memberList.size();
    }

    /**
     * Stores the list reference only; the RecyclerView is not notified.
     */
    public void setMemberList(List<T> check) {
        memberList = check;
    }

    /**
     * Controls whether each row shows the member's data line. It only takes effect on rows bound
     * after the change.
     */
    public void setSuper(boolean b) {
        isSuper = b;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        T member = memberList.get(position);
        holder.imgAvatar.setUrlIdName(member.getAvatar(), member.getUserId(), member.getName());
        holder.tvName.setText(member.getName());
        // INVISIBLE rather than GONE keeps row heights the same whether or not the data line is
        // shown.
        if (isSuper) {
            holder.tvValue.setVisibility(View.VISIBLE);
            holder.tvValue.setText(member.getData());
        } else {
            holder.tvValue.setVisibility(View.INVISIBLE);
        }
        // All badges are hidden before the role check because rows are recycled.
        holder.tvAdmin.setVisibility(View.GONE);
        holder.tvMod.setVisibility(View.GONE);
        holder.tvPub.setVisibility(View.GONE);
        holder.tvGuest.setVisibility(View.GONE);

        NbRole role = member.getRole();
        // The checks run in order, so an admin role hides the other badges. A role matching none
        // of the four checks leaves every badge hidden.
        if (role.isAdmin()) {
            holder.tvAdmin.setVisibility(View.VISIBLE);
        } else if (role.isModerator()) {
            holder.tvMod.setVisibility(View.VISIBLE);
        } else if (role.isPublisher()) {
            holder.tvPub.setVisibility(View.VISIBLE);
        } else if (role.isGuest()) {
            holder.tvGuest.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public NbTeamAdapter<T>.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.nb_c_contact, parent, false);
        return new ViewHolder(view);
    }


    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public NbImageView imgAvatar;
        public TextView tvName, tvValue;
        public View tvAdmin, tvMod, tvPub, tvGuest;
        public View tvInvite;
        public LinearLayout layout;

        public ViewHolder(View view) {
            super(view);
            imgAvatar = view.findViewById(R.id.avatar);
            tvName =  view.findViewById(R.id.name);
            tvValue =  view.findViewById(R.id.value);
            tvAdmin =  view.findViewById(R.id.tv_admin);
            tvMod =  view.findViewById(R.id.tv_moderator);
            // The id is spelled tv_pubisher, and the lookup needs that exact resource name to find
            // the publisher badge.
            tvPub =  view.findViewById(R.id.tv_pubisher);
            tvGuest =  view.findViewById(R.id.tv_guest);
            tvInvite =  view.findViewById(R.id.tv_invite);
            layout =  view.findViewById(R.id.layout);
            // Clicks are taken on the inner layout, not on the whole item view.
            layout.setOnClickListener(this);
            // The shared contact layout includes an invite button; it is hidden once here and
            // never shown by this adapter.
            tvInvite.setVisibility(View.GONE);
        }

        @Override
        public void onClick(View view) {
            onClick();
        }

        public void onClick() {
            // NO_POSITION means the row was removed or is waiting for layout, so no popup is shown
            // for it.
            int position = getAdapterPosition();
            if (position != RecyclerView.NO_POSITION) {
                T member = memberList.get(position);
                mListener.showPopup(member);
            }
        }
    }

}
