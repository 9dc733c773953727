/*
 * Draws a bitmap unscaled at the canvas origin, reporting the bitmap's pixel size as both its
 * intrinsic and its minimum size. Alpha and colour filter changes go to a single Paint that is
 * reused for every draw.
 */
package app.drawable;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

public final class BitmapPreviewDrawable extends Drawable {
    protected Bitmap bitmap;
    protected int height;
    protected Paint paint;
    protected int width;

    /**
     * The size is captured once here; a null bitmap gives 0x0, and draw then paints nothing.
     */
    public BitmapPreviewDrawable(Bitmap bitmap) {
        this.bitmap = bitmap;
        this.width = 0;
        this.height = 0;
        if (this.bitmap != null) {
            this.width = this.bitmap.getWidth();
            this.height = this.bitmap.getHeight();
        }
        this.paint = new Paint();
        this.paint.setDither(true);
        this.paint.setFilterBitmap(true);
    }

    public final int getOpacity() {
        // Reported as translucent whatever the bitmap contains.
        return PixelFormat.TRANSLUCENT;
    }

    public final void setAlpha(int alpha) {
        this.paint.setAlpha(alpha);
    }

    public final void setColorFilter(ColorFilter colorFilter) {
        this.paint.setColorFilter(colorFilter);
    }

    public final int getMinimumHeight() {
        return this.height;
    }

    public final int getMinimumWidth() {
        return this.width;
    }

    public final int getIntrinsicWidth() {
        return this.width;
    }

    public final int getIntrinsicHeight() {
        return this.height;
    }

    public final void draw(Canvas canvas) {
        // A recycled bitmap is skipped rather than drawn.
        if (this.bitmap != null && !this.bitmap.isRecycled()) {
            canvas.drawBitmap(this.bitmap, 0.0f, 0.0f, this.paint);
        }
    }

    public final Bitmap getBitmap() {
        return this.bitmap;
    }
}
