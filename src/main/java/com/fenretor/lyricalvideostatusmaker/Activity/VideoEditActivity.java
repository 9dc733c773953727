/*
 * Runs a live preview of a lyric video and lets the user restyle it before saving. The preview
 * combines an eight-page ViewPager of images read from Application.imageDir, lyric TextViews
 * rebuilt for each page by TextViewLayouts, and audio from Application.audioPath played through a
 * single MediaPlayer. startSlideshow rewinds to page 0, starts the audio and posts
 * slideshowRunnable, which turns one page every 3500 ms and calls playTextAnimation with an index
 * chosen from the static themeIndex and textDirection, until the eighth page or stopSlideshow ends
 * the run. Styling controls write into the public static fields and then restart through
 * stopSlideshow followed by startSlideshow, which tear down and rebuild the shared handler,
 * player, effects and text animators. Grid themes other than the first tile are applied only once
 * the rewarded-ad callbacks allow it, and the Next buttons stop playback and reach SaveActivity
 * either directly or after an interstitial closes.
 */
package com.fenretor.lyricalvideostatusmaker.Activity;

import android.animation.FloatEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.CharacterStyle;
import android.text.style.ForegroundColorSpan;
import android.text.style.UpdateAppearance;
import android.util.Log;
import android.util.Property;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.ToxicBakery.viewpager.transforms.DefaultTransformer;
import com.ToxicBakery.viewpager.transforms.CubeInTransformer;
import com.ToxicBakery.viewpager.transforms.ZoomOutTransformer;
import com.ToxicBakery.viewpager.transforms.FlipVerticalTransformer;
import com.ToxicBakery.viewpager.transforms.ForegroundToBackgroundTransformer;
import com.ToxicBakery.viewpager.transforms.CubeOutTransformer;
import com.ToxicBakery.viewpager.transforms.RotateDownTransformer;
import com.ToxicBakery.viewpager.transforms.RotateUpTransformer;
import com.ToxicBakery.viewpager.transforms.ScaleInOutTransformer;
import com.ToxicBakery.viewpager.transforms.StackTransformer;
import com.ToxicBakery.viewpager.transforms.TabletTransformer;
import com.ToxicBakery.viewpager.transforms.ZoomOutSlideTransformer;
import com.ToxicBakery.viewpager.transforms.ZoomInTransformer;
import com.ToxicBakery.viewpager.transforms.AccordionTransformer;
import com.ToxicBakery.viewpager.transforms.BackgroundToForegroundTransformer;
import com.ToxicBakery.viewpager.transforms.DepthPageTransformer;
import com.ToxicBakery.viewpager.transforms.FlipHorizontalTransformer;
import com.bumptech.glide.Glide;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.getkeepsafe.taptargetview.TapTarget;
import com.getkeepsafe.taptargetview.TapTargetView;
import com.skydoves.colorpickerview.ColorEnvelope;
import com.skydoves.colorpickerview.ColorPickerDialog;
import com.skydoves.colorpickerview.listeners.ColorEnvelopeListener;

import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.google.android.gms.ads.MobileAds;
import com.fenretor.lyricalvideostatusmaker.Application;
import com.fenretor.lyricalvideostatusmaker.R;
import com.fenretor.lyricalvideostatusmaker.utils.AdManager;
import com.fenretor.lyricalvideostatusmaker.utils.CustomViewPager;
import com.fenretor.lyricalvideostatusmaker.utils.PreferenceHelper;
import com.fenretor.lyricalvideostatusmaker.utils.ShowcaseListener;
import com.fenretor.lyricalvideostatusmaker.utils.SpacingItemDecoration;
import com.fenretor.lyricalvideostatusmaker.utils.TextViewLayouts;

import app.dialogs.FontDialog;
import app.dialogs.LoadingDialog;
import app.dialogs.RewardAdsDialog;
import effects.AnimationEffect;
import effects.EffectBuilder;
import effects.EffectState;
import app.flag.ColorFlagView;
import ui.transform.FadePageTransformer;
import ui.transform.ZoomOutPageTransformer;

import java.util.ArrayList;
import java.util.List;

/**
 * Hosts every control of the screen itself. It is the click listener for the style, direction,
 * back and Next views registered in onCreate, the listener for rewarded-video events from
 * rewardedAd, and the receiver of the typeface picked in FontDialog. onPause and onStop stop
 * playback, and no lifecycle method starts it again; the user restarts it with the play button.
 */
public class VideoEditActivity extends androidx.appcompat.app.AppCompatActivity implements View.OnClickListener, com.google.android.gms.ads.reward.RewardedVideoAdListener, FontDialog.OnFontSelectListener {
    /**
     * Static, so the value outlives any single instance of the screen and survives every restart
     * of the slideshow. -1 as an ARGB int is opaque white, the same value theme 0 writes as
     * 0xffffffff. Theme 6 leaves it unchanged, and theme 11 ends at black.
     */
    public static int textColor = -1;
    /**
     * Integer.MIN_VALUE has the bit pattern 0x80000000, which as ARGB is black at about half
     * alpha, the same background theme 0 sets. Themes 6, 7, 9 and 11 leave this value as it was.
     * The background picker keeps only the colour bits of the pick and forces alpha to 0x80.
     */
    public static int backgroundColor = Integer.MIN_VALUE;
    /**
     * Direction code set by the five direction buttons in onClick: 0 random, 1 top left, 2 top
     * right, 3 bottom left, 4 bottom right. slideshowRunnable and playTextAnimation branch on it,
     * and the Next buttons turn it into selectedAnimation. Any other value matches none of the
     * direction-specific branches.
     */
    public static int textDirection;
    /**
     * Set to the Montserrat font from assets in onCreate. onFontSelected replaces it and then
     * restarts the slideshow, so the text views are rebuilt.
     */
    public static Typeface typeface;
    /**
     * Chosen just before leaving for the save step: directions 1 and 3 map to swipeRightAnimation,
     * 2 and 4 map to swipeLeftAnimation, and random or any other value maps to null. Any reader of
     * this field must handle null.
     */
    public static Animation selectedAnimation;
    /**
     * Current theme, 0 to 11, read by the per-page runnable and by playTextAnimation. onCreate
     * sets it to 0 because a static keeps the value of an earlier visit. Opening the theme menu
     * also resets it to 0, so the first tile, which applies this field, reapplies theme 0.
     */
    public static int themeIndex;
    /**
     * Read only when theme 1 runs with direction 0. TRUE selects playTextAnimation(1), which puts
     * handComeLeftAnimation on line two, and FALSE selects playTextAnimation(2), which puts
     * handComeRightAnimation there.
     */
    public static Boolean randomDirection = Boolean.TRUE;
    /**
     * Holds seventeen page-transformer classes, each wrapped so that its simple class name becomes
     * the label. The static block below fills it once, when the class loads, in a fixed order that
     * starts with DefaultTransformer.
     */
    static ArrayList<ThemeTransformerEntry> transformerList = new ArrayList<>();
    /**
     * Exposes RainbowTextSpan.fraction as a float property, so that ObjectAnimator can animate a
     * span object that has no setter of its own. get and set read and write the field directly,
     * and the string is only the property's name.
     */
    private static final Property<RainbowTextSpan, Float> animatedSpanFloatProperty = new Property<RainbowTextSpan, Float>(Float.class, "ANIMATED_COLOR_SPAN_FLOAT_PROPERTY") {

        @Override
        public Float get(RainbowTextSpan coloredTextSpan) {
            return coloredTextSpan.fraction;
        }

        @Override
        public void set(RainbowTextSpan coloredTextSpan, Float value) {
            coloredTextSpan.fraction = value;
        }
    };
    static {
        transformerList.add(new ThemeTransformerEntry(DefaultTransformer.class));
        transformerList.add(new ThemeTransformerEntry(AccordionTransformer.class));
        transformerList.add(new ThemeTransformerEntry(BackgroundToForegroundTransformer.class));
        transformerList.add(new ThemeTransformerEntry(CubeInTransformer.class));
        transformerList.add(new ThemeTransformerEntry(CubeOutTransformer.class));
        transformerList.add(new ThemeTransformerEntry(DepthPageTransformer.class));
        transformerList.add(new ThemeTransformerEntry(FlipHorizontalTransformer.class));
        transformerList.add(new ThemeTransformerEntry(FlipVerticalTransformer.class));
        transformerList.add(new ThemeTransformerEntry(ForegroundToBackgroundTransformer.class));
        transformerList.add(new ThemeTransformerEntry(RotateDownTransformer.class));
        transformerList.add(new ThemeTransformerEntry(RotateUpTransformer.class));
        transformerList.add(new ThemeTransformerEntry(ScaleInOutTransformer.class));
        transformerList.add(new ThemeTransformerEntry(StackTransformer.class));
        transformerList.add(new ThemeTransformerEntry(TabletTransformer.class));
        transformerList.add(new ThemeTransformerEntry(ZoomInTransformer.class));
        transformerList.add(new ThemeTransformerEntry(ZoomOutSlideTransformer.class));
        transformerList.add(new ThemeTransformerEntry(ZoomOutTransformer.class));
    }
    /**
     * Animations loaded from R.anim in onCreate. Each is one shared instance, and
     * playTextAnimation starts the same object on up to three text views. The theme menu reuses
     * bottomToOriginalAnimation and topToOriginalAnimation and cancels them before each start.
     */
    Animation handComeLeftAnimation;
    Animation handComeRightAnimation;
    Animation arrowFadeInOutAnimation;
    Animation bottomToOriginalAnimation;
    Animation topToOriginalAnimation;
    Animation crossCome1Animation;
    Animation crossCome2Animation;
    Animation crossCome4Animation;
    Animation crossCome3Animation;
    Animation centerZoomRotateAnimation;
    Animation centerZoomAnimation;
    Animation zoomInTextAnimation;
    Animation zoomOutTextAnimation;
    LinearLayout textContainer;
    LinearLayout themeAdapterContainer;
    LinearLayout bottomContainer;
    LinearLayout textDirectionAdapterContainer;
    RelativeLayout randomDirectionButton;
    RelativeLayout topLeftDirectionButton;
    RelativeLayout topRightDirectionButton;
    RelativeLayout bottomLeftDirectionButton;
    RelativeLayout bottomRightDirectionButton;
    RelativeLayout themeButton;
    RelativeLayout colorButton;
    RelativeLayout textColorButton;
    RelativeLayout styleButton;
    RelativeLayout positionButton;
    RelativeLayout rootAnimationContainer;
    TextView nextTextView;
    ImageView backImageView;
    ImageView backImageView1;
    ImageView nextImageView;
    ImageView themeBackImageView;
    ImageView textDirectionBackImageView;
    /**
     * Text lines of the current page, built by TextViewLayouts.buildTextViews. Every use checks
     * for null and for lengths above one and two, so the array may be null or hold one to three
     * views, and any slot may be null.
     */
    TextView[] typingViews;
    Animation swipeRightAnimation;
    Animation swipeLeftAnimation;
    Animation enterAnimRtl;
    Animation exitAnimRtl;
    Animation shakeAnimation;
    Animation animLeft;
    Animation headInAnimation;
    int startPosition = 0;
    /**
     * Page shown by the next tick. slideshowRunnable shows this page and then increments the
     * field, so for the rest of that tick it is one ahead, which is why the text is built for
     * currentPage - 1. It returns to 0 on reaching 8 and again in startSlideshow.
     */
    int currentPage = 0;
    /**
     * Emptied and replaced by a new list on each restart path: applyTheme, refreshSlideshow and
     * the background picker.
     */
    ArrayList<Bitmap> bitmaps = new ArrayList<Bitmap>();
    /**
     * Checked at the top of each slideshowRunnable tick; false ends the chain without reposting.
     * Restart paths set it false, re-attach the adapter, and set it true again before
     * startSlideshow posts the next tick.
     */
    Boolean slideshowActive = true;
    Boolean hasAdapter = true;
    /**
     * Carries the slideshowRunnable posts. stopSlideshow removes all of its callbacks and messages
     * and swaps in a new Handler, so nothing queued on the old handler survives a stop.
     */
    Handler slideshowHandler = new Handler();
    /**
     * The same 3.5-second spacing that slideshowRunnable uses, as a literal, when it reposts
     * itself.
     */
    final int slideDelay = 3500;
    /**
     * Playback state for the play/pause controls. The audio completion listeners and the pause
     * button flip it, and onPause and onStop force it to false.
     */
    Boolean isPlaying = true;
    /**
     * Colour list kept on the activity. The theme 6 span takes its colours from R.array.rainbow
     * instead.
     */
    int[] rainbowColors = new int[]{0xFFFFFF00, 0xFF00FF00, 0xFFFFFFFF, 0xFFFF0000};
    private CustomViewPager viewPager;
    private PreviewPagerAdapter pagerAdapter;
    private com.google.android.gms.ads.reward.RewardedVideoAd rewardedAd;
    /**
     * Effects started on animationContainer for themes 6, 9 and 11, one per completed
     * startSlideshow. Every stop path calls stop() on each entry and then clears the list, so a
     * stopped effect does not stay in the list.
     */
    private final List<AnimationEffect> effects = new ArrayList<>();
    /**
     * Paths handed in under the key "patharray". getStringArrayListExtra returns null when the
     * extra is absent, and that null then replaces this initial empty list.
     */
    ArrayList<String> imagePaths = new ArrayList<String>();
    MediaPlayer mediaPlayer;
    RelativeLayout playPauseContainer;
    ImageView playPauseButton;
    ImageView capImageView;
    RelativeLayout capContainer;
    /**
     * Animator for the theme 6 gradient. It is cancelled at the start of each playTextAnimation
     * call and in stopSlideshow, so an earlier page's animator stops re-setting the text.
     */
    ObjectAnimator textAnimator;
    FrameLayout animationContainer;
    RelativeLayout.LayoutParams textLayoutParams;
    RecyclerView themeGridView;
    LoadingDialog loadingDialog;
    Bitmap loveBitmap;
    Bitmap likeBitmap;
    int videoWidth = 720;
    int videoHeight = 1280;
    /**
     * Typewriter state for theme 9: typingIndex is how many characters are already red,
     * typingDelay is the number of milliseconds between steps, and typingText is the line being
     * coloured. playTextAnimation sets all three before it posts typewriterRunnable.
     */
    int typingIndex = 0;
    int typingDelay = 0;
    String typingText = "";
    /**
     * Replaced by a new Handler each time theme 9 starts a line. The old handler's pending
     * typewriter posts are removed first, at the top of playTextAnimation.
     */
    Handler typingHandler = new Handler();
    /**
     * Sliding panel that holds the theme grid. The back press, the iv_back1 button, the first
     * tile, a granted theme and the failed-load path of the Watch button all hide it with
     * topToOriginalAnimation.
     */
    LinearLayout themeMenu;
    /**
     * Rewarded-ad flags, written only by the RewardedVideoAdListener callbacks and the Watch
     * handler. rewardEarned decides in onRewardedVideoAdClosed whether the chosen theme is
     * applied. showWhenLoaded asks onRewardedVideoAdLoaded to show the ad, and adFailed lets the
     * Watch handler apply the theme without an ad.
     */
    boolean adLoading = false;
    boolean rewardEarned = false;
    boolean showWhenLoaded = false;
    boolean adClosed = false;
    boolean adFailed = false;
    boolean adFlag = false;
    /**
     * Theme chosen in the grid, with the position already corrected for the ad cell. It is applied
     * later, by onRewardedVideoAdClosed or by the Watch handler.
     */
    int selectedThemeIndex = 0;
    /**
     * Assigned at the end of onCreate from AdManager.loadAndGetInterstitial. showAdThenSave shows
     * it when it reports loaded.
     */
    com.google.android.gms.ads.InterstitialAd interstitialAd;
    LinearLayout nativeAdContainer;
    /**
     * Cells of the theme grid. Integer drawable ids are theme tiles, and the objects from
     * AdManager.getNativeAd() are native ads, which may be null. ThemeAdapter and the span lookup
     * both tell the cells apart by type.
     */
    ArrayList<Object> themeItems = new ArrayList<>();
    /**
     * Switch for animation index 4, which theme 3 uses. TRUE plays swipe right and flips the
     * switch to FALSE, and FALSE plays swipe left and flips it back. startSlideshow and the stop
     * check in slideshowRunnable reset it to TRUE.
     */
    Boolean animationToggle = Boolean.TRUE;

    // Advances the preview by one page every 3.5 seconds and animates the lyric text
    Runnable slideshowRunnable = new Runnable() {
        // Each tick clears the previous page's animations, moves the pager, rebuilds the lyric
        // views for the new page, starts a text animation and reposts itself. Any exception is
        // printed, and because the repost is the last step, an exception also ends the chain.
        @Override
        public void run() {
            try {
                // Old animations are cleared first, before the views that carry them are removed
                // from the container further down.
                if (typingViews != null && typingViews[0] != null) {
                    typingViews[0].clearAnimation();
                    if (typingViews.length > 1 && typingViews[1] != null) {
                        typingViews[1].clearAnimation();
                        if (typingViews.length > 2 && typingViews[2] != null) {
                            typingViews[2].clearAnimation();
                        }
                    }
                }
                // Returning here without posting ends the chain. animationToggle is reset so that
                // the next run starts with a right swipe in theme 3.
                if (!slideshowActive) {
                    animationToggle = Boolean.TRUE;
                    return;
                }
                // Post-increment: the first tick after startSlideshow smooth-scrolls to page 0 and
                // leaves currentPage at 1.
                viewPager.setCurrentItem(currentPage++, true);
                // Application.slideChanged is set on every page turn, before the new text views
                // are built.
                Application.slideChanged = true;
                // Empties the container before buildTextViews is given that same container for the
                // new page.
                if (textContainer.getChildCount() > 0) {
                    textContainer.removeAllViews();
                    textContainer.removeAllViewsInLayout();
                }
                // The old views are hidden as well, because typingViews still refers to them until
                // the array is replaced below.
                if (typingViews != null && typingViews[0] != null) {
                    typingViews[0].setVisibility(View.GONE);
                    if (typingViews.length > 1 && typingViews[1] != null) {
                        typingViews[1].setVisibility(View.GONE);
                        if (typingViews.length > 2 && typingViews[2] != null) {
                            typingViews[2].setVisibility(View.GONE);
                        }
                    }
                }
                typingViews = new TextView[2];
                // currentPage - 1 is the page just scrolled to: 0 on the first tick and 2 on the
                // third. The lines are built with a text size of 18.
                typingViews = TextViewLayouts.buildTextViews(VideoEditActivity.this, textContainer, currentPage - 1, 18.0f);
                if (typingViews != null && typingViews[0] != null) {
                    typingViews[0].setVisibility(View.VISIBLE);
                    if (typingViews.length > 1 && typingViews[1] != null) {
                        typingViews[1].setVisibility(View.VISIBLE);
                        if (typingViews.length > 2 && typingViews[2] != null) {
                            typingViews[2].setVisibility(View.VISIBLE);
                        }
                    }
                }
                // Picks the animation index from the theme. Theme 1 uses 1 or 2 by direction:
                // directions 1 and 3 give 1, 2 and 4 give 2, and 0 follows randomDirection. Themes
                // 2 to 5 map to indexes 3 to 6, theme 11 maps to 0, and themes 0 and 6 to 10 map
                // to 0 only for directions 0 to 4. Example: theme 4 plays index 5, the RubberBand.
                if (themeIndex == 1) {
                    if (textDirection == 0) {
                        if (randomDirection) {
                            playTextAnimation(1);
                        } else {
                            playTextAnimation(2);
                        }
                    } else if (textDirection == 1 || textDirection == 3) {
                        playTextAnimation(1);
                    } else if (textDirection == 2 || textDirection == 4) {
                        playTextAnimation(2);
                    }
                } else if (themeIndex == 2) {
                    playTextAnimation(3);
                } else if (themeIndex == 3) {
                    playTextAnimation(4);
                } else if (themeIndex == 4) {
                    playTextAnimation(5);
                } else if (themeIndex == 5) {
                    playTextAnimation(6);
                } else if (themeIndex == 11) {
                    playTextAnimation(0);
                } else if (themeIndex == 0 || (themeIndex >= 6 && themeIndex <= 10)) {
                    if (textDirection >= 0 && textDirection <= 4) {
                        playTextAnimation(0);
                    }
                }
                // Once page 7 has been shown, currentPage reads 8, and the run stops here without
                // reposting. A run covers eight pages, and the last one appears about 100 + 7 ×
                // 3500 = 24,600 ms after startSlideshow posted the first tick. currentPage goes
                // back to 0 and slideshowActive to FALSE until a restart raises it again.
                if (currentPage == 8) {
                    currentPage = 0;
                    slideshowActive = Boolean.FALSE;
                    return;
                }
                // Schedules the next page 3500 ms from now, on whichever handler is current at
                // this moment.
                slideshowHandler.postDelayed(this, 3500L);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    // Colours the lyric text red one more character at a time
    Runnable typewriterRunnable = new Runnable() {
        // Each pass colours the first typingIndex characters red, shows the line and reposts
        // itself after typingDelay ms. The test uses <=, so a 3-character line gets passes with 0,
        // 1, 2 and 3 red characters. It ends on the fifth call, which resets typingIndex to 0.
        @Override
        public void run() {
            if (typingIndex <= typingText.length()) {
                final Spannable spannable = new SpannableString(typingText);
                // At typingIndex 0 the span covers nothing, so the first pass shows the plain
                // line.
                spannable.setSpan(new ForegroundColorSpan(Color.RED), 0, typingIndex, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                // The handler was created on the main thread by playTextAnimation, so
                // runOnUiThread runs this block at once instead of queueing it.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        typingViews[0].setText(spannable);
                    }
                });
                typingIndex++;
                // Reposts only while a handler exists; otherwise the index is reset just below.
                if (typingHandler != null) {
                    typingHandler.postDelayed(this, typingDelay);
                    return;
                }
                typingIndex = 0;
                return;
            }
            // Past the end of the text: the index is reset and any pending post of this runnable
            // on the current handler is dropped.
            typingIndex = 0;
            if (typingHandler != null) {
                typingHandler.removeCallbacks(this);
            }
        }
    };

    /**
     * The listener is registered before the ad is shown, so its onAdClosed() callback can reload
     * the interstitial and open SaveActivity. When interstitialAd.isLoaded() is false, the code goes
     * straight to SaveActivity instead. Either way SaveActivity is opened once.
     */
    private void showAdThenSave() {
        // The listener is replaced on every call, so only the latest save request reacts when the
        // ad closes.
        interstitialAd.setAdListener(new com.google.android.gms.ads.AdListener() {
            @Override
            public void onAdFailedToLoad(int i) {
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }

            @Override
            public void onAdClosed() {
                // A shown interstitial cannot be shown again, so another load is requested from
                // AdManager before leaving for SaveActivity.
                AdManager.loadGoogleInterstitial(VideoEditActivity.this);
                try {
                    // Asks the runtime to finalize objects and collect garbage before the next
                    // screen starts. These calls are only requests, which the runtime may ignore.
                    System.runFinalization();
                    Runtime.getRuntime().gc();
                    System.gc();
                    Intent intent = new Intent(VideoEditActivity.this.getApplicationContext(), SaveActivity.class);
                    VideoEditActivity.this.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
            }

            @Override
            public void onAdClicked() {
                super.onAdClicked();
            }

            @Override
            public void onAdImpression() {
                super.onAdImpression();
            }
        });
        try {
            // When an ad is ready, the save screen opens only from onAdClosed. Otherwise the else
            // branch opens it right away.
            if (interstitialAd != null && interstitialAd.isLoaded()) {
                try {
                    interstitialAd.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // Same steps as onAdClosed: request a new interstitial, ask for garbage
                // collection, then start SaveActivity from the application context.
                AdManager.loadGoogleInterstitial(this);
                try {
                    System.runFinalization();
                    Runtime.getRuntime().gc();
                    System.gc();
                    Intent intent = new Intent(getApplicationContext(), SaveActivity.class);
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void loadRewardedAd() {
        // The ad unit id comes from R.string.rewored_video. Called at start-up, after
        // onRewardedVideoAdClosed(), and after a failed watch attempt.
        rewardedAd.loadAd(getResources().getString(R.string.rewored_video), new com.google.android.gms.ads.AdRequest.Builder().build());
    }

    /**
     * Marks the reward earned and clears the loading, show-when-loaded, closed and failed flags.
     */
    @Override
    public void onRewardedVideoCompleted() {
        this.adLoading = false;
        this.rewardEarned = true;
        this.showWhenLoaded = false;
        this.adClosed = false;
        this.adFailed = false;
    }

    /**
     * While the ad is open, any earlier reward is cleared and a pending show request is dropped.
     */
    @Override
    public void onRewardedVideoAdOpened() {
        this.adLoading = true;
        this.rewardEarned = false;
        this.showWhenLoaded = false;
    }

    /**
     * Playback of the video clears the same flags as opening it, plus the closed and failed flags.
     */
    @Override
    public void onRewardedVideoStarted() {
        this.adLoading = true;
        this.rewardEarned = false;
        this.showWhenLoaded = false;
        this.adClosed = false;
        this.adFailed = false;
    }

    /**
     * On close, the reward decides the outcome. If rewardEarned is true, the theme menu slides
     * away and selectedThemeIndex is applied. In either case a fresh ad is requested, because a
     * shown rewarded ad is used up. rewardEarned stays true until a later loaded, opened, started,
     * left-application or failed callback clears it.
     */
    @Override
    public void onRewardedVideoAdClosed() {
        this.adLoading = false;
        this.showWhenLoaded = false;
        this.adClosed = false;
        this.adFailed = false;
        if (this.rewardEarned) {
            this.themeMenu.setVisibility(View.GONE);
            Animation animation = this.topToOriginalAnimation;
            if (animation != null) {
                animation.cancel();
            }
            this.themeMenu.startAnimation(this.topToOriginalAnimation);
            applyTheme(this.selectedThemeIndex);
        }
        loadRewardedAd();
    }

    /**
     * Leaving the app from the ad clears every flag, including a reward already earned. A close
     * that follows without a new reward callback applies no theme.
     */
    @Override
    public void onRewardedVideoAdLeftApplication() {
        this.adLoading = false;
        this.rewardEarned = false;
        this.showWhenLoaded = false;
        this.adClosed = false;
        this.adFailed = false;
    }

    /**
     * The failure is recorded in adFailed, which the next Watch tap in the theme dialog treats as
     * permission to apply the theme without an ad. The error code is only logged.
     */
    @Override
    public void onRewardedVideoAdFailedToLoad(int i) {
        this.adLoading = false;
        this.rewardEarned = false;
        this.showWhenLoaded = false;
        this.adFailed = true;
        Log.d("===>>>>>", "onRewardedVideoAdFailedToLoad " + i);
    }

    /**
     * The reward item itself is ignored; only the earned flag matters for applying the theme.
     */
    @Override
    public void onRewarded(com.google.android.gms.ads.reward.RewardItem rewardItem) {
        this.adLoading = false;
        this.rewardEarned = true;
        this.showWhenLoaded = false;
    }

    /**
     * Switches the preview to theme 0 to 11. Each branch stops the running slideshow, sets colours
     * and the static themeIndex, picks a page transformer, re-attaches the adapter and restarts
     * from page 0. The writes are class-qualified because the parameter shadows the static. Themes
     * 6, 9 and 11 also set EffectState.bitmap before startSlideshow, which starts an
     * AnimationEffect only for those three themes.
     */
    public final void applyTheme(int themeIndex) {
        if (themeIndex == 0) {
            try {
                stopSlideshow();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Theme 0 uses opaque white text on black at about half alpha, with the fade
            // transformer.
            textColor = 0xffffffff;
            backgroundColor = 0x80000000;
            VideoEditActivity.themeIndex = 0;
            slideshowActive = false;
            bitmaps.clear();
            bitmaps = new ArrayList<>();
            viewPager.setPageTransformer(true, new FadePageTransformer());
            viewPager.setAdapter(pagerAdapter);
            slideshowActive = true;
            startSlideshow();

        } else if (themeIndex == 1) {
            try {
                stopSlideshow();
            } catch (Exception e) {
                e.printStackTrace();
            }
            textColor = getResources().getColor(R.color.theme1text);
            backgroundColor = getResources().getColor(R.color.theme1back);
            VideoEditActivity.themeIndex = 1;
            slideshowActive = false;
            bitmaps.clear();
            bitmaps = new ArrayList<>();
            viewPager.setPageTransformer(true, new ZoomInTransformer());
            viewPager.setAdapter(pagerAdapter);
            slideshowActive = true;
            startSlideshow();

        } else if (themeIndex == 2) {
            try {
                stopSlideshow();
            } catch (Exception e) {
                e.printStackTrace();
            }
            int color = getResources().getColor(R.color.theme2text);
            int backcolor = getResources().getColor(R.color.theme2back);
            textColor = color;
            backgroundColor = backcolor;
            VideoEditActivity.themeIndex = 2;
            slideshowActive = false;
            bitmaps.clear();
            bitmaps = new ArrayList<>();
            viewPager.setPageTransformer(true, new ZoomOutPageTransformer());
            viewPager.setAdapter(pagerAdapter);
            slideshowActive = true;
            startSlideshow();

        } else if (themeIndex == 3) {
            try {
                stopSlideshow();
            } catch (Exception e) {
                e.printStackTrace();
            }
            int color = getResources().getColor(R.color.theme3text);
            int backcolor = getResources().getColor(R.color.theme3back);
            textColor = color;
            backgroundColor = backcolor;
            VideoEditActivity.themeIndex = 3;
            slideshowActive = false;
            bitmaps.clear();
            bitmaps = new ArrayList<>();
            viewPager.setPageTransformer(true, new ScaleInOutTransformer());
            viewPager.setAdapter(pagerAdapter);
            slideshowActive = true;
            startSlideshow();

        } else if (themeIndex == 4) {
            try {
                stopSlideshow();
            } catch (Exception e) {
                e.printStackTrace();
            }
            int color = getResources().getColor(R.color.theme4text);
            int backcolor = getResources().getColor(R.color.theme4back);
            textColor = color;
            backgroundColor = backcolor;
            VideoEditActivity.themeIndex = 4;
            slideshowActive = false;
            bitmaps.clear();
            bitmaps = new ArrayList<>();
            viewPager.setPageTransformer(true, new FlipVerticalTransformer());
            viewPager.setAdapter(pagerAdapter);
            slideshowActive = true;
            startSlideshow();

        } else if (themeIndex == 5) {
            try {
                stopSlideshow();
            } catch (Exception e) {
                e.printStackTrace();
            }
            int color = getResources().getColor(R.color.theme5text);
            int backcolor = getResources().getColor(R.color.theme5back);
            textColor = color;
            backgroundColor = backcolor;
            VideoEditActivity.themeIndex = 5;
            slideshowActive = false;
            bitmaps.clear();
            bitmaps = new ArrayList<>();
            viewPager.setPageTransformer(true, new CubeInTransformer());
            viewPager.setAdapter(pagerAdapter);
            slideshowActive = true;
            startSlideshow();

        } else if (themeIndex == 6) {
            // Theme 6 keeps the current text and background colours and changes only the effect
            // image, the index and the transformer. The like image is set before startSlideshow
            // builds the effect.
            EffectState.bitmap = likeBitmap;
            try {
                stopSlideshow();
            } catch (Exception e) {
                e.printStackTrace();
            }
            VideoEditActivity.themeIndex = 6;
            slideshowActive = false;
            bitmaps.clear();
            bitmaps = new ArrayList<>();
            viewPager.setPageTransformer(true, new FadePageTransformer());
            viewPager.setAdapter(pagerAdapter);
            slideshowActive = true;
            startSlideshow();

        } else if (themeIndex == 7) {
            try {
                stopSlideshow();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Theme 7 changes only the text colour; the background stays as it was.
            textColor = getResources().getColor(R.color.theme7text);
            VideoEditActivity.themeIndex = 7;
            slideshowActive = false;
            bitmaps.clear();
            bitmaps = new ArrayList<>();
            viewPager.setPageTransformer(true, new FadePageTransformer());
            viewPager.setAdapter(pagerAdapter);
            slideshowActive = true;
            startSlideshow();

        } else if (themeIndex == 8) {
            try {
                stopSlideshow();
            } catch (Exception e) {
                e.printStackTrace();
            }
            int color = getResources().getColor(R.color.theme8text);
            int backcolor = getResources().getColor(R.color.theme8back);
            textColor = color;
            backgroundColor = backcolor;
            VideoEditActivity.themeIndex = 8;
            slideshowActive = false;
            bitmaps.clear();
            bitmaps = new ArrayList<>();
            viewPager.setPageTransformer(true, new FadePageTransformer());
            viewPager.setAdapter(pagerAdapter);
            slideshowActive = true;
            startSlideshow();

        } else if (themeIndex == 9) {
            // Theme 9 uses the like image and changes only the text colour. Its text is animated
            // by the typewriter in playTextAnimation.
            EffectState.bitmap = likeBitmap;
            try {
                stopSlideshow();
            } catch (Exception e) {
                e.printStackTrace();
            }
            textColor = getResources().getColor(R.color.theme9text);
            VideoEditActivity.themeIndex = 9;
            slideshowActive = false;
            bitmaps.clear();
            bitmaps = new ArrayList<>();
            viewPager.setPageTransformer(true, new FadePageTransformer());
            viewPager.setAdapter(pagerAdapter);
            slideshowActive = true;
            startSlideshow();

        } else if (themeIndex == 10) {
            try {
                stopSlideshow();
            } catch (Exception e) {
                e.printStackTrace();
            }
            int color = getResources().getColor(R.color.theme10text);
            int backcolor = getResources().getColor(R.color.theme10back);
            textColor = color;
            backgroundColor = backcolor;
            VideoEditActivity.themeIndex = 10;
            slideshowActive = false;
            bitmaps.clear();
            bitmaps = new ArrayList<>();
            viewPager.setPageTransformer(true, new FadePageTransformer());
            viewPager.setAdapter(pagerAdapter);
            slideshowActive = true;
            startSlideshow();

        } else if (themeIndex == 11) {
            // Theme 11 gives its effect the love image instead of the like image.
            EffectState.bitmap = loveBitmap;
            try {
                stopSlideshow();
            } catch (Exception e) {
                e.printStackTrace();
            }
            textColor = getResources().getColor(R.color.theme11text);
            VideoEditActivity.themeIndex = 11;
            // This replaces the theme11text colour read two lines above, so the text for this
            // theme is black.
            textColor = Color.BLACK;
            slideshowActive = false;
            bitmaps.clear();
            bitmaps = new ArrayList<>();
            viewPager.setPageTransformer(true, new FadePageTransformer());
            viewPager.setAdapter(pagerAdapter);
            slideshowActive = true;
            startSlideshow();

        }

        // Runs for any index. An index outside 0 to 11 hides the play button and leaves whatever
        // was playing untouched.
        playPauseButton.setVisibility(View.INVISIBLE);
    }

    /**
     * Starts the entrance effect for the current page's lines. It first cancels the theme 6
     * animator and any queued typewriter step, so only the new page animates. Index 0 branches
     * again on themeIndex: 6 animates the gradient span, 7 uses the cross animations by direction,
     * 8 centerZoomRotateAnimation, 9 the typewriter, 10 zoomInTextAnimation, 11
     * zoomOutTextAnimation, and any other theme a fade. Indexes 1 to 6 ignore the theme, and other
     * indexes only cancel.
     */
    public final void playTextAnimation(int animationIndex) {
        try {
            if (this.textAnimator != null) {
                this.textAnimator.cancel();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (this.typingHandler != null && this.typewriterRunnable != null) {
                this.typingHandler.removeCallbacks(this.typewriterRunnable);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        TextView[] views = this.typingViews;
        if (animationIndex == 0) {
            // Theme 6: one RainbowTextSpan covers the whole first line, and the animator drives
            // its fraction from 0 to 100 over 180,000 ms. With repeat count 1 it plays twice, 360
            // s in all, unless the next page cancels it. Each update re-sets the spannable on
            // typingViews[0] so the shifted shader is drawn. Lines two and three only fade in over
            // 2500 ms.
            if (themeIndex == 6) {
                if (views != null && views[0] != null) {
                    String text = views[0].getText().toString();
                    final RainbowTextSpan rainbowTextSpan = new RainbowTextSpan(this);
                    final SpannableString spannableString = new SpannableString(text);
                    spannableString.setSpan(rainbowTextSpan, 0, text.length(), 0);
                    this.textAnimator = ObjectAnimator.ofFloat(rainbowTextSpan, animatedSpanFloatProperty, 0.0f, 100.0f);
                    this.textAnimator.setEvaluator(new FloatEvaluator());
                    this.textAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public final void onAnimationUpdate(ValueAnimator valueAnimator) {
                            VideoEditActivity.this.typingViews[0].setText(spannableString);
                        }
                    });
                    this.textAnimator.setInterpolator(new LinearInterpolator());
                    this.textAnimator.setDuration(180000L);
                    this.textAnimator.setRepeatCount(1);
                    this.textAnimator.start();
                    views = this.typingViews;
                    if (views.length > 1 && views[1] != null) {
                        YoYo.AnimationComposer composer = YoYo.with(Techniques.FadeIn);
                        composer.duration(2500L);
                        composer.playOn(this.typingViews[1]);
                        views = this.typingViews;
                        if (views.length > 2 && views[2] != null) {
                            YoYo.AnimationComposer composer2 = YoYo.with(Techniques.FadeIn);
                            composer2.duration(2500L);
                            composer2.playOn(this.typingViews[2]);
                        }
                    }
                }
            } else if (themeIndex == 7) {
                if (views != null && views[0] != null) {
                    // A random direction alternates on TextViewLayouts.alternate, which onCreate
                    // flips each time the screen is created. false gives crossCome1Animation and
                    // true gives crossCome4Animation.
                    if (textDirection == 0) {
                        if (!TextViewLayouts.alternate) {
                            this.typingViews[0].startAnimation(crossCome1Animation);
                        } else {
                            this.typingViews[0].startAnimation(crossCome4Animation);
                        }
                    } else if (textDirection == 1) {
                        views[0].startAnimation(crossCome1Animation);
                    } else if (textDirection == 2) {
                        views[0].startAnimation(crossCome2Animation);
                    } else if (textDirection == 3) {
                        views[0].startAnimation(crossCome3Animation);
                    } else if (textDirection == 4) {
                        views[0].startAnimation(crossCome4Animation);
                    }
                }
            } else if (themeIndex == 8) {
                if (views != null && views[0] != null) {
                    // Directions 0 to 4 all play the same animation, and any other value plays
                    // none.
                    if (textDirection == 0) {
                        this.typingViews[0].startAnimation(centerZoomRotateAnimation);
                    } else if (textDirection >= 1 && textDirection <= 4) {
                        views[0].startAnimation(centerZoomRotateAnimation);
                    }
                }
            } else if (themeIndex == 9) {
                if (views != null && views[0] != null) {
                    this.typingIndex = 0;
                    this.typingText = views[0].getText().toString();
                    int length = this.typingText.length();
                    // Typewriter timing depends on length: above 40 characters 1500 ms, 31 to 39
                    // characters 2000 ms, and otherwise 2500 ms, including exactly 40 and 30 or
                    // fewer. The duration is split evenly per character. Example: 20 characters
                    // give 2500 / 20 = 125 ms per step and 45 give 1500 / 45 = 33 ms. An empty
                    // line divides by 1.
                    int duration = length > 40 ? 1500 : (length < 40 && length > 30) ? 2000 : 2500;
                    this.typingDelay = duration / Math.max(length, 1);
                    // A new handler is created for each line. The previous handler's typewriter
                    // posts were removed at the top of this method.
                    this.typingHandler = new Handler();
                    this.typingHandler.post(this.typewriterRunnable);
                }
            } else if (themeIndex == 10) {
                if (views != null && views[0] != null) {
                    // As with theme 8, directions 0 to 4 share one animation and other values get
                    // none.
                    if (textDirection == 0) {
                        this.typingViews[0].startAnimation(zoomInTextAnimation);
                    } else if (textDirection >= 1 && textDirection <= 4) {
                        views[0].startAnimation(zoomInTextAnimation);
                    }
                }
            } else if (themeIndex == 11) {
                if (views != null && views[0] != null) {
                    views[0].startAnimation(zoomOutTextAnimation);
                }
            } else {
                // Themes 0 to 5 and any other value: every line present fades in over 2500 ms.
                if (views != null && views[0] != null) {
                    YoYo.AnimationComposer composer = YoYo.with(Techniques.FadeIn);
                    composer.duration(2500L);
                    composer.playOn(this.typingViews[0]);
                    views = this.typingViews;
                    if (views.length > 1 && views[1] != null) {
                        YoYo.AnimationComposer composer1 = YoYo.with(Techniques.FadeIn);
                        composer1.duration(2500L);
                        composer1.playOn(this.typingViews[1]);
                        views = this.typingViews;
                        if (views.length > 2 && views[2] != null) {
                            YoYo.AnimationComposer composer2 = YoYo.with(Techniques.FadeIn);
                            composer2.duration(2500L);
                            composer2.playOn(this.typingViews[2]);
                        }
                    }
                }
            }
        } else if (animationIndex == 1) {
            // Index 1, for theme 1: lines one and three play headInAnimation and line two plays
            // handComeLeftAnimation. The second block restarts the first two lines before it adds
            // line three.
            if (views != null && views[0] != null) {
                views[0].startAnimation(this.headInAnimation);
                views = this.typingViews;
                if (views.length > 1 && views[1] != null) {
                    views[1].startAnimation(this.handComeLeftAnimation);
                }
            }
            views = this.typingViews;
            if (views != null && views[0] != null) {
                views[0].startAnimation(this.headInAnimation);
                views = this.typingViews;
                if (views.length > 1 && views[1] != null) {
                    views[1].startAnimation(this.handComeLeftAnimation);
                    views = this.typingViews;
                    if (views.length > 2 && views[2] != null) {
                        views[2].startAnimation(this.headInAnimation);
                    }
                }
            }
        } else if (animationIndex == 2) {
            // Index 2 matches index 1, except that line two plays handComeRightAnimation.
            if (views != null && views[0] != null) {
                views[0].startAnimation(this.headInAnimation);
                views = this.typingViews;
                if (views.length > 1 && views[1] != null) {
                    views[1].startAnimation(this.handComeRightAnimation);
                    views = this.typingViews;
                    if (views.length > 2 && views[2] != null) {
                        views[2].startAnimation(this.headInAnimation);
                    }
                }
            }
        } else if (animationIndex == 3) {
            // Index 3, for theme 2: every line plays arrowFadeInOutAnimation.
            if (views != null && views[0] != null) {
                views[0].startAnimation(this.arrowFadeInOutAnimation);
                views = this.typingViews;
                if (views.length > 1 && views[1] != null) {
                    views[1].startAnimation(this.arrowFadeInOutAnimation);
                    views = this.typingViews;
                    if (views.length > 2 && views[2] != null) {
                        views[2].startAnimation(this.arrowFadeInOutAnimation);
                    }
                }
            }
        } else if (animationIndex == 4) {
            // Index 4, for theme 3, alternates per page through animationToggle, so after a
            // restart pages 0, 1 and 2 swipe right, left, right.
            if (this.animationToggle) {
                this.animationToggle = Boolean.FALSE;
                if (views != null && views[0] != null) {
                    views[0].startAnimation(this.swipeRightAnimation);
                    views = this.typingViews;
                    if (views.length > 1 && views[1] != null) {
                        views[1].startAnimation(this.swipeRightAnimation);
                        views = this.typingViews;
                        if (views.length > 2 && views[2] != null) {
                            views[2].startAnimation(this.swipeRightAnimation);
                        }
                    }
                }
            } else {
                this.animationToggle = Boolean.TRUE;
                if (views != null && views[0] != null) {
                    views[0].startAnimation(this.swipeLeftAnimation);
                    views = this.typingViews;
                    if (views.length > 1 && views[1] != null) {
                        views[1].startAnimation(this.swipeLeftAnimation);
                        views = this.typingViews;
                        if (views.length > 2 && views[2] != null) {
                            views[2].startAnimation(this.swipeLeftAnimation);
                        }
                    }
                }
            }
        } else if (animationIndex == 5) {
            // Index 5, for theme 4: a RubberBand over 700 ms on each line.
            if (views != null && views[0] != null) {
                YoYo.AnimationComposer composer = YoYo.with(Techniques.RubberBand);
                composer.duration(700L);
                composer.playOn(this.typingViews[0]);
                views = this.typingViews;
                if (views.length > 1 && views[1] != null) {
                    YoYo.AnimationComposer composer1 = YoYo.with(Techniques.RubberBand);
                    composer1.duration(700L);
                    composer1.playOn(this.typingViews[1]);
                    views = this.typingViews;
                    if (views.length > 2 && views[2] != null) {
                        YoYo.AnimationComposer composer2 = YoYo.with(Techniques.RubberBand);
                        composer2.duration(700L);
                        composer2.playOn(this.typingViews[2]);
                    }
                }
            }
        } else if (animationIndex == 6) {
            // Index 6, for theme 5: a 2500 ms fade-in on each line.
            if (views != null && views[0] != null) {
                YoYo.AnimationComposer composer = YoYo.with(Techniques.FadeIn);
                composer.duration(2500L);
                composer.playOn(this.typingViews[0]);
                views = this.typingViews;
                if (views.length > 1 && views[1] != null) {
                    YoYo.AnimationComposer composer1 = YoYo.with(Techniques.FadeIn);
                    composer1.duration(2500L);
                    composer1.playOn(this.typingViews[1]);
                    views = this.typingViews;
                    if (views.length > 2 && views[2] != null) {
                        YoYo.AnimationComposer composer2 = YoYo.with(Techniques.FadeIn);
                        composer2.duration(2500L);
                        composer2.playOn(this.typingViews[2]);
                    }
                }
            }
        }
    }

    /**
     * Restarts the show from page 0. It posts the first tick after 100 ms, hides the play button
     * and plays the audio from its beginning. An existing player is rewound with seekTo(0); with
     * no player, one is created from Application.audioPath. If the existing player throws
     * IllegalStateException, as a player released by stopSlideshow does, the catch block creates a
     * new one. In each path, themes 6, 9 and 11 start one AnimationEffect and other themes stop
     * leftover effects.
     */
    void startSlideshow() {
        try {
            currentPage = 0;
            animationToggle = Boolean.TRUE;
            // The tick is only posted, so it runs after this method returns. The audio below
            // therefore starts first, and the page turns about 100 ms later.
            slideshowHandler.postDelayed(slideshowRunnable, 100L);
            playPauseButton.setVisibility(View.INVISIBLE);
            try {
                if (mediaPlayer != null) {
                    mediaPlayer.seekTo(0);
                    mediaPlayer.start();
                    // Effects run only for themes 6, 9 and 11, and EffectState.stopped is cleared
                    // before each new effect is built. A player reused on this path keeps whatever
                    // completion listener it already had.
                    if (themeIndex == 6 || themeIndex == 9 || themeIndex == 11) {
                        try {
                            EffectState.stopped = false;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        effects.add(EffectBuilder.from(animationContainer).start());
                    } else {
                        try {
                            if (effects.size() != 0) {
                                for (AnimationEffect effect : effects) {
                                    effect.stop();
                                }
                                effects.clear();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    try {
                        // MediaPlayer.create returns null when the audio cannot be prepared. The
                        // start call then throws, and the catch below skips the effect and
                        // listener setup.
                        mediaPlayer = MediaPlayer.create(this, Uri.parse(Application.audioPath));
                        mediaPlayer.start();
                        if (themeIndex == 6 || themeIndex == 9 || themeIndex == 11) {
                            try {
                                EffectState.stopped = false;
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            effects.add(EffectBuilder.from(animationContainer).start());
                        } else {
                            try {
                                if (effects.size() != 0) {
                                    for (AnimationEffect effect : effects) {
                                        effect.stop();
                                    }
                                    effects.clear();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        // Installed only on a newly created player. When the audio ends it flips
                        // isPlaying, stops the slideshow, shows the play button and stops any
                        // effects; the early return skips the loop when there are none.
                        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer player) {
                                try {
                                    VideoEditActivity.this.isPlaying = !VideoEditActivity.this.isPlaying;
                                    try {
                                        VideoEditActivity.this.stopSlideshow();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    VideoEditActivity.this.playPauseButton.setVisibility(View.VISIBLE);
                                    if (VideoEditActivity.this.effects.size() == 0) {
                                        return;
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    return;
                                }
                                try {
                                    for (AnimationEffect effect : VideoEditActivity.this.effects) {
                                        effect.stop();
                                    }
                                    VideoEditActivity.this.effects.clear();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } catch (IllegalStateException illegalStateException) {
                illegalStateException.printStackTrace();
                mediaPlayer = MediaPlayer.create(this, Uri.parse(Application.audioPath));
                mediaPlayer.start();
                if (themeIndex == 6 || themeIndex == 9 || themeIndex == 11) {
                    try {
                        EffectState.stopped = false;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    effects.add(EffectBuilder.from(animationContainer).start());
                } else {
                    try {
                        if (effects.size() != 0) {
                            for (AnimationEffect effect : effects) {
                                effect.stop();
                            }
                            effects.clear();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Same completion handling as the null branch, with the effect loop guarded by its
                // own try.
                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer player) {
                        try {
                            VideoEditActivity.this.isPlaying = !VideoEditActivity.this.isPlaying;
                            try {
                                VideoEditActivity.this.stopSlideshow();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            VideoEditActivity.this.playPauseButton.setVisibility(View.VISIBLE);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            if (VideoEditActivity.this.effects.size() != 0) {
                                try {
                                    for (AnimationEffect effect : VideoEditActivity.this.effects) {
                                        effect.stop();
                                    }
                                    VideoEditActivity.this.effects.clear();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Halts everything that startSlideshow and playTextAnimation set going: queued ticks, audio,
     * view animations, effects, the gradient animator and typewriter posts. The player is
     * released, but the field keeps pointing at it, which sends the next startSlideshow into its
     * IllegalStateException branch. If mediaPlayer is null, the release call throws, and the outer
     * catch skips all the cleanup after it.
     */
    public final void stopSlideshow() {
        try {
            this.slideshowHandler.removeCallbacks(this.slideshowRunnable);
            // removeCallbacksAndMessages(null) drops every pending post on this handler, not only
            // slideshowRunnable.
            this.slideshowHandler.removeCallbacksAndMessages(null);
            this.slideshowHandler = null;
            // Later posts go to a new handler that starts with an empty queue.
            this.slideshowHandler = new Handler();
            this.mediaPlayer.release();
            try {
                if (this.typingViews != null && this.typingViews[0] != null) {
                    this.typingViews[0].clearAnimation();
                    if (this.typingViews.length > 1 && this.typingViews[1] != null) {
                        this.typingViews[1].clearAnimation();
                        if (this.typingViews.length > 2 && this.typingViews[2] != null) {
                            this.typingViews[2].clearAnimation();
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                if (this.effects.size() != 0) {
                    for (AnimationEffect effect : this.effects) {
                        effect.stop();
                    }
                    this.effects.clear();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                if (this.textAnimator != null) {
                    this.textAnimator.cancel();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                if (this.typingHandler != null && this.typewriterRunnable != null) {
                    this.typingHandler.removeCallbacks(this.typewriterRunnable);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Restarts the preview with the current static styles: it re-attaches the pager adapter, stops
     * everything, and starts again from page 0 with the audio rewound. Direction, text colour,
     * font and caps changes call it, and so does the play button.
     */
    public final void refreshSlideshow() {
        try {
            slideshowActive = false;
            bitmaps.clear();
            bitmaps = new ArrayList<>();
            // The adapter is re-attached before stopSlideshow runs, and slideshowActive is already
            // true again when startSlideshow posts its first tick.
            viewPager.setAdapter(pagerAdapter);
            slideshowActive = true;
            try {
                stopSlideshow();
            } catch (Exception e) {
                e.printStackTrace();
            }
            startSlideshow();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The first back press closes an open theme menu with its slide animation. The activity's
     * default back handling runs only when the menu is not visible.
     */
    @Override
    public void onBackPressed() {
        if (this.themeMenu.getVisibility() == View.VISIBLE) {
            this.themeMenu.setVisibility(View.GONE);
            Animation animation = this.topToOriginalAnimation;
            if (animation != null) {
                animation.cancel();
            }
            this.themeMenu.startAnimation(this.topToOriginalAnimation);
            return;
        }
        super.onBackPressed();
    }

    /**
     * Single handler for every view registered in onCreate, switched on the view id.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Stops first, so the audio and queued ticks end before the activity finishes.
            case R.id.iv_back:
                try {
                    stopSlideshow();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                finish();
                return;
            case R.id.iv_back1:
                if (this.themeMenu.getVisibility() == View.VISIBLE) {
                    this.themeMenu.setVisibility(View.GONE);
                    Animation animation = this.topToOriginalAnimation;
                    if (animation != null) {
                        animation.cancel();
                    }
                    this.themeMenu.startAnimation(this.topToOriginalAnimation);
                    return;
                }
                return;
            // Next records the exit animation for the save step, stops playback, and then shows
            // the interstitial or goes straight to SaveActivity.
            case R.id.iv_next:
                if (textDirection == 1) {
                    selectedAnimation = this.swipeRightAnimation;
                } else if (textDirection == 3) {
                    selectedAnimation = this.swipeRightAnimation;
                } else if (textDirection == 2) {
                    selectedAnimation = this.swipeLeftAnimation;
                } else if (textDirection == 4) {
                    selectedAnimation = this.swipeLeftAnimation;
                } else {
                    selectedAnimation = null;
                }
                try {
                    stopSlideshow();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                showAdThenSave();
                return;
            // Background colour: the pick is saved under R.string.setcolor in the "Color"
            // preferences. The slideshow is then stopped, the text container emptied, and the show
            // restarted with the new colour.
            case R.id.lv_color:
                try {
                    ColorPickerDialog.Builder builder = new ColorPickerDialog.Builder(this)
                            .setTitle((CharSequence) "Text Background Color").setPreferenceName("background");
                    builder.attachAlphaSlideBar(false);
                    ColorPickerDialog.Builder dialogBuilder = builder.setPositiveButton("Done", new ColorEnvelopeListener() {
                        @Override
                        public void onColorSelected(ColorEnvelope colorEnvelope, boolean fromUser) {
                            try {
                                Activity activity = VideoEditActivity.this;
                                // Worked example of the conversion below: a pick of 0xFF3366CC
                                // becomes 0x803366CC. The alpha slider is off, so only the colour
                                // bits come from the picker.
                                activity.getSharedPreferences("Color", Context.MODE_PRIVATE).edit().putInt(activity.getString(R.string.setcolor), colorEnvelope.getColor()).apply();
                                try {
                                    VideoEditActivity.this.stopSlideshow();
                                } catch (Exception exception) {
                                    exception.printStackTrace();
                                }
                                // picked colour at half transparency
                                VideoEditActivity.backgroundColor = colorEnvelope.getColor() & 0xffffff | 0x80000000;
                                VideoEditActivity.this.slideshowActive = false;
                                VideoEditActivity.this.bitmaps.clear();
                                VideoEditActivity.this.bitmaps = new ArrayList<>();
                                VideoEditActivity.this.viewPager.setAdapter(VideoEditActivity.this.pagerAdapter);
                                VideoEditActivity.this.textContainer.removeAllViews();
                                VideoEditActivity.this.textContainer.removeAllViewsInLayout();
                                VideoEditActivity.this.slideshowActive = true;
                                VideoEditActivity.this.startSlideshow();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }).setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int which) {
                            try {
                                dialogInterface.dismiss();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    dialogBuilder.getColorPickerView().setFlagView(new ColorFlagView(this));
                    dialogBuilder.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return;
            // The direction buttons set textDirection (bottom left 3, bottom right 4, random 0,
            // top left 1, top right 2) and restart the preview so the next pages use it. They then
            // swap the direction panel back for the bottom bar.
            case R.id.lv_direction_bottom_left:
                try {
                    textDirection = 3;
                    refreshSlideshow();
                    this.textDirectionAdapterContainer.setVisibility(View.GONE);
                    this.bottomContainer.setVisibility(View.VISIBLE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return;
            case R.id.lv_direction_bottom_right:
                try {
                    textDirection = 4;
                    refreshSlideshow();
                    this.textDirectionAdapterContainer.setVisibility(View.GONE);
                    this.bottomContainer.setVisibility(View.VISIBLE);
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
                return;
            case R.id.lv_direction_random:
                try {
                    textDirection = 0;
                    refreshSlideshow();
                    this.textDirectionAdapterContainer.setVisibility(View.GONE);
                    this.bottomContainer.setVisibility(View.VISIBLE);
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
                return;
            case R.id.lv_direction_top_left:
                try {
                    textDirection = 1;
                    refreshSlideshow();
                    this.textDirectionAdapterContainer.setVisibility(View.GONE);
                    this.bottomContainer.setVisibility(View.VISIBLE);
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
                return;
            case R.id.lv_direction_top_right:
                try {
                    textDirection = 2;
                    refreshSlideshow();
                    this.textDirectionAdapterContainer.setVisibility(View.GONE);
                    this.bottomContainer.setVisibility(View.VISIBLE);
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
                return;
            // Theme 3 plays animation index 4, which does not read textDirection, and in that
            // theme the panel is refused with a toast.
            case R.id.lv_position:
                if (themeIndex != 3) {
                    this.bottomContainer.setVisibility(View.GONE);
                    this.textDirectionAdapterContainer.setVisibility(View.VISIBLE);
                    return;
                }
                Toast.makeText(getApplicationContext(), "can't change text diection in this theme", Toast.LENGTH_SHORT).show();
                return;
            // The chosen face comes back through onFontSelected.
            case R.id.lv_style:
                try {
                    new FontDialog(getApplicationContext(), this).show(getSupportFragmentManager(), "");
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
                return;
            // The text colour keeps the picker's alpha as it is, and unlike the background colour
            // it is not written to preferences.
            case R.id.lv_text_color:
                try {
                    ColorPickerDialog.Builder dialogBuilder = new ColorPickerDialog.Builder(this)
                            .setTitle((CharSequence) "Text Color").setPreferenceName("textcolor").setPositiveButton("Done", new ColorEnvelopeListener() {
                        @Override
                        public void onColorSelected(ColorEnvelope colorEnvelope, boolean fromUser) {
                            try {
                                VideoEditActivity.textColor = colorEnvelope.getColor();
                                VideoEditActivity.this.refreshSlideshow();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }).setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int which) {
                            try {
                                dialogInterface.dismiss();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    dialogBuilder.getColorPickerView().setFlagView(new ColorFlagView(this));
                    dialogBuilder.show();
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
                return;
            // Opening the theme menu stops playback and resets the static themeIndex to 0, so the
            // first tile, which applies themeIndex, selects theme 0.
            case R.id.lv_theme:
                stopSlideshow();
                themeMenu.setVisibility(View.VISIBLE);
                Animation animation = bottomToOriginalAnimation;
                if (animation != null) {
                    animation.cancel();
                }
                themeMenu.startAnimation(bottomToOriginalAnimation);
                themeIndex = 0;
                return;
            // Both panel back buttons hide their panel and show the bottom bar again.
            case R.id.textDirection_back:
                try {
                    textDirectionAdapterContainer.setVisibility(View.GONE);
                    bottomContainer.setVisibility(View.VISIBLE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return;
            case R.id.theme_back:
                try {
                    themeAdapterContainer.setVisibility(View.GONE);
                    bottomContainer.setVisibility(View.VISIBLE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return;
            // The title bar leaves the screen the same way as iv_back.
            case R.id.titleappbar:
                try {
                    stopSlideshow();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                finish();
                return;
            // Same steps as iv_next.
            case R.id.tv_next:
                if (textDirection == 1) {
                    selectedAnimation = this.swipeRightAnimation;
                } else if (textDirection == 3) {
                    selectedAnimation = this.swipeRightAnimation;
                } else if (textDirection == 2) {
                    selectedAnimation = this.swipeLeftAnimation;
                } else if (textDirection == 4) {
                    selectedAnimation = this.swipeLeftAnimation;
                } else {
                    selectedAnimation = null;
                }
                try {
                    stopSlideshow();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                showAdThenSave();
                return;
            default:
                return;
        }
    }

    /**
     * Stores the face in the static field, restarts the preview so the text views are rebuilt,
     * then dismisses the dialog.
     */
    @Override
    public void onFontSelected(Dialog dialog, Typeface typeface2) {
        typeface = typeface2;
        refreshSlideshow();
        dialog.dismiss();
    }

    /**
     * Sets up the screen in a fixed order: views and animations, the text container size, the
     * first page's lines, the pager, the audio, the theme grid, the listeners, the effect images
     * and the ads. startSlideshow comes after the pager, text container and player are ready,
     * because its first tick and its audio start use them.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The screen stays on while the preview plays.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_edit_video);
        // Static, so it could still hold the theme from a previous visit.
        themeIndex = 0;
        viewPager = findViewById(R.id.container);
        themeButton = findViewById(R.id.lv_theme);
        colorButton = findViewById(R.id.lv_color);
        textColorButton = findViewById(R.id.lv_text_color);
        styleButton = findViewById(R.id.lv_style);
        positionButton = findViewById(R.id.lv_position);
        nextTextView = findViewById(R.id.tv_next);
        backImageView = findViewById(R.id.iv_back);
        backImageView1 = findViewById(R.id.iv_back1);
        nextImageView = findViewById(R.id.iv_next);
        themeBackImageView = findViewById(R.id.theme_back);
        textDirectionBackImageView = findViewById(R.id.textDirection_back);
        playPauseContainer = findViewById(R.id.rl_playpauseview);
        playPauseButton = findViewById(R.id.btn_playpause);
        capImageView = findViewById(R.id.iv_cap);
        capContainer = findViewById(R.id.lv_cap);
        animationContainer = findViewById(R.id.animation_lv);
        rootAnimationContainer = findViewById(R.id.root_animation_lv);
        themeMenu = findViewById(R.id.lv_theme1);
        nativeAdContainer = findViewById(R.id.netive_ads);
        randomDirectionButton = findViewById(R.id.lv_direction_random);
        topLeftDirectionButton = findViewById(R.id.lv_direction_top_left);
        topRightDirectionButton = findViewById(R.id.lv_direction_top_right);
        bottomLeftDirectionButton = findViewById(R.id.lv_direction_bottom_left);
        bottomRightDirectionButton = findViewById(R.id.lv_direction_bottom_right);
        themeAdapterContainer = findViewById(R.id.theme_adepter);
        bottomContainer = findViewById(R.id.lv_bottom_container);
        textDirectionAdapterContainer = findViewById(R.id.textDirection_adepter);
        themeGridView = findViewById(R.id.theme_gridview);
        try {
            imagePaths = getIntent().getStringArrayListExtra("patharray");
        } catch (Exception e) {
            e.printStackTrace();
        }
        centerZoomAnimation = AnimationUtils.loadAnimation(this, R.anim.center_zoom);
        swipeRightAnimation = AnimationUtils.loadAnimation(this, R.anim.swipe_right);
        swipeLeftAnimation = AnimationUtils.loadAnimation(this, R.anim.swipe_left);
        enterAnimRtl = AnimationUtils.loadAnimation(this, R.anim.enter_anim_rtl);
        exitAnimRtl = AnimationUtils.loadAnimation(this, R.anim.exit_anim_rtl);
        shakeAnimation = AnimationUtils.loadAnimation(this, R.anim.shake);
        animLeft = AnimationUtils.loadAnimation(this, R.anim.anim_left);
        headInAnimation = AnimationUtils.loadAnimation(this, R.anim.head_in);
        handComeLeftAnimation = AnimationUtils.loadAnimation(this, R.anim.hand_come_left);
        handComeRightAnimation = AnimationUtils.loadAnimation(this, R.anim.hand_come_right);
        arrowFadeInOutAnimation = AnimationUtils.loadAnimation(this, R.anim.arrow_fadein_out);
        bottomToOriginalAnimation = AnimationUtils.loadAnimation(this, R.anim.bottom_to_original);
        topToOriginalAnimation = AnimationUtils.loadAnimation(this, R.anim.top_to_original);
        zoomInTextAnimation = AnimationUtils.loadAnimation(this, R.anim.zoom_in_text);
        zoomOutTextAnimation = AnimationUtils.loadAnimation(this, R.anim.zoom_out_text);
        crossCome1Animation = AnimationUtils.loadAnimation(this, R.anim.cross_come1);
        crossCome2Animation = AnimationUtils.loadAnimation(this, R.anim.cross_come2);
        crossCome4Animation = AnimationUtils.loadAnimation(this, R.anim.cross_come4);
        crossCome3Animation = AnimationUtils.loadAnimation(this, R.anim.cross_come3);
        centerZoomRotateAnimation = AnimationUtils.loadAnimation(this, R.anim.center_zoom_rotate);
        textContainer = findViewById(R.id.rlText);
        loadingDialog = new LoadingDialog();
        loadingDialog.setCancelable(false);
        // First-run hint pointing at the theme button, shown when
        // PreferenceHelper.getUserHint(this, "9") is true. ShowcaseListener receives its events.
        if (PreferenceHelper.getUserHint(this, "9")) {
            TapTarget target = TapTarget.forView(findViewById(R.id.lv_theme), "Choose Lyrical Theme", "Click here to set new lyrical theme to Create your video");
            target.outerCircleColor(R.color.white);
            target.outerCircleAlpha(0.96f);
            target.targetCircleColor(R.color.app_tranparent);
            target.titleTextSize(22);
            TapTarget coloredTarget = target.titleTextColor(R.color.blue);
            coloredTarget.descriptionTextColor(R.color.brown);
            coloredTarget.descriptionTextSize(18);
            TapTarget styledTarget = coloredTarget.textTypeface(Typeface.DEFAULT_BOLD);
            styledTarget.drawShadow(true);
            styledTarget.cancelable(false);
            styledTarget.tintTarget(false);
            styledTarget.transparentTarget(false);
            styledTarget.targetRadius(30);
            styledTarget.id(10);
            TapTargetView.showFor(this, styledTarget, new ShowcaseListener(this));
        }
        try {
            // The text container gets the width viewpagetwidthtemp minus viewpagetwidthtemp_minus
            // and a height of -1, which is MATCH_PARENT. A failure here leaves the layout's own
            // parameters in place.
            int viewPagerWidth = (int) getResources().getDimension(R.dimen.viewpagetwidthtemp);
            int viewPagerWidthMinus = (int) getResources().getDimension(R.dimen.viewpagetwidthtemp_minus);
            BitmapFactory.Options options = new BitmapFactory.Options();
            BitmapFactory.decodeFile(Application.imageDir + "/0.jpg", options);
            textLayoutParams = new RelativeLayout.LayoutParams(viewPagerWidth - viewPagerWidthMinus, -1);
            textLayoutParams.addRule(17);
            textContainer.setLayoutParams(textLayoutParams);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Called before the first buildTextViews, while currentPage is still 0.
        TextViewLayouts.resetRows();
        typeface = Typeface.createFromAsset(getAssets(), "fonts/Montserrat-Regular_0.otf");
        typingViews = TextViewLayouts.buildTextViews(this, textContainer, currentPage, 18.0f);
        pagerAdapter = new PreviewPagerAdapter(getSupportFragmentManager());
        viewPager.setPageTransformer(true, new FadePageTransformer());
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(startPosition);
        // Uri.parse throws NullPointerException when Application.audioPath is null, and the screen
        // then returns to StartActivity with the task cleared.
        try {
            mediaPlayer = MediaPlayer.create(this, Uri.parse(Application.audioPath));
        } catch (NullPointerException e) {
            try {
                Intent intent = new Intent(this, StartActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                finish();
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
        // Once the leading null is removed, the grid holds 14 cells: 0 is the no-theme tile, 1 to
        // 5 are themes 1 to 5, 6 is a native ad, 7 to 12 are themes 6 to 11, and 13 is a second
        // native ad. ThemeAdapter relies on the ad sitting at index 6 when it maps positions to
        // themes.
        themeItems = new ArrayList<>();
        themeItems.add(null);
        themeItems.add(R.drawable.none);
        themeItems.add(R.drawable.ic_theme1);
        themeItems.add(R.drawable.ic_theme2);
        themeItems.add(R.drawable.ic_theme3);
        themeItems.add(R.drawable.ic_theme4);
        themeItems.add(R.drawable.ic_theme5);
        themeItems.add(AdManager.getNativeAd());
        themeItems.add(R.drawable.ic_theme6);
        themeItems.add(R.drawable.ic_theme7);
        themeItems.add(R.drawable.ic_theme8);
        themeItems.add(R.drawable.ic_theme9);
        themeItems.add(R.drawable.ic_theme10);
        themeItems.add(R.drawable.ic_theme11);
        themeItems.add(AdManager.getNativeAd());
        themeItems.remove(0);
        ThemeAdapter themeAdapter = new ThemeAdapter(this.themeItems);
        themeGridView.addItemDecoration(new SpacingItemDecoration(5));
        // Two columns: ad and null cells span both, and image tiles take one each.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int i) {
                Object obj = themeItems.get(i);
                if (obj == null || (obj instanceof com.google.android.gms.ads.formats.UnifiedNativeAd)) {
                    return 2;
                }
                return 1;
            }
        });
        themeGridView.setLayoutManager(gridLayoutManager);
        themeGridView.setAdapter(themeAdapter);
        themeButton.setOnClickListener(this);
        colorButton.setOnClickListener(this);
        textColorButton.setOnClickListener(this);
        styleButton.setOnClickListener(this);
        positionButton.setOnClickListener(this);
        nextTextView.setOnClickListener(this);
        backImageView.setOnClickListener(this);
        backImageView1.setOnClickListener(this);
        nextImageView.setOnClickListener(this);
        themeBackImageView.setOnClickListener(this);
        textDirectionBackImageView.setOnClickListener(this);
        randomDirectionButton.setOnClickListener(this);
        topLeftDirectionButton.setOnClickListener(this);
        topRightDirectionButton.setOnClickListener(this);
        bottomLeftDirectionButton.setOnClickListener(this);
        bottomRightDirectionButton.setOnClickListener(this);

        try {
            // Completion listener for the first player: it flips isPlaying, stops the slideshow,
            // which also stops effects, and shows the play button.
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer player) {
                    try {
                        isPlaying = !isPlaying;
                        try {
                            stopSlideshow();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        playPauseButton.setVisibility(View.VISIBLE);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Tapping the preview toggles the control. A visible button hides only while playing, a
        // paused one stays visible, and a hidden one reappears with the pause icon.
        playPauseContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    if (playPauseButton.getVisibility() == View.VISIBLE) {
                        if (!isPlaying) {
                            return;
                        }
                        playPauseButton.setVisibility(View.INVISIBLE);
                        return;
                    }
                    playPauseButton.setImageResource(R.drawable.ic_pausebutton);
                    playPauseButton.setVisibility(View.VISIBLE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // While playing, this shows the play icon and stops everything. While paused, it shows the
        // pause icon and restarts through refreshSlideshow, so playback begins again at page 0 and
        // the start of the audio, not where it stopped.
        playPauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (playPauseButton.getVisibility() == View.VISIBLE) {
                    if (isPlaying) {
                        playPauseButton.setImageResource(R.drawable.ic_playbutton);
                        try {
                            isPlaying = !isPlaying.booleanValue();
                            try {
                                stopSlideshow();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            playPauseButton.setVisibility(View.VISIBLE);
                            return;
                        } catch (Exception e) {
                            e.printStackTrace();
                            return;
                        }
                    }
                    playPauseButton.setImageResource(R.drawable.ic_pausebutton);
                    try {
                        isPlaying = !isPlaying.booleanValue();
                        refreshSlideshow();
                        playPauseButton.setVisibility(View.INVISIBLE);
                        return;
                    } catch (Exception e) {
                        e.printStackTrace();
                        return;
                    }
                }
                playPauseButton.setVisibility(View.VISIBLE);
            }
        });
        // The cap icon mirrors TextViewLayouts.allCaps.
        if (TextViewLayouts.allCaps) {
            capImageView.setImageResource(R.drawable.ic_capall);
        } else {
            capImageView.setImageResource(R.drawable.ic_cap);
        }
        // Toggles all-caps, saves it as "CapAll_" in the "CapAll_Setting" preferences, updates the
        // icon, and restarts so the text is rebuilt.
        capContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (TextViewLayouts.allCaps) {
                    TextViewLayouts.allCaps = false;
                } else {
                    TextViewLayouts.allCaps = true;
                }
                Activity activity = VideoEditActivity.this;
                activity.getSharedPreferences("CapAll_Setting", Context.MODE_PRIVATE).edit().putBoolean("CapAll_", TextViewLayouts.allCaps).apply();
                if (TextViewLayouts.allCaps) {
                    capImageView.setImageResource(R.drawable.ic_capall);
                } else {
                    capImageView.setImageResource(R.drawable.ic_cap);
                }
                refreshSlideshow();
            }
        });
        // Decoded once per screen. Themes 6 and 9 hand likeBitmap to EffectState and theme 11
        // hands over loveBitmap; likeBitmap is the starting value.
        loveBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.love);
        likeBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.like);
        EffectState.bitmap = likeBitmap;
        // This activity receives the rewarded-ad events, and the first ad load starts here.
        rewardedAd = MobileAds.getRewardedVideoAdInstance(this);
        rewardedAd.setRewardedVideoAdListener(this);
        loadRewardedAd();
        // Flipped on every creation, so theme 7 with a random direction uses the other cross
        // animation on the next visit.
        TextViewLayouts.alternate = !TextViewLayouts.alternate;
        startSlideshow();
        // The interstitial load and the banner come after the slideshow has been started.
        interstitialAd = AdManager.loadAndGetInterstitial(this);
        AdManager.showBannerAd(this, nativeAdContainer);
    }

    /**
     * Leaving the screen releases the player, marks it paused, stops the show and shows the play
     * button. No lifecycle method restarts playback when the screen returns.
     */
    @Override
    public void onPause() {
        super.onPause();
        try {
            mediaPlayer.release();
            isPlaying = false;
            try {
                stopSlideshow();
            } catch (Exception e) {
                e.printStackTrace();
            }
            playPauseButton.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onStop() {
        // Repeats the onPause steps for the stop callback.
        super.onStop();
        try {
            mediaPlayer.release();
            isPlaying = false;
            try {
                stopSlideshow();
            } catch (Exception e) {
                e.printStackTrace();
            }
            playPauseButton.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A finished load clears stale state. If Watch was tapped while no ad was loaded, the ad is
     * shown now.
     */
    @Override
    public void onRewardedVideoAdLoaded() {
        adLoading = false;
        rewardEarned = false;
        adClosed = false;
        adFailed = false;
        if (showWhenLoaded) {
            showWhenLoaded = false;
            rewardedAd.show();
        }
    }

    /**
     * One page of the pager. The EXTRA_POSITION argument runs from 1 to 8 and is reduced by one to
     * index the file names, so argument 3 loads "2.jpg" from Application.imageDir. The file is
     * decoded at full size, since the options ask for no sampling, and Glide places the bitmap. A
     * missing argument is caught, and the page is returned without an image.
     */
    public static final class PreviewFragment extends androidx.fragment.app.Fragment {
        BitmapFactory.Options options = new BitmapFactory.Options();
        String[] assetSlideshow = {"0.jpg", "1.jpg", "2.jpg", "3.jpg", "4.jpg", "5.jpg", "6.jpg", "7.jpg"};

        @Override
        public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
            RelativeLayout pageLayout = (RelativeLayout) layoutInflater.inflate(R.layout.adepter_viewpager, viewGroup, false);
            try {
                ImageView imageView = pageLayout.findViewById(R.id.imageview);
                System.gc();
                try {
                    Bitmap decodeFile = BitmapFactory.decodeFile(Application.imageDir + "/" + assetSlideshow[getArguments().getInt("EXTRA_POSITION") - 1], options);
                    Glide.with(getContext()).load(decodeFile).into(imageView);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return pageLayout;
        }
    }

    /**
     * Eight pages, matching the eight file names in PreviewFragment and the wrap at currentPage 8
     * in slideshowRunnable.
     */
    final class PreviewPagerAdapter extends androidx.fragment.app.FragmentPagerAdapter {
        PreviewPagerAdapter(androidx.fragment.app.FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public androidx.fragment.app.Fragment getItem(int i) {
            Bundle bundle = new Bundle();
            // Stores position + 1, so page 0 carries 1, which PreviewFragment turns back into
            // index 0.
            bundle.putInt("EXTRA_POSITION", i + 1);
            PreviewFragment previewFragment = new PreviewFragment();
            previewFragment.setArguments(bundle);
            return previewFragment;
        }

        @Override
        public int getCount() {
            return 8;
        }
    }

    /**
     * Pairs a transformer class with its simple name. toString returns that name, so anything that
     * prints an entry shows the class name.
     */
    static final class ThemeTransformerEntry {
        final String label;
        final Class<? extends ViewPager.PageTransformer> transformerClass;

        ThemeTransformerEntry(Class<? extends ViewPager.PageTransformer> transformerClass) {
            this.transformerClass = transformerClass;
            this.label = transformerClass.getSimpleName();
        }

        @Override
        public final String toString() {
            return this.label;
        }
    }

    /**
     * Grid adapter for themeItems with two view types: 0 for native ads and null cells, 1 for
     * drawable theme tiles. It keeps the activity's own list rather than a copy, so both read the
     * same cells.
     */
    public final class ThemeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        final int adViewType;
        final int imageViewType;
        ArrayList<Object> items;

        ThemeAdapter(ArrayList<Object> themeItems) {
            adViewType = 0;
            imageViewType = 1;
            this.items = new ArrayList<>();
            this.items = themeItems;
        }

        @Override
        public int getItemCount() {
            return this.items.size();
        }

        @Override
        public int getItemViewType(int i) {
            Object obj = this.items.get(i);
            if (obj == null) {
                return 0;
            }
            if (obj instanceof com.google.android.gms.ads.formats.UnifiedNativeAd) {
                return 0;
            }
            return 1;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            // Type 1 inflates the tile layout; any other type inflates the native-ad layout.
            if (i != 0) {
                return new ImageViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.adepter_themes1, viewGroup, false));
            }
            return new NativeAdViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.native_ad, viewGroup, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            // Ad cells hand their object to AdManager.populateNativeAdView. A null cell is cast as
            // well, and any exception is only printed.
            if (getItemViewType(position) == 0) {
                try {
                    AdManager.populateNativeAdView((com.google.android.gms.ads.formats.UnifiedNativeAd) items.get(position), ((NativeAdViewHolder) holder).adView);
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
            }
            ImageViewHolder imageViewHolder = (ImageViewHolder) holder;
            // Image cells show their drawable id and get a click listener bound to this position.
            imageViewHolder.image.setImageResource((Integer) items.get(position));
            try {
                imageViewHolder.image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // the native ad cell sits at index 6, so later themes shift by one
                        if (position > 6) {
                            // Example: position 7 gives theme 6 and position 12 gives theme 11,
                            // while position 5 stays theme 5.
                            selectedThemeIndex = position - 1;
                        } else {
                            selectedThemeIndex = position;
                        }
                        // Position 0 is free: it hides the menu and applies the static themeIndex,
                        // which opening the menu set to 0, without any ad.
                        if (position == 0) {
                            themeMenu.setVisibility(View.GONE);
                            if (topToOriginalAnimation != null) {
                                topToOriginalAnimation.cancel();
                            }
                            themeMenu.startAnimation(topToOriginalAnimation);
                            applyTheme(themeIndex);
                            return;
                        }
                        // Every other tile asks for a rewarded ad first. The theme stored in
                        // selectedThemeIndex is applied later, from onRewardedVideoAdClosed() when
                        // rewardEarned is set, or directly below when the last load failed.
                        RewardAdsDialog dialog = new RewardAdsDialog(new RewardAdsDialog.RewardListener() {
                            @Override
                            public void onWatch(Dialog dialog) {
                                // If rewardedAd.isLoaded() is false, showWhenLoaded is set so that
                                // onRewardedVideoAdLoaded() can call rewardedAd.show() later. If
                                // onRewardedVideoAdFailedToLoad(int) had already marked a failed
                                // load, the user gets the theme anyway and a new load is started.
                                if (rewardedAd.isLoaded()) {
                                    // A loaded ad is shown at once. The theme is then applied in
                                    // onRewardedVideoAdClosed if a reward was earned.
                                    rewardedAd.show();
                                } else {
                                    showWhenLoaded = true;
                                    if (adFailed) {
                                        adFailed = false;
                                        themeMenu.setVisibility(View.GONE);
                                        if (topToOriginalAnimation != null) {
                                            topToOriginalAnimation.cancel();
                                        }
                                        themeMenu.startAnimation(topToOriginalAnimation);
                                        applyTheme(selectedThemeIndex);
                                    }
                                    // A new load is requested in both sub-cases. Because
                                    // showWhenLoaded stays true, onRewardedVideoAdLoaded shows
                                    // that ad as soon as it arrives.
                                    loadRewardedAd();
                                }
                                dialog.dismiss();
                            }

                            @Override
                            public void onCancel(Dialog dialog) {
                                dialog.dismiss();
                            }
                        });
                        // Not cancelable, so the dialog closes only through Watch or Cancel.
                        // Cancel leaves the current theme in place.
                        dialog.setCancelable(false);
                        dialog.show(getFragmentManager(), "");
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Registers each asset view of the ad layout with the UnifiedNativeAdView, so the ad SDK
         * knows which view shows which asset.
         */
        final class NativeAdViewHolder extends RecyclerView.ViewHolder {
            UnifiedNativeAdView adView;

            NativeAdViewHolder(View itemView) {
                super(itemView);
                this.adView = (UnifiedNativeAdView) itemView.findViewById(R.id.unifiednativeadview);
                adView.setMediaView((MediaView) adView.findViewById(R.id.ad_media));
                adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
                adView.setBodyView(adView.findViewById(R.id.ad_body));
                adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
                adView.setIconView(adView.findViewById(R.id.ad_app_icon));
                adView.setPriceView(adView.findViewById(R.id.ad_price));
                adView.setStarRatingView(adView.findViewById(R.id.ad_stars));
                adView.setStoreView(adView.findViewById(R.id.ad_store));
                adView.setAdvertiserView(adView.findViewById(R.id.ad_advertiser));
            }
        }

        /**
         * Tile holder. The tap that selects a theme is handled by the image's listener set in
         * onBindViewHolder, while the item view gets a listener with an empty body.
         */
        public final class ImageViewHolder extends RecyclerView.ViewHolder {
            public ImageView image;

            public ImageViewHolder(View itemView) {
                super(itemView);
                image = itemView.findViewById(R.id.imageview);
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                    }
                });
            }
        }
    }

    /**
     * Text style whose paint shader is a multi-colour gradient shifted by fraction. As an
     * UpdateAppearance span it affects only how glyphs are painted, so re-setting the text after
     * fraction changes redraws the colours.
     */
    static final class RainbowTextSpan extends CharacterStyle implements UpdateAppearance {
        float fraction = 0.0f;
        private Shader gradientShader = null;
        private Matrix gradientMatrix = new Matrix();
        private final int[] rainbowColors;

        public RainbowTextSpan(Context context) {
            // The colours come from R.array.rainbow and are read once per span.
            this.rainbowColors = context.getResources().getIntArray(R.array.rainbow);
        }

        @Override
        public void updateDrawState(TextPaint textPaint) {
            textPaint.setStyle(Paint.Style.FILL);
            float textSize = textPaint.getTextSize();
            int[] colors = this.rainbowColors;
            // The gradient spans one text size per colour: a 40 px text size with five colours
            // gives a 200 px band, mirrored beyond its ends.
            float length = textSize * colors.length;
            // The shader is built once, on the first draw, so its band length keeps the text size
            // seen at that moment.
            if (this.gradientShader == null) {
                this.gradientShader = new LinearGradient(0.0f, 0.0f, 0.0f, length, colors, (float[]) null, Shader.TileMode.MIRROR);
            }
            // Rotating by 90 degrees turns the top-to-bottom gradient into a horizontal one, which
            // is then shifted along x by length × fraction. With a 200 px band, fraction 0.5
            // shifts it 100 px and fraction 100 shifts it 20,000 px.
            this.gradientMatrix.reset();
            this.gradientMatrix.setRotate(90.0f);
            this.gradientMatrix.postTranslate(length * this.fraction, 0.0f);
            this.gradientShader.setLocalMatrix(this.gradientMatrix);
            textPaint.setShader(this.gradientShader);
        }
    }

}
