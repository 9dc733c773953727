/*
 * Lists device audio tracks whose length fits a window in seconds, so one can be picked. onCreate
 * reads the lower bound from the DURATION extra, then starts LoadAudioTask. That task queries the
 * MediaStore on a background thread and fills audioList. Its onPostExecute, back on the main
 * thread, hands that list to an AudioListAdapter or shows the empty view. The shared MediaPlayer
 * is paused in onPause and released in onDestroy.
 */
package com.fenretor.lyricalvideostatusmaker.Magic.Activity;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.adapter.AudioListAdapter;
import app.ui.audiocut.AudioCutSheet;
import com.fenretor.lyricalvideostatusmaker.R;
import remote.model.AudioItem;

import java.util.ArrayList;

public class AudioListActivity extends AppCompatActivity {

    RecyclerView recyclerView;
    ImageView backButton;
    ContentResolver contentResolver;
    Cursor cursor;
    Uri audioUri;
    Handler handler = new Handler();
    public ArrayList<AudioItem> audioList = new ArrayList<AudioItem>();
    Context context;
    public AudioItem selectedAudio;
    /**
     * selectedIndex and playingIndex start at -1 and are public; nothing in this class changes
     * them afterwards, nor selectedAudio or audioState.
     */
    public int selectedIndex = -1;

    public int playingIndex = -1;
    public MediaPlayer mediaPlayer = new MediaPlayer();
    public int minDuration = 22;
    public AudioCutSheet audioState;

    Uri albumArtUri = Uri.parse("content://media/external/audio/albumart");
    public AudioListAdapter audioAdapter;
    RelativeLayout noAudioView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_audio_list);
        noAudioView =  findViewById(R.id.no_audio_view);
        recyclerView = findViewById(R.id.rv_audio_list);
        backButton = findViewById(R.id.ib_icon_back_audio);
        context = getApplicationContext();
        // Overwrites the 22 set at declaration; without the extra the bound is 0, which keeps
        // every track under 420 seconds.
        minDuration = getIntent().getIntExtra("DURATION", 0);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        audioState= new AudioCutSheet();
        new LoadAudioTask().execute();

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                onBackPressed();
            }
        });

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        handler.removeCallbacksAndMessages(null);
        mediaPlayer.release();
    }

    @Override
    public void onPause() {
        super.onPause();
        mediaPlayer.pause();
    }

    final class LoadAudioTask extends AsyncTask {

        @Override
        protected final Object doInBackground(Object[] objArr) {
            contentResolver = context.getContentResolver();
            audioUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
            // Null projection, selection and sort order: every column of every external audio row
            // comes back, in the provider's default order.
            cursor = contentResolver.query(audioUri, null, null, null, null);

            if (cursor != null) {
                while (cursor.moveToNext()) {
                    // Integer division truncates: 21999 ms gives 21 s and is dropped when
                    // minDuration is 22, while 419999 ms gives 419 s and is kept.
                    int duration = cursor.getInt(cursor.getColumnIndexOrThrow("duration"));

                    // duration is in milliseconds; keep tracks from minDuration up to 420 seconds
                    if (duration / 1000 >= minDuration && duration / 1000 < 420) {
                        String path = cursor.getString(cursor.getColumnIndexOrThrow("_data"));
                        String fileName = cursor.getString(cursor.getColumnIndexOrThrow("_display_name"));
                        String albumName = cursor.getString(cursor.getColumnIndex("album"));
                        Uri albumArtworkUri = ContentUris.withAppendedId(albumArtUri, cursor.getLong(cursor.getColumnIndexOrThrow("album_id")));

                        audioList.add(new AudioItem(fileName, path, duration, albumArtworkUri, albumName));
                    }
                }
                cursor.close();

            }
            return null;
        }

        @Override
        protected final void onPostExecute(Object obj) {
            // The empty view appears only when the query returned a cursor and no row passed the
            // filter; the adapter is still created and set, over the empty list.
            if (cursor != null && audioList.size() == 0) {
                recyclerView.setVisibility(View.GONE);
                noAudioView.setVisibility(View.VISIBLE);

            }
            audioAdapter = new AudioListAdapter(AudioListActivity.this, AudioListActivity.this.audioList);
            recyclerView.setAdapter(audioAdapter);
        }

        @Override
        protected final void onPreExecute() {
            super.onPreExecute();
        }
    }
}
