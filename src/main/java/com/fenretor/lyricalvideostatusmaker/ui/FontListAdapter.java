/*
 * Each row loads its font file from assets/fonts by name when it is bound, styles the sample text
 * with the constructor's colours, and sets a click listener that carries that Typeface. Nothing is
 * cached, so scrolling back to a row loads its font again.
 */
package com.fenretor.lyricalvideostatusmaker.ui;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenretor.lyricalvideostatusmaker.R;

/**
 * Shows a sample of each font in assets/fonts in the given colours; tapping one hands its Typeface
 * to the listener.
 */
public final class FontListAdapter extends RecyclerView.Adapter<FontListAdapter.FontViewHolder> {

    public interface FontSelectListener {
        void onTypefaceSelected(Typeface typeface);
    }

    private FontSelectListener listener;
    private Context context;
    private String[] fontNames;
    private int textColor;
    private int bgColor;

    public FontListAdapter(FontSelectListener listener, Context context, String[] fontNames, int textColor, int bgColor) {
        this.listener = listener;
        this.context = context;
        this.fontNames = fontNames;
        this.textColor = textColor;
        this.bgColor = bgColor;
    }

    @Override
    public int getItemCount() {
        // A null name array shows an empty list.
        return fontNames == null ? 0 : fontNames.length;
    }

    @Override
    public FontViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with the constructor's context, not the parent's.
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_font_list, parent, false);
        return new FontViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(FontViewHolder holder, int position) {
        try {
            // fontNames holds file names relative to assets/fonts, so a name X loads fonts/X. If
            // the file is missing or unreadable, the exception is printed and the row is not
            // updated.
            final Typeface typeface = Typeface.createFromAsset(context.getAssets(), "fonts/" + fontNames[position]);
            holder.fontText.setTypeface(typeface);
            holder.fontText.setTextColor(textColor);
            holder.fontText.setBackgroundColor(bgColor);
            // Set on every bind and captures this row's Typeface, so a recycled row reports the
            // font it now shows.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onTypefaceSelected(typeface);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Static, because it needs nothing from the adapter.
     */
    public static final class FontViewHolder extends RecyclerView.ViewHolder {
        TextView fontText;

        FontViewHolder(View itemView) {
            super(itemView);
            fontText = itemView.findViewById(R.id.tv_font);
        }
    }
}
