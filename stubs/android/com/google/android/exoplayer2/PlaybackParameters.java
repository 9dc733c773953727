// Stand-in for ExoPlayer 2.9 (com.google.android.exoplayer2), which is not served: a plain player
// built on android.media.MediaPlayer, with the classes and members the app calls.
package com.google.android.exoplayer2;

/** Playback speed and pitch; this player always plays at normal speed. */
public final class PlaybackParameters {
}
