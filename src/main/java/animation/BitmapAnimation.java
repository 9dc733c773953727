/*
 * Draws one bitmap as a TimedAnimation. The base class computes position, rotation, alpha and
 * clipping, and this class supplies the bitmap size and turns each frame's state into a matrix.
 */
package animation;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

public final class BitmapAnimation extends TimedAnimation {
    private final Bitmap bitmap;
    private final float halfHeight;
    private final float halfWidth;

    public BitmapAnimation(Bitmap bitmap) {
        this.bitmap = bitmap;
        this.halfWidth = ((float) bitmap.getWidth()) / 2.0f;
        this.halfHeight = ((float) bitmap.getHeight()) / 2.0f;
    }

    @Override
    public final int getWidth() {
        return this.bitmap.getWidth();
    }

    @Override
    protected final void drawContent(Canvas canvas, Matrix matrix, Paint paint, float x, float y, float rotation) {
        // Because both calls pre-concatenate, the bitmap is first rotated about its cached centre
        // and then moved to (x, y).
        matrix.preTranslate(x, y);
        matrix.preRotate(rotation, this.halfWidth, this.halfHeight);
        canvas.drawBitmap(this.bitmap, matrix, paint);
    }

    @Override
    public final int getHeight() {
        return this.bitmap.getHeight();
    }
}
