/*
 * ViewPager page transformer that holds each page in place while it shrinks away from the centre,
 * hiding it beyond half a page.
 */
package ui.transform;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

final public class ZoomOutPageTransformer implements ViewPager.PageTransformer {

    @Override
    final public void transformPage(View page, float position) {
        page.setTranslationX(-position * (page.getWidth()));

        // Position 0.25 gives scale 0.75. A distance of exactly 0.5 matches neither branch, so
        // that page keeps its previous visibility and scale.
        if (Math.abs(position) < (float) 0.5) {
            page.setVisibility(View.VISIBLE);
            page.setScaleX(1 - Math.abs(position));
            page.setScaleY(1 - Math.abs(position));

        } else if (Math.abs(position) > (float) 0.5) {

            page.setVisibility(View.GONE);
        }
    }
}
