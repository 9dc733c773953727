/*
 * Shows a two-column feed of videos fetched page by page from a Retrofit API, mixed with native
 * ads, below a horizontal strip of eight fixed categories. onCreate sets up both lists and
 * requests page 1. loadEffects appends each response to the shared items list, inserting ads as it
 * goes. The content adapter calls Callback2.onComplete when its last entry is bound, which
 * requests the next page while currentPage is below totalPages. Tapping a video or category opens
 * DownloadVideoActivity or CategoryWiseActivity, and every third tap in each list first shows an
 * interstitial if one is loaded, navigating once it closes.
 */
package com.fenretor.lyricalvideostatusmaker.Activity;

import android.annotation.SuppressLint;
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
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.fenretor.lyricalvideostatusmaker.Magic.Activity.BaseActivity;
import com.fenretor.lyricalvideostatusmaker.Magic.Activity.CategoryWiseActivity;
import com.fenretor.lyricalvideostatusmaker.Magic.Activity.DownloadVideoActivity;
import com.fenretor.lyricalvideostatusmaker.Magic.Retrofit.APIInterface;
import com.fenretor.lyricalvideostatusmaker.Magic.Retrofit.RetrofitClient;
import com.fenretor.lyricalvideostatusmaker.R;
import com.fenretor.lyricalvideostatusmaker.utils.AdManager;
import com.fenretor.lyricalvideostatusmaker.utils.SpacingItemDecoration;

import app.util.Callback2;
import app.util.Constants;

import java.util.ArrayList;
import java.util.List;

import remote.model.VideoItem;
import remote.model.VideoResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements Callback2 so ContentAdapter can report, through onComplete, that the end of the list
 * was bound.
 */
public class ParticalListActivity extends AppCompatActivity implements Callback2 {

    /**
     * Fixed category list, filled once in onCreate and never changed afterwards, so positions
     * captured by category click listeners stay valid.
     */
    ArrayList<CategoryItem> categories = new ArrayList<>();
    RelativeLayout loader;
    RecyclerView categoryRecycler;
    CategoryAdapter categoryAdapter;
    RecyclerView contentRecycler;
    ContentAdapter contentAdapter;
    APIInterface apiInterface;
    int offset = 0;
    List<VideoItem> videoItems = new ArrayList<>();
    /**
     * Last page requested. It is raised before each request and lowered again by onFailure, so a
     * failed page is asked for on the next bottom bind.
     */
    public int currentPage = 1;
    /**
     * Set only from the page-1 response. It stays 0 until then, or if reading it fails, so
     * onComplete requests nothing more.
     */
    public int totalPages = 0;
    /**
     * Number of entries counted between inserted native ads; see the trace in loadEffects.
     */
    int adInterval=5;
    /**
     * Backing list for ContentAdapter, holding VideoItem entries, native ads and, briefly, a null
     * placeholder. getItemViewType decides the row type by inspecting each element.
     */
    ArrayList<Object> items = new ArrayList<>();
    /**
     * Starts at 1 and counts video taps. With adClickLimit 3, taps one and two raise it to 2 and
     * 3, and tap three resets it to 1 and tries an interstitial.
     */
    int adClickCount=1;
    int adClickLimit=3;

    /**
     * Same every-third-tap scheme as adClickCount, kept separately for category taps.
     */
    int categoryClickLimit=3;
    int categoryClickCount=1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Window flags are set first, before super.onCreate and setContentView inflate the
        // content.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_particallist);
        categories.add(new CategoryItem(23,"Love",R.drawable.ic_partical_cate_1));
        categories.add(new CategoryItem(24,"Birthday",R.drawable.ic_partical_cate_2));
        categories.add(new CategoryItem(28,"Lyrical",R.drawable.ic_partical_cate_6));
        categories.add(new CategoryItem(30,"God",R.drawable.ic_partical_cate_8));
        categories.add(new CategoryItem(29,"Magic",R.drawable.ic_partical_cate_7));
        categories.add(new CategoryItem(27,"Panjabi",R.drawable.ic_partical_cate_5));
        categories.add(new CategoryItem(25,"Cool",R.drawable.ic_partical_cate_3));
        categories.add(new CategoryItem(26,"Festival",R.drawable.ic_partical_cate_4));


        loader=findViewById(R.id.lv_loader);

        categoryRecycler = findViewById(R.id.recycleview_cate);
        contentRecycler = findViewById(R.id.recycleview_data);

        categoryRecycler.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false));
        categoryAdapter=new CategoryAdapter();
        categoryRecycler.setAdapter(categoryAdapter);

        GridLayoutManager gridLayoutManager=new GridLayoutManager(getApplicationContext(),2);
        contentRecycler.setLayoutManager(gridLayoutManager);
        contentRecycler.addItemDecoration(new SpacingItemDecoration(5));
        contentAdapter=new ContentAdapter();
        contentRecycler.setAdapter(contentAdapter);
        // Must be set before any row binds. The first bind only happens after loadEffects delivers
        // data, which comes later in this method.
        contentAdapter.callback=this;

        loader.setVisibility(View.VISIBLE);
        apiInterface = RetrofitClient.getRetrofit().create(APIInterface.class);
        // Requests page 1 with the same content type and category arguments that onComplete uses
        // for later pages.
        loadEffects("3","0",1);

        AdManager.loadSecondaryInterstitialAd(this);


    }


    /**
     * One fixed category tile: id and title are sent to CategoryWiseActivity as the "id" and
     * "title" extras, and imageRes is a drawable resource shown by Glide.
     */
    final class CategoryItem{
         public String title;
         int id;
         int imageRes;
         CategoryItem(int id,String title,int imageRes){
             this.id=id;
            this.title=title;
            this.imageRes=imageRes;
        }
    }

    /**
     * Binds the items list. Ad entries get a native-ad layout; video entries get a thumbnail tile
     * whose tap may first show an interstitial. Binding the last entry triggers loading of the
     * next page.
     */
    public final class ContentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        final int typeAd=0;
        final int typeItem=1;
        Callback2 callback;
        final class AdHolder extends RecyclerView.ViewHolder {
            UnifiedNativeAdView adView;
            AdHolder(View view) {
                super(view);
                // Asset views are registered with the ad view once per holder.
                // populateNativeAdView registers the same ids again on every bind.
                adView = view.findViewById(R.id.ad_view);
                adView.setMediaView( (MediaView) adView.findViewById(R.id.ad_media));

                // Set other ad assets.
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

        final class ItemHolder extends RecyclerView.ViewHolder {
            ImageView thumb;
            TextView name;
            ItemHolder(View view) {
                super(view);
                thumb = view.findViewById(R.id.iv_thumb);
                name = view.findViewById(R.id.tv_name);

            }
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            // Any view type other than typeAd gets the video tile layout.
            if (viewType != typeAd) {
                View view=LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.adepter_magic_videolist, viewGroup, false);
                return new ItemHolder(view);

            } else {
                View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.google_native_recycleview, viewGroup, false);
                return new AdHolder(view);
            }
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (getItemViewType(position)==typeAd) {
                // Any exception while binding an ad entry is logged, and the row keeps whatever
                // the inflated layout shows.
                try {
                    UnifiedNativeAd data = (UnifiedNativeAd)items.get(position);
                    populateNativeAdView(data , ((AdHolder) holder).adView);
                }
                catch (Exception e){
                    e.printStackTrace();
                }


            } else {
                ItemHolder itemHolder = (ItemHolder) holder;
                final VideoItem item=(VideoItem) items.get(position);
                Glide.with(getApplicationContext())
                        .load(item.thumbnailUrl)
                        .into(itemHolder.thumb);
                itemHolder.name.setText(item.title);
                itemHolder.thumb.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The clicked video travels through the static BaseActivity.selectedVideo,
                        // not the intent. It is set before branching so every navigation path
                        // below sees it.
                        BaseActivity.selectedVideo = item;
                        // Every adClickLimit-th click shows an interstitial before opening the video
                        if(adClickCount>=adClickLimit){
                            System.out.println("====>>>>"+adClickCount);
                            adClickCount=1;
                            // The listener is attached before show so that onAdClosed can perform
                            // the navigation once the user dismisses the ad.
                            final InterstitialAd interstitial= AdManager.loadAndGetInterstitial(ParticalListActivity.this);
                            interstitial.setAdListener(new AdListener() {
                                @Override
                                public void onAdLoaded() {
                                    super.onAdLoaded();
                                }

                                @Override
                                public void onAdFailedToLoad(int errorCode) {


                                }

                                @Override
                                public void onAdOpened() {
                                    super.onAdOpened();
                                }

                                @Override
                                public void onAdClosed() {
                                    // Navigation waits for the ad to close, then another
                                    // interstitial load is started for the next third tap.
                                    Intent intent = new Intent(getApplicationContext(), DownloadVideoActivity.class);
                                    intent.putExtra(Constants.savedFilePathKey,"");
                                    startActivity(intent);
                                    AdManager.loadGoogleInterstitial(ParticalListActivity.this);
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
                                // If the interstitial is not loaded at this moment, the tap
                                // navigates straight away. The ad is skipped for this cycle
                                // because the counter was already reset.
                                if(interstitial!=null&&interstitial.isLoaded())
                                {
                                    try {
                                        interstitial.show();
                                    }
                                    catch (Exception ex)
                                    {

                                        ex.printStackTrace();
                                    }
                                }
                                else
                                {
                                    Intent intent = new Intent(getApplicationContext(), DownloadVideoActivity.class);
                                    intent.putExtra(Constants.savedFilePathKey,"");
                                    startActivity(intent);
                                }

                            }
                            catch (Exception ex)
                            {
                                ex.printStackTrace();
                            }
                        }
                        else {
                            adClickCount++;
                            System.out.println("====>>>>"+adClickCount);
                            Intent intent = new Intent(getApplicationContext(), DownloadVideoActivity.class);
                            intent.putExtra(Constants.savedFilePathKey,"");
                            startActivity(intent);
                        }



                    }
                });
            }
            // Request the next page once the last item is bound
            try {
                // A list of one entry or fewer never triggers paging. With 12 entries, binding
                // position 11 calls onComplete.
                if(items.size()>1) {
                    Log.e("onBindViewHolder: ", "position" + position);
                    if (position == items.size() - 1) {
                        callback.onComplete();
                        Log.e("onBindViewHolder: ", "onBottomReached" + position);
                    }
                }
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
            }

        }

        @Override
        public final int getItemCount() {
            return items.size();
        }

        @Override
        public final int getItemViewType(int position) {
            // null entries are also typed as ads, which keeps them off the VideoItem path in
            // onBindViewHolder.
            Object data = items.get(position);
            if (data == null) {
                return typeAd;
            }
            else if (data instanceof UnifiedNativeAd)
            {
                return typeAd;
            }
            else {
                return typeItem;
            }

        }
    }

    /**
     * Horizontal category strip over the fixed categories list. A tap opens CategoryWiseActivity
     * with that category's id and title, showing an interstitial on every categoryClickLimit-th
     * tap.
     */
    public final class CategoryAdapter extends RecyclerView.Adapter {

        @Override
        public final int getItemCount() {
            return categories.size();
        }
        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup,  int viewType) {
            View view=LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.adepter_partical_cat, viewGroup, false);
            return new CategoryHolder(view);

        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder holder,  @SuppressLint("RecyclerView") final int position) {
                CategoryHolder itemHolder = (CategoryHolder) holder;
                Glide.with(getApplicationContext())
                        .load(categories.get(position).imageRes)
                        .into(itemHolder.thumb);
                // The tint overlay is hidden on every bind; nothing shown here makes it visible.
                itemHolder.tint.setVisibility(View.INVISIBLE);
                itemHolder.thumb.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Every categoryClickLimit-th click shows an interstitial before opening the category
                        if(categoryClickCount>=categoryClickLimit){
                            categoryClickCount=1;
                            final InterstitialAd interstitial= AdManager.loadAndGetInterstitial(ParticalListActivity.this);
                            interstitial.setAdListener(new AdListener() {
                                @Override
                                public void onAdLoaded() {
                                    super.onAdLoaded();
                                }

                                @Override
                                public void onAdFailedToLoad(int errorCode) {


                                }

                                @Override
                                public void onAdOpened() {
                                    super.onAdOpened();
                                }

                                @Override
                                public void onAdClosed() {
                                    startActivity(new Intent(getApplicationContext(), CategoryWiseActivity.class)
                                            .putExtra("id", categories.get(position).id)
                                            .putExtra("title", categories.get(position).title));
                                    AdManager.loadGoogleInterstitial(ParticalListActivity.this);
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
                                // When no interstitial is loaded, the category opens immediately
                                // and the counter, already reset to 1, starts a new cycle.
                                if(interstitial!=null&&interstitial.isLoaded())
                                {
                                    try {
                                        interstitial.show();
                                    }
                                    catch (Exception ex)
                                    {

                                        ex.printStackTrace();
                                    }
                                }
                                else
                                {
                                    startActivity(new Intent(getApplicationContext(), CategoryWiseActivity.class)
                                            .putExtra("id", categories.get(position).id)
                                            .putExtra("title", categories.get(position).title));
                                }

                            }
                            catch (Exception ex)
                            {
                                ex.printStackTrace();
                            }
                        }
                        else {
                            // Counting up here means the tap after the count reaches
                            // categoryClickLimit goes through the interstitial branch.
                            categoryClickCount++;
                            startActivity(new Intent(getApplicationContext(), CategoryWiseActivity.class)
                                    .putExtra("id", categories.get(position).id)
                                    .putExtra("title", categories.get(position).title));
                        }

                    }
                });


        }

        public final class CategoryHolder extends RecyclerView.ViewHolder {
            public ImageView thumb;
            ImageView tint;
            public CategoryHolder(View view) {
                super(view);
                thumb = view.findViewById(R.id.iv_cate_thumb);
                tint = view.findViewById(R.id.tv_tint);
            }
        }
    }

    /**
     * Fetches one page asynchronously and appends it, with native ads, to items on the main
     * thread. page is captured so onFailure can compare it with currentPage.
     */
    private void loadEffects(String contentType, String categoryId, final int page) {
        Call<VideoResponse> call = apiInterface.getEffectsList(contentType,categoryId,page);
        call.enqueue(new Callback<VideoResponse>() {
            @Override
            public void onResponse(Call<VideoResponse> call, Response<VideoResponse> response) {
                // An error status has no body; it is handled as a failure.
                if(response.body() == null){
                    onFailure(call, new Exception("HTTP " + response.code()));
                    return;
                }
                if(page == 1){
                    try {
                        // Only page 1 sets totalPages. If the body lacks data, the exception is
                        // logged and totalPages stays 0, which stops further paging.
                        totalPages = response.body().data.totalPages;
                    }
                    catch (Exception e){
                        e.printStackTrace();
                    }

                }
                // Temporary placeholder so the first ad slot is counted; removed below
                if(items.size() == 0){
                    items.add(null);
                }
                List<VideoItem> newVideoItems = response.body().data.videos;
                // Insert a native ad after every adInterval entries
                for (int i = 0; i <newVideoItems.size() ; i++) {
                    // Trace for a first page of 10 videos: items starts as [null]. An ad is added
                    // when the size reaches 5 and again at 10, giving 13 entries. Removing the
                    // placeholder leaves v0–v3, ad, v4–v7, ad, v8, v9. Later pages keep counting
                    // from the current size.
                    if(items.size() != 0 && items.size() % adInterval == 0){
                        items.add(AdManager.getNativeAd());
                    }
                    items.add(newVideoItems.get(i));
                }
                // Ensures short lists still carry one ad. Two videos give [null, v0, v1], then an
                // appended ad, then [v0, v1, ad] after the removal below.
                if(items.size() < adInterval){
                    items.add(AdManager.getNativeAd());
                }
                if(items.get(0) == null){
                    items.remove(0);
                }
                try {
                    // Rebinds every visible row, so if the last entry is on screen its bind calls
                    // onComplete again at once.
                    contentAdapter.notifyDataSetChanged();
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
                // The loader is shown only in onCreate, so this matters for the first page. Later
                // pages load with no indicator.
                loader.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(Call<VideoResponse> call, Throwable t) {
                System.out.println("======>>>>>>>>>>>>>> " + t.getMessage());
                loader.setVisibility(View.GONE);
                // The page is asked for again the next time the end is reached.
                if(currentPage == page){
                    // Rolls back the increment from onComplete. For example, if page 3 fails,
                    // currentPage returns to 2, and the next bottom bind raises it to 3 and
                    // retries.
                    currentPage = page - 1;
                }

            }
        });
    }


    @Override
    public void onComplete() {
        // Raises currentPage before the request so that onFailure can lower it again if that page
        // fails.
        if(totalPages > currentPage){
            currentPage = currentPage + 1;
            loadEffects("3","0",currentPage);
        }
    }

    /**
     * Fills a UnifiedNativeAdView from the ad's assets. Assets the ad lacks are hidden: the icon
     * with GONE, which collapses its space, and the others with INVISIBLE, which keeps the layout
     * stable.
     */
    public void populateNativeAdView(UnifiedNativeAd nativeAd, UnifiedNativeAdView adView) {
        adView.setMediaView((MediaView) adView.findViewById(R.id.ad_media));

        // Set other ad assets.
        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setBodyView(adView.findViewById(R.id.ad_body));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        adView.setIconView(adView.findViewById(R.id.ad_app_icon));
        adView.setPriceView(adView.findViewById(R.id.ad_price));
        adView.setStarRatingView(adView.findViewById(R.id.ad_stars));
        adView.setStoreView(adView.findViewById(R.id.ad_store));
        adView.setAdvertiserView(adView.findViewById(R.id.ad_advertiser));

        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());


        // Assets that are missing are hidden instead of displayed.
        if (nativeAd.getBody() == null) {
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
            ((ImageView) adView.getIconView()).setImageDrawable(
                    nativeAd.getIcon().getDrawable());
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

        // Called after all assets are filled, linking the ad to the populated view.
        adView.setNativeAd(nativeAd);

        // Get the video controller for the ad.
        VideoController vc = nativeAd.getVideoController();

        // The lifecycle callback only forwards onVideoEnd to the default implementation.
        if (vc.hasVideoContent()) {
            vc.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
                @Override
                public void onVideoEnd() {
                    super.onVideoEnd();
                }
            });
        }
        try {
            // If the layout has no view with this id, findViewById returns null. The resulting
            // exception is caught and logged, and the rest of the ad stays bound.
            View view = adView.findViewById(R.id.ad_nativeTxt);
            view.setVisibility(View.GONE);
        }
        catch (Exception e){
            e.printStackTrace();

        }
    }

}
