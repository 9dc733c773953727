/*
 * RecyclerView adapter for images that each show a selection state. Taps on either the thumbnail
 * or the check mark report the bound position to OnImageClickListener. The adapter never changes a
 * Track's selected flag itself, so the listener must update the Track and notify the adapter
 * before the check mark and overlay change. Visibility is read from Track.selected on every bind.
 */
package ui.adapter;

import android.app.Activity;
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

final public class SelectableImageAdapter extends RecyclerView.Adapter {

    private Activity activity;
    private ArrayList<Track> images;

    public interface OnImageClickListener{

        void onImageClick(int position);
    }
    OnImageClickListener listener;

    public SelectableImageAdapter(ArrayList<Track> images, Activity activity, OnImageClickListener listener) {
        this.images = images;
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    public final int getItemCount() {
        return images.size();
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated from the stored activity with parent params, without attaching.
        View itemView = LayoutInflater.from(this.activity)
                .inflate(R.layout.item_image_card, parent, false);
        return new SelectableImageViewHolder(itemView);
    }

    @Override
    public final void onBindViewHolder(final RecyclerView.ViewHolder holder,
                                                         final int position) {
        SelectableImageViewHolder selectableImageViewHolder = (SelectableImageViewHolder) holder;

        ImageLoader.with(activity)
                .load(new File(images.get(position).path))
                .into(selectableImageViewHolder.thumbnail);

        selectableImageViewHolder.thumbnail.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                listener.onImageClick(position);
            }
        });

        // Reports the same position as a thumbnail tap, so both targets act alike.
        selectableImageViewHolder.checkMark.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {


                listener.onImageClick(position);
            }
        });
        // Both branches are needed because holders are recycled: a holder reused from a selected
        // row would otherwise keep showing its check mark and overlay.
        if (images.get(position).selected) {
            selectableImageViewHolder.checkMark.setVisibility(View.VISIBLE);
            selectableImageViewHolder.overlay.setVisibility(View.VISIBLE);
        } else {
            selectableImageViewHolder.checkMark.setVisibility(View.GONE);
            selectableImageViewHolder.overlay.setVisibility(View.GONE);
        }

    }


    final class SelectableImageViewHolder extends RecyclerView.ViewHolder {
        ImageView thumbnail;
        ImageView checkMark;
        ImageView overlay;

        SelectableImageViewHolder(View itemView) {
            super(itemView);

            thumbnail = itemView.findViewById(R.id.thumbnail);
            checkMark = itemView.findViewById(R.id.iv_checked);
            // The overlay is the view with id R.id.view, and it is shown together with the check
            // mark.
            overlay = itemView.findViewById(R.id.view);
        }
    }
}
