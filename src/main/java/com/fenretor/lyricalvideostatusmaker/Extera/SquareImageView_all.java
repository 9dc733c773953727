package com.fenretor.lyricalvideostatusmaker.Extera;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Image view that measures normally, then shrinks to a square on its smaller side. Example:
 * 300x200 becomes 200x200. Because setMeasuredDimension only resizes this view, its drawable is
 * fitted within the reduced bounds.
 */
public class SquareImageView_all extends AppCompatImageView {

    public SquareImageView_all(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();

        if (width<height){
            setMeasuredDimension(width, width);
        }
        else {
            setMeasuredDimension(height, height);

        }
    }
}
