// Stand-in for the Facebook Audience Network SDK, whose ads cannot load here (it runs a dex at run
// time): every load ends in onError with "no fill".
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class InterstitialAd implements Ad {
    private InterstitialAdListener listener;

    public InterstitialAd(Context context, String placementId) {
    }

    public void setAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    /**
     * Always ends in onError with NO_FILL on the main thread, unlike the SDK, which requests an
     * ad.
     */
    @Override
    public void loadAd() {
        final InterstitialAdListener target = listener;
        if (target != null) {
            new Handler(Looper.getMainLooper()).post(() -> target.onError(this, AdError.NO_FILL));
        }
    }

    public boolean isAdLoaded() {
        return false;
    }

    public boolean show() {
        return false;
    }
}
