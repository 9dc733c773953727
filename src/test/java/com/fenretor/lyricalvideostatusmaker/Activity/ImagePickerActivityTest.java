/*
 * Tests the photo picker against a fake gallery. setUp registers a content provider under the
 * media authority and inserts nine generated photos, eight in Camera and one in Screenshots. pick
 * opens the picker, taps the first album and then the given grid positions, idling the main looper
 * after each step so clicks and loads finish. The tests check the order in which picked photos
 * reach SwapAndEditActivity, the selection dialog after a removal, closing of the gallery cursor,
 * and replacing the shown photos with another album's.
 */
package com.fenretor.lyricalvideostatusmaker.Activity;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore.Images.Media;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenretor.lyricalvideostatusmaker.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

import app.editor.fragment.ImageFragment;
import app.model.Track;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ImagePickerActivityTest {
    static final int[] COLOURS = {0xFF0000, 0x00FF00, 0x0000FF, 0xFFFF00, 0xFF00FF, 0x00FFFF, 0x000000, 0xFFFFFF, 0x808080};
    List<String> photos;

    /** MediaStore's images as GalleryLoader asks for them: every row, newest DATE_TAKEN first. */
    public static class Gallery extends ContentProvider {
        /**
         * Rows live in the provider instance, and setUp registers a fresh provider for each test,
         * so rows never carry over.
         */
        final List<ContentValues> rows = new ArrayList<>();
        /**
         * Static so a test can reach the last cursor handed out and check that the caller closed
         * it.
         */
        static Cursor last;

        @Override public boolean onCreate() { return true; }
        @Override public Uri insert(Uri uri, ContentValues values) { rows.add(values); return uri; }
        /**
         * Projection and selection are ignored: every row comes back, with the three columns
         * GalleryLoader reads.
         */
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(new String[]{Media.BUCKET_DISPLAY_NAME, Media.DATA, Media.DATE_TAKEN});
            List<ContentValues> sorted = new ArrayList<>(rows);
            // Only the exact DATE_TAKEN DESC order is honoured; any other sort order returns the
            // rows in insertion order.
            if ((Media.DATE_TAKEN + " DESC").equals(sortOrder)) sorted.sort((a, b) -> Long.compare(b.getAsLong(Media.DATE_TAKEN), a.getAsLong(Media.DATE_TAKEN)));
            for (ContentValues row : sorted) cursor.addRow(new Object[]{row.get(Media.BUCKET_DISPLAY_NAME), row.get(Media.DATA), row.get(Media.DATE_TAKEN)});
            return last = cursor;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    @Before
    public void setUp() throws Exception {
        photos = putPhotosInGallery();
    }

    /** Photo i is 720x1280 of COLOURS[i], taken at time 100 - i, in album Camera (3 in Screenshots). */
    static List<String> putPhotosInGallery() throws Exception {
        List<String> photos = new ArrayList<>();
        // Registering under "media" routes MediaStore URIs such as EXTERNAL_CONTENT_URI to
        // Gallery.
        Robolectric.setupContentProvider(Gallery.class, "media");
        for (int i = 0; i < COLOURS.length; i++) {
            photos.add(writePhoto(i).getPath());
            ContentValues row = new ContentValues();
            // Putting photo 3 in its own album gives two albums, as pick asserts.
            row.put(Media.BUCKET_DISPLAY_NAME, i == 3 ? "Screenshots" : "Camera");
            row.put(Media.DATA, photos.get(i));
            // Photo i is taken at 100 - i, so photo 0 is the newest and comes first.
            row.put(Media.DATE_TAKEN, 100 - i);
            RuntimeEnvironment.getApplication().getContentResolver().insert(Media.EXTERNAL_CONTENT_URI, row);
        }
        return photos;
    }

    static File writePhoto(int colour) throws Exception {
        BufferedImage image = new BufferedImage(720, 1280, BufferedImage.TYPE_INT_RGB);
        Graphics g = image.getGraphics();
        g.setColor(new java.awt.Color(COLOURS[colour]));
        g.fillRect(0, 0, 720, 1280);
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo" + colour + ".png");
        ImageIO.write(image, "png", file);
        return file;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static View item(View root, int list, int position, int view) {
        RecyclerView recycler = root.findViewById(list);
        // Scrolling and idling first makes the row exist, because the holder lookup only finds
        // laid-out rows.
        recycler.scrollToPosition(position);
        idle();
        return recycler.findViewHolderForAdapterPosition(position).itemView.findViewById(view);
    }

    /** Opens the Camera album and taps its photos at these grid positions. */
    static ImagePickerActivity pick(int... positions) {
        ImagePickerActivity activity = Robolectric.buildActivity(ImagePickerActivity.class, new Intent()).setup().get();
        idle();
        RecyclerView albums = activity.findViewById(R.id.rv_fr_album);
        assertEquals(2, albums.getAdapter().getItemCount());
        // Position 0 is the Camera album, the one holding eight photos.
        item(activity.getWindow().getDecorView(), R.id.rv_fr_album, 0, R.id.thumbnail).performClick();
        idle();
        for (int position : positions) {
            item(activity.getWindow().getDecorView(), R.id.rv_fr_image, position, R.id.thumbnail).performClick();
            idle();
        }
        return activity;
    }

    @Test
    public void eightPickedOpenSwapAndEditWithThePhotosInPickingOrder() {
        // Camera holds photos 0,1,2,4,5,6,7,8 (3 is in Screenshots), newest first.
        ImagePickerActivity activity = pick(7, 0, 1, 2, 3, 4, 5, 6);
        // Grid position 7, the first tap, must show as checked.
        assertEquals(View.VISIBLE, item(activity.findViewById(R.id.rv_fr_image), R.id.rv_fr_image, 7, R.id.iv_checked).getVisibility());
        activity.findViewById(R.id.iv_next).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SwapAndEditActivity.class.getName(), next.getComponent().getClassName());
        ArrayList<Track> picked = next.getBundleExtra("IMAGE").getParcelableArrayList("IMAGE");
        List<String> paths = new ArrayList<>();
        for (Track track : picked) paths.add(track.path);
        // Camera positions 0 to 7 hold photos 0,1,2,4,5,6,7,8. Picking positions 7,0,1,2,3,4,5,6
        // therefore means photos 8,0,1,2,4,5,6,7, and the Track paths must come in that order.
        assertEquals(Arrays.asList(photos.get(8), photos.get(0), photos.get(1), photos.get(2), photos.get(4), photos.get(5), photos.get(6), photos.get(7)), paths);
    }

    @Test
    public void sevenPickedShowTheSelectionDialog() {
        ImagePickerActivity activity = pick(0, 1, 2, 3, 4, 5, 6, 7);
        // Cancelling the third selected photo leaves seven picks and unchecks its grid cell at
        // position 2.
        item(activity.getWindow().getDecorView(), R.id.rv_selected, 2, R.id.iv_cancel).performClick();
        idle();
        assertEquals(7, ((RecyclerView) activity.findViewById(R.id.rv_selected)).getAdapter().getItemCount());
        assertEquals(View.GONE, item(activity.findViewById(R.id.rv_fr_image), R.id.rv_fr_image, 2, R.id.iv_checked).getVisibility());
        activity.findViewById(R.id.iv_next).performClick();
        idle();
        // With seven picked, next opens a dialog whose text mentions 8 Images instead of starting
        // the editor.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_discription)).getText().toString().contains("8 Images"));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void galleryCursorIsClosedOnceRead() {
        // Opening the album alone is enough for the gallery to be queried.
        pick();
        assertTrue(Gallery.last.isClosed());
    }

    @Test
    public void anotherAlbumsPhotosReplaceTheShownOnes() {
        // Called on a fragment that was never attached; the test goes on only if this call returns
        // normally.
        new ImageFragment().setImages(new ArrayList<>());
        ImagePickerActivity activity = pick();
        // Album 1 is Screenshots, which holds photo 3 alone, so the grid must shrink to one cell.
        activity.imageFragment.setImages(activity.albumFragment.albums.get(1).items);
        idle();
        assertEquals(1, ((RecyclerView) activity.findViewById(R.id.rv_fr_image)).getChildCount());
    }
}
