// Stand-in for the Facebook Audience Network SDK, whose ads cannot load here (it runs a dex at run
// time): every load ends in onError with "no fill".
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import java.util.List;

public final class NativeAd implements Ad {
    private NativeAdListener listener;

    public NativeAd(Context context, String placementId) {
    }

    public void setAdListener(NativeAdListener listener) {
        this.listener = listener;
    }

    /**
     * Always ends in onError with NO_FILL on the main thread, unlike the SDK, which requests an
     * ad.
     */
    @Override
    public void loadAd() {
        final NativeAdListener target = listener;
        if (target != null) {
            new Handler(Looper.getMainLooper()).post(() -> target.onError(this, AdError.NO_FILL));
        }
    }

    public void unregisterView() {
    }

    /**
     * The ad's texts are always null here, since no ad ever loads.
     */
    public String getAdCallToAction() {
        return null;
    }

    public boolean hasCallToAction() {
        return false;
    }

    public String getAdvertiserName() {
        return null;
    }

    public String getAdSocialContext() {
        return null;
    }

    public String getAdBodyText() {
        return null;
    }

    public String getSponsoredTranslation() {
        return null;
    }

    public void registerViewForInteraction(View view, MediaView mediaView, AdIconView iconView, List<View> clickableViews) {
    }
}
