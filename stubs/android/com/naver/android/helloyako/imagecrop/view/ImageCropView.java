// Stand-in for ImageCropView (com.naver.android.helloyako:imagecropview), which is not served: shows
// a photo under a crop frame of a fixed aspect ratio, lets the user drag and pinch the photo under
// the frame, and cuts out the part inside it. Its loader, drawable and attributes are the pieces of
// the library already in the app (app/bitmap, app/drawable, app/attr).
package com.naver.android.helloyako.imagecrop.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

import app.attr.StyleableHolder.ImageCropStyleable;
import app.bitmap.BitmapLoadUtils;
import app.drawable.BitmapPreviewDrawable;

public class ImageCropView extends ImageView {
    private Bitmap bitmap;
    private BitmapPreviewDrawable preview;
    private int aspectWidth = 1;
    private int aspectHeight = 1;
    /** The part of the photo inside the frame, in the photo's pixels. */
    private final RectF crop = new RectF();
    private final RectF frame = new RectF();
    private final Paint outsidePaint = new Paint();
    private final Paint outerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint innerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float leftRightMargin;
    private final float topBottomMargin;
    private final boolean innerGrid;
    private final boolean outerGrid;
    private final ScaleGestureDetector scaleDetector;
    private float lastX, lastY;

    public ImageCropView(Context context) {
        this(context, null);
    }

    public ImageCropView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        TypedArray a = context.obtainStyledAttributes(attrs, ImageCropStyleable.ImageCropView);
        outsidePaint.setColor(a.getColor(ImageCropStyleable.ImageCropView_outsideLayerColor, 0x99000000));
        outerPaint.setColor(a.getColor(ImageCropStyleable.ImageCropView_gridOuterColor, Color.WHITE));
        outerPaint.setStrokeWidth(a.getDimension(ImageCropStyleable.ImageCropView_gridOuterStroke, 2 * density));
        outerPaint.setStyle(Paint.Style.STROKE);
        innerPaint.setColor(a.getColor(ImageCropStyleable.ImageCropView_gridInnerColor, 0x80FFFFFF));
        innerPaint.setStrokeWidth(a.getDimension(ImageCropStyleable.ImageCropView_gridInnerStroke, density));
        leftRightMargin = a.getDimension(ImageCropStyleable.ImageCropView_gridLeftRightMargin, 0);
        topBottomMargin = a.getDimension(ImageCropStyleable.ImageCropView_gridTopBottomMargin, 0);
        innerGrid = a.getInt(ImageCropStyleable.ImageCropView_setInnerGridMode, 1) == 1;
        outerGrid = a.getInt(ImageCropStyleable.ImageCropView_setOuterGridMode, 1) == 1;
        a.recycle();
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                zoom(detector.getScaleFactor());
                return true;
            }
        });
    }

    /** Loads the photo, at most the screen's size, turned upright by its EXIF orientation. */
    public void setImageFilePath(String path) {
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        bitmap = BitmapLoadUtils.decodeSampledBitmap(path, metrics.widthPixels, metrics.heightPixels, false);
        preview = new BitmapPreviewDrawable(bitmap);
        resetCrop();
    }

    public void setAspectRatio(int aspectRatioWidth, int aspectRatioHeight) {
        if (aspectRatioWidth <= 0 || aspectRatioHeight <= 0) {
            throw new IllegalArgumentException("Cannot set aspect ratio value to a number less than or equal to 0.");
        }
        aspectWidth = aspectRatioWidth;
        aspectHeight = aspectRatioHeight;
        resetCrop();
    }

    /** The part of the photo inside the frame, in the photo's resolution. */
    public Bitmap getCroppedImage() {
        if (bitmap == null) {
            return null;
        }
        int left = Math.max(0, Math.round(crop.left));
        int top = Math.max(0, Math.round(crop.top));
        int width = Math.max(1, Math.min(bitmap.getWidth() - left, Math.round(crop.width())));
        int height = Math.max(1, Math.min(bitmap.getHeight() - top, Math.round(crop.height())));
        return Bitmap.createBitmap(bitmap, left, top, width, height);
    }

    /** Starts with the largest centred part of the photo that has the frame's aspect ratio. */
    private void resetCrop() {
        if (bitmap != null) {
            float width = bitmap.getWidth();
            float height = width * aspectHeight / aspectWidth;
            if (height > bitmap.getHeight()) {
                height = bitmap.getHeight();
                width = height * aspectWidth / aspectHeight;
            }
            crop.set((bitmap.getWidth() - width) / 2, (bitmap.getHeight() - height) / 2,
                    (bitmap.getWidth() + width) / 2, (bitmap.getHeight() + height) / 2);
        }
        invalidate();
    }

    private void zoom(float factor) {
        float maxWidth = Math.min(bitmap.getWidth(), bitmap.getHeight() * (float) aspectWidth / aspectHeight);
        float width = Math.max(maxWidth / 8, Math.min(maxWidth, crop.width() / factor));
        float height = width * aspectHeight / aspectWidth;
        crop.set(crop.centerX() - width / 2, crop.centerY() - height / 2, crop.centerX() + width / 2, crop.centerY() + height / 2);
        keepInside();
    }

    private void keepInside() {
        crop.offset(Math.max(0, -crop.left) - Math.max(0, crop.right - bitmap.getWidth()),
                Math.max(0, -crop.top) - Math.max(0, crop.bottom - bitmap.getHeight()));
        invalidate();
    }

    private void updateFrame() {
        float width = getWidth() - 2 * leftRightMargin;
        float height = getHeight() - 2 * topBottomMargin;
        if (width * aspectHeight > height * aspectWidth) {
            width = height * aspectWidth / aspectHeight;
        } else {
            height = width * aspectHeight / aspectWidth;
        }
        frame.set((getWidth() - width) / 2, (getHeight() - height) / 2, (getWidth() + width) / 2, (getHeight() + height) / 2);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null) {
            return false;
        }
        scaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!scaleDetector.isInProgress() && frame.width() > 0) {
                    float scale = crop.width() / frame.width();
                    crop.offset(-(event.getX() - lastX) * scale, -(event.getY() - lastY) * scale);
                    keepInside();
                }
                lastX = event.getX();
                lastY = event.getY();
                return true;
            default:
                return true;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        updateFrame();
        if (bitmap == null || crop.width() <= 0 || frame.width() <= 0) {
            return;
        }
        float scale = frame.width() / crop.width();
        canvas.save();
        canvas.clipRect(0, 0, getWidth(), getHeight());
        canvas.translate(frame.left - crop.left * scale, frame.top - crop.top * scale);
        canvas.scale(scale, scale);
        preview.draw(canvas);
        canvas.restore();
        canvas.drawRect(0, 0, getWidth(), frame.top, outsidePaint);
        canvas.drawRect(0, frame.bottom, getWidth(), getHeight(), outsidePaint);
        canvas.drawRect(0, frame.top, frame.left, frame.bottom, outsidePaint);
        canvas.drawRect(frame.right, frame.top, getWidth(), frame.bottom, outsidePaint);
        if (innerGrid) {
            for (int i = 1; i < 3; i++) {
                float x = frame.left + frame.width() * i / 3;
                float y = frame.top + frame.height() * i / 3;
                canvas.drawLine(x, frame.top, x, frame.bottom, innerPaint);
                canvas.drawLine(frame.left, y, frame.right, y, innerPaint);
            }
        }
        if (outerGrid) {
            canvas.drawRect(frame, outerPaint);
        }
    }
}
