/*
 * Groups the tracks in photos into albums by title and shows them in a three-column grid.
 * onCreateView first collects each distinct title, then builds a Category per title holding every
 * matching photo, with the path taken from the first match. It also builds a title/path pair per
 * album for the adapter. Callers fill photos and clickListener before the view is created, and
 * albums is rebuilt each time the view is.
 */
package app.editor.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ui.adapter.AlbumAdapter;
import app.model.Category;
import app.model.KeyValue;
import app.model.Track;

import com.fenretor.lyricalvideostatusmaker.R;

import java.util.ArrayList;
import java.util.List;

public final class AlbumFragment extends androidx.fragment.app.Fragment {

    public AlbumAdapter.OnAlbumClickListener clickListener;
    private RecyclerView recyclerView;
    private Context context;
    private AlbumAdapter adapter;
    public ArrayList<Category> albums = new ArrayList<>();
    public ArrayList<Track> photos = new ArrayList<>();
    private ArrayList<String> albumNames = new ArrayList<>();

    /**
     * Adds name to albumNames only if list does not already hold it; the linear scan makes
     * collecting n titles cost O(n²) comparisons, and a null name throws and is only logged.
     */
    private void addUnique(String name,List<String> list){
        try{
            boolean found = false;
            for (int i=0;i<list.size();++i){
                if(name.equals(list.get(i))){
                    found = true;
                }
            }
            if(!found){
                albumNames.add(name);
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The base context of the host activity, later used for the layout manager and adapter.
        context = getActivity().getBaseContext();
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        View view = layoutInflater.inflate(R.layout.fragment_album, viewGroup, false);
        // Cleared first so that recreating the view does not duplicate albums.
        albums.clear();
        albumNames.clear();
        ArrayList<KeyValue> albumsArray = new ArrayList<>();
        for(int i=0;i<photos.size();++i){
            try {
                addUnique(photos.get(i).title,albumNames);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        // Group photos by title; the first photo of each group gives the list entry and its path
        // becomes the album's description
        try {
            for (int i = 0; i < albumNames.size(); ++i) {
                try {
                    // Starts with no path, and the first matching photo replaces it while keeping
                    // the same items list. Example: titles A, B, A give album A with photos 0 and
                    // 2 and the path of photo 0, and album B with photo 1.
                    Category album = new Category(albumNames.get(i), null,new ArrayList<Track>());
                    boolean first = true;
                    for (int j = 0; j < photos.size(); ++j) {
                        try {
                            if (albumNames.get(i).equals(photos.get(j).title)) {
                                try {
                                    if (first) {
                                        albumsArray.add(new KeyValue(albumNames.get(i), photos.get(j).path));
                                        album = new Category(albumNames.get(i), photos.get(j).path, album.items);
                                        first = false;
                                    }
                                    album.items.add(photos.get(j));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    albums.add(album);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        recyclerView = view.findViewById(R.id.rv_fr_album);
        recyclerView.setLayoutManager(new GridLayoutManager(context, 3));
        // The adapter receives the title/path pairs, not the Category list; both lists are filled
        // in the same title order, so an index into one matches the other.
        adapter = new AlbumAdapter(context, albumsArray, clickListener);
        recyclerView.setAdapter(adapter);
        return view;
    }
}
