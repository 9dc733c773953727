// Stand-in for the Google Mobile Ads SDK (AdMob), which is not served: no rewarded ad ever loads
// here, so every load ends in onRewardedVideoAdFailedToLoad.
package com.google.android.gms.ads.reward;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;

public final class RewardedVideoAd {
    private RewardedVideoAdListener listener;

    public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
        this.listener = listener;
    }

    public void loadAd(String adUnitId, AdRequest request) {
        final RewardedVideoAdListener target = listener;
        if (target != null) {
            new Handler(Looper.getMainLooper()).post(() -> target.onRewardedVideoAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL));
        }
    }

    public boolean isLoaded() {
        return false;
    }

    /**
     * Does nothing here, where the SDK shows a loaded ad, so no other listener callback ever runs.
     */
    public void show() {
    }
}
