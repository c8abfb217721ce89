/*
 * Parcels a user with a nullable boxed id and a name, writing and reading the id first and the
 * name second, and gives it value equality on both fields in which two nulls match.
 */
package tech.seltabex.nbcommon.model.parcel;

import android.os.Parcel;
import android.os.Parcelable;

public class NbUserParcel implements Parcelable {
    private Long id;
    private String name;

    public NbUserParcel(Long id, String name) {
        this.id = id;
        this.name = name;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        NbUserParcel that = (NbUserParcel) o;

        // Long.equals compares values, so two separately boxed ids of 5 still match.
        if (id != null ? !id.equals(that.id) : that.id != null) return false;
        return name != null ? name.equals(that.name) : that.name == null;
    }

    @Override
    public int hashCode() {
        // A null id or name contributes 0, which keeps hashCode consistent with equals treating
        // two nulls as equal.
        int result = id != null ? id.hashCode() : 0;
        result = 31 * result + (name != null ? name.hashCode() : 0);
        return result;
    }

    public String getName() {
        return name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // The boxed id is written as a value so that null is kept.
        parcel.writeValue(this.id);
        parcel.writeString(this.name);
    }

    public static final Parcelable.Creator<NbUserParcel> CREATOR = new Parcelable.Creator<NbUserParcel>() {

        @Override
        public NbUserParcel createFromParcel(Parcel parcel) {
            return new NbUserParcel(parcel);
        }

        @Override
        public NbUserParcel[] newArray(int size) {
            return new NbUserParcel[size];
        }
    };

    public NbUserParcel(Parcel in) {
        // After a round trip, id is null only if it was null when written.
        this.id = (Long) in.readValue(Long.class.getClassLoader());
        this.name = in.readString();
    }

    /**
     * Leaves both id and name null; such instances equal each other and hash to 0.
     */
    public NbUserParcel() {
    }
}
