/*
 * An abstract RelativeLayout that inflates flag_layout into itself and measures and lays it out at
 * once, so its size is known before it is attached. handleTouch changes visibility or fades
 * according to the stored FlagMode. Subclasses supply onColorChanged, and flipAble is only stored
 * here.
 */
package app.flag;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.fenretor.lyricalvideostatusmaker.R;
import com.skydoves.colorpickerview.ColorEnvelope;
import com.skydoves.colorpickerview.FadeUtils;

public abstract class FlagView extends RelativeLayout {
    private FlagMode flagMode = FlagMode.ALWAYS;
    public boolean flipAble = true;

    public abstract void onColorChanged(ColorEnvelope colorEnvelope);

    public FlagView(Context context) {
        super(context);
        // With a root given and attachment on, inflate returns the root, so inflate is this view
        // itself.
        View inflate = LayoutInflater.from(getContext()).inflate(R.layout.flag_layout, this);
        // -2 is WRAP_CONTENT for both dimensions.
        inflate.setLayoutParams(new LayoutParams(-2, -2));
        // Mode 0 is UNSPECIFIED, so the layout measures to its natural content size.
        inflate.measure(MeasureSpec.makeMeasureSpec(0, 0), MeasureSpec.makeMeasureSpec(0, 0));
        inflate.layout(0, 0, inflate.getMeasuredWidth(), inflate.getMeasuredHeight());
    }

    /**
     * With LAST, the flag hides on press and move and reappears on release. With FADE, it calls
     * FadeUtils on press and release. With ALWAYS, nothing happens.
     */
    public final void handleTouch(MotionEvent motionEvent) {
        // 0 is press, 1 is release and 2 is move; other actions, such as cancel, change nothing.
        int actionMasked = motionEvent.getActionMasked();
        if (actionMasked != 0) {
            if (actionMasked != 1) {
                if (actionMasked == 2 && getFlagMode() == FlagMode.LAST) {
                    // 8 is GONE, and 0 below is VISIBLE.
                    setVisibility(8);
                }
            } else if (getFlagMode() == FlagMode.LAST) {
                setVisibility(0);
            } else if (getFlagMode() == FlagMode.FADE) {
                FadeUtils.fadeOut(this);
            }
        } else if (getFlagMode() == FlagMode.LAST) {
            setVisibility(8);
        } else if (getFlagMode() == FlagMode.FADE) {
            FadeUtils.fadeIn(this);
        }
    }

    public FlagMode getFlagMode() {
        return this.flagMode;
    }

    public void setFlagMode(FlagMode flagMode) {
        this.flagMode = flagMode;
    }

    public void setFlipAble(boolean flipAble) {
        this.flipAble = flipAble;
    }
}
