/*
 * Shows a paged two-column grid of videos for one category, with native ads mixed in, and opens
 * the download screen when a thumbnail is tapped. onCreate sends the request for page 1 through
 * loadEffects, with type "3" and the category id from the intent. Each response appends videos and
 * ad objects to the shared items list, which CategoryAdapter renders directly. When the adapter
 * binds the last item it calls onComplete, which requests the next page while currentPage is below
 * totalPages, so loading is driven by scrolling. Every third thumbnail tap goes through an
 * interstitial ad before the download screen opens.
 */
package com.fenretor.lyricalvideostatusmaker.Magic.Activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import imageloader.ImageLoader;
import app.util.Callback2;
import app.util.Constants;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.fenretor.lyricalvideostatusmaker.Magic.Retrofit.APIInterface;
import com.fenretor.lyricalvideostatusmaker.Magic.Retrofit.RetrofitClient;
import com.fenretor.lyricalvideostatusmaker.R;
import com.fenretor.lyricalvideostatusmaker.utils.AdManager;
import com.fenretor.lyricalvideostatusmaker.utils.SpacingItemDecoration;
import remote.model.VideoItem;
import remote.model.VideoResponse;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CategoryWiseActivity extends AppCompatActivity implements Callback2 {

    ImageView backButton;
    TextView titleView;
    RelativeLayout loader;
    APIInterface apiInterface;
    CategoryAdapter adapter;

    RecyclerView recyclerView;
    List<VideoItem> videoList = new ArrayList<>();

    /**
     * totalPages is read only from the page 1 response; while it stays 0, onComplete never asks
     * for more.
     */
    public int currentPage = 1,totalPages = 0;
    int pageSize = 5;
    /**
     * Mixed list of VideoItem and native ad objects, indexed by adapter position; loadEffects
     * appends to it and drops its own placeholder, and the adapter reads it.
     */
    ArrayList<Object> items = new ArrayList<>();
    /**
     * adClickCount starts at 1 and counts thumbnail taps toward adClickLimit; with limit 3, taps
     * one and two open the download screen directly, and tap three takes the interstitial path and
     * resets the count to 1.
     */
    int adClickCount = 1;
    int adClickLimit = 3;

    /**
     * Sends the request asynchronously; Retrofit on Android runs the callbacks on the main thread,
     * so they can touch items, the adapter and the loader. page is final so the callbacks can
     * compare it with currentPage when the response or failure arrives.
     */
    private void loadEffects(String type,String category,final int page)
    {

        Call<VideoResponse> call = apiInterface.getEffectsList(type,category,page);

        call.enqueue(new Callback<VideoResponse>() {

            @Override
            public void onResponse(Call<VideoResponse> call, Response<VideoResponse> response) {

                if(page == 1)
                {
                    try {

                        // A missing body or data throws here and is caught, leaving totalPages at
                        // 0, so no further pages are requested.
                        totalPages = response.body().data.totalPages;

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }


                // temporary first entry, removed again below
                if(items.size()==0)
                    items.add(null);


                try {

                    // A null body, data or videos list throws and skips the whole loop, so nothing
                    // from this page is added.
                    List<VideoItem> videoList = response.body().data.videos;

                    // a native ad after every pageSize entries
                    for (int i = 0;i<videoList.size();i++)
                    {
                        // The placeholder makes the first check see size 1, so with pageSize 5 and
                        // five videos the list becomes null,v,v,v,v,ad,v; once the placeholder is
                        // removed, the ad sits at index 4, after four videos. On later pages the
                        // check counts the items already present, ads included.
                        if (items.size() != 0 && items.size() % pageSize == 0)
                            items.add(AdManager.getNativeAd());

                        items.add(videoList.get(i));
                    }



                } catch (Exception e) {
                    e.printStackTrace();
                }

                // A short first page still gets one ad at its end: two videos give null,v,v, and
                // size 3 < 5 appends an ad, so the list ends as v,v,ad. This check runs before the
                // placeholder is removed, so it counts the placeholder.
                if (items.size() < pageSize)
                    items.add(AdManager.getNativeAd());


                // Dropping the placeholder before notifyDataSetChanged means the adapter is told
                // about the list only once the placeholder is gone.
                if(items.get(0) == null)
                    items.remove(0);

                try {
                    adapter.notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // The loader is hidden after every response, including one whose body could not be
                // read.
                loader.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(Call<VideoResponse> call, Throwable t) {
                // Hiding the loader and stepping currentPage back are the only effects of a
                // failure; items is left as it was.
                loader.setVisibility(View.GONE);
                // The failed page is asked for again at the next end of the list.
                if (page == currentPage) currentPage = page - 1;
            }
        });

    }


    @Override
    public void onCreate(Bundle savedInstanceState) {

        // The fullscreen flag is set before super.onCreate and setContentView, so the window has
        // it before any content is added.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_magic_categorywise);

        backButton = findViewById(R.id.iv_back);
        titleView = findViewById(R.id.tv_title);
        loader = findViewById(R.id.lv_loader);
        recyclerView = findViewById(R.id.recycleview_data);

        Context context = getApplicationContext();
        GridLayoutManager layoutManager = new GridLayoutManager(context, 2);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new SpacingItemDecoration(5));

        adapter = new CategoryAdapter();
        recyclerView.setAdapter(adapter);

        String title = getIntent().getStringExtra("title");
        titleView.setText(title);

        // items stays empty until the first response arrives, so no bind, and no
        // listener.onComplete call, can happen before this assignment.
        adapter.listener = CategoryWiseActivity.this;

        loader.setVisibility(View.VISIBLE);

        apiInterface = RetrofitClient.getRetrofit().create(APIInterface.class);
        // The category id defaults to 0 when the intent lacks "id"; onComplete rebuilds the same
        // expression for each later page.
        loadEffects("3",String.valueOf(getIntent().getIntExtra("id",0)),1);


        backButton.setOnClickListener(view -> {
            finish();
        });
    }


    /**
     * Called by the adapter when the last item is bound. currentPage advances as soon as the
     * request is sent, not when its response arrives, and steps back if the request fails.
     */
    @Override
    public void onComplete() {
        // With totalPages 3, the last bind on page 1 requests page 2, the last bind on page 2
        // requests page 3, and after that 3 > 3 is false, so nothing more is sent.
        if(totalPages>currentPage)
        {
            currentPage = currentPage+1;
            loadEffects("3",String.valueOf(getIntent().getIntExtra("id",0)),currentPage);
        }
    }

    public final class CategoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        public CategoryAdapter(){}
        Callback2 listener;
        /**
         * typeAd shares the value 0 that getItemViewType returns for a null entry, so a null entry
         * is handed to the ad view holder and to ad binding.
         */
        final int typeAd = 0;
        final int typeItem = 1;


        @Override
        public final int getItemCount() {
            return items.size();
        }

        @Override
        public int getItemViewType(int position) {

            Object item = items.get(position);
            if (item == null) {
                return 0;
            }else if (item instanceof UnifiedNativeAd) {
                return typeAd;
            } else {
                return typeItem;
            }
        }


        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            // Any view type other than typeAd, which here can only be typeItem, gets the video
            // cell layout.
            if(viewType == typeAd)
            {
                View itemView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.google_native_recycleview, parent, false);
                return new AdViewHolder(itemView);
            }else
            {
                return new VideoViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.adepter_magic_videolist, parent, false));
            }

        }


        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

            // Ad binding: the asset views are registered again on the same adView, then each
            // optional asset is shown when present and hidden when null. Any exception inside is
            // caught and printed, leaving the cell as it was.
            if (getItemViewType(position) == typeAd) { // we have an ad,

                UnifiedNativeAd nativeAd = null;
                try {
                    nativeAd = (UnifiedNativeAd) items.get(position);
                    final UnifiedNativeAd mNativeAd = nativeAd;

                    final AdViewHolder mAdViewHolder = (AdViewHolder) holder;
                    UnifiedNativeAdView adView = mAdViewHolder.adView;

                    adView.setMediaView((MediaView) adView.findViewById(R.id.ad_media));
                    adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
                    adView.setBodyView(adView.findViewById(R.id.ad_body));
                    adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
                    adView.setIconView(adView.findViewById(R.id.ad_app_icon));
                    adView.setPriceView(adView.findViewById(R.id.ad_price));
                    adView.setStarRatingView(adView.findViewById(R.id.ad_stars));
                    adView.setStoreView(adView.findViewById(R.id.ad_store));
                    adView.setAdvertiserView(adView.findViewById(R.id.ad_advertiser));

                    ((TextView) adView.getHeadlineView()).setText(mNativeAd.getHeadline());


                    // Body, call to action, price, store, rating and advertiser switch to
                    // INVISIBLE so their space stays; a missing icon uses GONE instead and frees
                    // its space.
                    if (mNativeAd.getBody() == null) {
                        adView.getBodyView().setVisibility(View.INVISIBLE);
                    } else {
                        adView.getBodyView().setVisibility(View.VISIBLE);
                        ((TextView) adView.getBodyView()).setText(mNativeAd.getBody());
                    }

                    if (mNativeAd.getCallToAction() == null) {
                        adView.getCallToActionView().setVisibility(View.INVISIBLE);
                    } else {
                        adView.getCallToActionView().setVisibility(View.VISIBLE);
                        ((Button) adView.getCallToActionView()).setText(mNativeAd.getCallToAction());
                    }

                    if (mNativeAd.getIcon() == null) {
                        adView.getIconView().setVisibility(View.GONE);
                    } else {
                        ((ImageView) adView.getIconView()).setImageDrawable(mNativeAd.getIcon().getDrawable());
                        adView.getIconView().setVisibility(View.VISIBLE);
                    }

                    if (mNativeAd.getPrice() == null) {
                        adView.getPriceView().setVisibility(View.INVISIBLE);
                    } else {
                        adView.getPriceView().setVisibility(View.VISIBLE);
                        ((TextView) adView.getPriceView()).setText(mNativeAd.getPrice());
                    }

                    if (mNativeAd.getStore() == null) {
                        adView.getStoreView().setVisibility(View.INVISIBLE);
                    } else {
                        adView.getStoreView().setVisibility(View.VISIBLE);
                        ((TextView) adView.getStoreView()).setText(mNativeAd.getStore());
                    }

                    if (mNativeAd.getStarRating() == null) {
                        adView.getStarRatingView().setVisibility(View.INVISIBLE);
                    } else {
                        ((RatingBar) adView.getStarRatingView()).setRating(mNativeAd.getStarRating().floatValue());
                        adView.getStarRatingView().setVisibility(View.VISIBLE);
                    }

                    if (mNativeAd.getAdvertiser() == null) {
                        adView.getAdvertiserView().setVisibility(View.INVISIBLE);
                    } else {
                        ((TextView) adView.getAdvertiserView()).setText(mNativeAd.getAdvertiser());
                        adView.getAdvertiserView().setVisibility(View.VISIBLE);
                    }

                    // setNativeAd is called after all asset views are filled, registering the ad
                    // with the populated view.
                    adView.setNativeAd(mNativeAd);

                    VideoController vc = mNativeAd.getVideoController();


                    // A lifecycle callback is attached only for ads with video content; its
                    // onVideoEnd does nothing beyond the superclass.
                    if (vc.hasVideoContent()) {
                        vc.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
                            @Override
                            public void onVideoEnd() {
                                super.onVideoEnd();
                            }
                        });
                    }
                    try {
                        // The ad_nativeTxt lookup has its own try, so a layout without that view
                        // throws here and is caught without skipping the rest of the binding.
                        adView.findViewById(R.id.ad_nativeTxt).setVisibility(View.GONE);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }else {



                final VideoViewHolder videoViewHolder = ((VideoViewHolder) holder);

                // Positions that are not the ad type hold the VideoItem objects loadEffects
                // appended, so this cast matches them.
                final VideoItem item = (VideoItem) items.get(position);
                ImageLoader.with(getApplicationContext())
                        .load(item.thumbnailUrl)
                        .into(videoViewHolder.thumbView);


                videoViewHolder.nameView.setText(item.title);


                videoViewHolder.thumbView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // The tapped item is stored in the static BaseActivity.selectedVideo
                        // before any of the three routes to DownloadVideoActivity, since the
                        // intent carries only the savedFilePathKey extra.
                        BaseActivity.selectedVideo = item;

                        if(adClickCount>=adClickLimit) {

                            System.out.println("====>>>>"+adClickCount);
                            adClickCount =1;
                            // The listener's onAdClosed() opens the download screen, requests a new
                            // interstitial. That path reaches the next screen only through the ad
                            // callback.
                            final InterstitialAd interstitialAd = AdManager.loadAndGetInterstitial(CategoryWiseActivity.this);


                            interstitialAd.setAdListener(new AdListener() {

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
                                    Intent intent = new Intent(getApplicationContext(), DownloadVideoActivity.class);
                                    intent.putExtra(Constants.savedFilePathKey, "");
                                    startActivity(intent);
                                    AdManager.loadGoogleInterstitial(CategoryWiseActivity.this);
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

                                @Override public void onAdFailedToLoad(int error) {

                                }
                            });

                            try {
                                // A loaded ad is shown, and navigation then waits for onAdClosed;
                                // otherwise the download screen opens at once, so the tap that
                                // reached the limit still leads to the next screen.
                                if(interstitialAd!=null && interstitialAd.isLoaded()) {
                                    try {
                                        interstitialAd.show();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }else
                                {


                                    Intent intent = new Intent(getApplicationContext(), DownloadVideoActivity.class);
                                    intent.putExtra(Constants.savedFilePathKey, "");
                                    startActivity(intent);
                                }
                            }catch (Exception e) {
                                e.printStackTrace();
                            }
                        }else
                        {
                            // Taps below the limit open the download screen directly and move the
                            // count one step closer, so 1 becomes 2.
                            adClickCount = adClickCount + 1;
                            System.out.println("====>>>>"+adClickCount);

                            Intent intent = new Intent(getApplicationContext(), DownloadVideoActivity.class);
                            intent.putExtra(Constants.savedFilePathKey, "");
                            startActivity(intent);
                        }
                    }
                });
            }

            try {
                // Requiring more than one item keeps a single-item list from requesting the next
                // page when it is first bound.
                if (items.size() > 1) {
                    Log.e("onBindViewHolder: ","position"+position);

                    // last item bound: ask for the next page
                    if (position == items.size() - 1) {
                        // The last position can be bound several times, but currentPage advances
                        // when the request is sent, so each call asks for the page after the last
                        // one requested.
                        listener.onComplete();
                        Log.e("onBindViewHolder: ","onBottomReached"+position);
                    }
                }
            } catch (Exception e) {
                try {
                    e.printStackTrace();
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
            }

        }

         final class VideoViewHolder extends RecyclerView.ViewHolder {

            ImageView thumbView;
            TextView nameView;

            VideoViewHolder(View itemView) {
                super(itemView);
                thumbView = itemView.findViewById(R.id.iv_thumb);
                nameView = itemView.findViewById(R.id.tv_name);

            }
        }

        /**
         * Looks up the UnifiedNativeAdView and registers its asset views once, when the holder is
         * created; onBindViewHolder registers the same views again on every bind.
         */
        public final class AdViewHolder extends RecyclerView.ViewHolder {

             UnifiedNativeAdView adView;

             AdViewHolder(View view) {
                super(view);
                adView = (UnifiedNativeAdView) view.findViewById(R.id.ad_view);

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
    }


}
