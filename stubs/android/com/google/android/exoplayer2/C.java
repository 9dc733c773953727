// Stand-in for ExoPlayer 2.9 (com.google.android.exoplayer2), which is not served: its constants
// class, with the constant the app uses.
package com.google.android.exoplayer2;

import android.media.MediaCodec;

public final class C {
    public static final int VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING =
            MediaCodec.VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING;

    private C() {
    }
}
