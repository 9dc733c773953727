/*
 * Checks the paged template list: pages load as the grid is scrolled, tapping a template starts
 * the download screen, and an error answer leaves the list empty. Each test builds the activity
 * against the rule's test server and waits until enough VideoItem entries have arrived. The static
 * block must run before any test touches Retrofit. Tests read shared static state such as
 * Application.baseUrl and BaseActivity.selectedVideo.
 */
package com.fenretor.lyricalvideostatusmaker.Activity;

import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.fenretor.lyricalvideostatusmaker.Application;
import com.fenretor.lyricalvideostatusmaker.ContentServerRule;
import com.fenretor.lyricalvideostatusmaker.Magic.Activity.BaseActivity;
import com.fenretor.lyricalvideostatusmaker.Magic.Activity.DownloadVideoActivity;
import com.fenretor.lyricalvideostatusmaker.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import remote.model.VideoItem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ParticalListActivityTest {
    @Rule
    public ContentServerRule serverRule = new ContentServerRule();

    static {
        mainThreadCallbacks();
    }

    /**
     * Retrofit delivers callbacks on the main looper only on a Dalvik VM; it decides once, when
     * its Platform class loads, so that is done here as on a device.
     */
    public static void mainThreadCallbacks() {
        // The property is saved so it can be restored once Platform has loaded. The finally block
        // restores it even when the class can't be found, so later code still sees the real VM
        // name.
        String vm = System.getProperty("java.vm.name");
        System.setProperty("java.vm.name", "Dalvik");
        try {
            Class.forName("retrofit2.Platform");
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        } finally {
            System.setProperty("java.vm.name", vm);
        }
    }

    /**
     * Only VideoItem entries are counted, in list order. Any other kind of entry is skipped, so
     * the size means templates and not rows.
     */
    public static List<String> titles(List<Object> items) {
        List<String> titles = new ArrayList<>();
        for (Object item : items) {
            if (item instanceof VideoItem) {
                titles.add(((VideoItem) item).title);
            }
        }
        return titles;
    }

    /** Idles the main looper, letting frames run, until the list holds n templates. */
    public static void waitForTemplates(List<Object> items, int n) {
        ContentServerRule.waitUntil(() -> {
            // Each poll runs 20 ms of main-looper time, so callbacks and layout posted there can
            // run. The test uses ">= n" so that a larger page still ends the wait.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            return titles(items).size() >= n;
        });
    }

    @Test
    public void secondPageArrivesWhenTheEndIsReached() {
        ParticalListActivity activity = Robolectric.buildActivity(ParticalListActivity.class).setup().get();
        waitForTemplates(activity.items, 2);
        RecyclerView grid = activity.findViewById(R.id.recycleview_data);
        // Reaching the last item is what the test expects to trigger the second page. The
        // assertions below check that currentPage becomes 2.
        grid.scrollToPosition(activity.items.size() - 1);
        waitForTemplates(activity.items, 4);
        assertEquals(2, activity.currentPage);
        // Page one's two templates come first and page two's follow, in server order.
        assertEquals(List.of("Love Hearts", "Rose Zoom", "Birthday Party", "Rose Hearts"), titles(activity.items));

        grid.scrollToPosition(0);
        // Idling after the jump lets the grid lay out position 0 again. Without it,
        // findViewHolderForAdapterPosition can return null and the click would fail.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_thumb).performClick();
        assertEquals(DownloadVideoActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // The tapped item is handed on through the static BaseActivity.selectedVideo, not through
        // the intent.
        assertEquals("Love Hearts", BaseActivity.selectedVideo.title);
    }

    @Test
    public void errorStatusLeavesAnEmptyListWithoutTheLoader() {
        // Application.baseUrl is static, so the change applies to the activity built next. The
        // "/missing" path points at the test server, and the test expects it to get an error
        // answer there.
        Application.baseUrl = serverRule.server.url() + "/missing";
        ParticalListActivity activity = Robolectric.buildActivity(ParticalListActivity.class).setup().get();
        // A hidden loader marks the end of the request. Only after that can an empty list mean the
        // error was handled.
        ContentServerRule.waitUntil(() -> activity.findViewById(R.id.lv_loader).getVisibility() == View.GONE);
        assertTrue(activity.items.isEmpty());
    }
}
