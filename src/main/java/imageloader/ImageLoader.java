/*
 * Thin entry points into Glide: one returns the plain request manager for a context, the other a
 * drawable request preset for small grid thumbnails.
 */
package imageloader;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.RequestOptions;

/**
 * Loads images into views through Glide: with(context).load(model).into(view).
 */
public final class ImageLoader {
    private static final int THUMBNAIL_SIZE = 256;

    public static RequestManager with(Context context) {
        return Glide.with(context);
    }

    /**
     * Loads a small centre-cropped copy, for grids of many photos.
     */
    public static RequestBuilder<Drawable> withThumbnail(Context context) {
        // overrideOf with a single size asks for a 256 by 256 result, and centerCrop fills that
        // square by trimming the longer side of the image.
        return Glide.with(context).asDrawable().apply(RequestOptions.overrideOf(THUMBNAIL_SIZE).centerCrop());
    }
}
