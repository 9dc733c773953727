/*
 * Centres a label, gives it a left margin, a 10 px bottom margin and fixed padding, and sets the
 * shared static flag VideoEditActivity.randomDirection to true.
 */
package app.ui.textstyle;

import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenretor.lyricalvideostatusmaker.Activity.VideoEditActivity;

public final class CenterLabelStyle {
    public static void apply(TextView tv, LinearLayout.LayoutParams params, int margin) {
        tv.setGravity(Gravity.CENTER);
        // This only changes params; the caller must attach them to the view for the margins to
        // take effect.
        params.setMargins(margin, 0, 0, 10);
        tv.setPadding(10, 6, 10, 6);
        VideoEditActivity.randomDirection = true;
    }
}
