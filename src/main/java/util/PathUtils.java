/*
 * Paths and small device helpers for the magic video editor. They are built on FileUtils, so both
 * classes resolve the same template folders.
 */
package util;

import android.content.Context;
import android.media.MediaScannerConnection;

import com.fenretor.lyricalvideostatusmaker.Application;

import java.io.File;

/**
 * Folders of the magic video editor: the same template folders as FileUtils.
 */
public final class PathUtils {

    /**
     * Where the cropped photos are kept; ends with a separator.
     */
    public static String getTempDirectory(Context context) {
        return FileUtils.folder(Application.storagePath, ".temp");
    }

    /**
     * Tells the media store about a new or changed file.
     */
    public static void scanMedia(Context context, File file) {
        // Null MIME types let the scanner infer the type from the file, and the null callback
        // means the caller is not told when scanning ends.
        MediaScannerConnection.scanFile(context, new String[]{file.getAbsolutePath()}, null, null);
    }

    /**
     * The folder the templates are unpacked into (FileUtils.getBaseDir).
     */
    public static String getStorageRoot(Context context) {
        return FileUtils.getBaseDir(context);
    }

    /**
     * The template's folder name (FileUtils.getFileName).
     */
    public static String getFolderName(String url) {
        return FileUtils.getFileName(url);
    }

    public static int dpToPx(Context context, float dp) {
        // Rounds to the nearest pixel: 16 dp at density 2.75 gives 44 px, and 10 dp at 1.5 gives
        // 15.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
