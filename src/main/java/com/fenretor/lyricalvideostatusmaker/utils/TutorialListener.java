/*
 * Tutorial callback for hint "1". Only a tap on the target, handled after the library's default,
 * turns the hint off; closing the tutorial any other way leaves it on.
 */
package com.fenretor.lyricalvideostatusmaker.utils;

import android.app.Activity;

import com.getkeepsafe.taptargetview.TapTargetView;

/**
 * When the highlighted target is tapped, dismisses the tutorial and stores false in the "1" preferences file, so getUserHint(activity, "1")
 * stops returning its default true.
 */
public final class TutorialListener extends TapTargetView.Listener {
    /**
     * Kept as the context used to write the preference.
     */
    final Activity activity;

    public TutorialListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public final void onTargetClick(TapTargetView view) {
        super.onTargetClick(view);
        PreferenceHelper.setUserHint(activity, "1", false);
    }
}
