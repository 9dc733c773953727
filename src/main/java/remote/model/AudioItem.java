/*
 * Song record that Parceler can turn into a Parcelable. @ParcelConstructor makes Parceler rebuild
 * it through the constructor, matching the parameters to the public fields by name.
 */
package remote.model;

import android.net.Uri;

import org.parceler.Parcel;
import org.parceler.ParcelConstructor;

/**
 * One song on the device, as the music list shows it; duration is in milliseconds.
 */
@Parcel
public final class AudioItem {
    public String title;
    public String path;
    public int duration;
    public Uri coverUri;
    public String album;

    @ParcelConstructor
    public AudioItem(String title, String path, int duration, Uri coverUri, String album) {
        this.title = title;
        this.path = path;
        this.duration = duration;
        this.coverUri = coverUri;
        this.album = album;
    }
}
