/*
 * Two fragments share fl_container. The album list is added once and only hidden while an album's
 * photo grid sits on top, so back can show it again unchanged. pickedImages is the single list of
 * picks, and the strip adapter holds that same list. Each Track's selected flag must match whether
 * the Track is in pickedImages, because the grid draws its marks from that flag. Picking has no
 * cap; only Next checks the count.
 */
package com.fenretor.lyricalvideostatusmaker.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenretor.lyricalvideostatusmaker.Extera.ActivityTransitions;
import com.fenretor.lyricalvideostatusmaker.R;
import com.fenretor.lyricalvideostatusmaker.utils.GalleryLoader;

import java.util.ArrayList;

import app.dialogs.SelectionDialog;
import app.editor.fragment.AlbumFragment;
import app.editor.fragment.ImageFragment;
import app.model.Track;
import ui.adapter.AlbumAdapter;
import ui.adapter.RemovableImageAdapter;
import ui.adapter.SelectableImageAdapter;

/**
 * Picks the 8 photos of the lyric video: the gallery's albums, then an album's photos, where a tap
 * picks or unpicks a photo. The picked photos show in a strip, where a tap removes one. Next opens
 * SwapAndEditActivity with exactly 8 picked; otherwise it shows SelectionDialog.
 */
public class ImagePickerActivity extends AppCompatActivity implements View.OnClickListener, AlbumAdapter.OnAlbumClickListener, SelectableImageAdapter.OnImageClickListener, RemovableImageAdapter.OnRemoveListener {
    AlbumFragment albumFragment;
    ImageFragment imageFragment;
    RemovableImageAdapter pickedAdapter;
    /**
     * Keeps the order of taps, so the first photo picked comes first both in the strip and in the
     * list sent on.
     */
    ArrayList<Track> pickedImages = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_picker);

        ImageView backButton = (ImageView) findViewById(R.id.iv_back);
        ImageView nextButton = (ImageView) findViewById(R.id.iv_next);
        RecyclerView pickedList = (RecyclerView) findViewById(R.id.rv_selected);
        pickedList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        // The adapter gets this list itself, so after any edit here notifyDataSetChanged is all it
        // needs.
        pickedAdapter = new RemovableImageAdapter(pickedImages, this, this);
        pickedList.setAdapter(pickedAdapter);

        albumFragment = new AlbumFragment();
        // The gallery's photos are read once, when the screen is created.
        albumFragment.photos = new GalleryLoader(this).images;
        albumFragment.clickListener = this;
        getSupportFragmentManager().beginTransaction().add(R.id.fl_container, albumFragment, "Album").commit();

        backButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
    }

    @Override
    public void onAlbumClick(int position) {
        // An error, such as a position past the end of the albums list, is printed and the album
        // list stays shown.
        try {
            imageFragment = new ImageFragment();
            imageFragment.images = albumFragment.albums.get(position).items;
            imageFragment.clickListener = this;
            // Hiding rather than replacing keeps the album fragment alive for the back step.
            getSupportFragmentManager().beginTransaction().hide(albumFragment).add(R.id.fl_container, imageFragment, "Image").commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onImageClick(int position) {
        Track image = imageFragment.images.get(position);
        // A toggle. Tapping an unpicked photo sets selected and appends it to the picks. Tapping
        // it again clears the flag and removes the first equal entry, so the strip shrinks by one.
        image.selected = !image.selected;
        if (image.selected) {
            pickedImages.add(image);
        } else {
            pickedImages.remove(image);
        }
        // Handing the same list back makes the grid redraw the mark that changed.
        imageFragment.setImages(imageFragment.images);
        pickedAdapter.notifyDataSetChanged();
    }

    @Override
    public void onRemove(int position) {
        // remove(int) returns the removed Track, and its flag is cleared so the grid no longer
        // marks it.
        Track image = pickedImages.remove(position);
        image.selected = false;
        pickedAdapter.notifyDataSetChanged();
        // The grid exists only while an album is open. When it is closed, the cleared flag shows
        // the next time that album's photos are opened.
        if (imageFragment != null) {
            imageFragment.setImages(imageFragment.images);
        }
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open photo grid. imageFragment is set to null so that the next back
        // leaves the screen.
        if (imageFragment != null) {
            getSupportFragmentManager().beginTransaction().remove(imageFragment).show(albumFragment).commit();
            imageFragment = null;
        } else {
            super.onBackPressed();
            ActivityTransitions.applyRtlTransition(this);
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.iv_back) {
            onBackPressed();
        } else if (id == R.id.iv_next) {
            // The count must be exactly 8: with 7 or 9 photos picked, the dialog appears and
            // nothing opens.
            if (pickedImages.size() != 8) {
                new SelectionDialog().show(getFragmentManager(), "selection");
            } else {
                Bundle bundle = new Bundle();
                // The list goes into a Bundle that is itself the "IMAGE" extra. The receiver must
                // read the bundle first and then the list, both under "IMAGE". This call requires
                // Track to be Parcelable.
                bundle.putParcelableArrayList("IMAGE", pickedImages);
                Intent intent = new Intent(ImagePickerActivity.this, SwapAndEditActivity.class);
                intent.putExtra("IMAGE", bundle);
                startActivity(intent);
                ActivityTransitions.applyRightTransition(ImagePickerActivity.this);
            }
        }
    }
}
