/*
 * Rains a picture down over a container. The constructor makes an overlay view whose onDraw paints
 * every drop in the shared drops list. start adds that view at full size and runs an endless
 * one-second ValueAnimator. On each update the animator may emit a new drop, advances every drop,
 * discards the ones whose update returns false and invalidates the view so onDraw runs again. stop
 * cancels the animator, empties the list and removes the overlay, so start must come first for
 * stop to have anything to undo.
 */
package effects;

import android.animation.ValueAnimator;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

import animation.BitmapAnimation;
import animation.TimedAnimation;

/**
 * A running particle rain: a view laid over the container draws the drops, and an endless
 * animator lets a new drop fall every EMIT_INTERVAL ms and moves the others on.
 */
public final class AnimationEffect {
    private static final long EMIT_INTERVAL = 250L;
    private final ViewGroup container;
    private final Bitmap bitmap;
    private final List<TimedAnimation> drops = new ArrayList<>();
    private final Random random = new Random();
    private final View view;
    private ValueAnimator animator;
    /**
     * Starting one interval in the past makes the first update emit at once: at play time 0, 0 -
     * (-250) = 250, which meets the 250 ms gap.
     */
    private long lastEmit = -EMIT_INTERVAL;

    AnimationEffect(ViewGroup container, Bitmap bitmap) {
        this.container = container;
        this.bitmap = bitmap;
        this.view = new View(container.getContext()) {
            @Override
            protected void onDraw(Canvas canvas) {
                for (TimedAnimation drop : drops) {
                    drop.draw(canvas);
                }
            }
        };
    }

    final void start() {
        this.container.addView(this.view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        this.animator = ValueAnimator.ofInt(0, 1);
        this.animator.setRepeatCount(ValueAnimator.INFINITE);
        this.animator.setDuration(1000L);
        this.animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                long time = valueAnimator.getCurrentPlayTime();
                // A null bitmap or a set EffectState.stopped only halts new drops; the loop below
                // still moves and retires the drops already falling.
                if (bitmap != null && !EffectState.stopped && time - lastEmit >= EMIT_INTERVAL) {
                    lastEmit = time;
                    emit(time);
                }
                Iterator<TimedAnimation> iterator = drops.iterator();
                while (iterator.hasNext()) {
                    // Removing through the iterator keeps the loop valid while finished drops
                    // leave the list.
                    if (!iterator.next().update(time)) {
                        iterator.remove();
                    }
                }
                view.invalidate();
            }
        });
        this.animator.start();
    }

    // One drop from a random point of the top edge, falling 150-250 px a second with some drift
    // and spin; it ends when it leaves the container.
    private void emit(long time) {
        BitmapAnimation drop = new BitmapAnimation(this.bitmap);
        drop.startTime = time;
        // Math.max keeps nextInt from getting 0, which throws, before the container has a width.
        // With width 1080, a pick of 500 and a 64 px drop, startX is 468, which centres the drop
        // on x 500.
        drop.startX = this.random.nextInt(Math.max(1, this.container.getWidth())) - drop.getWidth() / 2f;
        // The drop starts its own height above the top edge, so it slides into view rather than
        // popping in.
        drop.startY = -drop.getHeight();
        drop.initialVelocityX = (this.random.nextFloat() - 0.5f) * 0.04f;
        drop.initialVelocityY = 0.15f + this.random.nextFloat() * 0.1f;
        drop.initialRotationVelocity = (this.random.nextFloat() - 0.5f) * 0.2f;
        drop.fixedDuration = -1;
        // The bounds are the container size at emit time; a drop keeps them even if the container
        // resizes later.
        drop.setBounds(new Rect(0, 0, this.container.getWidth(), this.container.getHeight()));
        this.drops.add(drop);
    }

    public void stop() {
        if (this.animator != null) {
            this.animator.cancel();
        }
        this.drops.clear();
        this.container.removeView(this.view);
    }
}
