package app.dialogs;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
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
        Objects.requireNonNull(this.dialog.getWindow()).requestFeature(1);
        this.dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        this.dialog.setContentView(R.layout.dialog_loading);
        this.dialog.getWindow().setLayout(-1, -2);

        try {
            // adsText is optional; a null or empty value keeps the layout's text. A missing
            // arguments bundle throws here and is caught, so the dialog still shows.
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
