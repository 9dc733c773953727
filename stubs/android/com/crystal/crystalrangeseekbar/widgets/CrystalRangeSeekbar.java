// Stand-in for CrystalRangeSeekbar (com.crystal:crystalrangeseekbar), which is not served: a range
// seekbar with two draggable thumbs, with the members the app calls.
package com.crystal.crystalrangeseekbar.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.crystal.crystalrangeseekbar.interfaces.OnRangeSeekbarChangeListener;
import com.crystal.crystalrangeseekbar.interfaces.OnRangeSeekbarFinalValueListener;

/**
 * Selects a range [min, max] of whole numbers between the minimum and maximum value by dragging
 * one of two thumbs. With a fixed gap both thumbs move together, max staying min + gap. The
 * settings take effect on apply().
 */
public class CrystalRangeSeekbar extends View {
    private static final float NO_FIXED_GAP = -1f;
    /** The library's thumb_width dimen: 24dp. */
    private static final float THUMB_DP = 24f;

    private float absoluteMinValue = 0f;
    private float absoluteMaxValue = 100f;
    private float fixGap = NO_FIXED_GAP;
    private float minValue;
    private float maxValue = 100f;
    private OnRangeSeekbarChangeListener changeListener;
    private OnRangeSeekbarFinalValueListener finalValueListener;
    /** 0 none, 1 the min thumb, 2 the max thumb. */
    private int pressedThumb;

    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint rangePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float thumbSize;

    public CrystalRangeSeekbar(Context context) {
        this(context, null);
    }

    public CrystalRangeSeekbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        thumbSize = THUMB_DP * getResources().getDisplayMetrics().density;
        // The library reads XML attributes such as min_value, max_value, bar_color and the thumb
        // colours. This stub never reads them, so its colours stay fixed and its range can only be
        // set through the setters.
        barPaint.setColor(Color.LTGRAY);
        rangePaint.setColor(Color.parseColor("#FF4081"));
        thumbPaint.setColor(Color.parseColor("#3F51B5"));
    }

    public CrystalRangeSeekbar setMinValue(float minValue) {
        this.absoluteMinValue = minValue;
        this.minValue = minValue;
        return this;
    }

    public CrystalRangeSeekbar setMaxValue(float maxValue) {
        this.absoluteMaxValue = maxValue;
        this.maxValue = maxValue;
        return this;
    }

    public CrystalRangeSeekbar setFixGap(float fixGap) {
        this.fixGap = fixGap;
        return this;
    }

    public void setOnRangeSeekbarChangeListener(OnRangeSeekbarChangeListener listener) {
        this.changeListener = listener;
        if (listener != null) {
            listener.valueChanged(getSelectedMinValue(), getSelectedMaxValue());
        }
    }

    public void setOnRangeSeekbarFinalValueListener(OnRangeSeekbarFinalValueListener listener) {
        this.finalValueListener = listener;
    }

    public Number getSelectedMinValue() {
        return Math.round(minValue);
    }

    public Number getSelectedMaxValue() {
        return Math.round(maxValue);
    }

    /** Applies the settings: the selection restarts at the minimum (and min + gap with a fixed gap). */
    public void apply() {
        if (fixGap != NO_FIXED_GAP) {
            fixGap = Math.min(fixGap, absoluteMaxValue - absoluteMinValue);
        }
        minValue = absoluteMinValue;
        maxValue = fixGap != NO_FIXED_GAP ? absoluteMinValue + fixGap : absoluteMaxValue;
        invalidate();
        if (changeListener != null) {
            changeListener.valueChanged(getSelectedMinValue(), getSelectedMaxValue());
        }
    }

    private float valueToX(float value) {
        float span = absoluteMaxValue - absoluteMinValue;
        float usable = getWidth() - thumbSize;
        return thumbSize / 2 + (span <= 0 ? 0 : (value - absoluteMinValue) / span * usable);
    }

    private float xToValue(float x) {
        float usable = getWidth() - thumbSize;
        float fraction = usable <= 0 ? 0 : (x - thumbSize / 2) / usable;
        fraction = Math.max(0f, Math.min(1f, fraction));
        return Math.round(absoluteMinValue + fraction * (absoluteMaxValue - absoluteMinValue));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize((int) thumbSize, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float centerY = getHeight() / 2f;
        float barHeight = thumbSize * 0.5f * 0.3f;
        canvas.drawRect(thumbSize / 2, centerY - barHeight / 2, getWidth() - thumbSize / 2, centerY + barHeight / 2, barPaint);
        canvas.drawRect(valueToX(minValue), centerY - barHeight / 2, valueToX(maxValue), centerY + barHeight / 2, rangePaint);
        canvas.drawCircle(valueToX(minValue), centerY, thumbSize / 2, thumbPaint);
        canvas.drawCircle(valueToX(maxValue), centerY, thumbSize / 2, thumbPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                float toMin = Math.abs(event.getX() - valueToX(minValue));
                float toMax = Math.abs(event.getX() - valueToX(maxValue));
                pressedThumb = Math.min(toMin, toMax) > thumbSize ? 0 : (toMin <= toMax ? 1 : 2);
                if (pressedThumb == 0) {
                    return false;
                }
                getParent().requestDisallowInterceptTouchEvent(true);
                moveThumb(event.getX());
                return true;
            case MotionEvent.ACTION_MOVE:
                moveThumb(event.getX());
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                moveThumb(event.getX());
                pressedThumb = 0;
                if (finalValueListener != null) {
                    finalValueListener.finalValue(getSelectedMinValue(), getSelectedMaxValue());
                }
                return true;
            default:
                return false;
        }
    }

    private void moveThumb(float x) {
        float value = xToValue(x);
        if (fixGap != NO_FIXED_GAP) {
            float start = pressedThumb == 1 ? value : value - fixGap;
            start = Math.max(absoluteMinValue, Math.min(start, absoluteMaxValue - fixGap));
            minValue = start;
            maxValue = start + fixGap;
        } else if (pressedThumb == 1) {
            minValue = Math.min(value, maxValue);
        } else if (pressedThumb == 2) {
            maxValue = Math.max(value, minValue);
        }
        invalidate();
        if (changeListener != null) {
            changeListener.valueChanged(getSelectedMinValue(), getSelectedMaxValue());
        }
    }
}
