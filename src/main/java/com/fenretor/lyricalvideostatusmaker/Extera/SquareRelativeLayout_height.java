/*
 * Relative layout that passes the height spec for both sides, so the layout and its children
 * measure as a square sized by the available height.
 */
package com.fenretor.lyricalvideostatusmaker.Extera;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class SquareRelativeLayout_height extends RelativeLayout {

    public SquareRelativeLayout_height(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(heightMeasureSpec, heightMeasureSpec);
    }
}
