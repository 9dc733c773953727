/*
 * Decodes an image file into a bitmap shrunk by a power-of-two sample size, then rotates it to
 * match its EXIF orientation. decodeSampledBitmap first reads only the image bounds and passes
 * them to calculateInSampleSize. That method can also cap the size at the GPU's maximum texture
 * size. The real decode is retried at coarser sampling after each OutOfMemoryError.
 * readExifInterface and rotateBitmap then handle orientation.
 */
package app.bitmap;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.opengl.EGL14;
import android.opengl.GLES20;
import android.util.Log;

import java.io.IOException;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

public final class BitmapLoadUtils {
    /**
     * Keeps doubling while both half-dimensions, divided by the current sample, still exceed the
     * request. For a 4000x3000 image and a 1000x1000 request, halves are 2000 and 1500: at sample
     * 1 both exceed, so it becomes 2; then 750 is not above 1000, so 2 is returned. An image
     * already within the request returns 1 and skips the texture check.
     */
    private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight, boolean limitToMaxTextureSize) {
        int inSampleSize = 1;
        int height = options.outHeight;
        int width = options.outWidth;
        if (height > reqHeight || width > reqWidth) {
            int halfHeight = height / 2;
            int halfWidth = width / 2;
            while (halfHeight / inSampleSize > reqHeight && halfWidth / inSampleSize > reqWidth) {
                inSampleSize *= 2;
            }
            if (limitToMaxTextureSize) {
                // Query GL_MAX_TEXTURE_SIZE through a temporary pbuffer context.
                int[] version = new int[2];
                EGL10 egl10 = (EGL10) EGLContext.getEGL();
                EGLDisplay display = egl10.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);
                egl10.eglInitialize(display, version);
                int[] configAttributes = new int[]{EGL10.EGL_DEPTH_SIZE, 0, EGL10.EGL_STENCIL_SIZE, 0,
                        EGL10.EGL_RED_SIZE, 8, EGL10.EGL_GREEN_SIZE, 8, EGL10.EGL_BLUE_SIZE, 8, EGL10.EGL_ALPHA_SIZE, 8,
                        EGL10.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT, EGL10.EGL_NONE};
                int[] configCount = new int[1];
                // The first call, with no config array, only counts matching configs so the array
                // can be sized; the second call fills it.
                egl10.eglChooseConfig(display, configAttributes, null, 0, configCount);
                EGLConfig[] configs = new EGLConfig[configCount[0]];
                egl10.eglChooseConfig(display, configAttributes, configs, configCount[0], configCount);
                EGLContext context = egl10.eglCreateContext(display, configs[0], EGL10.EGL_NO_CONTEXT, new int[]{EGL14.EGL_CONTEXT_CLIENT_VERSION, 2, EGL10.EGL_NONE});
                EGLSurface surface = egl10.eglCreatePbufferSurface(display, configs[0], new int[]{EGL10.EGL_WIDTH, 100, EGL10.EGL_HEIGHT, 100, EGL10.EGL_NONE});
                egl10.eglMakeCurrent(display, surface, surface, context);
                int[] maxSize = new int[1];
                GLES20.glGetIntegerv(GLES20.GL_MAX_TEXTURE_SIZE, maxSize, 0);
                // The context is unbound, then surface and context are destroyed before the
                // display is terminated.
                egl10.eglMakeCurrent(display, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_CONTEXT);
                egl10.eglDestroySurface(display, surface);
                egl10.eglDestroyContext(display, context);
                egl10.eglTerminate(display);
                int maxTextureSize = maxSize[0];
                // Doubles until both full dimensions fit the texture limit. For an 8000x6000 image
                // with a limit of 4096 and a starting sample of 1: 8000 is too large, so the
                // sample becomes 2, giving 4000x3000, and 2 is returned.
                while (true) {
                    if (height / inSampleSize <= maxTextureSize && width / inSampleSize <= maxTextureSize) {
                        return inSampleSize;
                    }
                    inSampleSize *= 2;
                }
            }
        }
        return inSampleSize;
    }

    /**
     * Rotates about the bitmap's centre with filtering. When a new bitmap is produced, the input
     * is recycled, so the caller must use only the returned one. On OutOfMemoryError, or for 0
     * degrees or a null input, the input comes back unchanged.
     */
    private static Bitmap rotateBitmap(Bitmap bitmap, int degrees) {
        if (degrees != 0 && bitmap != null) {
            Matrix matrix = new Matrix();
            matrix.setRotate(degrees, bitmap.getWidth() / 2.0f, bitmap.getHeight() / 2.0f);
            try {
                Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                if (bitmap != rotated) {
                    bitmap.recycle();
                    bitmap = rotated;
                }
            } catch (OutOfMemoryError unused) {
            }
        }
        return bitmap;
    }

    /**
     * A null path returns null. The returned bitmap may be sampled down and rotated, as set out in
     * the methods above.
     */
    public static Bitmap decodeSampledBitmap(String path, int reqWidth, int reqHeight, boolean limitToMaxTextureSize) {
        if (path == null) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // A bounds-only decode fills outWidth and outHeight without allocating pixels; it must be
        // switched off again before the real decode.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight, limitToMaxTextureSize);
        options.inJustDecodeBounds = false;
        Bitmap bitmap = null;
        int decoded = 0;
        // Retry with a larger sample size until decoding fits in memory.
        while (decoded == 0) {
            try {
                bitmap = BitmapFactory.decodeFile(path, options);
                // The loop ends after any decode that doesn't throw, even one that returns null.
                decoded = 1;
            } catch (OutOfMemoryError unused) {
                Log.w("BitmapLoadUtils", "BitmapLoadUtils decode OutOfMemoryError");
                // Doubling the sample halves each dimension, so memory use drops to about a
                // quarter per retry.
                options.inSampleSize *= 2;
            }
        }
        ExifInterface exifInterface = readExifInterface(path);
        // If EXIF can't be read, the decoded bitmap is returned unrotated.
        if (exifInterface == null) {
            return bitmap;
        }
        int rotation = 0;
        // A missing tag defaults to ORIENTATION_NORMAL. Any value other than a 90, 180 or 270 degree
        // rotation leaves the bitmap unrotated.
        int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
        if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
            rotation = 90;
        } else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
            rotation = 180;
        } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
            rotation = 270;
        }
        if (rotation != 0) {
            return rotateBitmap(bitmap, rotation);
        }
        return bitmap;
    }

    /**
     * An IOException is printed and turned into null, which the caller treats as no rotation.
     */
    private static ExifInterface readExifInterface(String path) {
        try {
            return new ExifInterface(path);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
