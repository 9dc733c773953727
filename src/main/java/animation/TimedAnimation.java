/*
 * Moves a drawable along x, y and rotation with constant acceleration, and draws it clipped to a
 * rectangle. Each axis can switch to a fixed velocity once it reaches a limit. Callers set the
 * public start values, velocities, accelerations and limits, then call setBounds. setBounds
 * precomputes when each axis reaches its limit and how long the item takes to leave the bounds.
 * update(time) then advances x, y, rotation, alpha and progress each frame, and draw renders that
 * state through the subclass's drawContent.
 */
package animation;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.VelocityTracker;
import android.view.animation.Interpolator;

public abstract class TimedAnimation {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Matrix matrix = new Matrix();
    /**
     * Scratch space for computeState, with slot 0 holding the value and slot 1 the velocity;
     * update copies both out before the next axis overwrites them.
     */
    private final float[] stateBuffer = new float[2];
    public float anchorX;
    public float anchorY;
    public float rotation;
    /**
     * A value of -1 makes the first update call adopt its time as the start.
     */
    public long startTime;
    public float rotationStart;
    public boolean centered;
    public float startX;
    public float startY;
    protected float velocityX;
    protected float velocityY;
    protected float rotationVelocity;
    public float initialVelocityX;
    public float initialVelocityY;
    public float initialRotationVelocity;
    public float accelX;
    public float accelY;
    public float rotationAccel;
    /**
     * A negative value means there is no fixed length, so only the bounds can end the animation.
     */
    public long fixedDuration;
    private float duration;
    public float x;
    public float y;
    private float progress;
    private int alpha;
    private boolean started;
    private boolean finished;
    public float pivotX;
    public float pivotY;
    public float offsetX;
    public float offsetY;
    public Rect bounds;
    /**
     * Velocity each axis is held at once it is reached; null lets the axis keep accelerating.
     */
    public Float xLimit;
    public Float yLimit;
    public Float rotationLimit;
    private Long xEndTime;
    private Long yEndTime;
    private Long rotationEndTime;
    public Interpolator interpolator;
    public VelocityTracker velocityTracker;

    public abstract int getHeight();

    public abstract int getWidth();

    protected abstract void drawContent(Canvas canvas, Matrix matrix, Paint paint, float x, float y, float rotation);

    // Time until the value passes the limit it is moving towards, or Long.MAX_VALUE if never
    private static long computeEndTime(float startValue, float initialVelocity, float accel, Long endTime, Float limitVelocity, int minLimit, int maxLimit) {
        if (accel != 0.0f) {
            int limit = accel > 0.0f ? maxLimit : minLimit;
            if (endTime != null && endTime >= 0) {
                // After endTime the value moves on at limitVelocity
                double distance = limit - startValue - initialVelocity * endTime;
                // Solves start + v0*T + a*T*T/2 + L*(t - T) = limit for t, where T is endTime and
                // L is the limit velocity; a non-positive t means the edge is never reached.
                double endTime2 = (distance - accel * 0.5d * endTime * endTime + limitVelocity * endTime) / limitVelocity;
                if (endTime2 > 0.0d) {
                    return (long) endTime2;
                }
                return Long.MAX_VALUE;
            }
            float twoAccel = 2.0f * accel;
            // Roots of start + v0*t + a*t*t/2 = limit, and a negative discriminant makes sqrt
            // return NaN so both checks fail and Long.MAX_VALUE results. Example: start 0, v0 0, a
            // 2, limit 100 gives 20, roots -10 and 10, so 10.
            double estimatedVelocity = Math.sqrt(limit * twoAccel - twoAccel * startValue + initialVelocity * initialVelocity);
            double x = (-estimatedVelocity - ((double) initialVelocity)) / ((double) accel);
            if (x > 0.0d) {
                return (long) x;
            }
            double x2 = (estimatedVelocity - ((double) initialVelocity)) / ((double) accel);
            if (x2 > 0.0d) {
                return (long) x2;
            }
            return Long.MAX_VALUE;
        }
        // With no acceleration a non-null endTime can only be 0, meaning the limit is below the
        // start velocity, so the limit velocity applies from the start.
        if (endTime != null) {
            initialVelocity = limitVelocity;
        }
        int limit = initialVelocity > 0.0f ? maxLimit : minLimit;
        if (initialVelocity != 0.0f) {
            double endTime3 = (limit - startValue) / initialVelocity;
            if (endTime3 > 0.0d) {
                return (long) endTime3;
            }
        }
        return Long.MAX_VALUE;
    }

    // Time from which the velocity is held at limitVelocity; null means never
    private static Long computeLimitTime(Float limitVelocity, float initialVel, float accel) {
        if (limitVelocity == null) {
            return null;
        }
        if (accel != 0.0f) {
            // Time for v0 + a*t to reach the limit, truncated; limit 0.5, v0 0.1, a 0.001 gives
            // 400. A non-positive result means the limit applies from 0.
            long endTime = (long) ((limitVelocity.floatValue() - initialVel) / accel);
            if (endTime <= 0) {
                return 0L;
            }
            return endTime;
        } else if (limitVelocity.floatValue() < initialVel) {
            return 0L;
        } else {
            return null;
        }
    }

    public final void draw(Canvas canvas) {
        // A centered animation is drawn on every call at anchor plus offset, whatever its timing;
        // others are drawn only between their start and finish.
        if (this.centered) {
            velocityX = pivotX;
            velocityY = pivotY;
            drawClipped(canvas, anchorX + offsetX, anchorY + offsetY, rotation);
        } else if (this.started && !this.finished) {
            drawClipped(canvas, this.x, this.y, this.rotation);
        }
    }

    public final void setBounds(Rect bounds){
        this.bounds = bounds;
        // Must run after the motion fields are set, since the limit times and the duration derive
        // from them.
        this.xEndTime = computeLimitTime(this.xLimit, this.initialVelocityX, this.accelX);
        this.yEndTime = computeLimitTime(this.yLimit, this.initialVelocityY, this.accelY);
        this.rotationEndTime = computeLimitTime(this.rotationLimit, this.initialRotationVelocity, this.rotationAccel);
        this.duration = this.fixedDuration >= 0 ? (float) this.fixedDuration : 9.223372E18f;
        // Duration becomes the earliest of the fixed duration and the times the item fully leaves
        // the bounds horizontally (left minus width, or right) and vertically; rotation never ends
        // it.
        this.duration = Math.min(this.duration, (float) computeEndTime(this.startX, this.initialVelocityX, this.accelX, this.xEndTime, this.xLimit, this.bounds.left - getWidth(), this.bounds.right));
        this.duration = Math.min(this.duration, (float) computeEndTime(this.startY, this.initialVelocityY, this.accelY, this.yEndTime, this.yLimit, this.bounds.top - getHeight(), this.bounds.bottom));
        this.paint.setAlpha(this.alpha);
    }

    // Advances the state to the given time; returns false once finished
    public final boolean update(long time) {
        if (this.startTime == -1) {
            this.startTime = time;
        }
        // A negative elapsed time means not yet started, so nothing is drawn and true is returned.
        long elapsed = time - this.startTime;
        this.started = elapsed >= 0;
        if (!this.started || this.finished) {
            return !this.finished;
        }
        computeState(this.stateBuffer, elapsed, this.startX, this.initialVelocityX, this.accelX, this.xEndTime, this.xLimit);
        this.x = this.stateBuffer[0];
        this.velocityX = this.stateBuffer[1];
        computeState(this.stateBuffer, elapsed, this.startY, this.initialVelocityY, this.accelY, this.yEndTime, this.yLimit);
        this.y = this.stateBuffer[0];
        this.velocityY = this.stateBuffer[1];
        computeState(this.stateBuffer, elapsed, this.rotationStart, this.initialRotationVelocity, this.rotationAccel, this.rotationEndTime, this.rotationLimit);
        this.rotation = this.stateBuffer[0];
        this.rotationVelocity = this.stateBuffer[1];
        // Alpha follows the interpolator over elapsed/duration scaled to 255, so it stays in
        // 0..255 while the interpolator output stays in 0..1; with no interpolator it is fully
        // opaque.
        this.alpha = this.interpolator != null ? (int) (this.interpolator.getInterpolation(((float) elapsed) / this.duration) * 255.0f) : 255;
        this.finished = !this.centered && ((float) elapsed) >= this.duration;
        this.progress = Math.min(1.0f, ((float) elapsed) / this.duration);
        return !this.finished;
    }

    public final void reset() {
        // Timing and motion fields go back to zero or null and alpha to opaque; with startTime 0,
        // the next update measures elapsed from time 0.
        this.startTime = 0;
        this.startX = 0.0f;
        this.startY = 0.0f;
        this.initialVelocityX = 0.0f;
        this.initialVelocityY = 0.0f;
        this.accelX = 0.0f;
        this.accelY = 0.0f;
        this.xLimit = null;
        this.yLimit = null;
        this.xEndTime = null;
        this.yEndTime = null;
        this.rotationStart = 0.0f;
        this.initialRotationVelocity = 0.0f;
        this.rotationAccel = 0.0f;
        this.rotationLimit = null;
        this.rotationEndTime = null;
        this.fixedDuration = 0;
        this.duration = 0.0f;
        this.progress = 0.0f;
        this.interpolator = null;
        this.x = 0.0f;
        this.y = 0.0f;
        this.velocityX = 0.0f;
        this.velocityY = 0.0f;
        this.rotation = 0.0f;
        this.alpha = 255;
        this.started = false;
        this.finished = false;
    }

    private void drawClipped(Canvas canvas, float x, float y, float rotation) {
        // save and restore keep the clip from reaching later drawing, and the matrix is reset
        // because drawContent pre-concatenates onto it.
        canvas.save();
        canvas.clipRect(this.bounds);
        this.matrix.reset();
        this.paint.setAlpha(this.alpha);
        drawContent(canvas, this.matrix, this.paint, x, y, rotation);
        canvas.restore();
    }

    // buffer[0] gets the value and buffer[1] the unclamped velocity at the given time
    private static void computeState(float[] buffer, long datTime, float startValue, float startVelocity, float accel, Long endTime, Float limitVelocity) {
        float dt;
        buffer[1] = (((float) datTime) * accel) + startVelocity;
        if (endTime == null || datTime < endTime) {
            dt = (float) datTime;
            buffer[0] = startValue + (startVelocity * dt) + (0.5f * accel * dt * dt);
            return;
        }
        // Example: start 0, v0 1, a 0.01, endTime 100, limit 2, time 150 gives 100 + 50 + 50*2 =
        // 250, while buffer[1] reports 1 + 1.5 = 2.5.
        buffer[0] = startValue + (startVelocity * ((float) endTime)) + (0.5f * accel * ((float) endTime) * ((float) endTime)) + (((float) (datTime - endTime)) * limitVelocity);
    }
}
