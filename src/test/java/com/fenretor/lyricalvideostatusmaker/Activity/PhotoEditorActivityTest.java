/*
 * Drives PhotoEditorActivity through its tools and inspects the pixels of the image it saves.
 * open() writes a plain or striped JPEG to the cache and starts the editor with the same extras
 * SwapAndEditActivity passes. It then waits until both the main image and the blurred backdrop
 * have drawables. Tools are used by clicking their views; save() then expects the editor to set
 * the static SwapAndEditActivity.pendingEdit, finish, and leave its output at
 * SwapAndEditActivity.editedPhotoPath. NATIVE graphics mode makes Robolectric really draw bitmaps,
 * so the colour checks mean something.
 */
package com.fenretor.lyricalvideostatusmaker.Activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.SeekBar;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.fenretor.lyricalvideostatusmaker.ContentServerRule;
import com.fenretor.lyricalvideostatusmaker.R;
import com.skydoves.colorpickerview.ColorPickerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoEditorActivityTest {
    /**
     * The base colour has a low red channel of 20. Filters, red stickers and red backgrounds
     * therefore show up as a clear rise in red.
     */
    private static final int PHOTO = Color.rgb(20, 40, 120);
    private PhotoEditorActivity editor;

    // Writes the photo as a JPEG and opens the editor on it the way SwapAndEditActivity does.
    private void open(boolean striped) throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Bitmap photo = Bitmap.createBitmap(120, 80, Bitmap.Config.ARGB_8888);
        photo.eraseColor(PHOTO);
        Paint white = new Paint();
        white.setColor(Color.WHITE);
        // When striped is set, 4-pixel white bars are drawn every 8 pixels, at x = 0, 8, …, 112,
        // giving 15 bars. When it is false the loop never runs.
        for (int x = 0; striped && x < 120; x += 8) {
            new Canvas(photo).drawRect(x, 0, x + 4, 80, white);
        }
        // The same cache file is overwritten on every open().
        File file = new File(context.getCacheDir(), "photo.jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Quality 100 keeps the decoded colours close to PHOTO, so the thresholds below hold
            // despite JPEG loss.
            photo.compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        Intent intent = new Intent(context, PhotoEditorActivity.class).putExtra("FilePath", file.getPath()).putExtra("position", 3);
        editor = Robolectric.buildActivity(PhotoEditorActivity.class, intent).setup().get();
        ContentServerRule.waitUntil(() -> editor.mainImage.getDrawable() != null && editor.blurBackground.getDrawable() != null);
    }

    private void click(int id) {
        click(editor.findViewById(id));
    }

    private static void click(View view) {
        view.performClick();
        // The condition is already true, so this only gives pending work the single check that
        // waitUntil makes before returning.
        ContentServerRule.waitUntil(() -> true);
    }

    // Saves and returns the image the editor handed to SwapAndEditActivity.
    private Bitmap save() {
        // The flag is cleared first, so the assertion below proves that this save set it.
        SwapAndEditActivity.pendingEdit = false;
        click(R.id.iv_save);
        assertTrue(SwapAndEditActivity.pendingEdit);
        assertTrue(editor.isFinishing());
        // BitmapFactory.decodeFile returns null if no file was written, and the callers would then
        // fail on the pixel reads.
        return BitmapFactory.decodeFile(SwapAndEditActivity.editedPhotoPath);
    }

    /**
     * Integer halves of the size; for a 120×80 bitmap that is pixel (60, 40).
     */
    private static int centre(Bitmap bitmap) {
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    @Test
    public void filterTintsThePhoto() throws Exception {
        open(false);
        click(R.id.iv_filter);
        RecyclerView filters = editor.findViewById(R.id.recyclerView_filter);
        // Position 1 is the second entry in the filter list.
        click(filters.findViewHolderForAdapterPosition(1).itemView);
        ContentServerRule.waitUntil(() -> editor.overlayView.getDrawable() != null);
        int pixel = centre(save());
        // PHOTO's red is 20, so the centre pixel must now have a red value above 50.
        assertTrue(Color.red(pixel) > Color.red(PHOTO) + 30);
    }

    @Test
    public void stickerIsDrawnOnThePhoto() throws Exception {
        open(false);
        click(R.id.iv_emoji);
        // The first page of the sticker pager is a GridView, and its first child is the first
        // sticker.
        GridView firstPage = (GridView) ((ViewPager) editor.findViewById(R.id.vpSticker)).getChildAt(0);
        click(firstPage.getChildAt(0));
        int pixel = centre(save());
        // stickers_1, a red disc
        assertTrue(Color.red(pixel) > 180 && Color.blue(pixel) < 160);
    }

    @Test
    public void textStickerIsDrawnInItsColours() throws Exception {
        open(false);
        click(R.id.iv_addtext);
        EditText input = editor.findViewById(R.id.ed_add_text);
        input.setText("HELLO");
        // The typeface is kept so the check after choosing font 1 can compare by identity.
        Typeface before = input.getTypeface();
        click(R.id.tv_style);
        click(((RecyclerView) editor.findViewById(R.id.recyclerView_font)).findViewHolderForAdapterPosition(1).itemView);
        assertNotSame(before, input.getTypeface());
        click(R.id.rl_bg_color);
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        // The picker view sits somewhere inside the dialog's layout, so it is found by a tree
        // search rather than by id.
        ColorPickerView pickerView = find(picker.getWindow().getDecorView());
        pickerView.selectByHsvColor(Color.RED);
        click(picker.getButton(DialogInterface.BUTTON_POSITIVE));
        click(R.id.iv_done_text);
        Bitmap saved = save();
        // Pixels are counted across the whole saved image. Near-white means red and blue both
        // above 200; red means red above 200 and blue below 60. PHOTO's red of 20 falls into
        // neither count.
        int white = 0, red = 0;
        for (int y = 0; y < saved.getHeight(); y++) {
            for (int x = 0; x < saved.getWidth(); x++) {
                int pixel = saved.getPixel(x, y);
                white += Color.red(pixel) > 200 && Color.blue(pixel) > 200 ? 1 : 0;
                red += Color.red(pixel) > 200 && Color.blue(pixel) < 60 ? 1 : 0;
            }
        }
        // More than 20 white and more than 1000 red pixels: the test expects both the lettering
        // and the red background to be present.
        assertTrue(white > 20 && red > 1000);
    }

    /**
     * Depth-first search that returns the first ColorPickerView it meets, or null. Views that are
     * not groups end the loop at once because of the instanceof check in its condition.
     */
    private static ColorPickerView find(View view) {
        if (view instanceof ColorPickerView) {
            return (ColorPickerView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ColorPickerView found = find(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void emptyTextShowsItsError() throws Exception {
        open(false);
        click(R.id.iv_addtext);
        click(R.id.iv_done_text);
        // The expected error text ends with a space and must match exactly.
        assertEquals("Please enter text ", ((EditText) editor.findViewById(R.id.ed_add_text)).getError().toString());
    }

    @Test
    public void blurSoftensTheBackdropAroundTheSizedFrame() throws Exception {
        // A striped photo gives the blur sharp edges to soften into mid-tones.
        open(true);
        click(R.id.iv_blur);
        ((SeekBar) editor.findViewById(R.id.sb_size)).setProgress(60);
        SeekBar blur = editor.findViewById(R.id.sb_blur);
        blur.setProgress(20);
        // setProgress does not call onStopTrackingTouch, so the listener is invoked directly, as a
        // finished drag would do.
        shadowOf(blur).getOnSeekBarChangeListener().onStopTrackingTouch(blur);
        ContentServerRule.waitUntil(() -> true);
        // At size 60 the test expects the sized frame to be narrower than half the sticker area.
        assertTrue(editor.mirrorLayout.getWidth() < editor.stickerView.getWidth() / 2);
        Bitmap saved = save();
        int middle = 0;
        for (int x = 0; x < saved.getWidth(); x++) {
            // The row at a quarter of the height is sampled. Unblurred pixels read as red 20
            // (photo) or 255 (stripe); only blended pixels land between 60 and 200.
            int red = Color.red(saved.getPixel(x, saved.getHeight() / 4));
            middle += red > 60 && red < 200 ? 1 : 0;
        }
        // More than three quarters of the row must be blended; for a 120-pixel-wide save, that
        // means more than 90 pixels.
        assertTrue(middle > saved.getWidth() * 3 / 4);
    }

    @Test
    public void saveAfterAnEarlierEditWasDeletedOverwritesNoOtherEdit() throws Exception {
        open(false);
        save();
        String first = SwapAndEditActivity.editedPhotoPath;
        open(false);
        save();
        String second = SwapAndEditActivity.editedPhotoPath;
        // The first output is deleted before the third save. The assertion requires that this save
        // still doesn't reuse the second save's path.
        new File(first).delete();
        open(false);
        save();
        assertNotEquals(second, SwapAndEditActivity.editedPhotoPath);
    }

    @Test
    public void failedSaveIsReportedAndTheEditorStaysOpen() throws Exception {
        open(false);
        // A file where the editor's folder should be, so nothing can be saved there.
        new File(Environment.getExternalStorageDirectory(), "com.fenretor.lyricalvideostatusmaker").createNewFile();
        SwapAndEditActivity.pendingEdit = false;
        click(R.id.iv_save);
        assertFalse(SwapAndEditActivity.pendingEdit);
        assertFalse(editor.isFinishing());
        assertEquals("Image could not be saved", ShadowToast.getTextOfLatestToast());
    }
}
