/*
 * Holds shared static strings: preference keys for two stored times and a saved file path, an
 * app-store page address, and the share message text.
 */
package app.util;

final public class Constants {

    public static String fullScreenDisplayTimeKey = "full_screen_dislay_time";



    public static String latestReleaseCheckTimeKey = "latest_release_check_time";

    public static String appStoreUrl = "https://play.google.com/store/apps/details?id=" + "statusvideo.magicvideomaker.magic.ly";
    public static String savedFilePathKey = "saved_file_path";
    public static String shareText = "Download Magic Video Maker for create awesome videos";
}
