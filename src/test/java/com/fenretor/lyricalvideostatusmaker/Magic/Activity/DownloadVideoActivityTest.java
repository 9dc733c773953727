/*
 * Robolectric tests for the template preview screen and its create, download and share buttons,
 * run against the content server and against two local sockets. template() fetches a template
 * through the app's own Retrofit interface. open() makes it BaseActivity.selectedVideo, starts
 * DownloadVideoActivity, waits for the create button and checks that the first press asks for
 * storage permissions, which are then granted. The tests cover the size check on the asset zip,
 * downloading and sharing the sample video, and failed downloads that must leave no partial file.
 * The counter requests the server records are checked with count().
 */
package com.fenretor.lyricalvideostatusmaker.Magic.Activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.View;

import com.fenretor.lyricalvideostatusmaker.Activity.ParticalListActivityTest;
import com.fenretor.lyricalvideostatusmaker.Application;
import com.fenretor.lyricalvideostatusmaker.ContentServerRule;
import com.fenretor.lyricalvideostatusmaker.Magic.Retrofit.APIInterface;
import com.fenretor.lyricalvideostatusmaker.Magic.Retrofit.RetrofitClient;
import com.fenretor.lyricalvideostatusmaker.R;
import com.fenretor.lyricalvideostatusmaker.Activity.VideoViewActivityTest;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.List;

import app.util.Constants;
import remote.model.VideoItem;
import util.FileUtils;

import static com.fenretor.lyricalvideostatusmaker.ContentServerRule.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DownloadVideoActivityTest {
    @Rule
    public ContentServerRule serverRule = new ContentServerRule();

    static {
        ParticalListActivityTest.mainThreadCallbacks();
    }

    /** Template index of the first page of category catId, as the lists get it. */
    static VideoItem template(String catId, int index) throws IOException {
        // Fetches page 1 of the category synchronously, with the first argument "3" as the lists
        // pass it, and returns the item at index.
        return RetrofitClient.getRetrofit().create(APIInterface.class).getEffectsList("3", catId, 1).execute().body().data.videos.get(index);
    }

    /** Opens the preview the way the lists do, waits for the player, and grants storage when asked. */
    DownloadVideoActivity open(VideoItem item) {
        // Every preview source is given a 5 s duration.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(5000, 0));
        // Share URIs are built by the FileProvider, so its cache from earlier tests is cleared.
        VideoViewActivityTest.forgetSharedFolders();
        BaseActivity.selectedVideo = item;
        DownloadVideoActivity activity = Robolectric.buildActivity(DownloadVideoActivity.class,
                new Intent().putExtra(Constants.savedFilePathKey, "")).setup().get();
        waitUntil(() -> activity.findViewById(R.id.create_button).getVisibility() == View.VISIBLE);
        activity.findViewById(R.id.create_button).performClick();
        // With no permissions yet, the first create press requests them instead of downloading.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(activity).getNextStartedActivity().getAction());
        String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        assertEquals(List.of(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE), List.of(asked));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked);
        // Opening the preview has already sent one VideoWatchCount for this item.
        assertEquals(1, serverRule.server.count("VideoWatchCount", item.id));
        return activity;
    }

    @Test
    public void zipOfTheWrongSizeIsRefusedTheRightOneOpensTheEditor() throws IOException {
        VideoItem item = template("24", 0);
        // The declared asset size is now one byte larger than the zip the server sends, so the
        // check must reject the zip.
        item.assetsSize++;
        DownloadVideoActivity activity = open(item);
        File folder = new File(FileUtils.getBaseDir(activity) + "birthday_party");

        activity.findViewById(R.id.create_button).performClick();
        assertTrue(activity.downloadDialog.isShowing());
        waitUntil(() -> !activity.downloadDialog.isShowing());
        // A rejected zip leaves neither an extracted folder nor a downloaded copy, and the editor
        // does not open.
        assertFalse(folder.exists());
        assertFalse(new File(FileUtils.getDownloadDir(activity) + "birthday_party").exists());
        assertNull(shadowOf(activity).getNextStartedActivity());

        // With the size correct again, the same button extracts the template, including
        // system_log.json, and opens VideoCreatingActivity.
        item.assetsSize--;
        activity.findViewById(R.id.create_button).performClick();
        waitUntil(() -> !activity.downloadDialog.isShowing());
        assertTrue(new File(folder, "system_log.json").exists());
        assertEquals(VideoCreatingActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals(2, serverRule.server.count("VideoCount", item.id));
    }

    @Test
    public void downloadThenShareTheSampleVideo() throws IOException {
        VideoItem item = template("23", 0);
        DownloadVideoActivity activity = open(item);
        File video = new File(FileUtils.getVideoDir(activity) + "love_hearts.mp4");

        activity.findViewById(R.id.download_button).performClick();
        waitUntil(() -> !activity.downloadDialog.isShowing());
        // The saved video must be exactly as long as the server's file, and no activity starts
        // after a plain download.
        assertEquals(new File("stubs/server/data/templates/love_hearts/output.mp4").length(), video.length());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(1, serverRule.server.count("VideoDownloadCount", item.id));

        activity.findViewById(R.id.share_button).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.fenretor.lyricalvideostatusmaker.share", stream.getAuthority());
        // available() on the shared stream equals the file's length, so the URI resolves to the
        // complete downloaded file.
        assertEquals(video.length(), RuntimeEnvironment.getApplication().getContentResolver().openInputStream(stream).available());
        assertEquals(2, serverRule.server.count("VideoCount", item.id));
    }

    /** Answers every request with the head of the file, then closes the connection mid-chunk. */
    static String droppingServer(File file) throws IOException {
        // Port 0 picks a free port. The socket is never closed, so the daemon thread keeps serving
        // until the test JVM ends.
        ServerSocket server = new ServerSocket(0);
        Thread thread = new Thread(() -> {
            while (true) {
                try (Socket socket = server.accept()) {
                    // Only the request line is read; the headers are ignored.
                    new BufferedReader(new InputStreamReader(socket.getInputStream())).readLine();
                    // The chunk header announces the whole file in hex; a 300000-byte file gives
                    // 493e0. Then only the first 10000 bytes follow before the socket closes, so
                    // the client sees a chunk cut short.
                    socket.getOutputStream().write(("HTTP/1.1 200 OK\r\nTransfer-Encoding: chunked\r\n\r\n"
                            + Long.toHexString(file.length()) + "\r\n").getBytes());
                    // The file must hold at least 10000 bytes for this write.
                    socket.getOutputStream().write(Files.readAllBytes(file.toPath()), 0, 10000);
                } catch (IOException e) {
                    // An IOException from accept or a write ends the serving thread.
                    return;
                }
            }
        });
        thread.setDaemon(true);
        thread.start();
        return "http://127.0.0.1:" + server.getLocalPort() + "/output.mp4";
    }

    @Test
    public void failingCountersAndADroppedDownloadLeaveNoPartVideo() throws IOException {
        VideoItem item = template("23", 0);
        String videoUrl = item.videoUrl;
        item.videoUrl = droppingServer(new File("stubs/server/data/templates/love_hearts/output.mp4"));
        Application.baseUrl += "/files"; // the counters answer 404 from here on
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(5000, 0));
        VideoViewActivityTest.forgetSharedFolders();
        // Permissions are granted up front because this test never goes through the create press
        // that asks for them.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        BaseActivity.selectedVideo = item;
        DownloadVideoActivity activity = Robolectric.buildActivity(DownloadVideoActivity.class, new Intent()).setup().get();
        waitUntil(() -> activity.findViewById(R.id.create_button).getVisibility() == View.VISIBLE);
        File video = new File(FileUtils.getVideoDir(activity) + "love_hearts.mp4");

        activity.findViewById(R.id.download_button).performClick();
        waitUntil(() -> !activity.downloadDialog.isShowing());
        // The cut-off download must not leave love_hearts.mp4 behind.
        assertFalse(video.exists());

        // With the real URL back, a second download on the same screen must still produce the
        // whole file.
        item.videoUrl = videoUrl;
        activity.findViewById(R.id.download_button).performClick();
        waitUntil(() -> !activity.downloadDialog.isShowing());
        assertEquals(new File("stubs/server/data/templates/love_hearts/output.mp4").length(), video.length());
    }

    @Test
    public void aDownloadThatCouldNotConnectClosedWithItsXLeavesTheNextWhole() throws Exception {
        VideoItem item = template("23", 0);
        String videoUrl = item.videoUrl;
        // The socket is closed again at once, so its port is free and a connection to it is
        // refused.
        try (ServerSocket closed = new ServerSocket(0)) {
            item.videoUrl = "http://127.0.0.1:" + closed.getLocalPort() + "/output.mp4";
        }
        DownloadVideoActivity activity = open(item);
        File video = new File(FileUtils.getVideoDir(activity) + "love_hearts.mp4");

        activity.findViewById(R.id.download_button).performClick();
        // One real second lets the failed connection happen on its background thread; the looper
        // run then shows that the dialog is still open, and its close button dismisses it.
        Thread.sleep(1000);
        shadowOf(activity.getMainLooper()).idle();
        assertTrue(activity.downloadDialog.isShowing());
        activity.downloadDialog.findViewById(R.id.iv_close).performClick();

        item.videoUrl = videoUrl;
        // After the dialog has been closed that way, the next download still writes the complete
        // file.
        activity.findViewById(R.id.download_button).performClick();
        waitUntil(() -> !activity.downloadDialog.isShowing());
        assertEquals(new File("stubs/server/data/templates/love_hearts/output.mp4").length(), video.length());
    }
}
