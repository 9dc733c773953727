/*
 * Shows a list of Track images in a three-column grid with even spacing and passes taps to
 * clickListener. clickListener is read whenever an adapter is built, so it must be set before
 * onCreateView or setImages. setImages can replace the list before or after the view exists.
 */
package app.editor.fragment;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ui.adapter.SelectableImageAdapter;
import app.model.Track;

import com.fenretor.lyricalvideostatusmaker.R;

import java.util.ArrayList;

public final class ImageFragment extends androidx.fragment.app.Fragment {

    public SelectableImageAdapter.OnImageClickListener clickListener;
    private RecyclerView recyclerView;
    private Activity activity;
    private SelectableImageAdapter adapter;
    public ArrayList<Track> images = new ArrayList<>();

    // Before the view exists, onCreateView builds the adapter on the new list. After, an adapter
    // on the new list replaces the old one.
    public void  setImages(ArrayList<Track> images){
        this.images = images;
        if (adapter != null) {
            adapter = new SelectableImageAdapter(images, activity, clickListener);
            // Passing false lets RecyclerView keep the old view holders for reuse with the new
            // adapter.
            recyclerView.swapAdapter(adapter, false);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host activity, used as the context for the grid and the adapter.
        activity = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(
                R.layout.fragment_image, container, false);
        recyclerView = rootView.findViewById(R.id.rv_fr_image);
        GridSpacingDecoration decoration = new GridSpacingDecoration();
        recyclerView.addItemDecoration(decoration);
        recyclerView.setLayoutManager(new GridLayoutManager(activity, 3));
        // Built on whatever images holds at this point; later lists arrive through setImages.
        adapter = new SelectableImageAdapter(images,activity, clickListener);
        recyclerView.setAdapter(adapter);
        return rootView;
    }
    public final class GridSpacingDecoration extends RecyclerView.ItemDecoration {
        /**
         * 8 px on every side puts 16 px between neighbours and 8 px at the grid edges.
         */
        private int spacing = 8;

        GridSpacingDecoration() {}

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            outRect.set(spacing, spacing, spacing, spacing);
        }
    }
}
