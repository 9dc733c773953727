package com.fenretor.lyricalvideostatusmaker.Extera;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class SquareRelativeLayout extends RelativeLayout
{

    public SquareRelativeLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    /**
     * These are packed MeasureSpec ints holding mode and size. The smaller packed value is used
     * for both sides, so sizes are compared directly only when both modes match.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = widthMeasureSpec;
        int height = heightMeasureSpec;
        if (width < height) {
            super.onMeasure(width, width);

        } else {
            super.onMeasure(height, height);

        }
    }
}
