/*
 * Robolectric tests for the screen where the picked photos are reordered and edited before the
 * video editor opens. Each test starts with photos that ImagePickerActivityTest put in the
 * gallery. start() picks eight of them and follows the picker's Next intent into
 * SwapAndEditActivity. touch() feeds synthetic gestures to the grid, and saveFrames() presses Next
 * and waits until VideoEditActivity is started. The tests then read the JPEG frames written to
 * Application.imageDir, or check the toast shown when a source photo has disappeared.
 */
package com.fenretor.lyricalvideostatusmaker.Activity;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.fenretor.lyricalvideostatusmaker.Application;
import com.fenretor.lyricalvideostatusmaker.ContentServerRule;
import com.fenretor.lyricalvideostatusmaker.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;
import java.util.List;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SwapAndEditActivityTest {
    /**
     * Photo paths from putPhotosInGallery, indexed by photo number; they are used to check the
     * path handed to the editor and to delete a photo from under the screen.
     */
    List<String> photos;

    @Before
    public void setUp() throws Exception {
        photos = ImagePickerActivityTest.putPhotosInGallery();
    }

    /** Starts the screen as ImagePickerActivity does, with the Camera album: photos 0, 1, 2, 4, 5, 6, 7, 8. */
    static ActivityController<SwapAndEditActivity> start() {
        ImagePickerActivity picker = ImagePickerActivityTest.pick(0, 1, 2, 3, 4, 5, 6, 7);
        picker.findViewById(R.id.iv_next).performClick();
        // The intent recorded when the picker's Next is clicked becomes the launch intent, so the
        // screen receives the same extras the picker sends.
        return Robolectric.buildActivity(SwapAndEditActivity.class, shadowOf(picker).getNextStartedActivity()).setup();
    }

    static void touch(RecyclerView grid, int action, View at, int dx) {
        long now = SystemClock.uptimeMillis();
        // The event lands at the centre of view at, shifted dx pixels to the right, in the grid's
        // coordinates; the meta state is 0.
        grid.dispatchTouchEvent(MotionEvent.obtain(now, now, action, at.getX() + at.getWidth() / 2f + dx, at.getY() + at.getHeight() / 2f, 0));
        // Twenty milliseconds of looper time after each event let the grid's handlers and
        // animations react before the next event arrives.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }

    static void saveFrames(SwapAndEditActivity activity) {
        activity.findViewById(R.id.iv_next).performClick();
        // Saving ends by starting the next activity, so waitUntil pumps the main looper and sleeps
        // until that intent is recorded.
        ContentServerRule.waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(VideoEditActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void draggedAndEditedPhotosAreWrittenAsFramesInTheNewOrder() throws Exception {
        ActivityController<SwapAndEditActivity> controller = start();
        SwapAndEditActivity activity = controller.get();
        RecyclerView grid = activity.findViewById(R.id.rv_image);

        // Long press photo 0 and drag it past the middle of its right-hand neighbour.
        View first = grid.findViewHolderForAdapterPosition(0).itemView, second = grid.findViewHolderForAdapterPosition(1).itemView;
        // The down event goes in before the long press, so the moves that follow belong to the
        // same gesture as the drag.
        touch(grid, MotionEvent.ACTION_DOWN, first, 0);
        first.findViewById(R.id.thumbnail).performLongClick();
        // Twenty pixels right of the neighbour's centre is past its middle; repeating the move
        // with looper time in between gives the grid several chances to swap.
        for (int i = 0; i < 3; i++) touch(grid, MotionEvent.ACTION_MOVE, second, 20);
        touch(grid, MotionEvent.ACTION_UP, second, 20);
        // One second lets the swap animation finish before view holders are looked up again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        // A tap on the first place (now photo 1) opens the editor on it; its result replaces it.
        ImagePickerActivityTest.item(grid, R.id.rv_image, 0, R.id.thumbnail).performClick();
        Intent editor = shadowOf(activity).getNextStartedActivity();
        assertEquals(PhotoEditorActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals(photos.get(1), editor.getStringExtra("FilePath"));
        // The editor's return is reproduced by pausing, setting the static result fields and
        // resuming, which is when the screen replaces the tapped photo.
        controller.pause();
        SwapAndEditActivity.editedPhotoPath = ImagePickerActivityTest.writePhoto(3).getPath();
        SwapAndEditActivity.pendingEdit = true;
        controller.resume();

        saveFrames(activity);
        // Trace: the album places are photos 0, 1, 2, 4, 5, 6, 7, 8; the drag swaps the first two
        // to give 1, 0, 2, 4...; the edit then replaces photo 1 with a photo in colour 3.
        int[] expected = {3, 0, 2, 4, 5, 6, 7, 8};
        for (int i = 0; i < 8; i++) {
            BufferedImage frame = ImageIO.read(new File(Application.imageDir, i + ".jpg"));
            // Every frame comes out at 720x1280, whatever size the source photo had.
            assertEquals(720, frame.getWidth());
            assertEquals(1280, frame.getHeight());
            int rgb = frame.getRGB(360, 640), want = ImagePickerActivityTest.COLOURS[expected[i]];
            // Shifts 0, 8 and 16 compare blue, green and red at the centre pixel; alpha is not
            // checked. Each channel may differ by up to 8 to allow for JPEG loss.
            for (int shift = 0; shift <= 16; shift += 8) {
                assertEquals("frame " + i, (want >> shift) & 0xFF, (rgb >> shift) & 0xFF, 8);
            }
        }
    }

    @Test
    @Config(qualifiers = "mr")
    public void framesAreNamedWithPlainDigitsWhateverTheLocale() {
        saveFrames(start().get());
        for (int i = 0; i < 8; i++) {
            assertTrue(new File(Application.imageDir, i + ".jpg").exists());
        }
    }

    @Test
    public void aPhotoGoneSincePickingStopsTheSaveWithANotice() {
        SwapAndEditActivity activity = start().get();
        // The file goes after the screen is built but before Next, so the failure happens during
        // the save itself.
        assertTrue(new File(photos.get(0)).delete());
        activity.findViewById(R.id.iv_next).performClick();
        // The save is over once the progress view is hidden again; on failure, no activity is
        // started.
        ContentServerRule.waitUntil(() -> activity.findViewById(R.id.lv_progresdialog).getVisibility() == View.GONE);
        assertEquals("A photo could not be saved, please change it", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
