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
     * These are packed MeasureSpec ints holding mode and size. The spec with the smaller size is
     * used for both sides.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = widthMeasureSpec;
        int height = heightMeasureSpec;
        if (MeasureSpec.getSize(width) < MeasureSpec.getSize(height)) {
            super.onMeasure(width, width);

        } else {
            super.onMeasure(height, height);

        }
    }
}
