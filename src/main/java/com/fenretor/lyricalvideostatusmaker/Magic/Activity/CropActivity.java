/*
 * Lets the user frame one picture at a fixed output size, either by cropping it or by showing it
 * whole over a blurred copy of itself, then saves the result and returns its path. onCreate reads
 * the picture path from the "mUrl" extra and the output size from the inherited selectedVideo,
 * sizes the preview frame to that ratio and starts in crop mode. The two mode buttons set cropMode
 * and rebuild the preview through applyCropMode. Done turns the current preview into a bitmap
 * scaled to cropWidth x cropHeight, saves it and passes the path to finishWithResult. On even
 * image indexes a loaded interstitial is shown first, and the save waits until it is dismissed.
 */
package com.fenretor.lyricalvideostatusmaker.Magic.Activity;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;

import androidx.appcompat.widget.AppCompatTextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.fenretor.lyricalvideostatusmaker.R;
import com.fenretor.lyricalvideostatusmaker.utils.AdManager;
import com.naver.android.helloyako.imagecrop.view.ImageCropView;

import app.dialogs.LoadingDialog;
import app.model.CropOutput;
import app.util.BitmapUtils;
import app.util.BlurBuilder;
import app.util.RequestCodes;
import remote.model.VideoItem;

public class CropActivity extends BaseActivity {
    AppCompatTextView cropButton;
    AppCompatTextView fullButton;

    ImageView backButton;
    ImageCropView cropView;
    ImageView doneButton;
    ProgressBar progressBar;

    ImageView imageView;
    ImageView backgroundView;
    FrameLayout blurLayout;
    LinearLayout fullLayout;

    SeekBar blurSeekBar;

    private Uri imageUri;
    private CropOutput cropOutput;
    /**
     * Decoded once in onCreate and used only as the blur source for the background. The foreground
     * in full mode is loaded from imageUri instead.
     */
    private Bitmap sourceBitmap;
    /**
     * Holds the last saved output, already scaled to cropWidth x cropHeight.
     */
    private Bitmap croppedBitmap;
    private VideoItem settings;
    private String imagePath;
    /**
     * Starts true, so the screen opens in crop mode. Done reads it to choose between the crop view
     * and the blur frame as the picture source.
     */
    private boolean cropMode = true;

    /**
     * Ends the screen with a result. On success the path goes back as "cropUrl", and the incoming
     * "directoryposition" and "imageposition" extras are passed through unchanged, or 0 if absent.
     * These are the same keys PhotoChooseActivity returns. On cancel only RESULT_CANCELED is set
     * and path is ignored.
     */
    private void finishWithResult(String path, boolean cancelled) {

        Intent intent = new Intent();
        int resultCode;

        if (!cancelled) {
            resultCode = RESULT_OK;
            intent.putExtra("cropUrl", path);
            intent.putExtra("directoryposition",getIntent().getIntExtra("directoryposition",0));
            intent.putExtra("imageposition",getIntent().getIntExtra("imageposition",0));
        } else
            resultCode = RESULT_CANCELED;

        setResult(resultCode, intent);
        finish();
    }

    /**
     * Switches the preview by visibility alone, so both views stay in the layout. Crop mode
     * reloads the file into the crop view and reapplies the aspect ratio on every call; the seek
     * bar is made INVISIBLE rather than GONE, so it keeps its space. Full mode starts an
     * asynchronous blur of sourceBitmap into the background and shows the picture itself on top.
     */
    private void applyCropMode(boolean cropMode) {

        if (cropMode) {
            cropView.setVisibility(View.VISIBLE);

            fullLayout.setVisibility(View.GONE);
            blurSeekBar.setVisibility(View.INVISIBLE);

            cropView.setImageFilePath(imagePath);

            // lock the crop frame to the output's aspect ratio
            int aspectWidth = cropOutput.width;
            int aspectHeight = cropOutput.height;
            cropView.setAspectRatio(aspectWidth, aspectHeight);
            // Asks for a new layout pass so the crop view is measured again with the new ratio.
            cropView.requestLayout();

        } else {
            cropView.setVisibility(View.GONE);

            blurSeekBar.setVisibility(View.VISIBLE);
            fullLayout.setVisibility(View.VISIBLE);

            BlurBuilder blurBuilder = BlurBuilder.create(getApplicationContext());
            blurBuilder.bitmap = sourceBitmap;
            // Full mode always starts at radius 5, whatever the seek bar shows. The bar's own
            // value is applied only when the user releases it.
            BlurBuilder radiusBuilder = blurBuilder.setRadius(5.0F);
            radiusBuilder.runAsync = true;
            radiusBuilder.into(backgroundView);
            imageView.setImageURI(imageUri);
        }
    }

    @Override
    public void onBackPressed() {
        // Cancelling returns RESULT_CANCELED with no path, whether it comes from the system back
        // key or the back button, which calls this method.
        super.onBackPressed();
        finishWithResult(null, true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop);

        cropButton = (AppCompatTextView) findViewById(R.id.btnCrop);
        fullButton = (AppCompatTextView) findViewById(R.id.btnFull);

        backButton = (ImageView) findViewById(R.id.imgBack);
        cropView = (ImageCropView) findViewById(R.id.imgCropView);
        doneButton = (ImageView) findViewById(R.id.imgDone);
        progressBar = (ProgressBar) findViewById(R.id.progress_crop);

        imageView = (ImageView) findViewById(R.id.imgView);
        backgroundView = (ImageView) findViewById(R.id.imgViewBg);
        blurLayout = (FrameLayout) findViewById(R.id.layoutBlur);
        fullLayout = (LinearLayout) findViewById(R.id.layoutFull);

        blurSeekBar = findViewById(R.id.mSeekBarBlur);

        // cropWidth and cropHeight of this item set both the crop aspect ratio and the size of the
        // saved bitmap.
        settings = selectedVideo;

        imageUri = getIntent().getParcelableExtra("mUrl");

        // The file name takes the image index as it is now, so a later change to
        // selectedImageIndex does not rename this save. Example: index 3 gives "image3.png".
        cropOutput = new CropOutput(settings.cropHeight, "image" + VideoCreatingActivity.selectedImageIndex + ".png", settings.cropWidth);
        // The Uri is turned back into a string and read as a plain file path, so the extra must
        // hold a filesystem path for decodeFile to find the file.
        imagePath = imageUri.toString();
        sourceBitmap = BitmapFactory.decodeFile(imagePath, new BitmapFactory.Options());

        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) blurLayout.getLayoutParams();

        int screenWidth = Resources.getSystem().getDisplayMetrics().widthPixels;
        int screenHeight = Resources.getSystem().getDisplayMetrics().heightPixels;

        // The preview frame fills the screen's shorter side and takes the output ratio on the
        // other side. Example: a 1080x1920 portrait screen with a 720x1280 output gives width 1080
        // and height 1080*1280/720 = 1920. Integer division drops any fraction, and a zero output
        // width or height throws here.
        if (screenWidth < screenHeight) {
            params.width = screenWidth;
            params.height = (screenWidth * cropOutput.height) / cropOutput.width;
        } else {
            params.width = (cropOutput.width * screenHeight) / cropOutput.height;
            params.height = screenHeight;
        }

        blurLayout.setLayoutParams(params);

        // Must run after cropOutput, imagePath and sourceBitmap are set, since the two modes read
        // them.
        applyCropMode(cropMode);

        cropButton.setOnClickListener(new CropClickListener());
        fullButton.setOnClickListener(new FullClickListener());
        doneButton.setOnClickListener(new DoneClickListener());
        backButton.setOnClickListener(new BackClickListener());

        // setMin exists only from API 26. On older devices the bar can reach 0, which
        // onStopTrackingTouch turns into 1.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            blurSeekBar.setMin(1);
        }
        blurSeekBar.setMax(25);

        // Set before the listener is attached, and onProgressChanged does nothing, so this starts
        // no blur. The first blur uses the fixed radius from applyCropMode.
        blurSeekBar.setProgress(10);
        blurSeekBar.setOnSeekBarChangeListener(new BlurSeekBarListener());
    }

    final class BlurSeekBarListener implements SeekBar.OnSeekBarChangeListener {

        @Override
        public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

        }

        @Override
        public final void onStartTrackingTouch(SeekBar seekBar) {

        }

        /**
         * Reblurs only when the finger is released, not on every step, using the bar's value (1 to
         * 25) as the radius. Each release starts a new asynchronous blur of the original bitmap,
         * not of the previous blurred result.
         */
        @Override
        public final void onStopTrackingTouch(SeekBar seekBar) {
            int progress = seekBar.getProgress();
            if (progress == 0) progress = 1;
            BlurBuilder blurBuilder = BlurBuilder.create(getApplicationContext());
            blurBuilder.bitmap = sourceBitmap;
            BlurBuilder radiusBuilder = blurBuilder.setRadius(progress);
            radiusBuilder.runAsync = true;
            radiusBuilder.into(backgroundView);
        }
    }

    final class BackClickListener implements View.OnClickListener {
        @Override
        public final void onClick(View v) {
            onBackPressed();
        }
    }

    final class DoneClickListener implements View.OnClickListener {
        @Override
        public final void onClick(View v) {
            // Every branch ends in the same save steps: hide Done, show progress, take the bitmap,
            // scale it, show the loading dialog in some cases, then save and finish.
            try {
                // an interstitial is shown on every other image before saving
                if (VideoCreatingActivity.selectedImageIndex % 2 == 0) {
                    // Only an ad that is already loaded is used; this click never waits for one to
                    // load.
                    InterstitialAd interstitialAd = AdManager.getInterstitialAd(false);
                    if (interstitialAd != null && interstitialAd.isAdLoaded()) {
                        interstitialAd.setAdListener(new InterstitialAdListener() {
                            @Override
                            public final void onInterstitialDismissed(Ad ad) {
                                AdManager.loadSecondaryInterstitialAd(CropActivity.this);
                                doneButton.setVisibility(View.GONE);
                                progressBar.setVisibility(View.VISIBLE);

                                Bitmap receivedBitmap;

                                if (cropMode) {
                                    receivedBitmap = cropView.getCroppedImage();
                                } else {
                                    receivedBitmap = BitmapUtils.fromView(blurLayout);
                                }

                                // Scaling uses filtering. In crop mode the crop already has the
                                // output ratio, so only its size changes. In full mode the
                                // snapshot of the whole frame is resized to the output size.
                                croppedBitmap = Bitmap.createScaledBitmap(receivedBitmap, settings.cropWidth, settings.cropHeight, true);

                                // The non-cancelable dialog appears only for requestTwo values 1
                                // and 3; in every case the activity finishes right after.
                                if (RequestCodes.requestTwo == 1 || RequestCodes.requestTwo == 3) {
                                    LoadingDialog loadingDialog = new LoadingDialog();
                                    loadingDialog.setCancelable(false);
                                    loadingDialog.show(getSupportFragmentManager(), "");
                                }

                                // The path returned by saveBitmap becomes the "cropUrl" result.
                                finishWithResult(BitmapUtils.saveBitmap(cropOutput.name, croppedBitmap), false);
                            }

                            @Override
                            public final void onError(Ad ad, AdError adError) {

                            }

                            @Override
                            public final void onAdLoaded(Ad ad) {

                            }

                            @Override
                            public final void onAdClicked(Ad ad) {

                            }

                            @Override
                            public final void onLoggingImpression(Ad ad) {

                            }

                            @Override
                            public final void onInterstitialDisplayed(Ad ad) {

                            }
                        });
                    }
                    try {
                        if (interstitialAd != null && interstitialAd.isAdLoaded()) {
                            try {
                                // show() returns at once, and the save then runs from
                                // onInterstitialDismissed. If show throws, nothing is saved and
                                // Done stays visible, since it has not been hidden yet.
                                interstitialAd.show();
                                return;
                            } catch (Exception ignored) {
                                ignored.printStackTrace();
                                return;
                            }
                        } else {
                            // There is no ad to show, so the picture is saved straight away.
                            doneButton.setVisibility(View.GONE);
                            progressBar.setVisibility(View.VISIBLE);

                            Bitmap receivedBitmap;

                            if (cropMode) {
                                receivedBitmap = cropView.getCroppedImage();
                            } else {
                                receivedBitmap = BitmapUtils.fromView(blurLayout);
                            }

                            croppedBitmap = Bitmap.createScaledBitmap(receivedBitmap, settings.cropWidth, settings.cropHeight, true);

                            if (RequestCodes.requestTwo == 1 || RequestCodes.requestTwo == 3) {
                                LoadingDialog loadingDialog = new LoadingDialog();
                                loadingDialog.setCancelable(false);
                                loadingDialog.show(getSupportFragmentManager(), "");
                            }

                            finishWithResult(BitmapUtils.saveBitmap(cropOutput.name, croppedBitmap), false);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Nothing was saved: the done button comes back for another try.
                        doneButton.setVisibility(View.VISIBLE);
                        progressBar.setVisibility(View.GONE);
                    }

                } else {
                    // Odd indexes never show an ad, so the picture is saved straight away.
                    doneButton.setVisibility(View.GONE);
                    progressBar.setVisibility(View.VISIBLE);

                    Bitmap receivedBitmap;

                    if (cropMode) {
                        receivedBitmap = cropView.getCroppedImage();
                    } else {
                        receivedBitmap = BitmapUtils.fromView(blurLayout);
                    }

                    croppedBitmap = Bitmap.createScaledBitmap(receivedBitmap, settings.cropWidth, settings.cropHeight, true);

                    if (RequestCodes.requestTwo == 1 || RequestCodes.requestTwo == 3) {
                        LoadingDialog loadingDialog = new LoadingDialog();
                        loadingDialog.setCancelable(false);
                        loadingDialog.show(getSupportFragmentManager(), "");
                    }

                    finishWithResult(BitmapUtils.saveBitmap(cropOutput.name, croppedBitmap), false);
                }
            } catch (Exception e) {
                // Reached if getting the ad, checking it or attaching its listener throws, or if
                // the odd-index save throws. The same save steps then run once more outside any
                // handler.
                e.printStackTrace();

                doneButton.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);

                Bitmap receivedBitmap;

                if (cropMode) {
                    receivedBitmap = cropView.getCroppedImage();
                } else {
                    receivedBitmap = BitmapUtils.fromView(blurLayout);
                }

                croppedBitmap = Bitmap.createScaledBitmap(receivedBitmap, settings.cropWidth, settings.cropHeight, true);

                if (RequestCodes.requestTwo == 1 || RequestCodes.requestTwo == 3) {
                    LoadingDialog loadingDialog = new LoadingDialog();
                    loadingDialog.setCancelable(false);
                    loadingDialog.show(getSupportFragmentManager(), "");
                }

                finishWithResult(BitmapUtils.saveBitmap(cropOutput.name, croppedBitmap), false);
            }
        }
    }

    final class FullClickListener implements View.OnClickListener {
        @Override
        public final void onClick(View view) {
            // Each press rebuilds the preview even if the mode has not changed, so pressing Full
            // again restarts the blur at radius 5.
            cropMode = false;
            applyCropMode(cropMode);
        }
    }

    final class CropClickListener implements View.OnClickListener {
        @Override
        public final void onClick(View view) {
            cropMode = true;
            applyCropMode(cropMode);
        }
    }
}
