package com.fenretor.lyricalvideostatusmaker.utils;

import android.app.Activity;

import tutorial.Tutorial;

/**
 * On tutorial finish, stores false in the "9" preferences file, so getUserHint(activity, "9")
 * stops returning its default true.
 */
public final class ShowcaseListener extends Tutorial.Listener {

    final Activity activity;

    public ShowcaseListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public final void onFinish(Tutorial tutorial) {
        super.onFinish(tutorial);
        PreferenceHelper.setUserHint(activity, "9", false);
    }
}
