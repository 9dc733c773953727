/*
 * Queries the device's MediaStore for images when the object is built and fills the public images
 * list with one Track per image. Images are ordered newest DATE_TAKEN first, and each Track pairs
 * the image's bucket display name with its file path. Loading runs synchronously in the
 * constructor, so images is complete when the constructor returns.
 */
package com.fenretor.lyricalvideostatusmaker.utils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.util.ArrayList;

import app.model.Track;

public final class GalleryLoader {

    private Context context;

    private ArrayList<String> imagePaths = new ArrayList<>();
    public ArrayList<Track> images = new ArrayList<>();

    public GalleryLoader(Context context) {
        this.context = context;
        loadImages();
    }

    private void loadImages() {
        imagePaths.clear();
        Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        final String orderBy = MediaStore.Images.Media.DATE_TAKEN;
        // A null projection returns every column, and DESC puts the most recent images first.
        Cursor cursor = context.getContentResolver().query(uri, null, null, null, orderBy + " DESC");

        try {
            // If the cursor is null, this call throws and the outer catch handles it. images stays
            // empty, and the finally block skips close.
            if (cursor.moveToFirst()) {
                try {
                    String name;
                    String path;
                    int nameColumn = cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
                    int pathColumn = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                    do {
                        // Each row has its own try, so a row that fails to read is skipped and the
                        // remaining rows still load.
                        try {
                            name = cursor.getString(nameColumn);
                            path = cursor.getString(pathColumn);
                            imagePaths.add(path);
                            images.add(new Track(name, path));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } while (cursor.moveToNext());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }
}
