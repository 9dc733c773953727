/*
 * An ItemTouchHelper callback that turns RecyclerView drags and swipes into SwipeListener calls.
 * onMove passes from and to positions, and onSwiped passes the swiped position. clearView restores
 * the fade applied during a swipe and then calls onClear. Grids allow drag in four directions but
 * no swipe; other layouts allow vertical drag and horizontal swipe.
 */
package app.swipe;

import android.graphics.Canvas;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.ItemTouchHelper;

public final class SwipeCallback extends ItemTouchHelper.Callback {
    private final SwipeListener listener;

    public SwipeCallback(SwipeListener swipeListener) {
        this.listener = swipeListener;
    }

    // Movement flags: every direction on grids; vertical drag and horizontal swipe on lists.
    @Override
    public final int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder holder) {
        int swipeFlags;
        int dragFlags;
        if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
            // 15 is UP|DOWN|LEFT|RIGHT (1|2|4|8); a swipe value of 0 means grid items can't be
            // swiped away.
            dragFlags = 15;
            swipeFlags = 0;
        } else {
            // 3 is UP|DOWN, and 48 is START|END (16|32).
            dragFlags = 3;
            swipeFlags = 48;
        }
        return makeMovementFlags(dragFlags, swipeFlags);
    }

    // While swiping, the item fades out as it moves sideways.
    @Override
    public final void onChildDraw(Canvas canvas, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {
            // Alpha falls linearly with distance: on a 400-pixel-wide item, dX of -200 gives 0.5,
            // and a full width gives 0. Translation is set directly instead of using the default
            // drawing.
            viewHolder.itemView.setAlpha(1.0f - (Math.abs(dX) / viewHolder.itemView.getWidth()));
            viewHolder.itemView.setTranslationX(dX);
            return;
        }
        // Drags and idle states use the default drawing.
        super.onChildDraw(canvas, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
    }

    @Override
    public final void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        // The adapter position reaches the listener as the swiped position.
        this.listener.onSwiped(viewHolder.getAdapterPosition());
    }

    @Override
    public final void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        super.onSelectedChanged(viewHolder, actionState);
    }

    @Override
    public final void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        // The swipe fade is undone here because the view may be reused for another item.
        viewHolder.itemView.setAlpha(1.0f);
        try {
            // Any exception from the listener is printed and does not escape the callback.
            this.listener.onClear();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Items may only be moved onto items of the same view type.
    @Override
    public final boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        if (viewHolder.getItemViewType() != target.getItemViewType()) {
            return false;
        }
        // The listener's boolean result is ignored; any move between items of the same type is
        // reported as accepted.
        this.listener.onMove(viewHolder.getAdapterPosition(), target.getAdapterPosition());
        return true;
    }
}
