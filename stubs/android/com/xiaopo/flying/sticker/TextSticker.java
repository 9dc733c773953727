// Stand-in for com.xiaopo.flying:sticker (not served): a sticker that draws its text, laid out and
// shrunk to fit, over a background drawable.
package com.xiaopo.flying.sticker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.TypedValue;

public class TextSticker extends Sticker {
    private final Context context;
    private final Rect realBounds;
    private final Rect textRect;
    private final TextPaint textPaint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
    private Drawable drawable;
    private StaticLayout staticLayout;
    private Layout.Alignment alignment = Layout.Alignment.ALIGN_CENTER;
    private String text;
    /**
     * The limits stay at 6 and 32 sp here; the library also has setters to change them.
     */
    private final float minTextSizePixels;
    private final float maxTextSizePixels;
    /**
     * Line spacing stays at these values here, unlike the library, whose setLineSpacing changes
     * them.
     */
    private float lineSpacingMultiplier = 1.0f;
    private float lineSpacingExtra = 0.0f;

    public TextSticker(Context context) {
        this.context = context;
        // The library's transparent background: 200 x 80 dp.
        float density = context.getResources().getDisplayMetrics().density;
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.TRANSPARENT);
        background.setSize((int) (200 * density), (int) (80 * density));
        drawable = background;
        realBounds = new Rect(0, 0, getWidth(), getHeight());
        textRect = new Rect(0, 0, getWidth(), getHeight());
        minTextSizePixels = spToPx(6);
        maxTextSizePixels = spToPx(32);
        textPaint.setTextSize(maxTextSizePixels);
    }

    private float spToPx(float sp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, context.getResources().getDisplayMetrics());
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.save();
        canvas.concat(getMatrix());
        if (drawable != null) {
            drawable.setBounds(realBounds);
            drawable.draw(canvas);
        }
        if (staticLayout != null) {
            canvas.translate(textRect.left, textRect.top + textRect.height() / 2 - staticLayout.getHeight() / 2);
            staticLayout.draw(canvas);
        }
        canvas.restore();
    }

    @Override
    public int getWidth() {
        return drawable.getIntrinsicWidth();
    }

    @Override
    public int getHeight() {
        return drawable.getIntrinsicHeight();
    }

    @Override
    public Drawable getDrawable() {
        return drawable;
    }

    public TextSticker setDrawable(Drawable drawable) {
        this.drawable = drawable;
        realBounds.set(0, 0, getWidth(), getHeight());
        textRect.set(0, 0, getWidth(), getHeight());
        return this;
    }

    public TextSticker setText(String text) {
        this.text = text;
        return this;
    }

    public TextSticker setTextColor(int color) {
        textPaint.setColor(color);
        return this;
    }

    public TextSticker setTextAlign(Layout.Alignment alignment) {
        this.alignment = alignment;
        return this;
    }

    public TextSticker setAlpha(int alpha) {
        textPaint.setAlpha(alpha);
        return this;
    }

    public TextSticker setTypeface(Typeface typeface) {
        textPaint.setTypeface(typeface);
        return this;
    }

    // Lowers the text size by 2 px steps, down to the minimum, until the text fits the text
    // rectangle; text still too tall at the minimum is cut after its last whole line with "…".
    public TextSticker resizeText() {
        int availableHeight = textRect.height();
        int availableWidth = textRect.width();
        if (text == null || text.length() <= 0 || availableHeight <= 0 || availableWidth <= 0 || maxTextSizePixels <= 0) {
            return this;
        }
        float textSize = maxTextSizePixels;
        int textHeight = getTextHeightPixels(text, availableWidth, textSize);
        while (textHeight > availableHeight && textSize > minTextSizePixels) {
            textSize = Math.max(textSize - 2, minTextSizePixels);
            textHeight = getTextHeightPixels(text, availableWidth, textSize);
        }
        if (textSize == minTextSizePixels && textHeight > availableHeight) {
            TextPaint paint = new TextPaint(textPaint);
            paint.setTextSize(textSize);
            StaticLayout layout = new StaticLayout(text, paint, availableWidth, Layout.Alignment.ALIGN_NORMAL,
                    lineSpacingMultiplier, lineSpacingExtra, false);
            int lastLine = layout.getLineForVertical(availableHeight) - 1;
            if (layout.getLineCount() > 0 && lastLine >= 0) {
                int start = layout.getLineStart(lastLine);
                int end = layout.getLineEnd(lastLine);
                float lineWidth = layout.getLineWidth(lastLine);
                float ellipsisWidth = paint.measureText("\u2026");
                while (availableWidth < lineWidth + ellipsisWidth && end > start) {
                    end--;
                    lineWidth = paint.measureText(text.subSequence(start, end).toString());
                }
                text = text.subSequence(0, end) + "\u2026";
            }
        }
        textPaint.setTextSize(textSize);
        staticLayout = new StaticLayout(text, textPaint, textRect.width(), alignment, lineSpacingMultiplier,
                lineSpacingExtra, true);
        return this;
    }

    private int getTextHeightPixels(CharSequence source, int availableWidth, float textSize) {
        TextPaint paint = new TextPaint(textPaint);
        paint.setTextSize(textSize);
        return new StaticLayout(source, paint, availableWidth, Layout.Alignment.ALIGN_NORMAL,
                lineSpacingMultiplier, lineSpacingExtra, true).getHeight();
    }
}
