/*
 * Carries a board's numeric id and display name across Android Parcel boundaries, with value
 * equality on both fields so instances can be compared or used as hash keys. writeToParcel and the
 * Parcel constructor are a matched pair: the id goes first as a long, then the name as a string,
 * and CREATOR sends unparceling to that constructor.
 */
package tech.seltabex.nbcommon.model.parcel;

import android.os.Parcel;
import android.os.Parcelable;

public class NbBoardParcel implements Parcelable {
    private long id;
    private String displayName;

    public NbBoardParcel(long id, String displayName) {
        this.id = id;
        this.displayName = displayName;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        NbBoardParcel parcel = (NbBoardParcel) o;

        if (id != parcel.id) return false;
        return displayName != null ? displayName.equals(parcel.displayName) : parcel.displayName == null;
    }

    @Override
    public int hashCode() {
        // Folds the 64-bit id into an int by XORing its high half into its low half; for id
        // 4294967297 (high 1, low 1) this gives 4294967296, which casts to 0.
        int result = (int) (id ^ (id >>> 32));
        result = 31 * result + (displayName != null ? displayName.hashCode() : 0);
        return result;
    }

    public String getDisplayName() {
        return displayName;
    }

    public long getId() {
        return id;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeLong(this.id);
        parcel.writeString(this.displayName);
    }

    public static final Parcelable.Creator<NbBoardParcel> CREATOR = new Parcelable.Creator<NbBoardParcel>() {

        @Override
        public NbBoardParcel createFromParcel(Parcel parcel) {
            return new NbBoardParcel(parcel);
        }

        @Override
        public NbBoardParcel[] newArray(int size) {
            return new NbBoardParcel[size];
        }
    };

    public NbBoardParcel(Parcel in) {
        this.id = in.readLong();
        this.displayName = in.readString();
    }
}
