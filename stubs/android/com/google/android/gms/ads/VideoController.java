// Stand-in for the Google Mobile Ads SDK (AdMob), which is not served: no ad ever loads here.
package com.google.android.gms.ads;

public final class VideoController {
    public boolean hasVideoContent() {
        return false;
    }

    /**
     * The callbacks are dropped here, so onVideoEnd never runs.
     */
    public void setVideoLifecycleCallbacks(VideoLifecycleCallbacks callbacks) {
    }

    public abstract static class VideoLifecycleCallbacks {
        public void onVideoEnd() {
        }
    }
}
