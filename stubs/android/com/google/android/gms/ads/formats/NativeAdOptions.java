// Stand-in for the Google Mobile Ads SDK (AdMob), which is not served: no ad ever loads here.
package com.google.android.gms.ads.formats;

public final class NativeAdOptions {
    /**
     * No options can be set on this builder, unlike the SDK's.
     */
    public static final class Builder {
        public NativeAdOptions build() {
            return new NativeAdOptions();
        }
    }
}
