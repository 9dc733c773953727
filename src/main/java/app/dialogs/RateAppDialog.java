/*
 * Asks the user to rate the app. The rate-now image opens the app's store listing and records this
 * in shared preferences, while the later text only closes the dialog. Both handlers catch their
 * own exceptions, so a failing step does not crash the click.
 */
package app.dialogs;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenretor.lyricalvideostatusmaker.R;

import java.util.Objects;

public final class RateAppDialog extends DialogFragment {
    Dialog dialog;

    @Override
    public final Dialog onCreateDialog(Bundle bundle) {

        dialog = super.onCreateDialog(bundle);
        Objects.requireNonNull(dialog.getWindow()).requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_rateas);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        ImageView rateNow = (ImageView) dialog.findViewById(R.id.ll_rate_now);
        TextView rateLater = (TextView) dialog.findViewById(R.id.ll_rate_later);

        rateNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                try {
                    // If no activity can handle this view intent, startActivity throws and the
                    // preference write below is skipped, but the next try block still dismisses
                    // the dialog.
                    Intent intent = new Intent("android.intent.action.VIEW");
                    intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.fenretor.lyricalvideostatusmaker"));
                    startActivity(intent);
                    // Stores false under "checkRateas" in the private "Rate_As" file; apply writes
                    // the change asynchronously.
                    getActivity().getSharedPreferences("Rate_As", Context.MODE_PRIVATE).edit().putBoolean("checkRateas", false).apply();

                } catch (Exception e1) {
                    e1.printStackTrace();
                }
                try {
                    dialog.dismiss();
                } catch (Exception e12) {
                    e12.printStackTrace();
                }
            }
        });

        rateLater.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                try {
                    // Closes without touching the preference, so the stored flag keeps its
                    // previous value.
                    dialog.dismiss();
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
        });

        return dialog;
    }
}
