/*
 * Holds the app's ad state in static fields and offers helpers that load and show Google Mobile
 * Ads and Facebook Audience Network ads: interstitials, a banner and native ads. Load methods fill
 * the static fields (the interstitial pairs, the cached nativeAd and the nativeAds list), and
 * getters and show methods read them later, so a getter returns an ad only after its load method
 * has run. A Google native ad goes from an AdLoader callback into populateNativeAdView, which
 * binds its assets to an inflated UnifiedNativeAdView placed in the caller's container. Because
 * all state is static, every activity shares the same ads.
 */
package com.fenretor.lyricalvideostatusmaker.utils;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdIconView;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.fenretor.lyricalvideostatusmaker.Activity.StartActivity;
import com.fenretor.lyricalvideostatusmaker.R;

import java.util.ArrayList;
import java.util.List;

public final class AdManager {

    /**
     * Null until loadInterstitialAd runs, and replaced by a new instance on each call;
     * getInterstitialAd(true) returns it.
     */
    public static InterstitialAd interstitialAd;
    /**
     * Null until loadSecondaryInterstitialAd runs, and replaced on each call;
     * getInterstitialAd(false) returns it.
     */
    public static InterstitialAd secondaryInterstitialAd;

    /**
     * showBannerAd puts a new AdView here on every call, so this field only refers to the most
     * recent banner.
     */
    static AdView bannerAd;

    /**
     * Both Google interstitials are created on first use by loadGoogleInterstitial with the same
     * unit id. The getters return whichever one reports isLoaded() first.
     */
    private static com.google.android.gms.ads.InterstitialAd secondaryInterstitial;
    private static com.google.android.gms.ads.InterstitialAd interstitial;
    /**
     * The last Google native ad delivered by preloadNativeAd or by the fallback load in
     * showNativeAd. While it is non-null, showNativeAd renders this same ad again on every call,
     * and no code here clears it.
     */
    private static UnifiedNativeAd nativeAd;
    /**
     * loadNativeAds adds one entry for each ad it receives. No code here removes entries, so
     * repeated calls keep appending.
     */
    private static List<UnifiedNativeAd> nativeAds = new ArrayList<>();
    /**
     * Set true by the onAdLoaded() callback of the native loaders and false by onAdFailedToLoad or onAdLeftApplication();
     * showNativeAd decides on nativeAd, not on this flag.
     */
    public static boolean adLoaded = false;

    /**
     * isMain true gives the main Facebook interstitial and false gives the secondary one. Either
     * can be null if its load method has not been called yet.
     */
    public static InterstitialAd getInterstitialAd(boolean isMain) {
        try {
            if (isMain)
                return interstitialAd;

            else
                return secondaryInterstitialAd;
        } catch (Exception e) {
            return null;
        }
    }


    /**
     * Picks interstitial when interstitial.isLoaded() is true, else secondaryInterstitial when its
     * check is true, else still interstitial. Returns null unless both exist, and never starts a
     * load itself.
     */
    public static com.google.android.gms.ads.InterstitialAd getAvailableInterstitial() {
        if (interstitial != null && secondaryInterstitial != null) {
            if (interstitial.isLoaded())
                return interstitial;
            else if (secondaryInterstitial.isLoaded())
                return secondaryInterstitial;
            else
                return interstitial;
        } else
            return null;
    }

    /**
     * Preload native Ad
     */
    public static void preloadNativeAd(final Activity activity) {
        // Starts an asynchronous request for one native ad with the R.string.nativeads unit. The
        // ad arrives later in the listener, so right after this returns, getNativeAd and
        // showNativeAd may still see the old value or null.
        com.google.android.gms.ads.AdLoader adLoader = new com.google.android.gms.ads.AdLoader.Builder(activity, activity.getResources().getString(R.string.nativeads))
                .forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                    @Override
                    public final void onUnifiedNativeAdLoaded(UnifiedNativeAd ad) {
                        // Overwrites the previous cached ad. Later showNativeAd calls draw this
                        // one, but views already on screen keep the ad they were given.
                        nativeAd = ad;
                    }
                })
                .withAdListener(new com.google.android.gms.ads.AdListener() {
                    @Override
                    public final void onAdLoaded() {
                        super.onAdLoaded();
                        adLoaded = true;
                    }

                    @Override
                    public final void onAdFailedToLoad(int errorCode) {
                        Log.i("onAdFailedToLoad", String.valueOf(errorCode));
                        adLoaded = false;
                    }

                    @Override
                    public final void onAdOpened() {
                        super.onAdOpened();
                    }

                    @Override
                    public final void onAdClosed() {
                        super.onAdClosed();
                    }

                    @Override
                    public final void onAdLeftApplication() {
                        super.onAdLeftApplication();
                        adLoaded = false;
                    }

                    @Override
                    public final void onAdClicked() {
                        super.onAdClicked();
                    }

                    @Override
                    public final void onAdImpression() {
                        super.onAdImpression();
                    }
                })
                .withNativeAdOptions(new com.google.android.gms.ads.formats.NativeAdOptions.Builder()
                        .build())
                .build();
        adLoader.loadAd(new com.google.android.gms.ads.AdRequest.Builder().build());
    }


    /**
     * A true value for big picks the native_ad1 layout, and false picks native_ad. When an ad is
     * cached and the container is non-null, the ad is drawn at once. Otherwise a new ad is
     * requested and drawn when it arrives. Either way the container's children are removed first,
     * so the ad view ends up as its only child.
     */
    public static void showNativeAd(final Activity activity, final LinearLayout container, final boolean big) {
        try {
            if (nativeAd != null && container != null) {
                if (big) {
                    try {
                        UnifiedNativeAdView adView = (UnifiedNativeAdView) activity.getLayoutInflater().inflate(R.layout.native_ad1, null);
                        adView.isHardwareAccelerated();
                        populateNativeAdView(nativeAd, adView);
                        // Clearing before adding keeps a single ad view in the container when this
                        // is called again for the same container.
                        container.removeAllViews();
                        container.addView(adView);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        UnifiedNativeAdView adView = (UnifiedNativeAdView) activity.getLayoutInflater().inflate(R.layout.native_ad, null);
                        adView.isHardwareAccelerated();
                        populateNativeAdView(nativeAd, adView);
                        container.removeAllViews();
                        container.addView(adView);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else {
                // Fallback path with the same listener setup as preloadNativeAd, except that the
                // load callback also draws into the container. It stores the ad in nativeAd, so
                // later calls take the immediate path above.
                com.google.android.gms.ads.AdLoader adLoader = new com.google.android.gms.ads.AdLoader.Builder(activity, activity.getResources().getString(R.string.nativeads))
                        .forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                            @Override
                            public final void onUnifiedNativeAdLoaded(UnifiedNativeAd ad) {
                                // The ad is cached before drawing, so if a drawing step throws
                                // inside its try block, the ad is still kept for the next call.
                                nativeAd = ad;
                                if (big) {
                                    try {
                                        UnifiedNativeAdView adView = (UnifiedNativeAdView) activity.getLayoutInflater().inflate(R.layout.native_ad1, null);
                                        adView.isHardwareAccelerated();
                                        populateNativeAdView(nativeAd, adView);
                                        container.removeAllViews();
                                        container.addView(adView);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    try {
                                        UnifiedNativeAdView adView = (UnifiedNativeAdView) activity.getLayoutInflater().inflate(R.layout.native_ad, null);
                                        adView.isHardwareAccelerated();
                                        populateNativeAdView(nativeAd, adView);
                                        container.removeAllViews();
                                        container.addView(adView);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        })
                        .withAdListener(new com.google.android.gms.ads.AdListener() {
                            @Override
                            public final void onAdLoaded() {
                                super.onAdLoaded();
                                adLoaded = true;
                            }

                            @Override
                            public final void onAdFailedToLoad(int errorCode) {
                                Log.i("onAdFailedToLoad", String.valueOf(errorCode));
                                adLoaded = false;
                            }

                            @Override
                            public final void onAdOpened() {
                                super.onAdOpened();
                            }

                            @Override
                            public final void onAdClosed() {
                                super.onAdClosed();
                            }

                            @Override
                            public final void onAdLeftApplication() {
                                super.onAdLeftApplication();
                                adLoaded = false;
                            }

                            @Override
                            public final void onAdClicked() {
                                super.onAdClicked();
                            }

                            @Override
                            public final void onAdImpression() {
                                super.onAdImpression();
                            }
                        })
                        .withNativeAdOptions(new com.google.android.gms.ads.formats.NativeAdOptions.Builder()
                                .build())
                        .build();
                // The outer try only covers building and starting the request. The callback runs
                // later, outside it, so only its own inner try blocks catch drawing errors.
                adLoader.loadAd(new com.google.android.gms.ads.AdRequest.Builder().build());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads a Facebook native ad and, once it has loaded, inflates R.layout.fb_native and appends
     * it to adContainerview. Existing children are not removed, so each call that loads adds
     * another view. The local nativeAd hides the static Google field, which this method leaves
     * untouched.
     */
    public static void showFacebookNativeAd(final Activity activity, final NativeAdLayout adContainerview) {
        NativeAd nativeAd = new NativeAd(activity, "YOUR_FB_NATIVE_PLACEMENT_ID");
        nativeAd.setAdListener(new NativeAdListener() {
            @Override
            public final void onMediaDownloaded(Ad ad) {

            }

            @Override
            public final void onError(Ad ad, AdError adError) {
                // Ad error callback

            }

            @Override
            public final void onAdLoaded(Ad ad) {
                // Ad loaded callback

                if (nativeAd == null || nativeAd != ad) {
                    return;
                } else {
                    // Removes any earlier view registration of this ad before binding the new
                    // views.
                    nativeAd.unregisterView();
                    LayoutInflater inflater = LayoutInflater.from(activity);
                    // attachToRoot false lets the inflater use the container's layout params, and
                    // addView on the next line attaches the view explicitly.
                    LinearLayout adView = (LinearLayout) inflater.inflate(R.layout.fb_native, adContainerview, false);
                    adContainerview.addView(adView);
                    LinearLayout adChoicesContainer = adView.findViewById(R.id.ad_choices_container);
                    // The options view is placed at index 0 of ad_choices_container after that
                    // container is cleared, so it is the only child there.
                    AdOptionsView adOptionsView = new AdOptionsView(activity, nativeAd, adContainerview);
                    adChoicesContainer.removeAllViews();
                    adChoicesContainer.addView(adOptionsView, 0);
                    AdIconView nativeAdIcon = adView.findViewById(R.id.native_ad_icon);
                    TextView nativeAdTitle = adView.findViewById(R.id.native_ad_title);
                    MediaView nativeAdMedia = adView.findViewById(R.id.native_ad_media);
                    TextView nativeAdSocialContext = adView.findViewById(R.id.native_ad_social_context);
                    TextView nativeAdBody = adView.findViewById(R.id.native_ad_body);
                    TextView sponsoredLabel = adView.findViewById(R.id.native_ad_sponsored_label);
                    Button nativeAdCallToAction = adView.findViewById(R.id.native_ad_call_to_action);

                    // Setting the Text
                    nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
                    // INVISIBLE rather than GONE keeps the button's space, so the layout does not
                    // shift when the ad has no call to action.
                    nativeAdCallToAction.setVisibility(nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
                    nativeAdTitle.setText(nativeAd.getAdvertiserName());
                    nativeAdSocialContext.setText(nativeAd.getAdSocialContext());
                    nativeAdBody.setText(nativeAd.getAdBodyText());
                    sponsoredLabel.setText(nativeAd.getSponsoredTranslation());

                    // Views that respond to clicks
                    List<View> clickableViews = new ArrayList<>();
                    // Only the title and the call-to-action button take clicks; the body and
                    // social-context text do not.
                    clickableViews.add(nativeAdTitle);
                    clickableViews.add(nativeAdCallToAction);

                    // Registering the ad
                    nativeAd.registerViewForInteraction(adView, nativeAdMedia, nativeAdIcon, clickableViews);
                }
            }

            @Override
            public final void onAdClicked(Ad ad) {
            }

            @Override
            public final void onLoggingImpression(Ad ad) {
                // Ad impression logged callback
            }
        });

        // load the ad
        nativeAd.loadAd();
    }

    /**
     * Each call builds and starts loading a new Facebook interstitial and replaces the previous
     * reference. Exceptions are printed and swallowed, and the field keeps whatever the assignment
     * reached.
     */
    public static void loadInterstitialAd(Context context) {
        try {
            interstitialAd = new InterstitialAd(context, "YOUR_FB_INTERSTITIAL_PLACEMENT_ID");
            interstitialAd.loadAd();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Every call replaces bannerAd. When StartActivity.isNetworkAvailable is true, the banner gets
     * the standard BANNER size and the R.string.banner unit, is loaded, and becomes the
     * container's only child. When it is false, the container is emptied but its own visibility is
     * left unchanged.
     */
    public static void showBannerAd(Context context, LinearLayout container) {
        bannerAd = new AdView(context);
        if (StartActivity.isNetworkAvailable(context)) {
            bannerAd.setVisibility(View.VISIBLE);
            bannerAd.setEnabled(true);
            bannerAd.setAdSize(com.google.android.gms.ads.AdSize.BANNER);
            bannerAd.setAdUnitId(context.getResources().getString(R.string.banner));
            container.setVisibility(View.VISIBLE);
            com.google.android.gms.ads.AdRequest adRequest = new com.google.android.gms.ads.AdRequest.Builder().build();
            bannerAd.loadAd(adRequest);
            container.removeAllViews();
            container.addView(bannerAd);
            // The listener only logs. A failed load does nothing, so the empty banner view stays
            // in the container.
            bannerAd.setAdListener(new com.google.android.gms.ads.AdListener() {
                @Override
                public final void onAdLoaded() {
                    Log.i("Ads", "onAdLoaded");
                }

                @Override
                public final void onAdFailedToLoad(int errorCode) {

                }

                @Override
                public final void onAdOpened() {
                    Log.i("Ads", "onAdOpened");
                }

                @Override
                public final void onAdClosed() {
                    Log.i("Ads", "onAdClosed");
                }

                @Override
                public final void onAdLeftApplication() {
                    Log.i("Ads", "onAdLeftApplication");
                }

                @Override
                public final void onAdClicked() {
                    super.onAdClicked();
                }
            });
        } else {
            bannerAd.setVisibility(View.GONE);
            container.removeAllViews();
        }
    }

    /**
     * Populate the Ad's View with Ad's asset either Image or Button
     */
    public static void populateNativeAdView(UnifiedNativeAd nativeAd, UnifiedNativeAdView adView) {

        // Each asset view is found by id inside adView, so the inflated layout must contain those
        // ids with matching view types. A missing id or a wrong type makes a call or cast throw.
        // The outer catch then swallows it, leaving the view partly filled, and setNativeAd is
        // never reached.
        try {
            // Set the media view. Media content will be automatically populated in the media view once
            // adView.setNativeAd() is called.
            adView.setMediaView((com.google.android.gms.ads.formats.MediaView) adView.findViewById(R.id.ad_media));
            adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
            adView.setBodyView(adView.findViewById(R.id.ad_body));
            adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
            adView.setIconView(adView.findViewById(R.id.ad_app_icon));
            adView.setPriceView(adView.findViewById(R.id.ad_price));
            adView.setStarRatingView(adView.findViewById(R.id.ad_stars));
            adView.setStoreView(adView.findViewById(R.id.ad_store));
            adView.setAdvertiserView(adView.findViewById(R.id.ad_advertiser));

            // The headline is guaranteed to be in every UnifiedNativeAd.
            ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());

            // These assets aren't guaranteed to be in every UnifiedNativeAd, so it's important to
            // check before trying to display them.
            if (nativeAd.getBody() == null) {
                // For body, call to action, price, store, rating and advertiser, a missing asset
                // sets the view INVISIBLE, which hides it but keeps its space in the layout.
                adView.getBodyView().setVisibility(View.INVISIBLE);
            } else {
                adView.getBodyView().setVisibility(View.VISIBLE);
                ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
            }

            if (nativeAd.getCallToAction() == null) {
                adView.getCallToActionView().setVisibility(View.INVISIBLE);
            } else {
                adView.getCallToActionView().setVisibility(View.VISIBLE);
                ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
            }

            // The icon uses GONE instead, so when it is missing, the views around it move into its
            // space.
            if (nativeAd.getIcon() == null) {
                (adView.getIconView()).setVisibility(View.GONE);
            } else {
                ((ImageView) adView.getIconView()).setImageDrawable(nativeAd.getIcon().getDrawable());
                adView.getIconView().setVisibility(View.VISIBLE);
            }

            if (nativeAd.getPrice() == null) {
                adView.getPriceView().setVisibility(View.INVISIBLE);
            } else {
                adView.getPriceView().setVisibility(View.VISIBLE);
                ((TextView) adView.getPriceView()).setText(nativeAd.getPrice());
            }

            if (nativeAd.getStore() == null) {
                adView.getStoreView().setVisibility(View.INVISIBLE);
            } else {
                adView.getStoreView().setVisibility(View.VISIBLE);
                ((TextView) adView.getStoreView()).setText(nativeAd.getStore());
            }

            if (nativeAd.getStarRating() == null) {
                adView.getStarRatingView().setVisibility(View.INVISIBLE);
            } else {
                ((RatingBar) adView.getStarRatingView()).setRating(nativeAd.getStarRating().floatValue());
                adView.getStarRatingView().setVisibility(View.VISIBLE);
            }

            if (nativeAd.getAdvertiser() == null) {
                adView.getAdvertiserView().setVisibility(View.INVISIBLE);
            } else {
                ((TextView) adView.getAdvertiserView()).setText(nativeAd.getAdvertiser());
                adView.getAdvertiserView().setVisibility(View.VISIBLE);
            }

            // This method tells the Google Mobile Ads SDK that you have finished populating your
            // native ad view with this native ad. The SDK will populate the adView's MediaView
            // with the media content from this native ad.
            adView.setNativeAd(nativeAd);

            // Get the video controller of the ad.
            com.google.android.gms.ads.VideoController vc = nativeAd.getVideoController();
            // Has its own try so that a layout without tv_adstext (findViewById returns null, and
            // the call throws) does not skip the video setup below.
            try {
                adView.findViewById(R.id.tv_adstext).setVisibility(View.GONE);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Register video lifecycle callbacks when the controller reports true.
            if (vc.hasVideoContent()) {
                // Callbacks are registered only when the controller reports video content, and
                // onVideoEnd only calls super.
                vc.setVideoLifecycleCallbacks(new com.google.android.gms.ads.VideoController.VideoLifecycleCallbacks() {
                    @Override
                    public final void onVideoEnd() {
                        super.onVideoEnd();
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Returns the shared list itself, not a copy. Callers see ads that loadNativeAds adds later,
     * and any change a caller makes affects everyone.
     */
    public static List<UnifiedNativeAd> getNativeAds() {
        return nativeAds;
    }

    /**
     * Both Google interstitials use the same R.string.full unit id. An existing one is reloaded
     * only when its isLoaded() check is false, and a missing one is created and loaded.
     */
    public static void loadGoogleInterstitial(Activity activity) {
        if (interstitial != null) {
            // An interstitial that is already loaded is left alone, so a ready ad is not thrown
            // away by a new request.
            if (!interstitial.isLoaded())
                interstitial.loadAd(new com.google.android.gms.ads.AdRequest.Builder().build());
        } else {
            interstitial = new com.google.android.gms.ads.InterstitialAd(activity);
            interstitial.setAdUnitId(activity.getResources().getString(R.string.full));
            interstitial.loadAd(new com.google.android.gms.ads.AdRequest.Builder().build());
        }

        if (secondaryInterstitial != null) {
            if (!secondaryInterstitial.isLoaded())
                secondaryInterstitial.loadAd(new com.google.android.gms.ads.AdRequest.Builder().build());
        } else {
            secondaryInterstitial = new com.google.android.gms.ads.InterstitialAd(activity);
            secondaryInterstitial.setAdUnitId(activity.getResources().getString(R.string.full));
            secondaryInterstitial.loadAd(new com.google.android.gms.ads.AdRequest.Builder().build());
        }
    }

    /**
     * Works like loadInterstitialAd but fills secondaryInterstitialAd from its own placement.
     */
    public static void loadSecondaryInterstitialAd(Context context) {
        try {
            secondaryInterstitialAd = new InterstitialAd(context, "YOUR_FB_SECONDARY_INTERSTITIAL_PLACEMENT_ID");
            secondaryInterstitialAd.loadAd();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Null until the first Google native load has delivered an ad.
     */
    public static UnifiedNativeAd getNativeAd() {
        return nativeAd;
    }

    /**
     * @param activity to use
     * @return the loaded {@link com.google.android.gms.ads.InterstitialAd} if there is one, else the primary one
     */
    public static com.google.android.gms.ads.InterstitialAd loadAndGetInterstitial(Activity activity) {
        // When both interstitials exist, it makes the same choice as getAvailableInterstitial and
        // starts no load.
        if (interstitial != null && secondaryInterstitial != null) {
            if (interstitial.isLoaded())
                return interstitial;
            else if (secondaryInterstitial.isLoaded())
                return secondaryInterstitial;
            else
                return interstitial;
        } else {
            // loadGoogleInterstitial creates whichever interstitial is missing, so both fields are
            // non-null for the checks below. loadAd only starts a request, so a newly created
            // interstitial is normally not loaded yet, and this branch then returns interstitial.
            loadGoogleInterstitial(activity);

            if (interstitial.isLoaded())
                return interstitial;
            else if (secondaryInterstitial.isLoaded())
                return secondaryInterstitial;
            else
                return interstitial;
        }
    }

    /**
     * Asks for up to four ads in one request with loadAds(request, 4). Each delivered ad is
     * appended to nativeAds in callback order, failures are ignored, and adLoaded is not changed.
     */
    public static void loadNativeAds(final Activity activity) {
        com.google.android.gms.ads.AdLoader adLoader = new com.google.android.gms.ads.AdLoader.Builder(activity, activity.getResources().getString(R.string.nativeads))
                .forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                    @Override
                    public final void onUnifiedNativeAdLoaded(UnifiedNativeAd ad) {
                        nativeAds.add(ad);
                    }
                }).withAdListener(new com.google.android.gms.ads.AdListener() {
                    @Override
                    public final void onAdFailedToLoad(int i) {
                    }
                }).build();
        adLoader.loadAds(new com.google.android.gms.ads.AdRequest.Builder().build(), 4);
    }
}
