package app.flag;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.widget.ImageView;

import androidx.core.widget.e_2;

import com.skydoves.colorpickerview.f_2;

@SuppressLint("ViewConstructor")
public final class ColorFlagView extends FlagView {
    /**
     * Field initializers run after super(context) has inflated flag_layout, so the lookup can find
     * the view.
     */
    private ImageView colorImage = ((ImageView) findViewById(f_2.c_2.imageView));

    public ColorFlagView(Context context) {
        super(context);
    }

    @Override
    @SuppressLint("SetTextI18n")
    public final void onColorChanged(com.skydoves.colorpickerview.b_2 colorEnvelope) {
        e_2.a(this.colorImage, ColorStateList.valueOf(colorEnvelope.a));
    }
}
