// Stand-in for the Facebook Audience Network SDK, whose ads cannot load here (it runs a dex at run
// time): every load ends in onError with "no fill".
package com.facebook.ads;

public interface InterstitialAdListener extends AdListener {
    void onInterstitialDisplayed(Ad ad);

    void onInterstitialDismissed(Ad ad);
}
