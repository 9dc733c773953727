/*
 * Presents a two-choice reward prompt and forwards each choice to the RewardListener passed to the
 * constructor. Neither click dismisses the dialog; onWatch and onCancel both receive it and must
 * close it themselves.
 */
package app.dialogs;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.DialogFragment;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;

import com.fenretor.lyricalvideostatusmaker.R;

import java.util.Objects;

@SuppressLint("ValidFragment")
public final class RewardAdsDialog extends DialogFragment {
    Dialog dialog;
    /**
     * Held only in this field; a null listener makes either click throw.
     */
    RewardListener listener;

    @SuppressLint("ValidFragment")
    public RewardAdsDialog(RewardListener listener) {
        this.listener = listener;
    }

    @Override
    public final Dialog onCreateDialog(Bundle bundle) {
        this.dialog = super.onCreateDialog(bundle);
        Objects.requireNonNull(this.dialog.getWindow()).requestFeature(Window.FEATURE_NO_TITLE);
        this.dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // No setLayout call follows, so the window keeps the dialog theme's default width instead
        // of filling the screen.
        this.dialog.setContentView(R.layout.dialog_rewordads);

        RelativeLayout cancelLayout = (RelativeLayout) this.dialog.findViewById(R.id.rl_cancle);
        RelativeLayout watchLayout = (RelativeLayout) this.dialog.findViewById(R.id.rl_watch);

        cancelLayout.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // Fires on every tap, so a second tap before the listener dismisses the dialog
                // calls onCancel again; the same holds for onWatch below.
                RewardAdsDialog.this.listener.onCancel(RewardAdsDialog.this.dialog);
            }
        });

        watchLayout.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                RewardAdsDialog.this.listener.onWatch(RewardAdsDialog.this.dialog);
            }
        });
        return this.dialog;
    }

    public interface RewardListener {
        void onWatch(Dialog dialog);

        void onCancel(Dialog dialog);
    }

}
