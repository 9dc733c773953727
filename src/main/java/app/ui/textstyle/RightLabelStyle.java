/*
 * Right-aligns a label, gives it a right margin, a 10 px bottom margin and fixed padding, and sets
 * VideoEditActivity.randomDirection to false.
 */
package app.ui.textstyle;

import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenretor.lyricalvideostatusmaker.Activity.VideoEditActivity;

public final class RightLabelStyle {
    public static void apply(TextView tv, LinearLayout.LayoutParams params, int margin) {
        tv.setGravity(Gravity.RIGHT);
        // This only changes params; the caller must attach them to the view.
        params.setMargins(0, 0, margin, 10);
        tv.setPadding(10, 6, 10, 6);
        VideoEditActivity.randomDirection = false;
    }
}
