package com.fenretor.lyricalvideostatusmaker.utils;

import android.app.Activity;

import tutorial.Tutorial;

/**
 * On tutorial finish, stores false in the "8" preferences file, so getUserHint(activity, "8")
 * stops returning its default true.
 */
public final class PrefCallbacks$2 extends Tutorial.Listener {
    final Activity activity;

    public PrefCallbacks$2(Activity activity) {
        this.activity = activity;
    }

    @Override
    public final void onFinish(Tutorial tutorial) {
        super.onFinish(tutorial);
        PreferenceHelper.setUserHint(activity, "8", false);
    }
}
