package com.fenretor.lyricalvideostatusmaker.Activity;

import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenretor.lyricalvideostatusmaker.Application;
import com.fenretor.lyricalvideostatusmaker.ContentServerRule;
import com.fenretor.lyricalvideostatusmaker.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {
    @Rule
    public ContentServerRule serverRule = new ContentServerRule();

    @Test
    public void launcherShowsHomeButtonsAndLoadsMoreApps() {
        Application.moreApps = null;
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertEquals(StartActivity.class.getName(), launch.getComponent().getClassName());

        StartActivity activity = Robolectric.buildActivity(StartActivity.class, launch).setup().get();

        for (int tile : new int[]{R.id.iv_createvideo, R.id.rl_partical_video, R.id.iv_creation, R.id.iv_more, R.id.iv_share}) {
            assertTrue(activity.findViewById(tile).isShown());
        }
        assertEquals("Create Video", ((TextView) ((ViewGroup) activity.findViewById(R.id.iv_createvideo)).getChildAt(0)).getText().toString());
        ContentServerRule.waitUntil(() -> activity.canProceed);
        assertEquals(3, Application.moreApps.size());
    }
}
