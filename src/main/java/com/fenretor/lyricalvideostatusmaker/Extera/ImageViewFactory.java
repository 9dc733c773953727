/*
 * Creates ImageViews of a fixed size in code, with the image stretched to fill them.
 */
package com.fenretor.lyricalvideostatusmaker.Extera;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;

public final class ImageViewFactory {

    /**
     * An ImageView of width x height pixels that stretches its image over the whole view.
     */
    public static ImageView createImageView(Context context, int width, int height) {
        ImageView imageView = new ImageView(context);
        // Plain ViewGroup.LayoutParams, in pixels or MATCH_PARENT/WRAP_CONTENT; a parent may
        // convert them when the view is added.
        imageView.setLayoutParams(new ViewGroup.LayoutParams(width, height));
        // FIT_XY scales each axis on its own, so the aspect ratio is not kept.
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        return imageView;
    }
}
