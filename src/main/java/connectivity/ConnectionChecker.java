/*
 * A shared object built against the application context. The constructor registers a connectivity
 * receiver for the whole process. Every listener ever passed to check stays in the list and hears
 * every later result. Several probes can run at once and finish in any order, so a listener may
 * get an older result after a newer one.
 */
package connectivity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Looper;

import com.fenretor.lyricalvideostatusmaker.Application;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Tells its listeners whether the content server can be reached: any HTTP answer from
 * Application.baseUrl counts as online. It checks when asked and again whenever the device's
 * connectivity changes; each probe runs on its own thread and the result is posted to the main
 * thread.
 */
public final class ConnectionChecker {
    private static ConnectionChecker instance;
    private final Context appContext;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<ConnectionCallbacks.Listener> listeners = new ArrayList<>();

    private ConnectionChecker(Context appContext) {
        this.appContext = appContext;
        appContext.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                probe();
            }
        }, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    public static synchronized ConnectionChecker getInstance(Context context) {
        // A new checker, with its own receiver, is made only when the application context differs
        // from the stored one.
        if (instance == null || instance.appContext != context.getApplicationContext()) {
            instance = new ConnectionChecker(context.getApplicationContext());
        }
        return instance;
    }

    public void check(ConnectionCallbacks.Listener listener) {
        // equals decides what counts as a duplicate, so passing the same listener twice adds it
        // once but still starts a new probe.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
        probe();
    }

    private void probe() {
        new Thread(() -> {
            final boolean online = isServerReachable();
            mainHandler.post(() -> {
                // Iterates over a copy, so a listener that calls check and adds to the list
                // doesn't break the loop.
                for (ConnectionCallbacks.Listener listener : new ArrayList<>(listeners)) {
                    listener.onResult(online);
                }
            });
        }).start();
    }

    private static boolean isServerReachable() {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(Application.baseUrl).openConnection();
            // Each timeout is 3000 ms, so an unreachable server yields false after roughly 3 to 6
            // seconds.
            connection.setConnectTimeout(3000);
            connection.setReadTimeout(3000);
            try {
                // getResponseCode returns -1 for a reply that isn't valid HTTP. Any real code,
                // even 404 or 500, counts as online.
                return connection.getResponseCode() > 0;
            } finally {
                connection.disconnect();
            }
        } catch (IOException e) {
            // A bad or unreachable address, or a timeout, ends up here and is reported as offline.
            return false;
        }
    }
}
