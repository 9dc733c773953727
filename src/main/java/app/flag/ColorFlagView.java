/*
 * A colour-picker flag whose image view is tinted with the picked colour each time the library
 * refreshes it.
 */
package app.flag;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.widget.ImageView;

import androidx.core.widget.ImageViewCompat;

import com.fenretor.lyricalvideostatusmaker.R;
import com.skydoves.colorpickerview.ColorEnvelope;
import com.skydoves.colorpickerview.flag.FlagView;

@SuppressLint("ViewConstructor")
public final class ColorFlagView extends FlagView {
    /**
     * Field initialisers run after the superclass constructor, so this lookup sees the layout that
     * constructor set up.
     */
    private ImageView colorImage = ((ImageView) findViewById(R.id.imageView));

    public ColorFlagView(Context context) {
        super(context, R.layout.flag_layout);
    }

    @Override
    @SuppressLint("SetTextI18n")
    public final void onRefresh(ColorEnvelope colorEnvelope) {
        // valueOf gives one colour for every view state.
        ImageViewCompat.setImageTintList(this.colorImage, ColorStateList.valueOf(colorEnvelope.getColor()));
    }
}
