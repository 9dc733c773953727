/*
 * Robolectric tests for the screen that plays a finished video and shares it. Before each test,
 * the FileProvider cache is cleared, CreationActivity1Test saves one video as v0.mp4, and the
 * shadow player is told it lasts 4 s. open() builds VideoViewActivity with the caller's extras
 * plus VideoPath, then runs the looper once. One test covers playback, the chooser and the per-app
 * share intents and back; the other covers the rating dialog and the back route to
 * CreationActivity1.
 */
package com.fenretor.lyricalvideostatusmaker.Activity;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;

import androidx.core.content.FileProvider;

import com.fenretor.lyricalvideostatusmaker.Application;
import com.fenretor.lyricalvideostatusmaker.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.HashMap;

import fm.jiecao.jcvideoplayer_lib.JCMediaManager;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static android.os.Looper.getMainLooper;

@RunWith(RobolectricTestRunner.class)
public class VideoViewActivityTest {
    /**
     * The video saved for the current test; its absolute path is both the VideoPath extra and the
     * key of the shadow media info.
     */
    File video;

    /** FileProvider keeps the shared folders of the first test; each test has new ones. */
    public static void forgetSharedFolders() {
        // Robolectric gives every test new app directories, so a path strategy cached from the
        // first test would not match a later test's files.
        ReflectionHelpers.setStaticField(FileProvider.class, "sCache", new HashMap<>());
    }

    @Before
    public void saveVideo() throws Exception {
        forgetSharedFolders();
        CreationActivity1Test.saveVideos(1);
        video = new File(Application.videoFolderPath, "v0.mp4");
        // The media info is keyed by the same absolute path that open() passes as VideoPath, so
        // playback starts with a 4 s duration.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(video.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(4000, 0));
    }

    VideoViewActivity open(Intent extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoViewActivity.class).putExtras(extras);
        VideoViewActivity activity = Robolectric.buildActivity(VideoViewActivity.class, intent.putExtra("VideoPath", video.getAbsolutePath())).setup().get();
        // The player's start is posted to the main looper, so it runs here before the test checks
        // its state.
        shadowOf(getMainLooper()).idle();
        return activity;
    }

    @Test
    public void playsTheVideoAndSharesItToEachTarget() throws Exception {
        for (String app : new String[]{"com.whatsapp", "com.facebook.katana"}) {
            ComponentName share = new ComponentName(app, app + ".Share");
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(share);
            IntentFilter sends = new IntentFilter(Intent.ACTION_SEND, "video/*");
            sends.addCategory(Intent.CATEGORY_DEFAULT);
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(share, sends);
        }
        VideoViewActivity activity = open(new Intent().putExtra("FlagBoolean", true));
        assertEquals(JCVideoPlayer.CURRENT_STATE_PLAYING, activity.videoPlayer.currentState);
        assertTrue(JCMediaManager.instance().mediaPlayer.isPlaying());

        activity.findViewById(R.id.lv_more).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser's inner intent has no package, so any app may take it.
        assertShares(chooser.getParcelableExtra(Intent.EXTRA_INTENT), null);

        // From here on, starting an intent that resolves to nothing throws, so the Instagram
        // button fails and shows its toast instead of recording an intent.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        activity.findViewById(R.id.lv_whatsapp).performClick();
        assertShares(shadowOf(activity).getNextStartedActivity(), "com.whatsapp");
        activity.findViewById(R.id.lv_facebook).performClick();
        assertShares(shadowOf(activity).getNextStartedActivity(), "com.facebook.katana");
        activity.findViewById(R.id.lv_instagram).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals("Instagram Not installed..", ShadowToast.getTextOfLatestToast());

        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        // Back releases the shared player as well as finishing the screen.
        assertNull(JCMediaManager.instance().mediaPlayer);
    }

    void assertShares(Intent send, String app) {
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(app, send.getPackage());
        assertEquals("video/*", send.getType());
        // The read grant lets the receiving app open the content URI.
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.fenretor.lyricalvideostatusmaker.share", stream.getAuthority());
        // The FileProvider answers a query with the file's display name and size, which must match
        // the saved video.
        try (Cursor file = RuntimeEnvironment.getApplication().getContentResolver().query(stream, null, null, null, null)) {
            assertTrue(file.moveToFirst());
            assertEquals("v0.mp4", file.getString(file.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
            assertEquals(video.length(), file.getLong(file.getColumnIndex(OpenableColumns.SIZE)));
        }
    }

    @Test
    public void freshRenderAsksForRatingUntilRatedThenBackOpensCreations() {
        // adsBoolean and rateas are the extras of a video that has just been rendered; they make
        // the rating dialog appear.
        Intent fresh = new Intent().putExtra("adsBoolean", true).putExtra("rateas", true);
        VideoViewActivity activity = open(fresh);
        Dialog rate = ShadowDialog.getLatestDialog();
        rate.findViewById(R.id.ll_rate_later).performClick();
        assertFalse(rate.isShowing());
        // After Later, checkRateas is still true, so the next fresh open asks again.
        assertTrue(activity.getSharedPreferences("Rate_As", Context.MODE_PRIVATE).getBoolean("checkRateas", true));

        activity = open(fresh);
        rate = ShadowDialog.getLatestDialog();
        rate.findViewById(R.id.ll_rate_now).performClick();
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Uri.parse("https://play.google.com/store/apps/details?id=com.fenretor.lyricalvideostatusmaker"), store.getData());
        // Rating sets checkRateas to false.
        assertFalse(activity.getSharedPreferences("Rate_As", Context.MODE_PRIVATE).getBoolean("checkRateas", true));

        activity = open(fresh);
        // The latest dialog is still the one from the second open, so the third open showed none.
        assertEquals(rate, ShadowDialog.getLatestDialog());
        activity.onBackPressed();
        Intent back = shadowOf(activity).getNextStartedActivity();
        assertEquals(CreationActivity1.class.getName(), back.getComponent().getClassName());
        // Back from a fresh render opens CreationActivity1 with activityback set.
        assertTrue(back.getBooleanExtra("activityback", false));
    }
}
