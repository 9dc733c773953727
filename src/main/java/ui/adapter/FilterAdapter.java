/*
 * RecyclerView adapter that shows one filter preview per drawable id in filterIcons. Instead of
 * creating a listener for each row, the adapter itself is the click listener of every item view.
 * It stores the RecyclerView in onAttachedToRecyclerView. On a click, it maps the clicked view
 * back to its current adapter position and passes that position to OnFilterClickListener.
 */
package ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import imageloader.ImageLoader;

import com.fenretor.lyricalvideostatusmaker.R;
import com.fenretor.lyricalvideostatusmaker.ui.BaseFilterAdapter;

final public class FilterAdapter extends BaseFilterAdapter implements View.OnClickListener {

    public interface OnFilterClickListener{
        void onFilterClick(int position);
    }

    private int[] filterIcons;
    OnFilterClickListener listener;
    private RecyclerView recyclerView;
    private Context context;

    public FilterAdapter(Context context, int[] filterIcons, OnFilterClickListener listener) {
        this.filterIcons = filterIcons;
        this.listener = listener;
        this.context = context;
    }

    @Override
    public final int getItemCount() {
        return filterIcons.length;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_recycler_filter_florance, null);
        FilterViewHolder viewHolder = new FilterViewHolder(itemView);
        // The listener is set once per created view, because the position is looked up at click
        // time rather than captured during binding.
        itemView.setOnClickListener(this);
        return viewHolder;
    }

    @Override
    public final void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        FilterViewHolder filterViewHolder = (FilterViewHolder) holder;
        // Keeps the drawable id on the holder alongside the image it loads.
        filterViewHolder.filterId = filterIcons[position];
        ImageLoader.with(context).load(filterViewHolder.filterId).into(filterViewHolder.image);
    }

    @Override
    public final void onAttachedToRecyclerView(RecyclerView recyclerView) {
        // RecyclerView calls this when the adapter is set. onClick relies on it having run first.
        this.recyclerView = recyclerView;
    }

    @Override
    public final void onClick(View view) {
        // If the view is no longer laid out for the adapter, RecyclerView returns NO_POSITION
        // (-1), and that value is passed to the listener unchanged.
        final int position = recyclerView.getChildAdapterPosition(view);
        listener.onFilterClick(position);
    }

    final static public class FilterViewHolder extends RecyclerView.ViewHolder {
        public ImageView image;
        ImageView alphaOverlay;
        int filterId;

        public FilterViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.iv_image_recycler);
            alphaOverlay = itemView.findViewById(R.id.iv_image_alpha);
        }
    }

}
