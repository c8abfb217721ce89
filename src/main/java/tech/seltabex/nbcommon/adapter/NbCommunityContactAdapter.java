/*
 * Binds users into contact rows with an avatar, a shortened name, an identity line and an invite
 * button. Tapping invite sends that user's board invite parcel and row position to the directory
 * invite listener. The public isAdmin flag decides whether the identity line can be seen.
 */
package tech.seltabex.nbcommon.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import tech.seltabex.nbcommon.NbHelper;
import tech.seltabex.nbcommon.R;
import tech.seltabex.nbcommon.listener.NbDirectoryInviteListener;
import tech.seltabex.nbcommon.model.NbUser;
import tech.seltabex.nbcommon.nbimage.NbImageView;

public class NbCommunityContactAdapter extends RecyclerView.Adapter<NbCommunityContactAdapter.ViewHolder> {
    /**
     * Public and shared with the view holders, which read it by adapter position when invite is
     * tapped.
     */
    public List<NbUser> contactList;
    /**
     * Read on every bind, so after changing it the rows must be bound again to show the change.
     */
    public boolean isAdmin = false;
    private NbDirectoryInviteListener listener;

    public NbCommunityContactAdapter(NbDirectoryInviteListener listener, List<NbUser> contactList) {
        this.listener = listener;
        this.contactList = contactList;
    }

    @Override
    public int getItemCount() {
        return contactList.size();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        NbUser contact = contactList.get(position);
        // The name goes through NbHelper.getDisplayString with the argument 15 instead of being
        // shown raw.
        holder.name.setText(NbHelper.getDisplayString(contact.getName(), 15));
        holder.avatar.setImageProperties(contact.getProfilePic(), contact.getId(), contact.getName());

        // The value text is cleared when there is no identity, so a recycled row does not keep
        // the previous contact's text; its visibility is still set below.
        if (contact.getIdentityEntity() != null) {
            holder.value.setText(contact.getIdentityEntity());
        } else {
            holder.value.setText("");
        }

        // INVISIBLE keeps the line's space, so rows have the same height whether or not admins are
        // viewing.
        if (isAdmin) {
            holder.value.setVisibility(View.VISIBLE);
        } else {
            holder.value.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.nb_c_contact, parent, false);
        return new ViewHolder(view);
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public NbImageView avatar;
        public TextView name;
        public TextView value;
        public View tvInvite;

        public ViewHolder(View view) {
            super(view);
            avatar = view.findViewById(R.id.avatar);
            name = view.findViewById(R.id.name);
            value = view.findViewById(R.id.value);
            tvInvite = view.findViewById(R.id.tv_invite);
            // Only the invite view gets a click listener; taps on the rest of the row do nothing
            // here.
            tvInvite.setOnClickListener(this);
            value.setVisibility(View.VISIBLE);
            tvInvite.setVisibility(View.VISIBLE);
        }

        @Override
        public void onClick(View view) {
            if (view.getId() == R.id.tv_invite) {
                inviteUser();
            }
        }

        /**
         * getAdapterPosition returns NO_POSITION when the row has been removed or is waiting for
         * layout, and in that case no invite is sent.
         */
        public void inviteUser() {
            int adapterPosition = getAdapterPosition();
            if (adapterPosition != RecyclerView.NO_POSITION) {
                NbUser contact = contactList.get(adapterPosition);
                listener.inviteContactList(contact.getBoardInviteParcel(), adapterPosition);
            }
        }

    }
}
