package app.swipe;

import android.graphics.Canvas;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.f_2;

public final class SwipeCallback extends f_2.a_2 {
    private final SwipeListener listener;

    public SwipeCallback(SwipeListener swipeListener) {
        this.listener = swipeListener;
    }

    // Movement flags: every direction on grids; vertical drag and horizontal swipe on lists.
    @Override
    public final int a(RecyclerView recyclerView) {
        int swipeFlags;
        int dragFlags;
        if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
            // Grids get no swipe flags, so their items can only be dragged.
            dragFlags = 15;
            swipeFlags = 0;
        } else {
            dragFlags = 3;
            swipeFlags = 48;
        }
        return b(dragFlags, swipeFlags);
    }

    // While swiping, the item fades out as it moves sideways.
    @Override
    public final void a(Canvas canvas, RecyclerView recyclerView, RecyclerView.x_2 viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        if (actionState == 1) {
            // Alpha falls linearly with distance: dX of 270 on a width of 1080 gives 1 - 0.25 =
            // 0.75.
            viewHolder.a.setAlpha(1.0f - (Math.abs(dX) / ((float) viewHolder.a.getWidth())));
            viewHolder.a.setTranslationX(dX);
            return;
        }
        // Every other action state falls back to the default drawing.
        super.a(canvas, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
    }

    @Override
    public final void a(RecyclerView.x_2 viewHolder) {
        // The value of e() reaches the listener as the swiped position.
        this.listener.onSwiped(viewHolder.e());
    }

    @Override
    public final void a(RecyclerView.x_2 viewHolder, int actionState) {
        super.a(viewHolder, actionState);
    }

    @Override
    public final void a(RecyclerView recyclerView, RecyclerView.x_2 viewHolder) {
        super.a(recyclerView, viewHolder);
        // Undoes the fade applied while swiping, so the view is drawn fully opaque again.
        viewHolder.a.setAlpha(1.0f);
        // Exceptions from onClear are printed and swallowed, so they never propagate out of this
        // callback.
        try {
            this.listener.onClear();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Items may only be moved onto items of the same view type.
    @Override
    public final boolean a(RecyclerView.x_2 viewHolder, RecyclerView.x_2 target) {
        if (viewHolder.f != target.f) {
            return false;
        }
        // The result of onMove is ignored; true is returned once the types match.
        this.listener.onMove(viewHolder.e(), target.e());
        return true;
    }
}
