/*
 * Image view that measures normally, then forces its height to equal the measured width. Example:
 * a 300x500 result becomes 300x300, and a 300x100 result also becomes 300x300.
 */
package com.fenretor.lyricalvideostatusmaker.Extera;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class SquareImageView extends AppCompatImageView
{

    public SquareImageView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int width = getMeasuredWidth();
        setMeasuredDimension(width, width);
    }

}
