/*
 * Lets the user pick a typeface from fonts bundled in the app's assets and hands the choice to
 * OnFontSelectListener. onCreateDialog fills the fonts list and then attaches a FontAdapter whose
 * rows all read from that list, so the list has to be filled before the adapter is set. Each row
 * shows the layout's text drawn in one typeface, and a tap passes that Typeface and the dialog to
 * the listener.
 */
package app.dialogs;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.fenretor.lyricalvideostatusmaker.R;

import java.util.ArrayList;
import java.util.Objects;

@SuppressLint("ValidFragment")
public final class FontDialog extends DialogFragment {
    OnFontSelectListener listener;
    /**
     * Used only to reach getAssets(); the adapter is built with getActivity() instead.
     */
    Context context;
    Dialog dialog;
    /**
     * Filled by onCreateDialog and read by FontAdapter by row position.
     */
    ArrayList<Typeface> fonts = new ArrayList<>();

    public interface OnFontSelectListener {
        void onFontSelected(Dialog dialog, Typeface typeface);
    }

    public FontDialog(Context context, OnFontSelectListener onFontSelectListener) {
        this.context = context;
        this.listener = onFontSelectListener;
    }

    public final Dialog onCreateDialog(Bundle bundle) {
        this.dialog = super.onCreateDialog(bundle);
        try {
            Objects.requireNonNull(this.dialog.getWindow()).requestFeature(Window.FEATURE_NO_TITLE);
            this.dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            this.dialog.setContentView(R.layout.dialog_font);
            try {
                // The list is replaced rather than appended to, so a second onCreateDialog does
                // not double the rows.
                this.fonts = new ArrayList<>();
                // All 17 loads share one try, so the first asset that throws stops the rest: if
                // the fourth fails, only the first three fonts are listed.
                this.fonts.add(Typeface.createFromAsset(this.context.getAssets(), "fonts/default_font.ttf"));
                this.fonts.add(Typeface.createFromAsset(this.context.getAssets(), "fonts/efonts (2).otf"));
                this.fonts.add(Typeface.createFromAsset(this.context.getAssets(), "fonts/efonts (2).ttf"));
                this.fonts.add(Typeface.createFromAsset(this.context.getAssets(), "fonts/efonts (3).otf"));
                this.fonts.add(Typeface.createFromAsset(this.context.getAssets(), "fonts/efonts (3).ttf"));
                this.fonts.add(Typeface.createFromAsset(this.context.getAssets(), "fonts/efonts (4).ttf"));
                this.fonts.add(Typeface.createFromAsset(this.context.getAssets(), "fonts/efonts (5).ttf"));
                this.fonts.add(Typeface.createFromAsset(this.context.getAssets(), "fonts/efonts (6).otf"));
                this.fonts.add(Typeface.createFromAsset(this.context.getAssets(), "fonts/efonts (6).ttf"));
                this.fonts.add(Typeface.createFromAsset(this.context.getAssets(), "fonts/efonts (7).otf"));
                this.fonts.add(Typeface.createFromAsset(this.context.getAssets(), "fonts/efonts (8).otf"));
                this.fonts.add(Typeface.createFromAsset(this.context.getAssets(), "fonts/efonts (8).TTF"));
                this.fonts.add(Typeface.createFromAsset(this.context.getAssets(), "fonts/efonts (11).ttf"));
                this.fonts.add(Typeface.createFromAsset(this.context.getAssets(), "fonts/efonts (12).TTF"));
                this.fonts.add(Typeface.createFromAsset(this.context.getAssets(), "fonts/efonts (14).ttf"));
                this.fonts.add(Typeface.createFromAsset(this.context.getAssets(), "fonts/efonts (15).ttf"));
                this.fonts.add(Typeface.createFromAsset(this.context.getAssets(), "fonts/efonts (16).TTF"));
            } catch (Exception e) {
                e.printStackTrace();
            }
            ((ListView) this.dialog.findViewById(R.id.listview)).setAdapter(new FontAdapter(getActivity()));
        } catch (Exception e2) {
            e2.printStackTrace();
        }
        return this.dialog;
    }

    /**
     * Rows are driven by FontDialog.fonts rather than by the ArrayAdapter's own items.
     */
    final class FontAdapter extends ArrayAdapter<String> {
        Context context;

        FontAdapter(Context context) {
            super(context, R.layout.dialog_font_adepter);
            this.context = context;
        }

        /**
         * The ArrayAdapter is built with no items, so the count comes from fonts, and getView
         * reads fonts directly instead of getItem.
         */
        public final int getCount() {
            return FontDialog.this.fonts.size();
        }

        public final View getView(final int position, View view, ViewGroup viewGroup) {
            ViewHolder viewHolder;
            View view2;
            // A new row is inflated only when there is no recycled view; otherwise the holder
            // stored in its tag is reused.
            if (view == null) {
                viewHolder = new ViewHolder();
                view2 = LayoutInflater.from(getContext()).inflate(R.layout.dialog_font_adepter, viewGroup, false);
                viewHolder.fontText = (TextView) view2.findViewById(R.id.font);
                view2.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) view.getTag();
                view2 = view;
            }
            try {
                viewHolder.fontText.setTypeface(FontDialog.this.fonts.get(position));
                // The listener is replaced on every bind, so a recycled row reports the position
                // it now shows rather than an earlier one.
                view2.setOnClickListener(new View.OnClickListener() {
                    public final void onClick(View view) {
                        try {
                            // Passes the dialog along with the typeface; nothing in this class
                            // dismisses it.
                            FontDialog.this.listener.onFontSelected(FontDialog.this.dialog, FontDialog.this.fonts.get(position));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
            return view2;
        }

        final class ViewHolder {
            /**
             * Only this view's typeface is set in code; its text comes from the layout.
             */
            TextView fontText;

            ViewHolder() {
            }
        }
    }
}
