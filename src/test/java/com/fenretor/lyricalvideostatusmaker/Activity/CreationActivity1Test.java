/*
 * Tests the saved-videos grid. Videos copied into Application.videoFolderPath with rising
 * modification times must appear newest first, with ad cells mixed in. A tap must open
 * VideoViewActivity on that file's path. The helpers are static so other tests can reuse them.
 */
package com.fenretor.lyricalvideostatusmaker.Activity;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenretor.lyricalvideostatusmaker.Application;
import com.fenretor.lyricalvideostatusmaker.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CreationActivity1Test {
    static final String[] TEMPLATES = {"birthday_party", "love_hearts", "rose_zoom"};

    /** Saves n videos v0..v(n-1).mp4, each newer than the one before. */
    static void saveVideos(int n) throws Exception {
        for (int i = 0; i < n; i++) {
            File video = new File(Application.videoFolderPath, "v" + i + ".mp4");
            // Copies the sample output of the three templates in turn; the list shows the file
            // names, not the contents.
            Files.copy(Paths.get("stubs/server/data/templates/" + TEMPLATES[i % 3] + "/output.mp4"), video.toPath());
            // Each video is one minute newer than the one before, so v(n-1) is the newest.
            assertTrue(video.setLastModified(1_600_000_000_000L + i * 60_000L));
        }
    }

    static RecyclerView showList(CreationActivity1 activity) {
        RecyclerView list = activity.findViewById(R.id.recycleview);
        // An exact 100000 px height lays out every row, so findViewHolderForAdapterPosition finds
        // a holder for each position.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100_000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 100_000);
        return list;
    }

    /** The names shown in the video cards, in grid order; ad cells show as "ad". */
    static List<String> cells(RecyclerView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View card = list.findViewHolderForAdapterPosition(i).itemView;
            TextView name = card.findViewById(R.id.tv_theme_name);
            // Ad cells are told apart only by having no tv_theme_name view.
            names.add(name == null ? "ad" : name.getText().toString());
        }
        return names;
    }

    @Test
    public void listsVideosNewestFirstAndTapOpensTheViewer() throws Exception {
        saveVideos(3);
        CreationActivity1 activity = Robolectric.buildActivity(CreationActivity1.class).setup().get();
        RecyclerView list = showList(activity);
        assertEquals(List.of("v2.mp4", "v1.mp4", "v0.mp4"), cells(list));

        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoViewActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(new File(Application.videoFolderPath, "v1.mp4").getAbsolutePath(), opened.getStringExtra("VideoPath"));
        assertTrue(opened.getBooleanExtra("FlagBoolean", false));
    }

    @Test
    public void adSlotsHideNoVideo() throws Exception {
        saveVideos(9);
        CreationActivity1 activity = Robolectric.buildActivity(CreationActivity1.class).setup().get();
        // Nine videos give eleven cells: an ad follows each run of four videos, landing at
        // positions 4 and 9, and every video still appears.
        assertEquals(List.of("v8.mp4", "v7.mp4", "v6.mp4", "v5.mp4", "ad", "v4.mp4", "v3.mp4", "v2.mp4", "v1.mp4", "ad", "v0.mp4"),
                cells(showList(activity)));
    }
}
