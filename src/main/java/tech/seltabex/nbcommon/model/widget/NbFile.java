/*
 * Holds the metadata of a file attachment: name, byte size, url, type, media duration and a local
 * Uri. It is Parcelable so it can be passed through Android bundles and intents, which means
 * writeToParcel and the Parcel constructor must keep the same field order. getDetails builds a
 * display line from the duration and size through NbHelper.
 */
package tech.seltabex.nbcommon.model.widget;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import tech.seltabex.nbcommon.NbHelper;

public class NbFile implements Parcelable {
    public String name = "";
    public long size;
    public String url;
    public String type;

    public long duration;

    /**
     * Transient and not written to the parcel, so a copy rebuilt from a parcel has a null uri.
     */
    public transient Uri uri;

    public NbFile() {

    }

    public NbFile(String url) {
        this.url = url;
    }

    /**
     * Used for a local file with a Uri; url and type stay null until they are set.
     */
    public NbFile(String name, long size, Uri uri) {
        this.name = name;
        this.size = size;
        this.uri = uri;
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them (name, size, url, type,
     * duration); changing one order without the other shifts every later value.
     */
    public NbFile(Parcel in) {
        this.name = in.readString();
        this.size = in.readLong();
        this.url = in.readString();
        this.type = in.readString();
        this.duration = in.readLong();
    }

    public String getDetails() {
        String properties = "";
        // The duration comes first, followed by " | ". With no size the line ends in that
        // separator, and a zero duration with a zero size gives "".
        if (duration > 0) {
            properties = properties + NbHelper.getDuration(duration) + " | ";
        }
        if (size > 0) {
            properties = properties + getSize();
        }
        return properties;
    }

    public long getDuration() {
        return duration;
    }


    public String getName() {
        return name;
    }

    public String getSize() {
        return NbHelper.getFileSize(size);
    }

    public String getType() {
        return type;
    }

    public Uri getUri() {
        return uri;
    }

    public String getUrl() {
        return url;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
        dest.writeLong(this.size);
        dest.writeString(this.url);
        dest.writeString(this.type);
        dest.writeLong(this.duration);
    }

    /**
     * Lets the Android framework rebuild NbFile instances, and arrays of them, from a parcel.
     */
    public static final Parcelable.Creator<NbFile> CREATOR = new Parcelable.Creator<NbFile>() {
        @Override
        public NbFile createFromParcel(Parcel source) {
            return new NbFile(source);
        }

        @Override
        public NbFile[] newArray(int size) {
            return new NbFile[size];
        }
    };
}
