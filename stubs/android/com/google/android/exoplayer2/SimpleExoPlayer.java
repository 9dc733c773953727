// Stand-in for ExoPlayer 2.9 (com.google.android.exoplayer2), which is not served: a plain player
// built on android.media.MediaPlayer, with the classes and members the app calls.
package com.google.android.exoplayer2;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Plays one media source with a MediaPlayer and reports its states (buffering, ready, ended) and
 * errors to the listeners, on the main thread.
 */
public class SimpleExoPlayer implements Player {
    private final Context context;
    private final List<EventListener> listeners = new ArrayList<>();
    private MediaPlayer mediaPlayer;
    private boolean prepared;
    private boolean playWhenReady;
    private int playbackState = STATE_IDLE;
    private int videoScalingMode = MediaPlayer.VIDEO_SCALING_MODE_SCALE_TO_FIT;
    private long pendingSeekMs = -1;
    private SurfaceHolder surfaceHolder;

    private final SurfaceHolder.Callback surfaceCallback = new SurfaceHolder.Callback() {
        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            applySurface();
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            if (mediaPlayer != null) {
                mediaPlayer.setSurface(null);
            }
        }
    };

    SimpleExoPlayer(Context context, DefaultTrackSelector trackSelector) {
        this.context = context;
    }

    public void addListener(EventListener listener) {
        listeners.add(listener);
    }

    /**
     * Reports BUFFERING only until the MediaPlayer is prepared, then READY; a later stall while
     * playing is never reported as buffering, unlike ExoPlayer.
     */
    public void prepare(ExtractorMediaSource mediaSource) {
        releasePlayer();
        final MediaPlayer player = new MediaPlayer();
        mediaPlayer = player;
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                if (mp != mediaPlayer) {
                    return;
                }
                prepared = true;
                mp.setVideoScalingMode(videoScalingMode);
                if (pendingSeekMs >= 0) {
                    mp.seekTo((int) pendingSeekMs);
                    pendingSeekMs = -1;
                }
                for (EventListener listener : new ArrayList<>(listeners)) {
                    listener.onLoadingChanged(false);
                }
                if (playWhenReady) {
                    mp.start();
                }
                setState(STATE_READY);
            }
        });
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (mp == mediaPlayer) {
                    setState(STATE_ENDED);
                }
            }
        });
        player.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
            @Override
            public void onSeekComplete(MediaPlayer mp) {
                for (EventListener listener : new ArrayList<>(listeners)) {
                    listener.onSeekProcessed();
                }
            }
        });
        // Every MediaPlayer error, whatever its kind, releases the player and ends in IDLE with a
        // source error.
        player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                fail(new IOException("MediaPlayer error " + what + "/" + extra));
                return true;
            }
        });
        setState(STATE_BUFFERING);
        for (EventListener listener : new ArrayList<>(listeners)) {
            listener.onLoadingChanged(true);
        }
        try {
            player.setDataSource(context, mediaSource.uri, mediaSource.dataSourceFactory.getRequestHeaders());
            applySurface();
            player.prepareAsync();
        } catch (IOException | RuntimeException e) {
            fail(e instanceof IOException ? (IOException) e : new IOException(e));
        }
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        this.playWhenReady = playWhenReady;
        if (prepared) {
            if (playWhenReady) {
                mediaPlayer.start();
                // start() on a completed MediaPlayer plays again from the beginning, so playing
                // after ENDED restarts the media, unlike ExoPlayer, which stays ended until a
                // seek.
                if (playbackState == STATE_ENDED) {
                    playbackState = STATE_READY;
                }
            } else if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
            }
        }
        notifyState();
    }

    /**
     * Ignores windowIndex and casts the position to int, since MediaPlayer takes int milliseconds;
     * a seek before preparation is held and made once prepared.
     */
    public void seekTo(int windowIndex, long positionMs) {
        if (prepared) {
            mediaPlayer.seekTo((int) positionMs);
        } else {
            pendingSeekMs = positionMs;
        }
    }

    /** One of C's (and MediaPlayer's) VIDEO_SCALING_MODE_ values: 1 fit, 2 fit with cropping. */
    public void setVideoScalingMode(int videoScalingMode) {
        this.videoScalingMode = videoScalingMode;
        if (prepared) {
            mediaPlayer.setVideoScalingMode(videoScalingMode);
        }
    }

    public void setVideoSurfaceHolder(SurfaceHolder holder) {
        if (surfaceHolder != null) {
            surfaceHolder.removeCallback(surfaceCallback);
        }
        surfaceHolder = holder;
        if (holder != null) {
            holder.addCallback(surfaceCallback);
        }
        applySurface();
    }

    public void stop(boolean reset) {
        if (mediaPlayer != null && prepared) {
            mediaPlayer.stop();
        }
        prepared = false;
        if (reset) {
            releasePlayer();
        }
        setState(STATE_IDLE);
    }

    public void release() {
        releasePlayer();
        setVideoSurfaceHolder(null);
        listeners.clear();
        playbackState = STATE_IDLE;
    }

    private void applySurface() {
        if (mediaPlayer == null) {
            return;
        }
        Surface surface = surfaceHolder == null ? null : surfaceHolder.getSurface();
        mediaPlayer.setSurface(surface != null && surface.isValid() ? surface : null);
    }

    private void releasePlayer() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        prepared = false;
    }

    private void fail(IOException cause) {
        Log.e("SimpleExoPlayer", "playback failed", cause);
        releasePlayer();
        ExoPlaybackException error = ExoPlaybackException.createForSource(cause);
        for (EventListener listener : new ArrayList<>(listeners)) {
            listener.onPlayerError(error);
        }
        setState(STATE_IDLE);
    }

    private void setState(int state) {
        playbackState = state;
        notifyState();
    }

    private void notifyState() {
        for (EventListener listener : new ArrayList<>(listeners)) {
            listener.onPlayerStateChanged(playWhenReady, playbackState);
        }
    }
}
