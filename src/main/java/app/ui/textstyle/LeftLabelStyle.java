/*
 * Left-aligns a label, sets its left and top margins and fixed padding, and sets the shared static
 * flag VideoEditActivity.randomDirection to true.
 */
package app.ui.textstyle;

import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenretor.lyricalvideostatusmaker.Activity.VideoEditActivity;

public final class LeftLabelStyle {
    public static void apply(TextView tv, LinearLayout.LayoutParams params, int leftMargin, int topMargin) {
        tv.setGravity(Gravity.LEFT);
        // This only changes params; the caller must attach them to the view for the margins to
        // apply.
        params.setMargins(leftMargin, topMargin, 0, 0);
        tv.setPadding(10, 6, 10, 6);
        VideoEditActivity.randomDirection = true;
    }
}
