/*
 * Holds one user's membership of a board as plain fields and exposes it through the NbMember and
 * NbHasId views. Several getters build values on demand rather than storing them. getUser and
 * getRole create fresh NbUser and NbRole objects from the stored ids and contact fields. getParcel
 * packs the fields, plus the identity of a freshly built user, into an NbMemberParcel, and getData
 * picks one contact string. Equality and hashing use only id, while sorting uses name.
 */
package tech.seltabex.nbcommon.model;

import android.text.TextUtils;

import java.util.Date;

import tech.seltabex.nbcommon.model.parcel.NbMemberParcel;

public class NbBoardMember implements NbMember , NbHasId, Comparable<NbBoardMember> {
    private Long id;
    private long userId;
    private long communityId;
    private long boardId;
    private long roleId;
    private String name;
    private boolean enabled;
    private String avatar;
    private String email;
    private String phone;
    private Date createdOn;
    /**
     * Instances made with the no-argument constructor get the current time here. The full
     * constructor overwrites it with whatever it is given, null included.
     */
    private Date lastModifiedOn = new Date();

    //region Constructors
    public NbBoardMember(Long id, long userId, long communityId, long boardId, String name, long roleId, boolean enabled, Date createdOn, Date lastModifiedOn, String avatar, String email, String phone) {
        // The parameter list puts name before roleId, which differs from the field order above.
        this.id = id;
        this.userId = userId;
        this.communityId = communityId;
        this.boardId = boardId;
        this.name = name;
        this.roleId = roleId;
        this.enabled = enabled;
        this.createdOn = createdOn;
        this.lastModifiedOn = lastModifiedOn;
        this.avatar = avatar;
        this.email = email;
        this.phone = phone;
    }

    public NbBoardMember() {
    }
    //endregion
    //region Getters
    @Override
    public String getAvatar() {
        return avatar;
    }

    public long getBoardId() {
        return this.boardId;
    }

    public long getCommunityId() {
        return this.communityId;
    }
    public Date getCreatedOn() {
        return this.createdOn;
    }

    @Override
    public String getData() {
        // A non-empty email wins. Otherwise phone is returned, and it may itself be null or empty.
        if (email == null || email.isEmpty())
            return phone;
        else
            return email;
    }

    public String getEmail() {
        return this.email;
    }

    public boolean getEnabled() {
        return this.enabled;
    }

    @Override
    public Long getId() {
        return this.id;
    }

    public Date getLastModifiedOn() {
        return this.lastModifiedOn;
    }

    @Override
    public String getName() {
        return this.name;
    }

    @Override
    public NbMemberParcel getParcel() {
        // The parcel carries the flag false and communityId. boardId is not passed. The identity
        // comes from a newly built getUser(), so it follows that method's email and phone rule.
        NbMemberParcel parcelable = new NbMemberParcel(
                false,
                this.id,
                this.communityId,
                this.userId,
                this.roleId,
                this.name,
                getUser().getIdentityEntity(),
                avatar
        );

        return parcelable;
    }

    public String getPhone() {
        return this.phone;
    }

    @Override
    public NbRole getRole() {
        // Each call creates a new NbRole from only roleId and an empty string, so the stored
        // member carries no role details beyond the id.
        return new NbRole(this.roleId,"");
    }

    @Override
    public long getRoleId() {
        return this.roleId;
    }

    @Override
    public NbUser getUser() {
        // A new NbUser is built on every call. When both email and phone are non-null, phone is
        // applied last and becomes the identifier, the reverse of getData's preference. A non-null
        // but empty email is still applied.
        NbUser user = new NbUser();
        user.setId(this.userId);
        user.setName(name);
        user.setProfilePic(avatar);
        if(email != null)
            user.setIdentifier(email);
        if(phone != null)
            user.setIdentifier(phone);
        return user;
    }
    @Override
    public long getUserId() {
        return this.userId;
    }
    //endregion

    //region Setters
    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }
    public void setBoardId(long boardId) {
        this.boardId = boardId;
    }
    public void setCommunityId(long communityId) {
        this.communityId = communityId;
    }
    public void setCreatedOn(Date createdOn) {
        this.createdOn = createdOn;
    }
    public void setEmail(String email) {
        this.email = email;
    }
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
    /**
     * Two setId overloads exist: this one takes a primitive and cannot clear the id, while the
     * Long overload below accepts null.
     */
    public void setId(long id) {
        this.id = id;
    }
    public void setLastModifiedOn(Date lastModifiedOn) {
        this.lastModifiedOn = lastModifiedOn;
    }
    public void setName(String name) {
        this.name = name;
    }
    public void setPhone(String phone) {
        this.phone = phone;
    }
    public void setRoleId(long roleId) {
        this.roleId = roleId;
    }
    public void setUserId(long userId) {
        this.userId = userId;
    }
    //endregion

    //region Object overrides

    @Override
    public int compareTo(NbBoardMember other) {
        // A null or empty name on either side gives 0, so such a member ties with every other
        // member when sorted. Otherwise names use case-sensitive String order; for example, "Bob"
        // sorts before "alice" because 'B' is 66 and 'a' is 97.
        if(TextUtils.isEmpty(this.name) || TextUtils.isEmpty(other.name))
            return 0;
        return this.name.compareTo(other.name);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        NbBoardMember that = (NbBoardMember) o;

        // Only id is compared. Two members with the same id are equal whatever their other fields,
        // and two members whose ids are both null are also equal.
        return id != null ? id.equals(that.id) : that.id == null;
    }

    @Override
    public int hashCode() {
        // Matches equals by hashing only id, and a null id hashes to 0.
        return id != null ? id.hashCode() : 0;
    }
    public void setId(Long id) {
        this.id = id;
    }
    //endregion
}
