// Stands in for JieCao video player 5.7's JCMediaManager (fm.jiecao:jiecaovideoplayer, whose classes
// need the old support library's AppCompatActivity): holds the one MediaPlayer the players share.
package fm.jiecao.jcvideoplayer_lib;

import android.media.MediaPlayer;

public class JCMediaManager {
    private static JCMediaManager manager;
    public MediaPlayer mediaPlayer;

    public static JCMediaManager instance() {
        if (manager == null) {
            manager = new JCMediaManager();
        }
        return manager;
    }
}
