/*
 * ViewPager page transformer that cancels the default horizontal slide, so pages stay in place and
 * cross-fade instead.
 */
package ui.transform;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

final public class FadePageTransformer implements ViewPager.PageTransformer {

    @Override
    public final void transformPage(View page, float position) {

        page.setTranslationX(-position * (page.getWidth()));
        // Position 0 gives alpha 1, ±0.5 gives 0.5, and ±1 gives 0.
        page.setAlpha(1 - Math.abs(position));

    }
}
