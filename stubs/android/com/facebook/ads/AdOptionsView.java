// Stand-in for the Facebook Audience Network SDK, whose ads cannot load here (it runs a dex at run
// time): every load ends in onError with "no fill".
package com.facebook.ads;

import android.content.Context;
import android.widget.FrameLayout;

public final class AdOptionsView extends FrameLayout {
    /**
     * Ignores the ad and layout and stays empty, unlike the SDK's view, which shows the AdChoices
     * icon.
     */
    public AdOptionsView(Context context, NativeAd ad, NativeAdLayout layout) {
        super(context);
    }
}
