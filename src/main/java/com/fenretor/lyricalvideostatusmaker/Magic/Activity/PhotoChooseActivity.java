/*
 * Shows every image in the device's media store grouped by folder and returns the one the user
 * picks. A CursorLoader started in onCreate queries all images newest first. onLoadFinished groups
 * their paths into Playlist entries by parent directory and builds both grid adapters, restoring
 * the folder and image positions kept in Application. Tapping a folder swaps in a new ImageAdapter
 * and clears the choice, and tapping an image records its path in selectedPath. Done returns that
 * path as "imgUrl" with the folder and image positions, but only once a path is set.
 */
package com.fenretor.lyricalvideostatusmaker.Magic.Activity;

import android.app.LoaderManager;
import android.content.CursorLoader;
import android.content.Intent;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import imageloader.ImageLoader;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.fenretor.lyricalvideostatusmaker.Application;
import com.fenretor.lyricalvideostatusmaker.R;

import remote.model.Option;
import remote.model.Playlist;

import java.io.File;
import java.util.ArrayList;

public class PhotoChooseActivity extends BaseActivity implements LoaderManager.LoaderCallbacks {
    ImageAdapter imageAdapter;
    FolderAdapter folderAdapter;
    GridView imageGrid;
    GridView folderGrid;
    TextView titleView;
    ImageView doneView;
    ImageView backView;
    /**
     * Rebuilt on each load. Both adapters read it directly, so they are recreated after every
     * rebuild.
     */
    ArrayList<Playlist> folders = new ArrayList<>();
    /**
     * Scratch flag for the folder search in onLoadFinished; it means nothing outside that loop.
     */
    Boolean folderFound = false;
    /**
     * Defaults only: onCreate replaces both with dimension resources.
     */
    int horizontalSpacing = 10;
    int verticalSpacing = 5;
    ProgressBar progressBar;
    ProgressBar loadingBar;
    /**
     * Empty means no choice. Done refuses to finish until an image tap or a restored position
     * fills it.
     */
    String selectedPath = "";

    private AdView adView;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photochoose);
        imageGrid = (GridView) findViewById(R.id.gridview);
        folderGrid = (GridView) findViewById(R.id.gridview_folder);
        adView = findViewById(R.id.adView);

        AdRequest adRequest;

        adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        horizontalSpacing = (int) getResources().getDimension(R.dimen.horizontalSpacing);
        verticalSpacing = (int) getResources().getDimension(R.dimen.verticalSpacing);
        loadingBar = findViewById(R.id.pr_loading);
        folderGrid.setHorizontalSpacing(horizontalSpacing);
        folderGrid.setVerticalSpacing(verticalSpacing);

        titleView = findViewById(R.id.tv_title);

        doneView = findViewById(R.id.iv_done);
        backView = findViewById(R.id.iv_back);

        // Starts the media query. Its result arrives in onLoadFinished, the only place
        // FolderAdapter is created.
        getLoaderManager().initLoader(0, null, this);

        progressBar = findViewById(R.id.progress_photochoose);
        titleView.setText("Gallery");

        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                onBackPressed();
            }
        });

        doneView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                // selectedPath is non-empty only after onLoadFinished has built both adapters, so
                // the two adapter reads below can rely on them.
                if (!selectedPath.equalsIgnoreCase("")) {
                    doneView.setVisibility(View.GONE);
                    progressBar.setVisibility(View.VISIBLE);

                    Intent intent = new Intent();
                    intent.putExtra("imgUrl", selectedPath);
                    // Both positions are indexes into the lists built by the last load.
                    intent.putExtra("directoryposition", folderAdapter.selectedFolder);
                    intent.putExtra("imageposition", imageAdapter.selectedPosition);
                    setResult(RESULT_OK, intent);
                    finish();
                } else
                    Toast.makeText(getApplicationContext(), "Please select image", Toast.LENGTH_SHORT).show();
            }

        });
    }

    @Override
    public Loader<Cursor> onCreateLoader(int i, Bundle bundle) {
        // A null projection and selection fetch every column of every external image. DATE_TAKEN
        // DESC puts the newest first, so folders appear in order of their newest image and each
        // folder's list is newest first.
        return new CursorLoader(this,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                null,
                null,
                null,
                MediaStore.Images.Media.DATE_TAKEN + " DESC");


    }

    @Override
    public void onLoadFinished(Loader loader, Object o) {
        int dataIndex;
        Playlist playlist;
        Cursor cursor = (Cursor) o;
        // Starts from an empty list on every load, so folder indexes follow the current media.
        folders = new ArrayList<>();
        dataIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        cursor.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
        folderFound = false;

        int fullFolderIndex = 0;
        // A cursor handed over again, e.g. after a rotation, is already past its last row.
        cursor.moveToPosition(-1);
        while (cursor.moveToNext()) {
            String path = cursor.getString(dataIndex);

            // Images are grouped by the full path of their parent directory, so directories with
            // the same name in different places become separate folders.
            File folder = new File(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DATA))).getParentFile();

            // Linear search by full path. After the first row the list is never empty, so the loop
            // always runs and leaves folderFound from its last pass: true with the matching index,
            // or false.
            for (int f = 0; f < folders.size(); f++) {

                if (folders.get(f).name.equals(folder.getAbsolutePath())) {
                    folderFound = true;
                    fullFolderIndex = f;
                    break;
                } else
                    folderFound = false;
            }
            // Example: the rows /a/x/1.jpg, /a/y/2.jpg and /a/x/3.jpg give the folders [/a/x: 1,
            // 3] and [/a/y: 2]. Each append copies the folder's list into a new one.
            if (folderFound) {
                ArrayList<Option> items1 = new ArrayList<>();
                items1.addAll(folders.get(fullFolderIndex).items);
                items1.add(new Option(path, false));
                folders.get(fullFolderIndex).items = items1;


            } else {
                ArrayList<Option> items1 = new ArrayList<>();
                items1.add(new Option(path, false));
                playlist = new Playlist();
                playlist.name=folder.getAbsolutePath();
                playlist.items=items1;
                folders.add(playlist);
            }
        }


        folderAdapter = new FolderAdapter();
        titleView.setText("Gallery");
        // The saved positions may not fit this load: a folder that is gone shows no images, and a
        // picture that is gone shows no mark.
        folderAdapter.selectedFolder=Application.selectedDirectoryPosition;
        folderGrid.setAdapter(folderAdapter);
        folderAdapter.notifyDataSetChanged();
        folderGrid.smoothScrollToPosition(Application.selectedDirectoryPosition);
        imageAdapter = new ImageAdapter(Application.selectedDirectoryPosition);
        imageAdapter.selectedPosition=Application.selectedImagePosition;
        // The range check keeps a stale position from reading past the list. When the position is
        // out of range, selectedPath is left unchanged.
        if (imageAdapter.selectedPosition >= 0 && imageAdapter.selectedPosition < imageAdapter.getCount())
            selectedPath = ((Option) imageAdapter.getItem(imageAdapter.selectedPosition)).label;
        imageGrid.setAdapter(imageAdapter);
        imageAdapter.notifyDataSetChanged();
        imageGrid.smoothScrollToPosition(Application.selectedImagePosition);

        // About 50 ms later the spinner is hidden and the image grid is shown; this runs after
        // every load.
        new Handler().postDelayed(new Runnable() {
            @Override
            public final void run() {
                loadingBar.setVisibility(View.GONE);
                imageGrid.setVisibility(View.VISIBLE);
            }

        }, 50);
    }

    @Override
    public void onLoaderReset(Loader loader) {

    }

    /**
     * Lists the images of one folder, picked by its index into folders when the adapter is made. A
     * folder change makes a new adapter rather than updating this one. A selectedPosition of -1
     * means no image is marked.
     */
    final class ImageAdapter extends BaseAdapter {
        int folderIndex;
        private LayoutInflater inflater;
        int selectedPosition = -1;

        ImageAdapter(int folderIndex) {
            this.folderIndex = folderIndex;
            inflater = LayoutInflater.from(PhotoChooseActivity.this);
        }

        @Override
        public final int getCount() {
            // getItem and getView have no such guard, but with a count of 0 the grid never calls
            // them for this folder.
            return folderIndex < folders.size() ? folders.get(folderIndex).items.size() : 0;
        }

        @Override
        public final Object getItem(int position) {
            return folders.get(folderIndex).items.get(position);
        }

        @Override
        public final long getItemId(int position) {
            return position;
        }

        /**
         * Recycled rows keep their holder in the view tag. The click listener is set again on
         * every bind, so it captures the row's current position.
         */
        @Override
        public final View getView(final int position, View convertView, ViewGroup parent) {

            ImageViewHolder holder;
            if (convertView == null) {

                convertView = inflater.inflate(R.layout.adepter_image, parent, false);
                holder = new ImageViewHolder();
                holder.imageView = convertView.findViewById(R.id.imageview);
                holder.selectIcon = convertView.findViewById(R.id.iv_select);
                holder.tintView = convertView.findViewById(R.id.iv_select_tint);
                convertView.setTag(holder);
            } else {
                holder = (ImageViewHolder) convertView.getTag();
            }
            // Loads by file path on every bind, since a recycled row may still show another image.
            ImageLoader.with(PhotoChooseActivity.this).load(folders.get(folderIndex).items.get(position).label).into(holder.imageView);
            // Both the mark and the tint are set on every bind, so a recycled row never keeps a
            // stale mark.
            if (selectedPosition == position) {
                holder.selectIcon.setVisibility(View.VISIBLE);
                holder.tintView.setVisibility(View.VISIBLE);


            } else {
                holder.tintView.setVisibility(View.GONE);
                holder.selectIcon.setVisibility(View.GONE);

            }
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {

                    // The whole grid is redrawn through the activity's imageAdapter, which is
                    // always the adapter currently attached to the grid, so the mark moves to the
                    // tapped row.
                    selectedPosition = position;
                    getOuterActivity().selectedPath = folders.get(folderIndex).items.get(position).label;
                    imageAdapter.notifyDataSetChanged();
                }
            });
            return convertView;
        }

        final PhotoChooseActivity getOuterActivity() {
            return PhotoChooseActivity.this;
        }

        final class ImageViewHolder {
            ImageView imageView;
            ImageView selectIcon;
            ImageView tintView;
        }
    }

    final class FolderAdapter extends BaseAdapter {
        int selectedFolder = 0;
        LayoutInflater inflater = LayoutInflater.from(getApplicationContext());
        SparseBooleanArray selectedFlags = new SparseBooleanArray();

        @Override
        public final int getCount() {
            return folders.size();
        }

        @Override
        public final Object getItem(int position) {
            return null;
        }

        @Override
        public final long getItemId(int position) {
            return 0;
        }

        @Override
        public final View getView(final int position, View convertView, ViewGroup parent) {

            FolderViewHolder holder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.adepter_folder, parent, false);
                holder = new FolderViewHolder();
                holder.thumbnail = convertView.findViewById(R.id.imageview);
                holder.selectIcon = convertView.findViewById(R.id.iv_select);
                holder.nameView = convertView.findViewById(R.id.tv_foldername);
                holder.countView = convertView.findViewById(R.id.tv_count);

                convertView.setTag(holder);
            } else
                holder = (FolderViewHolder) convertView.getTag();

            // Every folder holds at least one image by construction, so items.get(0) exists. It is
            // the folder's newest image.
            ImageLoader.withThumbnail(getApplicationContext()).load(folders.get(position).
                    items.get(0).label).into(holder.thumbnail);
            final File folder = new File(folders.get(position).name);
            // Shows only the last path segment; the full path stays in the Playlist name.
            holder.nameView.setText(folder.getName());
            holder.countView.setText(folders.get(position).items.size() + "");
            holder.selectIcon.setVisibility(selectedFolder == position ? View.VISIBLE : View.GONE);

            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {

                    // Switching folder drops the current choice: selectedPath is cleared and the
                    // new ImageAdapter starts with no mark, so Done shows the toast until an image
                    // here is tapped. notifyDataSetChanged then moves the folder mark.
                    selectedFolder = position;
                    getOuterActivity().selectedPath="";
                    imageAdapter = new ImageAdapter(position);
                    titleView.setText(folder.getName());
                    imageGrid.setAdapter(imageAdapter);
                    notifyDataSetChanged();
                }
            });
            return convertView;
        }

        final PhotoChooseActivity getOuterActivity() {
            return PhotoChooseActivity.this;
        }

        final class FolderViewHolder {
            TextView nameView;
            TextView countView;
            ImageView thumbnail;
            ImageView selectIcon;
        }
    }
}
