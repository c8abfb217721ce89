/*
 * Holds a named place with its coordinates, an optional geofence radius, a timestamp and a
 * validity period in minutes, and can be passed between Android components as a Parcelable.
 * CREATOR rebuilds instances through the Parcel constructor, which must read fields in the same
 * order that writeToParcel writes them. Display text for the time and validity comes from
 * NbHelper, and getMapUri builds a geo: URI for map apps.
 */
package tech.seltabex.nbcommon.model.widget;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.maps.model.LatLng;

import java.util.Date;
import java.util.Locale;

import tech.seltabex.nbcommon.NBConstants;
import tech.seltabex.nbcommon.NbHelper;

public class NbLocation implements Parcelable {
    public static final Parcelable.Creator<NbLocation> CREATOR = new Parcelable.Creator<NbLocation>() {
        public NbLocation createFromParcel(Parcel parcel) {
            return new NbLocation(parcel);
        }

        public NbLocation[] newArray(int size) {
            return new NbLocation[size];
        }
    };
    private String address;
    private double lattitude;
    private double longitude;
    private String name;
    private double radius = 0;
    private boolean isGeofenceRequired = false;
    private long time = 0;
    private int validFor;

    public NbLocation() {
        // Gives an empty name and address at coordinate 0,0. The LatLng-only constructor, by
        // contrast, leaves name and address null.
        this("", "", new LatLng(0, 0));
    }

    public NbLocation(LatLng coordinate) {
        this.lattitude = coordinate.latitude;
        this.longitude = coordinate.longitude;
    }

    public NbLocation(String name, String address, LatLng coordinate) {
        this(coordinate);

        this.name = name;
        this.address = address;
    }

    public NbLocation(Parcel parcel) {
        // Reads name, address, latitude, longitude and then time, mirroring writeToParcel. Radius,
        // validFor and the geofence flag are not in the parcel, so a copy keeps their defaults of
        // 0, 0 and false.
        name = parcel.readString();
        address = parcel.readString();
        lattitude = parcel.readDouble();
        longitude = parcel.readDouble();

        time = parcel.readLong();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getAddress() {
        return address;
    }

    public String getDisplayTime() {
        return NbHelper.getDateTimeString(new Date(time));
    }

    public LatLng getLatLng() {
        return new LatLng(lattitude, longitude);
    }

    public double getLattitude() {
        return lattitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public Uri getMapUri() {
        // Locale.US keeps a dot as the decimal separator so the URI parses in any device locale.
        // %s prints each coordinate as Java's double text, for example "geo:12.5,77.25?z="
        // followed by the zoom constant.
        return Uri.parse(String.format(Locale.US, "geo:%s,%s?z=%f", lattitude, longitude, NBConstants.DEFAULT_MAP_ZOOM));
    }

    public double getRadius() {
        return radius;
    }

    public long getTime() {
        return time;
    }

    public int getValidFor() {
        return validFor;
    }

    public String getValidForString() {
        return NbHelper.getLocationValidFor(time, validFor);
    }

    /**
     * The 1000L makes the product a long. For example, time 1,000 and validFor 30 give 1,000 +
     * 1,800,000 = 1,801,000 ms.
     */
    public Long getValidTill() {
        // validFor is in minutes
        return time + validFor * 60 * 1000L;
    }

    public boolean isGeoFencerequired() {
        return isGeofenceRequired;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setGeoFencerequired(boolean required) {
        isGeofenceRequired = required;
    }

    public void setLattitude(double lattitude) {
        this.lattitude = lattitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setRadius(double radius) {
        this.radius = radius;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setValidFor(int validFor) {
        this.validFor = validFor;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(name);
        parcel.writeString(address);
        parcel.writeDouble(lattitude);
        parcel.writeDouble(longitude);

        parcel.writeLong(time);
    }
}
