/*
 * Turns a chosen video theme into a finished video: it previews the theme's video in ExoPlayer,
 * lets the user fill the theme's image slots through a picker and a crop screen, lets them pick
 * music, then builds and runs an ffmpeg command from the theme's JSON config. LoadMediaTask reads
 * the theme folder and config in the background, then sizes and starts the player and creates the
 * two parallel slot lists. onActivityResult writes cropped images back into those lists, and the
 * Next button checks them before it offers an export. A plain export keeps the watermark, while
 * the rewarded-ad callbacks share pending flags that lead to a watermark-free export. runFfmpeg
 * shows progress in a dialog and, on success, opens VideoViewActivity, after an interstitial if
 * one is loaded.
 */
package com.fenretor.lyricalvideostatusmaker.Magic.Activity;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.adapter.ImageSelectionAdapter;
import app.dialogs.LoadingDialog;
import util.ClickCounter;
import app.util.FileUtils;
import util.PathUtils;

import com.facebook.ads.NativeAdLayout;
import com.github.hiteshsondhi88.libffmpeg.ExecuteBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.FFmpeg;
import com.github.hiteshsondhi88.libffmpeg.LoadBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegNotSupportedException;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.BandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.google.android.exoplayer2.upstream.TransferListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.fenretor.lyricalvideostatusmaker.Activity.VideoViewActivity;
import com.fenretor.lyricalvideostatusmaker.Application;
import com.fenretor.lyricalvideostatusmaker.R;
import com.fenretor.lyricalvideostatusmaker.utils.AdManager;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Scanner;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;
import org.parceler.Parcels;

import remote.model.AudioItem;
import remote.model.VideoItem;

public class VideoCreatingActivity extends BaseActivity implements RewardedVideoAdListener {

    /**
     * Used by runFfmpeg to post the progress-dialog dismissal when ffmpeg.execute throws. Its
     * pending posts are cleared in onDestroy.
     */
    Handler hideHandler = new Handler();
    private Button fullPlayerButton;
    LoadingDialog loadingDialog;

    public static boolean imageAdsEnabled;


    /**
     * Window index passed to every exoPlayer.seekTo call. Nothing in this class changes it from 0.
     */
    int startPosition = 0;
    SimpleExoPlayer exoPlayer;
    RewardedVideoAd rewardedAdHelper;
    String folderName = "";
    ImageView pauseIcon, backIcon;
    ImageView playIcon;
    Handler iconHandler = new Handler();
    TextView effectNameText;
    /**
     * Starts true because onPostExecute starts playback at once. fullPlayerButton toggles it, and
     * pausePlayback sets it false.
     */
    boolean isPlaying = true;
    /**
     * Position in milliseconds used with startPosition for seeking. It is reset to 0 when playback
     * reaches the end.
     */
    long playbackPosition = 0;
    TextView changeMusicText;
    /**
     * One entry per theme image slot, with "" for an empty slot. exportVideo feeds these paths to
     * ffmpeg by index. It is filled only when the theme folder exists, so it stays empty
     * otherwise.
     */
    private ArrayList<String> imagePaths = new ArrayList<>();
    ImageSelectionAdapter imageAdapter;
    /**
     * Set by runFfmpeg's onSuccess. While true, the Next button calls openVideoResult instead of
     * encoding again.
     */
    public boolean exportFinished = false;
    FFmpeg ffmpeg;
    Handler durationHandler = new Handler();
    /**
     * Theme preview source. onPostExecute treats it as a local file if a file exists at that
     * string, and as an HTTP URL otherwise.
     */
    String videoSourceUri = "";
    DefaultTrackSelector trackSelector;
    Dialog creatingDialog;
    /**
     * Parsed from the theme folder file whose name contains "system_log". If no such file parses,
     * it stays null, and exportVideo's first getJSONArray call throws into its Throwable handler,
     * so nothing is encoded.
     */
    JSONObject config;
    CardView playerParent;
    RecyclerView imageRecycler;
    VideoItem themeInfo;
    AudioItem selectedMusic;
    DefaultExtractorsFactory extractorsFactory;
    ExtractorMediaSource mediaSource;
    DefaultHttpDataSourceFactory dataSourceFactory;
    NativeAdLayout nativeAdLayout;
    FrameLayout musicViewFrame;
    ImageView musicIcon;
    LinearLayout musicSelectionLayout;
    boolean pendingAdAfterStop = false;
    /**
     * Set by onRewardedVideoCompleted and onRewarded, and read by onRewardedVideoAdClosed to start
     * the watermark-free export.
     */
    boolean pendingExportAfterAd = false;
    RelativeLayout nextButtonLayout;
    TextView progressText;
    /**
     * Set when Watch is tapped before the rewarded ad has loaded. onRewardedVideoAdLoaded then
     * shows the ad.
     */
    boolean pendingWatchAd = false;
    File tempDirectory;
    /**
     * Extra keys that AudioListActivity's result is read with under REQUEST_PICK_MUSIC.
     */
    public static String EXTRA_AUDIO_PATH = "audio_path";
    public static String EXTRA_START_TIME = "start_time";
    PlayerView playerView;
    /**
     * Expected output length in seconds. LoadMediaTask overwrites it with themeInfo.duration. It
     * divides the ffmpeg time in the progress display and is sent to AudioListActivity as
     * DURATION.
     */
    int musicDurationSeconds = 23;


    public static int REQUEST_PICK_MUSIC = 11;
    /**
     * pendingExportOnLoad marks a Watch tap that started a fresh ad load. If that load fails,
     * onRewardedVideoAdFailedToLoad exports without the watermark.
     */
    boolean pendingExportOnLoad, adReady;
    /**
     * Set only by onRewardedVideoAdFailedToLoad. A later Watch tap then exports without the
     * watermark right away instead of loading another ad.
     */
    boolean adLoadFailed;
    /**
     * Slot being replaced. chooseImage sets it, and handleCropResult uses it as the list index, so
     * it must be below the slot count.
     */
    public static int selectedImageIndex;
    /**
     * First empty slot found by the Next button scan. It is assigned only while null, so an
     * earlier value survives until chooseImage clears it.
     */
    Integer firstEmptyIndex;
    /**
     * Chooses whether exportVideo adds watermark.png as an input, uses config array "b1" instead
     * of "b", and shows an interstitial before encoding.
     */
    boolean includeWatermark = true;
    /**
     * Switched to 9:16 in onPostExecute when the theme width is 540.
     */
    float aspectWidth = 16, aspectHeight = 9;

    /**
     * Passed verbatim to ffmpeg as the -ss value placed before the music input.
     */
    String musicStartTime = "";
    /**
     * Absolute path of the latest export, set by exportVideo and passed to VideoViewActivity as
     * "VideoPath".
     */
    String outputPath = "";

    TextView imageCountText;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent res) {
        super.onActivityResult(requestCode, resultCode, res);
        if (resultCode == RESULT_OK) {
            if (requestCode == 1) {
                Uri imageUri = Uri.parse(res.getStringExtra("imgUrl"));
                if (imageUri != null) {
                    int directoryposition=res.getIntExtra("directoryposition",0);
                    int imageposition=res.getIntExtra("imageposition",0);
                    String tempImage = PathUtils.getTempDirectory(this) + "image" + selectedImageIndex + ".png";

                    // The directory and image positions are forwarded so the crop result can hand
                    // them back; handleCropResult stores them in Application.
                    Intent cropIntent =new Intent(this,CropActivity.class);
                    cropIntent.putExtra("mUrl",imageUri);
                    cropIntent.putExtra("directoryposition",directoryposition);
                    cropIntent.putExtra("imageposition",imageposition);

                    startActivityForResult(cropIntent, 100);
                } else {

                    Toast.makeText(this, R.string.toast_cannot_retrieve_selected_image, Toast.LENGTH_SHORT)
                            .show();
                }
            } else if (requestCode == 69) {
                handleCropResult(res);
            } else if (requestCode == REQUEST_PICK_MUSIC) {
                musicStartTime = res.getStringExtra(EXTRA_START_TIME);
                // The track is unwrapped with Parceler. exportVideo later reads its path, together
                // with musicStartTime.
                selectedMusic = Parcels.unwrap(res.getParcelableExtra(EXTRA_AUDIO_PATH));
                musicSelectionLayout.setVisibility(View.VISIBLE);
                changeMusicText.setText(selectedMusic.title);
                // Restyles the music frame and tints its icon white to show that a track is
                // selected.
                musicViewFrame.setBackground(ContextCompat.getDrawable(Application.getAppContext(), R.drawable.button_shape));
                musicIcon.setColorFilter(Application.getAppContext().getResources().getColor(R.color.colorWhite));
            } else if (requestCode == 100) {
                handleCropResult(res);
            }
        }
    }


    /**
     * Puts the cropped file into slot selectedImageIndex of both lists: imagePaths, which ffmpeg
     * reads, and selectedImagePaths, which the adapter shows. Removing and then adding at the same
     * index keeps the length and order. For example, with ["", "", ""] and index 1, the result is
     * ["", "/crop.png", ""].
     */
    private void handleCropResult(Intent result) {

        Uri resultUri =Uri. parse(result.getStringExtra("cropUrl"));
        if (resultUri != null) {

            String croppedPath = resultUri.getPath();
            File imgCrop = new File(croppedPath);
            PathUtils.scanMedia(this, imgCrop);
            Application.selectedDirectoryPosition=result.getIntExtra("directoryposition",0);
            Application.selectedImagePosition=result.getIntExtra("imageposition",0);
            imagePaths.remove(selectedImageIndex);
            imagePaths.add(selectedImageIndex, croppedPath);
            for (int i=0;i<selectedImagePaths.size();i++)
            {
                Log.e("spider pela= ", selectedImagePaths.get(i));
            }
            selectedImagePaths.remove(selectedImageIndex);
            for (int i=0;i<selectedImagePaths.size();i++)
            {
                Log.e("spider vachhe= ", selectedImagePaths.get(i));
            }
            selectedImagePaths.add(selectedImageIndex, croppedPath);
            for (int i=0;i<selectedImagePaths.size();i++)
            {
                Log.e("spider pachi= ", selectedImagePaths.get(i));
            }
            // From here the adapter shows selectedImagePaths with selection enabled. LoadMediaTask
            // had given it imagePaths with selection off.
            imageAdapter.paths = (selectedImagePaths);
            imageAdapter.selectionEnabled=true;
            imageAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Hands one ffmpeg command to the library instance loaded in onCreate. If it cannot start, e.g.
     * while another command still runs, the progress dialog the caller shows next is dismissed.
     */
    public  void runFfmpeg( String cmd[]) {
        try {
            ffmpeg.execute(cmd, new ExecuteBinaryResponseHandler() {
                @Override
                public void onFailure(String message) {
                    Log.e(" FFMPEG Failed :", message);
                    creatingDialog.dismiss();
                }

                @Override
                public void onStart() {
                    Log.e(" FFMPEG onStart :", "data");

                }

                @Override
                public void onProgress(String message) {
                    try {
                        Log.e(" FFMPEG onProgress :", message);
                        try {

                            // Finds the value after "time=" in ffmpeg's progress output, for
                            // example "time=00:00:11.50" gives "00:00:11.50", which splits into
                            // hours, minutes and seconds.
                            String s = new Scanner(message).findWithinHorizon(Pattern.compile("(?<=time=)[\\d:.]*"), 0);
                            if (s != null) {
                                String tempTime[] = s.split(":");
                                // Guards the division below against a zero duration.
                                if (musicDurationSeconds == 0)
                                    return;

                                // elapsed seconds of the encoded output against the expected duration
                                float progress = ((Integer.parseInt(tempTime[0]) * 3600) + (Integer.parseInt(tempTime[1]) * 60) + (Float.parseFloat(tempTime[2]))) / musicDurationSeconds;
                                // Example: 11.5 s of a 23 s theme gives 0.5, which becomes 50.0
                                // after scaling and is shown as " 50%". Values past the expected
                                // duration are capped at 100.
                                progress *= 100;
                                if (progress > 100)
                                    progress = 100;

                                String value=String.valueOf(progress);
                                // Cutting at the first dot drops the fraction, so "50.0" becomes
                                // "50". The cap keeps the value small enough that String.valueOf
                                // prints it with a dot.
                                progressText.setText(" "+value.substring(0,value.indexOf("."))+"%");
                                Log.d("FFMPEG_PROGRESS: ", "=======PROGRESS======== " + progress);
                            }


                        } catch (Exception e) {
                            e.printStackTrace();

                        }
                    } catch (Exception e) {

                        e.printStackTrace();
                    }
                }

                @Override
                public void onFinish() {
                    Log.d("Finish", "Video finished");
                    // Runs at the end of the command. It kills any leftover ffmpeg process and
                    // then only stores result paths through openVideoResult.
                    ffmpeg.killRunningProcesses();
                    openVideoResult();
                }

                @Override
                public void onSuccess(String s) {
                    Log.d("Success", "Video completed");
                    // Lets a later Next tap skip re-encoding.
                    exportFinished = true;
                    creatingDialog.dismiss();
                    // Either onAdClosed opens the result screen after the ad, or the else branch
                    // opens it at once when no ad is loaded. The flags clear the task, so this
                    // screen and everything beneath it are dropped.
                    final InterstitialAd interstitial = AdManager.loadAndGetInterstitial(VideoCreatingActivity.this);

                    interstitial.setAdListener(new AdListener() {
                        @Override
                        public void onAdLoaded() {
                            super.onAdLoaded();
                        }

                        @Override
                        public void onAdFailedToLoad(int i) {

                        }

                        @Override
                        public void onAdOpened() {
                            super.onAdOpened();
                        }

                        @Override
                        public void onAdClosed() {
                            AdManager.loadGoogleInterstitial(VideoCreatingActivity.this);
                            Intent intent = new Intent(getApplicationContext(), VideoViewActivity.class)
                                    .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            intent.putExtra("VideoPath", outputPath);
                            intent.putExtra("adsBoolean", true);
                            intent.putExtra("rateas", true);
                            startActivity(intent);
                            finish();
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
                        if (interstitial != null && interstitial.isLoaded()) {
                            try {
                                interstitial.show();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            Intent intent = new Intent(getApplicationContext(), VideoViewActivity.class)
                                    .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            intent.putExtra("VideoPath", outputPath);
                            intent.putExtra("adsBoolean", true);
                            intent.putExtra("rateas", true);
                            startActivity(intent);
                            finish();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });
        } catch (Exception e) {
            Log.e(" FFMPEG Failed :", String.valueOf(e));
            // The dismissal is posted to the main-thread handler rather than called directly in
            // the catch.
            hideHandler.post(new Runnable() {
                @Override
                public void run() {
                    creatingDialog.dismiss();
                }
            });
        }
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_creating);
        // The rewarded ad is loaded up front so a Watch tap can show it at once. This activity
        // receives all of its callbacks.
        rewardedAdHelper = MobileAds.getRewardedVideoAdInstance(this);
        rewardedAdHelper.setRewardedVideoAdListener(this);
        rewardedAdHelper.loadAd(getResources().getString(R.string.rewored_video),
                new AdRequest.Builder().build());
        // The watermark is copied once from assets into the storage root, where exportVideo adds
        // it as an ffmpeg input. An existing file is not rewritten.
        File watermark = new File(PathUtils.getStorageRoot(this), "watermark.png");
        if (!watermark.exists()) {
            AssetManager am = getAssets();
            try {
                InputStream is = am.open("watermark.png");
                Bitmap bmp = BitmapFactory.decodeStream(is);
                is.close();
                try {
                    OutputStream output = new FileOutputStream(watermark);
                    // For PNG the quality argument is ignored, because the format is lossless.
                    bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
                    output.close();
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        loadingDialog = new LoadingDialog();
        loadingDialog.setCancelable(false);
        pauseIcon = (ImageView) findViewById(R.id.iv_pause);
        playIcon = (ImageView) findViewById(R.id.iv_play);
        effectNameText = (TextView) findViewById(R.id.tv_effect_name);
        changeMusicText = (TextView) findViewById(R.id.tv_change_music);
        imageRecycler = findViewById(R.id.rv_image_selection);
        musicViewFrame = (FrameLayout) findViewById(R.id.fl_music_view);
        musicIcon = (ImageView) findViewById(R.id.iv_music);
        musicSelectionLayout = (LinearLayout) findViewById(R.id.ll_music_selection);
        playerParent = (CardView) findViewById(R.id.cv_player_parent);
        playerView = findViewById(R.id.pv_video_player);
        fullPlayerButton = (Button) findViewById(R.id.bt_full_player);
        backIcon = findViewById(R.id.ib_icon_back);
        imageCountText=findViewById(R.id.tv_imagecount);
        nextButtonLayout=findViewById(R.id.cv_next);
        // Keeps the screen on while the preview plays and while encoding runs.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // The theme comes from the static BaseActivity.selectedVideo, which must be set before this
        // activity starts.
        themeInfo = BaseActivity.selectedVideo;
        videoSourceUri = themeInfo.videoUrl;

        effectNameText.setText(themeInfo.title);

        try {
            ffmpeg = FFmpeg.getInstance(getApplicationContext());
            // The binary loads asynchronously. A failure here is only logged.
            ffmpeg.loadBinary(new LoadBinaryResponseHandler() {

                @Override
                public void onFailure() {
                    Log.d("FFMPEG START", "EXception no controlada : ");
                }

                @Override
                public void onSuccess() {
                    Log.d("FFMPEG START", "ffmpeg : correct Loaded");
                }
            });
        } catch (FFmpegNotSupportedException e) {
            e.printStackTrace();
        } catch (Exception e) {
            Log.d("FFMPEG START", "EXception no controlada : " + e);
        }



        // Progress dialog for encoding. It is not cancelable and is dismissed only in runFfmpeg, by
        // the ffmpeg callbacks or when the command cannot start.
        creatingDialog = new Dialog(this);
        creatingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        creatingDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        creatingDialog.setContentView(R.layout.dialog_creating_video);
        creatingDialog.setCancelable(false);
        // runFfmpeg's onProgress writes the percentage into this view.
        progressText = (TextView) creatingDialog.findViewById(R.id.progressText);
        nativeAdLayout = (NativeAdLayout) creatingDialog.findViewById(R.id.nativeAdll);
        progressText.setText("0%");


        // Horizontal slot list. The adapter gets its paths only once LoadMediaTask finishes.
        LinearLayoutManager imgManager = new LinearLayoutManager(this);
        imgManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        imageRecycler.setLayoutManager(imgManager);
        imageAdapter = new ImageSelectionAdapter(this);
        imageRecycler.setAdapter(imageAdapter);

        // Folder scanning and config parsing run off the main thread. Player setup follows in
        // onPostExecute.
        new LoadMediaTask().execute();



        nextButtonLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(exportFinished)
                {
                    openVideoResult();
                    return;
                }
                // imageSelectionFinished stays true only if every slot is non-empty, because the
                // loop breaks at the first empty one. For example, ["a", "", "c"] stops at index 1
                // with false. With no slots the loop never runs, so the result is false.
                boolean imageSelectionFinished = false;
                for (int i = 0; i < selectedImagePaths.size(); i++) {
                    if (!selectedImagePaths.get(i).equalsIgnoreCase("")) {
                        imageSelectionFinished = true;
                        continue;
                    }
                    else {
                        imageSelectionFinished = false;
                        if (firstEmptyIndex == null) {
                            firstEmptyIndex = i;
                        }
                        break;
                    }
                }
                // An empty slot or no slots leads to a confirmation dialog. Its Yes button opens
                // the picker for the first empty slot.
                if (!imageSelectionFinished) {
                    pausePlayback();
                    final Dialog dialog = new Dialog(VideoCreatingActivity.this);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    dialog.setContentView(R.layout.dialog_next_confirm);
                    dialog.findViewById(R.id.bt_yes).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // With no slots (theme folder missing or not loaded yet) no slot is
                            // empty, and firstEmptyIndex stays null.
                            if (firstEmptyIndex != null) {
                                chooseImage(firstEmptyIndex);
                            }
                            dialog.dismiss();
                        }
                    });
                    dialog.show();

                }
                else {
                    final Dialog dialog = new Dialog(VideoCreatingActivity.this);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    dialog.setContentView(R.layout.dialog_export);
                    // Watch path: a watermark-free export after a rewarded ad, or immediately if
                    // ad loading has already failed.
                    dialog.findViewById(R.id.bt_watch).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();

                            // If the rewarded ad is ready, it is shown now. Otherwise
                            // pendingWatchAd asks onRewardedVideoAdLoaded() to show it later, and
                            // pendingExportOnLoad asks onRewardedVideoAdFailedToLoad(int) to export
                            // without the watermark instead.
                            if (rewardedAdHelper.isLoaded()) {
                                rewardedAdHelper.show();
                            } else {
                                pendingWatchAd = true;

                                // adLoadFailed is set only by onRewardedVideoAdFailedToLoad(int).
                                // When it is already set, the watermark-free export runs at once
                                // instead of waiting.
                                if (adLoadFailed) {
                                    adLoadFailed = false;
                                    try {
                                        includeWatermark = false;
                                        exportVideo();
                                    } catch (Exception e) {
                                        try {
                                            e.printStackTrace();
                                        } catch (Exception e1) {
                                            e1.printStackTrace();
                                        }
                                    }
                                } else {
                                    // A new ad is requested; the loading dialog is dismissed when
                                    // it loads or fails to load.
                                    loadingDialog.show(getSupportFragmentManager(), "");
                                    pendingExportOnLoad = true;
                                    rewardedAdHelper.loadAd(getResources().getString(R.string.rewored_video),
                                            new AdRequest.Builder().build());
                                }

                            }
                        }
                    });

                    // Export path: the watermark is kept, and exportVideo may show an interstitial
                    // before encoding.
                    dialog.findViewById(R.id.bt_export).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                            includeWatermark = true;
                            exportVideo();

                        }
                    });

                    dialog.show();
                }
            }
        });

        musicViewFrame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(VideoCreatingActivity.this, AudioListActivity.class);
                // AudioListActivity receives the theme length in seconds. Its result comes back
                // under REQUEST_PICK_MUSIC.
                intent.putExtra("DURATION", musicDurationSeconds);
                startActivityForResult(intent, REQUEST_PICK_MUSIC);
            }
        });


        fullPlayerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Toggles playback. When resuming, the pause icon is shown for 1000 ms and then
                // hidden.
                if (isPlaying) {
                    pausePlayback();
                } else {
                    exoPlayer.setPlayWhenReady(true);
                    isPlaying = true;
                    playIcon.setVisibility(View.GONE);
                    pauseIcon.setVisibility(View.VISIBLE);
                    exoPlayer.setPlayWhenReady(true);

                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            pauseIcon.setVisibility(View.GONE);
                        }
                    }, 1000);
                }
            }
        });

        backIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

    }

    /**
     * Records the target slot for handleCropResult, increments the shared ClickCounter, and opens
     * PhotoChooseActivity with request code 1. Clearing firstEmptyIndex lets the next Next-button
     * scan find a fresh empty slot.
     */
    public void chooseImage(int index) {
        selectedImageIndex = index;

            ClickCounter.count++;


            Intent intent = new Intent(VideoCreatingActivity.this, PhotoChooseActivity.class);
            startActivityForResult(intent, 1);
        firstEmptyIndex = null;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears pending posts on the three field handlers and releases the preview player.
        hideHandler.removeCallbacksAndMessages(null);
        durationHandler.removeCallbacksAndMessages(null);
        iconHandler.removeCallbacksAndMessages(null);
        if (exoPlayer != null) {
            exoPlayer.release();
        }
    }


    @Override
    public void onPause() {
        super.onPause();
        pausePlayback();

    }

    /**
     * Stores outputPath into outputVideoPath and the theme back into BaseActivity.selectedVideo,
     * and reads resultPath from BaseActivity.Session. It starts no activity; runFfmpeg's onSuccess
     * does the navigation.
     */
    void openVideoResult() {
        VideoItem item = themeInfo;
        outputVideoPath = outputPath;
        BaseActivity.selectedVideo = item;
        resultPath = BaseActivity.Session.resultPath;
    }

    @Override
    public void onRewardedVideoStarted() {
        pendingAdAfterStop = true;
        pendingExportAfterAd = false;
        pendingWatchAd = false;
        pendingExportOnLoad = false;
        adLoadFailed = false;
    }

    /**
     * The watermark-free export runs here only if onRewardedVideoCompleted() or
     * onRewarded(RewardItem) set pendingExportAfterAd
     * beforehand. All other pending flags are cleared first.
     */
    @Override
    public void onRewardedVideoAdClosed() {
        pendingAdAfterStop = false;
        pendingWatchAd = false;
        pendingExportOnLoad = false;
        adLoadFailed = false;
        if (pendingExportAfterAd) {
            try {
                if (loadingDialog != null && loadingDialog.isAdded()) {
                    loadingDialog.dismiss();
                }
                includeWatermark = false;
                exportVideo();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Clears the watch and export requests. pendingExportOnLoad and adLoadFailed are left unchanged.
     */
    @Override
    public void onRewardedVideoAdOpened() {
        pendingAdAfterStop = true;
        pendingExportAfterAd = false;
        pendingWatchAd = false;
    }

    @Override
    public void onRewardedVideoAdLoaded() {
        pendingAdAfterStop = false;
        pendingExportAfterAd = false;
        pendingExportOnLoad = false;
        adLoadFailed = false;
        if (pendingWatchAd) {
            pendingWatchAd = false;
            if (loadingDialog != null && loadingDialog.isAdded()) {
                loadingDialog.dismiss();
            }
            rewardedAdHelper.show();
        }
    }

    /**
     * Sets adLoadFailed so a later Watch tap exports right away. If a Watch tap is already waiting,
     * the watermark-free export runs now.
     */
    @Override
    public void onRewardedVideoAdFailedToLoad(int errorCode) {
        pendingAdAfterStop = false;
        pendingExportAfterAd = false;
        pendingWatchAd = false;

        adLoadFailed = true;
        if (pendingExportOnLoad) {
            pendingExportOnLoad = false;
            try {
                if (loadingDialog != null && loadingDialog.isAdded()) {
                    loadingDialog.dismiss();
                }
                includeWatermark = false;
                exportVideo();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Arms onRewardedVideoAdClosed() to export without the watermark.
     */
    @Override
    public void onRewardedVideoCompleted() {
        pendingAdAfterStop = false;
        pendingExportAfterAd = true;
        pendingWatchAd = false;
        pendingExportOnLoad = false;
        adLoadFailed = false;
    }

    @Override
    public void onRewardedVideoAdLeftApplication() {
        pendingAdAfterStop = false;
        pendingExportAfterAd = false;
        pendingWatchAd = false;
        pendingExportOnLoad = false;
        adLoadFailed = false;
    }

    /**
     * Like onRewardedVideoCompleted(), this arms onRewardedVideoAdClosed() to export without the
     * watermark, but pendingExportOnLoad and adLoadFailed are left as they were.
     */
    @Override
    public void onRewarded(RewardItem item) {
        pendingAdAfterStop = false;
        pendingExportAfterAd = true;
        pendingWatchAd = false;
    }

    /**
     * Expands placeholder tokens in the config's a, b, b1, c and d strings into ffmpeg option and
     * filter names. Each replacement runs over the whole string in turn. Tokens include their
     * braces, so "{system}" does not match inside "{systembeta}".
     */
    private static String replaceFilterTokens(String value) {
        return value.replace("{pythoncomplex}", "filter_complex")
                .replace("{pythonmerge}", "alphamerge")
                .replace("{pythono}", "overlay")
                .replace("{pythonz}", "zoom")
                .replace("{pythonf}", "fade")
                .replace("{system}", "-filter_complex")
                .replace("{systembeta}", "alphamerge")
                .replace("{sarlog}", "setsar")
                .replace("{alphaversion}", "zoompan")
                .replace("{scancode}", "fade")
                .replace("{syscon}", "concat")
                .replace("{logdash}", "overlay")
                .replace("{dashcode}", "-map");

    }

    /**
     * Raw AsyncTask. doInBackground writes activity fields directly, and onPostExecute uses them
     * on the main thread.
     */
    final class LoadMediaTask extends AsyncTask {


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Object doInBackground(Object[] objects) {

            // folderName comes from the theme's assets URL. exportVideo joins it to the storage
            // root to locate the theme's input files.
            folderName = PathUtils.getFolderName(themeInfo.assetsUrl);
            musicDurationSeconds=themeInfo.duration;

            File externalDir= new File(PathUtils.getStorageRoot(VideoCreatingActivity.this) + folderName);
            tempDirectory =externalDir;
            if(externalDir.exists())
            {
                File fl[]=externalDir.listFiles();
                for(File f : fl)
                {
                    // Every file whose name contains "system_log" is parsed, so with several, the
                    // last in listing order wins. A parse error is swallowed and leaves config as
                    // it was.
                    if(f.getName().contains("system_log"))
                    {
                        try {
                            config = new JSONObject(FileUtils.readFile(f.getAbsolutePath()));
                        } catch (Throwable t) {
                        }
                    }
                }
                // Creates one empty slot per theme image, but only when the theme folder exists.
                for (int i =0;i<themeInfo.imageCount;i++)
                {
                    imagePaths.add("");
                }
            }

            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            // A width of 540 selects the portrait layout: height is the screen height minus 254dp,
            // and width is height*9/16. For example, 1920px minus 762px at density 3 gives 1158,
            // and 1158*9/16 gives 651 with integer division.
            if(themeInfo.width==540)
            {
                DisplayMetrics displayMetrics = new DisplayMetrics();
                VideoCreatingActivity.this.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
                int height = displayMetrics.heightPixels;
                height-=PathUtils.dpToPx(VideoCreatingActivity.this, 254f);
                FrameLayout.MarginLayoutParams playerParams = (FrameLayout.MarginLayoutParams) playerParent.getLayoutParams();
                playerParams.width = height * 9 / 16;
                playerParams.height = height;
                playerParent.setLayoutParams(playerParams);
                playerParent.setVisibility(View.VISIBLE);
                aspectWidth = 9f;
                aspectHeight = 16f;

            }else{
                // The landscape layout is the screen width minus 32dp, with height at 9/16 of
                // that. For example, 1080 minus 96 gives 984, and 984*9/16 gives 553.
                DisplayMetrics displayMetrics = new DisplayMetrics();
                VideoCreatingActivity.this.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
                int width = displayMetrics.widthPixels;
                width -= PathUtils.dpToPx(VideoCreatingActivity.this, 32f);
                FrameLayout.MarginLayoutParams playerParams = (FrameLayout.MarginLayoutParams) playerParent.getLayoutParams();
                playerParams.width = width;
                playerParams.height = width * 9 / 16;
                playerParent.setLayoutParams(playerParams);
                playerParent.setVisibility(View.VISIBLE);
            }

            try {
                // Bandwidth meter stub that always reports an estimate of 0 and keeps no
                // listeners. It is handed to the adaptive track selection factory.
                AdaptiveTrackSelection.Factory videoTrackSelectionFactory =
                    new AdaptiveTrackSelection.Factory(new BandwidthMeter() {
                        @Override
                        public TransferListener getTransferListener() {
                            return null;
                        }

                        @Override
                        public void addEventListener(Handler handler, BandwidthMeter.EventListener s) {

                        }

                        @Override
                        public void removeEventListener(BandwidthMeter.EventListener s) {

                        }

                        @Override
                        public long getBitrateEstimate() {
                            return 0;
                        }
                    });
                trackSelector=new DefaultTrackSelector(videoTrackSelectionFactory);
                exoPlayer = ExoPlayerFactory.newSimpleInstance(VideoCreatingActivity.this, trackSelector);
            }catch (Exception ex){
                Log.e("videoActivity","exp_player"+ex.toString());
            }
            dataSourceFactory = new DefaultHttpDataSourceFactory("exoplayer_video");
            extractorsFactory = new DefaultExtractorsFactory();
            Uri uri = Uri.parse(videoSourceUri);
            // If a file exists at the source string, it is read through DefaultDataSourceFactory.
            // Otherwise it is streamed with the HTTP data source factory created above.
            if (new File(uri.toString()).exists()) {
                mediaSource = new ExtractorMediaSource(uri,
                        new DefaultDataSourceFactory(VideoCreatingActivity.this, "ua"), new DefaultExtractorsFactory());
            } else {
                mediaSource = new ExtractorMediaSource(
                        Uri.parse(videoSourceUri),
                        dataSourceFactory, extractorsFactory);
            }

            playerView.setPlayer(exoPlayer);
            exoPlayer.prepare(mediaSource);
            exoPlayer.setVideoScalingMode(C.VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING);
            exoPlayer.setPlayWhenReady(true);
            // The listener only logs, except for the end-of-playback case, which rewinds and
            // pauses.
            exoPlayer.addListener(new Player.EventListener() {
                @Override
                public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {
                    Log.d("PlayerABC", "onTimelineChanged");
                }

                @Override
                public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
                    Log.d("PlayerABC", "onTracksChanged");
                }


                @Override
                public void onPlayerError(ExoPlaybackException error) {
                    Log.d("PlayerABC", "onPlayerError");
                }

                @Override
                public void onLoadingChanged(boolean isLoading) {
                    Log.d("PlayerABC", "onLoadingChanged");
                }

                @Override
                public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                    Log.d("PlayerABC", "onPlayerStateChanged");
                    try {
                        if (exoPlayer != null) {
                            // 4: playback reached the end, rewind and pause
                            if (playbackState == Player.STATE_ENDED) {
                                playbackPosition = 0;
                                if (exoPlayer != null) {
                                    exoPlayer.seekTo(startPosition, playbackPosition);
                                    exoPlayer.setPlayWhenReady(false);
                                }
                            }
                        }
                    } catch (Error error) {
                        Log.e("ERROR", error.getMessage());
                    }
                }

                @Override
                public void onRepeatModeChanged(int repeatMode) {
                    Log.d("PlayerABC", "onRepeatModeChanged");
                }

                @Override
                public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {
                    Log.d("PlayerABC", "onShuffleModeEnabledChanged");
                }


                @Override
                public void onPositionDiscontinuity(int reason) {
                    Log.d("PlayerABC", "onPositionDiscontinuity");
                }

                @Override
                public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
                    Log.d("PlayerABC", "onPlaybackParametersChanged");
                }

                @Override
                public void onSeekProcessed() {
                    Log.d("PlayerABC", "onSeekProcessed");
                }
            });

            exoPlayer.seekTo(startPosition, playbackPosition);

            exoPlayer.prepare(mediaSource);

            // The adapter first shows imagePaths with selection off. selectedImagePaths gets the
            // same number of empty entries, so handleCropResult can index both lists with the same
            // slot.
            if (imagePaths.size() > 0) {
                imageAdapter.paths = (imagePaths);
                imageAdapter.selectionEnabled=false;
                imageAdapter.notifyDataSetChanged();

                // For example, five slots show "5 Images Added".
                imageCountText.setText(imagePaths.size()+" Images Added");
                for (int i = 0; i < imagePaths.size(); i++) {
                    selectedImagePaths.add("");
                    Log.e("spiderhandleCrop", selectedImagePaths.get(i)+"1");

                }

            }
        }
    }
    /**
     * Parallel to imagePaths and shown by the adapter after the first crop. The Next button scan
     * reads this list, not imagePaths.
     */
    ArrayList<String> selectedImagePaths = new ArrayList<>();

    /**
     * Does nothing until the player exists. Otherwise it pauses and shows the play icon for 1000
     * ms.
     */
    void pausePlayback() {
        if (exoPlayer != null) {
            isPlaying = false;
            pauseIcon.setVisibility(View.GONE);
            playIcon.setVisibility(View.VISIBLE);
            exoPlayer.setPlayWhenReady(false);


            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    playIcon.setVisibility(View.GONE);
                }
            }, 1000);
        }
    }

    /**
     * Arguments are built in this order: "-y", each config image's prefix, slot path and postfix,
     * then each "initial_inputs" entry with its theme-folder path, then the optional music and
     * watermark inputs, then arrays a, b1 or b, c and d, then the preset and output path. ffmpeg
     * numbers inputs in the order given, so adding music shifts the watermark's input index.
     */
    void exportVideo() {
        ArrayList<String> command = new ArrayList<>();
        // The name is made unique with the current time in milliseconds. Any existing file is
        // deleted, and "-y" also lets ffmpeg overwrite.
        File outputFile = new File(Application.magicDirectory, "MagicPartical" + Calendar.getInstance().getTimeInMillis() + ".mp4");
        if (outputFile.exists()) {
            outputFile.delete();
        }
        outputPath = outputFile.getAbsolutePath();
        try {
            JSONArray imagesArray = config.getJSONArray("images");
            command.add("-y");
            for (int i = 0; i < imagesArray.length(); i++) {
                JSONObject eachImage = imagesArray.getJSONObject(i);
                JSONArray prefix = eachImage.getJSONArray("prefix");
                if (prefix.length() > 0) {
                    for (int j = 0; j < prefix.length(); j++) {
                        command.add(prefix.getString(j));
                    }
                }
                // Slot i of imagePaths is matched to config image i, so the config's image count
                // must not exceed the slot count.
                command.add(imagePaths.get(i));
                JSONArray postfix = eachImage.getJSONArray("postfix");
                if (postfix.length() > 0) {
                    for (int j = 0; j < postfix.length(); j++) {
                        command.add(postfix.getString(j));
                    }
                }
            }
            JSONArray inputsArray = config.getJSONArray("initial_inputs");
            for (int i = 0; i < inputsArray.length(); i++) {
                JSONObject eachInput = inputsArray.getJSONObject(i);
                JSONArray prefix = eachInput.getJSONArray("prefix");
                if (prefix.length() > 0) {
                    for (int j = 0; j < prefix.length(); j++) {
                        command.add(prefix.getString(j));
                    }
                }
                String root = PathUtils.getStorageRoot(this);
                command.add(root + folderName + File.separator + eachInput.getString("name"));
                JSONArray postfix = eachInput.getJSONArray("postfix");
                if (postfix.length() > 0) {
                    for (int j = 0; j < postfix.length(); j++) {
                        command.add(postfix.getString(j));
                    }
                }
            }
            // -ss before -i makes ffmpeg seek the music input to musicStartTime.
            if (selectedMusic != null) {
                command.add("-ss");
                command.add(musicStartTime);
                command.add("-i");
                command.add(selectedMusic.path);
            }

            if (includeWatermark) {

                command.add("-i");
                command.add(PathUtils.getStorageRoot(VideoCreatingActivity.this) + "watermark.png");
            }
            JSONArray aArray = config.getJSONArray("a");
            if (aArray.length() > 0) {
                for (int i = 0; i < aArray.length(); i++) {
                    String value = aArray.getString(i);
                    value = replaceFilterTokens(value);
                    command.add(value);
                }
            }
            // "b1" is used when the watermark input is present, and "b" when it is not.
            if (includeWatermark) {
                JSONArray b1Array = config.getJSONArray("b1");
                if (b1Array.length() > 0) {
                    for (int i = 0; i < b1Array.length(); i++) {
                        String value = b1Array.getString(i);
                        value = replaceFilterTokens(value);
                        command.add(value);
                    }
                }
            } else {
                JSONArray bArray = config.getJSONArray("b");
                if (bArray.length() > 0) {
                    for (int i = 0; i < bArray.length(); i++) {
                        String value = bArray.getString(i);
                        value = replaceFilterTokens(value);
                        command.add(value);
                    }
                }
            }

            JSONArray cArray = config.getJSONArray("c");
            if (cArray.length() > 0) {
                for (int i = 0; i < cArray.length(); i++) {
                    String value = cArray.getString(i);
                    value = replaceFilterTokens(value);
                    command.add(value);
                }
            }
            JSONArray dArray = config.getJSONArray("d");
            if (dArray.length() > 0) {
                for (int i = 0; i < dArray.length(); i++) {
                    String value = dArray.getString(i);
                    value = replaceFilterTokens(value);
                    command.add(value);
                }
            }
            // ultrafast is the fastest encoder preset and comes just before the output path.
            command.add("-preset");
            command.add("ultrafast");
            command.add(outputPath);
            for (int i = 0; i < command.size(); i++) {
                System.out.println("Command Android ==>>> : "+command.get(i));
            }

            // With the watermark, encoding starts either after the interstitial closes or at once
            // if none is loaded. Without it, encoding starts immediately.
            if (includeWatermark) {
                final InterstitialAd interstitial = AdManager.loadAndGetInterstitial(VideoCreatingActivity.this);

                interstitial.setAdListener(new AdListener() {
                    @Override
                    public void onAdLoaded() {
                        super.onAdLoaded();
                    }

                    @Override
                    public void onAdFailedToLoad(int i) {

                    }

                    @Override
                    public void onAdOpened() {
                        super.onAdOpened();
                    }

                    @Override
                    public void onAdClosed() {

                        AdManager.loadGoogleInterstitial(VideoCreatingActivity.this);
                        runFfmpeg((command.toArray(new String[command.size()])));
                        showExportDialog();
                        pausePlayback();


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
                    if (interstitial != null && interstitial.isLoaded()) {
                        try {
                            interstitial.show();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        runFfmpeg((command.toArray(new String[command.size()])));
                        showExportDialog();
                        pausePlayback();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else {
                runFfmpeg((command.toArray(new String[command.size()])));
                showExportDialog();
                pausePlayback();
            }


        } catch (Throwable t) {
            Log.e("JSONParser>>>", Log.getStackTraceString(t));
        }
    }


    /**
     * Shows the non-cancelable progress dialog and loads a native ad into its layout. runFfmpeg
     * dismisses the dialog.
     */
    void showExportDialog() {
        creatingDialog.show();
        AdManager.showFacebookNativeAd(this, nativeAdLayout);
    }
}
