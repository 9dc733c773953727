// Stand-in for ExoPlayer 2.9 (com.google.android.exoplayer2), which is not served: a plain player
// built on android.media.MediaPlayer, with the classes and members the app calls.
package com.google.android.exoplayer2;

import android.content.Context;

import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;

public final class ExoPlayerFactory {
    private ExoPlayerFactory() {
    }

    /**
     * Ignores the track selector, which ExoPlayer would use to choose tracks.
     */
    public static SimpleExoPlayer newSimpleInstance(Context context, DefaultTrackSelector trackSelector) {
        return new SimpleExoPlayer(context, trackSelector);
    }
}
