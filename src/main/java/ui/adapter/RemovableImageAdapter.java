/*
 * RecyclerView adapter for picked Track images. Each row shows a thumbnail loaded from the track's
 * file path and a cancel button. Pressing cancel passes the bound position to OnRemoveListener.
 * The adapter never changes its list itself, so the listener is responsible for removing the item
 * and notifying the adapter. getItemId returns the position, which only matters if stable ids are
 * enabled.
 */
package ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import imageloader.ImageLoader;

import com.fenretor.lyricalvideostatusmaker.R;
import app.model.Track;

import java.io.File;
import java.util.ArrayList;

final public class RemovableImageAdapter extends RecyclerView.Adapter {



    private Context context;
    private ArrayList<Track> images;
    OnRemoveListener listener;
    /**
     * Holds the file of the most recently bound row only; each bind overwrites it.
     */
    private File currentFile;

    public interface OnRemoveListener{

        void onRemove(int position);
    }

    public RemovableImageAdapter(ArrayList<Track> images, Context context, OnRemoveListener listener) {
        this.images = images;
        this.context = context;
        this.listener = listener;
    }

    @Override
    public final int getItemCount() {
        return images.size();
    }

    @Override
    public final long getItemId(int position) {
        // An item's id follows its index: the item at index 3 has id 3, and after index 0 is
        // removed, that same item has id 2.
        return (long) position;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated from the stored context rather than the parent's, with parent params but
        // without attaching.
        View itemView = LayoutInflater.from(this.context)
                .inflate(R.layout.item_picked_image_card, parent, false);
        return new RemovableImageViewHolder(itemView);
    }

    @Override
    public final void onBindViewHolder(final RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        RemovableImageViewHolder removableImageViewHolder = (RemovableImageViewHolder) holder;
        // Any exception while binding, such as a null path passed to File, is logged. The row then
        // keeps whatever it showed before.
        try {

            currentFile = new File(images.get(position).path);
            ImageLoader.with(context)
                    .load(currentFile)
                    .into(removableImageViewHolder.thumbnail);

            try {

                removableImageViewHolder.cancelButton.setOnClickListener(new View.OnClickListener() {
                    public final void onClick(View view) {
                        try {

                                // Reports the position captured at bind time. After a removal, the
                                // remaining rows must be rebound for later clicks to report
                                // current positions.
                                listener.onRemove(position);
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                    }
                });
            }catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }



    final class RemovableImageViewHolder extends RecyclerView.ViewHolder {
        ImageView thumbnail;
        ImageView cancelButton;


        RemovableImageViewHolder(View itemView) {
            super(itemView);
            // The cancel button is the only view in the row that reports anything.
            cancelButton = itemView.findViewById(R.id.iv_cancel);
            thumbnail = itemView.findViewById(R.id.thumbnail);

        }
    }

}
