package com.fenretor.lyricalvideostatusmaker.Extera;

import android.content.Context;
import android.util.AttributeSet;

import com.airbnb.lottie.LottieAnimationView;

/**
 * Lottie view that measures normally, then reduces itself to a square on its smaller side.
 * Example: 400x250 becomes 250x250. Only this view's own measured size changes; the first-pass
 * measurement is not repeated.
 */
public class SqureLottieAnimationView extends LottieAnimationView {
    public SqureLottieAnimationView(Context context, AttributeSet attrs) {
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
