/*
 * Shows a screen where the user picks a song to set to music. Categories are fetched from the
 * server into Application.categories and shown as a horizontal tab strip. The first category's
 * songs, and later any tapped tab's songs, are fetched into displayedItems, with native ads placed
 * among them, and shown in a vertical list. A search field filters that list against the
 * unfiltered snapshot in allItems. Tapping a song opens AudioDialog; saving it stores the song in
 * Application and TextViewLayouts, then opens ImagePickerActivity, after an interstitial when one
 * is loaded. Connectivity, base URL, language id and storage path are all read from static
 * Application fields.
 */
package com.fenretor.lyricalvideostatusmaker.Activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import connectivity.ConnectionCallbacks;
import connectivity.ConnectionChecker;

import app.dialogs.AudioDialog;
import app.dialogs.LoadingDialog;
import app.dialogs.NoInternetDialog;

import imageloader.ImageLoader;

import model.Category;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.Response;
import com.android.volley.VolleyLog;

import com.android.volley.toolbox.StringRequest;

import com.getkeepsafe.taptargetview.TapTargetView;
import com.getkeepsafe.taptargetview.TapTarget;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.fenretor.lyricalvideostatusmaker.Application;
import com.fenretor.lyricalvideostatusmaker.Extera.ActivityTransitions;
import com.fenretor.lyricalvideostatusmaker.R;
import com.fenretor.lyricalvideostatusmaker.utils.AdManager;
import com.fenretor.lyricalvideostatusmaker.utils.PlayerManager;
import com.fenretor.lyricalvideostatusmaker.utils.PreferenceHelper;
import com.fenretor.lyricalvideostatusmaker.utils.RequestManager;
import com.fenretor.lyricalvideostatusmaker.utils.SpacingItemDecoration;
import com.fenretor.lyricalvideostatusmaker.utils.TextViewLayouts;
import com.fenretor.lyricalvideostatusmaker.utils.TutorialListener;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SelectSongsActivity extends AppCompatActivity {

    /**
     * Horizontal strip of category tabs; it gets its layout manager in onCreate and a new
     * TabAdapter each time categories finish loading.
     */
    RecyclerView categoryRecycler;
    ImageView languageButton;
    ImageView backButton;
    ImageView searchButton;
    TextView searchLabel;
    TextView titleView;
    ImageView searchCloseButton;
    EditText searchEdit;
    /**
     * Adapter position of the highlighted tab. Only the matching row shows its selection icon, and
     * a new TabAdapter resets this to 0 to match the first category loaded after the categories
     * arrive.
     */
    int selectedTab = 0;
    LoadingDialog progressDialog;
    /**
     * Five drawable ids filled in onCreate; tabs pick from them by position modulo 5, so tab 7
     * gets the icon at index 2.
     */
    ArrayList<Integer> tabIcons = new ArrayList<>();
    /**
     * Static flag checked in onResume; while it is true, the next resume clears it and reloads the
     * categories once.
     */
    public static Boolean refreshOnResume = false;
    TabAdapter tabAdapter;
    /**
     * List the song adapter reads from. It holds SongItem rows and UnifiedNativeAd rows, and it is
     * cleared and refilled by filterSongs or swapped for a new list by loadSongs.
     */
    ArrayList<Object> displayedItems = new ArrayList<>();
    ArrayList<SongItem> songList = new ArrayList<>();
    /**
     * Unfiltered snapshot of the last loaded songs and ads, copied from displayedItems after each
     * successful loadSongs; filterSongs always rebuilds the displayed list from it.
     */
    ArrayList<Object> allItems = new ArrayList<Object>();
    SongAdapter songAdapter;
    RecyclerView songRecycler;
    LinearLayoutManager songLayoutManager;
    /**
     * Interstitial created again on each save in the song dialog; its listener decides when
     * ImagePickerActivity opens.
     */
    InterstitialAd interstitialAd;
    /**
     * Row interval for native ads in loadSongs. It is reset to 10 before each request and set to
     * song count plus one for short lists, so that an ad can still follow the songs.
     */
    public int pageSize = 10;

    /**
     * Binds Application.categories to tab rows. A tap on a row loads that category's songs and
     * moves the highlight to it.
     */
    public final class TabAdapter extends RecyclerView.Adapter {

        final class TabViewHolder extends RecyclerView.ViewHolder {
            TextView tabNameView;
            ImageView tabIcon;
            ImageView selectionIcon;

            TabViewHolder(View view) {
                super(view);
                tabNameView = view.findViewById(R.id.txt_tab_name);
                tabIcon = view.findViewById(R.id.iv_tab);
                selectionIcon = view.findViewById(R.id.iv_selection);

                // A tab tap first closes the search field. Clearing its text fires the
                // TextWatcher, so any filter is undone before the new category's songs replace the
                // list.
                tabIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        searchEdit.setVisibility(View.GONE);
                        searchCloseButton.setVisibility(View.GONE);
                        searchEdit.setText("");
                        searchLabel.setVisibility(View.VISIBLE);
                        // Uses whatever Application.isOnline holds at tap time; if the flag is
                        // false, a non-cancelable NoInternetDialog is shown instead, and it
                        // retries the same category once it reports a connection.
                        if (Application.isOnline) {
                            try {
                                // The category's server id, not its position, is passed on; a
                                // position that is no longer valid throws and is only logged.
                                loadSongs(Application.categories.get(TabViewHolder.this.getAdapterPosition()).id);
                            } catch (Exception e2) {
                                e2.printStackTrace();
                            }
                        }
                        else {
                            Toast.makeText(getApplicationContext(), "4444", Toast.LENGTH_SHORT).show();
                            NoInternetDialog cdd = new NoInternetDialog(new NoInternetDialog.ConnectionListener() {
                                @Override
                                public void onConnected(Dialog dialog) {
                                    // The dialog closes itself only after a retry succeeds in
                                    // passing the online check; while Application.isOnline stays
                                    // false it remains on screen.
                                    if (Application.isOnline) {
                                        try {
                                            loadSongs(Application.categories.get(TabViewHolder.this.getAdapterPosition()).id);
                                        } catch (Exception e2) {
                                            e2.printStackTrace();
                                        }
                                        try {
                                            dialog.dismiss();
                                        } catch (Exception e2) {
                                            e2.printStackTrace();
                                        }
                                    }
                                }
                            });
                            cdd.setCancelable(false);
                            cdd.show(getFragmentManager(), "");
                        }

                        // Runs on both the online and offline paths, so the tapped tab is
                        // highlighted even when its songs could not be requested.
                        selectedTab = TabViewHolder.this.getAdapterPosition();
                        selectionIcon.setVisibility(View.VISIBLE);
                        // The full rebind lets onBindViewHolder hide the selection icon on the
                        // previously highlighted row, since only the row matching selectedTab
                        // keeps it visible.
                        TabAdapter.this.notifyDataSetChanged();
                    }
                });
            }

        }

        /**
         * A new adapter is built on each category load, so the highlight always returns to the
         * first tab, which is the one whose songs loadCategories requests.
         */
        TabAdapter() {
            selectedTab = 0;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adepter_tab, parent, false);
            return new TabViewHolder(view);
        }

        @Override
        public int getItemCount() {
            // If reading Application.categories throws, the failure is logged and the strip shows
            // no tabs instead of crashing.
            try {
                return Application.categories.size();
            }
            catch (Exception e) {
                e.printStackTrace();
            }
            return 0;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            TabViewHolder viewHolder = (TabViewHolder) holder;
            try {
                // Icons cycle through the five entries of tabIcons, for example position 5 reuses
                // the first icon; the name comes from the category at the same position.
                ImageLoader.with(getApplicationContext()).load(tabIcons.get(position % 5)).into(viewHolder.tabIcon);
                viewHolder.tabNameView.setText(Application.categories.get(position).name);
                if (selectedTab == position) {
                    viewHolder.selectionIcon.setVisibility(View.VISIBLE);
                }
                else {
                    viewHolder.selectionIcon.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * One song parsed from the Get_Data response. index is its position in the JSON array, counted
     * before ads are inserted.
     */
    final class SongItem {

        int index;
        String name;
        String lyrics;
        /**
         * Value of the "audio" field; only its last path segment is used, to find a local copy
         * under Application.storagePath/mp3.
         */
        String audioPath;
        /**
         * Value of the "audio_size" field, passed unchanged to AudioDialog.
         */
        int audioSize;

        SongItem(int mIndex, String mName, String text, String path, int size) {
            index = mIndex;
            name = mName;
            lyrics = text;
            audioPath = path;
            audioSize = size;
        }
    }

    /**
     * Shows displayedItems as song rows and native ad rows. It also filters the list against
     * allItems by song name.
     */
    public final class SongAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        /**
         * The two view types. Any element that is not a UnifiedNativeAd is bound as a song, so
         * only SongItem and ad objects may be placed in displayedItems.
         */
        final int adViewType = 0;
        final int songViewType = 1;
        ArrayList<Integer> placeholderIcons = new ArrayList<>();

        final class AdViewHolder extends RecyclerView.ViewHolder {
            UnifiedNativeAdView adView;

            /**
             * Registers each asset view with the native ad view when the row is created; the
             * binding step below registers them again before filling in an ad.
             */
            AdViewHolder(View view) {
                super(view);
                adView = view.findViewById(R.id.ad_view);
                adView.setMediaView((MediaView) adView.findViewById(R.id.ad_media));

                // Register the view used for each individual asset.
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

        public final class SongViewHolder extends RecyclerView.ViewHolder {

            TextView nameView;
            ImageView iconView;
            LinearLayout rootLayout;

            public SongViewHolder(View itemView) {
                super(itemView);
                nameView = (TextView) itemView.findViewById(R.id.tv_lyrics_name);
                iconView = (ImageView) itemView.findViewById(R.id.ic_audio);
                rootLayout = (LinearLayout) itemView.findViewById(R.id.lv_root);
            }
        }

        /**
         * Four song icons used in rotation for songs that have no local mp3 copy.
         */
        SongAdapter() {
            placeholderIcons = new ArrayList<Integer>();
            placeholderIcons.add(R.drawable.ic_audio_music);
            placeholderIcons.add(R.drawable.ic_audio_music1);
            placeholderIcons.add(R.drawable.ic_audio_music2);
            placeholderIcons.add(R.drawable.ic_audio_music3);
        }

        @Override
        public int getItemCount() {
            // The field is read on every call, so when loadSongs swaps in a new list the adapter
            // sees it after the notify call.
            return displayedItems.size();
        }

        @Override
        public int getItemViewType(int position) {
            if (displayedItems.get(position) instanceof UnifiedNativeAd) {
                return adViewType;
            }
            return songViewType;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if(viewType != adViewType) {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adepter_lyrics, parent, false);
                return new SongViewHolder(view);
            }
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.google_nativebanner, parent, false);
            return new AdViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") int position) {
            // Ad rows are filled in and bound, then the method returns early, so none of the song
            // binding below runs for them.
            if(getItemViewType(position) == adViewType) {
                try {
                    UnifiedNativeAd nativeAd = (UnifiedNativeAd) displayedItems.get(position);
                    UnifiedNativeAdView adView = ((AdViewHolder) holder).adView;

                    adView.setMediaView((MediaView) adView.findViewById(R.id.ad_media));

                    // Register the view used for each individual asset.
                    adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
                    adView.setBodyView(adView.findViewById(R.id.ad_body));
                    adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
                    adView.setIconView(adView.findViewById(R.id.ad_app_icon));
                    adView.setPriceView(adView.findViewById(R.id.ad_price));
                    adView.setStarRatingView(adView.findViewById(R.id.ad_stars));
                    adView.setStoreView(adView.findViewById(R.id.ad_store));
                    adView.setAdvertiserView(adView.findViewById(R.id.ad_advertiser));

                    // Set other ad assets.
                    ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());

                    // These assets aren't guaranteed to be in every NativeAd, so it's important to
                    // check before trying to display them.
                    if (nativeAd.getBody() == null) {
                        // Missing optional assets are hidden with INVISIBLE, which keeps their
                        // space in the layout; the icon uses GONE below, so its space collapses.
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

                    if (nativeAd.getIcon() == null) {
                        adView.getIconView().setVisibility(View.GONE);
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
                        ((RatingBar) adView.getStarRatingView())
                                .setRating(nativeAd.getStarRating().floatValue());
                        adView.getStarRatingView().setVisibility(View.VISIBLE);
                    }

                    if (nativeAd.getAdvertiser() == null) {
                        adView.getAdvertiserView().setVisibility(View.INVISIBLE);
                    } else {
                        ((TextView) adView.getAdvertiserView()).setText(nativeAd.getAdvertiser());
                        adView.getAdvertiserView().setVisibility(View.VISIBLE);
                    }

                    // This method tells the Google Mobile Ads SDK that you have finished populating your
                    // native ad view with this native ad.
                    adView.setNativeAd(nativeAd);

                    // Video lifecycle callbacks are attached only when the ad has video; the
                    // onVideoEnd override only calls through to the superclass.
                    VideoController videoController = nativeAd.getVideoController();
                    if (videoController.hasVideoContent()) {
                        videoController.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
                            @Override
                            public void onVideoEnd() {
                                super.onVideoEnd();
                            }
                        });
                    }
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
                return;
            }
            // The cast succeeds because getItemViewType routes every non-ad element here, and
            // filterSongs only ever adds SongItem objects or copies from allItems.
            SongViewHolder viewHolder = (SongViewHolder) holder;
            SongItem songItem = (SongItem) displayedItems.get(position);
            viewHolder.nameView.setText(songItem.name);
            File file = new File(songItem.audioPath);
            // Marks a song as downloaded when a file with the same name as the audio URL's last
            // segment exists under storagePath/mp3.
            File mp3 = new File(Application.storagePath+"/mp3/"+file.getName());
            if (mp3.exists()) {
                viewHolder.iconView.setImageResource(R.drawable.ic_audio_download);
            } else {
                // Icon choice counts ad rows too, so with four placeholders position 6 gets index
                // 2 whether or not an ad sits above it.
                int index = position % placeholderIcons.size();
                viewHolder.iconView.setImageResource(placeholderIcons.get(index));
            }

            // A new listener is set on every bind, so a recycled row always opens the dialog for
            // the song it currently shows.
            viewHolder.rootLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // The dialog gets the song's name, size and remote path, and reports back
                        // through onSave or onCancel. It is non-cancelable, so one of these two
                        // callbacks is the way it closes.
                        AudioDialog cdd = new AudioDialog(songItem.name, songItem.audioSize, songItem.audioPath, new AudioDialog.OnAudioActionListener() {
                            @Override
                            public void onSave(Dialog dialog, String audioPath) {
                                try {

                                    // onSave passes the dialog's audioPath into
                                    // Application.userName; the lyrics and song name go into the
                                    // shared fields read by later screens.
                                    Application.userName = audioPath;
                                    Application.previousName = Application.currentName;
                                    TextViewLayouts.text = null;
                                    TextViewLayouts.text = songItem.lyrics;
                                    Application.songName = songItem.name;
                                    // Checks the download folder again, because the dialog may
                                    // have saved the file while it was open; the row's icon then
                                    // switches to the downloaded icon.
                                    File file = new File(songItem.audioPath);
                                    File mp3 = new File(Application.storagePath+"/mp3/"+file.getName());
                                    if (mp3.exists()) {
                                        viewHolder.iconView.setImageResource(R.drawable.ic_audio_download);
                                    }

                                    // The listener is attached before the branch below, because in
                                    // that branch's first arm ImagePickerActivity is started only
                                    // from this onAdClosed() override.
                                    interstitialAd = AdManager.loadAndGetInterstitial(SelectSongsActivity.this);
                                    interstitialAd.setAdListener(new AdListener() {
                                        @Override
                                        public void onAdClosed() {
                                            // After the ad closes, another interstitial is
                                            // requested before leaving, and the next screen opens
                                            // with the right-slide transition.
                                            AdManager.loadGoogleInterstitial(SelectSongsActivity.this);

                                            Intent nextScreen = new Intent(SelectSongsActivity.this, ImagePickerActivity.class);
                                            startActivity(nextScreen);
                                            ActivityTransitions.applyRightTransition(SelectSongsActivity.this);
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

                                        // A failed ad load does nothing here; the else arm below
                                        // covers the case where no ad is ready at save time.
                                        @Override
                                        public void onAdFailedToLoad(int i) {
                                        }
                                    });

                                    try {
                                        // With a loaded ad, the next screen waits for onAdClosed;
                                        // otherwise a new ad is requested and ImagePickerActivity
                                        // starts at once.
                                        if (interstitialAd != null && interstitialAd.isLoaded()) {
                                            try{
                                                interstitialAd.show();
                                            }
                                            catch (Exception en) {
                                                en.printStackTrace();
                                            }
                                        }
                                        else {
                                            AdManager.loadGoogleInterstitial(SelectSongsActivity.this);

                                            Intent nextScreen = new Intent(SelectSongsActivity.this, ImagePickerActivity.class);
                                            startActivity(nextScreen);
                                            ActivityTransitions.applyRightTransition(SelectSongsActivity.this);
                                        }
                                    } catch (Exception e2) {
                                        e2.printStackTrace();
                                    }
                                } catch(Exception ex) {
                                    ex.printStackTrace();
                                }
                                // Dismissed outside the try blocks, so the dialog closes even when
                                // storing the song or showing the ad throws.
                                dialog.dismiss();
                            }

                            @Override
                            public void onCancel(Dialog dialog) {
                                try {
                                    File file = new File(songItem.audioPath);
                                    File mp3 = new File(Application.storagePath+"/mp3/"+file.getName());
                                    if (mp3.exists()) {
                                        try {
                                            viewHolder.iconView.setImageResource(R.drawable.ic_audio_download);
                                        }
                                        catch (Exception e2) {
                                            e2.printStackTrace();
                                        }
                                    }
                                } catch (Exception e2) {
                                    e2.printStackTrace();
                                }
                                try {
                                    dialog.dismiss();
                                } catch (Exception e2) {
                                    e2.printStackTrace();
                                }
                            }
                        });
                        // Shown through the support fragment manager; the NoInternetDialog calls
                        // elsewhere in this class use getFragmentManager instead.
                        cdd.setCancelable(false);
                        cdd.show(getSupportFragmentManager(), "");



                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        /**
         * Rebuilds displayedItems from allItems by a case-insensitive substring match on the song
         * name, using the default locale.
         */
        void filterSongs(String text) {
            try {
                text = text.toLowerCase(Locale.getDefault());
                // Clears the list in place; allItems is a separate list, so the snapshot is
                // untouched.
                displayedItems.clear();
                try {
                    if (text.length() == 0) {
                        // An empty query restores the full snapshot, native ads included; for
                        // example, clearing the search text brings back every song and ad.
                        displayedItems.addAll(allItems);
                    } else {
                        for (Object obj : allItems) {
                            try {
                                // Ad entries fail this cast and are skipped through the catch, so
                                // filtered results never contain ads, only matching songs.
                                SongItem songItem = (SongItem) obj;
                                if (songItem.name.toLowerCase(Locale.getDefault()).contains(text)) {
                                    displayedItems.add(songItem);
                                }
                            } catch (Exception e2) {
                                e2.printStackTrace();
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // A full refresh is needed because positions and view types can all change after
                // filtering.
                notifyDataSetChanged();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    // Falls back to an HTTP probe when the active network is connected but not reported as available.
    private static Boolean isNetworkAvailable(Context context) {
        // Reports connectivity from the active network first, then from an HTTP probe or a scan of
        // all networks. onCreate calls it when Application.isOnline is false.
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        Boolean status = false;
        // A network that is connected or connecting is enough for a true result; the checks below
        // run only when this one fails.
        if (networkInfo != null && networkInfo.isConnectedOrConnecting()) {
            status = true;
        }
        else {
            if (networkInfo != null && networkInfo.isConnected() && connectivityManager.getActiveNetworkInfo().isAvailable()) {
                status = true;
            }
            else if (networkInfo != null && networkInfo.isConnected()) {
                try {
                    // The probe counts as online only if Application.baseUrl answers with HTTP
                    // 200; a bad URL or an I/O failure gives false.
                    URL url = new URL(Application.baseUrl);
                    HttpURLConnection urlc = (HttpURLConnection) url.openConnection();
                    // Only the connect step is limited to three seconds; no read timeout is set.
                    urlc.setConnectTimeout(3000);
                    urlc.connect();
                    status = urlc.getResponseCode() == HttpURLConnection.HTTP_OK;
                } catch (MalformedURLException e1) {
                    e1.printStackTrace();
                    status = false;
                } catch (IOException e) {
                    e.printStackTrace();
                    status = false;
                }
            }
            else if (connectivityManager != null) {
                // Scans every network the manager reports and looks for a WIFI or MOBILE one that
                // is both connected and available.
                NetworkInfo[] netInfoArray = connectivityManager.getAllNetworkInfo();
                for (NetworkInfo netInfo : netInfoArray) {
                    System.out.println("get network type :::" + netInfo.getTypeName());
                    if (netInfo.getTypeName().equalsIgnoreCase("WIFI"))
                        if (netInfo.isConnected() && netInfo.isAvailable()) {
                            status = true;
                            break;
                        }
                    if (netInfo.getTypeName().equalsIgnoreCase("MOBILE"))
                        if (netInfo.isConnected() && netInfo.isAvailable()) {
                            status = true;
                            break;
                        }
                    // Reached only when the current network did not break out of the loop, so the
                    // result is true only if some WIFI or MOBILE entry matched; otherwise the last
                    // entry leaves it false.
                    status = false;
                }
            }
            else {
                status = false;
            }
        }
        return status;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Sets up the views, an optional tutorial and the song list, then starts the category load or
     * a connectivity prompt, and finally wires the search, language and back controls.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {

        // Every setup step has its own try, so a failure in one is logged and the later steps
        // still run.
        try {
            super.onCreate(savedInstanceState);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        try {
            setContentView(R.layout.activity_selectaudio);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        try {
            titleView = (TextView) findViewById(R.id.title);
            languageButton = (ImageView) findViewById(R.id.iv_language);
            searchButton = (ImageView) findViewById(R.id.iv_search);
            backButton = (ImageView) findViewById(R.id.iv_back);
            categoryRecycler = (RecyclerView) findViewById(R.id.category_Recycleview);
            searchLabel = (TextView) findViewById(R.id.tv_search);
            searchCloseButton = (ImageView) findViewById(R.id.iv_searchclose);
            searchEdit = (EditText) findViewById(R.id.editText);

            // The loading dialog is non-cancelable and shared by loadCategories and loadSongs,
            // which show and dismiss it around their requests.
            progressDialog = new LoadingDialog();
            progressDialog.setCancelable(false);
            tabIcons.add(R.drawable.ic_audio_cat_1);
            tabIcons.add(R.drawable.ic_audio_cat_2);
            tabIcons.add(R.drawable.ic_audio_cat_3);
            tabIcons.add(R.drawable.ic_audio_cat_4);
            tabIcons.add(R.drawable.ic_audio_cat_5);

        }
        catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // Tabs scroll horizontally; the song list below uses the default vertical layout.
            LinearLayoutManager mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
            categoryRecycler.setLayoutManager(mLayoutManager);
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }

        try {
            // The tutorial is shown only when the stored hint flag for key "1" is true;
            // TutorialListener receives its events.
            Boolean isUserHint = PreferenceHelper.getUserHint(this, "1");
            if (isUserHint) {
                try {
                    // Points the tutorial at the language button, with title "Language Setting"
                    // and a description from string resources.
                    TapTarget tutorialBuilder = TapTarget.forView(findViewById(R.id.iv_language), "Language Setting", getString(R.string.language_text));
                    tutorialBuilder.titleTextColor(R.color.white);
                    tutorialBuilder.outerCircleAlpha(0.96f);
                    tutorialBuilder.outerCircleColor(R.color.black);
                    tutorialBuilder.titleTextSize(22);
                    tutorialBuilder = tutorialBuilder.targetCircleColor(R.color.red);
                    tutorialBuilder.descriptionTextColor(R.color.hintsubcolor);
                    tutorialBuilder.descriptionTextSize(18);
                    tutorialBuilder = tutorialBuilder.textTypeface(Typeface.DEFAULT_BOLD);
                    tutorialBuilder.cancelable(true);
                    tutorialBuilder.drawShadow(false);
                    tutorialBuilder.tintTarget(false);
                    tutorialBuilder.transparentTarget(false);
                    tutorialBuilder.targetRadius(30);
                    tutorialBuilder.id(1);
                    TapTargetView.showFor(SelectSongsActivity.this, tutorialBuilder, new TutorialListener(SelectSongsActivity.this));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Resets the song lists before the adapter is attached, so the new adapter starts with an
        // empty snapshot.
        songList.clear();
        songList = new ArrayList<>();

        allItems.clear();
        allItems = new ArrayList<Object>();

        songAdapter = new SongAdapter();
        songRecycler = (RecyclerView) findViewById(R.id.recycleview);
        songRecycler.setHasFixedSize(true);
        songLayoutManager = new LinearLayoutManager(this);
        // Adds 8 units of spacing between song rows, as set by SpacingItemDecoration.
        SpacingItemDecoration itemDecoration = new SpacingItemDecoration(8);
        songRecycler.setLayoutManager(songLayoutManager);

        songRecycler.addItemDecoration(itemDecoration);
        songRecycler.setAdapter(songAdapter);

        pageSize = 10;


        // Download checks in the song rows build paths from storagePath, so it is set up here if
        // it is null or empty.
        if (Application.storagePath == null || Application.storagePath.equalsIgnoreCase("")) {
            Application.initStoragePath();
        }

        // The checker's callback updates the shared Application.isOnline flag that the branches
        // below and every retry dialog read.
        ConnectionChecker cc = ConnectionChecker.getInstance(SelectSongsActivity.this);
        cc.check(new ConnectionCallbacks.Listener() {
            @Override
            public void onResult(boolean status) {
                Application.isOnline = status;
            }
        });
        // Reads the flag as it stands when this line runs. When it is false, isNetworkAvailable
        // decides whether to prompt or to load anyway.
        if (Application.isOnline) {
            try {
                loadCategories();
            }
            catch (Exception exx) {
                exx.printStackTrace();
            }
        }
        else {
            if (!isNetworkAvailable(this)) {
                // The prompt reloads categories only once Application.isOnline is true at the
                // moment the dialog reports a connection; it closes only in that case.
                NoInternetDialog cdd = new NoInternetDialog(new NoInternetDialog.ConnectionListener() {
                    @Override
                    public void onConnected(Dialog dialog) {
                        if (Application.isOnline) {
                            try {
                                loadCategories();
                            }
                            catch (Exception exx) {
                                exx.printStackTrace();
                            }
                            try {
                                dialog.dismiss();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                    }
                });
                cdd.setCancelable(false);
                cdd.show(getFragmentManager(), "");
            }
            else {
                // The system reports a network even though the flag is false, so categories are
                // requested directly.
                try {
                    loadCategories();
                }
                catch (Exception exx) {
                    exx.printStackTrace();
                }
            }
        }

        try {
            // Tapping the search label swaps it for an empty edit field with focus and a forced
            // soft keyboard.
            searchLabel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    searchLabel.setVisibility(View.GONE);
                    searchEdit.setText("");
                    searchEdit.setVisibility(View.VISIBLE);
                    searchEdit.requestFocus();
                    searchCloseButton.setVisibility(View.VISIBLE);

                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm != null) {
                        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
                    }
                }
            });
        } catch (Exception e1) {
            e1.printStackTrace();
        }

        try {
            // Closing search clears the text; the TextWatcher then calls filterSongs with an empty
            // string, which restores the full list, and the keyboard is hidden.
            searchCloseButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    searchEdit.setVisibility(View.GONE);
                    searchCloseButton.setVisibility(View.GONE);
                    searchEdit.setText("");

                    try {
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        if (imm != null) {
                            try {
                                imm.toggleSoftInput(InputMethodManager.HIDE_IMPLICIT_ONLY, 0);
                            } catch (Exception e1) {
                                e1.printStackTrace();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    searchLabel.setVisibility(View.VISIBLE);
                }
            });
        } catch (Exception e1) {
            e1.printStackTrace();
        }

        try {
            // Filters on every change in the text, including the clears made by the close button
            // and by tab taps.
            searchEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    try {
                        if(songAdapter != null) {
                            try {
                                songAdapter.filterSongs(s.toString());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });
        } catch (Exception e1) {
            e1.printStackTrace();
        }

        try {
            searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent) {
                    // The search action on the keyboard filters again with the current text and
                    // consumes the event; other actions return false so they keep their default
                    // handling.
                    if (id == EditorInfo.IME_ACTION_SEARCH) {
                        try {
                            if(songAdapter != null) {
                                try {
                                    songAdapter.filterSongs(textView.getText().toString());
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        } catch (IndexOutOfBoundsException e1) {
                            e1.printStackTrace();
                        } catch (Exception e2) {
                            e2.printStackTrace();
                        }
                        return true;
                    }
                    return false;
                }
            });
        } catch (Exception e1) {
            e1.printStackTrace();
        }

        try {
            // Opens LanguageActivity with the extra "Changed" set to true.
            languageButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        Intent next = new Intent(SelectSongsActivity.this, LanguageActivity.class);
                        next.putExtra("Changed", true);
                        startActivity(next);
                        ActivityTransitions.applyRightTransition(SelectSongsActivity.this);
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                }
            });
        } catch (Exception e2) {
            e2.printStackTrace();
        }

        try {
            // Back finishes the activity; the system back key goes through onBackPressed, which
            // only calls the superclass.
            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        finish();
                    } catch (Exception ez) {
                        ez.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Requests the category list for the current language. It rebuilds the tab strip, hides the
     * loading dialog, then requests the first category's songs.
     */
    public void loadCategories() {
        try {
            // Old categories are dropped before the request, so the tabs are empty until a
            // response rebuilds them.
            Application.categories.clear();
            Application.categories = new ArrayList<Category>();

            try {
                // Showing the same dialog fragment twice is avoided by checking whether it is
                // already added.
                if (!progressDialog.isAdded()) {
                    try {
                        progressDialog.show(getSupportFragmentManager(), "");
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            } catch (Exception e2) {
                e2.printStackTrace();
            }
            // An id of 0 means no language has been chosen yet, so the stored language preference
            // is used instead.
            if (Application.categoryId == 0) {
                Application.categoryId = PreferenceHelper.getLanguage(this);
            }

            // GET Application.baseUrl/Get_Category/<categoryId>; the response body is parsed as a
            // JSON object with a boolean "flag" and a "data" array.
            Request jsonStringRequest = new StringRequest(Request.Method.GET, Application.baseUrl + "/Get_Category/"+Application.categoryId, new Response.Listener() {
                @Override
                public void onResponse(Object jsonString) {
                    try {
                        final JSONObject jsonObject = new JSONObject((String) jsonString);
                        // A false flag only hides the loading dialog; categories stay empty, and
                        // the code after the parse still rebuilds the tabs and tries to load
                        // songs.
                        boolean isLoaded = jsonObject.getBoolean("flag");
                        if (isLoaded) {
                            try {
                                // The parse continues only when "data" exists and is not a JSON
                                // object, that is, when it holds the array of categories.
                                if (jsonObject.has("data") && jsonObject.optJSONObject("data") == null) {
                                    try {
                                        JSONArray data = jsonObject.getJSONArray("data");
                                        Application.categories.clear();
                                        Application.categories = new ArrayList<Category>();
                                        for (int i = 0; i < data.length(); i++) {
                                            // The first category always gets id 0, and the rest
                                            // keep their JSON ids; for example, ids 7 and 12 from
                                            // the server become 0 and 12.
                                            if (i == 0) {
                                                Application.categories.add(new Category(0, data.getJSONObject(i).getString("name"), data.getJSONObject(i).getString("icon"), data.getJSONObject(i).getString("color_code")));
                                            } else {
                                                Application.categories.add(new Category(data.getJSONObject(i).getInt("id"), data.getJSONObject(i).getString("name"), data.getJSONObject(i).getString("icon"), data.getJSONObject(i).getString("color_code")));
                                            }
                                        }
                                    } catch (Exception exception) {
                                        exception.printStackTrace();
                                    }
                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                        else {
                            try {
                                if (progressDialog.isAdded()) {
                                    progressDialog.dismiss();
                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                    } catch (JSONException exx) {
                        exx.printStackTrace();
                    }

                    // Runs after any parse outcome, including failures, so the strip always
                    // reflects the current contents of Application.categories.
                    tabAdapter = new TabAdapter();
                    categoryRecycler.setAdapter(tabAdapter);

                    try {
                        if (progressDialog.isAdded()) {
                            try {
                                progressDialog.dismiss();
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }

                    // Loads songs for the first tab, matching the highlight set by the new
                    // adapter. With no categories, get(0) throws and the failure is only logged.
                    if (Application.isOnline) {
                        try {
                            loadSongs(Application.categories.get(0).id);
                        } catch (Exception exx) {
                            exx.printStackTrace();
                        }
                    } else {
                        Toast.makeText(getApplicationContext(), "3333", Toast.LENGTH_SHORT).show();
                        NoInternetDialog cdd = new NoInternetDialog(new NoInternetDialog.ConnectionListener() {
                            @Override
                            public void onConnected(Dialog dialog) {
                                if (Application.isOnline) {
                                    try {
                                        loadSongs(Application.categories.get(0).id);
                                    } catch (Exception exx) {
                                        exx.printStackTrace();
                                    }
                                    try {
                                        dialog.dismiss();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        });
                        cdd.setCancelable(false);
                        cdd.show(getFragmentManager(), "");
                    }
                }
            }, new Response.ErrorListener() {
                // A network or server error only hides the loading dialog; no tabs are rebuilt and
                // no songs are requested.
                @Override
                public void onErrorResponse(VolleyError e) {
                    try {
                        if (progressDialog.isAdded()) {
                            try {
                                progressDialog.dismiss();
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }
                }
            }) {
                // Both overrides return empty maps, so the GET is sent with no extra form
                // parameters or headers.
                @Override
                public Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<String, String>();
                    return params;
                }

                @Override
                public Map<String, String> getHeaders() {
                    Map<String, String> params = new HashMap<String, String>();
                    return params;
                }
            };

            // Adding request to request queue
            jsonStringRequest.setShouldCache(false);
            // Caching is off so every load fetches fresh data. The request is tagged with the
            // language id it was built for.
            RequestManager.getInstance(getApplicationContext()).addToRequestQueue(jsonStringRequest, "sLanguageSelectionID" + Application.categoryId);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * POSTs to Get_Data for the given category and builds the list of songs and ads the adapter
     * shows. The language id comes from Application.categoryId, and categoryId here is the tab's
     * id.
     */
    public void loadSongs(int categoryId) {
        songList = new ArrayList<>();
        try {
            if(progressDialog != null) {
                // The dialog is shown here with no isAdded check, before the request is built.
                progressDialog.show(getSupportFragmentManager(), "");
                if (Application.baseUrl != null) {
                    // Resets the ad interval to 10 for this response; the field may have been set
                    // smaller by the previous short list.
                    pageSize = 10;
                    Request jsonStringRequest = new StringRequest(Request.Method.POST, Application.baseUrl + "/Get_Data", new Response.Listener() {
                        @Override
                        public void onResponse(Object jsonString) {
                            try {
                                JSONObject jsonObject = new JSONObject((String) jsonString);
                                // Same shape check as for categories: "data" must be present and
                                // not a JSON object.
                                if (jsonObject.has("data") && jsonObject.optJSONObject("data") == null) {
                                    JSONArray data = jsonObject.getJSONArray("data");
                                    // A placeholder first entry shifts the ad positions; it is removed below.
                                    displayedItems = new ArrayList<Object>();
                                    // With pageSize 10, the placeholder makes an ad go before the
                                    // tenth song; after removal the list is nine songs, an ad,
                                    // nine songs, an ad, and so on.
                                    displayedItems.add(null);
                                    // A new snapshot list; it is filled only after the placeholder
                                    // is removed.
                                    allItems = new ArrayList<Object>();
                                    for (int i = 0; i < data.length(); i++) {
                                        // An ad goes in only when the list size is a multiple of
                                        // pageSize at that moment and an ad is ready; if none is
                                        // loaded at that point, the next chance comes ten rows
                                        // later.
                                        if(displayedItems.size() != 0 && displayedItems.size()%pageSize == 0) {
                                            if(AdManager.adLoaded) {
                                                displayedItems.add(AdManager.getNativeAd());
                                            }
                                        }
                                        try {
                                            // Each entry needs name, lyrics, audio and audio_size.
                                            // An entry missing one is skipped with a logged
                                            // JSONException, and index still records its JSON
                                            // position.
                                            displayedItems.add(new SongItem(i, data.getJSONObject(i).getString("name"), data.getJSONObject(i).getString("lyrics"), data.getJSONObject(i).getString("audio"), data.getJSONObject(i).getInt("audio_size")));
                                        } catch (JSONException e1) {
                                            e1.printStackTrace();
                                        }
                                    }
                                    if(data.length() < 10) {
                                        // Short lists get one trailing ad. With 4 songs the list
                                        // is 5 long including the placeholder, pageSize becomes 5,
                                        // 5 % 5 == 0, so an ad is appended after the last song.
                                        // With 0 songs only the ad remains.
                                        pageSize = data.length() + 1;
                                        if(displayedItems.size() != 0 && displayedItems.size()%pageSize == 0) {
                                            if(AdManager.adLoaded) {
                                                displayedItems.add(AdManager.getNativeAd());
                                            }
                                        }
                                    }
                                    else {
                                        // Lists of ten or more keep the interval of ten, and no
                                        // trailing ad is added.
                                        pageSize = 10;
                                    }
                                    try {
                                        // Removes the null placeholder at the front, so every
                                        // displayed element is a SongItem or an ad.
                                        displayedItems.remove(0);
                                        // The snapshot includes the ads, so an empty search query
                                        // restores them along with the songs.
                                        allItems.addAll(displayedItems);
                                        songAdapter.notifyDataSetChanged();
                                    } catch(Exception er) {
                                        er.printStackTrace();
                                    }
                                }
                            } catch (JSONException e2) {
                                e2.printStackTrace();
                            }
                            // The dialog is hidden after every response, whether or not the JSON
                            // had a usable "data" array.
                            try {
                                if(progressDialog != null) {

                                    try {
                                        if(progressDialog.isAdded()) {
                                            progressDialog.dismiss();
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }, new Response.ErrorListener() {
                        // On a request error the message goes to VolleyLog and the dialog is
                        // hidden; the previous list stays on screen.
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            try {
                                VolleyLog.d("Volly", "Error: " + error.getMessage());
                                if(progressDialog != null) {

                                    try {
                                        if(progressDialog.isAdded()) {
                                            progressDialog.dismiss();
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            } catch (Exception e2) {
                                e2.printStackTrace();
                            }
                        }
                    }) {

                        @Override
                        public Map<String, String> getParams() {
                            // Posting parameters
                            Map<String, String> params = new HashMap<String, String>();
                            try {
                                // category_id carries the language id from Application.categoryId,
                                // and sub_category_id carries the tab id passed in.
                                params.put("category_id", String.valueOf(Application.categoryId));
                                params.put("sub_category_id", "" + categoryId);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            return params;
                        }

                        @Override
                        public Map<String, String> getHeaders() {
                            HashMap<String, String> headers = new HashMap<String, String>();
                            return headers;
                        }
                    };

                    // Adding request to request queue
                    try {
                        // Caching is off, as for categories, and the request is queued with an
                        // empty tag.
                        jsonStringRequest.setShouldCache(false);
                        RequestManager.getInstance(getApplicationContext()).addToRequestQueue(jsonStringRequest, "");
                    } catch (Exception ep) {
                        ep.printStackTrace();
                    }
                }
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }

    }

    /**
     * Reloads categories once after the static flag has been set. Clearing the flag first means
     * later resumes do nothing until it is set again.
     */
    @Override
    public void onResume() {
        super.onResume();

        try {
            if (refreshOnResume) {
                refreshOnResume = false;

                // Offline handling follows the same pattern as onCreate: a non-cancelable
                // NoInternetDialog retries the load once Application.isOnline is true.
                if (Application.isOnline) {
                    try {
                        loadCategories();
                    }
                    catch (Exception exx) {
                        exx.printStackTrace();
                    }
                }
                else {
                    Toast.makeText(getApplicationContext(), "2222", Toast.LENGTH_SHORT).show();
                    NoInternetDialog cdd = new NoInternetDialog(new NoInternetDialog.ConnectionListener() {
                        @Override
                        public void onConnected(Dialog dialog) {
                            if(Application.isOnline) {
                                try {
                                    loadCategories();
                                }
                                catch (Exception exx) {
                                    exx.printStackTrace();
                                }
                                try {
                                    dialog.dismiss();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    });
                    cdd.setCancelable(false);
                    cdd.show(getFragmentManager(), "");
                }
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Releases the shared PlayerManager instance each time the activity stops, after the
     * superclass call; a failure is only logged.
     */
    @Override
    public void onStop() {
        super.onStop();
        try {
            PlayerManager.getInstance().release();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
