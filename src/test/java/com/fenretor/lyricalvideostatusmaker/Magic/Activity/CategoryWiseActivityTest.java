/*
 * Checks that tapping the first category tile in ParticalListActivity opens CategoryWiseActivity
 * for that category, and that the opened list ends up holding only that category's templates
 * across its pages. The content server rule serves the category and template data. The static
 * block calls ParticalListActivityTest.mainThreadCallbacks once, when the class loads, before any
 * test.
 */
package com.fenretor.lyricalvideostatusmaker.Magic.Activity;

import android.content.Intent;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.fenretor.lyricalvideostatusmaker.Activity.ParticalListActivity;
import com.fenretor.lyricalvideostatusmaker.Activity.ParticalListActivityTest;
import com.fenretor.lyricalvideostatusmaker.ContentServerRule;
import com.fenretor.lyricalvideostatusmaker.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.List;

import static com.fenretor.lyricalvideostatusmaker.Activity.ParticalListActivityTest.titles;
import static com.fenretor.lyricalvideostatusmaker.Activity.ParticalListActivityTest.waitForTemplates;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CategoryWiseActivityTest {
    @Rule
    public ContentServerRule serverRule = new ContentServerRule();

    static {
        ParticalListActivityTest.mainThreadCallbacks();
    }

    @Test
    public void categoryTileShowsOnlyItsTemplatesOnEveryPage() {
        ParticalListActivity list = Robolectric.buildActivity(ParticalListActivity.class).setup().get();
        RecyclerView tiles = list.findViewById(R.id.recycleview_cate);
        // 100 ms lets the tile list load and lay out, so position 0 has a view holder to tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        tiles.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_cate_thumb).performClick();
        Intent intent = shadowOf(list).getNextStartedActivity();
        assertEquals(CategoryWiseActivity.class.getName(), intent.getComponent().getClassName());
        // In the stub data, the first tile is category 23, titled Love.
        assertEquals(23, intent.getIntExtra("id", 0));
        assertEquals("Love", intent.getStringExtra("title"));

        CategoryWiseActivity category = Robolectric.buildActivity(CategoryWiseActivity.class, intent).setup().get();
        // waitForTemplates blocks until three templates are listed. A currentPage of 2 shows that
        // loading went past the first page, and still only the three Love templates appear.
        waitForTemplates(category.items, 3);
        assertEquals(2, category.currentPage);
        assertEquals(List.of("Love Hearts", "Rose Zoom", "Rose Hearts"), titles(category.items));
    }
}
