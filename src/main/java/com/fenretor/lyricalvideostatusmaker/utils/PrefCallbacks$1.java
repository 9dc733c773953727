package com.fenretor.lyricalvideostatusmaker.utils;

import android.app.Activity;

import tutorial.Tutorial;

/**
 * On tutorial finish, stores false in the "1" preferences file, so getUserHint(activity, "1")
 * stops returning its default true.
 */
public final class PrefCallbacks$1 extends Tutorial.Listener {
    final Activity activity;

    public PrefCallbacks$1(Activity activity) {
        this.activity = activity;
    }

    @Override
    public final void onFinish(Tutorial tutorial) {
        super.onFinish(tutorial);
        PreferenceHelper.setUserHint(activity, "1", false);
    }
}
