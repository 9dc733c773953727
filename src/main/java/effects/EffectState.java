package effects;

import android.graphics.Bitmap;

/**
 * What the particle rain of themes 6, 9 and 11 shows, shared by every running effect.
 */
public final class EffectState {
    /**
     * The picture each drop shows: the like or the love picture the theme picks.
     */
    public static Bitmap bitmap;
    /**
     * While true, running effects let no new drops fall; the ones already falling finish.
     */
    public static boolean stopped;
}
