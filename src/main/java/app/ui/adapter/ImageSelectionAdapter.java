/*
 * Shows a row of image slots, one per entry in paths, where an empty string marks a slot with no
 * image yet. The owner fills paths directly and must notify the adapter itself, since nothing here
 * calls notify. Binding decodes each chosen file straight into its ImageView. Tapping any slot
 * passes its index to the host VideoCreatingActivity's chooseImage, so the context given to the
 * constructor must be that activity.
 */
package app.ui.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenretor.lyricalvideostatusmaker.Magic.Activity.VideoCreatingActivity;
import com.fenretor.lyricalvideostatusmaker.R;

import java.util.ArrayList;

public final class ImageSelectionAdapter extends RecyclerView.Adapter {
    Context context;
    /**
     * Entries must be non-null, because binding calls equals on each one; "" is the empty-slot
     * marker.
     */
    public ArrayList<String> paths = new ArrayList<>();
    public boolean selectionEnabled;

    @Override
    public final int getItemCount() {
        return this.paths != null ? this.paths.size() : 0;
    }

    public ImageSelectionAdapter(Context context) {
        this.context = context;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new ImageViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.image_selection_adapter_layout, viewGroup, false));
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        ImageViewHolder imageViewHolder = (ImageViewHolder) holder;

        // An empty path shows the placeholder on thumb and clears selectedImage, which a reused
        // row may still hold. Otherwise the file is decoded at full size into selectedImage, and a
        // file that cannot be decoded yields null, which clears the image.
        if (!this.paths.get(position).equals("")) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            imageViewHolder.selectedImage.setImageBitmap(BitmapFactory.decodeFile(this.paths.get(position), options));
        } else {
            imageViewHolder.selectedImage.setImageDrawable(null);
            imageViewHolder.thumb.setImageDrawable(this.context.getResources().getDrawable(R.drawable.selectimage_bg));
        }

        // The listener keeps the position from bind time, so after the list changes it reports
        // that value until the row is bound again.
        imageViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                VideoCreatingActivity videoCreatingActivity = (VideoCreatingActivity) context;
                videoCreatingActivity.chooseImage(position);
            }
        });
    }

    /**
     * Looks up the slot's image, frame and placeholder views once per inflated layout.
     */
    final class ImageViewHolder extends RecyclerView.ViewHolder {
        ImageView selectedImage;
        FrameLayout frame;
        ImageView thumb;
        ImageViewHolder(View view) {
            super(view);

            this.selectedImage = (ImageView) view.findViewById(R.id.iv_selected);
            this.frame = (FrameLayout) view.findViewById(R.id.fl_image_select);
            this.thumb = (ImageView) view.findViewById(R.id.thmub);

        }
    }
}
