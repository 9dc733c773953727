/*
 * A Parcelable track with a title, a file path and a selection flag. CREATOR rebuilds each
 * instance through the Parcel constructor, which reads the fields back in the order writeToParcel
 * writes them.
 */
package app.model;

import android.os.Parcel;
import android.os.Parcelable;

public final class Track implements Parcelable {
    public static final Creator<Track> CREATOR = new Creator<Track>() {
        public final Track createFromParcel(Parcel parcel) {
            return new Track(parcel);
        }

        public final Track[] newArray(int size) {
            return new Track[size];
        }
    };
    public String path;
    public boolean selected;
    public String title;

    public final int describeContents() {
        return 0;
    }

    /**
     * The write order is title, path, selected; the Parcel constructor must read in the same
     * order.
     */
    public final void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(this.title);
        parcel.writeString(this.path);
        // The boolean travels as one byte, 1 or 0.
        parcel.writeByte((byte) (this.selected ? 1 : 0));
    }

    protected Track(Parcel parcel) {
        this.title = parcel.readString();
        this.path = parcel.readString();
        // Any non-zero byte reads back as true.
        this.selected = parcel.readByte() != (byte) 0;
    }

    /**
     * selected starts false for tracks built here.
     */
    public Track(String title, String path) {
        this.title = title;
        this.path = path;
    }
}
