/*
 * Parcels a tag made of an NbTagType and an int reference, both written as ints in that order and
 * read back in the same order by the Parcel constructor through CREATOR.
 */
package tech.seltabex.nbcommon.model.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import tech.seltabex.nbcommon.model.enums.NbTagType;

public class NbCustomTag implements Parcelable {
    private NbTagType type;
    private int reference;

    public NbCustomTag(NbTagType type, int reference) {
        this.type = type;
        this.reference = reference;
    }

    public int getReference() {
        return reference;
    }

    public NbTagType getType() {
        return type;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // The enum is sent as its ordinal, so type must be non-null here, and reordering the
        // NbTagType constants changes which type an existing parcel decodes to.
        parcel.writeInt(this.type.ordinal());
        parcel.writeInt(this.reference);
    }

    public static final Parcelable.Creator<NbCustomTag> CREATOR = new Parcelable.Creator<NbCustomTag>() {

        @Override
        public NbCustomTag createFromParcel(Parcel parcel) {
            return new NbCustomTag(parcel);
        }

        @Override
        public NbCustomTag[] newArray(int size) {
            return new NbCustomTag[size];
        }
    };

    public NbCustomTag(Parcel in) {
        // An index outside the enum's range throws ArrayIndexOutOfBoundsException.
        this.type = NbTagType.values()[in.readInt()];
        this.reference = in.readInt();
    }
}
