/*
 * Tests the start screen: its home buttons, the share and promo links, and how the server's update
 * status decides whether the app goes on, shows a notice or shows a dialog. launchAndLoad() starts
 * the activity from the package's launch intent. It waits until the app is online and the screen
 * has either allowed proceeding, finished, or shown a fragment tagged "".
 * serverRule.server.setUpdate(status, version) chooses the update answer. The static
 * Application.moreApps and isOnline are cleared before each test and between relaunches, so each
 * launch starts from the same state.
 */
package com.fenretor.lyricalvideostatusmaker.Activity;

import android.app.DialogFragment;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenretor.lyricalvideostatusmaker.Application;
import com.fenretor.lyricalvideostatusmaker.ContentServerRule;
import com.fenretor.lyricalvideostatusmaker.R;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetSocketAddress;
import java.net.ServerSocket;

import app.dialogs.NoInternetDialog;
import app.dialogs.UpdateDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {
    @Rule
    public ContentServerRule serverRule = new ContentServerRule();

    @Before
    public void resetHome() {
        // Clearing isOnline means the wait in launchAndLoad can only end once this launch has
        // reached the server.
        Application.moreApps = null;
        Application.isOnline = false;
    }

    private StartActivity launchAndLoad() {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertEquals(StartActivity.class.getName(), launch.getComponent().getClassName());
        StartActivity activity = Robolectric.buildActivity(StartActivity.class, launch).setup().get();
        // The wait covers every outcome the tests check for: proceeding, leaving for a notice
        // screen, or showing the update or retry dialog.
        ContentServerRule.waitUntil(() -> Application.isOnline && (activity.canProceed || activity.isFinishing()
                || activity.getFragmentManager().findFragmentByTag("") != null));
        return activity;
    }

    /**
     * getNextStartedActivity removes the intent from the queue, so successive calls see successive
     * starts. It returns null when nothing was started.
     */
    private static Intent next(android.app.Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void homeShowsItsButtonsAndEachOpensItsScreen() {
        StartActivity activity = launchAndLoad();
        // The button's label is the first child of its layout.
        assertEquals("Create Video", ((TextView) ((ViewGroup) activity.findViewById(R.id.iv_createvideo)).getChildAt(0)).getText().toString());
        // The test server's answer lists three more-apps entries.
        assertEquals(3, Application.moreApps.size());

        activity.findViewById(R.id.iv_createvideo).performClick();
        assertEquals(LanguageActivity.class.getName(), next(activity).getComponent().getClassName());
        activity.findViewById(R.id.rl_partical_video).performClick();
        assertEquals(ParticalListActivity.class.getName(), next(activity).getComponent().getClassName());
        activity.findViewById(R.id.iv_creation).performClick();
        assertEquals(CreationActivity1.class.getName(), next(activity).getComponent().getClassName());
        activity.findViewById(R.id.iv_more).performClick();
        assertEquals(ExitActivity1.class.getName(), next(activity).getComponent().getClassName());
        // Pressing Back on the home screen starts the exit screen.
        activity.onBackPressed();
        assertEquals(ExitActivity.class.getName(), next(activity).getComponent().getClassName());
    }

    @Test
    public void shareSendsTheAppTextAndThePromoTileOpensItsStorePage() {
        StartActivity activity = launchAndLoad();
        activity.findViewById(R.id.iv_share).performClick();
        Intent chooser = next(activity);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The shared text must contain this package id.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("id=com.fenretor.lyricalvideostatusmaker"));

        activity.findViewById(R.id.rl_ads).performClick();
        Intent store = next(activity);
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertTrue(store.getDataString().startsWith("https://play.google.com/store/apps/details?id="));
    }

    @Test
    public void statusOneOpensTheNotificationWithTheServersMessageAndLink() {
        // Status 1 sends the user to the notice screen and finishes the start screen.
        serverRule.server.setUpdate(1, 25);
        StartActivity activity = launchAndLoad();
        Intent notice = next(activity);
        assertEquals(Notification1Activity.class.getName(), notice.getComponent().getClassName());
        assertTrue(activity.isFinishing());

        Notification1Activity screen = Robolectric.buildActivity(Notification1Activity.class, notice).setup().get();
        // The notice screen shows the description extra that the start screen passed on.
        assertEquals(notice.getStringExtra("description"), ((TextView) screen.findViewById(R.id.tv_subtext)).getText().toString());
        screen.findViewById(R.id.tv_updatebtn).performClick();
        // The update button opens the url extra unchanged.
        assertEquals(notice.getStringExtra("url"), next(screen).getDataString());
    }

    @Test
    public void statusTwoWaitsForANewerVersionOnly() {
        serverRule.server.setUpdate(2, 25);
        // With status 2, version 25 counts as current: the screen proceeds and starts nothing.
        // Version 26 counts as newer and brings up the notice.
        StartActivity current = launchAndLoad();
        assertTrue(current.canProceed);
        assertNull(next(current));

        serverRule.server.setUpdate(2, 26);
        // moreApps is cleared again so the second launch starts from the same state as the first.
        Application.moreApps = null;
        StartActivity outdated = launchAndLoad();
        Intent notice = next(outdated);
        assertEquals(Notification1Activity.class.getName(), notice.getComponent().getClassName());
        // The notice for status 2 carries getNotificationType set to true.
        assertTrue(notice.getBooleanExtra("getNotificationType", false));
    }

    @Test
    public void updateDialogShowsTheMessageAndDontShowAgainLastsForThatVersion() {
        serverRule.server.setUpdate(3, 30);
        StartActivity activity = launchAndLoad();
        UpdateDialog dialog = (UpdateDialog) activity.getFragmentManager().findFragmentByTag("");
        // The update dialog shows the name from the server's update information, and the screen
        // waits behind it.
        assertEquals(Application.updateInfo.name, ((TextView) dialog.getDialog().findViewById(R.id.tv_subtext)).getText().toString());
        assertFalse(activity.canProceed);
        // Choosing not to show it again lets the screen proceed at once. The relaunch for the same
        // version shows no dialog.
        dialog.getDialog().findViewById(R.id.tv_dontshow).performClick();
        assertTrue(activity.canProceed);

        Application.moreApps = null;
        StartActivity again = launchAndLoad();
        assertTrue(again.canProceed);
        assertNull(again.getFragmentManager().findFragmentByTag(""));

        // A higher version, 31, shows the dialog again despite the earlier choice.
        serverRule.server.setUpdate(3, 31);
        Application.moreApps = null;
        StartActivity newer = launchAndLoad();
        UpdateDialog shown = (UpdateDialog) newer.getFragmentManager().findFragmentByTag("");
        shown.getDialog().findViewById(R.id.tv_update).performClick();
        assertEquals("https://play.google.com/store/apps/details?id=com.fenretor.lyricalvideostatusmaker", next(newer).getDataString());
    }

    @Test
    public void anAnswerThatCantBeParsedShowsTheRetryDialog() throws Exception {
        // Port 0 makes the server pick a free port. Every path answers 200 with an HTML body, and
        // the test expects the app to treat that as unreadable.
        HttpServer broken = HttpServer.create(new InetSocketAddress(0), 0);
        broken.createContext("/", exchange -> {
            byte[] body = "<html>maintenance</html>".getBytes();
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        broken.start();
        try {
            Application.baseUrl = "http://127.0.0.1:" + broken.getAddress().getPort();
            StartActivity activity = launchAndLoad();
            // An unreadable answer is handled like being offline: the retry dialog is shown and
            // the screen does not proceed.
            assertTrue(activity.getFragmentManager().findFragmentByTag("") instanceof NoInternetDialog);
            assertFalse(activity.canProceed);
        } finally {
            // stop(0) shuts the server at once, even when the test has failed.
            broken.stop(0);
        }
    }

    @Test
    public void offlineTheRetryDialogGoesOnOnceTheServerAnswers() throws Exception {
        String server = Application.baseUrl;
        // The socket is opened only to get a free port and closes again at once. Nothing then
        // listens there, so connections to baseUrl fail.
        try (ServerSocket closed = new ServerSocket(0)) {
            Application.baseUrl = "http://127.0.0.1:" + closed.getLocalPort();
        }
        Context context = RuntimeEnvironment.getApplication();
        // launchAndLoad is not used, because its wait needs the app to be online. Here the wait is
        // only for the retry dialog.
        StartActivity activity = Robolectric.buildActivity(StartActivity.class).setup().get();
        ContentServerRule.waitUntil(() -> activity.getFragmentManager().findFragmentByTag("") != null);
        DialogFragment dialog = (DialogFragment) activity.getFragmentManager().findFragmentByTag("");
        assertFalse(activity.canProceed);

        Application.baseUrl = server;
        // The connectivity broadcast makes the app try the server again, which now answers at the
        // restored address.
        context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        ContentServerRule.waitUntil(() -> Application.isOnline);
        // tv_setting is the retry dialog's button. Once the app is online, tapping it lets the
        // screen go on with the server's three more-apps entries.
        dialog.getDialog().findViewById(R.id.tv_setting).performClick();
        ContentServerRule.waitUntil(() -> activity.canProceed);
        assertEquals(3, Application.moreApps.size());
    }
}
