/*
 * Plays a saved video full screen and offers to share it. onCreate reads the file path from the
 * launching intent, sets up the player with it, loads its thumbnail and starts playback. It may
 * also show a rating dialog, and it connects four share buttons to onClick. onClick maps the
 * tapped button to a target app package and message for shareVideo; the generic button instead
 * opens a system chooser itself. onPause and onResume pause and restart the shared media player,
 * and onBackPressed uses the FlagBoolean extra to decide between closing and returning to
 * CreationActivity1.
 */
package com.fenretor.lyricalvideostatusmaker.Activity;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import imageloader.ImageLoader;

import com.fenretor.lyricalvideostatusmaker.Application;
import com.fenretor.lyricalvideostatusmaker.Extera.ActivityTransitions;
import com.fenretor.lyricalvideostatusmaker.R;
import com.fenretor.lyricalvideostatusmaker.utils.AdManager;

import fm.jiecao.jcvideoplayer_lib.JCMediaManager;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;

import app.dialogs.RateAppDialog;

import java.io.File;

public class VideoViewActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Copied from the FlagBoolean intent extra in onCreate. When true, back only finishes this
     * screen; when false, back relaunches CreationActivity1.
     */
    Boolean flagBoolean = false;
    /**
     * Absolute path taken from the VideoPath extra. It is used for playback, for the thumbnail and
     * as the file that gets shared.
     */
    String videoPath;
    JCVideoPlayerStandard videoPlayer;
    RelativeLayout whatsappLayout,facebookLayout,instagramLayout,moreLayout;
    LinearLayout nativeAdsLayout;


    @Override
    public void onBackPressed() {
        // The player library gets the back press first; when it consumes the press, the activity
        // stays open.
        if (JCVideoPlayer.backPress())
            return;

   {
            // Releases every player instance before leaving, on both branches below.
            JCVideoPlayer.releaseAllVideos();
            if (flagBoolean) {
                finish();
            } else
            {
                Intent intent = new Intent(this, CreationActivity1.class);
                // CLEAR_TASK with CLEAR_TOP starts the creations screen in a fresh task, so this
                // screen and earlier ones leave the back stack. The activityback extra marks that
                // the launch came from here.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.putExtra("activityback",true);
                startActivity(intent);
                ActivityTransitions.applyRightTransition(this);

                finish();
            }
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_video1);
        // Resets the static isDirectLaunch field of SaveActivity each time this screen is created.
        SaveActivity.isDirectLaunch=false;
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // The VideoPath extra must be present, because new File(null) throws NullPointerException
        // and the activity then fails to start.
        videoPath = new File(this.getIntent().getStringExtra("VideoPath")).getAbsolutePath();

        videoPlayer = (JCVideoPlayerStandard) findViewById(R.id.videoplayer);

        whatsappLayout = (RelativeLayout) findViewById(R.id.lv_whatsapp);
        facebookLayout = (RelativeLayout) findViewById(R.id.lv_facebook);
        instagramLayout = (RelativeLayout) findViewById(R.id.lv_instagram);
        moreLayout = (RelativeLayout) findViewById(R.id.lv_more);

        nativeAdsLayout = findViewById(R.id.lv_nativeads);



        // The player must be set up with the path before its thumbnail view is filled and before
        // startVideo is called.
        videoPlayer.setUp(videoPath, JCVideoPlayer.SCREEN_LAYOUT_NORMAL, "");

        Context applicationContext = getApplicationContext();
        ImageLoader.with(applicationContext).load(videoPath).into(videoPlayer.thumbImageView);

        videoPlayer.startVideo();

        flagBoolean = getIntent().getBooleanExtra("FlagBoolean",false);

        // The dialog appears only when the launcher passes rateas=true and the checkRateas
        // preference in Rate_As is true. An unwritten preference counts as true.
        if(getIntent().getBooleanExtra("rateas",false)){
            SharedPreferences sharedPreferences = getSharedPreferences("Rate_As", Context.MODE_PRIVATE);
            if(sharedPreferences.getBoolean("checkRateas",true)){

//=====================RateAs Dialog========================

                try {
                    RateAppDialog rateDialog = new RateAppDialog();
                    // Not cancelable, so back or a tap outside does not dismiss it.
                    rateDialog.setCancelable(false);
                    rateDialog.show(getFragmentManager(),"");
                }
                catch (Exception e){
                    // A failure to show the dialog is logged and ignored, so the screen still
                    // finishes setting up.
                    e.printStackTrace();
                }

            }
        }
        whatsappLayout.setOnClickListener(this);
        facebookLayout.setOnClickListener(this);
        instagramLayout.setOnClickListener(this);
        moreLayout.setOnClickListener(this);

        AdManager.showNativeAd(this, nativeAdsLayout, true);

        Application.onScreenCreated();
    }

    @Override
    public void onPause() {
        super.onPause();

        try {
            // Acts only when the player reports the playing state. The outer catch keeps a failure
            // in the player or the media manager from breaking the lifecycle callback.
            if(videoPlayer!=null){
                // state 2: playing
                if(videoPlayer.currentState == JCVideoPlayer.CURRENT_STATE_PLAYING){
                    try {
                        // The player gets an event code first, then the shared media player
                        // pauses, then the view switches to its paused state so the on-screen
                        // controls match.
                        videoPlayer.onEvent(3);
                        JCMediaManager.instance().mediaPlayer.pause();
                        videoPlayer.onStatePause();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            if(videoPlayer!=null){
                // state 5: paused
                if(videoPlayer.currentState == JCVideoPlayer.CURRENT_STATE_PAUSE){
                    try {
                        videoPlayer.onEvent(4);
                        JCMediaManager.instance().mediaPlayer.start();
                        videoPlayer.onStatePlaying();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }

        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }

    /**
     * Sends the video and text to the single app named by page. Because setPackage is used, no
     * chooser appears, and an ActivityNotFoundException means that app is not installed.
     */
    private void shareVideo(File video, String page, String msg) {
        // Holds the message followed by the store link.
        String shareText = msg + "https://play.google.com/store/apps/details?id=com.fenretor.lyricalvideostatusmaker";
        // Below API 24 a plain file URI can go to another app. From API 24 the platform rejects
        // file URIs in intents, so the other branch shares a FileProvider content URI and grants
        // read permission on the intent.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            try {
                Intent intent = new Intent("android.intent.action.SEND");
                intent.putExtra("android.intent.extra.TEXT", shareText);
                intent.setType("video/*");
                intent.setPackage(page);
                intent.putExtra("android.intent.extra.STREAM", Uri.fromFile(video));
                VideoViewActivity.this.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                //=======if not found app then Show this type toast=========
                if(page.contains("whatsapp")){
                    Toast.makeText(getApplicationContext(), "Whatsapp Not installed..", Toast.LENGTH_SHORT).show();
                }
                else if(page.contains("facebook")){
                    Toast.makeText(getApplicationContext(), "Facebook Not installed..", Toast.LENGTH_SHORT).show();
                }
                else if(page.contains("instagram")){
                    Toast.makeText(getApplicationContext(), "Instagram Not installed..", Toast.LENGTH_SHORT).show();
                }

                e.printStackTrace();
            }
        } else {
            try {
                // The authority must match the provider declared for the app, or getUriForFile
                // throws.
                Uri uriForFile = FileProvider.getUriForFile(VideoViewActivity.this, "com.fenretor.lyricalvideostatusmaker.share", video);
                Intent intent = new Intent("android.intent.action.SEND");
                intent.putExtra("android.intent.extra.TEXT", shareText);
                intent.setType("video/*");
                intent.setPackage(page);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.putExtra("android.intent.extra.STREAM", uriForFile);
                VideoViewActivity.this.startActivity(intent);
            } catch (ActivityNotFoundException e2) {
                //=======if not found app then Show this type toast=========
                if(page.contains("whatsapp")){
                    Toast.makeText(getApplicationContext(), "Whatsapp Not installed..", Toast.LENGTH_SHORT).show();
                }
                else if(page.contains("facebook")){
                    Toast.makeText(getApplicationContext(), "Facebook Not installed..", Toast.LENGTH_SHORT).show();
                }
                else if(page.contains("instagram")){
                    Toast.makeText(getApplicationContext(), "Instagram Not installed..", Toast.LENGTH_SHORT).show();
                }

                e2.printStackTrace();
            }
        }
    }



    @Override
    public void onClick(View view) {

        String page = "";
        File video = new File(videoPath);
        String msg = "";

        switch (view.getId()) {
            case R.id.lv_whatsapp:
                page = "com.whatsapp";
                msg = "I Created This Amazing Video With Video Status Maker :";
                break;

            case R.id.lv_facebook:
                page = "com.facebook.katana";
                msg = "I Created This Amazing Video With Video Status Maker :";
                break;

            case R.id.lv_instagram:
                page = "com.instagram.android";
                msg = "I Created This Amazing Video With Video Status Maker : ";
                break;

            // The generic button builds its own intent with no target package and wraps it in a
            // system chooser. It then returns instead of calling shareVideo.
            case R.id.lv_more:

                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                    try {
                        Intent intent = new Intent("android.intent.action.SEND");
                        intent.setType("video/*");
                        intent.putExtra("android.intent.extra.TEXT", "I Created This Amazing Video With Video Status Maker : https://play.google.com/store/apps/details?id=com.fenretor.lyricalvideostatusmaker");
                        intent.putExtra("android.intent.extra.STREAM", Uri.fromFile(video));
                        startActivity(Intent.createChooser(intent, "Share Video using"));
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        Uri uriForFile = FileProvider.getUriForFile(this, "com.fenretor.lyricalvideostatusmaker.share", video);
                        Intent intent = new Intent("android.intent.action.SEND");
                        intent.putExtra(Intent.EXTRA_TEXT, "I Created This Amazing Video With Video Status Maker : https://play.google.com/store/apps/details?id=com.fenretor.lyricalvideostatusmaker");
                        intent.setType("video/*");
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        intent.putExtra(Intent.EXTRA_STREAM, uriForFile);
                        startActivity(Intent.createChooser(intent, "Share Video using"));

                    } catch (ActivityNotFoundException e32) {
                        e32.printStackTrace();
                    }
                }
                return;

            default:
                // Clicks from any view other than the four buttons do nothing.
                return;
        }
        shareVideo(video, page, msg);
    }

}
