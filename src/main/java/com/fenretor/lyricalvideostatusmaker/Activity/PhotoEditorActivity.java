/*
 * Runs a photo editing screen for the image whose path arrives in the launching intent. onCreate
 * decodes the image to the screen width, binds the views, and adds blur, text, sticker and filter
 * fragments, all hidden except the filter one. Each tool tab in onClick switches the ViewFlipper
 * page, closes the other tools whose own flags mark them as open, shows the chosen fragment and
 * highlights its icon through selectTab. Public fields such as stickerView, blurBackground and
 * currentBitmap, plus applyBlur and setOverlayImage, let other classes act on the canvas. Saving
 * draws the whole edit layout into a JPEG on external storage, hands the path to
 * SwapAndEditActivity through its static fields, and then leaves the screen.
 */
package com.fenretor.lyricalvideostatusmaker.Activity;

import androidx.fragment.app.FragmentTransaction;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Environment;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;
import android.widget.ViewFlipper;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import app.editor.fragment.AddTextFragment;
import app.editor.fragment.BlurFragment;
import app.editor.fragment.FilterFragment;
import app.editor.fragment.StickerFragment;

import com.fenretor.lyricalvideostatusmaker.Extera.ImageUtils;
import com.fenretor.lyricalvideostatusmaker.Extera.ImageViewFactory;
import com.fenretor.lyricalvideostatusmaker.Extera.ScreenDimens;
import com.fenretor.lyricalvideostatusmaker.R;
import com.xiaopo.flying.sticker.StickerView;
import com.xiaopo.flying.sticker.BitmapStickerIcon;
import com.xiaopo.flying.sticker.DeleteIconEvent;
import com.xiaopo.flying.sticker.FlipHorizontallyEvent;
import com.xiaopo.flying.sticker.ZoomIconEvent;
import com.bumptech.glide.Glide;

import java.io.File;
import java.util.Arrays;

public class PhotoEditorActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * The four tab icon views are switched between plain and highlighted drawables by selectTab.
     */
    ImageView blurIcon;
    /**
     * Each tool fragment field is fetched again by its tag and reassigned whenever onClick opens
     * or closes it. The boolean flag on each one (applied, active, isPending, isShowing) is what
     * onClick reads to decide whether that tool is open.
     */
    private BlurFragment blurFragment;
    /**
     * Shows the picture behind the main image; onCreate loads the plain file into it, and
     * applyBlur later replaces it with a blurred copy.
     */
    public ImageView blurBackground;
    ImageView emojiIcon;
    private FilterFragment filterFragment;
    ImageView filterIcon;
    private ImageView backButton;
    public StickerFragment stickerFragment;

    /**
     * Pages of tool controls. onCreate starts on child 6 and then moves to child 1; the tabs pick
     * child 1 for filter, 3 for stickers, 4 for text and 5 for blur. A tap on the root edit layout
     * hides it.
     */
    public ViewFlipper viewFlipper;

    public FrameLayout mirrorLayout;


    /**
     * Holds the main image and the two overlay layers; its width becomes the width of the saved
     * image.
     */
    private RelativeLayout mainLayout;
    /**
     * Full-screen, centred parameters built only once the image decodes; they stay null if
     * decoding fails.
     */
    public FrameLayout.LayoutParams layoutParams;
    ImageView mainImage;
    ImageView saveButton;
    public StickerView stickerView;
    /**
     * Root of everything drawn into the saved image; its height becomes the saved image's height,
     * and a tap on it closes the tool panel.
     */
    private RelativeLayout mainAllLayout;
    /**
     * Filter tab container, disabled when the image fails to decode.
     */
    private RelativeLayout filterLayout;


    /**
     * Keeps the first decoded bitmap, since applyBlur later swaps currentBitmap for a blurred one.
     */
    private Bitmap originalImage;
    /**
     * Full-screen tint layer used by setOverlayImage; it is created only when the image decodes,
     * so it stays null otherwise.
     */
    ImageView overlayView;

    /**
     * Square layer, screen width on both sides, stacked above overlayView.
     */
    ImageView secondOverlayView;
    public AddTextFragment textStickerFragment;
    ImageView textIcon;
    /**
     * Built lazily by initTabViews.
     */
    private View[] tabViews;

    // Averages each pixel with its eight neighbours at the given distance, halving the distance each pass.
    public static Bitmap blurBitmap(Bitmap sentBitmap, int radius) {
        int w = sentBitmap.getWidth();
        int h = sentBitmap.getHeight();
        // One ARGB int per pixel in a single row-major array, so the pixel at (x, y) sits at index
        // y * w + x.
        int[] pixels = new int[w * h];
        sentBitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        // A radius of 10 gives passes at distances 10, 5, 2 and 1. A radius of zero or below runs
        // no pass and returns an unblurred copy.
        int distance = radius;
        while (distance > 0) {
            // Pixels closer than distance to any edge are skipped, because a neighbour would fall
            // outside the image; a distance of at least half the width or height makes that pass
            // do nothing. Updates are written in place, so neighbours above and to the left
            // already hold this pass's new averages.
            for (int y = distance; y < h - distance; y++) {
                for (int x = distance; x < w - distance; x++) {
                    int above = (y - distance) * w + x;
                    int topLeft = pixels[above - distance];
                    int topRight = pixels[above + distance];
                    int top = pixels[above];
                    int below = (y + distance) * w + x;
                    int bottomLeft = pixels[below - distance];
                    int bottomRight = pixels[below + distance];
                    int bottom = pixels[below];
                    int center = y * w + x;
                    int left = pixels[center - distance];
                    int right = pixels[center + distance];
                    // Each channel is summed while still in its bit position, then divided by
                    // eight with the shift; the centre pixel itself is not part of the average.
                    // The mask drops the remainder bits the shift pushed below the channel.
                    // Example: seven red values of 200 and one of 0 sum to 1400, giving 175. Eight
                    // values of 255 still fit well within an int.
                    int red = ((topLeft & 0xff0000) + (topRight & 0xff0000) + (top & 0xff0000)
                            + (bottomLeft & 0xff0000) + (bottomRight & 0xff0000) + (bottom & 0xff0000)
                            + (left & 0xff0000) + (right & 0xff0000)) >> 3 & 0xff0000;
                    int blue = ((topLeft & 0xff) + (topRight & 0xff) + (top & 0xff)
                            + (bottomLeft & 0xff) + (bottomRight & 0xff) + (bottom & 0xff)
                            + (left & 0xff) + (right & 0xff)) >> 3 & 0xff;
                    int green = ((topLeft & 0xff00) + (topRight & 0xff00) + (top & 0xff00)
                            + (bottomLeft & 0xff00) + (bottomRight & 0xff00) + (bottom & 0xff00)
                            + (left & 0xff00) + (right & 0xff00)) >> 3 & 0xff00;
                    // Alpha is forced to fully opaque, so any transparency in the source is lost.
                    pixels[center] = red | (blue | 0xff000000 | green);
                }
            }
            distance /= 2;
        }
        // The result is a new bitmap with the source's size and config; sentBitmap itself is not
        // written to.
        Bitmap blurred = Bitmap.createBitmap(w, h, sentBitmap.getConfig());
        blurred.setPixels(pixels, 0, w, 0, 0, w, h);
        return blurred;
    }

    /**
     * Takes a drawable resource id. android.R.color.transparent means no overlay and hides the
     * layer; any other id is loaded through Glide and shown at 20% opacity. Exceptions, including
     * those from overlayView being null when the photo failed to decode, are printed and ignored.
     */
    public final void setOverlayImage(int i) {
        if (i == android.R.color.transparent) {
            try {
                overlayView.setVisibility(View.GONE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            try {
                overlayView.setVisibility(View.VISIBLE);
                Glide.with(this).load(i).into(overlayView);
                overlayView.setAlpha(0.2f);
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
    }

    /**
     * Uses intValue as the blur radius and replaces currentBitmap with the result, so after this
     * call currentBitmap holds the blurred background while originalImage still holds the
     * unblurred decode. The decode relies on ScreenDimens.screenWidth, which onCreate sets first.
     * Any failure is printed, and the background stays visible with its earlier content.
     */
    public final void applyBlur(int intValue) {
        try {
            blurBackground.setVisibility(View.VISIBLE);
            // The blur always starts from a fresh decode of imageFilePath, so repeated calls never
            // blur an already blurred result.
            currentBitmap = blurBitmap(

                    ImageUtils.fixOrientation(imageFilePath,
                            ImageUtils.decodeSampledBitmap(imageFilePath, ScreenDimens.screenWidth)), intValue);
            blurBackground.setImageBitmap(currentBitmap);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills the array only on the first call; later calls see it non-null and do nothing. Only the
     * first four of the six slots get a view, in the order blur, filter, emoji, add text; the last
     * two stay null.
     */
    public final void initTabViews() {
        if (tabViews == null) {
            try {
                tabViews = new View[6];
                tabViews[0] = findViewById(R.id.iv_blur);
                tabViews[1] = findViewById(R.id.iv_filter);
                tabViews[2] = findViewById(R.id.iv_emoji);
                tabViews[3] = findViewById(R.id.iv_addtext);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Highlights at most one tab icon: 0 is filter, 1 text, 2 blur, 3 sticker, and 4 clears every
     * highlight. Any other value changes nothing. These numbers differ from the ViewFlipper child
     * indices that onClick uses for the same tools.
     */
    public final void selectTab(int i) {
        if (i == 0) {
            filterIcon.setImageResource(R.drawable.ic_effect_hover);
            textIcon.setImageResource(R.drawable.ic_text);
            blurIcon.setImageResource(R.drawable.ic_blur);
            emojiIcon.setImageResource(R.drawable.ic_sticker);
        } else if (i == 1) {
            filterIcon.setImageResource(R.drawable.ic_effect);
            textIcon.setImageResource(R.drawable.ic_text_hover);
            blurIcon.setImageResource(R.drawable.ic_blur);
            emojiIcon.setImageResource(R.drawable.ic_sticker);
        } else if (i == 2) {
            filterIcon.setImageResource(R.drawable.ic_effect);
            textIcon.setImageResource(R.drawable.ic_text);
            blurIcon.setImageResource(R.drawable.ic_blur_hover);
            emojiIcon.setImageResource(R.drawable.ic_sticker);
        } else if (i == 3) {
            filterIcon.setImageResource(R.drawable.ic_effect);
            textIcon.setImageResource(R.drawable.ic_text);
            blurIcon.setImageResource(R.drawable.ic_blur);
            emojiIcon.setImageResource(R.drawable.ic_sticker_hover);
        } else if (i == 4) {
            filterIcon.setImageResource(R.drawable.ic_effect);
            textIcon.setImageResource(R.drawable.ic_text);
            blurIcon.setImageResource(R.drawable.ic_blur);
            emojiIcon.setImageResource(R.drawable.ic_sticker);
        }
    }

    @Override
    public void onClick(View view) {
        // All four tool cases follow one pattern: show the flipper, pick the page, close every
        // other tool whose flag says it is open, open the chosen one if its flag says closed, then
        // highlight its icon. A null fragment field, left when its creation in onCreate failed,
        // throws inside the outer try and ends the case early with only the exception printed.
        // Each case returns, so none falls through.
        switch (view.getId()) {
            case R.id.llBackMain:
                onBackPressed();
                return;
            case R.id.iv_addtext:
                try {
                    viewFlipper.setVisibility(View.VISIBLE);
                    initTabViews();
                    viewFlipper.setDisplayedChild(4);
                    // The open tool is looked up again by the tag given in onCreate and the field
                    // is reassigned before closing it, so the field points at the fragment the
                    // manager actually holds.
                    StickerFragment stickerFragment2 = stickerFragment;
                    if (stickerFragment2.isPending) {
                        try {
                            StickerFragment stickerFragment3 = (StickerFragment) getSupportFragmentManager().findFragmentByTag("Emoji");
                            stickerFragment = stickerFragment3;
                            stickerFragment3.dismiss();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    FilterFragment filterFragment2 = filterFragment;
                    if (filterFragment2.active) {
                        try {
                            FilterFragment filterFragment3 = (FilterFragment) getSupportFragmentManager().findFragmentByTag("Filter");
                            filterFragment = filterFragment3;
                            filterFragment3.close();
                        } catch (Exception e2) {
                            e2.printStackTrace();
                        }
                    }
                    BlurFragment blurFragment2 = blurFragment;
                    if (blurFragment2.applied) {
                        try {
                            BlurFragment blurFragment3 = (BlurFragment) getSupportFragmentManager().findFragmentByTag("Blur");
                            blurFragment = blurFragment3;
                            blurFragment3.close();
                        } catch (Exception e3) {
                            e3.printStackTrace();
                        }
                    }
                    AddTextFragment addTextFragment = textStickerFragment;
                    // The flag is set before the show is committed, so a second tap on the same
                    // tab skips this block instead of showing the fragment again.
                    if (!addTextFragment.isShowing) {
                        try {
                            AddTextFragment addTextFragment2 = (AddTextFragment) getSupportFragmentManager().findFragmentByTag("TextSticker");
                            textStickerFragment = addTextFragment2;
                            addTextFragment2.isShowing = true;
                            FragmentTransaction transaction = addTextFragment2.getActivity().getSupportFragmentManager().beginTransaction();
                            // fragment open transition
                            transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                            transaction.show(addTextFragment2);
                            transaction.commit();
                        } catch (Exception e4) {
                            e4.printStackTrace();
                        }
                    }
                    selectTab(1);
                    return;
                } catch (Exception e5) {
                    e5.printStackTrace();
                    return;
                }
            case R.id.iv_blur:
                try {
                    viewFlipper.setVisibility(View.VISIBLE);
                    initTabViews();
                    // Child 5 is the blur page; opening blur closes stickers, filter and text
                    // first.
                    viewFlipper.setDisplayedChild(5);
                    StickerFragment stickerFragment4 = stickerFragment;
                    if (stickerFragment4.isPending) {
                        try {
                            StickerFragment stickerFragment5 = (StickerFragment) getSupportFragmentManager().findFragmentByTag("Emoji");
                            stickerFragment = stickerFragment5;
                            stickerFragment5.dismiss();
                        } catch (Exception e6) {
                            e6.printStackTrace();
                        }
                    }
                    FilterFragment filterFragment4 = filterFragment;
                    if (filterFragment4.active) {
                        try {
                            FilterFragment filterFragment5 = (FilterFragment) getSupportFragmentManager().findFragmentByTag("Filter");
                            filterFragment = filterFragment5;
                            filterFragment5.close();
                        } catch (Exception e7) {
                            e7.printStackTrace();
                        }
                    }
                    AddTextFragment addTextFragment3 = textStickerFragment;
                    if (addTextFragment3.isShowing) {
                        try {
                            AddTextFragment addTextFragment4 = (AddTextFragment) getSupportFragmentManager().findFragmentByTag("TextSticker");
                            textStickerFragment = addTextFragment4;
                            addTextFragment4.dismiss();
                        } catch (Exception e8) {
                            e8.printStackTrace();
                        }
                    }
                    BlurFragment blurFragment4 = blurFragment;
                    // applied doubles as the open flag for the blur tool here, so it is set when
                    // the fragment is shown and close is called when another tab is picked.
                    if (!blurFragment4.applied) {
                        try {
                            BlurFragment blurFragment5 = (BlurFragment) getSupportFragmentManager().findFragmentByTag("Blur");
                            blurFragment = blurFragment5;
                            blurFragment5.applied = true;
                            FragmentTransaction transaction = blurFragment5.getActivity().getSupportFragmentManager().beginTransaction();
                            transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                            transaction.show(blurFragment5);
                            transaction.commit();
                        } catch (Exception e9) {
                            e9.printStackTrace();
                        }
                    }
                    selectTab(2);
                    return;
                } catch (Exception e10) {
                    e10.printStackTrace();
                    return;
                }
            case R.id.iv_emoji:
                try {
                    viewFlipper.setVisibility(View.VISIBLE);
                    initTabViews();
                    // Child 3 is the sticker page.
                    viewFlipper.setDisplayedChild(3);
                    AddTextFragment addTextFragment5 = textStickerFragment;
                    if (addTextFragment5.isShowing) {
                        try {
                            AddTextFragment addTextFragment6 = (AddTextFragment) getSupportFragmentManager().findFragmentByTag("TextSticker");
                            textStickerFragment = addTextFragment6;
                            addTextFragment6.dismiss();
                        } catch (Exception e11) {
                            e11.printStackTrace();
                        }
                    }
                    FilterFragment filterFragment6 = filterFragment;
                    if (filterFragment6.active) {
                        try {
                            FilterFragment filterFragment7 = (FilterFragment) getSupportFragmentManager().findFragmentByTag("Filter");
                            filterFragment = filterFragment7;
                            filterFragment7.close();
                        } catch (Exception e12) {
                            e12.printStackTrace();
                        }
                    }
                    BlurFragment blurFragment6 = blurFragment;
                    if (blurFragment6.applied) {
                        try {
                            BlurFragment blurFragment7 = (BlurFragment) getSupportFragmentManager().findFragmentByTag("Blur");
                            blurFragment = blurFragment7;
                            blurFragment7.close();
                        } catch (Exception e13) {
                            e13.printStackTrace();
                        }
                    }
                    StickerFragment stickerFragment6 = stickerFragment;
                    // The inner try keeps a failed show from skipping selectTab, so the sticker
                    // icon is still highlighted.
                    if (!stickerFragment6.isPending) {
                        try {
                            stickerFragment6 = (StickerFragment) getSupportFragmentManager().findFragmentByTag("Emoji");
                            stickerFragment = stickerFragment6;
                            try {
                                stickerFragment6.isPending = true;
                                FragmentTransaction transaction = stickerFragment6.getActivity().getSupportFragmentManager().beginTransaction();
                                transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                                transaction.show(stickerFragment6);
                                transaction.commit();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } catch (Exception e14) {
                            e14.printStackTrace();
                        }
                    }
                    selectTab(3);
                    return;
                } catch (Exception e15) {
                    e15.printStackTrace();
                    return;
                }
            case R.id.iv_filter:
                try {
                    viewFlipper.setVisibility(View.VISIBLE);
                    initTabViews();
                    // Child 1 is the filter page, the same page onCreate opens on.
                    viewFlipper.setDisplayedChild(1);
                    AddTextFragment addTextFragment7 = textStickerFragment;
                    if (addTextFragment7.isShowing) {
                        try {
                            AddTextFragment addTextFragment8 = (AddTextFragment) getSupportFragmentManager().findFragmentByTag("TextSticker");
                            textStickerFragment = addTextFragment8;
                            addTextFragment8.dismiss();
                        } catch (Exception e16) {
                            e16.printStackTrace();
                        }
                    }
                    StickerFragment stickerFragment7 = stickerFragment;
                    if (stickerFragment7.isPending) {
                        try {
                            stickerFragment7 = (StickerFragment) getSupportFragmentManager().findFragmentByTag("Emoji");
                            stickerFragment = stickerFragment7;
                            stickerFragment7.dismiss();
                        } catch (Exception e17) {
                            e17.printStackTrace();
                        }
                    }
                    FilterFragment filterFragment8 = filterFragment;
                    // active marks the filter fragment as shown; it is set here before the
                    // transaction commits.
                    if (!filterFragment8.active) {
                        try {
                            filterFragment8 = (FilterFragment) getSupportFragmentManager().findFragmentByTag("Filter");
                            filterFragment = filterFragment8;
                            try {
                                filterFragment8.active = true;
                                FragmentTransaction transaction = filterFragment8.getActivity().getSupportFragmentManager().beginTransaction();
                                transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                                transaction.show(filterFragment8);
                                transaction.commit();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } catch (Exception e18) {
                            e18.printStackTrace();
                        }
                    }
                    selectTab(0);
                    return;
                } catch (Exception e19) {
                    e19.printStackTrace();
                    return;
                }
            case R.id.iv_save:
                try {
                    // The sticker view is locked before the layout is drawn; only a failed save
                    // unlocks it again.
                    stickerView.setLocked(true);
                    try {
                        // Edits go to a folder named after the app package at the root of external
                        // storage, created on the first save.
                        File storageDir = Environment.getExternalStorageDirectory();
                        File myDir = new File(storageDir, "com.fenretor.lyricalvideostatusmaker/");
                        if (!myDir.exists()) {
                            myDir.mkdirs();
                        }
                        File[] file = myDir.listFiles();
                        // Named after the file count; a name already taken (when an earlier edit
                        // was deleted) is skipped, so no earlier edit is overwritten.
                        int number = file.length;
                        // Example: with 0.jpeg, 1.jpeg and 3.jpeg present the count is 3; 3.jpeg
                        // exists, so number moves on to 4, which is free.
                        while (new File(myDir, number + ".jpeg").exists()) {
                            number++;
                        }
                        try {
                            // Width comes from mainLayout and height from mainAllLayout. If either
                            // view has no size yet, createBitmap throws and the catch below
                            // records no path.
                            Bitmap bitmap = Bitmap.createBitmap(mainLayout.getWidth(), mainAllLayout.getHeight(), Bitmap.Config.ARGB_8888);
                            // Everything under mainAllLayout is rendered into the bitmap as it
                            // currently appears on screen.
                            mainAllLayout.draw(new Canvas(bitmap));

                            // adding all the edits to the image
                            SwapAndEditActivity.editedPhotoPath =
                                    ImageUtils.saveBitmap(new File(myDir.getAbsoluteFile() + "/" + number + ".jpeg").getAbsolutePath(),
                                            bitmap);
                        } catch (Exception e5) {
                            e5.printStackTrace();
                            SwapAndEditActivity.editedPhotoPath = null;
                        }
                        // The flag is set only when the capture and save above gave a file.
                        SwapAndEditActivity.pendingEdit = SwapAndEditActivity.editedPhotoPath != null;
                    } catch (Exception e20) {
                        e20.printStackTrace();
                    }
                    // The editor closes once the edit is saved. A failed save is reported and the
                    // editor stays open.
                    if (!SwapAndEditActivity.pendingEdit) {
                        Toast.makeText(this, "Image could not be saved", Toast.LENGTH_SHORT).show();
                        stickerView.setLocked(false);
                        return;
                    }
                    onBackPressed();
                    return;
                } catch (Exception e21) {
                    e21.printStackTrace();
                    return;
                }
            default:
                return;
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_photo_editor);

        // Views are bound and click listeners attached before anything is decoded; the four tool
        // tabs and the back and save buttons all route to onClick.
        mainImage = findViewById(R.id.img_main);
        blurBackground = findViewById(R.id.ivBackgroundBlur);
        saveButton = findViewById(R.id.iv_save);
        saveButton.setOnClickListener(this);
        backButton = findViewById(R.id.llBackMain);
        backButton.setOnClickListener(this);

        mirrorLayout = findViewById(R.id.frameLayoutMirror);
        mainAllLayout = findViewById(R.id.rlMainALl);
        mainLayout = findViewById(R.id.rlMain);
        filterLayout = findViewById(R.id.iv_filter);
        viewFlipper = findViewById(R.id.view_flipper_editor);
        filterLayout.setOnClickListener(this);
        findViewById(R.id.iv_emoji).setOnClickListener(this);
        findViewById(R.id.iv_addtext).setOnClickListener(this);
        findViewById(R.id.iv_blur).setOnClickListener(this);

        // Child 6 is the starting page of the tool panel; the filter setup at the end of onCreate
        // switches it to child 1.
        viewFlipper.setDisplayedChild(6);

        filterIcon = findViewById(R.id.iv_ic_filter);
        textIcon = findViewById(R.id.iv_ic_addtext);
        blurIcon = findViewById(R.id.iv_ic_blur);
        emojiIcon = findViewById(R.id.iv_ic_emoji);
        // Blur is highlighted first, but a successful filter setup below calls selectTab(0) and
        // moves the highlight to filter.
        selectTab(2);
        stickerView = findViewById(R.id.sticker_view);
        // Each handle icon gets a drawable, a position code, and the event run when it is touched:
        // delete, zoom, or horizontal flip.
        BitmapStickerIcon deleteIcon = new BitmapStickerIcon(
                ContextCompat.getDrawable(this, R.drawable.sticker_ic_close_white_18dp), 0);
        deleteIcon.setIconEvent(new DeleteIconEvent());
        BitmapStickerIcon zoomIcon = new BitmapStickerIcon(
                ContextCompat.getDrawable(this, R.drawable.sticker_ic_scale_white_18dp), 3);
        zoomIcon.setIconEvent(new ZoomIconEvent());
        BitmapStickerIcon flipIcon = new BitmapStickerIcon(
                ContextCompat.getDrawable(this, R.drawable.sticker_ic_flip_white_18dp), 1);
        flipIcon.setIconEvent(new FlipHorizontallyEvent());
        stickerView.setIcons(Arrays.asList(deleteIcon, zoomIcon, flipIcon));
        // Stickers start unlocked so they can be moved and edited; the save path locks them.
        stickerView.setLocked(false);
        stickerView.setConstrained(true);
        stickerView.postInvalidate();
        // A tap on the root edit layout hides the tool panel and clears every tab highlight
        // through selectTab(4).
        mainAllLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public final void onClick(View view) {

                viewFlipper.setVisibility(View.GONE);
                selectTab(4);
            }
        });
        try {
            // Each tool fragment is added to its own container under a fixed tag (Blur,
            // TextSticker, Emoji, Filter) and hidden at once; onClick finds them again by these
            // tags.
            blurFragment = new BlurFragment();
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.frame_blur, blurFragment, "Blur");
            transaction.hide(blurFragment);
            transaction.commit();
        } catch (Exception e2) {
            e2.printStackTrace();
        }

        // Screen size must be stored before decoding, because decodeSampledBitmap here and
        // applyBlur later read ScreenDimens.screenWidth.
        ScreenDimens.screenWidth = getResources().getDisplayMetrics().widthPixels;
        ScreenDimens.screenHeight = getResources().getDisplayMetrics().heightPixels;
        // FilePath and position come from the launching intent; position falls back to 0 when the
        // extra is absent.
        imageFilePath = getIntent().getStringExtra("FilePath");
        position = getIntent().getIntExtra("position", 0);
        String path = imageFilePath;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        imageFilePath = path;


        // The decoded, orientation-corrected bitmap decides the branch below; a null result
        // disables the filter tab.
        currentBitmap = ImageUtils.fixOrientation(path,
                ImageUtils.decodeSampledBitmap(path, ScreenDimens.screenWidth));
        if (currentBitmap != null) {
            layoutParams = new FrameLayout.LayoutParams(ScreenDimens.screenWidth, ScreenDimens.screenHeight);
            layoutParams.gravity = Gravity.CENTER;
            originalImage = currentBitmap;
            // Glide loads the file itself into both the main view and the background, separately
            // from the decoded currentBitmap.
            Glide.with(getApplicationContext()).load(path).into(mainImage);
            Glide.with(getApplicationContext()).load(path).into(blurBackground);

            overlayView = ImageViewFactory.createImageView(this, ScreenDimens.screenWidth,
                    ScreenDimens.screenHeight);

            // Add order sets stacking: overlayView goes in first, then secondOverlayView above it.
            mainLayout.addView(overlayView);
            secondOverlayView = ImageViewFactory.createImageView(this, ScreenDimens.screenWidth,
                    ScreenDimens.screenWidth);

            mainLayout.addView(secondOverlayView);

        } else {
            // Without a decoded image the overlay layers are never made, so setOverlayImage only
            // prints its exception.
            filterLayout.setEnabled(false);
            Toast.makeText(this, "Images could not load", Toast.LENGTH_SHORT).show();
        }
        try {
            textStickerFragment = new AddTextFragment();
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.frame_text, textStickerFragment, "TextSticker");
            transaction.hide(textStickerFragment);
            transaction.commit();
        } catch (Exception e3) {
            e3.printStackTrace();
        }
        try {
            stickerFragment = new StickerFragment();
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.frame_emoji, stickerFragment, "Emoji");
            transaction.hide(stickerFragment);
            transaction.commit();
            stickerFragment.loadStickers();
        } catch (Exception e4) {
            e4.printStackTrace();
        }
        try {
            // The filter fragment is added without a hide, so it is the tool shown when the screen
            // opens, on flipper child 1 with its tab highlighted.
            filterFragment = new FilterFragment();
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.frame_filter, filterFragment, "Filter");
            transaction.commit();
            initTabViews();
            viewFlipper.setDisplayedChild(1);
            transaction.show(filterFragment);
            selectTab(0);
        } catch (Exception e5) {
            e5.printStackTrace();
        }
    }

    /**
     * Holds the photo as decoded in onCreate; each applyBlur call replaces it with the blurred
     * background.
     */
    public Bitmap currentBitmap;
    /**
     * Source path from the intent extra FilePath; applyBlur decodes from it again on every call.
     */
    public String imageFilePath;
    /**
     * Read from the intent extra position, 0 when absent.
     */
    int position = 0;
}
