/*
 * Shows an untitled loading dialog with a transparent background whose message can be replaced by
 * the "adsText" fragment argument. Unlike the other dialogs here it extends the AndroidX
 * DialogFragment, so it must be shown through an AndroidX fragment manager.
 */
package app.dialogs;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.fenretor.lyricalvideostatusmaker.R;

import java.util.Objects;

@SuppressLint("ValidFragment")
public final class LoadingDialog extends DialogFragment {
    Dialog dialog;

    @Override
    public final Dialog onCreateDialog(Bundle bundle) {
        this.dialog = super.onCreateDialog(bundle);
        // The no-title feature must be requested before setContentView on the lines below, because
        // the window rejects feature requests once content has been added.
        Objects.requireNonNull(this.dialog.getWindow()).requestFeature(Window.FEATURE_NO_TITLE);
        this.dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        this.dialog.setContentView(R.layout.dialog_loading);
        this.dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        try {
            // A missing arguments bundle throws here and is caught below. Missing or empty text is
            // skipped too, and in each case the layout's default text stays.
            if (getArguments().getString("adsText") != null && !getArguments().getString("adsText").equalsIgnoreCase("")) {
                try {
                    ((TextView) this.dialog.findViewById(R.id.text)).setText(getArguments().getString("adsText"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e2) {
            e2.printStackTrace();
        }
        return this.dialog;
    }
}
