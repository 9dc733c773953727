// Stand-in for the Google Mobile Ads SDK (AdMob), which is not served: no ad ever loads here.
package com.google.android.gms.ads;

public final class AdRequest {
    /** The SDK's "no fill" error code, the answer to every request here. */
    public static final int ERROR_CODE_NO_FILL = 3;

    public static final class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
