/*
 * Binds device contacts into rows with a photo or placeholder avatar, a name, a data line and a
 * single status marker. The status comes from the listener's role for the contact's data, or from
 * the contact's own role id when the listener gives none. Contacts without a role show either an
 * invited marker or an invite button. Tapping invite builds a contact parcel with a formatted
 * phone and sends it to the listener with the row position.
 */
package tech.seltabex.nbcommon.adapter;

import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import tech.seltabex.nbcommon.NbHelper;
import tech.seltabex.nbcommon.R;
import tech.seltabex.nbcommon.listener.NbPhoneContactListener;
import tech.seltabex.nbcommon.model.NbContact;
import tech.seltabex.nbcommon.model.parcel.NbContactParcel;
import tech.seltabex.nbcommon.nbimage.NbImageView;

public class NbPhoneContactAdapter extends RecyclerView.Adapter<NbPhoneContactAdapter.ViewHolder> {
    private final List<NbContact> contactList;
    private NbPhoneContactListener listener;

    public NbPhoneContactAdapter(List<NbContact> dataset, NbPhoneContactListener listener) {
        // The caller's list is kept by reference, so changes the caller makes to it show up once
        // the RecyclerView is refreshed.
        this.contactList = dataset;
        this.listener = listener;
    }


    @Override
    public int getItemCount() {
        return contactList.size();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        NbContact contact = contactList.get(position);
        String name = contact.getName();
        Uri photoUri = null;
        String photoUrl = contact.getPhotoUrl();
        // The avatar is reloaded only when diffImage reports a change, so rebinding a row with the
        // same photo URL leaves the loaded image as it is.
        boolean diff = holder.diffImage(photoUrl);
        if (diff) {
            if (photoUrl != null && photoUrl.length() > 0) {
                // A URL that fails to parse leaves photoUri null, so the row falls back to the
                // placeholder avatar below.
                try {
                    photoUri = Uri.parse(photoUrl);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if (photoUri != null) {
                // Recording the URL lets the next bind of this holder skip the reload when the URL
                // is the same.
                holder.photoUrl = photoUrl;
                holder.avatar.setImageURI(photoUri);
            } else {
                // Clearing the stored URL keeps the placeholder state, so diffImage will report a
                // change on the next bind.
                holder.photoUrl = null;
                holder.avatar.setUrlIdName(null, contact.getId(), name);
            }
        }
        holder.name.setText(name);
        holder.value.setText(contact.getData());
        // Every marker is hidden first because rows are recycled, so exactly one of them, or none,
        // is shown below.
        holder.tvAdmin.setVisibility(View.GONE);
        holder.tvModerator.setVisibility(View.GONE);
        holder.tvMember.setVisibility(View.GONE);
        holder.tvInvited.setVisibility(View.GONE);
        holder.tvGuest.setVisibility(View.GONE);
        holder.tvInvite.setVisibility(View.GONE);


        // A positive role from the listener takes precedence. A result of 0 or less falls back to
        // the contact's own role id, so listener 0 with contact role 3 shows the moderator badge.
        long role = listener.getRoleForContact(contact.getData());
        if (role <= 0)
            role = contact.getRoleId();

        boolean isInvited = listener.isInvited(contact.getData());
        if (role > 0) {
            // Roles 1 and 2 share the admin badge and 4 and 5 share the member badge. Any other
            // positive role shows no marker and also no invite button.
            switch ((int) role) {
                case 1:
                case 2:
                    holder.tvAdmin.setVisibility(View.VISIBLE);
                    break;
                case 3:
                    holder.tvModerator.setVisibility(View.VISIBLE);
                    break;
                case 4:
                case 5:
                    holder.tvMember.setVisibility(View.VISIBLE);
                    break;
                case 6:
                    holder.tvGuest.setVisibility(View.VISIBLE);
                    break;
            }
        } else {
            // The invited state is only used when there is no positive role, so a contact with a
            // role never shows invited or invite.
            if (isInvited) {
                holder.tvInvited.setVisibility(View.VISIBLE);
            } else {
                holder.tvInvite.setVisibility(View.VISIBLE);
            }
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
        public View tvAdmin;
        public View tvModerator;
        public View tvMember;
        public View tvInvited;
        public View tvGuest;
        public View tvInvite;
        /**
         * The photo URL last loaded into this holder's avatar, or null while it shows the
         * placeholder.
         */
        public String photoUrl;

        public ViewHolder(View view) {
            super(view);
            avatar = view.findViewById(R.id.avatar);
            name = view.findViewById(R.id.name);
            value = view.findViewById(R.id.value);
            tvAdmin = view.findViewById(R.id.tv_admin);
            tvModerator = view.findViewById(R.id.tv_moderator);
            tvMember = view.findViewById(R.id.tv_member);
            tvInvited = view.findViewById(R.id.tv_invited);
            tvGuest = view.findViewById(R.id.tv_guest);

            tvInvite = view.findViewById(R.id.tv_invite);
            tvInvite.setOnClickListener(this);
            value.setVisibility(View.VISIBLE);
        }

        /**
         * Returns false only when both the stored and new URLs are non-empty and equal. For
         * example, "a" and "a" gives false, "a" and "b" gives true, and any null or empty side
         * gives true, so placeholders are always redrawn.
         */
        public boolean diffImage(String photoUrl) {
            boolean d = false;
            boolean newUrl = photoUrl != null && photoUrl.length() > 0;
            boolean oldUrl = this.photoUrl != null && this.photoUrl.length() > 0;
            if (!newUrl || !oldUrl) {
                d = true;
            } else if(!this.photoUrl.equals(photoUrl)){
                d = true;
            }
            return d;
        }

        @Override
        public void onClick(View view) {
            if (view.getId() == R.id.tv_invite) {
                onClick();
            }
        }

        /**
         * A NO_POSITION check guards against taps on rows that were removed or are pending layout.
         * The parcel's phone is replaced with the NbHelper.formatPhone result before it is handed
         * to the listener.
         */
        public void onClick() {
            int position = getAdapterPosition();
            if (position != RecyclerView.NO_POSITION) {
                NbContact contact = contactList.get(position);
                NbContactParcel contactParcel = new NbContactParcel(contact);
                contactParcel.setPhone(NbHelper.formatPhone(contactParcel.getPhone()));
                listener.inviteContact(contactParcel, position);
            }
        }
    }
}
