/*
 * Base of the magic template screens. The chosen template and Session.resultPath are static, so
 * every screen shares them. outputVideoPath and resultPath belong to each screen instance.
 */
package com.fenretor.lyricalvideostatusmaker.Magic.Activity;

import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;

import remote.model.VideoItem;

/**
 * Base of the magic template screens: holds the chosen template and opens the editor on it.
 */
public class BaseActivity extends AppCompatActivity {

    /**
     * The chosen template: the lists set it, the preview, editor and crop screens read it.
     */
    public static VideoItem selectedVideo;

    /**
     * The last video the editor made.
     */
    public String outputVideoPath;
    public String resultPath;

    public static final class Session {
        public static String resultPath;
    }

    /**
     * Opens the editor (VideoCreatingActivity) on the template.
     */
    public void openEditor(VideoItem item) {
        // Must be set before startActivity, because the editor reads this field rather than an
        // intent extra.
        selectedVideo = item;
        startActivity(new Intent(this, VideoCreatingActivity.class));
    }

    /**
     * Sends the video at the path to another app; the preview screen does it.
     */
    public void shareVideo(String path) {
    }
}
