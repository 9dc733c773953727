/*
 * Tests the language screen against ContentServerRule. Tapping English stores its id 2 in the
 * Language preferences and in Application.categoryId. It then opens the song list, or, when the
 * screen was opened from the song list with Changed set, just finishes so the list reloads on
 * resume. A last test points baseUrl at a local server that always answers flag false with no
 * data, and counts the retries before the user is warned.
 */
package com.fenretor.lyricalvideostatusmaker.Activity;

import android.content.Context;
import android.content.Intent;
import android.widget.GridView;
import android.widget.ImageView;

import com.fenretor.lyricalvideostatusmaker.Application;
import com.fenretor.lyricalvideostatusmaker.ContentServerRule;
import com.fenretor.lyricalvideostatusmaker.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LanguageActivityTest {
    @Rule
    public ContentServerRule serverRule = new ContentServerRule();

    @Before
    public void setUp() {
        // The Application fields and the refreshOnResume flag are statics shared by all tests, so
        // each test starts from known values.
        Application.isOnline = true;
        Application.categoryId = 0;
        SelectSongsActivity.refreshOnResume = false;
    }

    /** Waits for the two languages, checks the tapped tile's icon and taps it. */
    private static void tapEnglish(LanguageActivity activity) {
        GridView grid = activity.findViewById(R.id.gridview);
        // Two tiles mean the language request has completed and the grid is drawn.
        ContentServerRule.waitUntil(() -> grid.getChildCount() == 2);
        // The second tile is English, checked by its icon before the tap.
        ImageView english = grid.getChildAt(1).findViewById(R.id.iv_lan);
        assertEquals(R.drawable.lan_english, shadowOf(english.getDrawable()).getCreatedFromResId());
        grid.getChildAt(1).performClick();
    }

    @Test
    public void tapSavesLanguageAndOpensSongs() {
        LanguageActivity activity = Robolectric.buildActivity(LanguageActivity.class).setup().get();
        tapEnglish(activity);

        assertEquals(2, activity.getSharedPreferences("Language", Context.MODE_PRIVATE).getInt(activity.getString(R.string.setlanguage), 0));
        assertEquals(2, Application.categoryId);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SelectSongsActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void changedLanguageReturnsAndSongListReloads() {
        Application.categoryId = 1;
        ActivityController<SelectSongsActivity> songs = Robolectric.buildActivity(SelectSongsActivity.class).setup();
        // Category 1 must load its own songs first, so the later reload can be seen changing them.
        ContentServerRule.waitUntil(() -> SelectSongsActivityTest.songNames(songs.get()).contains("Dil Ki Baat"));

        songs.get().findViewById(R.id.iv_language).performClick();
        Intent intent = shadowOf(songs.get()).getNextStartedActivity();
        // Changed tells the language screen it was opened from the song list.
        assertTrue(intent.getBooleanExtra("Changed", false));
        LanguageActivity language = Robolectric.buildActivity(LanguageActivity.class, intent).setup().get();
        tapEnglish(language);
        assertTrue(language.isFinishing());
        // Opened with Changed, the screen finishes without starting another song list.
        assertNull(shadowOf(language).getNextStartedActivity());

        // Pausing and resuming is what makes the song list fetch again for the new category.
        songs.pause().resume();
        ContentServerRule.waitUntil(() -> SelectSongsActivityTest.songNames(songs.get()).contains("Summer Heart"));
        assertEquals("Love", Application.categories.get(0).name);
    }

    @Test
    public void serverWithoutLanguagesIsAskedAFewTimesThenTheUserIsTold() throws Exception {
        AtomicInteger requests = new AtomicInteger();
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // Every request gets flag false with empty data, the answer the screen retries on.
        server.createContext("/Get_Main_Category", exchange -> {
            requests.incrementAndGet();
            byte[] body = "{\"flag\":false,\"data\":[]}".getBytes();
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        try {
            Application.baseUrl = "http://127.0.0.1:" + server.getAddress().getPort();
            Robolectric.buildActivity(LanguageActivity.class).setup();
            // Waiting for more than 4 requests as well as for the toast keeps an endless retry
            // loop from hanging the test; the asserts then require exactly four requests.
            ContentServerRule.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null || requests.get() > 4);
        } finally {
            // Stops at once so the port is released even if the wait fails.
            server.stop(0);
        }
        assertEquals(4, requests.get());
        assertEquals("Please check your internet connection ...", ShadowToast.getTextOfLatestToast());
    }
}
