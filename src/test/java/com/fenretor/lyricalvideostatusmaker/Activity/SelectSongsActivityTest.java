/*
 * Tests song selection: tabs load from the test server, tapping a tab swaps the song list, and
 * search narrows it by name. Before each test, the static online flag and category id are set and
 * the stored language is written to preferences. Each test then builds the activity and waits
 * until the first tab's three songs appear.
 */
package com.fenretor.lyricalvideostatusmaker.Activity;

import android.content.Context;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.fenretor.lyricalvideostatusmaker.Application;
import com.fenretor.lyricalvideostatusmaker.ContentServerRule;
import com.fenretor.lyricalvideostatusmaker.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class SelectSongsActivityTest {
    @Rule
    public ContentServerRule serverRule = new ContentServerRule();

    /**
     * Every displayed item is cast to SongItem, so any other kind of entry would throw
     * ClassCastException.
     */
    static List<String> songNames(SelectSongsActivity activity) {
        List<String> names = new ArrayList<>();
        for (Object item : activity.displayedItems) {
            names.add(((SelectSongsActivity.SongItem) item).name);
        }
        return names;
    }

    @Before
    public void storeEnglish() {
        // These are static fields, so they are set before every test and no test depends on values
        // an earlier one left.
        Application.isOnline = true;
        Application.categoryId = 0;
        Context context = RuntimeEnvironment.getApplication();
        // commit() writes the preference synchronously, so it is stored before the activity is
        // built.
        context.getSharedPreferences("Language", Context.MODE_PRIVATE).edit().putInt(context.getString(R.string.setlanguage), 2).commit();
    }

    @Test
    public void tabsLoadAndTappedTabShowsItsSongs() {
        SelectSongsActivity activity = Robolectric.buildActivity(SelectSongsActivity.class).setup().get();
        ContentServerRule.waitUntil(() -> songNames(activity).size() == 3);
        assertEquals(Arrays.asList("Summer Heart", "Only You", "Golden Hour"), songNames(activity));
        RecyclerView tabs = activity.findViewById(R.id.category_Recycleview);
        // The second wait makes sure both tab views are laid out before one is tapped.
        ContentServerRule.waitUntil(() -> tabs.getChildCount() == 2);

        tabs.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.iv_tab).performClick();
        ContentServerRule.waitUntil(() -> songNames(activity).size() == 2);
        assertEquals(Arrays.asList("Dance Tonight", "Weekend Lights"), songNames(activity));
        // selectedTab records the index of the tapped tab, here the second.
        assertEquals(1, activity.selectedTab);
    }

    @Test
    public void searchFiltersByNameIgnoringCaseAndClosingRestores() {
        SelectSongsActivity activity = Robolectric.buildActivity(SelectSongsActivity.class).setup().get();
        ContentServerRule.waitUntil(() -> songNames(activity).size() == 3);
        EditText search = activity.findViewById(R.id.editText);

        activity.findViewById(R.id.tv_search).performClick();
        // The results are asserted right after setText with no wait, so filtering is expected to
        // follow the text at once. The mixed case shows the match ignores case.
        search.setText("oNLy");
        assertEquals(Arrays.asList("Only You"), songNames(activity));
        search.setText("nothing like this");
        assertEquals(0, songNames(activity).size());

        activity.findViewById(R.id.iv_searchclose).performClick();
        // Closing the search brings back all three songs of the current tab.
        assertEquals(3, songNames(activity).size());
    }
}
