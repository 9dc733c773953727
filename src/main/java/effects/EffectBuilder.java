/*
 * Builds a particle rain for one container and starts it at once, handing back the running
 * AnimationEffect so the caller can stop it.
 */
package effects;

import android.view.ViewGroup;

/**
 * Starts a particle rain over a container: EffectBuilder.from(container).start().
 */
public final class EffectBuilder {
    private final ViewGroup container;

    private EffectBuilder(ViewGroup container) {
        this.container = container;
    }

    public static EffectBuilder from(ViewGroup container) {
        return new EffectBuilder(container);
    }

    /**
     * Drops EffectState.bitmap from the top edge until the returned effect is stopped.
     */
    public AnimationEffect start() {
        // EffectState.bitmap is read here, so assigning a new one later leaves this effect's drops
        // unchanged.
        AnimationEffect effect = new AnimationEffect(this.container, EffectState.bitmap);
        effect.start();
        return effect;
    }
}
