// Stand-in for ExoPlayer 2.9 (com.google.android.exoplayer2), which is not served: a plain player
// built on android.media.MediaPlayer, with the classes and members the app calls.
package com.google.android.exoplayer2;

import java.io.IOException;

/** A playback failure; the cause is what the media player reported. */
public final class ExoPlaybackException extends Exception {
    ExoPlaybackException(String message, Throwable cause) {
        super(message, cause);
    }

    /**
     * Records no error type, unlike ExoPlayer, whose createForSource marks the error as a source
     * error.
     */
    public static ExoPlaybackException createForSource(IOException cause) {
        return new ExoPlaybackException("Source error", cause);
    }
}
