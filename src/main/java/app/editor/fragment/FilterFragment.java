/*
 * A horizontal strip of overlay thumbnails for PhotoEditorActivity. Tapping one sets the matching
 * overlay drawable on the activity, and the first entry clears it with a transparent colour. The
 * adapter shows the thumbnails, and the click index picks an id from the single FilterItem. close
 * hides the fragment instead of removing it.
 */
package app.editor.fragment;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ui.adapter.FilterAdapter;

import com.fenretor.lyricalvideostatusmaker.Activity.PhotoEditorActivity;
import com.fenretor.lyricalvideostatusmaker.R;

import java.util.ArrayList;

public final class FilterFragment extends Fragment {

    private PhotoEditorActivity activity;
    public Context context;
    public boolean active = false;
    private ArrayList<FilterItem> filters;
    /**
     * Parallel to filterIds, so the adapter shows thumbnails[i] and a tap at i applies
     * filterIds[i]; index 0 means no overlay.
     */
    int[] thumbnails = {R.drawable.overlay_none, R.drawable.overlay_1, R.drawable.overlay_2, R.drawable.overlay_3, R.drawable.overlay_4};
    int[] filterIds = {android.R.color.transparent, R.drawable.overlay_1, R.drawable.overlay_2, R.drawable.overlay_3, R.drawable.overlay_4};
    private FilterAdapter filterAdapter;
    private int selectedIndex = 0;
    private RecyclerView recyclerView;


    /**
     * A context that is not a FragmentActivity throws here, and the exception is only logged.
     */
    public void close(){
        try {
            active = false;
            FragmentTransaction ft = ((FragmentActivity) context).getSupportFragmentManager().beginTransaction();
            ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE);
            ft.hide(this);
            ft.commitAllowingStateLoss();
        }catch (Exception e){e.printStackTrace();}
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
        activity = (PhotoEditorActivity) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(
                R.layout.fragment_filter_florance, container, false);
        recyclerView = rootView.findViewById(R.id.recyclerView_filter);
        filters = new ArrayList<>();
        // A single FilterItem wraps filterIds, and selectedIndex stays 0, so every lookup uses it.
        filters.add(new FilterItem(filterIds));

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        filterAdapter = new FilterAdapter(context, thumbnails, new FilterSelectListener());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(filterAdapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        return rootView;
    }

    final class FilterSelectListener implements FilterAdapter.OnFilterClickListener {
        @Override
        public void onFilterClick(int index) {
            try {
                // Index 0 clears the overlay with a transparent colour, and index 2 sets
                // overlay_2; an index past the array throws and is only logged.
                if (index > 0) {
                    activity.setOverlayImage(filters.get(selectedIndex).filterIds[index]);
                } else {
                    activity.setOverlayImage(android.R.color.transparent);
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * Holds one set of overlay ids, looked up by click index.
     */
    public static final class FilterItem {
        int thumbnailRes = R.drawable.overlay_thumb2;
        int[] filterIds;
        FilterItem(int[] filterIds) {
            this.filterIds = filterIds;
        }
    }
}
