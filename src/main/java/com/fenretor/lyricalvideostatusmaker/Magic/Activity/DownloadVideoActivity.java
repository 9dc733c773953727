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

import androidx.core.content.FileProvider;

import ch.e_2;
import ch.l_2;
import ch.m_2;

import cn.ag_2;
import cn.ah_2;
import cn.i_2;
import cn.n_2;
import cn.z_2;

import com.github.hiteshsondhi88.libffmpeg.d_2;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.gms.ads.b_2;
import com.fenretor.lyricalvideostatusmaker.Application;
import com.fenretor.lyricalvideostatusmaker.Magic.Retrofit.APIInterface;
import com.fenretor.lyricalvideostatusmaker.Magic.Retrofit.RetrofitClient;
import com.fenretor.lyricalvideostatusmaker.R;
import com.fenretor.lyricalvideostatusmaker.utils.AdManager;

import app.util.Constants;
import util.FileUtils;
import app.util.RequestCodes;
import app.util.ZipUtils;

import cs.j_2;

import dg.g_2;

import dr.h_2;

import dt.p_2;

import du.ab_2;
import du.k_2;

import ha.w_2;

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
    Handler handler = new Handler();
    int windowIndex = 0;
    Handler delayHandler = new Handler();
    String fileName = "";
    LinearLayout nativeAdLayout;
    PlayerView playerView;
    ProgressBar progressBar;
    h_2 bandwidthMeter;
    ag_2 player;
    p_2 dataSourceFactory;
    j_2 extractorsFactory;
    g_2 mediaSource;
    RelativeLayout createButton, shareButton, downloadButton;
    ImageView pauseImage, playImage;
    boolean playing = true;
    boolean createShown = false;
    int retries = 0;
    long positionMs = 0;
    String videoPath = "";
    APIInterface apiInterface;
    Button fullPlayerButton;
    VideoItem video;
    boolean downloadActive = true;
    e_2 downloader;
    int downloaderIndex;
    Dialog downloadDialog;
    TextView downloadingText;
    boolean downloadRequested = false;
    boolean shareWhenDone = false;

    @Override
    public final void shareVideo(String path) {
        Context context = getApplicationContext();
        new StringBuilder().append(getApplicationContext().getPackageName())
                .append(".Provider");
        // getUriForFile throws IllegalArgumentException for paths outside the provider's
        // configured roots, which is why callers wrap shareVideo in try/catch.
        Uri photoURI = FileProvider.getUriForFile(context,
                "com.fenretor.lyricalvideostatusmaker.share", new File(
                        path));
        Intent share = new Intent();
        share.setAction(Intent.ACTION_SEND);
        share.putExtra(Intent.EXTRA_STREAM, photoURI);
        share.setType("video/*");
        share.putExtra(Intent.EXTRA_SUBJECT, "share an Video");
        String message = Constants.shareText + " "
                + Constants.appStoreUrl;
        share.putExtra(Intent.EXTRA_TEXT, message);
        startActivity(Intent.createChooser(share, "Share File Using!"));

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download_video);
        d_2.a(this);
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

        // video must be assigned before LoadPlayerTask starts, because its background step reads
        // video.assetsUrl.
        video = selectedVideo;
        videoPath = getIntent().getStringExtra(Constants.savedFilePathKey);

        try {
            apiInterface.videoWatchCount(video.id).enqueue(new Callback<LabelHolder>() {
                @Override
                public void onResponse(Call<LabelHolder> call, Response<LabelHolder> response) {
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

        try {
            // The intent's path is replaced by the remote videoUrl. LoadPlayerTask may then
            // replace it with a local output.mp4.
            videoPath = video.videoUrl;
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            new LoadPlayerTask().execute();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The downloader and the dialog exist only when a video is selected. startDownload relies
        // on both.
        if (video != null) {
            e_2.a_2 con = new e_2.a_2();
            con.a = this;
            w_2 client = new w_2.a_2().a();
            con.b = new ch.k_2(client);
            con.c = 3;
            downloader = new e_2(con);

            downloadDialog = new Dialog(this);
            downloadDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            downloadDialog.setContentView(R.layout.download_dialog);
            downloadDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            downloadDialog.setCanceledOnTouchOutside(false);
            // The dialog cannot be cancelled by touch or back. It closes only through the close
            // icon or from the download task.
            downloadDialog.setCancelable(false);
            downloadDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    // The dismiss listener runs on every dismissal, including after a successful
                    // download. It always passes downloaderIndex to downloader.a.
                    downloader.a.a(downloaderIndex);
                }
            });
            TextView effectName = downloadDialog.findViewById(R.id.tv_effect_name);
            effectName.setText(video.title);
            downloadingText = downloadDialog.findViewById(R.id.tv_downloading);
            nativeAdLayout = downloadDialog.findViewById(R.id.nativeAdll);
            downloadDialog.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clearing downloadActive makes DownloadFileTask stop at its next chunk. The
                    // completion logic then deletes the partial file and sets the flag back to
                    // true.
                    downloadActive = false;
                    downloadDialog.cancel();
                }
            });
        }

        AdManager.showBannerAd(DownloadVideoActivity.this, (LinearLayout) findViewById(R.id.fb_banner_ads));

        createButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // downloadRequested = false selects the template path: download the zip, unpack
                // it, then open the editor.
                downloadRequested = false;
                startDownload();
            }
        });

        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // shareWhenDone decides whether the finished mp4 is passed to shareVideo or only
                // saved.
                downloadRequested = true;
                shareWhenDone = true;
                startDownload();
            }
        });

        downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                downloadRequested = true;
                shareWhenDone = false;
                startDownload();
            }
        });

        fullPlayerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (playing) {
                    playing = false;
                    pausePlayback();
                } else {
                    playing = true;
                    playImage.setVisibility(View.GONE);
                    pauseImage.setVisibility(View.VISIBLE);
                    player.a(true);
                    // The pause icon is shown briefly as feedback and hidden after 1000 ms.
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            pauseImage.setVisibility(View.GONE);
                        }
                    }, 1000);
                }
            }
        });
    }

    final void pausePlayback() {
        if (player != null) {
            pauseImage.setVisibility(View.GONE);
            playImage.setVisibility(View.VISIBLE);
            player.a(false);

            new Handler().postDelayed(new Runnable() {
                public void run() {
                    playImage.setVisibility(View.GONE);
                }
            }, 1000);
        }
    }

    @Override
    public void onBackPressed() {
        pausePlayback();
        // Downloads are cancelled and the player is released only when the player exists. finish()
        // always runs.
        if (player != null) {
            player.a(false);
            // Cancel pending downloads and shut the downloader down
            if (downloader != null)
                if (downloader.a != null) {
                    ch.g_2 mainDownloader = downloader.a;

                    // Each queued entry is flagged under the list's own lock before the list is
                    // cleared. This keeps a concurrent reader from seeing a half-cleared queue.
                    synchronized (mainDownloader.a) {
                        for (ch.f_2 download : mainDownloader.a) {
                            download.k = true;
                        }
                    }
                    mainDownloader.a.clear();
                    if (mainDownloader.b != null) {
                        mainDownloader.b = null;
                    }
                    if (mainDownloader.c != null) {
                        mainDownloader.b();
                        for (int i = 0; i < mainDownloader.c.length; i++) {
                            mainDownloader.c[i] = null;
                        }
                        mainDownloader.c = null;
                    }
                    // Clearing downloader.a means the dialog's dismiss listener can no longer use
                    // it after back is pressed.
                    downloader.a = null;
                }
            // Release the player
            if (player != null) {
                player.c(false);

                ag_2 impl = player;
                impl.l.a();
                    cn.l_2 momo = impl.c;
                    k_2.b("ExoPlayerImpl", "Release " + Integer.toHexString(System.identityHashCode(momo)) + " [ExoPlayerLib/2.9.6] [" + ab_2.e + "] [" + n_2.a() + "]");
                    momo.f = null;
                    momo.d.a();
                    momo.c.removeCallbacksAndMessages(null);
                impl.A();
                if (impl.o != null) {
                    if (impl.p) {
                        impl.o.release();
                    }
                    impl.o = null;
                }
                if (impl.t != null) {
                    impl.t.a(impl.k);
                    impl.t = null;
                }
                    impl.j.a(impl.k);
                    impl.u = Collections.emptyList();
            }
        }
        finish();
    }

    private class LoadPlayerTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Prefer the already rendered output.mp4 of an unpacked template
            if (video != null) {
                // fileName comes from the asset URL. It names the unpacked template folder, the
                // downloaded zip and the saved mp4.
                fileName = FileUtils.getFileName(video.assetsUrl);
                String path = FileUtils.getBaseDir(DownloadVideoActivity.this);
                File file = new File(path + fileName);
                // If the template was unpacked earlier, the player prefers its local output.mp4
                // over the remote videoUrl.
                if (file.exists()) {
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
                bandwidthMeter = new dr.c_2(new dr.a_2.a_3(new dt.d_2() {
                    @Override
                    public void a(Handler handler, dt.d_2.a_2 eventListener) {

                    }

                    @Override
                    public void a(dt.d_2.a_2 eventListener) {

                    }

                    @Override
                    public long a() {
                        return 0;
                    }

                    @Override
                    public dt.x_2 b() {
                        return null;
                    }
                }));
                player = cn.k_2.a(DownloadVideoActivity.this, bandwidthMeter);
            } catch (Exception exp_player) {
                Log.e("videoActivity", "exp_player" + String.valueOf(exp_player));
            }

            dataSourceFactory = new p_2("exoplayer_video");
            extractorsFactory = new cs.e_2();

            Uri mp4VideoUri = Uri.parse(videoPath);
            // Uri.parse(...).toString() returns the original string. An absolute local path
            // therefore passes the File check and uses the file data source, while a URL uses the
            // network source.
            if (new File(mp4VideoUri.toString()).exists()) {
                mediaSource = new dg.e_2(mp4VideoUri,
                        new dt.n_2(DownloadVideoActivity.this, "ua"), new cs.e_2());
            } else {
                mediaSource = new dg.e_2(mp4VideoUri, dataSourceFactory,
                        extractorsFactory);
            }

            playerView.setPlayer(player);
            player.a(mediaSource);
            player.a(2);
            player.a(true);
            player.a(new z_2.a_2() {
                @Override
                public void a() {
                    Log.d("PlayerABC", "onTracksChanged");
                }

                @Override
                public void a(ah_2 timeline) {
                    Log.d("PlayerABC", "onTimelineChanged");
                }

                @Override
                public void a(i_2 e) {
                    Log.d("PlayerABC", "onPlayerError");
                }

                @Override
                public void a_(final int playbackState) {
                    // 2: buffering, 3: ready, 4: ended
                    if (playbackState == 2) {
                        progressBar.setVisibility(View.VISIBLE);
                    } else {
                        progressBar.setVisibility(View.INVISIBLE);
                    }
                    Log.d("PlayerABC", "onPlayerStateChanged");
                    try {
                        if (player != null) {
                            switch (playbackState) {
                                case 3:
                                    // The create button is revealed only once, on the first ready
                                    // state, and only when a video is selected.
                                    if (!createShown && video != null) {
                                        createShown = true;
                                        createButton.setVisibility(View.VISIBLE);
                                    }
                                    break;
                                // At the end of playback, the player seeks back to the start and
                                // pauses. The play icon stays visible so a tap replays from the
                                // beginning.
                                case 4:
                                    if (player != null) {
                                        positionMs = 0;
                                        player.a(windowIndex, positionMs);
                                        player.a(false);
                                        if (player != null) {
                                            pauseImage.setVisibility(View.GONE);
                                            playImage.setVisibility(View.VISIBLE);
                                            player.a(false);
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
                public void b() {
                    Log.d("PlayerABC", "onLoadingChanged");
                }

                @Override
                public void c() {
                    Log.d("PlayerABC", "onRepeatModeChanged");
                }

                @Override
                public void d() {
                    Log.d("PlayerABC", "onShuffleModeEnabledChanged");
                }

                @Override
                public void e() {
                    Log.d("PlayerABC", "onPositionDiscontinuity");
                }

                @Override
                public void f() {
                    Log.d("PlayerABC", "onPlaybackParametersChanged");
                }

                @Override
                public void g() {
                    Log.d("PlayerABC", "onSeekProcessed");
                }
            });
            player.a(windowIndex, positionMs);
            player.a(mediaSource);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Only these two field handlers are cleared. The icon-hiding runnables use their own
        // Handler instances.
        handler.removeCallbacksAndMessages(null);
        delayHandler.removeCallbacksAndMessages(null);
    }

    void startDownload() {

        // Both read and write storage permissions must already be granted. This method does not
        // request them and only shows a toast when one is missing.
        boolean result =
                androidx.core.content.a_2.a(this, Manifest.permission
                        .READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
                        androidx.core.content.a_2.a(this, Manifest.permission
                                .WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
        if (result) {

            // The count request is sent without waiting, and its result is only logged. A null
            // body on a non-success response would throw inside onResponse.
            apiInterface.videoCount(video.id).enqueue(new Callback<LabelHolder>() {
                @Override
                public void onResponse(Call<LabelHolder> call, Response<LabelHolder> response) {
                    Log.e("spideronResponse: ",""+response.body().label);
                }
                @Override
                public void onFailure(Call<LabelHolder> call, Throwable t) {
                    Log.e("spideronerror: ",""+t.getMessage());
                }
            });

            if (player != null) {
                player.a(false);
            }
            String basePath = FileUtils.getBaseDir(DownloadVideoActivity.this);
            // downloadedPath is built from fileName, which LoadPlayerTask sets. The create button
            // only appears after the player is ready, so fileName is set by the time that button
            // can start a download.
            downloadedPath = FileUtils.getVideoDir(DownloadVideoActivity.this)
                    + fileName + ".mp4";
            File dir = new File(basePath + fileName);
            // If a template folder already exists, the editor opens with no download. If the
            // rendered mp4 already exists, it is shared or left as is. Only otherwise does the
            // dialog show and a download start.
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

                AdManager.showNativeAd(DownloadVideoActivity.this, nativeAdLayout, true);

                // Download request settings
                ch.f_2.a_2 builder = new ch.f_2.a_2();
                Uri uri = Uri.parse(video.assetsUrl);
                builder.a = l_2.a(uri, "uri == null");
                String scheme = uri.getScheme();
                // Only http and https asset URLs are accepted. Any other scheme throws
                // IllegalArgumentException after the dialog has been shown.
                if (!"http".equals(scheme) && !"https".equals(scheme)) {
                    throw new IllegalArgumentException("url should start with http or https");
                }
                builder.b = 5;
                // TimeUnit gives 2 s = 2000 ms and 1 s = 1000 ms. Both are far below
                // Integer.MAX_VALUE, so these range checks never throw for these constants.
                long twoSecondsMs = l_2.a(TimeUnit.SECONDS, "unit == null").toMillis(2L);
                if (twoSecondsMs > Integer.MAX_VALUE) {
                    throw new IllegalArgumentException("interval too large");
                }
                builder.c = twoSecondsMs;
                long oneSecondMs = l_2.a(TimeUnit.SECONDS, "unit == null").toMillis(1L);
                if (oneSecondMs > Integer.MAX_VALUE) {
                    throw new IllegalArgumentException("interval too large");
                }
                builder.e = oneSecondMs;
                builder.d = m_2.c;
                builder.f = 1;
                String zipPath = FileUtils.getDownloadDir(DownloadVideoActivity.this) + fileName;

                if (downloadRequested) {

                    apiInterface.videoDownloadCount(video.id).enqueue(new Callback<LabelHolder>() {
                        @Override
                        public void onResponse(Call<LabelHolder> call, Response<LabelHolder> response) {
                            Log.e("spideronResponse: ",""+response.body().label);
                        }
                        @Override
                        public void onFailure(Call<LabelHolder> call, Throwable t) {
                            Log.e("spideronerror: ",""+t.getMessage());
                        }
                    });

                    // Downloading or sharing fetches the finished video into the video folder. The
                    // create path fetches the template zip into the download folder.
                    new DownloadFileTask(video.videoUrl, downloadedPath, downloadingText, video.assetsSize, downloadingText, downloadDialog).execute();
                } else {
                    new DownloadFileTask(video.assetsUrl, zipPath, downloadingText, video.assetsSize, downloadingText, downloadDialog).execute();
                }
            }
        } else {
            Toast.makeText(DownloadVideoActivity.this,
                    getString(R.string.no_permission_text),
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * downloadedPath is static, so it is shared by every instance of this activity. It holds the
     * last target path chosen in startDownload.
     */
    static String downloadedPath;

    @SuppressLint("StaticFieldLeak")
    class DownloadFileTask extends AsyncTask<String, String, String> {
        String url;
        String filePath;
        TextView progressText, statusText;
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
            try {
                URL url = new URL(this.url);
                URLConnection conection = url.openConnection();
                conection.connect();
                int lenghtOfFile = conection.getContentLength();
                // download the file
                InputStream input = new BufferedInputStream(url.openStream(),
                        8192);
                // Output stream
                OutputStream output = new FileOutputStream(filePath);
                byte data[] = new byte[1024];
                long total = 0;
                while ((count = input.read(data)) != -1) {

                    // The stop flag is checked after a chunk is read but before it is written.
                    // When the close icon is tapped, the last chunk read is dropped and the file
                    // on disk stays incomplete.
                    if (!downloadActive)
                        break;

                    // Progress is measured against fileSize (the template's assetsSize), even when
                    // the task downloads the finished video. The value can therefore go past 100.
                    // For example, fileSize 2,000,000 with total 3,000,000 gives 150. total is a
                    // long, so total * 100 does not overflow int for large files.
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
                Log.e("Error: ", "" + e.getMessage());
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(String... progress) {
            // setting progress percentage
            try {
                // Values above 100 are shown as 100% because the percentage is based on assetsSize
                // and not on the actual length of the stream.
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

            com.google.android.gms.ads.h_2 mInterstitialAd;

            mInterstitialAd = AdManager.loadAndGetInterstitial(DownloadVideoActivity.this);

            // Finish the download once the interstitial is closed
            mInterstitialAd.a(new b_2() {
                @Override
                public void a() {
                    super.a();
                }

                @Override
                public void a(int errorCode) {

                }

                @Override
                public void b() {
                    super.b();
                }

                @Override
                public void c() {
                    // After the interstitial closes, this branch repeats the completion logic of
                    // the else branch below. Both copies must be changed together.
                    File file = new File(filePath);
                    if (downloadRequested) {
                        downloadRequested = false;
                        // For a plain download the dialog is closed without checking the file. Any
                        // file written stays where it is.
                        if (!shareWhenDone) {
                            dialog.dismiss();
                        } else {
                            if (file.exists() && downloadActive) {
                                dialog.dismiss();
                                downloadedPath = filePath;
                                // The progress text is reset so the next time the dialog opens it
                                // starts at 0%.
                                downloadingText.setText("Video Downloading (0%)");

                                try {
                                    shareVideo(downloadedPath);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {
                                if (new File(filePath).exists()) {
                                    // Resets the stop flag and the progress texts so the next
                                    // attempt starts fresh, then removes the incomplete file.
                                    downloadActive = true;
                                    downloadingText.setText("Video Downloading (0%)");
                                    progressText.setText("0 %");
                                    new File(filePath).delete();
                                    dialog.dismiss();
                                }
                            }
                        }
                    } else {
                        // This must stay identical to the size check in the non-interstitial path
                        // below. Only the trigger differs between the two paths.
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
                                // Only Error is caught here. Exceptions from unzip or openEditor
                                // propagate out of this callback.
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
                    AdManager.loadNativeAds(DownloadVideoActivity.this);
                }

                @Override
                public void d() {
                    super.d();
                }

                @Override
                public void e() {
                    super.e();
                }

                @Override
                public void f() {
                    super.f();
                }
            });

            try {
                // When an interstitial is loaded it is shown, and the completion work waits for
                // c() after it closes. Otherwise the same work runs right away in the else branch.
                if (mInterstitialAd != null && mInterstitialAd.a.a()) {
                    try {
                        mInterstitialAd.a.c();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    File file = new File(filePath);
                    // downloadRequested is cleared here, so each finished task consumes the
                    // request that started it.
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
                                // Resets the stop flag and the progress texts so the next attempt
                                // starts fresh, then removes the incomplete file.
                                downloadActive = true;
                                downloadingText.setText("Video Downloading (0%)");
                                progressText.setText("0 %");

                                new File(filePath).delete();

                                dialog.dismiss();
                            }
                        }
                    } else {
                        // The zip is unpacked only if it exists, the download was not stopped, and
                        // its length equals video.assetsSize exactly. A short or longer file goes
                        // to the else branch, where it is deleted.
                        if (file.exists()
                                && downloadActive
                                && file.length() == video.assetsSize) {
                            try {
                                // The zip is unpacked into base dir + fileName + separator. This
                                // is the same folder startDownload checks to skip the download and
                                // LoadPlayerTask scans for output.mp4.
                                ZipUtils.unzip(filePath, FileUtils.getBaseDir(DownloadVideoActivity.this)
                                        + fileName + File.separator);
                                boolean deleted = new File(filePath).delete();
                                Log.d("DELETED ", " " + deleted);
                                openEditor(video);
                                dialog.dismiss();
                                downloadingText.setText("Video Downloading (0%)");
                            } catch (Error e) {
                                // Only Error is caught here. Exceptions fall through to the outer
                                // catch, which means the dialog may stay open.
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
                e.printStackTrace();
            }

        }
    }
}
