package connectivity;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.fenretor.lyricalvideostatusmaker.Application;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Tells whether the content server can be reached: any HTTP answer from Application.baseUrl counts
 * as online. The probe runs on its own thread and the result is posted to the main thread.
 */
public final class ConnectionChecker {
    private static ConnectionChecker instance;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static synchronized ConnectionChecker getInstance(Context context) {
        if (instance == null) {
            instance = new ConnectionChecker();
        }
        return instance;
    }

    public void check(final ConnectionCallbacks.Listener listener) {
        new Thread(() -> {
            final boolean online = isServerReachable();
            mainHandler.post(() -> listener.onResult(online));
        }).start();
    }

    public static boolean isServerReachable() {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(Application.baseUrl).openConnection();
            connection.setConnectTimeout(3000);
            connection.setReadTimeout(3000);
            try {
                return connection.getResponseCode() > 0;
            } finally {
                connection.disconnect();
            }
        } catch (IOException e) {
            return false;
        }
    }
}
