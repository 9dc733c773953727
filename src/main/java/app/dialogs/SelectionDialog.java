/*
 * Shows an informational dialog with a multi-colored instruction sentence and a single button that
 * dismisses it. No listener or arguments are involved, so this class reports nothing back to its
 * host about how the dialog was closed.
 */
package app.dialogs;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.DialogFragment;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenretor.lyricalvideostatusmaker.R;

import java.util.Objects;

@SuppressLint("ValidFragment")
public final class SelectionDialog extends DialogFragment {
    Dialog dialog;

    @Override
    public final Dialog onCreateDialog(Bundle bundle) {
        this.dialog = super.onCreateDialog(bundle);
        Objects.requireNonNull(this.dialog.getWindow()).requestFeature(Window.FEATURE_NO_TITLE);
        this.dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        this.dialog.setContentView(R.layout.dialog_selection);

        ImageView button = (ImageView) this.dialog.findViewById(R.id.iv_button);
        TextView description = (TextView) this.dialog.findViewById(R.id.tv_discription);
        // The sentence is built from three SpannableStrings appended in order, each colored across
        // its full length so the colors never overlap.
        SpannableStringBuilder builder = new SpannableStringBuilder();

        SpannableString spannableString = new SpannableString("Please Select Totle ");
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#5B000000")), 0, spannableString.length(), 0);
        builder.append(spannableString);
        // The image count is fixed text rather than a computed value. It is the only piece in
        // opaque black, which sets it apart from the parts before and after it, since those two
        // share one color.
        SpannableString spannableString2 = new SpannableString("8 Images ");
        spannableString2.setSpan(new ForegroundColorSpan(Color.parseColor("#000000")), 0, spannableString2.length(), 0);
        builder.append(spannableString2);
        SpannableString spannableString3 = new SpannableString("To make Lyrical Video ");
        spannableString3.setSpan(new ForegroundColorSpan(Color.parseColor("#5B000000")), 0, spannableString3.length(), 0);
        builder.append(spannableString3);
        // BufferType.SPANNABLE keeps the color spans attached when the TextView stores the text.
        description.setText(builder, TextView.BufferType.SPANNABLE);

        button.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                SelectionDialog.this.dialog.dismiss();
            }
        });
        return this.dialog;
    }
}
