/*
 * Folder and name helpers for the magic templates. Every directory getter goes through folder,
 * which creates the directory if needed and returns its path ending in a separator.
 */
package util;

import android.content.Context;

import com.fenretor.lyricalvideostatusmaker.Application;

import java.io.File;

/**
 * Names and folders of the magic templates. PathUtils reads the same folders.
 */
public final class FileUtils {

    /**
     * The template's name, from its address: ".../love_hearts.zip" gives "love_hearts". It names
     * the unpacked folder, the downloaded zip and the saved sample video.
     */
    public static String getFileName(String url) {
        // With no slash, lastIndexOf gives -1, so the whole string is kept.
        String name = url.substring(url.lastIndexOf('/') + 1);
        int dot = name.lastIndexOf('.');
        // Only the last dot counts, and a leading dot is kept: "a.b.zip" gives "a.b", while ".zip"
        // stays ".zip".
        return dot > 0 ? name.substring(0, dot) : name;
    }

    /**
     * The folder the templates are unpacked into, one sub-folder each; ends with a separator.
     */
    public static String getBaseDir(Context context) {
        return folder(Application.storagePath, ".templates");
    }

    /**
     * The folder of the saved sample videos: the magic videos folder; ends with a separator.
     */
    public static String getVideoDir(Context context) {
        return folder(Application.magicDirectory, "");
    }

    /**
     * The folder the template zips are downloaded into; ends with a separator.
     */
    public static String getDownloadDir(Context context) {
        return folder(Application.storagePath, ".download");
    }

    static String folder(String parent, String name) {
        File dir = new File(parent, name);
        dir.mkdirs();
        // The trailing separator lets callers append a file name directly. getVideoDir's empty
        // name yields the magic folder itself.
        return dir.getAbsolutePath() + File.separator;
    }
}
