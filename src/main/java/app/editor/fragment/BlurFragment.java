/*
 * A panel of PhotoEditorActivity with two seek bars: one resizes the activity's mirrorLayout, the
 * other sets the blur strength for the background. On view creation it shows the current bitmap as
 * the blur background. It then reloads the image from imageFilePath, downsampled to the screen
 * width, orientation-fixed and passed through blurBitmap with 0, into currentBitmap. Size changes
 * apply on every progress change, and blur changes only when the bar is released.
 */
package app.editor.fragment;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;

import com.fenretor.lyricalvideostatusmaker.Activity.PhotoEditorActivity;
import com.fenretor.lyricalvideostatusmaker.Extera.ImageUtils;
import com.fenretor.lyricalvideostatusmaker.Extera.ScreenDimens;
import com.fenretor.lyricalvideostatusmaker.R;

public final class BlurFragment extends Fragment {

    private PhotoEditorActivity activity;
    private SeekBar seekBarBlur, seekBarSize;
    public Context context;
    public boolean applied = false;
    int sizeFactor = 1;
    int sizeInital = 0;

    public void close() {
        // Hides rather than removes the fragment, so its views and seek bar positions survive;
        // commitAllowingStateLoss lets this run even after the activity has saved its state.
        applied = false;
        FragmentTransaction ft = ((FragmentActivity) context).getSupportFragmentManager().beginTransaction();
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE);
        ft.hide(this);
        ft.commitAllowingStateLoss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
        // The host must be a PhotoEditorActivity, or the cast throws.
        activity = (PhotoEditorActivity) getActivity();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(
                R.layout.fragment_blur_florance, container, false);

        if (rootView == null) {
            return super.onCreateView(inflater, container, savedInstanceState);
        }

        seekBarSize = (SeekBar) rootView.findViewById(R.id.sb_size);
        seekBarBlur = (SeekBar) rootView.findViewById(R.id.sb_blur);

        seekBarSize.setMax(ScreenDimens.screenWidth);
        seekBarSize.setProgress(0);
        // The final range is 0..150, and progress is zeroed before that range is set.
        seekBarSize.setMax(150);
        seekBarSize.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                try {
                    // Zero collapses mirrorLayout to 0 by 0.
                    if (progress == 0) {
                        activity.layoutParams.height = 0;
                        activity.layoutParams.width = 0;
                        activity.mirrorLayout.setLayoutParams(activity.layoutParams);
                        activity.mirrorLayout.invalidate();
                    }else {
                        // Round odd values up to even
                        if (progress % 2 != 0) {
                            progress = progress + 1;
                        }
                        // Example: a screen height of 2200 gives sizeFactor 20; progress 51 rounds
                        // to 52, so the size is 1040, the height 520 and the width 346 after
                        // integer division.
                        sizeInital = sizeFactor * progress;
                        activity.layoutParams.height = sizeInital / 2;
                        activity.layoutParams.width = sizeInital / 3;
                        activity.mirrorLayout.setLayoutParams(activity.layoutParams);
                        activity.mirrorLayout.invalidate();
                    }
                } catch (Exception e){e.printStackTrace();}
            }
        });

        // Set after the listener is attached but before the user can move the bar. Integer
        // division means any height under 300 gives a factor of at most 0.
        sizeFactor = (ScreenDimens.screenHeight - 200) / 100;

        // Blur strength runs 0..25 and is passed straight to applyBlur.
        seekBarBlur.setMax(25);
        PhotoEditorActivity activity = this.activity;
        try {
            // The background shows the current bitmap at once, then currentBitmap is replaced by a
            // fresh decode of imageFilePath sized to the screen width; if any step throws, the old
            // bitmap is kept.
            activity.blurBackground.setImageBitmap(activity.currentBitmap);
            String path = activity.imageFilePath;
            Bitmap bitmap = ImageUtils.decodeSampledBitmap(path, ScreenDimens.screenWidth);
            activity.currentBitmap = PhotoEditorActivity.blurBitmap(ImageUtils.fixOrientation(path,bitmap),0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        seekBarBlur
                .setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
                    @Override
                    public void onStartTrackingTouch(
                            SeekBar seekBar) {
                    }
                    @Override
                    public void onStopTrackingTouch(
                            SeekBar seekBar) {
                        // Only sb_blur is handled, and only on release, so dragging does not
                        // recompute the blur at each step.
                        int viewId = seekBar.getId();
                        switch (viewId) {
                            case R.id.sb_blur:
                                int progress = seekBar.getProgress();
                                // Zero restores the unblurred currentBitmap instead of blurring
                                // it.
                                if (progress == 0) {
                                    PhotoEditorActivity activity = BlurFragment.this.activity;
                                    try {
                                        activity.blurBackground.setImageBitmap(activity.currentBitmap);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                } else if (progress > 0) {
                                    BlurFragment.this.activity.applyBlur(progress);
                                } else {
                                    BlurFragment.this.activity.applyBlur(1);
                                }
                                break;
                        }
                    }

                    @Override
                    public void onProgressChanged(
                            SeekBar seekBar, int progress,
                            boolean fromUser) {

                    }
                });
        // A programmatic setProgress reaches only the empty onProgressChanged, so no blur runs
        // here.
        seekBarBlur.setProgress(0);
        // SRC_IN tints the progress drawables white while keeping their shape.
        seekBarBlur.getProgressDrawable().setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
        seekBarSize.getProgressDrawable().setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
        return rootView;
    }
}
