// Stands in for JieCao video player 5.7's JCVideoPlayerStandard (fm.jiecao:jiecaovideoplayer, whose
// classes need the old support library's AppCompatActivity): the player with a thumbnail shown until
// playback starts and a start button that plays, pauses and resumes.
package fm.jiecao.jcvideoplayer_lib;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;

public class JCVideoPlayerStandard extends JCVideoPlayer {
    public ImageView thumbImageView;
    public ImageView startButton;

    public JCVideoPlayerStandard(Context context, AttributeSet attrs) {
        super(context, attrs);
        thumbImageView = new ImageView(context);
        thumbImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(thumbImageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        startButton = new ImageView(context);
        startButton.setImageResource(android.R.drawable.ic_media_play);
        addView(startButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        startButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (currentState == CURRENT_STATE_PLAYING) {
                    JCMediaManager.instance().mediaPlayer.pause();
                    onStatePause();
                } else if (currentState == CURRENT_STATE_PAUSE) {
                    JCMediaManager.instance().mediaPlayer.start();
                    onStatePlaying();
                } else if (currentState != CURRENT_STATE_PREPARING) {
                    startVideo();
                }
            }
        });
    }

    @Override
    public void onStateNormal() {
        super.onStateNormal();
        showControls(View.VISIBLE, android.R.drawable.ic_media_play);
    }

    @Override
    public void onStatePlaying() {
        super.onStatePlaying();
        showControls(View.GONE, android.R.drawable.ic_media_pause);
    }

    @Override
    public void onStatePause() {
        super.onStatePause();
        showControls(View.GONE, android.R.drawable.ic_media_play);
    }

    @Override
    public void onStateAutoComplete() {
        super.onStateAutoComplete();
        showControls(View.VISIBLE, android.R.drawable.ic_media_play);
    }

    @Override
    public void onStateError() {
        super.onStateError();
        showControls(View.VISIBLE, android.R.drawable.ic_media_play);
    }

    private void showControls(int thumbVisibility, int startIcon) {
        if (thumbImageView != null) {
            thumbImageView.setVisibility(thumbVisibility);
            startButton.setImageResource(startIcon);
        }
    }
}
