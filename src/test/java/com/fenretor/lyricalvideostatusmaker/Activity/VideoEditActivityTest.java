/*
 * Robolectric tests for the lyric video editor, which shows the photos as pages with lyric lines
 * over them while the song plays, plus its colour, font, position, caps and theme tools. start()
 * writes eight blank frames where SwapAndEditActivity leaves them and copies a song into storage.
 * It sets the lyric text and gives Robolectric's media player the song's real length, measured
 * with ffprobe, before it builds the activity from the path list. Time moves only through idle(),
 * in small steps, so frames and view animations run between steps. Static state that the activity
 * reads is reset in setUp before every start.
 */
package com.fenretor.lyricalvideostatusmaker.Activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.ToxicBakery.viewpager.transforms.ZoomInTransformer;
import com.fenretor.lyricalvideostatusmaker.Application;
import com.fenretor.lyricalvideostatusmaker.R;
import com.fenretor.lyricalvideostatusmaker.utils.TextViewLayouts;
import com.skydoves.colorpickerview.ColorPickerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VideoEditActivityTest {
    /**
     * Eight lines give one per page. The comma in the first line splits it into two views, "Hello
     * there" and "my friend".
     */
    static final String LYRICS = "Hello there,my friend\nline two\nline three\nline four\nline five\nline six\nline seven\nline eight";

    /**
     * Rebuilt by setUp for each test; the empty-line test replaces it with a second start.
     */
    VideoEditActivity activity;

    /** The 8 photos, the lyrics and the song SwapAndEditActivity leaves behind, then its Next. */
    static VideoEditActivity start(String lyrics) throws Exception {
        ArrayList<String> paths = new ArrayList<>();
        for (int i = 0; i < 8; i++) {
            File file = new File(Application.imageDir, i + ".jpg");
            try (FileOutputStream out = new FileOutputStream(file)) {
                // The frames are blank 90x160 JPEGs; only their count and paths matter to these
                // tests.
                Bitmap.createBitmap(90, 160, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            paths.add(file.getPath());
        }
        File song = new File(Application.storagePath, "mp3/only_you.mp3");
        // The stub song is read relative to the working directory, and REPLACE_EXISTING lets
        // repeated runs overwrite the copy.
        Files.copy(Paths.get("stubs/server/data/files/songs/only_you.mp3"), song.toPath(), StandardCopyOption.REPLACE_EXISTING);
        Application.audioPath = song.getPath();
        TextViewLayouts.text = lyrics;
        // With the choreographer paused, frame callbacks run only as the main looper's clock is
        // advanced, which is why idle() steps the clock.
        ShadowChoreographer.setPaused(true);
        // ffprobe must be on the PATH. It prints the duration in seconds, for example 28.5, which
        // becomes 28500 ms.
        Process probe = new ProcessBuilder("ffprobe", "-v", "error", "-show_entries", "format=duration", "-of", "csv=p=0", song.getPath()).start();
        int songMs = (int) (Double.parseDouble(new String(probe.getInputStream().readAllBytes()).trim()) * 1000);
        // Every data source gets the song's length and a preparation delay of 0.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(songMs, 0));
        // In EMULATE mode, a call made in a wrong player state behaves as on a device instead of
        // throwing in the test.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE));
        Intent intent = new Intent(Application.getAppContext(), VideoEditActivity.class).putExtra("patharray", paths);
        VideoEditActivity activity = Robolectric.buildActivity(VideoEditActivity.class, intent).setup().get();
        // 200 ms lets the first page and its lyric views appear before a test looks at them.
        idle(200);
        return activity;
    }

    /** Frames (layout, view animations) run between steps, so time moves in steps of 10 ms. */
    static void idle(long ms) {
        idle(ms, 10);
    }

    static void idle(long ms, long step) {
        // The loop rounds up to whole steps, so idle(25, 10) advances 30 ms.
        for (long done = 0; done < ms; done += step) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(step));
        }
    }

    @Before
    public void setUp() throws Exception {
        VideoEditActivity.textDirection = 0;
        TextViewLayouts.allCaps = false;
        activity = start(LYRICS);
    }

    /**
     * rlText holds one TextView per lyric fragment of the current page, so index 1 is the part
     * after a comma.
     */
    TextView lyric(int index) {
        return (TextView) ((ViewGroup) activity.findViewById(R.id.rlText)).getChildAt(index);
    }

    void pickColour(int id, int colour) {
        activity.findViewById(id).performClick();
        idle(100);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ColorPickerView picker = dialog.findViewById(com.skydoves.colorpickerview.R.id.colorPickerView);
        // The picker's selectedColor field is set by reflection so that OK reports this colour
        // without touches on the colour wheel.
        ReflectionHelpers.setField(picker, "selectedColor", colour);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(200);
    }

    void pickTheme(int position) {
        activity.findViewById(R.id.lv_theme).performClick();
        idle(500);
        RecyclerView grid = activity.findViewById(R.id.theme_gridview);
        // Scrolling first makes sure the target position has a view holder to click.
        grid.scrollToPosition(position);
        idle(100);
        grid.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.imageview).performClick();
        idle(100);
        Dialog reward = ShadowDialog.getLatestDialog();
        // Pressing rl_watch on the reward dialog applies the theme; these tests check that it does
        // so even though the ad fails.
        reward.findViewById(R.id.rl_watch).performClick();
        idle(200);
    }

    @Test
    public void showsThePagesWithTheirLyricsWhileTheSongPlaysAndPauses() {
        ViewPager pager = activity.findViewById(R.id.container);
        assertEquals(8, pager.getAdapter().getCount());
        assertEquals("Hello there", lyric(0).getText().toString());
        assertEquals("my friend", lyric(1).getText().toString());
        assertTrue(activity.mediaPlayer.isPlaying());
        // 3.5 s is enough to move from page 0 to page 1.
        idle(3500);
        assertEquals(1, pager.getCurrentItem());
        assertEquals("line two", lyric(0).getText().toString());

        activity.findViewById(R.id.rl_playpauseview).performClick();
        activity.findViewById(R.id.btn_playpause).performClick();
        assertFalse(activity.isPlaying);
        activity.findViewById(R.id.btn_playpause).performClick();
        idle(200);
        assertTrue(activity.isPlaying);
        assertTrue(activity.mediaPlayer.isPlaying());
        // After pause and play, the first page is shown again.
        assertEquals("Hello there", lyric(0).getText().toString());
        // Steps of 100 ms keep the long run short; 24.6 s more reaches the last page, index 7.
        idle(24600, 100); // the song lasts through all 8 pages
        assertEquals(7, pager.getCurrentItem());
        assertEquals("line eight", lyric(0).getText().toString());
        assertTrue(activity.mediaPlayer.isPlaying());
    }

    @Test
    public void textColourAndBackgroundColourComeFromThePicker() {
        pickColour(R.id.lv_text_color, 0xFF0066FF);
        assertEquals(0xFF0066FF, lyric(0).getCurrentTextColor());
        pickColour(R.id.lv_color, 0xFFFF5722);
        // The picker gives full alpha, but the background keeps alpha 0x80. The text colour picked
        // earlier also applies to the second fragment.
        assertEquals(0x80FF5722, ((ColorDrawable) lyric(0).getBackground()).getColor());
        assertEquals(0xFF0066FF, lyric(1).getCurrentTextColor());
    }

    @Test
    public void fontFromTheFontDialog() {
        Typeface before = lyric(0).getTypeface();
        activity.findViewById(R.id.lv_style).performClick();
        idle(100);
        // The font dialog fragment is added with an empty tag, which is how the test finds it.
        DialogFragment fonts = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("");
        Dialog dialog = fonts.getDialog();
        ListView list = dialog.findViewById(R.id.listview);
        // Builds row 3's view and clicks it, so the choice goes through the row's own click
        // handler; the dialog then closes.
        list.getAdapter().getView(3, null, list).performClick();
        idle(200);
        assertTrue(lyric(0).getTypeface() != before && lyric(0).getTypeface() == VideoEditActivity.typeface);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void positionPutsTheLyricsInTheChosenCorner() {
        activity.findViewById(R.id.lv_position).performClick();
        assertTrue(activity.findViewById(R.id.textDirection_adepter).isShown());
        activity.findViewById(R.id.lv_direction_bottom_right).performClick();
        idle(200);
        // Bottom right maps to BOTTOM | RIGHT gravity on the lyric container, and the bottom tool
        // bar shows again.
        assertEquals(Gravity.BOTTOM | Gravity.RIGHT, ((LinearLayout) activity.findViewById(R.id.rlText)).getGravity());
        assertTrue(activity.findViewById(R.id.lv_bottom_container).isShown());
    }

    @Test
    public void allCapsIsKeptInPrefs() {
        activity.findViewById(R.id.lv_cap).performClick();
        idle(200);
        assertEquals("HELLO THERE", lyric(0).getText().toString());
        // The caps choice is stored under CapAll_ in the CapAll_Setting preferences, so it
        // outlasts the activity.
        assertTrue(activity.getSharedPreferences("CapAll_Setting", Context.MODE_PRIVATE).getBoolean("CapAll_", false));
    }

    @Test
    public void themeFromTheGridAfterTheFailedRewardAd() {
        pickTheme(1);
        assertFalse(activity.findViewById(R.id.lv_theme1).isShown());
        assertEquals(1, VideoEditActivity.themeIndex);
        // mPageTransformer is ViewPager's private field holding the transformer the theme set.
        assertTrue(ReflectionHelpers.getField(activity.findViewById(R.id.container), "mPageTransformer") instanceof ZoomInTransformer);
        assertEquals(activity.getResources().getColor(R.color.theme1text), lyric(0).getCurrentTextColor());
        assertEquals(activity.getResources().getColor(R.color.theme1back), ((ColorDrawable) lyric(0).getBackground()).getColor());
    }

    @Test
    public void theme8PutsTheLyricsOnCirclesOfTheBackgroundColour() {
        // Grid position 9 gives themeIndex 8, while position 1 gave 1.
        pickTheme(9);
        assertEquals(8, VideoEditActivity.themeIndex);
        // Theme 8 puts both fragments of the first line into one view, joined by a newline, over a
        // GradientDrawable in backgroundColor.
        assertEquals("Hello there\nmy friend", lyric(0).getText().toString());
        assertEquals(VideoEditActivity.backgroundColor, ((GradientDrawable) lyric(0).getBackground()).getColor().getDefaultColor());
    }

    @Test
    public void theme9TypesEvenAnEmptyLineAndRainsLikes() throws Exception {
        activity.finish();
        // The second line is empty, to show that theme 9 still gives it a page.
        activity = start("first line\n\nthird line\n4\n5\n6\n7\n8");
        pickTheme(10);
        assertEquals(9, VideoEditActivity.themeIndex);
        // Theme 9 puts one child into animation_lv.
        assertEquals(1, ((ViewGroup) activity.findViewById(R.id.animation_lv)).getChildCount());
        idle(3500);
        // After 3.5 s the empty second line shows as empty text, and 3.5 s later the third line is
        // shown.
        assertEquals("", lyric(0).getText().toString());
        idle(3500);
        assertEquals("third line", lyric(0).getText().toString());
    }
}
