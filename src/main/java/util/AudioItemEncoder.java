/*
 * Wraps an AudioItem in Parceler's generated Parcelable so it can be put into an Intent or Bundle.
 */
package util;

import android.os.Parcelable;

import org.parceler.Parcels;

import remote.model.AudioItem;

/**
 * Wraps a picked song so it can travel in an Intent; Parcels.unwrap gives it back.
 */
public final class AudioItemEncoder {
    public static Parcelable encode(AudioItem item) {
        return Parcels.wrap(item);
    }
}
