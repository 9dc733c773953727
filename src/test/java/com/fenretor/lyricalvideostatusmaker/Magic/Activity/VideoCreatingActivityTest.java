/*
 * Robolectric tests that drive the video editor from an unpacked template to a rendered MP4, then
 * check the file with the ffmpeg and ffprobe binaries on the PATH. Media stands in for the
 * device's media store: it serves three fixed photos and songRows identical songs whose length
 * comes from songMs. The static fields it reads are shared by all tests, and setUp resets all of
 * them except songQuery. A test calls open first, then fillSlots or pickAndCrop for each slot, can
 * then pick music, and ends with export and probe. Each screen the editor starts is built on its
 * own, and its result is fed back through answer.
 */
package com.fenretor.lyricalvideostatusmaker.Magic.Activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.crystal.crystalrangeseekbar.widgets.CrystalRangeSeekbar;
import com.fenretor.lyricalvideostatusmaker.Activity.ParticalListActivityTest;
import com.fenretor.lyricalvideostatusmaker.Application;
import com.fenretor.lyricalvideostatusmaker.ContentServerRule;
import com.fenretor.lyricalvideostatusmaker.R;
import com.github.hiteshsondhi88.libffmpeg.ExecuteBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.FFmpeg;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.concurrent.CountDownLatch;

import app.util.ZipUtils;
import remote.model.VideoItem;
import util.FileUtils;

import static com.fenretor.lyricalvideostatusmaker.ContentServerRule.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VideoCreatingActivityTest {
    @Rule
    public ContentServerRule serverRule = new ContentServerRule();

    static {
        ParticalListActivityTest.mainThreadCallbacks();
    }

    /**
     * Resolved against the working directory, so the tests only find the photos when run from the
     * folder that holds stubs/server.
     */
    static final String PHOTOS = new File("stubs/server/data/files/thumbs").getAbsolutePath();
    /**
     * setUp points this at a fresh temp file for each test; every song row returns this same path.
     */
    static String song;
    /** When set, the song query waits for it: the list's screen is laid out before the answer. */
    static CountDownLatch songQuery;
    /**
     * The duration column each song row reports, in milliseconds; setUp sets 12000, and a test
     * lowers it before open, e.g. 3000 against a template that needs 6 s.
     */
    static int songMs;
    /**
     * setUp resets this to 1; a test that needs two rows sets it before the music list is opened.
     */
    static int songRows;

    /** The device's media store: the server's thumbnails as photos, and songRows songs. */
    public static class Media extends ContentProvider {
        /**
         * Projection, selection, arguments and order are ignored: any uri whose path contains
         * "audio" gets songRows song rows, and every other uri gets the same three photos.
         */
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            if (uri.getPath().contains("audio")) {
                try {
                    // Blocks the querying thread until the test counts down. The field is not
                    // cleared in setUp, so the test that sets it must null it again, or later song
                    // queries would wait on a spent latch.
                    if (songQuery != null) songQuery.await();
                } catch (InterruptedException e) {
                    // Turning the interrupt into an AssertionError fails the test instead of
                    // answering with an empty list.
                    throw new AssertionError(e);
                }
                MatrixCursor audio = new MatrixCursor(new String[]{"duration", "_data", "_display_name", "album", "album_id"});
                for (int row = 0; row < songRows; row++) {
                    // Only the display name differs between rows: with songRows 2 the rows are
                    // Tone0.m4a and Tone1.m4a, both pointing at the same file.
                    audio.addRow(new Object[]{songMs, song, "Tone" + row + ".m4a", "Tests", 1});
                }
                return audio;
            }
            // All three photos are in the one bucket "thumbs", so the chooser can only ever show a
            // single folder.
            MatrixCursor images = new MatrixCursor(new String[]{"_data", "bucket_display_name"});
            for (String name : new String[]{"love_hearts.jpg", "rose_zoom.jpg", "birthday_party.jpg"}) {
                images.addRow(new Object[]{PHOTOS + "/" + name, "thumbs"});
            }
            return images;
        }

        /**
         * Returning true reports a successful load; the write methods do nothing and report no
         * change.
         */
        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    @Before
    public void setUp() throws Exception {
        // "media" is MediaStore's authority, so the app's media store queries reach Media instead
        // of an empty store.
        Robolectric.setupContentProvider(Media.class, "media");
        songMs = 12000;
        songRows = 1;
        // Every MediaPlayer source reports 12000 ms and no preparation delay, whatever songMs
        // says.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(12000, 0));
        // ffmpeg's -y overwrites the empty file createTempFile leaves.
        File tone = File.createTempFile("tone", ".m4a");
        song = tone.getPath();
        // 4 s of silence, then a stereo 44.1 kHz tone: only a cut from second 4 starts loud.
        run("ffmpeg", "-y", "-v", "error", "-f", "lavfi", "-i", "anullsrc=r=44100:cl=stereo:d=4", "-f", "lavfi",
                "-i", "sine=f=660:r=44100:d=8", "-filter_complex", "[1]aformat=channel_layouts=stereo[t];[0][t]concat=n=2:v=0:a=1", song);
    }

    /**
     * Merges stderr into stdout and reads all of it before waitFor, so a full pipe cannot stall
     * the process. A non-zero exit fails the test with the output as its message; otherwise the
     * output is returned.
     */
    static String run(String... command) throws Exception {
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        String out = new String(process.getInputStream().readAllBytes());
        assertEquals(out, 0, process.waitFor());
        return out;
    }

    /** The template as DownloadVideoActivity's create leaves it: chosen and unpacked. */
    static VideoCreatingActivity open(String catId, int index) throws Exception {
        VideoItem item = DownloadVideoActivityTest.template(catId, index);
        // The template zip is copied from its assetsUrl and unpacked into the base directory plus
        // the URL's file name, which is where the editor looks for the template's files.
        File zip = File.createTempFile("template", ".zip");
        Files.copy(new URL(item.assetsUrl).openStream(), zip.toPath(), StandardCopyOption.REPLACE_EXISTING);
        ZipUtils.unzip(zip.getPath(), FileUtils.getBaseDir(RuntimeEnvironment.getApplication()) + FileUtils.getFileName(item.assetsUrl) + File.separator);
        // Set before the activity is built, as the editor is created from it.
        BaseActivity.selectedVideo = item;
        VideoCreatingActivity activity = Robolectric.buildActivity(VideoCreatingActivity.class).setup().get();
        // Both the image paths and adLoadFailed are filled in after setup returns, so this polls
        // for both before any click.
        waitUntil(() -> activity.selectedImagePaths.size() == item.imageCount && activity.adLoadFailed);
        return activity;
    }

    static <T extends Activity> T start(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        // Lets 100 ms of main-looper time pass, so work posted during setup runs before the caller
        // touches the views.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return activity;
    }

    /** Runs a started screen's result back into the editor. */
    static void answer(VideoCreatingActivity editor, ShadowActivity.IntentForResult request, Activity screen) {
        // Replays the screen's result code and data as the editor's result for the original
        // request.
        shadowOf(editor).receiveResult(request.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
    }

    /** Picks photo slot % 3 in the chooser the editor opened, then crops it. */
    static void pickAndCrop(VideoCreatingActivity editor, int slot) {
        // The chooser must be the next screen started for a result; the crop screen comes after
        // it, once the pick is answered.
        ShadowActivity.IntentForResult pick = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(PhotoChooseActivity.class.getName(), pick.intent.getComponent().getClassName());
        PhotoChooseActivity chooser = start(PhotoChooseActivity.class, pick.intent);
        waitUntil(() -> chooser.imageGrid.getChildCount() == 3);
        // Only three photos exist, so slot 4, for example, picks the second one.
        chooser.imageGrid.getChildAt(slot % 3).performClick();
        chooser.findViewById(R.id.iv_done).performClick();
        answer(editor, pick, chooser);

        ShadowActivity.IntentForResult crop = shadowOf(editor).getNextStartedActivityForResult();
        CropActivity cropper = start(CropActivity.class, crop.intent);
        cropper.findViewById(R.id.imgDone).performClick();
        answer(editor, crop, cropper);
        // The slot's path must name a file the crop wrote to disk.
        assertTrue(new File(editor.selectedImagePaths.get(slot)).exists());
    }

    static void fillSlots(VideoCreatingActivity editor, int from) {
        RecyclerView slots = editor.findViewById(R.id.rv_image_selection);
        // Idling before each click gives the RecyclerView time to lay out the slot's holder;
        // findViewHolderForAdapterPosition returns null for a holder that is not laid out.
        for (int slot = from; slot < editor.selectedImagePaths.size(); slot++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            slots.findViewHolderForAdapterPosition(slot).itemView.performClick();
            pickAndCrop(editor, slot);
        }
    }

    /** Exports through the dialog's button and returns the video VideoViewActivity is opened on. */
    static File export(VideoCreatingActivity editor, int button) {
        // Drains the screens started so far, so that the next started activity is the one the
        // export opens.
        while (shadowOf(editor).getNextStartedActivity() != null) {
            // the chooser, crop and music screens started before
        }
        editor.findViewById(R.id.cv_next).performClick();
        // The button picks the kind of export: bt_export for the plain one, bt_watch for the
        // rewarded one.
        ShadowDialog.getLatestDialog().findViewById(button).performClick();
        Intent[] result = new Intent[1];
        // Polls until an activity starts; the one-element array carries it out of the lambda,
        // which can only capture effectively final locals.
        waitUntil(() -> (result[0] = shadowOf(editor).getNextStartedActivity()) != null);
        assertEquals("com.fenretor.lyricalvideostatusmaker.Activity.VideoViewActivity", result[0].getComponent().getClassName());
        File video = new File(result[0].getStringExtra("VideoPath"));
        assertTrue(video.getName().matches("MagicPartical\\d+\\.mp4"));
        return video;
    }

    /** ffprobe's view of the video, after a full decode without errors. */
    static String probe(File video) throws Exception {
        // With -v error only errors are printed, so empty output means the whole file decoded
        // cleanly to the null muxer.
        assertEquals("", run("ffmpeg", "-v", "error", "-i", video.getPath(), "-f", "null", "-"));
        // Prints one key=value line per stream field, e.g. width=540, which the tests then search
        // with contains.
        return run("ffprobe", "-v", "error", "-show_entries", "stream=codec_type,width,height,channels,sample_rate", "-of", "default=nw=1", video.getPath());
    }

    /** Whether the 10x10 patch at (x, y) of the frame at second 1 is the watermark's magenta. */
    static boolean watermarked(File video, int x, int y) throws Exception {
        // Seeks to second 1, crops the 10x10 patch at (x, y) and scales it to one pixel, so the
        // output is three raw RGB bytes.
        Process ffmpeg = new ProcessBuilder("ffmpeg", "-v", "error", "-ss", "1", "-i", video.getPath(), "-frames:v", "1",
                "-vf", "crop=10:10:" + x + ":" + y + ",scale=1:1", "-f", "rawvideo", "-pix_fmt", "rgb24", "-").start();
        byte[] rgb = ffmpeg.getInputStream().readAllBytes();
        // The bytes are masked to 0..255; magenta means high red and blue with low green.
        return (rgb[0] & 0xff) > 200 && (rgb[1] & 0xff) < 80 && (rgb[2] & 0xff) > 200;
    }

    /**
     * An empty slot makes Next ask first; then every slot is filled, a song is cut from second 4,
     * and the plain export is checked for size, sound and watermark.
     */
    @Test
    public void emptySlotAsksThenWatermarkedExportWithTheCutMusic() throws Exception {
        VideoCreatingActivity editor = open("23", 0);
        editor.findViewById(R.id.cv_next).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        // Yes opens the chooser for slot 0, which pickAndCrop then expects.
        ask.findViewById(R.id.bt_yes).performClick();
        pickAndCrop(editor, 0);
        fillSlots(editor, 1);

        editor.findViewById(R.id.fl_music_view).performClick();
        ShadowActivity.IntentForResult music = shadowOf(editor).getNextStartedActivityForResult();
        // The editor asks for songs of at least the template's length, 6 seconds here.
        assertEquals(6, music.intent.getIntExtra("DURATION", 0));
        AudioListActivity songs = start(AudioListActivity.class, music.intent);
        RecyclerView list = songs.findViewById(R.id.rv_audio_list);
        waitUntil(() -> list.getChildCount() == 1);
        list.getChildAt(0).performClick(); // the row opens its own cut sheet, even before it plays
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        list.getChildAt(0).findViewById(R.id.cv_play_pause).performClick();
        assertTrue(songs.mediaPlayer.isPlaying());
        View sheet = songs.audioState.getView();
        CrystalRangeSeekbar range = sheet.findViewById(R.id.rangeSeekbar);
        // The 24dp thumb width in pixels, the same value the seekbar uses for its thumbs.
        float thumb = 24 * range.getResources().getDisplayMetrics().density;
        // from is the centre of the min thumb at value 0. to is value 4 on the 0 to 12 scale,
        // since the song is 12 s long: with a 1000 px bar and density 1 it is 12 + 976 * 4 / 12,
        // about 337 px.
        float from = thumb / 2, to = thumb / 2 + (range.getWidth() - thumb) * 4 / 12f;
        // All three events share one down time, with the move and the release 50 and 100 ms after
        // it.
        long now = SystemClock.uptimeMillis();
        range.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, from, range.getHeight() / 2f, 0));
        range.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, to, range.getHeight() / 2f, 0));
        range.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, to, range.getHeight() / 2f, 0));
        sheet.findViewById(R.id.bt_trim).performClick();
        answer(editor, music, songs);
        // Second 4 is where setUp's song turns from silence to the tone.
        assertEquals("4", editor.musicStartTime);

        File video = export(editor, R.id.bt_export);
        assertEquals(Application.magicDirectory, video.getParent());
        String streams = probe(video);
        // Template 23 renders portrait at 540x960 with 44.1 kHz stereo sound.
        assertTrue(streams, streams.contains("width=540") && streams.contains("height=960"));
        assertTrue(streams, streams.contains("sample_rate=44100") && streams.contains("channels=2"));
        String volume = run("ffmpeg", "-t", "1", "-i", video.getPath(), "-af", "volumedetect", "-f", "null", "-");
        // The regex pulls the mean_volume figure out of the volumedetect report for the first
        // second. Above -30 dB means the cut's audible tone is playing, not the song's leading
        // silence.
        assertTrue(volume, Float.parseFloat(volume.replaceAll("(?s).*mean_volume: (-?[\\d.]+) dB.*", "$1")) > -30);
        // The patch at (460, 920) lies near the bottom-right corner of the 540x960 frame.
        assertTrue(watermarked(video, 460, 920));
    }

    @Test
    public void musicListWithNoLongEnoughSongShowsItsNotice() throws Exception {
        songMs = 3000; // the template needs 6 s
        VideoCreatingActivity editor = open("23", 0);
        editor.findViewById(R.id.fl_music_view).performClick();
        // Set only after open, so that waiting on the latch holds back just the music list's song
        // query.
        songQuery = new CountDownLatch(1);
        AudioListActivity songs = start(AudioListActivity.class, shadowOf(editor).getNextStartedActivityForResult().intent);
        songQuery.countDown();
        // Cleared at once, so that no later query waits on the spent latch.
        songQuery = null;
        // A non-null adapter shows that the delayed query has been answered.
        waitUntil(() -> songs.audioAdapter != null);
        assertEquals(View.VISIBLE, songs.findViewById(R.id.no_audio_view).getVisibility());
        assertEquals(View.GONE, songs.findViewById(R.id.rv_audio_list).getVisibility());
    }

    @Test
    public void playingAnotherSongReleasesTheFirstAndAPausedRowPlaysItsOwnSong() throws Exception {
        // Two rows pointing at the same file, told apart only by row position.
        songRows = 2;
        VideoCreatingActivity editor = open("23", 0);
        editor.findViewById(R.id.fl_music_view).performClick();
        AudioListActivity songs = start(AudioListActivity.class, shadowOf(editor).getNextStartedActivityForResult().intent);
        RecyclerView list = songs.findViewById(R.id.rv_audio_list);
        waitUntil(() -> list.getChildCount() == 2);
        list.getChildAt(0).findViewById(R.id.cv_play_pause).performClick();
        MediaPlayer first = songs.mediaPlayer;
        list.getChildAt(0).findViewById(R.id.cv_play_pause).performClick(); // pause
        list.getChildAt(1).findViewById(R.id.cv_play_pause).performClick();
        MediaPlayer second = songs.mediaPlayer;
        // Starting another row's song must leave the first player released, not merely paused.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
        // Tapping the paused first row again releases the second player and plays the first row's
        // own song.
        list.getChildAt(0).findViewById(R.id.cv_play_pause).performClick();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(second).getState());
        assertSame(songs.audioList.get(0), songs.selectedAudio);
        assertTrue(songs.mediaPlayer.isPlaying());
    }

    @Test
    public void nextWithoutTheTemplateFolderAsksAndYesOpensNothing() throws Exception {
        // The template is chosen but never downloaded or unpacked, so its folder does not exist.
        BaseActivity.selectedVideo = DownloadVideoActivityTest.template("23", 0);
        VideoCreatingActivity editor = Robolectric.buildActivity(VideoCreatingActivity.class).setup().get();
        waitUntil(() -> editor.adLoadFailed);
        editor.findViewById(R.id.cv_next).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_yes).performClick();
        // Answering yes must not start any screen when the template's files are missing.
        assertNull(shadowOf(editor).getNextStartedActivity());
    }

    /**
     * With another ffmpeg command running, the rewarded export closes its progress dialog; once
     * that command is killed, the retry renders a 640x360 video without the watermark.
     */
    @Test
    public void rewardedExportFailsWhileAnotherRenderRunsThenHasNoWatermark() throws Exception {
        VideoCreatingActivity editor = open("24", 0);
        fillSlots(editor, 0);
        FFmpeg render = FFmpeg.getInstance(editor); // e.g. a lyric video still rendering
        // -re reads at real-time speed, so this 60 s null render keeps the shared FFmpeg busy for
        // about a minute.
        render.execute(new String[]{"-re", "-f", "lavfi", "-i", "anullsrc", "-t", "60", "-f", "null", "-"}, new ExecuteBinaryResponseHandler());
        editor.findViewById(R.id.cv_next).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_watch).performClick();
        // Runs everything posted so far, so that the failed start has already closed the progress
        // dialog when it is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(editor.creatingDialog.isShowing());
        render.killRunningProcesses();
        // The retry below only starts once the killed command is known to have ended.
        waitUntil(() -> !render.isFFmpegCommandRunning());

        File video = export(editor, R.id.bt_watch); // watching again
        String streams = probe(video);
        // Template 24 renders landscape, with an audio stream even though no song was picked.
        assertTrue(streams, streams.contains("width=640") && streams.contains("height=360") && streams.contains("codec_type=audio"));
        // The patch at (560, 320) lies near the bottom-right corner of the 640x360 frame.
        assertFalse(watermarked(video, 560, 320));
    }

    @Test
    public void chooserShowsThePhotosAfterAGoneFolderAndARotation() throws Exception {
        // Only one folder exists, so position 1 points past the end of the folder list.
        Application.selectedDirectoryPosition = 1; // picked from a second folder, which has since gone
        VideoCreatingActivity editor = open("24", 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        ((RecyclerView) editor.findViewById(R.id.rv_image_selection)).findViewHolderForAdapterPosition(0).itemView.performClick();
        var controller = Robolectric.buildActivity(PhotoChooseActivity.class, shadowOf(editor).getNextStartedActivityForResult().intent).setup();
        waitUntil(() -> controller.get().folderGrid.getChildCount() == 1);
        // The stale position selects no folder, so the photo grid starts empty.
        assertEquals(0, controller.get().imageGrid.getCount());

        controller.recreate(); // the loader hands the read cursor over again
        waitUntil(() -> controller.get().folderGrid.getChildCount() == 1);
        // Tapping the only folder, "thumbs", fills the grid with its three photos.
        controller.get().folderGrid.getChildAt(0).performClick();
        waitUntil(() -> controller.get().imageGrid.getChildCount() == 3);
        // Restores the shared static for the tests that run after this one; if an earlier step
        // fails, this line is never reached.
        Application.selectedDirectoryPosition = 0;
    }
}
