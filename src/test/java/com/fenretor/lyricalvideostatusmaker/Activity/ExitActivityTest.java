/*
 * Tests the exit screens. ExitActivity1 lists Application.moreApps and opens a tapped app's
 * address with an ACTION_VIEW intent. ExitActivity finishes from both its exit and cancel buttons.
 */
package com.fenretor.lyricalvideostatusmaker.Activity;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.fenretor.lyricalvideostatusmaker.Application;
import com.fenretor.lyricalvideostatusmaker.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import app.model.MoreAppItem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ExitActivityTest {

    @Test
    public void moreAppsListsTheServersAppsAndATapOpensItsUrl() {
        // moreApps is a static read when the activity is built, so it must be filled first.
        Application.moreApps = new ArrayList<>();
        Application.moreApps.add(new MoreAppItem("Photo Editor", "https://example.org/photo", "", "Edit photos", "4.5"));
        Application.moreApps.add(new MoreAppItem("Collage", "https://example.org/collage", "", "Make collages", "4.1"));
        ExitActivity1 activity = Robolectric.buildActivity(ExitActivity1.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.rv_more_apps);
        // Zero specs are unspecified sizes, and the following layout at 1000 by 2000 gives both
        // rows room to be bound.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        assertEquals(2, list.getAdapter().getItemCount());

        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("https://example.org/collage", open.getDataString());
    }

    @Test
    public void exitClosesTheAppAndCancelReturnsHome() {
        ExitActivity exit = Robolectric.buildActivity(ExitActivity.class).setup().get();
        exit.findViewById(R.id.tv_exit).performClick();
        assertTrue(exit.isFinishing());

        ExitActivity cancel = Robolectric.buildActivity(ExitActivity.class).setup().get();
        cancel.findViewById(R.id.tv_cancel).performClick();
        // Cancel also finishes this activity; where the user lands afterwards is not checked here.
        assertTrue(cancel.isFinishing());
    }
}
