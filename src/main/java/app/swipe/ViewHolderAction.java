/*
 * A single-method callback that applies an action to a RecyclerView view holder.
 */
package app.swipe;

import androidx.recyclerview.widget.RecyclerView;

public interface ViewHolderAction {
    void apply(RecyclerView.ViewHolder viewHolder);
}
