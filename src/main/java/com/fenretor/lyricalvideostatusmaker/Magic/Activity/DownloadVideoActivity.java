/*
 * Plays a selected video item with ExoPlayer and lets the user either open the editor on the
 * item's unpacked assets, save the rendered video, or save and share it. onCreate wires the views,
 * sends a watch count and starts LoadPlayerTask, which looks for a local output.mp4 in a
 * background step and then builds the player on the UI thread. The create, share and download
 * buttons set downloadRequested and shareWhenDone before calling startDownload, which opens the
 * editor, shares an existing file, or starts a DownloadFileTask. When a task ends, the
 * interstitial's close handler (or the same code inline when no ad is loaded) shares the video,
 * unzips the assets and opens the editor, or deletes a partial file. The close button clears
 * downloadActive, which the download loop reads on its background thread; fileName is set only by
 * LoadPlayerTask, and startDownload builds every path from it.
 */
package com.fenretor.lyricalvideostatusmaker.Magic.Activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;

import androidx.core.content.ContextCompat;

import com.github.hiteshsondhi88.libffmpeg.FFmpeg;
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
import com.google.android.gms.ads.InterstitialAd;
import com.fenretor.lyricalvideostatusmaker.Application;
import com.fenretor.lyricalvideostatusmaker.Magic.Retrofit.APIInterface;
import com.fenretor.lyricalvideostatusmaker.Magic.Retrofit.RetrofitClient;
import com.fenretor.lyricalvideostatusmaker.R;
import com.fenretor.lyricalvideostatusmaker.utils.AdManager;

import app.util.Constants;
import util.FileUtils;
import app.util.RequestCodes;
import app.util.ZipUtils;

import remote.model.LabelHolder;
import remote.model.VideoItem;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

public class DownloadVideoActivity extends BaseActivity {
    /**
     * Only onDestroy uses this and delayHandler, to clear their queues; the one-second icon hides
     * below post to new Handler instances instead.
     */
    Handler handler = new Handler();
    /**
     * Start position for seekTo, together with positionMs; window 0 at 0 ms, and the ended state
     * resets positionMs to 0.
     */
    int windowIndex = 0;
    Handler delayHandler = new Handler();
    /**
     * Set from video.assetsUrl in LoadPlayerTask. It names the unpacked folder under the base dir
     * and the zip in the download dir, and with ".mp4" appended it names the saved video. It stays
     * "" when video is null.
     */
    String fileName = "";
    LinearLayout nativeAdLayout;
    PlayerView playerView;
    ProgressBar progressBar;
    DefaultTrackSelector trackSelector;
    SimpleExoPlayer player;
    DefaultHttpDataSourceFactory dataSourceFactory;
    DefaultExtractorsFactory extractorsFactory;
    ExtractorMediaSource mediaSource;
    RelativeLayout createButton, shareButton, downloadButton;
    ImageView pauseImage, playImage;
    /**
     * Starts true because LoadPlayerTask starts playback with setPlayWhenReady(true); only the
     * full-player button flips it.
     */
    boolean playing = true;
    /**
     * Lets the first STATE_READY reveal the create button once; later ready states leave it alone.
     */
    boolean createShown = false;
    int retries = 0;
    long positionMs = 0;
    String videoPath = "";
    APIInterface apiInterface;
    Button fullPlayerButton;
    VideoItem video;
    /**
     * Cleared by the dialog's close button or by a write failure after the output file was opened.
     * The download loop stops when it reads false, and completion then deletes the part written
     * and sets it back to true.
     */
    boolean downloadActive = true;
    int downloaderIndex;
    Dialog downloadDialog;
    TextView downloadingText;
    /**
     * true fetches the rendered video (download or share); false fetches the asset zip for the
     * editor. Completion handling resets it to false.
     */
    boolean downloadRequested = false;
    /**
     * Read only when downloadRequested is true: true shares the saved file, false just keeps it.
     */
    boolean shareWhenDone = false;

    @Override
    public final void shareVideo(String path) {
        Context context = getApplicationContext();
        Uri photoURI = FileProvider.getUriForFile(context,
                "com.fenretor.lyricalvideostatusmaker.share", new File(
                        path));
        Intent share = new Intent();
        share.setAction(Intent.ACTION_SEND);
        share.putExtra(Intent.EXTRA_STREAM, photoURI);
        share.setType("video/*");
        share.putExtra(Intent.EXTRA_SUBJECT, "share an Video");
        // The shared text is the share message and the store URL joined by one space.
        String message = Constants.shareText + " "
                + Constants.appStoreUrl;
        share.putExtra(Intent.EXTRA_TEXT, message);
        startActivity(Intent.createChooser(share, "Share File Using!"));

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download_video);
        FFmpeg.getInstance(this);
        RequestCodes.requestTwo=0;
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        Application.lastIndex = 0;
        Application.selectedIndex = -1;
        apiInterface= RetrofitClient.getRetrofit().create(APIInterface.class);
        progressBar = findViewById(R.id.pb_loader);
        pauseImage = findViewById(R.id.iv_pause);
        playImage = findViewById(R.id.iv_play);
        playerView = findViewById(R.id.pv_video_player);
        createButton = findViewById(R.id.create_button);
        shareButton = findViewById(R.id.share_button);
        downloadButton = findViewById(R.id.download_button);
        fullPlayerButton = findViewById(R.id.bt_full_player);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // selectedVideo is inherited from BaseActivity and may be null; several branches below
        // check video before using it.
        video = selectedVideo;
        videoPath = getIntent().getStringExtra(Constants.savedFilePathKey);

        try {
            // When video is null, video.id throws NullPointerException, the catch below logs it,
            // and no count is sent.
            apiInterface.videoWatchCount(video.id).enqueue(new Callback<LabelHolder>() {
                @Override
                public void onResponse(Call<LabelHolder> call, Response<LabelHolder> response) {
                    if (response.body() != null)
                        Log.e("spideronResponse: ",""+response.body().label);
                }
                @Override
                public void onFailure(Call<LabelHolder> call, Throwable t) {
                    Log.e("spideronerror: ",""+t.getMessage());
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }

        // With a video, its remote videoUrl replaces the intent path. With none, the dereference
        // throws, is caught, and the intent path stays.
        try {
            videoPath = video.videoUrl;
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // The task must run before startDownload builds paths, since it is what sets fileName.
            new LoadPlayerTask().execute();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The dialog exists only when a video is selected. startDownload relies on it.
        if (video != null) {
            // setCancelable(false) and setCanceledOnTouchOutside(false) block back and outside
            // taps, so the iv_close button or code is the only way to close it.
            downloadDialog = new Dialog(this);
            downloadDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            downloadDialog.setContentView(R.layout.download_dialog);
            downloadDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            downloadDialog.setCanceledOnTouchOutside(false);
            downloadDialog.setCancelable(false);
            downloadDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                }
            });
            TextView effectName = downloadDialog.findViewById(R.id.tv_effect_name);
            effectName.setText(video.title);
            // DownloadFileTask writes progress into this view; it stays null when video is null.
            downloadingText = downloadDialog.findViewById(R.id.tv_downloading);
            nativeAdLayout = downloadDialog.findViewById(R.id.nativeAdll);
            downloadDialog.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The running loop breaks at its next read, and completion then sees
                    // downloadActive false and deletes the partial file.
                    downloadActive = false;
                    downloadDialog.cancel();
                }
            });
        }

        AdManager.showBannerAd(DownloadVideoActivity.this, (LinearLayout) findViewById(R.id.fb_banner_ads));

        createButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // false selects the zip-and-editor path. shareWhenDone keeps its old value, which
                // that path never reads.
                downloadRequested = false;
                startDownload();
            }
        });

        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Fetch the rendered video and share it once saved, or share it right away if it
                // is already on disk.
                downloadRequested = true;
                shareWhenDone = true;
                startDownload();
            }
        });

        downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Fetch the rendered video and only keep it; an existing file makes this tap do
                // nothing.
                downloadRequested = true;
                shareWhenDone = false;
                startDownload();
            }
        });

        fullPlayerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pausing shows the play icon for one second; resuming shows the pause icon for
                // one second. Each hide is posted with a delay.
                if (playing) {
                    playing = false;
                    pausePlayback();
                } else {
                    playing = true;
                    playImage.setVisibility(View.GONE);
                    pauseImage.setVisibility(View.VISIBLE);
                    player.setPlayWhenReady(true);
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            pauseImage.setVisibility(View.GONE);
                        }
                    }, 1000);
                }
            }
        });
    }

    /**
     * Does nothing when the player was never created, and leaves the playing flag unchanged.
     */
    final void pausePlayback() {
        if (player != null) {
            pauseImage.setVisibility(View.GONE);
            playImage.setVisibility(View.VISIBLE);
            player.setPlayWhenReady(false);

            new Handler().postDelayed(new Runnable() {
                public void run() {
                    playImage.setVisibility(View.GONE);
                }
            }, 1000);
        }
    }

    @Override
    public void onBackPressed() {
        // Hides the pause icon, shows the play icon and stops playback before the player is
        // released.
        pausePlayback();
        // The player is stopped and released only when the player exists. finish()
        // always runs.
        if (player != null) {
            player.setPlayWhenReady(false);
            // Release the player
            if (player != null) {
                player.stop(false);

                player.release();
            }
        }
        finish();
    }

    /**
     * doInBackground only checks files; the player is built in onPostExecute because ExoPlayer and
     * the views must be used on the UI thread.
     */
    private class LoadPlayerTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Prefer the already rendered output.mp4 of an unpacked template
            if (video != null) {
                // The base dir string and fileName are joined directly to form the folder path
                // that the unzip step writes to.
                fileName = FileUtils.getFileName(video.assetsUrl);
                String path = FileUtils.getBaseDir(DownloadVideoActivity.this);
                File file = new File(path + fileName);
                if (file.exists()) {
                    // Only a file named exactly output.mp4 directly in that folder is used.
                    // Otherwise videoPath keeps the remote URL set in onCreate.
                    for (File f : file.listFiles()) {
                        if (f.getName().equals("output.mp4")) {
                            videoPath = f.getAbsolutePath();
                            break;
                        }
                    }
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            try {
                // The meter reports a bitrate estimate of 0 and has no listeners or transfer
                // listener, so adaptive selection gets no bandwidth data from it.
                trackSelector = new DefaultTrackSelector(new AdaptiveTrackSelection.Factory(new BandwidthMeter() {
                    @Override
                    public void addEventListener(Handler handler, BandwidthMeter.EventListener eventListener) {

                    }

                    @Override
                    public void removeEventListener(BandwidthMeter.EventListener eventListener) {

                    }

                    @Override
                    public long getBitrateEstimate() {
                        return 0;
                    }

                    @Override
                    public TransferListener getTransferListener() {
                        return null;
                    }
                }));
                // If creation throws, the error is logged and player stays null.
                player = ExoPlayerFactory.newSimpleInstance(DownloadVideoActivity.this, trackSelector);
            } catch (Exception exp_player) {
                Log.e("videoActivity", "exp_player" + exp_player);
            }

            dataSourceFactory = new DefaultHttpDataSourceFactory("exoplayer_video");
            extractorsFactory = new DefaultExtractorsFactory();

            // A local absolute path parses to a Uri with no scheme whose string is the path, so
            // the File check finds it. For example, a found output.mp4 path plays through
            // DefaultDataSourceFactory, while an https URL matches no file and goes through the
            // HTTP factory.
            Uri mp4VideoUri = Uri.parse(videoPath);
            if (new File(mp4VideoUri.toString()).exists()) {
                mediaSource = new ExtractorMediaSource(mp4VideoUri,
                        new DefaultDataSourceFactory(DownloadVideoActivity.this, "ua"), new DefaultExtractorsFactory());
            } else {
                mediaSource = new ExtractorMediaSource(mp4VideoUri, dataSourceFactory,
                        extractorsFactory);
            }

            playerView.setPlayer(player);
            player.prepare(mediaSource);
            // Fills the view and crops overflow instead of letterboxing.
            player.setVideoScalingMode(C.VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING);
            player.setPlayWhenReady(true);
            player.addListener(new Player.EventListener() {
                @Override
                public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
                    Log.d("PlayerABC", "onTracksChanged");
                }

                @Override
                public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {
                    Log.d("PlayerABC", "onTimelineChanged");
                }

                @Override
                public void onPlayerError(ExoPlaybackException e) {
                    Log.d("PlayerABC", "onPlayerError");
                }

                @Override
                public void onPlayerStateChanged(boolean playWhenReady, final int playbackState) {
                    // The spinner is visible only while buffering and hidden in every other state.
                    if (playbackState == Player.STATE_BUFFERING) {
                        progressBar.setVisibility(View.VISIBLE);
                    } else {
                        progressBar.setVisibility(View.INVISIBLE);
                    }
                    Log.d("PlayerABC", "onPlayerStateChanged");
                    try {
                        if (player != null) {
                            switch (playbackState) {
                                // The first ready state shows the create button, and only when a
                                // video item exists.
                                case Player.STATE_READY:
                                    if (!createShown && video != null) {
                                        createShown = true;
                                        createButton.setVisibility(View.VISIBLE);
                                    }
                                    break;
                                // At the end, playback seeks back to the start and pauses, and the
                                // play icon stays visible with no delayed hide.
                                case Player.STATE_ENDED:
                                    if (player != null) {
                                        positionMs = 0;
                                        player.seekTo(windowIndex, positionMs);
                                        player.setPlayWhenReady(false);
                                        if (player != null) {
                                            pauseImage.setVisibility(View.GONE);
                                            playImage.setVisibility(View.VISIBLE);
                                            player.setPlayWhenReady(false);
                                        }
                                    }
                                    break;
                            }
                        }

                    } catch (Error e) {
                        Log.e("ERROR", "" + e.getMessage());
                    }
                }

                @Override
                public void onLoadingChanged(boolean isLoading) {
                    Log.d("PlayerABC", "onLoadingChanged");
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
            // Seeks to windowIndex/positionMs (0 and 0 on first load) and prepares the same source
            // again after the listener is attached.
            player.seekTo(windowIndex, positionMs);
            player.prepare(mediaSource);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // A null token removes every pending callback and message on each handler.
        handler.removeCallbacksAndMessages(null);
        delayHandler.removeCallbacksAndMessages(null);
        // Back has released it already; any other way out releases it here.
        if (player != null) player.release();
    }

    /**
     * With permissions granted, this picks one of three branches. The editor opens directly when
     * the unpacked folder exists and no download was asked for. An existing saved video is shared
     * when shareWhenDone is set and otherwise left as is. Anything else shows the dialog and
     * starts a DownloadFileTask.
     */
    void startDownload() {

        // Both read and write storage permissions must already be granted. When one is missing,
        // this method shows a toast and requests them; the next tap starts the download.
        boolean result =
                ContextCompat.checkSelfPermission(this, Manifest.permission
                        .READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
                        ContextCompat.checkSelfPermission(this, Manifest.permission
                                .WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
        if (result) {

            // The count request is sent without waiting, and its result is only logged. A
            // non-success response has no body and logs nothing.
            apiInterface.videoCount(video.id).enqueue(new Callback<LabelHolder>() {
                @Override
                public void onResponse(Call<LabelHolder> call, Response<LabelHolder> response) {
                    if (response.body() != null)
                        Log.e("spideronResponse: ",""+response.body().label);
                }
                @Override
                public void onFailure(Call<LabelHolder> call, Throwable t) {
                    Log.e("spideronerror: ",""+t.getMessage());
                }
            });

            if (player != null) {
                player.setPlayWhenReady(false);
            }
            String basePath = FileUtils.getBaseDir(DownloadVideoActivity.this);
            // downloadedPath is static, so its value is shared across instances and outlives this
            // activity.
            downloadedPath = FileUtils.getVideoDir(DownloadVideoActivity.this)
                    + fileName + ".mp4";
            File dir = new File(basePath + fileName);
            if (dir.exists() && !downloadRequested) {
                openEditor(video);
            } else if (new File(downloadedPath).exists() && downloadRequested) {
                if (shareWhenDone) {
                    try {
                        shareVideo(downloadedPath);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else {
                downloadDialog.show();
                // Each download starts unstopped, even when an earlier one was closed after it
                // had already ended.
                downloadActive = true;

                // The native ad goes into the dialog's layout, which exists only when video was
                // non-null in onCreate.
                AdManager.showNativeAd(DownloadVideoActivity.this, nativeAdLayout, true);

                Uri uri = Uri.parse(video.assetsUrl);
                String scheme = uri.getScheme();
                // The scheme of assetsUrl is checked on both paths, even when the video URL is the
                // one fetched. Any other scheme, or none, throws IllegalArgumentException after
                // the dialog is shown.
                if (!"http".equals(scheme) && !"https".equals(scheme)) {
                    throw new IllegalArgumentException("url should start with http or https");
                }
                // Joined directly, like the other paths; the zip file takes the bare fileName.
                String zipPath = FileUtils.getDownloadDir(DownloadVideoActivity.this) + fileName;

                // Both tasks get assetsSize as the size for percentages and the same dialog text
                // view as both progress and status view.
                if (downloadRequested) {

                    // Only video downloads send this extra count; asset zips do not.
                    apiInterface.videoDownloadCount(video.id).enqueue(new Callback<LabelHolder>() {
                        @Override
                        public void onResponse(Call<LabelHolder> call, Response<LabelHolder> response) {
                            if (response.body() != null)
                                Log.e("spideronResponse: ",""+response.body().label);
                        }
                        @Override
                        public void onFailure(Call<LabelHolder> call, Throwable t) {
                            Log.e("spideronerror: ",""+t.getMessage());
                        }
                    });

                    new DownloadFileTask(video.videoUrl, downloadedPath, downloadingText, video.assetsSize, downloadingText, downloadDialog).execute();
                } else {
                    new DownloadFileTask(video.assetsUrl, zipPath, downloadingText, video.assetsSize, downloadingText, downloadDialog).execute();
                }
            }
        } else {
            Toast.makeText(DownloadVideoActivity.this,
                    getString(R.string.no_permission_text),
                    Toast.LENGTH_SHORT).show();
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
        }
    }

    static String downloadedPath;

    @SuppressLint("StaticFieldLeak")
    class DownloadFileTask extends AsyncTask<String, String, String> {
        String url;
        String filePath;
        TextView progressText, statusText;
        /**
         * The percent divisor only; the zip check later compares the file length with
         * video.assetsSize directly.
         */
        int fileSize;
        Dialog dialog;

        DownloadFileTask(String url, String filePath, TextView progressText,
                         int fileSize, TextView statusText, Dialog dialog) {
            this.filePath = filePath;
            this.url = url;
            this.progressText = progressText;
            this.fileSize = fileSize;
            this.statusText = statusText;
            this.dialog = dialog;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... f_url) {
            int count;
            InputStream input = null;
            OutputStream output = null;
            try {
                // This local URL hides the url field that it is built from.
                URL url = new URL(this.url);
                URLConnection conection = url.openConnection();
                conection.connect();
                int lenghtOfFile = conection.getContentLength();
                // download the file
                input = new BufferedInputStream(url.openStream(),
                        8192);
                // Output stream
                output = new FileOutputStream(filePath);
                // Reads 1 KB at a time through an 8 KB buffered stream.
                byte data[] = new byte[1024];
                long total = 0;
                while ((count = input.read(data)) != -1) {

                    // The stop check comes after a read and before its write, so the chunk just
                    // read is dropped.
                    if (!downloadActive)
                        break;

                    // For example, 512000 bytes of 1024000 gives 50. If fileSize is 0, the long
                    // division throws ArithmeticException, the catch below clears downloadActive,
                    // and the partial file is later deleted.
                    total += count;
                    // publishing the progress....
                    publishProgress("" + (int) ((total * 100) / fileSize));
                    // writing data to file
                    output.write(data, 0, count);
                }
                // flushing output
                output.flush();
                // closing streams
                output.close();
                input.close();
            } catch (Exception e) {
                // A download that fails after its file was opened is handled like a stopped one:
                // the part written is deleted.
                if (output != null) downloadActive = false;
                Log.e("Error: ", "" + e.getMessage());
            } finally {
                try {
                    if (output != null) output.close();
                    if (input != null) input.close();
                } catch (Exception ignored) {
                }
            }
            // The result is always null; onPostExecute ignores its argument and reads the file on
            // disk.
            return null;
        }

        @Override
        protected void onProgressUpdate(String... progress) {
            // setting progress percentage
            try {
                // If more bytes than fileSize arrive, the percent goes past 100 and shows as 100%;
                // for example, 110 displays "Video Downloading (100%)".
                if (Integer.parseInt(progress[0]) <= 100) {
                    downloadingText.setText("Video Downloading (" + Integer.parseInt(progress[0]) + "%)");
                    System.out.println("Video Downloading (" + Integer.parseInt(progress[0]) + "%)");
                } else
                    downloadingText.setText("Video Downloading (100%)");
            } catch (Exception e) {
                e.printStackTrace();
            }
            Log.d("Downloading Progress", "===>>>>"
                    + Integer.parseInt(progress[0]));
        }

        @Override
        protected void onPostExecute(String file_url) {

            InterstitialAd mInterstitialAd;

            // The listener is attached before the isLoaded check below, so closing a shown ad runs
            // the completion work.
            mInterstitialAd = AdManager.loadAndGetInterstitial(DownloadVideoActivity.this);

            // Finish the download once the interstitial is closed
            mInterstitialAd.setAdListener(new AdListener() {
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
                    File file = new File(filePath);
                    if (downloadRequested) {
                        downloadRequested = false;
                        // A finished plain download only closes the dialog. A stopped one, like a
                        // stopped share, goes to the last branch, which deletes the part written.
                        if (!shareWhenDone && file.exists() && downloadActive) {
                            dialog.dismiss();
                        } else {
                            // A share that finished uninterrupted closes the dialog, records the
                            // path in downloadedPath, resets the text and opens the share chooser.
                            if (file.exists() && downloadActive) {
                                dialog.dismiss();
                                downloadedPath = filePath;
                                downloadingText.setText("Video Downloading (0%)");

                                try {
                                    shareVideo(downloadedPath);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {
                                // Only an existing partial file triggers the reset; with no file
                                // on disk the dialog stays open.
                                if (new File(filePath).exists()) {
                                    downloadActive = true;
                                    downloadingText.setText("Video Downloading (0%)");
                                    progressText.setText("0 %");
                                    new File(filePath).delete();
                                    dialog.dismiss();
                                }
                            }
                        }
                    } else {
                        // The zip is accepted only if its length equals assetsSize exactly. For
                        // example, assetsSize 2048000 with 2047000 bytes on disk is deleted and
                        // the editor does not open.
                        if (file.exists()
                                && downloadActive
                                && file.length() == video.assetsSize) {
                            try {
                                // Unpacks into base dir + fileName + separator, the folder that
                                // LoadPlayerTask and startDownload check, so a later create tap
                                // opens the editor without downloading.
                                ZipUtils.unzip(filePath, FileUtils.getBaseDir(DownloadVideoActivity.this)
                                        + fileName + File.separator);
                                boolean deleted = new File(filePath).delete();
                                Log.d("DELETED ", " " + deleted);
                                openEditor(video);
                                dialog.dismiss();
                                downloadingText.setText("Video Downloading (0%)");
                            } catch (Error e) {
                                Log.e("IOEXCEPTION: ", "" + e.toString());
                            }
                        } else {
                            if (new File(filePath).exists()) {
                                downloadActive = true;
                                downloadingText.setText("Video Downloading (0%)");
                                progressText.setText("0 %");
                                new File(filePath).delete();

                                dialog.dismiss();
                            }
                        }
                    }
                    // Runs after every branch, so native ads reload for the next dialog.
                    AdManager.loadNativeAds(DownloadVideoActivity.this);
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
                // When an interstitial is loaded it is shown, and the completion work waits for
                // onAdClosed() after it closes. Otherwise the same work runs right away in the
                // else branch.
                if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
                    try {
                        mInterstitialAd.show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    File file = new File(filePath);
                    // Same outcomes as onAdClosed. Here shareWhenDone is checked inside the
                    // success branch, so a stopped or failed plain download is deleted the same
                    // way as a stopped share.
                    if (downloadRequested) {
                        downloadRequested = false;
                        if (file.exists() && downloadActive) {
                            dialog.dismiss();
                            downloadedPath = filePath;
                            downloadingText.setText("Video Downloading (0%)");

                            if (shareWhenDone) {
                                try {
                                    shareVideo(downloadedPath);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        } else {
                            if (new File(filePath).exists()) {
                                downloadActive = true;
                                downloadingText.setText("Video Downloading (0%)");
                                progressText.setText("0 %");

                                new File(filePath).delete();

                                dialog.dismiss();
                            }
                        }
                    } else {
                        // Same exact-size check on the zip as in onAdClosed.
                        if (file.exists()
                                && downloadActive
                                && file.length() == video.assetsSize) {
                            try {
                                ZipUtils.unzip(filePath, FileUtils.getBaseDir(DownloadVideoActivity.this)
                                        + fileName + File.separator);
                                boolean deleted = new File(filePath).delete();
                                Log.d("DELETED ", " " + deleted);
                                openEditor(video);
                                dialog.dismiss();
                                downloadingText.setText("Video Downloading (0%)");
                            } catch (Error e) {
                                Log.e("IOEXCEPTION: ", "" + e.toString());
                            }
                        } else {
                            if (new File(filePath).exists()) {
                                downloadActive = true;
                                downloadingText.setText("Video Downloading (0%)");
                                progressText.setText("0 %");
                                new File(filePath).delete();
                                dialog.dismiss();
                            }
                        }
                    }
                }
            } catch (Exception e) {
                // Catches exceptions from the inline completion work, including unzip failures,
                // and only prints them; the dialog then stays open.
                e.printStackTrace();
            }

        }
    }
}
