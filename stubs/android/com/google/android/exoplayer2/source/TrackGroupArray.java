// Stand-in for ExoPlayer 2.9 (com.google.android.exoplayer2), which is not served: a plain player
// built on android.media.MediaPlayer, with the classes and members the app calls.
package com.google.android.exoplayer2.source;

/** The tracks of the media; this player does not list them. */
public final class TrackGroupArray {
}
