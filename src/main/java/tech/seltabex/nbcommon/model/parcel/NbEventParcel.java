/*
 * Parcels an event's title, start Date, duration and location, writing the four values in a fixed
 * order that the Parcel constructor reads back in the same order.
 */
package tech.seltabex.nbcommon.model.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

public class NbEventParcel implements Parcelable {

    /**
     * These empty-string defaults are always replaced, because both constructors assign title and
     * location, possibly with null.
     */
    public String title = "";
    public Date start;
    public long duration;
    public String location = "";

    public NbEventParcel(String title, Date start, long duration, String location) {
        this.title = title;
        this.start = start;
        this.duration = duration;
        this.location = location;
    }

    public long getDuration() {
        return duration;
    }

    public String getLocation() {
        return location;
    }

    public Date getStart() {
        return start;
    }

    public String getTitle() {
        return title;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(this.title);
        // start is sent as its getTime() millisecond value, so it must be non-null when written,
        // and it comes back as a new Date holding the same instant.
        parcel.writeLong(start.getTime());
        parcel.writeLong(this.duration);
        parcel.writeString(this.location);
    }

    public static final Creator<NbEventParcel> CREATOR = new Creator<NbEventParcel>() {

        @Override
        public NbEventParcel createFromParcel(Parcel parcel) {
            return new NbEventParcel(parcel);
        }

        @Override
        public NbEventParcel[] newArray(int size) {
            return new NbEventParcel[size];
        }
    };

    public NbEventParcel(Parcel in) {
        this.title = in.readString();
        this.start = new Date(in.readLong());
        this.duration = in.readLong();
        this.location = in.readString();
    }
}
