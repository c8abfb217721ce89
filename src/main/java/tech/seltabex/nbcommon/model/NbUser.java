/*
 * Models a user and derives one identity string, email or phone, from either the identifier field
 * or the attached NbUserContact. getIdentityEntity is the hub: getIdentifier, getEmailStr,
 * getPhoneStr, getContactParcels and isMatch all read through it, and whether that string contains
 * "@" decides if it is treated as an email or a phone. setIdentifier keeps the contact in step,
 * while the constructor assigns fields as given. Equality and hashing use only the id field.
 */
package tech.seltabex.nbcommon.model;

import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import tech.seltabex.nbcommon.NBConstants;
import tech.seltabex.nbcommon.model.parcel.NbBoardInviteParcel;
import tech.seltabex.nbcommon.model.parcel.NbBoardInviteUser;
import tech.seltabex.nbcommon.model.parcel.NbContactParcel;
import tech.seltabex.nbcommon.model.parcel.NbUserParcel;

public class NbUser implements NbSearchable {
    private Long id;
    private String name = "";
    private NbUserContact contact;
    private String identifier; // email or phone number
    private String uuid = "";
    private String userLevel; // profile filled, onboarded
    private boolean active;
    private String profilePic;
    private Date createdOn;

    public NbUser() {

    }

    /**
     * Assigns every field as given and does not copy identifier into contact, so a row built
     * through NbUserDao's constructor path keeps the contact exactly as stored.
     */
    public NbUser(Long id, String name, NbUserContact contact, String identifier, String uuid, String userLevel,
            boolean active, String profilePic, Date createdOn) {
        this.id = id;
        this.name = name;
        this.contact = contact;
        this.identifier = identifier;
        this.uuid = uuid;
        this.userLevel = userLevel;
        this.active = active;
        this.profilePic = profilePic;
        this.createdOn = createdOn;
    }

    /**
     * Email or Phone Str
     */
    public String getIdentifier() {
        // Returns the derived identity, not the raw field, so it is never null and, with no
        // identifier set, reflects the contact's email or phone.
        return getIdentityEntity();
    }

    public String getUuid() {
        return uuid;
    }

    public NbUserContact getContact() {
        return contact;
    }

    /**
     * A non-null value also creates a contact when none exists, which makes isVerified true. It
     * then writes into only the contact's email (if it contains "@") or phone, leaving the other
     * untouched. A null value leaves the contact alone.
     */
    public void setIdentifier(String identifier) {
        this.identifier = identifier;
        if (identifier == null) {
            return;
        }
        if (contact == null) {
            contact = new NbUserContact();
        }
        if (identifier.contains("@")) {
            contact.setEmail(identifier);
        } else {
            contact.setPhone(identifier);
        }
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public void setContact(NbUserContact contact) {
        this.contact = contact;
    }

    public String getEmailStr() {
        if (getIdentityEntity() != null && getIdentityEntity().contains("@")) {
            return getIdentityEntity();
        } else {
            return "";
        }
    }

    public String getPhoneStr() {
        if (getIdentityEntity() != null && !getIdentityEntity().contains("@")) {
            return getIdentityEntity();
        } else {
            return "";
        }
    }

    /**
     * Preference order: identifier, then a non-empty contact email, then a non-empty phone, else
     * "". For example, a null identifier with contact email "" and phone "123" yields "123".
     */
    public final String getIdentityEntity() {
        if (identifier != null) {
            return identifier;
        } else if (contact != null) {
            if (!TextUtils.isEmpty(contact.getEmail())) {
                return contact.getEmail();
            } else if (!TextUtils.isEmpty(contact.getPhone())) {
                return contact.getPhone();
            }
        }
        return "";
    }

    public final ArrayList<NbContactParcel> getContactParcels() {
        ArrayList<NbContactParcel> parcels = new ArrayList<>();
        // The identity goes in the second constructor slot with the first null when it contains
        // "@", otherwise in the first slot. The raw name field is passed and may be null.
        if (getIdentityEntity() != null && getIdentityEntity().contains("@")) {
            parcels.add(new NbContactParcel(null, getIdentityEntity(), name));
        } else {
            parcels.add(new NbContactParcel(getIdentityEntity(), null, name));
        }
        return parcels;
    }

    public final ArrayList<NbBoardInviteParcel> getBoardInviteParcel() {
        ArrayList<NbBoardInviteParcel> parcels = new ArrayList<>();
        parcels.add(new NbBoardInviteParcel(new NbBoardInviteUser(id)));
        return parcels;
    }

    public final NbUserParcel getUserParcel() {
        return new NbUserParcel(id, name);
    }

    public final String getFormattedCreatedOn() {
        // Two-digit day, abbreviated month in the default locale, four-digit year. createdOn must
        // be set. A new formatter on each call means no SimpleDateFormat instance is shared.
        String pattern = "dd MMM yyyy";
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.getDefault());
        return format.format(createdOn);
    }

    public final boolean hasName() {
        return name != null && name.length() > 0;
    }

    /**
     * True as soon as any contact object is attached, whatever that contact's own verified flag
     * says.
     */
    public final boolean isVerified() {
        return contact != null;
    }

    public final boolean isProfileCreated() {
        return NBConstants.USER_LEVEL_CREATED.equals(userLevel);
    }

    public final boolean isOnboarded() {
        return NBConstants.USER_LEVELS[2].equals(userLevel);
    }


    /**
     * Substitutes 0 for an unset id, so this never returns null; NbUserDao's binding and hasKey
     * see 0.
     */
    public final Long getId() {
        return id != null ? id : 0;
    }

    public final void setId(Long id) {
        this.id = id;
    }

    public final void setId(long id) {
        this.id = id;
    }

    public final String getName() {
        return name != null ? name : "";
    }

    public final void setName(String name) {
        this.name = name;
    }

    public final Date getCreatedOn() {
        return this.createdOn;
    }

    public final void setCreatedOn(Date createdOn) {
        this.createdOn = createdOn;
    }

    public final String getUserLevel() {
        return this.userLevel;
    }

    public final void setUserLevel(String userLevel) {
        this.userLevel = userLevel;
    }

    public final boolean getActive() {
        return this.active;
    }

    public final boolean isActive() {
        return this.active;
    }

    public final void setActive(boolean active) {
        this.active = active;
    }

    public final String getProfilePic() {
        return this.profilePic;
    }

    public final void setProfilePic(String profilePic) {
        this.profilePic = profilePic;
    }

    @Override
    public boolean isMatch(String query, boolean includeAddress) {
        // A null query becomes "" and matches every user. The name is lowercased on both sides,
        // but the identity is compared as stored against the lowercased query.
        query = query != null ? query : "";
        return (getName().toLowerCase().contains(query.toLowerCase())) || (includeAddress && getIdentityEntity() != null && getIdentityEntity().contains(query.toLowerCase()));
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (other == null || getClass() != other.getClass()) return false;
        NbUser nbUser = (NbUser) other;
        // Compares the raw id field, so two users with null ids are equal; hashCode gives them
        // both 0.
        return id != null ? id.equals(nbUser.id) : nbUser.id == null;
    }

    @Override
    public int hashCode() {
        return id != null ? id.hashCode() : 0;
    }

}
