/*
 * Adds the same amount of space on all four sides of each RecyclerView item.
 */
package com.fenretor.lyricalvideostatusmaker.utils;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public final class SpacingItemDecoration extends RecyclerView.ItemDecoration {
    private int spacing;


    public SpacingItemDecoration(int spacing) {
        this.spacing = spacing;
    }

    @Override
    public final void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // The gaps add up: with spacing 8, neighbouring items sit 16 apart, while the list edges
        // get 8.
        outRect.set(spacing, spacing, spacing, spacing);
    }
}
