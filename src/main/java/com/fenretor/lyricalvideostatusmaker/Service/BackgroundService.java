/*
 * Runs as a started service that turns a folder of numbered JPEG frames and an audio track into a
 * 30-second video with FFmpeg, reports progress in a notification and on SaveActivity, and then
 * opens VideoViewActivity on the result. onStartCommand reads the output and audio paths from the
 * intent, loads the FFmpeg binary, posts the first notification and schedules the encode one
 * second later. The FFmpeg callbacks then either update progress or, on success or failure, remove
 * the notification and stop the service. updateNotification builds the notification on its first
 * call and afterwards only changes its title and progress, reusing the shared builder and manager
 * fields.
 */
package com.fenretor.lyricalvideostatusmaker.Service;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegNotSupportedException;

import com.github.hiteshsondhi88.libffmpeg.ExecuteBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.FFmpeg;
import com.github.hiteshsondhi88.libffmpeg.LoadBinaryResponseHandler;
import com.google.android.gms.ads.InterstitialAd;
import com.fenretor.lyricalvideostatusmaker.Activity.SaveActivity;
import com.fenretor.lyricalvideostatusmaker.Activity.VideoViewActivity;
import com.fenretor.lyricalvideostatusmaker.Application;
import com.fenretor.lyricalvideostatusmaker.R;
import com.fenretor.lyricalvideostatusmaker.utils.AdManager;

import java.io.File;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class BackgroundService extends Service {

    /**
     * Lets code inside the anonymous callbacks reach the service as a Context, and is used for the
     * notification's PendingIntent.
     */
    public Context context = this;
    FFmpeg ffmpeg;
    /**
     * Set from the OutputPath extra. The encode writes here, and the success and failure paths
     * read its absolute path.
     */
    File outputFile;
    String audioPath;
    NotificationCompat.Builder notificationBuilder;
    /**
     * Filled from the setSave extra. A missing extra leaves it null, because casting a null value
     * to Boolean succeeds.
     */
    Boolean saveEnabled = true;
    /**
     * True from Android O on. It decides whether the notification is posted through
     * startForeground under id 501 or through NotificationManager.notify under id 500.
     */
    Boolean isForeground = false;
    Intent serviceIntent;
    NotificationManager notificationManager;
    /**
     * Static, so other classes can read it without a reference to the service. This service only
     * clears it, after a successful encode.
     */
    public static boolean isRendering;
    /**
     * Taken from AdManager after a successful encode. Its listener's onAdClosed opens the finished
     * video.
     */
    InterstitialAd interstitialAd;

    public BackgroundService() {

    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported, so bindService gets no IBinder and the service works only when
        // started.
        return null;
    }


    @Override
    public int onStartCommand(final Intent intent, int flags, int startId) {

        try {

            // Kept so the success path can pass the same intent to stopService.
            serviceIntent = intent;
            isForeground = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
            // Raised at start. updateNotification raises it again on every later update, and only
            // the failure path lowers it.
            SaveActivity.isDirectLaunch = true;

            if (intent != null && intent.getExtras() != null) {

                // String.valueOf turns a missing extra into the text "null", so a File is always
                // built here; the same holds for audiopath.
                outputFile = new File(String.valueOf(intent.getExtras().get("OutputPath")));
                audioPath = String.valueOf(intent.getExtras().get("audiopath"));
                saveEnabled = (Boolean) intent.getExtras().get("setSave");

                // Removes an older file at the output path before the new render writes there.
                if (outputFile.exists()) {
                    outputFile.delete();
                }

            } else {

                Toast.makeText(getApplicationContext(), "Cant Get Data", Toast.LENGTH_SHORT).show();
            }

            try {

                // loadBinary reports through callbacks that only log. Nothing waits for them, so
                // the encode is attempted whether loading succeeded or not.
                ffmpeg = FFmpeg.getInstance(getApplicationContext());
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

            } catch (FFmpegNotSupportedException unsupported) {

                unsupported.printStackTrace();

            } catch (Exception ex) {

                Log.d("FFMPEG START", "EXception no controlada : " + ex);
            }

            // Posts the notification at 0 % in the video stage. On Android O and later this also
            // puts the service in the foreground.
            updateNotification(0, false);

            // new Handler() binds to the calling thread's looper, which is the main thread for
            // onStartCommand, so the encode is started there one second later.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {

                        // %d is an FFmpeg image-sequence pattern, so the input reads Image-0.jpg,
                        // Image-1.jpg and so on from frameDir, beginning at -start_number 0.
                        final File file = new File(Application.frameDir, "Image-%d.jpg");

                        File dir = new File(Application.frameDir);

                        // Counts every file in frameDir, not only those matching the pattern.
                        // listFiles returns null if the folder cannot be read, and the resulting
                        // exception is caught by the outer catch.
                        File[] dirFiles = dir.listFiles();

                        double frameCount = dirFiles.length;

                        // Dividing the frame count by 30 gives the input rate that spreads all
                        // frames over 30 seconds, matching -t 30: 90 frames give 3 fps and 45 give
                        // 1.5 fps.
                        frameCount = frameCount / 30;

                        float framerate = (float) frameCount;

                        // US symbols keep a dot as the decimal separator for FFmpeg, and at most
                        // two decimals are kept: 100 frames give 3.333… and the text 3.33, while
                        // 90 frames give "3".
                        DecimalFormat df2 = new DecimalFormat("##.##", DecimalFormatSymbols.getInstance(Locale.US));
                        String framerateText = df2.format(framerate);

                        Log.d("framerate ===>>>", dirFiles.length + "   Framerate" + framerate + " get Value ==>>>" + framerateText);

                        String path = file.getAbsolutePath();
                        String audio = audioPath;
                        String oPath = outputFile.getAbsolutePath();

                        // Output is resampled to 20 fps, scaled to 720x1280 and cut at 30 seconds,
                        // so a finished encode has about 600 frames; onProgress divides by that
                        // figure.
                        String[] command = new String[]{"-framerate", framerateText, "-start_number", "0", "-i", path, "-i", audio, "-vcodec", "mpeg4",
                                "-q:v", "3", "-r", "20", "-t", "30",
                                "-vf", "scale=720x1280", "-c:v", "libx264", "-crf", "23",
                                "-preset", "ultrafast", oPath};

                        final String outputPath = outputFile.getAbsolutePath();

                        // The builder exists only if the earlier updateNotification call got that
                        // far. The new title shows on the next notification update.
                        if (notificationBuilder != null)
                            notificationBuilder.setContentTitle("Video Rendering (2/2)");

                        try {

                            // execute returns at once, and the handler receives FFmpeg's output
                            // lines and the final result.
                            ffmpeg.execute(command, new ExecuteBinaryResponseHandler() {

                                @Override
                                public void onStart() {
                                    Log.e("BackGround FFMPEG -->>>", "onStart  ==>>");
                                }

                                @Override
                                public void onFinish() {

                                    Log.e("BackGround FFMPEG -->>>", "onFinish  ==>>");

                                }

                                @Override
                                public void onSuccess(String s) {

                                    // Stops any FFmpeg process still held by the shared instance
                                    // before the service shuts down.
                                    ffmpeg.killRunningProcesses();

                                    try {

                                        // Registers the new file with the media store so galleries
                                        // can list it. The scan result is only logged.
                                        MediaScannerConnection.scanFile(getApplicationContext(), new String[]{outputPath}, null,
                                                new MediaScannerConnection.OnScanCompletedListener() {
                                                    public void onScanCompleted(String path, Uri uri) {

                                                        Log.v("MediaScanWork", "file " + path + " was scanned seccessfully: " + uri);

                                                    }
                                                });

                                        System.gc();

                                        isRendering = false;

                                        // All three branches open VideoViewActivity with the same
                                        // extras. When an interstitial is shown, opening moves to
                                        // the listener's onAdClosed() callback.
                                        if (Application.showAds) {

                                            // The listener is attached before the loaded check, so
                                            // it is already in place if show() runs below.
                                            interstitialAd = AdManager.getAvailableInterstitial();

                                            interstitialAd.setAdListener(new com.google.android.gms.ads.AdListener() {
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

                                                    Intent intent = new Intent(getApplicationContext(), VideoViewActivity.class);
                                                    // Starting an activity from a service context needs
                                                    // FLAG_ACTIVITY_NEW_TASK. Together with CLEAR_TASK,
                                                    // any existing task for the activity is cleared
                                                    // before VideoViewActivity opens.
                                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                                    intent.putExtra("VideoPath", outputPath);
                                                    intent.putExtra("adsBoolean", true);
                                                    intent.putExtra("rateas", true);
                                                    startActivity(intent);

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
                                                // When no ad is loaded, the video opens at once
                                                // instead of waiting for onAdClosed.
                                                if (interstitialAd != null && interstitialAd.isLoaded()) {

                                                    try {
                                                        interstitialAd.show();
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }

                                                } else {

                                                    Intent intent = new Intent(getApplicationContext(), VideoViewActivity.class);
                                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                                    intent.putExtra("VideoPath", outputPath);
                                                    intent.putExtra("adsBoolean", true);
                                                    intent.putExtra("rateas", true);
                                                    startActivity(intent);
                                                }

                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        } else {
                                            Intent intent = new Intent(getApplicationContext(), VideoViewActivity.class);
                                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                            intent.putExtra("VideoPath", outputPath);
                                            intent.putExtra("adsBoolean", true);
                                            intent.putExtra("rateas", true);
                                            startActivity(intent);
                                        }

                                        // Id 500 was used only before Android O. From O on, the
                                        // notification under id 501 is removed by
                                        // stopForeground(true) below.
                                        if (notificationBuilder != null) {
                                            notificationManager.cancel(500);
                                        }

                                        if (serviceIntent != null)
                                            stopService(serviceIntent);

                                        stopForeground(true);
                                        stopSelf();

                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }

                                @Override
                                public void onProgress(String quality) {
                                    Log.d("==>>>>>",String.valueOf(quality));
                                    // Progress is estimated from the number in the line before "fps"
                                    int startsWithString = quality.indexOf("fps");
                                    if(startsWithString!=-1){
                                        // Skips the six characters of "frame=" that begin FFmpeg's
                                        // status line, so "frame=  300 fps=25" yields "  300 ",
                                        // which is 300 once spaces are removed.
                                        quality = quality.substring(6, startsWithString);
                                        try {
                                            float a = Float.parseFloat(quality.replace(" ", ""));
                                            Log.e("s",String.valueOf(a));
                                            if(a!=0) {
                                                // 600 is 20 fps times 30 seconds from the command,
                                                // so frame 300 gives 50 %. A frame count of 0 is
                                                // skipped and leaves the notification as it was.
                                                float percent = (a / 600) * 100;
                                                Log.e("pervalue",String.valueOf(percent));
                                                updateNotification((int) percent, false);
                                            }

                                        }
                                        catch(Exception e){
                                            // Lines where the text before "fps" is not a number
                                            // end here and leave the notification unchanged.
                                            Log.e("error",e.getMessage());

                                        }

                                    }
                                    Log.e("BackGround FFMPEG -->>>", "onProcess  ==>>" + quality);
                                }

                                @Override
                                public void onFailure(String s) {

                                    // The partial output is deleted, the user is told, and the
                                    // notification and the service end as after a success.
                                    ffmpeg.killRunningProcesses();

                                    Log.e("BackGround FFMPEG -->>>", "onFailure  ==>>" + s);
                                    File videopath = new File(outputPath);
                                    if (videopath.exists()) {
                                        videopath.delete();
                                    }
                                    // No VideoViewActivity opens to clear it, so the next save
                                    // screen would show only this render's progress.
                                    SaveActivity.isDirectLaunch = false;
                                    Toast.makeText(getApplicationContext(), "Video could not be made", Toast.LENGTH_SHORT).show();
                                    if (notificationBuilder != null) {
                                        notificationManager.cancel(500);
                                    }
                                    stopForeground(true);
                                    stopSelf();
                                }
                            });

                        } catch (Exception e) {

                            e.printStackTrace();
                        }

                    } catch (Exception e) {

                        e.printStackTrace();
                    }
                }
            }, 1000);


            System.gc();

        } catch (Exception e) {
            e.printStackTrace();
        }

        // A render killed with its process is not restarted: a restart would come with a null
        // intent and no output path.
        return START_NOT_STICKY;
    }


    /**
     * Takes a percent i and whether the photo stage or the video stage is running. SaveActivity
     * gets the same figures first, and its errors are only logged. On the first call the method
     * builds the notification, the channel and the manager, then posts it. Later calls only change
     * the title and progress on the same builder and post it again under the same id.
     */
    final void updateNotification(final int i, Boolean isPhotoStage) {

        try {
            SaveActivity.showProgressText(isPhotoStage, i);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The app name serves as the notification channel id, both when the notification is built
        // and when the channel is created.
        String channelId = this.getString(R.string.app_name);

        try {

            if (notificationBuilder == null) {

                try {
                    Intent intent = new Intent(getApplicationContext(), SaveActivity.class);

                    intent.putExtra("mBackBoolean", false);
                    // Android 12 and later require a mutability flag on PendingIntents. Tapping
                    // the notification opens SaveActivity with mBackBoolean set to false.
                    PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);


                    // Both branches build the same ongoing, non-cancelling, max-priority
                    // notification. Android O and later get the notification icon and accent
                    // color, and older versions use the app icon.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        notificationBuilder = new NotificationCompat.Builder(this, channelId)
                                .setSmallIcon(R.drawable.ic_notification)
                                .setAutoCancel(false).setProgress(100, i, false);

                        notificationBuilder.setContentIntent(pendingIntent);
                        notificationBuilder.setColor(ContextCompat.getColor(getApplicationContext(), R.color.notification_color));
                        notificationBuilder.setOngoing(true);
                        notificationBuilder.setPriority(NotificationCompat.PRIORITY_MAX);
                    } else {

                        notificationBuilder = new NotificationCompat.Builder(this, channelId)
                                .setSmallIcon(R.drawable.app_icon)
                                .setAutoCancel(false)
                                .setProgress(100, i, false);

                        notificationBuilder.setContentIntent(pendingIntent);
                        notificationBuilder.setOngoing(true);

                        notificationBuilder.setPriority(NotificationCompat.PRIORITY_MAX);
                    }

                    if (isPhotoStage) {
                        notificationBuilder.setContentTitle("Photo Effects Applying (1/2) ");
                    } else {

                        notificationBuilder.setContentTitle("Video Rendering (2/2)");
                    }

                    // notificationManager is set only here, on the first call. The later-update
                    // branch and the success and failure paths rely on it.
                    notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);


                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        // Notification channels exist from Android O on. IMPORTANCE_LOW lets the
                        // repeated progress updates appear without sound.
                        NotificationChannel channel = new NotificationChannel(channelId, "name", NotificationManager.IMPORTANCE_LOW);
                        notificationManager.createNotificationChannel(channel);
                    }
                    if (isForeground) {
                        startForeground(501, notificationBuilder.build());
                    } else {
                        notificationManager.notify(500, notificationBuilder.build());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {

                if (isPhotoStage) {
                    notificationBuilder.setContentTitle("Photo Effects Applying (1/2) ");
                } else {

                    notificationBuilder.setContentTitle("Video Rendering (2/2)");
                }

                notificationBuilder.setProgress(100, i, false);

                SaveActivity.isDirectLaunch = true;

                // Calling startForeground again with the same id 501 replaces the displayed
                // notification with the updated progress.
                if (isForeground) {
                    startForeground(501, notificationBuilder.build());
                } else {
                    notificationManager.notify(500, notificationBuilder.build());
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
