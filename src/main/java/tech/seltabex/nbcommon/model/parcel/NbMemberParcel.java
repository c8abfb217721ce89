/*
 * Parcels a member record of eight fields: a community flag, four longs (member, community and
 * user ids and role) and three strings. writeToParcel and the Parcel constructor use exactly the
 * same field order, so adding or moving a field means changing both. Only communityId can be
 * changed after construction.
 */
package tech.seltabex.nbcommon.model.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import tech.seltabex.nbcommon.NbHelper;

public class NbMemberParcel implements Parcelable {
    private boolean isCommunity;
    private long memberId;
    private long communityId;
    private long userId;
    private long role;
    private String name;
    private String identity;
    private String avatar;

    public NbMemberParcel(boolean isCommunity, long memberId, long communityId, long userId, long role, String name, String identity, String avatar) {
        this.isCommunity = isCommunity;
        this.memberId = memberId;
        this.communityId = communityId;
        this.userId = userId;
        this.role = role;
        this.name = name;
        this.identity = identity;
        this.avatar = avatar;
    }

    public String getAvatar() {
        return avatar;
    }

    public long getCommunityId() {
        return communityId;
    }

    public String getIdentity() {
        return identity;
    }

    public long getMemberId() {
        return memberId;
    }

    /**
     * Returns the stored name after NbHelper.getDisplayString with 15, not the raw value;
     * writeToParcel writes the raw name, so a round trip keeps it unchanged.
     */
    public String getName() {
        return NbHelper.getDisplayString(name, 15);
    }

    public long getRole() {
        return role;
    }

    public long getUserId() {
        return userId;
    }

    public boolean isCommunity() {
        return isCommunity;
    }

    /**
     * The only setter; every other field stays as constructed.
     */
    public void setCommunityId(long communityId) {
        this.communityId = communityId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // The boolean is stored as one byte, 1 for true and 0 for false.
        parcel.writeByte((byte) (this.isCommunity ? 1 : 0));
        parcel.writeLong(this.memberId);
        parcel.writeLong(this.communityId);
        parcel.writeLong(this.userId);
        parcel.writeLong(this.role);
        parcel.writeString(this.name);
        parcel.writeString(this.identity);
        parcel.writeString(this.avatar);
    }

    public static final Parcelable.Creator<NbMemberParcel> CREATOR = new Parcelable.Creator<NbMemberParcel>() {

        @Override
        public NbMemberParcel createFromParcel(Parcel parcel) {
            return new NbMemberParcel(parcel);
        }

        @Override
        public NbMemberParcel[] newArray(int size) {
            return new NbMemberParcel[size];
        }
    };

    public NbMemberParcel(Parcel in) {
        // Any non-zero byte reads back as true.
        this.isCommunity = in.readByte() != 0;
        this.memberId = in.readLong();
        this.communityId = in.readLong();
        this.userId = in.readLong();
        this.role = in.readLong();
        this.name = in.readString();
        this.identity = in.readString();
        this.avatar = in.readString();
    }
}
