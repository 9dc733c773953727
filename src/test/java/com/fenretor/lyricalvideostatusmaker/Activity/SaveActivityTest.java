/*
 * Tests the save screen from naming to finished video. openSave() gets there the way a user would:
 * it presses Next on a VideoEditActivity built by VideoEditActivityTest, then builds SaveActivity
 * from the intent that was started. render() runs BackgroundService itself, because Robolectric
 * only records started services. It polls until ffmpeg logs that it has finished. The rendered
 * file is then probed with the external ffprobe tool. Static state is reset around each test:
 * SaveActivity.isDirectLaunch in setUp, and the default Locale, which one test changes, in
 * tearDown.
 */
package com.fenretor.lyricalvideostatusmaker.Activity;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.fenretor.lyricalvideostatusmaker.Application;
import com.fenretor.lyricalvideostatusmaker.R;
import com.fenretor.lyricalvideostatusmaker.Service.BackgroundService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import static com.fenretor.lyricalvideostatusmaker.Activity.VideoEditActivityTest.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SaveActivityTest {
    ShadowApplication app;
    /**
     * JUnit makes a new instance for every test, so this holds the Locale in effect before each
     * test for tearDown to restore.
     */
    Locale locale = Locale.getDefault();

    @After
    public void tearDown() {
        Locale.setDefault(locale);
    }

    @Before
    public void setUp() {
        SaveActivity.isDirectLaunch = false;
        app = shadowOf(RuntimeEnvironment.getApplication());
    }

    /** VideoEditActivity's Next (no interstitial loads) opens the save screen with its name dialog. */
    SaveActivity openSave() throws Exception {
        // Next is pressed on a freshly started edit screen. Robolectric only queues the started
        // activity, so the intent is taken from the queue and built by hand.
        VideoEditActivityTest.start(VideoEditActivityTest.LYRICS).findViewById(R.id.tv_next).performClick();
        Intent next = app.getNextStartedActivity();
        assertEquals(SaveActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(SaveActivity.class, next).setup().get();
    }

    /** Runs the service the way the system would, until ffmpeg has ended. */
    static BackgroundService render(Intent intent) {
        // The service is created and given one start command, with flags 0 and start id 1, as the
        // system would.
        BackgroundService service = Robolectric.buildService(BackgroundService.class, intent).create().startCommand(0, 1).get();
        idle(1100);
        // The deadline is 120 seconds, written in nanoseconds to match System.nanoTime.
        long end = System.nanoTime() + 120_000_000_000L;
        // The loop ends as soon as any log line under this tag starts with "onFinish". Between
        // checks it runs 10 ms of looper time, then sleeps 20 ms of real time for ffmpeg to make
        // progress.
        while (ShadowLog.getLogsForTag("BackGround FFMPEG -->>>").stream().noneMatch(l -> l.msg.startsWith("onFinish"))) {
            assertTrue("ffmpeg timed out", System.nanoTime() < end);
            idle(10);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        return service;
    }

    @Test
    public void nameDefaultsToDateAndTimeEmptyNameShowsItsErrorAndCancelLeaves() throws Exception {
        SaveActivity save = openSave();
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText name = dialog.findViewById(R.id.editText);
        // The default name must parse as ddMMyyyyHHmmss: two digits each for day, month, hour,
        // minute and second, plus a four-digit year.
        long named = new SimpleDateFormat("ddMMyyyyHHmmss").parse(name.getText().toString()).getTime();
        // Ten minutes' room: a CI machine's clock has been seen to step by two minutes during a run.
        assertEquals(System.currentTimeMillis(), named, 600000);
        name.setText("");
        dialog.findViewById(R.id.btn_create).performClick();
        // The expected error text ends with a space. The dialog must stay open so the user can
        // correct the name.
        assertEquals("Enter Files Name ", name.getError().toString());
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.btn_cancel).performClick();
        assertTrue(save.isFinishing());
    }

    @Test
    public void saveCapturesThePagesAndRendersAPlayableMp4WithTheSong() throws Exception {
        SaveActivity save = openSave();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.editText)).setText("my clip");
        dialog.findViewById(R.id.btn_create).performClick();
        idle(41000, 100);

        int frames = new File(Application.frameDir).list().length;
        // The video is expected to last about 30 seconds; at the frame rate named below that is
        // 29.6 × 30 ≈ 888 frames. More than 850 allows for a few frames lost, and frame numbering
        // must start at Image-0.jpg.
        assertTrue(frames + " frames", frames > 850 && new File(Application.frameDir, "Image-0.jpg").isFile());

        Intent service = app.getNextStartedService();
        assertEquals(BackgroundService.class.getName(), service.getComponent().getClassName());
        // In the German locale the decimal separator is a comma. Switching just before the render
        // shows whether the rate is formatted independently of the default Locale.
        Locale.setDefault(Locale.GERMANY); // the frame rate must still reach ffmpeg as 29.6, not 29,6
        render(service);
        File video = new File(Application.videoFolderPath, "my clip.mp4");
        Intent result = app.getNextStartedActivity();
        assertEquals(VideoViewActivity.class.getName(), result.getComponent().getClassName());
        assertEquals(video.getAbsolutePath(), result.getStringExtra("VideoPath"));
        // The progress label must have moved past its starting text.
        assertNotEquals("(0%)", ((TextView) save.findViewById(R.id.tv_randder)).getText().toString());

        // ffprobe must be on the PATH. Each output line is "codec_type,duration", one per stream.
        Process probe = new ProcessBuilder("ffprobe", "-v", "error", "-show_entries", "stream=codec_type,duration", "-of", "csv=p=0", video.getPath()).start();
        Map<String, Double> streams = new HashMap<>();
        try (BufferedReader out = new BufferedReader(new InputStreamReader(probe.getInputStream()))) {
            for (String line; (line = out.readLine()) != null; ) {
                // The map is keyed by stream type, so a second stream of the same type would
                // replace the first.
                streams.put(line.split(",")[0], Double.parseDouble(line.split(",")[1]));
            }
        }
        assertEquals(0, probe.waitFor());
        // Both the video and audio streams must last within one second of 30.
        assertEquals(30.0, streams.get("video"), 1.0);
        assertEquals(30.0, streams.get("audio"), 1.0);
    }

    @Test
    public void failingRenderLeavesNoFileOpensNothingAndEndsWithANotice() throws Exception {
        Application.resetRender();
        File video = new File(Application.videoFolderPath, "broken.mp4");
        BackgroundService service = render(new Intent(RuntimeEnvironment.getApplication(), BackgroundService.class)
                .putExtra("audiopath", new File("stubs/server/data/files/songs/only_you.mp3").getAbsolutePath())
                .putExtra("OutputPath", video).putExtra("setSave", false));
        assertFalse(video.exists());
        assertNull(app.getNextStartedActivity());
        assertTrue(ShadowLog.getLogsForTag("BackGround FFMPEG -->>>").stream().anyMatch(l -> l.msg.startsWith("onFailure")));
        assertEquals("Video could not be made", ShadowToast.getTextOfLatestToast());
        // After the failure the service must stop itself, leave the foreground and remove all of
        // its notifications.
        assertTrue(shadowOf(service).isStoppedBySelf() && shadowOf(service).isForegroundStopped());
        assertEquals(0, shadowOf((NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE)).size());
        openSave();
        // A failed render must not block the next save, which shows the naming dialog again.
        assertTrue("the next save asks for a name again", ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
    }
}
