/*
 * Static helpers that set the enter and exit animations for the activity transition that was just
 * started or finished.
 */
package com.fenretor.lyricalvideostatusmaker.Extera;

import android.app.Activity;

import com.fenretor.lyricalvideostatusmaker.R;

public final class ActivityTransitions {
    public static void applyRightTransition(Activity activity) {
        activity.overridePendingTransition(R.anim.anim_right, R.anim.anim_left);
    }

    public static void applyRtlTransition(Activity activity) {
        activity.overridePendingTransition(R.anim.enter_anim_rtl, R.anim.exit_anim_rtl);
    }
}
