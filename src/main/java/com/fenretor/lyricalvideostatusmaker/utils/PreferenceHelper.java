/*
 * Reads and writes small settings in SharedPreferences: a language index in the "Language" file,
 * and a hint flag kept in a separate file named by type.
 */
package com.fenretor.lyricalvideostatusmaker.utils;

import android.app.Activity;
import android.content.Context;

import com.fenretor.lyricalvideostatusmaker.R;

public final class PreferenceHelper {

    /**
     * Returns 0 when no language has been stored.
     */
    public static int getLanguage(Activity activity) {
        return activity.getSharedPreferences(
                "Language", Context.MODE_PRIVATE).getInt(activity.getString(R.string.setlanguage), 0);
    }

    /**
     * Defaults to true, so a hint shows until setUserHint stores false. Any exception returns
     * false.
     */
    public static Boolean getUserHint(Activity activity, String type) {
        try {
            return activity.getSharedPreferences(
                    type, Context.MODE_PRIVATE).getBoolean(
                    activity.getString(R.string.setuserHint), true
            );
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public static void setUserHint(Activity activity, String type, Boolean isHint) {
        activity.getSharedPreferences(
                type, Context.MODE_PRIVATE).edit().putBoolean(activity.getString(R.string.setuserHint), isHint).apply();
    }
}
