/*
 * RecyclerView adapter that shows album cards from a list of KeyValue pairs. Each pair's key
 * becomes the card title, and its value is passed to ImageLoader as the thumbnail source. Each
 * card also gets a frame drawable chosen from a repeating cycle of five; the constructor computes
 * these choices once into albumIcons. A tap on a thumbnail reports the position bound at that time
 * to the OnAlbumClickListener.
 */
package ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import imageloader.ImageLoader;

import com.fenretor.lyricalvideostatusmaker.R;
import app.model.KeyValue;

import java.util.ArrayList;

final public class AlbumAdapter extends RecyclerView.Adapter {

    public interface OnAlbumClickListener{
        void onAlbumClick(int position);
    }

    private ArrayList<KeyValue> albums;
    private Context context;
    /**
     * Replaced by a fresh list in the constructor, and filled there with exactly one drawable id
     * per album present at construction time.
     */
    private ArrayList<Integer> albumIcons = new ArrayList<>();
    OnAlbumClickListener listener;

    public AlbumAdapter(Context context, ArrayList<KeyValue> albums, OnAlbumClickListener listener) {
        this.context = context;
        this.albums = albums;
        this.listener = listener;

        albumIcons = new ArrayList<>();

        // j cycles through 0 to 4, so album index 7 gets j = 2 and ic_album3. albumIcons has
        // entries only for the initial size, so the albums list must not grow afterwards, or
        // albumIcons.get in onBindViewHolder runs past its end.
        int j = 0;
        for(int i = 0; i<albums.size();i++)
        {
            if(j==5)j=0;
            if(j==0)
            {
                albumIcons.add(R.drawable.ic_album1);
            }else if(j==1)
            {
                albumIcons.add(R.drawable.ic_album2);
            }
            else if(j==2)
            {
                albumIcons.add(R.drawable.ic_album3);
            }
            else if(j==3)
            {
                albumIcons.add(R.drawable.ic_album4);
            }
            else if(j==4)
            {
                albumIcons.add(R.drawable.ic_album5);
            }
            j++;

        }

    }



    @Override
    public final int getItemCount() {
        return albums.size();
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with the parent but without attaching lets the card use the parent's layout
        // params, while RecyclerView adds the view itself.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_album_card, parent, false);
        return new AlbumViewHolder(itemView);
    }

    @Override
    public final void onBindViewHolder(final RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        AlbumViewHolder albumViewHolder = (AlbumViewHolder) holder;
        albumViewHolder.title.setText(albums.get(position).key);

        ImageLoader.with(context)
                .load(albums.get(position).value)
                .into(albumViewHolder.thumbnail);

        // Loads the frame that was precomputed for this index, so a given row always shows the
        // same frame.
        ImageLoader.with(context)
                .load(albumIcons.get(position))
                .into(albumViewHolder.frame);

        // A new listener is set on every bind, so a recycled holder never reports the position of
        // its previous row.
        albumViewHolder.thumbnail.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                listener.onAlbumClick(position);
            }
        });
    }

    final class AlbumViewHolder extends RecyclerView.ViewHolder {
        ImageView thumbnail;
        ImageView frame;
        TextView title;

        AlbumViewHolder(View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(R.id.thumbnail);
            frame = itemView.findViewById(R.id.frame);
            title = itemView.findViewById(R.id.title);
        }
    }


}
