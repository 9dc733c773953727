/*
 * Announces an available update by showing the name from Application.updateInfo, and offers
 * cancel, don't-show and update choices. Each choice is forwarded, along with the dialog, to the
 * UpdateListener given to the constructor. The dialog never dismisses itself, so closing it is the
 * listener's job.
 */
package app.dialogs;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.fenretor.lyricalvideostatusmaker.Application;
import com.fenretor.lyricalvideostatusmaker.R;

import java.util.Objects;

@SuppressLint("ValidFragment")
public final class UpdateDialog extends android.app.DialogFragment {
    Dialog dialog;
    UpdateListener listener;

    public UpdateDialog(UpdateListener listener) {
        this.listener = listener;
    }

    @Override
    public final Dialog onCreateDialog(Bundle bundle) {
        dialog = super.onCreateDialog(bundle);
        // requestFeature has to come before setContentView, which is why the layout is set only
        // after the window is configured.
        Objects.requireNonNull(dialog.getWindow()).requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_update);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // These four views must exist in the dialog layout; a missing id makes findViewById return
        // null and the next use throw.
        TextView subText = (TextView) dialog.findViewById(R.id.tv_subtext);
        TextView dontShow = (TextView) dialog.findViewById(R.id.tv_dontshow);
        TextView cancel = (TextView) dialog.findViewById(R.id.tv_cancel);
        TextView update = (TextView) dialog.findViewById(R.id.tv_update);

        // Application.updateInfo must be set before this dialog is created, or reading name
        // throws here.
        subText.setText(Application.updateInfo.name);

        // All three handlers read the listener and dialog fields when clicked, which is after
        // onCreateDialog has assigned dialog.
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                listener.onCancel(dialog);
            }
        });

        dontShow.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                listener.onDontShow(dialog);
            }
        });

        update.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                listener.onUpdate(dialog);
            }
        });
        return dialog;
    }

    public interface UpdateListener {
        void onCancel(Dialog dialog);

        void onDontShow(Dialog dialog);

        void onUpdate(Dialog dialog);
    }
}
