// Stand-in for the old support library's ViewPager (android.support.v4.view), which only
// ViewPagerTransforms 2.0.24 names: its transformers implement this PageTransformer. As Jetifier
// does in an Android build, the interface is AndroidX's, so they go to androidx ViewPager.
package android.support.v4.view;

/**
 * Unlike the support library's ViewPager, this is no ViewGroup, just a holder for the interface.
 */
public class ViewPager {
    public interface PageTransformer extends androidx.viewpager.widget.ViewPager.PageTransformer {
    }
}
