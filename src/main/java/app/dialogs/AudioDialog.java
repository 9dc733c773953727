/*
 * Shows a song preview dialog that plays a cached mp3, or downloads it first, and then reports
 * Save or Cancel to the caller's OnAudioActionListener. onCreateDialog binds the views and checks
 * for the cached file. If the file is there, it starts the shared PlayerManager on it and sets
 * audioReady. If not, it starts a DownloadTask that writes to that same path. DownloadTask streams
 * the file on a background thread and publishes percentages to percentageText. Its onPostExecute
 * may show an interstitial before it sets audioReady, stores the path in Application.audioPath and
 * starts playback. Save reads audioReady, while Cancel and onDismiss stop the player and cancel
 * the task, whose cancel callbacks remove the partial file.
 */
package app.dialogs;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.fenretor.lyricalvideostatusmaker.Application;
import com.fenretor.lyricalvideostatusmaker.R;
import com.fenretor.lyricalvideostatusmaker.utils.AdManager;
import com.fenretor.lyricalvideostatusmaker.utils.PlayerManager;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.Objects;

/**
 * Dialog that previews a song and hands it back through OnAudioActionListener. The mp3 is cached
 * under Application.storagePath + "/mp3/". A cached file plays at once; otherwise it is downloaded
 * first, and Save does nothing until audioReady is TRUE.
 */
@SuppressLint("ValidFragment")
public final class AudioDialog extends DialogFragment {
    /**
     * Assigned from PlayerManager.getInstance().init(...) each time playback starts and null until
     * the cached or downloaded file plays, so every stop() call is guarded by a null check.
     */
    PlayerManager player;
    SeekBar seekBar;
    TextView percentageText;
    /**
     * Acts as the Save button: its handler calls listener.onSave, but only once audioReady is
     * TRUE.
     */
    ImageView createButton;
    ImageView pauseButton;
    ImageView cancelButton;
    ImageView playButton;
    /**
     * The dialog built in onCreateDialog; it is passed to both listener callbacks so the caller
     * can dismiss it.
     */
    Dialog dialog;
    ProgressBar progressBar;
    String audioName;
    /**
     * Expected size of the mp3 in bytes; DownloadTask divides bytes read by it to get a
     * percentage.
     */
    int fileSize;
    /**
     * Stays null when the file was already cached, which is why Cancel and onDismiss check it
     * before cancelling.
     */
    DownloadTask downloadTask;
    LinearLayout nativeAdContainer;
    InterstitialAd facebookInterstitial;
    com.google.android.gms.ads.InterstitialAd googleInterstitial;
    OnAudioActionListener listener;
    String audioUrl;
    /**
     * Gate for Save: FALSE until the cached file is found or a successful download finishes its
     * post-download step. It is a boxed Boolean, so it is read with booleanValue().
     */
    Boolean audioReady = Boolean.FALSE;

    /**
     * Both callbacks receive the dialog itself, and onSave also receives the absolute path of the
     * mp3.
     */
    public interface OnAudioActionListener {
        void onCancel(Dialog dialog);

        void onSave(Dialog dialog, String path);
    }

    /**
     * Only stores its arguments; all work happens in onCreateDialog. audioName becomes the title
     * text, and audioUrl is both the download source and, through its last path segment, the cache
     * file name.
     */
    public AudioDialog(String audioName, int fileSize, String audioUrl, OnAudioActionListener listener) {
        this.audioName = audioName;
        this.fileSize = fileSize;
        this.listener = listener;
        this.audioUrl = audioUrl;
    }

    public final Dialog onCreateDialog(Bundle bundle) {
        this.dialog = super.onCreateDialog(bundle);
        setStyle(DialogFragment.STYLE_NORMAL, R.style.You_Dialog);
        // requestFeature has to run before setContentView, because a window rejects feature
        // requests once content has been added.
        Objects.requireNonNull(this.dialog.getWindow()).requestFeature(Window.FEATURE_NO_TITLE);
        this.dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        this.dialog.setContentView(R.layout.dialog_audio);
        // Runs after setContentView, so the window spans the full width and wraps the inflated
        // layout's height.
        this.dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        this.nativeAdContainer = (LinearLayout) this.dialog.findViewById(R.id.netive_ads);
        this.progressBar = (ProgressBar) this.dialog.findViewById(R.id.progressbar);
        this.percentageText = (TextView) this.dialog.findViewById(R.id.tv_percentage);
        this.seekBar = (SeekBar) this.dialog.findViewById(R.id.seekBar2);
        this.cancelButton = (ImageView) this.dialog.findViewById(R.id.btn_cancel);
        this.createButton = (ImageView) this.dialog.findViewById(R.id.btn_create);
        this.playButton = (ImageView) this.dialog.findViewById(R.id.iv_play);
        this.pauseButton = (ImageView) this.dialog.findViewById(R.id.iv_pause);
        // Title view, local because it is only written once, below.
        TextView textView = (TextView) this.dialog.findViewById(R.id.tv_audioname);
        AdManager.showNativeAd(getActivity(), this.nativeAdContainer, false);
        File file = new File(this.audioName);
        // mkdirs creates any missing parents, and its result is not checked, so a folder that
        // cannot be made surfaces later as a FileOutputStream exception inside download().
        File mp3Folder = new File(Application.storagePath + "/mp3/");
        if (!mp3Folder.exists()) {
            mp3Folder.mkdirs();
        }
        final File urlFile = new File(this.audioUrl);
        // The cache file is named after the last path segment of audioUrl, so ".../a/song.mp3" is
        // cached as storagePath/mp3/song.mp3. Any two URLs ending in the same name share one cached
        // file.
        final File cachedFile = new File(Application.storagePath + "/mp3/" + urlFile.getName());
        try {
            // A file at this path counts as a complete song; download failures and cancellations
            // delete their partial file, so only finished downloads stay here.
            if (cachedFile.exists()) {
                // Stops a player this fragment already holds before the shared instance is
                // re-initialised for the cached file.
                if (this.player != null) {
                    try {
                        this.player.stop();
                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }
                }
                this.progressBar.setVisibility(View.GONE);
                this.percentageText.setVisibility(View.GONE);
                try {
                    // The chained setters bind these views, so playback is attempted only when all
                    // three were found in the layout.
                    if (!(this.seekBar == null || this.playButton == null || this.pauseButton == null)) {
                        try {
                            this.player = PlayerManager.getInstance().init(getActivity(), Uri.fromFile(cachedFile)).setSeekBar(this.seekBar).setPlayButton(this.playButton).setPauseButton(this.pauseButton);
                            this.player.play();
                        } catch (Exception e3) {
                            e3.printStackTrace();
                        }
                    }
                } catch (Exception e4) {
                    e4.printStackTrace();
                }
                this.progressBar.setVisibility(View.GONE);
                // Set even if the player calls above threw, because their exceptions are caught,
                // so Save still works for a cached file that failed to play.
                this.audioReady = Boolean.TRUE;
            } else {
                // The output path is the same one checked by cachedFile.exists(), so a finished
                // download is found there next time.
                this.downloadTask = new DownloadTask(this.audioUrl, this.fileSize, Application.storagePath + "/mp3/" + urlFile.getName());
                // The empty array only satisfies execute's varargs; doInBackground ignores its
                // parameters.
                this.downloadTask.execute(new String[0]);
            }
        } catch (Exception e5) {
            e5.printStackTrace();
        }
        textView.setText(this.audioName);
        // mutate() gives this SeekBar its own copy of the drawable state, so the color filter does
        // not tint other views that share the same resource drawable.
        Drawable mutate = this.seekBar.getProgressDrawable().mutate();
        mutate.setColorFilter(getResources().getColor(R.color.textcolots), PorterDuff.Mode.SRC_IN);
        this.seekBar.setProgressDrawable(mutate);
        this.cancelButton.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {
                try {
                    if (AudioDialog.this.downloadTask != null) {
                        try {
                            // A partial file is deleted only while the task is RUNNING; once it is
                            // FINISHED the file is the completed cache, and cancel(true) on a
                            // finished task has no effect, so the file is kept.
                            if (AudioDialog.this.downloadTask.getStatus() == AsyncTask.Status.RUNNING) {
                                try {
                                    File file = new File(Application.storagePath + "/mp3/" + urlFile.getName());
                                    if (file.exists()) {
                                        try {
                                            file.delete();
                                        } catch (Exception e2) {
                                            e2.printStackTrace();
                                        }
                                    }
                                } catch (Exception e3) {
                                    e3.printStackTrace();
                                }
                            }
                            // cancel(true) also interrupts the worker thread, and download()
                            // checks isCancelled() after its next read; onCancelled then deletes
                            // whatever file is still left.
                            AudioDialog.this.downloadTask.cancel(true);
                        } catch (Exception e4) {
                            e4.printStackTrace();
                        }
                    }
                    if (AudioDialog.this.player != null) {
                        try {
                            AudioDialog.this.player.stop();
                        } catch (Exception e5) {
                            e5.printStackTrace();
                        }
                    }
                } catch (Exception e6) {
                    e6.printStackTrace();
                }
                try {
                    // Runs whether or not the steps above threw, since each has its own catch.
                    // Nothing in this handler dismisses the dialog itself.
                    AudioDialog.this.listener.onCancel(AudioDialog.this.dialog);
                } catch (Exception e7) {
                    e7.printStackTrace();
                }
            }
        });
        this.createButton.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {
                try {
                    // Playback stops on every tap, even while audioReady is still FALSE and
                    // nothing is saved.
                    if (AudioDialog.this.player != null) {
                        try {
                            AudioDialog.this.player.stop();
                        } catch (Exception e2) {
                            e2.printStackTrace();
                        }
                    }
                } catch (Exception e3) {
                    e3.printStackTrace();
                }
                try {
                    if (AudioDialog.this.audioReady.booleanValue()) {
                        try {
                            // cachedFile is built from the same string as the download's
                            // outputPath, so this path is right in both the cached and the
                            // downloaded case.
                            Application.audioPath = cachedFile.getAbsolutePath();
                            AudioDialog.this.listener.onSave(AudioDialog.this.dialog, cachedFile.getAbsolutePath());
                        } catch (Exception e4) {
                            e4.printStackTrace();
                        }
                    }
                } catch (Exception e5) {
                    e5.printStackTrace();
                }
            }
        });
        return this.dialog;
    }

    /**
     * Stops playback and cancels a running download, so neither goes on after the dialog goes
     * away.
     */
    public final void onDismiss(DialogInterface dialogInterface) {
        super.onDismiss(dialogInterface);
        try {
            if (this.downloadTask != null) {
                // cancel on a finished task does nothing, so a completed cache file survives
                // dismissal.
                this.downloadTask.cancel(true);
            }
            if (this.player != null) {
                try {
                    this.player.stop();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }

    @SuppressLint("StaticFieldLeak")
    final class DownloadTask extends AsyncTask<String, String, String> {
        String url;
        String outputPath;
        int totalSize;
        /**
         * Starts TRUE and is set to FALSE only by download()'s catch.
         */
        Boolean success = Boolean.TRUE;

        DownloadTask(String url, int totalSize, String outputPath) {
            this.url = url;
            this.totalSize = totalSize;
            this.outputPath = outputPath;
        }

        /**
         * Returns null on every path; its result is not used, since the outcome travels through
         * success instead.
         */
        private String download() {
            InputStream bufferedInputStream = null;
            OutputStream fileOutputStream = null;
            try {
                URL url = new URL(this.url);
                url.openConnection().connect();
                // A totalSize of 0 makes the percentage division throw ArithmeticException, which
                // the catch treats as a failed download. A real size larger than totalSize
                // produces values above 100.
                int i = this.totalSize;
                // An 8192-byte buffered stream is read in 1024-byte chunks, and each chunk
                // triggers one progress update.
                bufferedInputStream = new BufferedInputStream(url.openStream(), 8192);
                fileOutputStream = new FileOutputStream(this.outputPath);
                byte[] bArr = new byte[1024];
                long downloaded = 0;
                while (true) {
                    int read = bufferedInputStream.read(bArr);
                    // A cancelled task stops reading; onCancelled then deletes the partial file.
                    if (read == -1 || isCancelled()) {
                        break;
                    }
                    // The running total is a long so that 100 * updated cannot overflow: at
                    // 30,000,000 bytes that product is 3,000,000,000, beyond the int range. With
                    // totalSize 4,000,000 and 1,000,000 bytes read, the published value is 25.
                    long updated = ((long) read) + downloaded;
                    // Progress is reported as a percentage of the expected size
                    publishProgress(new String[]{"" + ((int) ((100 * updated) / ((long) i)))});
                    // Progress is published before the write, so a write that throws has already
                    // reported its bytes.
                    fileOutputStream.write(bArr, 0, read);
                    downloaded = updated;
                }
                fileOutputStream.flush();
                fileOutputStream.close();
                bufferedInputStream.close();
                // Any exception while connecting, reading or writing ends up in the catch, which
                // sets success to FALSE, closes both streams and deletes the partial file, so it is
                // not taken for a cached song next time.
                return null;
            } catch (Exception e) {
                try {
                    this.success = Boolean.FALSE;
                    if (fileOutputStream != null) {
                        fileOutputStream.close();
                    }
                    if (bufferedInputStream != null) {
                        bufferedInputStream.close();
                    }
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
                new File(this.outputPath).delete();
                Log.e("Error: ", e.getMessage());
                return null;
            }
        }

        protected final void onProgressUpdate(String[] strArr) {
            super.onProgressUpdate(strArr);
            // The percentage travels as a String and is parsed back here, so "25" is displayed as
            // "25%".
            AudioDialog.this.percentageText.setText(Integer.parseInt(strArr[0]) + "%");
        }

        /**
         * After cancel, AsyncTask calls onCancelled(result) instead of onPostExecute, and its
         * default body calls onCancelled(), so both overrides can run. The exists() check means
         * the second pass finds nothing left to delete.
         */
        protected final void onCancelled() {
            super.onCancelled();
            File file = new File(this.outputPath);
            if (file.exists()) {
                file.delete();
            }
        }

        protected final void onCancelled(String str) {
            super.onCancelled(str);
            File file = new File(this.outputPath);
            if (file.exists()) {
                file.delete();
            }
        }

        protected final void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * Runs on the worker thread; whatever was passed to execute is ignored.
         */
        protected final String doInBackground(String[] strArr) {
            return download();
        }

        // Shows an interstitial first when one is loaded; playback starts once it is closed or fails.
        protected final void onPostExecute(String str) {
            super.onPostExecute(str);
            // Uses facebookInterstitial when it is already loaded; otherwise the
            // googleInterstitial path below runs.
            AudioDialog.this.facebookInterstitial = AdManager.getInterstitialAd(true);
            if (AudioDialog.this.facebookInterstitial == null || !AudioDialog.this.facebookInterstitial.isAdLoaded()) {
                // Starts a fresh load for next time, since the current facebookInterstitial is
                // missing or not ready.
                AdManager.loadInterstitialAd(AudioDialog.this.getActivity());
                AudioDialog.this.googleInterstitial = AdManager.loadAndGetInterstitial(AudioDialog.this.getActivity());
                // The listener is attached before any show() call, so that onAdClosed can finish
                // the post-download step once the ad is closed.
                AudioDialog.this.googleInterstitial.setAdListener(new com.google.android.gms.ads.AdListener() {
                    public final void onAdFailedToLoad(int i) {
                    }

                    public final void onAdOpened() {
                        super.onAdOpened();
                    }

                    public final void onAdLoaded() {
                        super.onAdLoaded();
                    }

                    public final void onAdClicked() {
                        super.onAdClicked();
                    }

                    public final void onAdClosed() {
                        // Starts loading a new googleInterstitial for the next time, then finishes
                        // the same steps as the no-ad path below.
                        AdManager.loadGoogleInterstitial(AudioDialog.this.getActivity());
                        try {
                            // A failed download only shows a toast naming the URL and leaves
                            // audioReady FALSE, so Save does nothing for it.
                            if (!DownloadTask.this.success.booleanValue()) {
                                Toast.makeText(AudioDialog.this.getContext(), "Can't Play  Audio" + DownloadTask.this.url, Toast.LENGTH_SHORT).show();
                                return;
                            }
                            File file = new File(DownloadTask.this.outputPath);
                            try {
                                // audioReady is set before the exists() check; after a successful
                                // download the file is present, so playback follows.
                                AudioDialog.this.audioReady = Boolean.TRUE;
                                AudioDialog.this.progressBar.setVisibility(View.GONE);
                                AudioDialog.this.percentageText.setVisibility(View.GONE);
                                // The pause button is shown because play() is called right after.
                                AudioDialog.this.pauseButton.setVisibility(View.VISIBLE);
                                Application.audioPath = file.getAbsolutePath();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            try {
                                if (file.exists()) {
                                    try {
                                        AudioDialog.this.player = PlayerManager.getInstance().init(AudioDialog.this.getActivity(), Uri.fromFile(file)).setSeekBar(AudioDialog.this.seekBar).setPlayButton(AudioDialog.this.playButton).setPauseButton(AudioDialog.this.pauseButton);
                                        AudioDialog.this.player.play();
                                    } catch (Exception e2) {
                                        e2.printStackTrace();
                                    }
                                }
                            } catch (Exception e3) {
                                e3.printStackTrace();
                            }
                        } catch (Exception e4) {
                            e4.printStackTrace();
                        }
                    }

                    public final void onAdLeftApplication() {
                        super.onAdLeftApplication();
                    }

                    public final void onAdImpression() {
                        super.onAdImpression();
                    }
                });
                try {
                    // If this check is true, show() is called on googleInterstitial and the method
                    // returns without marking the audio ready. Those steps then run only from the
                    // listener's onAdClosed() above.
                    if (AudioDialog.this.googleInterstitial != null && AudioDialog.this.googleInterstitial.isLoaded()) {
                        try {
                            AudioDialog.this.googleInterstitial.show();
                            return;
                        } catch (Exception e) {
                            e.printStackTrace();
                            return;
                        }
                    }
                    // No ad was shown, so the readiness and playback steps run right here, after a
                    // reload is started.
                    AdManager.loadGoogleInterstitial(AudioDialog.this.getActivity());
                    if (this.success.booleanValue()) {
                        File file = new File(this.outputPath);
                        try {
                            AudioDialog.this.audioReady = Boolean.TRUE;
                            AudioDialog.this.progressBar.setVisibility(View.GONE);
                            AudioDialog.this.percentageText.setVisibility(View.GONE);
                            AudioDialog.this.pauseButton.setVisibility(View.VISIBLE);
                            Application.audioPath = file.getAbsolutePath();
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }
                        try {
                            if (file.exists()) {
                                try {
                                    AudioDialog.this.player = PlayerManager.getInstance().init(AudioDialog.this.getActivity(), Uri.fromFile(file)).setSeekBar(AudioDialog.this.seekBar).setPlayButton(AudioDialog.this.playButton).setPauseButton(AudioDialog.this.pauseButton);
                                    AudioDialog.this.player.play();
                                } catch (Exception e2) {
                                    e2.printStackTrace();
                                }
                            }
                        } catch (Exception e3) {
                            e3.printStackTrace();
                        }
                    } else {
                        Toast.makeText(AudioDialog.this.getContext(), "Can't Play  Audio" + this.url, Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e4) {
                    e4.printStackTrace();
                }
            } else {
                // Here the ad is loaded, so readiness and playback wait for onError or
                // onInterstitialDismissed; the other four callbacks do nothing.
                AudioDialog.this.facebookInterstitial.setAdListener(new InterstitialAdListener() {
                    public final void onInterstitialDisplayed(Ad ad) {
                    }

                    public final void onAdLoaded(Ad ad) {
                    }

                    public final void onAdClicked(Ad ad) {
                    }

                    public final void onLoggingImpression(Ad ad) {
                    }

                    // An ad error is handled like a dismissal, so the downloaded song still
                    // becomes ready and plays.
                    public final void onError(Ad ad, AdError adError) {
                        try {
                            if (!DownloadTask.this.success.booleanValue()) {
                                Toast.makeText(AudioDialog.this.getContext(), "Can't Play  Audio" + DownloadTask.this.url, Toast.LENGTH_SHORT).show();
                                return;
                            }
                            File file = new File(DownloadTask.this.outputPath);
                            try {
                                AudioDialog.this.audioReady = Boolean.TRUE;
                                AudioDialog.this.progressBar.setVisibility(View.GONE);
                                AudioDialog.this.percentageText.setVisibility(View.GONE);
                                AudioDialog.this.pauseButton.setVisibility(View.VISIBLE);
                                Application.audioPath = file.getAbsolutePath();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            try {
                                if (file.exists()) {
                                    try {
                                        AudioDialog.this.player = PlayerManager.getInstance().init(AudioDialog.this.getActivity(), Uri.fromFile(file)).setSeekBar(AudioDialog.this.seekBar).setPlayButton(AudioDialog.this.playButton).setPauseButton(AudioDialog.this.pauseButton);
                                        AudioDialog.this.player.play();
                                    } catch (Exception e2) {
                                        e2.printStackTrace();
                                    }
                                }
                            } catch (Exception e3) {
                                e3.printStackTrace();
                            }
                        } catch (Exception e4) {
                            e4.printStackTrace();
                        }
                    }

                    public final void onInterstitialDismissed(Ad ad) {
                        // Starts a fresh facebookInterstitial load for later, before the same
                        // readiness steps as onError.
                        AdManager.loadInterstitialAd(AudioDialog.this.getActivity());
                        try {
                            if (!DownloadTask.this.success.booleanValue()) {
                                Toast.makeText(AudioDialog.this.getContext(), "Can't Play  Audio" + DownloadTask.this.url, Toast.LENGTH_SHORT).show();
                                return;
                            }
                            File file = new File(DownloadTask.this.outputPath);
                            try {
                                AudioDialog.this.audioReady = Boolean.TRUE;
                                AudioDialog.this.progressBar.setVisibility(View.GONE);
                                AudioDialog.this.percentageText.setVisibility(View.GONE);
                                AudioDialog.this.pauseButton.setVisibility(View.VISIBLE);
                                Application.audioPath = file.getAbsolutePath();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            try {
                                if (file.exists()) {
                                    try {
                                        AudioDialog.this.player = PlayerManager.getInstance().init(AudioDialog.this.getActivity(), Uri.fromFile(file)).setSeekBar(AudioDialog.this.seekBar).setPlayButton(AudioDialog.this.playButton).setPauseButton(AudioDialog.this.pauseButton);
                                        AudioDialog.this.player.play();
                                    } catch (Exception e2) {
                                        e2.printStackTrace();
                                    }
                                }
                            } catch (Exception e3) {
                                e3.printStackTrace();
                            }
                        } catch (Exception e4) {
                            e4.printStackTrace();
                        }
                    }
                });
                try {
                    // show() leads to the listener above; no readiness step runs directly in this
                    // branch.
                    if (AudioDialog.this.facebookInterstitial != null && AudioDialog.this.facebookInterstitial.isAdLoaded()) {
                        try {
                            AudioDialog.this.facebookInterstitial.show();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } catch (Exception e5) {
                    e5.printStackTrace();
                }
            }
        }
    }
}
