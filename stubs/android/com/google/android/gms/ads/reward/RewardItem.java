// Stand-in for the Google Mobile Ads SDK (AdMob), which is not served: no ad ever loads here.
package com.google.android.gms.ads.reward;

public interface RewardItem {
    String getType();

    int getAmount();
}
