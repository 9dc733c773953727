/*
 * Lists the video files in the app's output folder as a two-column grid, newest first, with a
 * full-width native ad cell at every fifth position, and opens a tapped video in
 * VideoViewActivity. onCreate builds the grid and the adapter. onResume fills videoFiles and
 * gridItems from disk once per activity instance. The span lookup, the adapter's view type and the
 * building of gridItems all use the same (position + 1) % adInterval rule, so ad cells line up
 * with placeholder entries. Taps on a video alternate between showing an interstitial before
 * opening it and opening it directly, and back navigation returns to StartActivity only when the
 * launching intent asked for it.
 */
package com.fenretor.lyricalvideostatusmaker.Activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.fenretor.lyricalvideostatusmaker.Application;
import com.fenretor.lyricalvideostatusmaker.R;
import com.fenretor.lyricalvideostatusmaker.utils.AdManager;

import imageloader.ImageLoader;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

/**
 * The activity is its own click listener, and onClick handles only the back and title controls;
 * grid cells get their own listeners inside the adapter.
 */
public class CreationActivity1 extends AppCompatActivity implements View.OnClickListener {

    /**
     * One VideoItem per file in the video folder, sorted by last-modified time, newest first.
     * onResume rescans the folder only while this list is empty.
     */
    ArrayList<VideoItem> videoFiles = new ArrayList<>();
    /**
     * Backing list of the adapter: videoFiles in the same order, with a placeholder item inserted
     * wherever the next index would satisfy (index + 1) % adInterval == 0. That keeps ad slots at
     * indices 4, 9, 14 and so on when adInterval is 5.
     */
    ArrayList<VideoItem> gridItems = new ArrayList<>();
    RecyclerView recyclerView;
    int selectedPosition = 0;
    ImageView backButton;
    LinearLayout adContainer;
    /**
     * Read from the "activityback" intent extra in onCreate. When true, leaving this screen starts
     * StartActivity instead of only finishing.
     */
    Boolean launchedFromStart = false;

    GridLayoutManager gridManager = null;
    /**
     * Seven colors, chosen by position % 7 in the adapter, so the modulus there must match the
     * length of this array.
     */
    int[] cardColors = {
            Color.parseColor("#cc2f49"), Color.parseColor("#f4ba00"), Color.parseColor("#a224d7"),
            Color.parseColor("#3a2fcc"), Color.parseColor("#2fa2cc"), Color.parseColor("#e7700f"),
            Color.parseColor("#e70fbc")};

    /**
     * Both interstitial references are reassigned from AdManager on each tap that tries to show an
     * ad, and are not kept between taps.
     */
    InterstitialAd facebookInterstitial;
    com.google.android.gms.ads.InterstitialAd interstitialAd;
    /**
     * Period of the ad cells: position p is an ad when (p + 1) is a multiple of this value. The
     * span lookup, the view type and the gridItems builder all read it.
     */
    int adInterval = 5;
    /**
     * Replaced in onCreate by the list from AdManager. Ad cells pick from it in a round-robin way.
     */
    private List<UnifiedNativeAd> nativeAds = new ArrayList<>();
    /**
     * Shared by every grid cell, so interstitials are attempted on alternate taps across the whole
     * grid, not per item.
     */
    boolean adAllowed = true;



    /**
     * Same navigation as the back control in onClick, but without the try block around
     * startActivity.
     */
    @Override public void onBackPressed() {
        if (launchedFromStart) {
            startActivity(new Intent(this, StartActivity.class));
        }
        finish();
    }

    @Override public void onClick(View v) {
        int viewId = v.getId();
        // Both ids lead to the same navigation. StartActivity is started before finish so the user
        // is not left without a screen when this activity was the entry point.
        if (viewId == R.id.iv_back || viewId == R.id.titleappbar) {
            if (launchedFromStart) {
                try {
                    startActivity(new Intent(this, StartActivity.class));
                    finish();
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
            }
            else {
                finish();
            }
        }
    }


    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_creation);

        backButton = findViewById(R.id.iv_back);
        adContainer = findViewById(R.id.fb_banner_ads);
        recyclerView = findViewById(R.id.recycleview);


        // Fetched before the adapter is created, because onBindViewHolder indexes this list for
        // every ad cell.
        nativeAds = AdManager.getNativeAds();
        AdManager.showBannerAd(this, adContainer);
        // Defaults to false, so an intent without the extra makes back navigation only finish this
        // activity.
        launchedFromStart = getIntent().getBooleanExtra("activityback", false);

        recyclerView.setHasFixedSize(true);
        // This linear manager is replaced by gridManager a few lines below, so the grid manager is
        // the one that takes effect.
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        int spanCount = 2;
        gridManager = new GridLayoutManager(this, spanCount);
        // Every adInterval-th cell is a native ad that spans the full row
        gridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // With adInterval 5, positions 4, 9 and 14 return 2 and fill both columns; every
                // other position takes one column. This must agree with getItemViewType, or ad
                // cells would be laid out half-width.
                if ((position + 1) % adInterval == 0) {
                    return 2;
                }
                return 1;
            }
        });
        recyclerView.setLayoutManager(gridManager);
        recyclerView.setItemViewCacheSize(20);
        recyclerView.setDrawingCacheEnabled(true);
        recyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);

        // The adapter reads gridItems directly rather than holding its own copy, so the lists
        // filled in onResume are what it shows.
        VideoAdapter adapter = new VideoAdapter(this);
        recyclerView.setAdapter(adapter);


        backButton.setOnClickListener(this);
    }

    @Override public void onResume() {
        super.onResume();
        try {
            // The scan runs only while videoFiles is empty, so a return from VideoViewActivity
            // does not rebuild the lists. It also avoids appending duplicate entries to gridItems.
            if (videoFiles.size() == 0) {
                File file = null;
                File[] listFile = null;
                try {
                    // The folder path is set up lazily the first time it is needed.
                    if (Application.videoFolderPath == null) {
                        Application.initVideoFolderPath();
                    }
                    file = new File(Application.videoFolderPath);
                    if (file.exists()) {
                        // listFiles returns null when the path is not a directory, and the
                        // resulting exception on length is caught by the outer handler. An empty
                        // folder returns early and leaves both lists empty.
                        listFile = file.listFiles();
                        if (listFile.length == 0) {
                            return;
                        }
                        try {
                            // Newest files first
                            Arrays.sort(listFile, new Comparator<File>() {
                                @Override
                                public final int compare(final File o, final File o2) {
                                    // The arguments are compared in reverse order, so larger
                                    // lastModified values sort first.
                                    return Long.compare(o2.lastModified(), o.lastModified());
                                }
                            });

                            videoFiles = new ArrayList<>();
                            for (File f : listFile) {
                                videoFiles.add(new VideoItem(f.getName(), f.getAbsolutePath(), formatFileSize(f)));
                            }

                            for (int i = 0; i < videoFiles.size(); i++) {
                                // The check runs before each video is added. For example, after
                                // four videos gridItems has size 4, (4 + 1) % 5 == 0, so a
                                // placeholder takes index 4 and the fifth video goes to index 5.
                                // No placeholder follows the last video, so four videos produce no
                                // ad cell.
                                if ((gridItems.size() + 1) % adInterval == 0) {
                                    // The placeholder's fields are never shown, because the
                                    // adapter binds this index as an ad cell.
                                    gridItems.add(new VideoItem("null", "null", "00"));
                                }
                                gridItems.add(videoFiles.get(i));
                            }
                        }
                        catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Converts the byte length to the largest fitting binary unit, with up to two decimals.
     * Directories and non-existent paths return "Unknown".
     */
    private static String formatFileSize(File file) {
        String result = null;
        try {
            if (file.isFile()) {
                try {
                    double length = file.length();
                    // The length is a double, so the text includes a decimal: 500 bytes gives
                    // "500.0Bytes", 1536 gives "1.5KB" and 3500000 gives "3.34MB".
                    if (length < 1024) {
                        return String.valueOf(length).concat("Bytes");
                    }
                    else if (length >= 1024 && length < 1048576) {
                        return String.valueOf(roundDecimal(length / 1024.0)).concat("KB");
                    }
                    else if (length > 1024 && length < 1073741824) {
                        return String.valueOf(roundDecimal(length / (1024.0 * 1024.0))).concat("MB");
                    }
                    else if (length > 1024 && length < (1024.0 * 1024.0 * 1024.0 * 1024.0)) {
                        return String.valueOf(roundDecimal(length / (1024.0 * 1024.0 * 1024.0))).concat("GB");
                    }
                    else {
                        return String.valueOf(roundDecimal(length / (1024.0 * 1024.0 * 1024.0 * 1024.0))).concat("TB");
                    }
                }
                catch (Exception e) {
                    e.printStackTrace();
                    // This path returns null rather than "Unknown", because result is never
                    // assigned.
                    return result;
                }
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return "Unknown";
    }

    /**
     * Rounds to at most two decimals by formatting with "#.##" and parsing the text back, so
     * 3.3378 becomes 3.34 and 2.0 stays 2.0. Any exception during formatting or parsing yields 0.
     */
    private static double roundDecimal(double value) {
        DecimalFormat newFormat = null;
        try {
            newFormat = new DecimalFormat("#.##");
            double twoDecimalForm = Double.valueOf(newFormat.format(value));
            return twoDecimalForm;
        }
        catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }


    /**
     * Binds gridItems to two kinds of cell: video cards, and native ads at every adInterval-th
     * position. Clicks on video cards decide whether to show an interstitial before opening the
     * video.
     */
    public final class VideoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        int selectedIndex = 0;
        private LayoutInflater inflater = null;
        private Activity activity;
        /**
         * The default of 450 is replaced in the constructor by the _270sdp dimension converted to
         * pixels, truncated to an int.
         */
        int thumbnailHeight = 450;

        VideoAdapter(Activity activity) {
            this.activity = activity;
            inflater = (LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            thumbnailHeight = (int) getResources().getDimension(R.dimen._270sdp);
        }

        @Override public int getItemCount() {
            return gridItems.size();
        }

        @Override public int getItemViewType(int position) {
            // Returns 1 for ad slots and 0 for videos, using the same rule as the span lookup and
            // the gridItems builder.
            if ((position + 1) % adInterval == 0) {
                return 1;
            }
            else {
                return 0;
            }
        }

        @Override public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            if (viewType == 1) {
                View view = inflater.inflate(R.layout.native_ad1, parent, false);
                return new NativeAdViewHolder(view);
            }
            else {
                View view = inflater.inflate(R.layout.mycreation_video_list, parent, false);
                return new ThemeViewHolder(view);
            }
        }

        @Override public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, final int position) {
            if (getItemViewType(position) == 1) {
                try {
                    // The ad index is the ad slot's ordinal, wrapped by the list size. With
                    // adInterval 5 and two ads, position 4 uses ad 0, position 9 uses ad 1 and
                    // position 14 uses ad 0 again. An empty list makes the modulo throw, which the
                    // catch below swallows, so the cell stays unbound.
                    UnifiedNativeAd nativeAd = nativeAds.get(((position + 1) / adInterval - 1) % nativeAds.size());
                    UnifiedNativeAdView adView = ((NativeAdViewHolder) holder).nativeAdView;
                    ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
                    ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
                    ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
                    NativeAd.Image icon = nativeAd.getIcon();
                    // Each optional asset's view is hidden, not removed, when the ad lacks it, so
                    // the cell keeps the same layout height.
                    if (icon == null) {
                        adView.getIconView().setVisibility(View.INVISIBLE);
                    }
                    else {
                        ((ImageView) adView.getIconView()).setImageDrawable(icon.getDrawable());
                        adView.getIconView().setVisibility(View.VISIBLE);
                    }
                    if (nativeAd.getPrice() == null) {
                        adView.getPriceView().setVisibility(View.INVISIBLE);
                    }
                    else {
                        adView.getPriceView().setVisibility(View.VISIBLE);
                        ((TextView) adView.getPriceView()).setText(nativeAd.getPrice());
                    }
                    if (nativeAd.getStore() == null) {
                        adView.getStoreView().setVisibility(View.INVISIBLE);
                    }
                    else {
                        adView.getStoreView().setVisibility(View.VISIBLE);
                        ((TextView) adView.getStoreView()).setText(nativeAd.getStore());
                    }
                    if (nativeAd.getStarRating() == null) {
                        adView.getStarRatingView().setVisibility(View.INVISIBLE);
                    }
                    else {
                        ((RatingBar) adView.getStarRatingView()).setRating(nativeAd.getStarRating().floatValue());
                        adView.getStarRatingView().setVisibility(View.VISIBLE);
                    }
                    if (nativeAd.getAdvertiser() == null) {
                        adView.getAdvertiserView().setVisibility(View.INVISIBLE);
                    }
                    else {
                        ((TextView) adView.getAdvertiserView()).setText(nativeAd.getAdvertiser());
                        adView.getAdvertiserView().setVisibility(View.VISIBLE);
                    }
                    // Called after every asset view is filled, so the native ad is registered with
                    // fully populated views.
                    adView.setNativeAd(nativeAd);
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
            }
            else {
                ThemeViewHolder dis = (ThemeViewHolder) holder;
                final VideoItem theme = gridItems.get(position);
                ViewGroup.LayoutParams ivThumbnailLP = dis.thumbnail.getLayoutParams();
                // Every video card gets the same fixed thumbnail height, so both columns stay
                // aligned regardless of the source video's aspect ratio.
                ivThumbnailLP.height = thumbnailHeight;

                dis.thumbnail.setLayoutParams(ivThumbnailLP);
                ImageLoader.with(activity).load(theme.path).into(dis.thumbnail);
                dis.nameText.setText(theme.name);
                // For example, position 9 gets cardColors[2]. Ad positions are skipped, so colors
                // do not follow strictly in sequence from card to card.
                dis.cardView.setCardBackgroundColor(cardColors[position % 7]);

                // Flow per tap: if ads are allowed, try the loaded Facebook interstitial first,
                // otherwise the Google one, and open the video when the ad closes or cannot be
                // shown. Otherwise, re-enable ads and open the video at once.
                dis.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override public void onClick(View v) {
                        // The flag is cleared before any ad is shown, so the next tap on any card
                        // skips the ad and sets it back to true.
                        if (adAllowed) {
                            adAllowed = false;
                            // The Facebook ad is used only if it has already finished loading.
                            // Otherwise control falls through to the Google interstitial branch.
                            facebookInterstitial = AdManager.getInterstitialAd(true);
                            if (facebookInterstitial != null && facebookInterstitial.isAdLoaded()) {
                                facebookInterstitial.setAdListener(new InterstitialAdListener() {

                                    @Override public final void onAdLoaded(Ad arg1) {
                                    }

                                    // If the shown ad fails, the video still opens, so the tap is
                                    // not lost.
                                    @Override public final void onError(Ad ad, AdError arg2) {
                                        try {
                                            selectedPosition = position;
                                            Intent it = new Intent(getApplicationContext(), VideoViewActivity.class);
                                            it.putExtra("VideoPath", gridItems.get(position).path);
                                            it.putExtra("FlagBoolean", true);
                                            startActivity(it);
                                        }
                                        catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }

                                    @Override public void onAdClicked(Ad ad) {

                                    }

                                    // A fresh interstitial is requested before the video opens, so
                                    // one may be ready for the next ad-enabled tap.
                                    @Override public void onInterstitialDismissed(Ad ad) {
                                        AdManager.loadInterstitialAd(CreationActivity1.this);
                                        try {
                                            selectedPosition = position;
                                            Intent it = new Intent(getApplicationContext(), VideoViewActivity.class);
                                            it.putExtra("VideoPath", gridItems.get(position).path);
                                            it.putExtra("FlagBoolean", true);
                                            startActivity(it);
                                        }
                                        catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }

                                    @Override public void onInterstitialDisplayed(Ad ad) {

                                    }

                                    @Override public void onLoggingImpression(Ad ad) {

                                    }
                                });
                                try {
                                    if (facebookInterstitial != null && facebookInterstitial.isAdLoaded()) {
                                        try {
                                            facebookInterstitial.show();
                                        }
                                        catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                                catch (Exception digx) {
                                    digx.printStackTrace();
                                }

                            }
                            else {
                                AdManager.loadInterstitialAd(getApplicationContext());
                                // The returned Google interstitial gets its listener before
                                // isLoaded is checked, so the onAdClosed handler is in place if
                                // show is called below.
                                interstitialAd = AdManager.loadAndGetInterstitial(CreationActivity1.this);
                                interstitialAd.setAdListener(new AdListener() {

                                    @Override public final void onAdOpened() {
                                        super.onAdOpened();
                                    }

                                    @Override public final void onAdLoaded() {
                                        super.onAdLoaded();
                                    }

                                    @Override public final void onAdLeftApplication() {
                                        super.onAdLeftApplication();
                                    }

                                    @Override public final void onAdClosed() {
                                        AdManager.loadGoogleInterstitial(CreationActivity1.this);
                                        try {
                                            selectedPosition = position;
                                            Intent it = new Intent(getApplicationContext(), VideoViewActivity.class);
                                            it.putExtra("VideoPath", gridItems.get(position).path);
                                            it.putExtra("FlagBoolean", true);
                                            startActivity(it);
                                        }
                                        catch (Exception e) {
                                            e.printStackTrace();
                                        }

                                    }

                                    @Override public final void onAdImpression() {
                                        super.onAdImpression();
                                    }

                                    @Override public final void onAdClicked() {
                                        super.onAdClicked();
                                    }

                                    @Override public final void onAdFailedToLoad(int errorCode) {
                                    }
                                });
                                try {
                                    // Only an already-loaded ad is shown. A load started just
                                    // above is not awaited.
                                    if (interstitialAd != null && interstitialAd.isLoaded()) {
                                        try {
                                            interstitialAd.show();
                                        }
                                        catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    else {
                                        // With no ad ready, the video opens immediately and
                                        // another Google load is requested for a later tap.
                                        AdManager.loadGoogleInterstitial(CreationActivity1.this);
                                        try {
                                            selectedPosition = position;
                                            Intent it = new Intent(getApplicationContext(), VideoViewActivity.class);
                                            it.putExtra("VideoPath", gridItems.get(position).path);
                                            it.putExtra("FlagBoolean", true);
                                            startActivity(it);
                                        }
                                        catch (Exception digx) {
                                            digx.printStackTrace();
                                        }
                                    }
                                }
                                catch (Exception digx) {
                                    digx.printStackTrace();
                                }

                            }
                        }
                        else {
                            // This tap skipped the ad, so the next one will try to show an
                            // interstitial again.
                            adAllowed = true;
                            try {
                                selectedPosition = position;
                                Intent it = new Intent(getApplicationContext(), VideoViewActivity.class);
                                it.putExtra("VideoPath", gridItems.get(position).path);
                                it.putExtra("FlagBoolean", true);
                                startActivity(it);
                            }
                            catch (Exception digx) {
                                digx.printStackTrace();
                            }

                        }
                    }
                });
            }
        }

        /**
         * The id is the adapter position, so an id changes whenever items shift.
         */
        @Override public long getItemId(int position) {
            return position;
        }

        /**
         * Looks up each asset view once per holder and registers it with the native ad view, so
         * binding only fills text, images and visibility.
         */
        final class NativeAdViewHolder extends RecyclerView.ViewHolder {
            UnifiedNativeAdView nativeAdView;

            NativeAdViewHolder(View view) {
                super(view);
                nativeAdView = (UnifiedNativeAdView) view.findViewById(R.id.unifiednativeadview);
                UnifiedNativeAdView adView = nativeAdView;
                adView.setMediaView((MediaView) adView.findViewById(R.id.ad_media));
                adView.setHeadlineView((View) adView.findViewById(R.id.ad_headline));
                adView.setBodyView((View) adView.findViewById(R.id.ad_body));
                adView.setCallToActionView((View) adView.findViewById(R.id.ad_call_to_action));
                adView.setIconView((View) adView.findViewById(R.id.ad_app_icon));
                adView.setPriceView((View) adView.findViewById(R.id.ad_price));
                adView.setStarRatingView((View) adView.findViewById(R.id.ad_stars));
                adView.setStoreView((View) adView.findViewById(R.id.ad_store));
                adView.setAdvertiserView((View) adView.findViewById(R.id.ad_advertiser));
            }
        }

        /**
         * Holds the views of one video card. The thumbnail, name and card background are set in
         * onBindViewHolder.
         */
        final class ThemeViewHolder extends RecyclerView.ViewHolder {
            ImageView thumbnail;
            ImageView selectIcon;
            CardView cardView;
            TextView nameText;
            ProgressBar progressBar;

            ThemeViewHolder(View a) {
                super(a);
                this.thumbnail = (ImageView) a.findViewById(R.id.iv_theme_image);
                this.selectIcon = (ImageView) a.findViewById(R.id.iv_select);
                this.progressBar = (ProgressBar) a.findViewById(R.id.progressBar);
                this.cardView = (CardView) a.findViewById(R.id.cv_adapter_cardView);
                this.nameText = (TextView) a.findViewById(R.id.tv_theme_name);
            }
        }
    }

    /**
     * Row model for one grid cell: the file name, its absolute path (used both to load the
     * thumbnail and as the "VideoPath" extra) and its size text from formatFileSize.
     */
    final class VideoItem {
        String name = null;
        String path = null;
        String size = null;

        public VideoItem(String name, String path, String size) {
            this.name = name;
            this.path = path;
            this.size = size;
        }
    }
}
