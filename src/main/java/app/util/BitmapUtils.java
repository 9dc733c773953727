/*
 * Draws a laid-out view into a bitmap, and writes bitmaps as PNG files into the app's temporary
 * folder, returning the saved path.
 */
package app.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.Log;
import android.view.View;

import com.fenretor.lyricalvideostatusmaker.Application;

import java.io.File;
import java.io.FileOutputStream;

import util.PathUtils;

public final class BitmapUtils {

    /**
     * Draws the view, at its current size, into a new bitmap.
     */
    public static Bitmap fromView(View view) {
        // The view must already be laid out, because a width or height of 0 makes createBitmap
        // throw. ARGB_8888 keeps transparency for the PNG.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * Saves the bitmap as a PNG under the name in the temporary folder and returns its path, or
     * null when it can't be written.
     */
    public static String saveBitmap(String name, Bitmap bitmap) {
        File file = new File(PathUtils.getTempDirectory(Application.getAppContext()), name);
        try {
            FileOutputStream output = new FileOutputStream(file);
            // PNG is lossless, so the quality value 100 has no effect. A file with the same name
            // is overwritten.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, output);
            output.close();
            return file.getAbsolutePath();
        } catch (Exception e) {
            Log.e("BitmapUtils", "saveBitmap", e);
            return null;
        }
    }
}
