/*
 * Sets up process-wide state when the app starts: the shared instance behind getAppContext, the
 * server address, and the folders under external storage. The other public static fields carry
 * values between screens. Like all statics, they return to their initial values when the process
 * restarts.
 */
package com.fenretor.lyricalvideostatusmaker;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.util.ArrayList;

import app.model.MediaInfo;
import app.model.MoreAppItem;
import connectivity.ConnectionCallbacks;
import connectivity.ConnectionChecker;
import model.Category;

/**
 * Holds the state the screens share in static fields.
 */
public class Application extends android.app.Application {

    /**
     * Set in onCreate, so getAppContext returns null until the application object has been
     * created.
     */
    private static Application instance;

    /**
     * Address of the content server, read from R.string.server_url.
     */
    public static String baseUrl;
    /**
     * Last result of the connection check that onNetworkAvailable starts.
     */
    public static boolean isOnline = false;
    /**
     * Nothing in this class sets it, so it stays false until another component does.
     */
    public static boolean showAds = false;

    /**
     * Stored language, and the language whose song categories are listed.
     */
    public static int language;
    public static int categoryId;
    public static ArrayList<Category> categories = new ArrayList<>();

    /**
     * Stays null until it is filled elsewhere. ExitActivity1 shows a null list as empty.
     */
    public static ArrayList<MoreAppItem> moreApps;
    public static MediaInfo updateInfo;
    public static Notification notification;

    /**
     * The app's folder on external storage; songs are kept in its mp3 folder.
     */
    public static String storagePath;
    /**
     * The 8 photos 0.jpg to 7.jpg of the lyric video.
     */
    public static String imageDir;
    /**
     * The captured frames Image-N.jpg the render reads.
     */
    public static String frameDir;
    /**
     * The saved lyric videos, as My Creations lists them.
     */
    public static String videoFolderPath;
    public static String magicDirectory;

    public static String audioPath;
    public static String songName;
    public static String userName;
    public static String previousName;
    public static String currentName;
    public static String selectedTitle = "";

    public static boolean isSaveScreenActive = false;
    public static boolean slideChanged = false;

    public static int lastIndex = 0;
    public static int selectedIndex = -1;
    public static int selectedDirectoryPosition = 0;
    public static int selectedImagePosition = 0;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first so that the code below, and any component started later, can use
        // getAppContext.
        instance = this;
        baseUrl = getString(R.string.server_url);
        // initStoragePath runs before initVideoFolderPath, which would otherwise have to build
        // storagePath itself.
        initStoragePath();
        initVideoFolderPath();
    }

    public static Context getAppContext() {
        return instance;
    }

    /**
     * Checks the server in the background and stores the result in isOnline, so other components
     * can read it after the callback has fired.
     */
    public static void onNetworkAvailable() {
        // Each call passes a new listener object, so the checker's duplicate test never matches
        // and every call adds one more listener. All of those listeners also run on later
        // connectivity changes, which keeps isOnline current.
        ConnectionChecker.getInstance(instance).check(new ConnectionCallbacks.Listener() {
            @Override
            public final void onResult(final boolean result) {
                Application.isOnline = result;
            }
        });
    }

    public static void initStoragePath() {
        storagePath = new File(Environment.getExternalStorageDirectory(), "LyricalVideoStatusMaker").getAbsolutePath();
        // makeFolder builds its paths under storagePath, so storagePath must be set on the line
        // above first.
        imageDir = makeFolder(".images");
        frameDir = makeFolder(".frames");
        magicDirectory = makeFolder("Magic Videos");
        // The mp3 folder is created, but its path is not stored.
        makeFolder("mp3");
    }

    public static void initVideoFolderPath() {
        if (storagePath == null) {
            initStoragePath();
        }
        videoFolderPath = makeFolder("My Videos");
    }

    /**
     * Empties the frames folder before a new capture pass, since the render counts its files.
     */
    public static void resetRender() {
        File[] frames = new File(frameDir).listFiles();
        // listFiles returns null when the folder is missing or can't be read, and that case simply
        // means there is nothing to delete.
        if (frames != null) {
            for (File frame : frames) {
                frame.delete();
            }
        }
    }

    /**
     * A new result screen ends the save flow.
     */
    public static void onScreenCreated() {
        isSaveScreenActive = false;
    }

    private static String makeFolder(String name) {
        File folder = new File(storagePath, name);
        // The result of mkdirs is ignored: the path is returned even if the folder could not be
        // made, and an existing folder is left as it is.
        folder.mkdirs();
        return folder.getAbsolutePath();
    }

    /**
     * The message and link Notification1Activity shows.
     */
    public static final class Notification {
        public final String title;
        public final String link;

        public Notification(String title, String link) {
            this.title = title;
            this.link = link;
        }
    }
}
