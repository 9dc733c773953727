/*
 * Robolectric tests of the song preview dialog opened from the song list, run against the content
 * server of ContentServerRule. One test checks that a preview downloads the song into the mp3
 * folder, plays and pauses, and that saving records the song globally and opens the image picker.
 * The others check that a stopped server, a dismissal during download or a connection cut mid-body
 * leave no cached file and no chosen song. Each test starts from the English list loaded in setUp.
 */
package app.dialogs;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenretor.lyricalvideostatusmaker.Activity.ImagePickerActivity;
import com.fenretor.lyricalvideostatusmaker.Activity.SelectSongsActivity;
import com.fenretor.lyricalvideostatusmaker.Application;
import com.fenretor.lyricalvideostatusmaker.ContentServerRule;
import com.fenretor.lyricalvideostatusmaker.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AudioDialogTest {
    @Rule
    public ContentServerRule serverRule = new ContentServerRule();

    private SelectSongsActivity activity;
    private RecyclerView songs;

    @Before
    public void openEnglishSongs() {
        // Gives every data source a 6000 ms duration and no preparing delay, so the shadow
        // MediaPlayer can prepare and play the downloaded file.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(6000, 0));
        // The Application fields are process-wide statics, so they are reset before every test.
        // Category 2 is the one LanguageActivityTest shows English stores, and a null audioPath
        // lets later asserts prove nothing was picked.
        Application.isOnline = true;
        Application.categoryId = 2;
        Application.audioPath = null;
        activity = Robolectric.buildActivity(SelectSongsActivity.class).setup().get();
        songs = activity.findViewById(R.id.recycleview);
        // Both counts are awaited: the adapter must hold three songs and the rows must be laid out
        // before a view holder can be tapped.
        ContentServerRule.waitUntil(() -> songs.getAdapter().getItemCount() == 3 && songs.getChildCount() == 3);
    }

    /** Taps the song row and returns the dialog it opens. */
    private Dialog tapSong(int position) {
        songs.findViewHolderForAdapterPosition(position).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The dialog is shown under an empty fragment tag, which is how it is looked up again.
        return ((AudioDialog) activity.getSupportFragmentManager().findFragmentByTag("")).getDialog();
    }

    @Test
    public void previewDownloadsPlaysPausesAndSavePicksTheSong() {
        File mp3 = new File(Application.storagePath + "/mp3/only_you.mp3");
        Dialog dialog = tapSong(1);
        View play = dialog.findViewById(R.id.iv_play);
        View pause = dialog.findViewById(R.id.iv_pause);
        // The pause button becoming visible is the sign that the download finished and playback
        // began.
        ContentServerRule.waitUntil(() -> pause.getVisibility() == View.VISIBLE);
        assertTrue(mp3.length() > 0);
        assertEquals(View.GONE, play.getVisibility());

        pause.performClick();
        assertEquals(View.VISIBLE, play.getVisibility());
        play.performClick();
        assertEquals(View.VISIBLE, pause.getVisibility());

        dialog.findViewById(R.id.btn_create).performClick();
        assertEquals(mp3.getAbsolutePath(), Application.audioPath);
        assertEquals("Only You", Application.songName);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ImagePickerActivity.class.getName(), next.getComponent().getClassName());
        ImageView icon = songs.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.ic_audio);
        // After saving, row 1's icon must be the ic_audio_download drawable.
        assertEquals(R.drawable.ic_audio_download, shadowOf(icon.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void failedDownloadCannotBeSaved() {
        // With the server down the download of song 2 fails, which must end in a toast and no
        // file.
        serverRule.server.stop();
        Dialog dialog = tapSong(2);
        ContentServerRule.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Can't Play  Audio"));
        assertFalse(new File(Application.storagePath + "/mp3/golden_hour.mp3").exists());

        // Save has no song to record here, so it neither sets audioPath nor starts an activity.
        dialog.findViewById(R.id.btn_create).performClick();
        assertNull(Application.audioPath);
        assertNull(shadowOf(activity).getNextStartedActivity());
        dialog.findViewById(R.id.btn_cancel).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void dismissedWhileDownloadingNeitherKeepsNorPlaysTheSong() {
        List<Runnable> downloads = new ArrayList<>();
        // AsyncTasks are queued rather than run, so the download can be started only after the
        // dialog is gone.
        ShadowPausedAsyncTask.overrideExecutor(downloads::add);
        tapSong(1);
        ((AudioDialog) activity.getSupportFragmentManager().findFragmentByTag("")).dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        // Runs the held download once the dismissal has been processed on the main looper.
        downloads.get(0).run();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(new File(Application.storagePath + "/mp3/only_you.mp3").exists());
        assertNull(Application.audioPath);
    }

    @Test
    public void connectionLostMidDownloadLeavesNoCachedSong() throws Exception {
        // A raw socket server on a free loopback port lets the test control exactly how many bytes
        // arrive.
        try (ServerSocket server = new ServerSocket(0, 50, InetAddress.getLoopbackAddress())) {
            // The accept loop ends when try-with-resources closes the server socket and accept
            // throws.
            Thread accept = new Thread(() -> {
                while (true) {
                    try {
                        Socket socket = server.accept();
                        Thread half = new Thread(() -> sendHalfThenDrop(socket));
                        half.setDaemon(true);
                        half.start();
                    } catch (Exception closed) {
                        return;
                    }
                }
            });
            accept.setDaemon(true);
            accept.start();
            // The 65536 matches the Content-Length the fake server announces, of which only 4096
            // bytes ever come.
            new AudioDialog("Song", 65536, "http://127.0.0.1:" + server.getLocalPort() + "/song.mp3", null)
                    .show(activity.getSupportFragmentManager(), "dropped");
            ContentServerRule.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        }
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Can't Play  Audio"));
        assertFalse(new File(Application.storagePath + "/mp3/song.mp3").exists());
    }

    /** Answers a request for 64 KB with the first 4 KB, then resets the connection. */
    private static void sendHalfThenDrop(Socket socket) {
        try {
            BufferedReader request = new BufferedReader(new InputStreamReader(socket.getInputStream()));
            // Skips the request headers, which end at the first empty line.
            while (!request.readLine().isEmpty()) {
            }
            socket.getOutputStream().write("HTTP/1.1 200 OK\r\nContent-Length: 65536\r\n\r\n".getBytes());
            socket.getOutputStream().write(new byte[4096]);
            // Linger on with a zero timeout makes close reset the connection instead of ending it
            // normally. The client therefore sees a broken transfer rather than an early end of
            // stream.
            socket.setSoLinger(true, 0);
            socket.close();
        } catch (Exception e) {
            // the connection that only connects sends no request
        }
    }
}
