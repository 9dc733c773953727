// Stand-in for com.xiaopo.flying:sticker (not served): an icon drawn at one corner of the selected
// sticker; touching it runs its event.
package com.xiaopo.flying.sticker;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

public class BitmapStickerIcon extends DrawableSticker {
    public static final int LEFT_TOP = 0;
    public static final int RIGHT_TOP = 1;
    public static final int LEFT_BOTTOM = 2;
    public static final int RIGHT_BOTOM = 3;

    private final int position;
    private StickerIconEvent iconEvent;
    private float x;
    private float y;

    public BitmapStickerIcon(Drawable drawable, int gravity) {
        super(drawable);
        this.position = gravity;
    }

    public int getPosition() {
        return position;
    }

    public StickerIconEvent getIconEvent() {
        return iconEvent;
    }

    public void setIconEvent(StickerIconEvent iconEvent) {
        this.iconEvent = iconEvent;
    }

    // Draws the icon centred on the corner point (x, y).
    void draw(Canvas canvas, float x, float y) {
        this.x = x;
        this.y = y;
        getMatrix().setTranslate(x - getWidth() / 2f, y - getHeight() / 2f);
        draw(canvas);
    }

    /**
     * A touch hits when it falls in the icon's own rectangle centred on the corner; the library
     * tests a circle around the corner instead.
     */
    boolean isHit(float touchX, float touchY) {
        return Math.abs(touchX - x) <= getWidth() / 2f && Math.abs(touchY - y) <= getHeight() / 2f;
    }
}
