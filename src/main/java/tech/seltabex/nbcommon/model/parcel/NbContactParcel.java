/*
 * Carries an invitee's phone or email, with a name, between Android components through a Parcel.
 * It can be built from raw strings, from an NbContact, or read back from a Parcel, and
 * writeToParcel and the Parcel constructor must keep the same field order.
 */
package tech.seltabex.nbcommon.model.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import tech.seltabex.nbcommon.model.NbContact;

/**
 * A contact to invite, by phone or by email, with a name, for Parcel.
 */
public class NbContactParcel implements Parcelable {
    private String phone;
    private String email;
    private String name;

    public NbContactParcel(String phone, String email, String name) {
        this.phone = phone;
        this.email = email;
        this.name = name;
    }

    public NbContactParcel(NbContact contact) {
        // At most one of phone and email receives the contact's data, picked by getTypeEmail, and
        // the other stays null; e.g. an email contact yields phone null and email set.
        this(contact.getTypeEmail() ? null : contact.getData(), contact.getTypeEmail() ? contact.getData() : null,
                contact.getName());
    }

    protected NbContactParcel(Parcel in) {
        // Reads phone, email and name in the order writeToParcel writes them; changing one side
        // alone would mix up the fields.
        this(in.readString(), in.readString(), in.readString());
    }

    /**
     * The phone number, or the email when there is no phone number.
     */
    public String getData() {
        return phone != null ? phone : email;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(phone);
        parcel.writeString(email);
        parcel.writeString(name);
    }

    public static final Parcelable.Creator<NbContactParcel> CREATOR = new Parcelable.Creator<NbContactParcel>() {

        @Override
        public NbContactParcel createFromParcel(Parcel parcel) {
            return new NbContactParcel(parcel);
        }

        @Override
        public NbContactParcel[] newArray(int size) {
            return new NbContactParcel[size];
        }
    };
}
