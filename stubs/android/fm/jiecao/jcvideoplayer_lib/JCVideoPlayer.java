// Stands in for JieCao video player 5.7's JCVideoPlayer (fm.jiecao:jiecaovideoplayer, whose classes
// need the old support library's AppCompatActivity): plays one url with the shared MediaPlayer on a
// SurfaceView; no fullscreen or tiny window, so backPress() has nothing to quit.
package fm.jiecao.jcvideoplayer_lib;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;

public abstract class JCVideoPlayer extends FrameLayout implements SurfaceHolder.Callback {
    public static final int CURRENT_STATE_NORMAL = 0;
    public static final int CURRENT_STATE_PREPARING = 1;
    public static final int CURRENT_STATE_PLAYING = 2;
    public static final int CURRENT_STATE_PAUSE = 5;
    public static final int CURRENT_STATE_AUTO_COMPLETE = 6;
    public static final int CURRENT_STATE_ERROR = 7;

    public static final int SCREEN_LAYOUT_NORMAL = 0;

    private static JCVideoPlayer currentPlayer;

    public int currentState = -1;
    public int currentScreen = -1;
    public String url = "";
    public Object[] objects;
    protected SurfaceView surfaceView;
    private SurfaceHolder surfaceHolder;

    public JCVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        surfaceView = new SurfaceView(context);
        surfaceView.getHolder().addCallback(this);
        addView(surfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setUp(String url, int screen, Object... objects) {
        this.url = url;
        this.currentScreen = screen;
        this.objects = objects;
        onStateNormal();
    }

    public void startVideo() {
        releaseAllVideos();
        currentPlayer = this;
        final MediaPlayer player = new MediaPlayer();
        JCMediaManager.instance().mediaPlayer = player;
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.start();
                onStatePlaying();
            }
        });
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                onStateAutoComplete();
            }
        });
        player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                onStateError();
                return true;
            }
        });
        try {
            if (surfaceHolder != null) {
                player.setDisplay(surfaceHolder);
            }
            player.setDataSource(url);
            player.prepareAsync();
            onStatePreparing();
        } catch (Exception e) {
            Log.e("JCVideoPlayer", "cannot play " + url, e);
            onStateError();
        }
    }

    /** The library hands user actions to a JCUserAction listener; the app sets none. */
    public void onEvent(int type) {
    }

    public void onStateNormal() {
        currentState = CURRENT_STATE_NORMAL;
    }

    public void onStatePreparing() {
        currentState = CURRENT_STATE_PREPARING;
    }

    public void onStatePlaying() {
        currentState = CURRENT_STATE_PLAYING;
    }

    public void onStatePause() {
        currentState = CURRENT_STATE_PAUSE;
    }

    public void onStateAutoComplete() {
        currentState = CURRENT_STATE_AUTO_COMPLETE;
    }

    public void onStateError() {
        currentState = CURRENT_STATE_ERROR;
    }

    public static boolean backPress() {
        return false;
    }

    public static void releaseAllVideos() {
        MediaPlayer player = JCMediaManager.instance().mediaPlayer;
        if (player != null) {
            player.release();
            JCMediaManager.instance().mediaPlayer = null;
        }
        if (currentPlayer != null) {
            currentPlayer.onStateNormal();
            currentPlayer = null;
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceHolder = holder;
        if (currentPlayer == this && JCMediaManager.instance().mediaPlayer != null) {
            JCMediaManager.instance().mediaPlayer.setDisplay(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceHolder = null;
        if (currentPlayer == this && JCMediaManager.instance().mediaPlayer != null) {
            JCMediaManager.instance().mediaPlayer.setDisplay(null);
        }
    }
}
