/*
 * Lets the user reorder, edit and confirm a set of picked photos, then turns each one into a
 * 720x1280 JPEG frame and opens the video editor with the frames. The photos show in a two-column
 * grid. A drag started through apply() reorders them, and a tap opens PhotoEditorActivity for that
 * position. When the user presses next, SaveImagesTask works off the main thread: it rotates each
 * photo upright from its EXIF tag, fills the frame with a blurred center-cropped copy, draws the
 * whole photo centered on top and writes it as a numbered file. An edited photo comes back through
 * the static pendingEdit and editedPhotoPath fields, which onResume reads together with
 * selectedPosition.
 */
package com.fenretor.lyricalvideostatusmaker.Activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.ExifInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;
import com.fenretor.lyricalvideostatusmaker.Application;
import com.fenretor.lyricalvideostatusmaker.Extera.ActivityTransitions;
import com.fenretor.lyricalvideostatusmaker.Extera.BitmapBlur;
import com.fenretor.lyricalvideostatusmaker.R;
import com.fenretor.lyricalvideostatusmaker.utils.AdManager;
import com.fenretor.lyricalvideostatusmaker.utils.TextViewLayouts;

import ui.adapter.ReorderableImageAdapter;
import app.dialogs.LoadingDialog;
import app.model.Track;
import app.swipe.SwipeCallback;
import app.swipe.ViewHolderAction;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class SwapAndEditActivity extends AppCompatActivity implements View.OnClickListener, ReorderableImageAdapter.OnItemClickListener, ViewHolderAction {
    private ReorderableImageAdapter adapter;
    private ItemTouchHelper itemTouchHelper;
    /**
     * Starts as the "IMAGE" list from the launching intent. apply() and the next button reload it
     * from adapter.images, so saving follows the grid order the user dragged into.
     */
    ArrayList<Track> selectedImages;
    /**
     * Frame size in pixels for every saved photo. scaleToFill, drawScaledOnto and the final
     * createScaledBitmap all use this pair, so changing one dimension changes the shape of every
     * frame.
     */
    int outputWidth = 720;
    int outputHeight = 1280;

    LinearLayout nativeAdsLayout, fbBannerAdsLayout;
    RelativeLayout progressLayout;
    InterstitialAd interstitialAd;
    LoadingDialog progressDialog;

    ArrayList<Bitmap> bitmaps = new ArrayList<>();
    /**
     * Absolute paths of frames that were written, in loop order. saveImagesToFiles replaces the
     * list at the start of each run, so paths from an earlier press of next are dropped.
     */
    ArrayList<String> savedPaths = new ArrayList<>();
    int selectedIndex = 0;
    /**
     * Static, so a flag and path set while another screen is in front are still here when this
     * activity resumes. onItemClick clears the flag before it opens the editor, so a flag left
     * from an earlier edit cannot replace the newly tapped photo.
     */
    public static Boolean pendingEdit = false;
    public static String editedPhotoPath = null;
    /**
     * Grid position of the last tapped photo. onResume replaces the entry at this index when an
     * edit comes back.
     */
    public int selectedPosition;

    /**
     * Center-crop fill: it scales by the larger of the two ratios so the image covers the whole
     * target, then centers it and lets the overflow fall outside the canvas. It returns null on
     * any exception, including a null input.
     */
    public static Bitmap scaleToFill(Bitmap originalImage, int newWidth, int newHeight) {
        Bitmap result = null;
        try {
            int sourceWidth = originalImage.getWidth();
            int sourceHeight = originalImage.getHeight();

            if (sourceWidth != newWidth || sourceHeight != newHeight) {
                float widthScale = (float) newWidth / sourceWidth;
                float heightScale = (float) newHeight / sourceHeight;
                // Example: a 1080x1080 photo into 720x1280 gives ratios 0.667 and 1.185. Taking
                // 1.185 makes the image 1280x1280, which is wider than the frame.
                float scaleFactor = Math.max(widthScale, heightScale);

                float scaledWidth = scaleFactor * sourceWidth;
                float scaledHeight = scaleFactor * sourceHeight;

                // Continuing the example, left = (720 - 1280) / 2 = -280 and top = 0, so 280
                // pixels are cut from each side.
                float left = (newWidth - scaledWidth) / 2;
                float top = (newHeight - scaledHeight) / 2;

                RectF targetRect = new RectF(left, top, left + scaledWidth, top + scaledHeight);

                result = Bitmap.createBitmap(newWidth, newHeight, originalImage.getConfig());
                Canvas canvas = new Canvas(result);
                canvas.drawBitmap(originalImage, null, targetRect, null);
            } else {
                // A source that already has the target size is returned as the same object, not a
                // copy.
                result = originalImage;
            }
        } catch (Exception e) {
            e.printStackTrace();
            result = null;
        }
        return result;
    }

    /**
     * Draws insideImage fitted inside width x height and centered over a blurred copy of
     * targetImage. It returns the blurred bitmap. When BitmapBlur.blur gives null, the drawing
     * goes onto targetImage but the method still returns null, and the caller then saves the plain
     * photo instead.
     */
    public static Bitmap drawScaledOnto(Bitmap insideImage, Bitmap targetImage, int width, int height, Activity activity) {
        Bitmap bitmap = null;
        try {
            bitmap = BitmapBlur.blur(targetImage, activity);
            Canvas canvas;
            if (bitmap == null) {
                canvas = new Canvas(targetImage);
            } else {
                canvas = new Canvas(bitmap);
            }

            Paint paint = new Paint();

            // It first tries to fit the width. Example: 1080x1080 into 720x1280 gives scale 0.667
            // and height 720, so yOffset = (1280 - 720) / 2 = 280.
            float scale = (float) width / insideImage.getWidth();
            float yOffset = (height - (insideImage.getHeight() * scale)) / 2;
            float xOffset = 0.0f;

            // A negative yOffset means the scaled height does not fit, so it fits the height
            // instead. Example: 1000x3000 gives scale 1280/3000 = 0.427 and width 427, so xOffset
            // = (720 - 427) / 2 = 147.
            if (yOffset < 0) {
                scale = (float) height / insideImage.getHeight();
                xOffset = (width - (insideImage.getWidth() * scale)) / 2;
                yOffset = 0;
            }

            Matrix transform = new Matrix();
            transform.postTranslate(xOffset, yOffset);
            // preScale adds the scale in front of the translation already set, so the photo is
            // scaled first and then moved by offsets given in output pixels.
            transform.preScale(scale, scale);
            canvas.drawBitmap(insideImage, transform, paint);
        } catch (Exception e) {
            e.printStackTrace();
            bitmap = null;
        }
        return bitmap;
    }

    /**
     * Decodes a file at full size and rotates it to match its EXIF orientation tag. Only the 90,
     * 180 and 270 values rotate it; any other value, or no tag, uses angle 0. It returns null if
     * the file does not decode, the tag is not a number, or memory runs out.
     */
    public static Bitmap decodeUprightBitmap(String filePath) {
        Bitmap rotatedBitmap = null;
        try {
            BitmapFactory.Options options0 = new BitmapFactory.Options();
            // This bounds-only pass fills options0.outWidth and outHeight. The full decode below
            // uses default options, so it has the same size, and the createBitmap crop keeps the
            // whole image.
            options0.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(filePath, options0);
            Bitmap bitmap = BitmapFactory.decodeFile(filePath, new BitmapFactory.Options());
            int orientation;
            try {
                ExifInterface exif = new ExifInterface(filePath);
                String orientString = exif.getAttribute(ExifInterface.TAG_ORIENTATION);
                orientation = orientString != null ? Integer.parseInt(orientString) : ExifInterface.ORIENTATION_NORMAL;
                int rotationAngle = 0;
                if (orientation == ExifInterface.ORIENTATION_ROTATE_90) rotationAngle = 90;
                else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) rotationAngle = 180;
                else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) rotationAngle = 270;
                Matrix matrix = new Matrix();
                // Rotating about the center lets createBitmap, with its filter flag set, build a
                // bitmap that holds the whole rotated image. A 90 or 270 turn swaps width and
                // height.
                matrix.setRotate(rotationAngle,
                                 (float) bitmap.getWidth() / 2,
                                 (float) bitmap.getHeight() / 2);
                rotatedBitmap = Bitmap.createBitmap(bitmap, 0, 0, options0.outWidth, options0.outHeight, matrix, true);
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rotatedBitmap;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_swap_and_edit);

        ImageView backButton = findViewById(R.id.iv_back);
        ImageView nextButton = findViewById(R.id.iv_next);
        fbBannerAdsLayout = findViewById(R.id.fb_banner_ads);
        progressLayout = findViewById(R.id.lv_progresdialog);
        nativeAdsLayout = findViewById(R.id.netive_ads);

        AdManager.showBannerAd(this, fbBannerAdsLayout);
        AdManager.showNativeAd(this, nativeAdsLayout, false);

        // Initialize RecyclerView
        selectedImages = getIntent().getBundleExtra("IMAGE").getParcelableArrayList("IMAGE");
        RecyclerView recyclerView = findViewById(R.id.rv_image);

        // Each item is padded by 12 px on all sides, so neighboring photos end up 24 px apart.
        int spacingPx = 12;
        recyclerView.addItemDecoration(new SpacingItemDecoration(spacingPx));
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));

        // The activity serves as the adapter's click listener and as the drag action (apply), and
        // the adapter keeps the list it is given.
        adapter = new ReorderableImageAdapter(this,
                                              this,
                                              selectedImages,
                                              this);
        recyclerView.setAdapter(adapter);

        // Setup ItemTouchHelper with SwipeCallback
        SwipeCallback swipeCallback = new SwipeCallback(adapter);
        // SwipeCallback gets the adapter so touch gestures act on the adapter's list. Starting a
        // drag goes through apply().
        itemTouchHelper = new ItemTouchHelper(swipeCallback);
        itemTouchHelper.attachToRecyclerView(recyclerView);

        // The interstitial starts loading now, so it may be ready by the time the frames are
        // saved.
        interstitialAd = AdManager.loadAndGetInterstitial(this);
        progressDialog = new LoadingDialog();
        progressDialog.setCancelable(false);

        nextButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        progressLayout.setOnClickListener(this);
    }

    /**
     * Hands the holder to ItemTouchHelper to start a drag. It then re-reads the adapter's list so
     * selectedImages follows the adapter after a move.
     */
    @Override
    public void apply(RecyclerView.ViewHolder holder) {
        try {
            // Start drag programmatically
            itemTouchHelper.startDrag(holder);
            selectedImages = adapter.images;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.iv_back) {
            finish();
            ActivityTransitions.applyRtlTransition(this);
        } else if (id == R.id.iv_next) {
            // The adapter's list is read again here because it holds the order after any drags,
            // and that order becomes the order of the saved frames.
            selectedImages = adapter.images;
            SharedPreferences prefs = getSharedPreferences("CapAll_Setting", Context.MODE_PRIVATE);
            // The all-caps preference is copied into a static field before the next screens open,
            // and it defaults to false when never set.
            TextViewLayouts.allCaps = prefs.getBoolean("CapAll_", false);
            // At least 8 photos are needed. Example: 7 shows the toast and stops, while 8 or more
            // starts the save task.
            if (selectedImages.size() < 8) {
                Toast.makeText(getApplicationContext(), "please select 8 photos", Toast.LENGTH_SHORT).show();
            } else {
                new SaveImagesTask().execute();
            }
        }
    }

    /**
     * Passes the photo path and its grid position to the editor. The edited result is applied in
     * onResume.
     */
    @Override
    public void onItemClick(int position) {
        try {
            selectedPosition = position;
            pendingEdit = false;
            Intent intent = new Intent(getApplicationContext(), PhotoEditorActivity.class);
            intent.putExtra("FilePath", selectedImages.get(position).path);
            intent.putExtra("position", position);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Raw AsyncTask: onPreExecute and onPostExecute run on the main thread and doInBackground on a
     * worker. The task reads and writes the activity's fields directly, and savedPaths is read
     * only in onPostExecute, after the worker has finished.
     */
    @SuppressLint("StaticFieldLeak")
    final class SaveImagesTask extends AsyncTask {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            try {
                // The progress overlay stays visible until onPostExecute hides it.
                progressLayout.setVisibility(View.VISIBLE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected String doInBackground(Object[] objects) {
            String result = null;
            try {
                // saveImagesToFiles always returns null, so the result carries no meaning. The
                // outcome is only in savedPaths.
                result = saveImagesToFiles();
            } catch (Exception e) {
                result = null;
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute((String) o);
            // The overlay is hidden before the count check, so it also disappears when saving
            // failed.
            progressLayout.setVisibility(View.GONE);
            // A photo that could not be decoded or written has no frame, so the editor is not
            // opened.
            if (savedPaths.size() < selectedImages.size()) {
                Toast.makeText(getApplicationContext(), "A photo could not be saved, please change it", Toast.LENGTH_SHORT).show();
                return;
            }
            // This listener's onAdClosed() opens the video editor with savedPaths, the same steps as the
            // else branch below. Either way, the next screen opens after the background work has
            // finished.
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                }

                @Override
                public void onAdFailedToLoad(int i) {
                }

                @Override
                public void onAdOpened() {
                    super.onAdOpened();
                }

                @Override
                public void onAdClosed() {
                    // Closing the ad starts loading a new one for the next time, before moving on.
                    AdManager.loadGoogleInterstitial(SwapAndEditActivity.this);
                    if (selectedImages.size() != 0) {
                        if (savedPaths != null) {
                            try {
                                Intent intent = new Intent(SwapAndEditActivity.this, VideoEditActivity.class);
                                intent.putExtra("patharray", savedPaths);
                                startActivity(intent);
                                ActivityTransitions.applyRightTransition(SwapAndEditActivity.this);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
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
                // An interstitial is shown only when it has loaded. Otherwise the editor opens at
                // once, and the listener above handles the shown case.
                if (interstitialAd != null && interstitialAd.isLoaded()) {
                    try {
                        interstitialAd.show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    AdManager.loadGoogleInterstitial(SwapAndEditActivity.this);
                    if (selectedImages.size() != 0) {
                        if (savedPaths != null) {
                            try {
                                Intent intent = new Intent(SwapAndEditActivity.this, VideoEditActivity.class);
                                intent.putExtra("patharray", savedPaths);
                                startActivity(intent);
                                ActivityTransitions.applyRightTransition(SwapAndEditActivity.this);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * For each photo, in list order, it tries in turn to build the framed photo: decode
         * upright, fill a blurred background, draw the photo on top. Each step falls back to
         * saving the plain upright photo. A photo that does not decode writes nothing, and each
         * failure skips only that photo.
         */
        private String saveImagesToFiles() {
            bitmaps.clear();
            bitmaps = new ArrayList<>();
            savedPaths = new ArrayList<>();
            try {
                for (int i = 0; i < selectedImages.size(); i++) {
                    Bitmap borderBitmap = null;
                    Bitmap backBitmap = null;
                    Bitmap bt = null;
                    try {
                        // bt can be null here. scaleToFill then returns null, the last branch
                        // runs, and bt.compress throws, so nothing is added for this photo.
                        bt = decodeUprightBitmap(selectedImages.get(i).path);
                        backBitmap = scaleToFill(bt,
                                                 outputWidth,
                                                 outputHeight);
                        if (backBitmap != null) {
                            try {
                                borderBitmap = drawScaledOnto(bt,
                                                              backBitmap, outputWidth,
                                                              outputHeight, SwapAndEditActivity.this);
                                if (borderBitmap != null) {
                                    try {
                                        // Scales the composed bitmap to the output size in case
                                        // the blurred bitmap came back at another size. At
                                        // 720x1280 in, it is already the target size.
                                        borderBitmap = Bitmap.createScaledBitmap(borderBitmap
                                                , outputWidth, outputHeight, false);
                                        File dir = new File(Application.imageDir);
                                        // Files are named by position: photo 0 is "0.jpg" and so
                                        // on. A new run overwrites the same names, so the editor
                                        // reads the frames in grid order.
                                        File file = new File(dir, i + ".jpg");
                                        try {
                                            if (file.exists()) {
                                                file.delete();
                                            }
                                            // The path is recorded only once the photo is
                                            // written. The stream is closed even when compress
                                            // throws.
                                            try (FileOutputStream fos = new FileOutputStream(file)) {
                                                if (borderBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos)) {
                                                    savedPaths.add(file.getAbsolutePath());
                                                }
                                            }
                                        } catch (FileNotFoundException e) {
                                            e.printStackTrace();
                                        } catch (IOException e) {
                                            e.printStackTrace();
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    // Here the background was built but the overlay step gave
                                    // null, so the upright photo is saved at its own size without
                                    // a frame.
                                    try {
                                        File dir = new File(Application.imageDir);
                                        File file = new File(dir, i + ".jpg");
                                        try {
                                            if (file.exists()) {
                                                file.delete();
                                            }
                                            try (FileOutputStream fos = new FileOutputStream(file)) {
                                                if (bt.compress(Bitmap.CompressFormat.JPEG, 100, fos)) {
                                                    savedPaths.add(file.getAbsolutePath());
                                                }
                                            }
                                        } catch (FileNotFoundException e) {
                                            e.printStackTrace();
                                        } catch (IOException e) {
                                            e.printStackTrace();
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            // Here scaleToFill returned null, so the upright photo, if it decoded,
                            // is saved unframed.
                            try {
                                File dir = new File(Application.imageDir);
                                File file = new File(dir, i + ".jpg");
                                try {
                                    if (file.exists()) {
                                        file.delete();
                                    }
                                    try (FileOutputStream fos = new FileOutputStream(file)) {
                                        if (bt.compress(Bitmap.CompressFormat.JPEG, 100, fos)) {
                                            savedPaths.add(file.getAbsolutePath());
                                        }
                                    }
                                } catch (FileNotFoundException e) {
                                    e.printStackTrace();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Example: 8 photos where photo 3 fails to decode leave 7 paths, and onPostExecute
            // then stops with a toast.
            return null;
        }
    }

    /**
     * Puts the same gap, in pixels, on all four sides of every grid item, edges included.
     */
    public final class SpacingItemDecoration extends RecyclerView.ItemDecoration {
        private int spacing;

        SpacingItemDecoration(int spacing) {
            this.spacing = spacing;
        }

        @Override
        public void getItemOffsets(Rect outRect,
                                   View view,
                                   RecyclerView parent,
                                   RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            // Example: with 12, an outer item is 12 px from the grid edge and two neighbors are 24
            // px apart.
            outRect.set(spacing, spacing, spacing, spacing);
        }
    }

    /**
     * Runs on every return to this screen, including the first start. A photo is replaced only
     * when pendingEdit is true and a path was set.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (pendingEdit) {
            pendingEdit = false;
            try {
                if (editedPhotoPath != null) {
                    File file = new File(editedPhotoPath);
                    // The returned photo becomes a new, unselected Track for the same grid
                    // position, so the grid order stays as it was.
                    Track track = new Track(null, file.getAbsolutePath());
                    track.selected = false;
                    selectedImages.set(selectedPosition, track);
                    adapter.notifyDataSetChanged();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
