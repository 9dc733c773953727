/*
 * Call order matters: init must load a song before setSeekBar, which reads that song's duration.
 * The buttons can be set at any time. While playing, a runnable on the main thread copies the
 * position into the seekbar every 200 ms, and it stops rescheduling itself once playback stops.
 * The single instance keeps the last views handed to it until the next setter calls replace them.
 */
package com.fenretor.lyricalvideostatusmaker.utils;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import java.io.IOException;

/**
 * One MediaPlayer for the song previews. init loads a song, the play and pause buttons swap
 * visibility as playback starts and pauses, and the seekbar follows and seeks the song.
 */
public final class PlayerManager {
    private static PlayerManager instance;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private MediaPlayer mediaPlayer;
    private SeekBar seekBar;
    private ImageView playButton;
    private ImageView pauseButton;

    /**
     * Reschedules itself only while the song is playing, so a pause or the end of the song stops
     * the loop after at most one more run.
     */
    private final Runnable progressUpdater = new Runnable() {
        @Override
        public void run() {
            if (mediaPlayer != null && seekBar != null) {
                seekBar.setProgress(mediaPlayer.getCurrentPosition());
                if (mediaPlayer.isPlaying()) {
                    handler.postDelayed(this, 200);
                }
            }
        }
    };

    /**
     * Created lazily on the first call. synchronized so that two threads can't create two
     * instances.
     */
    public static synchronized PlayerManager getInstance() {
        if (instance == null) {
            instance = new PlayerManager();
        }
        return instance;
    }

    /**
     * Releases the song loaded before, then loads and prepares this one.
     */
    public PlayerManager init(Context context, Uri uri) throws IOException {
        // Releases the previous player and stops its progress loop before the new player is
        // created.
        release();
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setDataSource(context, uri);
        // prepare runs synchronously on the caller's thread and throws IOException for an
        // unreadable source, which init passes on to its caller.
        mediaPlayer.prepare();
        // At the end of the song: stop the updates, rewind the bar to 0 and show the play button.
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                handler.removeCallbacks(progressUpdater);
                if (seekBar != null) {
                    seekBar.setProgress(0);
                }
                showPlaying(false);
            }
        });
        return this;
    }

    public PlayerManager setSeekBar(SeekBar seekBar) {
        this.seekBar = seekBar;
        // Progress is in milliseconds. A 3-minute song gives a max of 180000, and a position of
        // 90000 puts the thumb halfway. Calling this before init fails, because mediaPlayer is
        // still null then.
        seekBar.setMax(mediaPlayer.getDuration());
        seekBar.setProgress(0);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                // Only a user drag seeks. The updater's own setProgress calls arrive with fromUser
                // false, so they never seek back.
                if (fromUser && mediaPlayer != null) {
                    mediaPlayer.seekTo(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
            }
        });
        return this;
    }

    public PlayerManager setPlayButton(ImageView playButton) {
        this.playButton = playButton;
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                play();
            }
        });
        return this;
    }

    public PlayerManager setPauseButton(ImageView pauseButton) {
        this.pauseButton = pauseButton;
        pauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                    mediaPlayer.pause();
                }
                // Stops the loop at once instead of waiting for its next check.
                handler.removeCallbacks(progressUpdater);
                showPlaying(false);
            }
        });
        return this;
    }

    public void play() {
        if (mediaPlayer == null) {
            return;
        }
        mediaPlayer.start();
        showPlaying(true);
        // Removing before posting means repeated taps on play can't run two loops at once.
        handler.removeCallbacks(progressUpdater);
        handler.post(progressUpdater);
    }

    /**
     * Stops playback and rewinds; the song stays loaded, so play starts it again.
     */
    public void stop() {
        handler.removeCallbacks(progressUpdater);
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
        if (mediaPlayer != null) {
            mediaPlayer.seekTo(0);
        }
        if (seekBar != null) {
            seekBar.setProgress(0);
        }
        showPlaying(false);
    }

    public void release() {
        handler.removeCallbacks(progressUpdater);
        if (mediaPlayer != null) {
            mediaPlayer.release();
            // Set to null so that play, stop and the seek listener do nothing until the next init.
            // The views set earlier are kept.
            mediaPlayer = null;
        }
    }

    /**
     * Either button may be unset, and a null one is skipped.
     */
    private void showPlaying(boolean playing) {
        if (playButton != null) {
            playButton.setVisibility(playing ? View.GONE : View.VISIBLE);
        }
        if (pauseButton != null) {
            pauseButton.setVisibility(playing ? View.VISIBLE : View.GONE);
        }
    }
}
