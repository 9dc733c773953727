// Stand-in for androidx.viewbinding (not served here), which ColorPickerView's generated bindings use.
package androidx.viewbinding;

import android.view.View;

public interface ViewBinding {
    View getRoot();
}
