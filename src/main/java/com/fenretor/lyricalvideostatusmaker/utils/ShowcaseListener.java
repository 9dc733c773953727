package com.fenretor.lyricalvideostatusmaker.utils;

import android.app.Activity;

import com.getkeepsafe.taptargetview.TapTargetView;

/**
 * When the highlighted target is tapped, dismisses the tutorial and stores false in the "9" preferences file, so getUserHint(activity, "9")
 * stops returning its default true.
 */
public final class ShowcaseListener extends TapTargetView.Listener {

    final Activity activity;

    public ShowcaseListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public final void onTargetClick(TapTargetView view) {
        super.onTargetClick(view);
        PreferenceHelper.setUserHint(activity, "9", false);
    }
}
