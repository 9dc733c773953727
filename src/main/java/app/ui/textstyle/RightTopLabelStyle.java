/*
 * Right-aligns a label, sets its top and right margins and fixed padding, and sets the shared
 * static flag VideoEditActivity.randomDirection to false.
 */
package app.ui.textstyle;

import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenretor.lyricalvideostatusmaker.Activity.VideoEditActivity;

public final class RightTopLabelStyle {
    public static void apply(TextView tv, LinearLayout.LayoutParams params, int topMargin, int rightMargin) {
        tv.setGravity(Gravity.RIGHT);
        // This only changes params; the caller must attach them to the view for the margins to
        // apply.
        params.setMargins(0, topMargin, rightMargin, 0);
        tv.setPadding(10, 6, 10, 6);
        VideoEditActivity.randomDirection = false;
    }
}
